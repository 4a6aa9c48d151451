/*
 * Holds one patient's identity and bed details together with several lists of orders, and an inner
 * Orders type that keeps one order's fields and turns its raw timestamp strings into display text.
 * Most getters return an empty string or a new empty list when a field is null, so callers can
 * read the bean without null checks. Setters return the object itself, so calls can be chained.
 * The Orders getters without the _$ suffix build on the raw _$ getters: they replace the 'T'
 * separator with a space, cut the value to a fixed length or compute a day count.
 */
package com.bratetra.mobilenursesystem.model.bean;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fields can be filled either by assigning the public ones directly or through the chained
 * setters, and both routes write to the same storage.
 */
public class PatientOrdersBean {

    public String patientId;
    public String PatientName;
    public String HosNum;
    public String areaName;
    public String bedName;
    public String BedNum;
    public String RoomNum;
    /**
     * The four list getters below return a new ArrayList when the field is null, so items added to
     * that returned list are not stored in the bean unless it is passed back through the matching
     * setter.
     */
    public List<Orders> order;
    public List<Orders> executeOrder;
    public Orders Data;
    private List<Orders> planOrder;
    private List<Orders> surplusOrder;

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" layout in the device's default time zone, so "2018-12-27
     * 09:48:00" becomes epoch milliseconds; a string in another layout, such as one still carrying
     * the 'T' separator, ends in the catch block and the method returns 0.
     */
    public long getTime(String time) {
        long millis = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            millis = sdf.parse(time).getTime();//毫秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * The string getters in this class substitute "" for null, so a value that was never set and
     * an empty value look the same to callers.
     */
    public String getPatientId() {
        return patientId == null ? "" : patientId;
    }

    /**
     * Returning this lets a caller chain setters, e.g. new
     * PatientOrdersBean().setPatientId(a).setBedNum(b).
     */
    public PatientOrdersBean setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    public String getPatientName() {
        return PatientName == null ? "" : PatientName;
    }

    public PatientOrdersBean setPatientName(String patientName) {
        PatientName = patientName;
        return this;
    }

    public String getHosNum() {
        return HosNum == null ? "" : HosNum;
    }

    public PatientOrdersBean setHosNum(String hosNum) {
        HosNum = hosNum;
        return this;
    }

    public String getBedName() {
        return bedName == null ? "" : bedName;
    }

    public PatientOrdersBean setBedName(String bedName) {
        this.bedName = bedName;
        return this;
    }

    public String getBedNum() {
        return BedNum == null ? "" : BedNum;
    }

    public PatientOrdersBean setBedNum(String bedNum) {
        BedNum = bedNum;
        return this;
    }

    public String getAreaName() {
        return areaName == null ? "" : areaName;
    }

    public PatientOrdersBean setAreaName(String areaName) {
        this.areaName = areaName;
        return this;
    }

    public String getRoomNum() {
        return RoomNum == null ? "" : RoomNum;
    }

    public PatientOrdersBean setRoomNum(String roomNum) {
        RoomNum = roomNum;
        return this;
    }

    public List<Orders> getOrder() {
        return order == null ? new ArrayList<>() : order;
    }

    public PatientOrdersBean setOrder(List<Orders> order) {
        this.order = order;
        return this;
    }

    /**
     * Unlike the other getters, this one returns the field as stored, so it may be null.
     */
    public Orders getData() {
        return Data;
    }

    public PatientOrdersBean setData(Orders data) {
        Data = data;
        return this;
    }

    public List<Orders> getPlanOrder() {
        return planOrder == null ? new ArrayList<>() : planOrder;
    }

    public PatientOrdersBean setPlanOrder(List<Orders> planOrder) {
        this.planOrder = planOrder;
        return this;
    }

    public List<Orders> getExecuteOrder() {
        return executeOrder == null ? new ArrayList<>() : executeOrder;
    }

    public PatientOrdersBean setExecuteOrder(List<Orders> executeOrder) {
        this.executeOrder = executeOrder;
        return this;
    }

    public List<Orders> getSurplusOrder() {
        return surplusOrder == null ? new ArrayList<>() : surplusOrder;
    }

    public PatientOrdersBean setSurplusOrder(List<Orders> surplusOrder) {
        this.surplusOrder = surplusOrder;
        return this;
    }

    /**
     * Orders is a non-static inner class, so each instance is tied to an enclosing
     * PatientOrdersBean and must be created through one.
     */
    public class Orders {

        public String HosNum;
        private String id;
        private String nsOId;
        private String oId;
        private String orderContent;
        private String frequency;
        private String usage;
        private String orderTypeName;
        private String dose;
        private String dosage;
        private String entrust;
        private String nurseID;
        private String nurseName;
        private String executeTime;
        private String startTime;
        private String endTime;
        /**
         * These three flags default to false when they are not set.
         */
        private boolean ifExecFinish;
        private boolean ifPrint;
        private String printTime;
        private boolean ifPlan;
        private String planTime;
        private String setPlanNurseId;
        private int executeNum;  // 执行次数
        private String useTime; // 使用日期
        // 完整的创建时间
        private String createTime;
        private String notSplitOrderInfo;
        private String orderNo;
        private String doctorID;
        private String doctorName;
        /**
         * Kept as Integer rather than int, so an absent level stays null instead of becoming 0.
         */
        private Integer nurseLevel;

        private int agingType;//若为1则表示 智能针 或  弹力透皮贴
        private String specification;
        private String totalAmount;
        private String orderType;
        private int reasonNo;

        /**
         * Returns the signed number of whole days from today to the date in useTime, and only when
         * agingType is 1; otherwise, or when parsing fails (for example on an empty useTime), it
         * returns 0. Only the leading yyyy-MM-dd part is parsed, so with today at 2018-12-27,
         * "2018-12-29T08:00:00" gives 2 and "2018-12-25" gives -2.
         */
        public int getUseTime() {
            if (this.getAgingType() == 1) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date useDate = sdf.parse(this.getUserTime_$().replace("T", " "));
                    // Formatting today and parsing it back drops the clock time, so both dates sit
                    // at midnight and the difference divides into whole days.
                    Date today = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));// 某日期的0点,即 xxxx-xx-xx 00:00:00:000
                    return (int) ((useDate.getTime() - today.getTime()) / 86400000);// 一天86400000毫秒
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        /**
         * Replaces 'T' and keeps the first 16 characters, so "2018-12-27T09:48:33.123" becomes
         * "2018-12-27 09:48". A null or empty createTime gives "". A shorter non-empty value makes
         * substring throw, and the raw createTime is then returned as it is.
         */
        public String getCreateOrderDate() {
            try {
                if (!TextUtils.isEmpty(this.getCreateTime())) {
                    return this.getCreateTime().replace("T", " ").substring(0, 16);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return this.getCreateTime();
            }
            return "";
        }

        /**
         * Builds a multi-line label from the 16-character date: "2018-12-27 09:48" gives
         * "2018\n12-27\n09:48", while "2018-06-27 09:48" gives "06-27\n09:48". Any shorter source,
         * including the raw fallback from getCreateOrderDate, is returned unchanged.
         */
        public String getCreateOrderTime() {
            String source = this.getCreateOrderDate();// 2018-12-27 09:48
            if (source.length() >= 16) {
                String target = source.substring(0, 16);// 2018-12-27 09:48
                StringBuilder sb = new StringBuilder();
                String month = target.substring(5, 7);// 取月份进行判断
                // The year line is added only for December and January orders; every other month
                // shows just the month-day and the time.
                if (TextUtils.equals(month, "12") | TextUtils.equals(month, "01")) {
                    sb.append(target, 0, 4).append("\n");   // 取年份 2018
                }
                sb.append(target, 5, 10).append("\n");   // 取 12-27
                sb.append(target, 11, 16);   // 取 09:48
                return sb.toString();
            }
            return source;
        }

        /**
         * Returns printTime with 'T' replaced by a space, or "" when it is empty. The same pattern
         * is used by getPlanTime below.
         */
        public String getPrintTime() {
            try {
                if (!TextUtils.isEmpty(this.getPrintTime_$())) {
                    return this.getPrintTime_$().replace("T", " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return this.getPrintTime_$();
            }
            return "";
        }

        public String getPlanTime() {
            try {
                if (!TextUtils.isEmpty(this.getPlanTime_$())) {
                    return this.getPlanTime_$().replace("T", " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return this.getPlanTime_$();
            }
            return "";
        }

        /**
         * This getter also changes state: when the stored executeTime is longer than 19
         * characters, it writes back only the first 19. For example, "2018-12-27T09:48:33.123" is
         * stored as "2018-12-27T09:48:33", so getExecuteTime_$ returns the shortened value from
         * then on. The result here is "2018-12-27 09:48:33".
         */
        public String getExecuteTime() {
            try {
                if (!TextUtils.isEmpty(this.getExecuteTime_$())) {
                    if (this.getExecuteTime_$().length() > 19) {
                        this.setExecuteTime(this.getExecuteTime_$().substring(0, 19));
                    }
                    return this.getExecuteTime_$().replace("T", " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return this.getExecuteTime_$();
            }
            return "";
        }

        /**
         * Same conversion as the other time getters but without a try block; getStartTime_$ never
         * returns null, so the replace call has a non-null string.
         */
        public String getStartTime() {
            if (!TextUtils.isEmpty(this.getStartTime_$())) {
                return this.getStartTime_$().replace("T", " ");
            }
            return "";
        }

        public String getEndTime() {
            if (!TextUtils.isEmpty(this.getEndTime_$())) {
                return this.getEndTime_$().replace("T", " ");
            }
            return "";
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public Orders setId(String id) {
            this.id = id;
            return this;
        }

        public String getNsOId() {
            return nsOId == null ? "" : nsOId;
        }

        public Orders setNsOId(String nsOId) {
            this.nsOId = nsOId;
            return this;
        }

        public String getoId() {
            return oId == null ? "" : oId;
        }

        public Orders setoId(String oId) {
            this.oId = oId;
            return this;
        }

        public String getOrderContent() {
            return orderContent == null ? "" : orderContent;
        }

        public Orders setOrderContent(String orderContent) {
            this.orderContent = orderContent;
            return this;
        }

        public String getUsage() {
            return usage == null ? "" : usage;
        }

        public Orders setUsage(String usage) {
            this.usage = usage;
            return this;
        }

        public String getOrderTypeName() {
            return orderTypeName == null ? "" : orderTypeName;
        }

        public void setOrderTypeName(String orderTypeName) {
            this.orderTypeName = orderTypeName;
        }

        public String getFrequency() {
            return frequency == null ? "" : frequency;
        }

        /**
         * Returns the text before the first '/' in frequency: "a/b" gives "a", text with no slash
         * comes back whole, and an empty frequency gives "". A value made only of slashes, such as
         * "/", splits into an empty array, so the index fails and the method returns null.
         */
        public String getFrequency_$() {
            try {
                String[] split = getFrequency().split("/");
                return split[0];
            } catch (Exception e) {
            }
            return null;
        }

        public Orders setFrequency(String frequency) {
            this.frequency = frequency;
            return this;
        }

        public String getSpecification() {
            return specification == null ? "" : specification;
        }

        public Orders setSpecification(String specification) {
            this.specification = specification;
            return this;
        }

        public String getTotalAmount() {
            return totalAmount == null ? "" : totalAmount;
        }

        public Orders setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
            return this;
        }

        public String getDose() {
            return dose == null ? "" : dose;
        }

        public Orders setDose(String dose) {
            this.dose = dose;
            return this;
        }

        public String getDosage() {
            return dosage == null ? "" : dosage;
        }

        public Orders setDosage(String dosage) {
            this.dosage = dosage;
            return this;
        }

        public String getEntrust() {
            return entrust == null ? "" : entrust;
        }

        public Orders setEntrust(String entrust) {
            this.entrust = entrust;
            return this;
        }

        public boolean isIfExecFinish() {
            return ifExecFinish;
        }

        public Orders setIfExecFinish(boolean ifExecFinish) {
            this.ifExecFinish = ifExecFinish;
            return this;
        }

        public String getNurseID() {
            return nurseID == null ? "" : nurseID;
        }

        public Orders setNurseID(String nurseID) {
            this.nurseID = nurseID;
            return this;
        }

        public String getNurseName() {
            return nurseName == null ? "" : nurseName;
        }

        public Orders setNurseName(String nurseName) {
            this.nurseName = nurseName;
            return this;
        }

        /**
         * The _$ getters expose the raw stored strings, with "" in place of null; the display
         * getters above read through these, so a change here changes every formatted result.
         */
        public String getExecuteTime_$() {
            return executeTime == null ? "" : executeTime;
        }

        public Orders setExecuteTime(String executeTime) {
            this.executeTime = executeTime;
            return this;
        }

        public String getStartTime_$() {
            return startTime == null ? "" : startTime;
        }

        public Orders setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public String getEndTime_$() {
            return endTime == null ? "" : endTime;
        }

        public Orders setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public boolean isIfPrint() {
            return ifPrint;
        }

        public Orders setIfPrint(boolean ifPrint) {
            this.ifPrint = ifPrint;
            return this;
        }

        public String getPrintTime_$() {
            return printTime == null ? "" : printTime;
        }

        public Orders setPrintTime(String printTime) {
            this.printTime = printTime;
            return this;
        }

        public boolean isIfPlan() {
            return ifPlan;
        }

        public Orders setIfPlan(boolean ifPlan) {
            this.ifPlan = ifPlan;
            return this;
        }

        public String getPlanTime_$() {
            return planTime == null ? "" : planTime;
        }

        public Orders setPlanTime(String planTime) {
            this.planTime = planTime;
            return this;
        }

        public String getSetPlanNurseId() {
            return setPlanNurseId == null ? "" : setPlanNurseId;
        }

        public Orders setSetPlanNurseId(String setPlanNurseId) {
            this.setPlanNurseId = setPlanNurseId;
            return this;
        }

        public int getExecuteNum() {
            return executeNum;
        }

        public Orders setExecuteNum(int executeNum) {
            this.executeNum = executeNum;
            return this;
        }

        /**
         * Gives the raw useTime string, while getUseTime above returns a computed day count rather
         * than this value.
         */
        public String getUserTime_$() {
            return useTime == null ? "" : useTime;
        }

        public Orders setUseTime(String useTime) {
            this.useTime = useTime;
            return this;
        }

        /**
         * Unlike most getters here, this one can return null, and getCreateOrderDate guards
         * against that with TextUtils.isEmpty.
         */
        public String getCreateTime() {
            return createTime;
        }

        public Orders setCreateTime(String createTime) {
            this.createTime = createTime;
            return this;
        }

        public String getNotSplitOrderInfo() {
            return notSplitOrderInfo == null ? "" : notSplitOrderInfo;
        }

        public Orders setNotSplitOrderInfo(String notSplitOrderInfo) {
            this.notSplitOrderInfo = notSplitOrderInfo;
            return this;
        }

        public String getOrderNo() {
            return orderNo == null ? "" : orderNo;
        }

        public Orders setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public String getDoctorID() {
            return doctorID == null ? "" : doctorID;
        }

        public Orders setDoctorID(String doctorID) {
            this.doctorID = doctorID;
            return this;
        }

        public String getDoctorName() {
            return doctorName == null ? "" : doctorName;
        }

        public Orders setDoctorName(String doctorName) {
            this.doctorName = doctorName;
            return this;
        }

        public Integer getNurseLevel() {
            return nurseLevel;
        }

        public Orders setNurseLevel(Integer nurseLevel) {
            this.nurseLevel = nurseLevel;
            return this;
        }

        public int getAgingType() {
            return agingType;
        }

        public Orders setAgingType(int agingType) {
            this.agingType = agingType;
            return this;
        }

        public String getOrderType() {
            return orderType == null ? "" : orderType;
        }

        public Orders setOrderType(String orderType) {
            this.orderType = orderType;
            return this;
        }

        public int getReasonNo() {
            return reasonNo;
        }

        public Orders setReasonNo(int reasonNo) {
            this.reasonNo = reasonNo;
            return this;
        }

        // 保健器械扩展-保健器械医嘱信息
        public class OrdersItem {

            /**
             * OrdersItem is an inner class of Orders, so each instance needs an enclosing Orders;
             * its fields are public and have no accessors or null defaults.
             */
            public String OrderId;
            public String ItemId;
            public String Content;
            public String Target;  //针具   弹力透皮贴
            public String Dosage;
            public String Specification;
            public String TotalAmount;
            public String Remark;
            public String CreateTime;
            public String ifPush;// 是否下发
            /**
             * As an int, ExeRate reads 0 when no rate is set.
             */
            public int ExeRate;// 执行频率
            public String OnceAmount;


        }

    }
}
