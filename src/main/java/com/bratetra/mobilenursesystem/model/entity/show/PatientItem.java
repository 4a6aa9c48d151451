/*
 * Holds one patient's record: identity, bed and room, admission and diagnosis, cost fields,
 * order-related ints and flags, the assigned nurse and doctor, and the patient's order types.
 * Every field is private, with a plain getter and a void setter, and no method derives one value
 * from another. Only the department phone and s are turned from null into an empty string on read;
 * every other object getter can return null. Numbers and booleans read as 0 and false when never
 * set, so a missing value looks the same as a real zero or false.
 */
package com.bratetra.mobilenursesystem.model.entity.show;

import java.util.List;

public class PatientItem {
    /**
     * Kept as a string; nothing here checks it for null or format.
     */
    private String id;
    private String remark;
    /**
     * Both nested beans are held by reference, and the getters hand back that same object, so
     * changes made through it show up in this record.
     */
    private NurseInfoBean nurseInfo;
    private DoctorInfoBean doctorInfo;
    private String name;
    /**
     * Age is kept as a string, so no arithmetic or range check applies to it here.
     */
    private String ages;
    /**
     * A boxed Integer, unlike the other numbers, so null marks a missing value, and callers that
     * unbox it must check for null first.
     */
    private Integer nurseLevel;
    private String bedNum;
    private String hosNum;
    /**
     * A plain int, so a record where this was never set reports 0.
     */
    private int inHosDays;
    private String address;
    private String costType;
    /**
     * A boolean here, while the nested nurse and doctor beans keep sex as an int, so the two
     * cannot be compared directly.
     */
    private boolean sex;
    /**
     * Weight and height are whole numbers, and no unit is stated or checked in this class.
     */
    private int weight;
    private int height;
    /**
     * LongOrders and TempOrders are ints with capitalized names, reached through
     * getLongOrders/setLongOrders and getTempOrders/setTempOrders.
     */
    private int LongOrders;
    private boolean register;
    private String admittingDiagnosis;
    private String nativePlace;
    /**
     * Read through getS, which returns an empty string in place of null.
     */
    private String s;
    private String outpatientDoctor;
    private String inDate;
    private String allergyHistory;
    private String filterNo;
    private String payment;
    private String clinicDiagnosis;
    private String imageID;
    private String cardID;
    private String bedName;
    /**
     * A String here, while the room number in OrderAllInterim's patient type is an int.
     */
    private String roomNum;
    /**
     * prePay is an int but costAmount is a String, so combining them needs parsing first.
     */
    private int prePay;
    private boolean ifPush;
    private String nurseId;
    private int TempOrders;
    private String deptName;
    private String deptTel;
    private String areaId;
    private String deptId;
    private String doctorId;//住院对应医生id
    private String roomName;
    private String healthCareType;
    private String bloodType;//血型
    private String costAmount;//费用
    private boolean ifOutPut;
    /**
     * Its accessors capitalize the R: isRInOutAmount and setRInOutAmount.
     */
    private boolean rInOutAmount;//入量/出量
    private boolean allowedEdit;//护士是否可以编辑该病人资料
    /**
     * May be null when never set, and the getter returns the stored list itself.
     */
    private List<OrderTypesBean> orderTypes;

    /**
     * A static nested type, so instances need no enclosing PatientItem.
     */
    public static class OrderTypesBean {

        private int id;
        private String typeName;
        /**
         * Only stored and returned; nothing in this class filters out types flagged here when
         * orderTypes is read.
         */
        private boolean ifDelete;
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public boolean isIfDelete() {
            return ifDelete;
        }

