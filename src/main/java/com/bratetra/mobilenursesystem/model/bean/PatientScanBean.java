/*
 * Holds a scanned patient's order data as three nested value classes. The outer bean, which
 * extends BaseBean, wraps one DataBean. DataBean carries the fields of one order execution plus a
 * NotSplitOrderInfoBean, and that bean in turn carries a DoctorOrderInfoBean. Data moves only
 * through plain get/set pairs, with no shared state, no validation and no required call order.
 * Only getOrderTypeName substitutes a value; every other getter returns the stored field as it is,
 * so null, 0 or false come back for any field that was never set.
 */
package com.bratetra.mobilenursesystem.model.bean;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

public class PatientScanBean extends BaseBean{

    /**
     * The single payload of this bean. It stays null until setData is called, so code that reads
     * nested fields through getData() must check for null first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the given reference itself rather than a copy, so later changes made through the
     * caller's DataBean show up through getData.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The order-execution record. It is static nested, so it can be created without an enclosing
     * PatientScanBean. Several fields are typed Object, which means their runtime type is whatever
     * the setter received; callers must check that type before casting.
     */
    public static class DataBean {

        private String id;
        private String createTime;
        private String nsOId;
        private String oId;
        private String orderTypeName;
        private String orderContent;
        private String usage;
        private String frequency;
        private String specification;
        /**
         * Typed Object, while dose and dosage beside it are String. Any arithmetic on the amount
         * first needs a type check and a conversion.
         */
        private Object totalAmount;
        private String dose;
        private String dosage;
        private String entrust;
        /**
         * A primitive, so it reads false when never set. A false value cannot tell an unfinished
         * execution apart from one whose state was never filled in.
         */
        private boolean ifExecFinish;
        private String nurseID;
        private String nurseName;
        private String executeTime;
        private Object startTime;
        private Object endTime;
        private boolean ifPrint;
        private String printTime;
        private boolean ifPlan;
        private Object planTime;
        private Object setPlanNurseId;
        /**
         * A primitive int, so an unset count reads as 0 rather than null.
         */
        private int executeNum;
        private String useTime;
        /**
         * May be null. Reading its fields, or the DoctorOrderInfoBean nested inside it, needs a
         * null check at this link first.
         */
        private NotSplitOrderInfoBean notSplitOrderInfo;
        private Object orderNo;
        private Object doctorID;
        private Object doctorName;
        /**
         * A boxed Integer, unlike the int agingType and reasonNo next to it, so it can be null.
         * Unboxing an unset value into an int throws NullPointerException.
         */
        private Integer nurseLevel;
        private int agingType;
        /**
         * Typed Object here, while DoctorOrderInfoBean keeps its orderType as a String. Copying
         * between the two needs an explicit conversion.
         */
        private Object orderType;
        private int reasonNo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNsOId() {
            return nsOId;
        }

        public void setNsOId(String nsOId) {
            this.nsOId = nsOId;
        }

        /**
         * Accessor names take the field name with its first letter capitalised, which gives getOId
         * and setOId for oId.
         */
        public String getOId() {
            return oId;
        }

        public void setOId(String oId) {
            this.oId = oId;
        }

        public String getOrderContent() {
            return orderContent;
        }

        public void setOrderContent(String orderContent) {
            this.orderContent = orderContent;
        }

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public String getOrderTypeName() {
            // Maps null to "" so the result can go straight into text or have methods called on it
            // without a null check. For example, an unset orderTypeName yields "", while any set
            // value, including "", is returned unchanged. No other getter in this class
            // substitutes a value this way.
            return orderTypeName == null ? "" : orderTypeName;
        }

        public void setOrderTypeName(String orderTypeName) {
            this.orderTypeName = orderTypeName;
        }
        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        /**
         * Returns the stored Object as it is, which may be null or any runtime type.
         */
        public Object getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Object totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getDose() {
            return dose;
        }

        public void setDose(String dose) {
            this.dose = dose;
        }

        public String getDosage() {
            return dosage;
        }

        public void setDosage(String dosage) {
            this.dosage = dosage;
        }

        public String getEntrust() {
            return entrust;
        }

        public void setEntrust(String entrust) {
            this.entrust = entrust;
        }

        public boolean isIfExecFinish() {
            return ifExecFinish;
        }

        /**
         * Overwrites the flag with no check against executeNum or executeTime. Keeping those
         * fields consistent with each other is left to the caller.
         */
        public void setIfExecFinish(boolean ifExecFinish) {
            this.ifExecFinish = ifExecFinish;
        }

        public String getNurseID() {
            return nurseID;
        }

        public void setNurseID(String nurseID) {
            this.nurseID = nurseID;
        }

        public String getNurseName() {
            return nurseName;
        }

        public void setNurseName(String nurseName) {
            this.nurseName = nurseName;
        }

        public String getExecuteTime() {
            return executeTime;
        }

        public void setExecuteTime(String executeTime) {
            this.executeTime = executeTime;
        }

