/*
 * Holds one patient's identity fields plus the latest reading of each monitored sign, and turns
 * those readings into display strings. Callers pick a sign by an int type from 1 to 5
 * (temperature, pulse, breathing, blood pressure, intake/output) and pass the same type to
 * getValue, getDate and getTime, which each switch on it the same way. Blood pressure needs both
 * systolic and diastolic readings, and intake/output needs both urine and stool; if either half is
 * null, that sign falls back to placeholder text. Setters return this so calls can be chained.
 */
package com.bratetra.mobilenursesystem.model.bean;

import android.text.TextUtils;

/**
 * 最新监测项目
 */
public class VitalSignItems {

    private String PatientName;
    private String HosNum;
    private String RoomNum;
    private String BedNum;
    private String bedName;
    private String areaName;
    private String patientId;
    /**
     * Each ItemData field may be null when no reading exists, and its getter below returns it as
     * is, unlike the String getters, which swap null for an empty string.
     */
    private ItemData Temperature;
    private ItemData Pulse;
    private ItemData Breathing;
    private ItemData systolic;
    private ItemData Diastolic;
    private ItemData Urine;
    private ItemData Stool;

    /**
     * String getters return an empty string for null so callers can display them without checks.
     */
    public String getBedNum() {
        return BedNum == null ? "" : BedNum;
    }

    public String getBedName() {
        return bedName == null ? "" : bedName;
    }

    public VitalSignItems setBedName(String bedName) {
        this.bedName = bedName;
        return this;
    }

    /**
     * 根据type 拼接显示的值和单位，缺失时显示 "- -" 加默认单位
     */
    public String getValue(int type) {

        // Starts as the placeholder and every fallback branch appends a unit to it; a type outside
        // 1 to 5 matches no case and returns this bare text with no unit.
        String value = "- -";

        switch (type) {
            case 1: //体温
                if (getTemperature() != null) {
                    ItemData temperature = getTemperature();
                    // Temperature is the only sign whose unit comes from getSignUnit; the others
                    // ask getUnit with their own type number. Both value and unit must be
                    // non-empty, since TextUtils.isEmpty treats null and "" alike.
                    if (!TextUtils.isEmpty(temperature.getSignValue()) &&
                            !TextUtils.isEmpty(temperature.getSignUnit())) {
                        value = temperature.getSignValue() + temperature.getSignUnit();
                    } else {
                        value += "℃";
                    }
                } else {
                    value += "℃";
                }
                break;
            case 2://脉搏
                if (getPulse() != null) {
                    ItemData pulse = getPulse();
                    if (!TextUtils.isEmpty(pulse.getSignValue()) &&
                            !TextUtils.isEmpty(pulse.getUnit(2))) {
                        value = pulse.getSignValue() + pulse.getUnit(2);
                    } else {
                        value += "次/分";
                    }
                } else {
                    value += "次/分";
                }
                break;
            case 3://呼吸
                if (getBreathing() != null) {
                    ItemData breathing = getBreathing();
                    if (!TextUtils.isEmpty(breathing.getSignValue()) &&
                            !TextUtils.isEmpty(breathing.getUnit(3))) {
                        value = breathing.getSignValue() + breathing.getUnit(3);
                    } else {
                        value += "次/分";
                    }
                } else {
                    value += "次/分";
                }
                break;
            case 4://血压
                // Both halves must exist; a single null half sends the whole reading to the
                // placeholder rather than showing a partial value.
                if (getDiastolic() != null && getSystolic() != null) {
                    ItemData diastolic = getDiastolic();//舒张压
                    ItemData systolic = getSystolic();//收缩压
                    // The unit shown is taken from the diastolic item only, though the systolic
                    // unit must also be non-empty; e.g. systolic "120" and diastolic "80" with
                    // unit "mmHg" give "120/80mmHg".
                    if (!TextUtils.isEmpty(diastolic.getSignValue()) &&
                            !TextUtils.isEmpty(diastolic.getUnit(4)) &&
                            !TextUtils.isEmpty(systolic.getSignValue()) &&
                            !TextUtils.isEmpty(systolic.getUnit(4))) {
                        //收缩/舒张
                        value = systolic.getSignValue()
                                + "/"
                                + diastolic.getSignValue()
                                + diastolic.getUnit(4);
                    } else {
                        value += "mmHg";
                    }
                } else {
                    value += "mmHg";
                }
                break;
            case 5://出入量
                if (getStool() != null && getUrine() != null) {
                    ItemData stool = getStool();
                    ItemData urine = getUrine();
                    if (!TextUtils.isEmpty(stool.getSignValue()) &&
                            !TextUtils.isEmpty(stool.getUnit(5)) &&
                            !TextUtils.isEmpty(urine.getSignValue()) &&
                            !TextUtils.isEmpty(urine.getUnit(5))) {
                        // Urine comes first, each value followed by its own unit, e.g. urine "3"
                        // and stool "1" with unit "次/日" give "3次/日/1次/日".
                        value = urine.getSignValue()
                                + urine.getUnit(5)
                                + "/"
                                + stool.getSignValue()
                                + stool.getUnit(5);
                    } else {
                        // The right side is built before the append, so the inner value is still
                        // "- -" and the result is "- -次/日/- -次/日", keeping the two-part layout of
                        // a real reading.
                        value += "次/日" + "/" + value + "次/日";
                    }
                } else {
                    value += "次/日" + "/" + value + "次/日";
                }
                break;
        }
        return value;
    }