        public void setIfDelete(boolean ifDelete) {
            this.ifDelete = ifDelete;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * The setters return void, so calls cannot be chained the way they can on the note entries.
     */
    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setAges(String ages) {
        this.ages = ages;
    }

    public String getAges() {
        return ages;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * One of two getters that swap null for an empty string, so callers always get a non-null
     * phone value.
     */
    public String getDeptTel() {
        return null == deptTel ? "" : deptTel;
    }

    public void setDeptTel(String deptTel) {
        this.deptTel = deptTel;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getS() {
        return null == s ? "" : s;
    }

    public int getLongOrders() {
        return this.LongOrders;
    }

    public void setLongOrders(int longOrders) {
        this.LongOrders = longOrders;
    }

    public String getImageID() {
        return this.imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getNurseId() {
        return nurseId;
    }

    public void setNurseId(String nurseId) {
        this.nurseId = nurseId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getBedName() {
        return bedName;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

    public int getTempOrders() {
        return this.TempOrders;
    }

    public void setTempOrders(int tempOrders) {
        this.TempOrders = tempOrders;
    }

    public int getPrePay() {
        return this.prePay;
    }

    public void setPrePay(int prePay) {
        this.prePay = prePay;
    }

    public boolean isIfOutPut() {
        return this.ifOutPut;
    }

    public void setIfOutPut(boolean ifOutPut) {
        this.ifOutPut = ifOutPut;
    }

    public String getHosNum() {
        return this.hosNum;
    }

    public void setHosNum(String hosNum) {
        this.hosNum = hosNum;
    }

    public String getRoomNum() {
        return this.roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getAllergyHistory() {
        return this.allergyHistory;
    }

    public void setAllergyHistory(String allergyHistory) {
        this.allergyHistory = allergyHistory;
    }

    public boolean isRInOutAmount() {
        return this.rInOutAmount;
    }

    public void setRInOutAmount(boolean rInOutAmount) {
        this.rInOutAmount = rInOutAmount;
    }

    public String getDoctorId() {
        return this.doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getClinicDiagnosis() {
        return this.clinicDiagnosis;
    }

    public void setClinicDiagnosis(String clinicDiagnosis) {
        this.clinicDiagnosis = clinicDiagnosis;
    }

    public String getCardID() {
        return this.cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getCostType() {
        return this.costType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public String getFilterNo() {
        return this.filterNo;
    }

    public void setFilterNo(String filterNo) {
        this.filterNo = filterNo;
    }

    public String getPayment() {
        return this.payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Integer getNurseLevel() {
        return this.nurseLevel;
    }

    public void setNurseLevel(Integer nurseLevel) {
        this.nurseLevel = nurseLevel;
    }

    public boolean isSex() {
        return this.sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public boolean isIfPush() {
        return this.ifPush;
    }

    public void setIfPush(boolean ifPush) {
        this.ifPush = ifPush;
    }

    public String getOutpatientDoctor() {
        return this.outpatientDoctor;
    }

    public void setOutpatientDoctor(String outpatientDoctor) {
        this.outpatientDoctor = outpatientDoctor;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getInDate() {
        return this.inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCostAmount() {
        return this.costAmount;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }

    public int getInHosDays() {
        return this.inHosDays;
    }

    public void setInHosDays(int inHosDays) {
        this.inHosDays = inHosDays;
    }

    public NurseInfoBean getNurseInfo() {
        return this.nurseInfo;
    }

    public void setNurseInfo(NurseInfoBean nurseInfo) {
        this.nurseInfo = nurseInfo;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getHealthCareType() {
        return this.healthCareType;
    }

    public void setHealthCareType(String healthCareType) {
        this.healthCareType = healthCareType;
    }

    public String getAreaId() {
        return this.areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public boolean isAllowedEdit() {
        return this.allowedEdit;
    }

    public void setAllowedEdit(boolean allowedEdit) {
        this.allowedEdit = allowedEdit;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNativePlace() {
        return this.nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public DoctorInfoBean getDoctorInfo() {
        return this.doctorInfo;
    }

    public void setDoctorInfo(DoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public String getAdmittingDiagnosis() {
        return this.admittingDiagnosis;
    }

    public void setAdmittingDiagnosis(String admittingDiagnosis) {
        this.admittingDiagnosis = admittingDiagnosis;
    }

    public String getBedNum() {
        return this.bedNum;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public boolean isRegister() {
        return this.register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public List<OrderTypesBean> getOrderTypes() {
        return orderTypes;
    }

    public void setOrderTypes(List<OrderTypesBean> orderTypes) {
        this.orderTypes = orderTypes;
    }

    /**
     * Has the same six fields as NurseInfoBean but is a distinct type, so a doctor bean cannot be
     * passed where a nurse bean is expected.
     */
    public static class DoctorInfoBean {

        private String code;
        /**
         * An int sex, and this class has no mapping between it and the patient's boolean sex.
         */
        private int sex;
        private String deptId;
        private String name;
        private String id;
        /**
         * A bare int, and this class defines no named values for it.
         */
        private int state;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * A static nested type like DoctorInfoBean, with the same fields and plain accessors.
     */
    public static class NurseInfoBean {

        private String code;
        private int sex;
        private String deptId;
        private String name;
        private String id;
        private int state;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

}