        public Object getStartTime() {
            return startTime;
        }

        public void setStartTime(Object startTime) {
            this.startTime = startTime;
        }

        public Object getEndTime() {
            return endTime;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public boolean isIfPrint() {
            return ifPrint;
        }

        public void setIfPrint(boolean ifPrint) {
            this.ifPrint = ifPrint;
        }

        public String getPrintTime() {
            return printTime;
        }

        public void setPrintTime(String printTime) {
            this.printTime = printTime;
        }

        public boolean isIfPlan() {
            return ifPlan;
        }

        public void setIfPlan(boolean ifPlan) {
            this.ifPlan = ifPlan;
        }

        public Object getPlanTime() {
            return planTime;
        }

        public void setPlanTime(Object planTime) {
            this.planTime = planTime;
        }

        public Object getSetPlanNurseId() {
            return setPlanNurseId;
        }

        public void setSetPlanNurseId(Object setPlanNurseId) {
            this.setPlanNurseId = setPlanNurseId;
        }

        public int getExecuteNum() {
            return executeNum;
        }

        public void setExecuteNum(int executeNum) {
            this.executeNum = executeNum;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public NotSplitOrderInfoBean getNotSplitOrderInfo() {
            return notSplitOrderInfo;
        }

        public void setNotSplitOrderInfo(NotSplitOrderInfoBean notSplitOrderInfo) {
            this.notSplitOrderInfo = notSplitOrderInfo;
        }

        public Object getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(Object orderNo) {
            this.orderNo = orderNo;
        }

        public Object getDoctorID() {
            return doctorID;
        }

        public void setDoctorID(Object doctorID) {
            this.doctorID = doctorID;
        }

        public Object getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(Object doctorName) {
            this.doctorName = doctorName;
        }

        /**
         * May return null. Assigning the result to an int unboxes it and throws when the level was
         * never set.
         */
        public Integer getNurseLevel() {
            return nurseLevel;
        }

        public void setNurseLevel(Integer nurseLevel) {
            this.nurseLevel = nurseLevel;
        }

        public int getAgingType() {
            return agingType;
        }

        public void setAgingType(int agingType) {
            this.agingType = agingType;
        }

        public Object getOrderType() {
            return orderType;
        }

        public void setOrderType(Object orderType) {
            this.orderType = orderType;
        }

        public int getReasonNo() {
            return reasonNo;
        }

        public void setReasonNo(int reasonNo) {
            this.reasonNo = reasonNo;
        }

        /**
         * A static nested record reached through DataBean.notSplitOrderInfo. It repeats several
         * DataBean fields, such as usage, specification, dose, dosage, entrust, useTime and
         * createTime, but holds its own values. Nothing copies values between the two, so each
         * must be set separately.
         */
        public static class NotSplitOrderInfoBean {

            private String usage;
            /**
             * An int here, whereas DataBean.frequency is a String. Moving a value between them
             * needs a parse or a format, and an unset value reads as 0.
             */
            private int frequency;
            private String specification;
            private Object totalAmount;
            private String dose;
            private String dosage;
            private String entrust;
            /**
             * A primitive status code that reads 0 when never set, so 0 cannot be told apart from
             * an explicit 0.
             */
            private int status;
            private String useTime;
            private String splitTime;
            private String id;
            private String oId;
            private String orderContent;
            private String createTime;
            private String processNurseId;
            private String stopNurseId;
            private String stopDoctorId;
            /**
             * These three name fields are typed Object, so callers must check the runtime type
             * before treating them as text.
             */
            private Object proname;
            private Object docname;
            private Object nurname;
            /**
             * The stop times are typed Object, while processTime and splitTime are String.
             * Formatting or comparing them needs a type check first.
             */
            private Object stopNurseTime;
            private Object stopDoctorTime;
            private String processTime;
            /**
             * May be null, so a chained read through getDoctorOrderInfo() must guard this second
             * link as well.
             */
            private DoctorOrderInfoBean doctorOrderInfo;

            public Object getNurname() {
                return nurname;
            }

            public void setNurname(Object nurname) {
                this.nurname = nurname;
            }

            public Object getDocname() {
                return docname;
            }

            public void setDocname(Object docname) {
                this.docname = docname;
            }

            public Object getProname() {
                return proname;
            }

            public void setProname(Object proname) {
                this.proname = proname;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOId() {
                return oId;
            }

            public void setOId(String oId) {
                this.oId = oId;
            }

            public String getOrderContent() {
                return orderContent;
            }

            public void setOrderContent(String orderContent) {
                this.orderContent = orderContent;
            }

            public String getUsage() {
                return usage;
            }

            public void setUsage(String usage) {
                this.usage = usage;
            }

            /**
             * Returns the primitive frequency, 0 when unset, unlike DataBean.getFrequency, which
             * returns a String that may be null.
             */
            public int getFrequency() {
                return frequency;
            }

            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }

            public String getSpecification() {
                return specification;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public Object getTotalAmount() {
                return totalAmount;
            }

            public void setTotalAmount(Object totalAmount) {
                this.totalAmount = totalAmount;
            }

            public String getDose() {
                return dose;
            }

            public void setDose(String dose) {
                this.dose = dose;
            }

            public String getDosage() {
                return dosage;
            }

            public void setDosage(String dosage) {
                this.dosage = dosage;
            }

            public String getEntrust() {
                return entrust;
            }

            public void setEntrust(String entrust) {
                this.entrust = entrust;
            }

            public String getProcessTime() {
                return processTime;
            }

            public void setProcessTime(String processTime) {
                this.processTime = processTime;
            }


            public String getProcessNurseId() {
                return processNurseId;
            }

            public void setProcessNurseId(String processNurseId) {
                this.processNurseId = processNurseId;
            }

            public Object getStopNurseTime() {
                return stopNurseTime;
            }

            public void setStopNurseTime(Object stopNurseTime) {
                this.stopNurseTime = stopNurseTime;
            }

            public String getStopNurseId() {
                return stopNurseId;
            }

            public void setStopNurseId(String stopNurseId) {
                this.stopNurseId = stopNurseId;
            }


            public Object getStopDoctorTime() {
                return stopDoctorTime;
            }

            public void setStopDoctorTime(Object stopDoctorTime) {
                this.stopDoctorTime = stopDoctorTime;
            }

            public String getStopDoctorId() {
                return stopDoctorId;
            }

            public void setStopDoctorId(String stopDoctorId) {
                this.stopDoctorId = stopDoctorId;
            }

            /**
             * Returns the stored status as it is; no range is enforced by setStatus.
             */
            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getUseTime() {
                return useTime;
            }

            public void setUseTime(String useTime) {
                this.useTime = useTime;
            }

            public String getSplitTime() {
                return splitTime;
            }

            public void setSplitTime(String splitTime) {
                this.splitTime = splitTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public DoctorOrderInfoBean getDoctorOrderInfo() {
                return doctorOrderInfo;
            }

            public void setDoctorOrderInfo(DoctorOrderInfoBean doctorOrderInfo) {
                this.doctorOrderInfo = doctorOrderInfo;
            }

            /**
             * The innermost static nested record, reached through
             * DataBean.getNotSplitOrderInfo().getDoctorOrderInfo(). Both links may be null, so a
             * chained read needs a null check at each step.
             */
            public static class DoctorOrderInfoBean {

                private String createTime;
                private String id;
                /**
                 * A String here, unlike DataBean.orderType, which is typed Object.
                 */
                private String orderType;
                private int agingType;
                private int reasonNo;
                /**
                 * A boxed Integer that may be null, mirroring DataBean.nurseLevel. Nothing copies
                 * between them, so the two values can differ.
                 */
                private Integer nurseLevel;
                /**
                 * Typed Object, while useTime is a String in both outer records, so the same value
                 * cannot be assigned across them without conversion.
                 */
                private Object useTime;
                /**
                 * A String here but an Object in DataBean, so DataBean.setDoctorID accepts this
                 * value while the reverse direction needs a cast or a conversion.
                 */
                private String doctorID;
                private String cardID;
                private String deptId;
                private String hosNum;
                /**
                 * Typed Object, matching DataBean.orderNo. Callers must check its runtime type
                 * before using it as a number or as text.
                 */
                private Object orderNo;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getHosNum() {
                    return hosNum;
                }

                public void setHosNum(String hosNum) {
                    this.hosNum = hosNum;
                }

                public String getDeptId() {
                    return deptId;
                }

                public void setDeptId(String deptId) {
                    this.deptId = deptId;
                }

                public Object getOrderNo() {
                    return orderNo;
                }

                public void setOrderNo(Object orderNo) {
                    this.orderNo = orderNo;
                }

                public String getCardID() {
                    return cardID;
                }

                public void setCardID(String cardID) {
                    this.cardID = cardID;
                }

                public String getDoctorID() {
                    return doctorID;
                }

                public void setDoctorID(String doctorID) {
                    this.doctorID = doctorID;
                }

                public Integer getNurseLevel() {
                    return nurseLevel;
                }

                public void setNurseLevel(Integer nurseLevel) {
                    this.nurseLevel = nurseLevel;
                }

                public int getAgingType() {
                    return agingType;
                }

                public void setAgingType(int agingType) {
                    this.agingType = agingType;
                }

                public String getOrderType() {
                    return orderType;
                }

                public void setOrderType(String orderType) {
                    this.orderType = orderType;
                }

                public int getReasonNo() {
                    return reasonNo;
                }

                public void setReasonNo(int reasonNo) {
                    this.reasonNo = reasonNo;
                }

                /**
                 * Returns the stored Object, so callers cannot treat it as a String without a
                 * check.
                 */
                public Object getUseTime() {
                    return useTime;
                }

                public void setUseTime(Object useTime) {
                    this.useTime = useTime;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }
            }
        }
    }
}