    /**
     * Returns the date of the sign chosen by type, using the same null rules as getValue; blood
     * pressure takes the date from the systolic item and intake/output from the urine item. The
     * ItemData date is returned as is, so it may itself be null or empty; only a missing item or
     * an unknown type yields the "- -/- -" placeholder.
     */
    public String getDate(int type) {
        switch (type) {
            case 1: //体温
                if (getTemperature() != null) {
                    return getTemperature().getDate();
                }
                break;
            case 2://脉搏
                if (getPulse() != null) {
                    return getPulse().getDate();
                }
                break;
            case 3://呼吸
                if (getBreathing() != null) {
                    return getBreathing().getDate();
                }
                break;
            case 4://血压
                if (getDiastolic() != null && getSystolic() != null) {
                    return getSystolic().getDate();
                }
                break;
            case 5://出入量
                if (getStool() != null && getUrine() != null) {
                    return  getUrine().getDate();
                }
                break;
        }
        return "- -/- -";
    }

    /**
     * Mirrors getDate for the time part, with "- -:- -" as the placeholder.
     */
    public String getTime(int type) {
        switch (type) {
            case 1: //体温
                if (getTemperature() != null) {
                    return getTemperature().getTime();
                }
                break;
            case 2://脉搏
                if (getPulse() != null) {
                    return getPulse().getTime();
                }
                break;
            case 3://呼吸
                if (getBreathing() != null) {
                    return getBreathing().getTime();
                }
                break;
            case 4://血压
                if (getDiastolic() != null && getSystolic() != null) {
                    return getSystolic().getTime();
                }
                break;
            case 5://出入量
                if (getStool() != null && getUrine() != null) {
                    return  getUrine().getTime();
                }
                break;
        }
        return "- -:- -";
    }

    public String getHosNum() {
        return HosNum == null ? "" : HosNum;
    }

    public VitalSignItems setHosNum(String hosNum) {
        HosNum = hosNum;
        return this;
    }

    public String getPatientId() {
        return patientId == null ? "" : patientId;
    }

    public VitalSignItems setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    public String getPatientName() {
        return PatientName == null ? "" : PatientName;
    }

    public VitalSignItems setPatientName(String patientName) {
        PatientName = patientName;
        return this;
    }

    public String getRoomNum() {
        return RoomNum == null ? "" : RoomNum;
    }

    public VitalSignItems setRoomNum(String roomNum) {
        RoomNum = roomNum;
        return this;
    }

    public VitalSignItems setBedNum(String bedNum) {
        BedNum = bedNum;
        return this;
    }

    public String getAreaName() {
        return areaName == null ? "" : areaName;
    }

    public VitalSignItems setAreaName(String areaName) {
        this.areaName = areaName;
        return this;
    }

    public ItemData getTemperature() {
        return Temperature;
    }

    public VitalSignItems setTemperature(ItemData temperature) {
        Temperature = temperature;
        return this;
    }

    public ItemData getPulse() {
        return Pulse;
    }

    public VitalSignItems setPulse(ItemData pulse) {
        Pulse = pulse;
        return this;
    }

    public ItemData getBreathing() {
        return Breathing;
    }

    public VitalSignItems setBreathing(ItemData breathing) {
        Breathing = breathing;
        return this;
    }

    public ItemData getSystolic() {
        return systolic;
    }

    public VitalSignItems setSystolic(ItemData systolic) {
        this.systolic = systolic;
        return this;
    }

    public ItemData getDiastolic() {
        return Diastolic;
    }

    public VitalSignItems setDiastolic(ItemData diastolic) {
        Diastolic = diastolic;
        return this;
    }

    public ItemData getUrine() {
        return Urine;
    }

    public VitalSignItems setUrine(ItemData urine) {
        Urine = urine;
        return this;
    }

    public ItemData getStool() {
        return Stool;
    }

    public VitalSignItems setStool(ItemData stool) {
        Stool = stool;
        return this;
    }
}
