/*
 * Models a patient's vital signs as one list of ItemData per sign and formats them for display.
 * VitalSignItem carries the patient and bed identifiers alongside those lists. Its getValue,
 * getDate and getTime each take an integer sign code and read only the first entry of the matching
 * list or lists, returning dash placeholders when data is missing. ItemData edits its own unit
 * string in place whenever getUnit is called, converts a millilitre value for code 51, and cuts
 * month/day and hour:minute out of its signTime by fixed positions. SIGN_UNIT supplies the default
 * units, indexed by sign code minus one.
 */
package com.bratetra.mobilenursesystem.model.bean;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VitalSignBean {

    /**
     * Default unit text per sign, looked up as SIGN_UNIT[code - 1], so its seven entries line up
     * with codes 1 to 7; getValue appends one of them to the dash placeholder when a reading is
     * missing.
     */
    public static final String SIGN_UNIT[] = {"℃", "mmHg", "mmHg", "次/分", "次/天", "mL", "次/分"};

    //体征代码类
    public static final int TEMPERATURE_SIGN_CODE = 1;

    public static final int DIASTOLIC_SIGN_CODE = 2;

    public static final int SYSTOLIC_SIGN_CODE = 3;

    public static final int PULSE_SIGN_CODE = 4;

    public static final int STOOL_SIGN_CODE = 5;

    public static final int URINE_SIGN_CODE = 6;

    public static final int BREATHING_SIGN_CODE = 7;

    /**
     * Single item of the payload, null until assigned, so callers must check it before calling
     * getValue or the other methods.
     */
    public VitalSignItem data;

    /**
     * Non-static inner class: each instance is bound to an enclosing VitalSignBean and cannot be
     * created without one.
     */
    public class VitalSignItem {

        private String patientId, hosNum, patientName, roomNum, bedName, bedNum, areaName;
        /**
         * One list per sign. The formatting methods read only index 0 of each list and treat a
         * null or empty list as missing.
         */
        private List<ItemData> Temperature;
        private List<ItemData> Pulse;
        private List<ItemData> Breathing;
        private List<ItemData> systolic;
        private List<ItemData> Diastolic;
        private List<ItemData> Urine;
        private List<ItemData> Stool;

        /**
         * 根据体征代码获取当前有效的体征数值
         *
         * @param signCode 体征代码
         * @return 体征数值
         */
        public String getValue(int signCode) {
            // Starts as the dash placeholder. Cases that find usable data replace it, missing data
            // appends a default unit, and a code with no case (6, 7 or any other) returns the bare
            // "- -".
            String returnValue = "- -";
            switch (signCode) {
                // Code 1 reads the first Temperature entry and needs both its value and its raw
                // signUnit non-empty; "36.5" with "℃" gives "36.5℃", otherwise the result is "-
                // -℃".
                case TEMPERATURE_SIGN_CODE:
                    if (Temperature != null && Temperature.size() > 0) {
                        ItemData temperatureData = Temperature.get(0);
                        if (!TextUtils.isEmpty(temperatureData.getSignValue()) && !TextUtils.isEmpty(temperatureData.getSignUnit())) {
                            returnValue = temperatureData.getSignValue() + temperatureData.getSignUnit();
                        } else {
                            returnValue += SIGN_UNIT[TEMPERATURE_SIGN_CODE - 1];
                        }
                    } else {
                        returnValue += SIGN_UNIT[TEMPERATURE_SIGN_CODE - 1];
                    }
                    break;

                // Code 2 reads the first Pulse entry with its unit from getUnit(2), and on missing
                // data appends SIGN_UNIT[3].
                case DIASTOLIC_SIGN_CODE:
                    if (Pulse != null && Pulse.size() > 0) {
                        ItemData diastolicData = Pulse.get(0);
                        // getUnit rewrites the stored unit, so the check here and the
                        // concatenation below both see the edited text.
                        if (!TextUtils.isEmpty(diastolicData.getSignValue()) && !TextUtils.isEmpty(diastolicData.getUnit(DIASTOLIC_SIGN_CODE))) {
                            returnValue = diastolicData.getSignValue() + diastolicData.getUnit(DIASTOLIC_SIGN_CODE);
                        } else {
                            returnValue += SIGN_UNIT[PULSE_SIGN_CODE - 1];
                        }
                    } else {
                        returnValue += SIGN_UNIT[PULSE_SIGN_CODE - 1];
                    }
                    break;

                // Code 3 reads the first Breathing entry with getUnit(3), and on missing data
                // appends SIGN_UNIT[6].
                case SYSTOLIC_SIGN_CODE:
                    if (Breathing != null && Breathing.size() > 0) {
                        ItemData systemData = Breathing.get(0);
                        if (!TextUtils.isEmpty(systemData.getSignValue()) && !TextUtils.isEmpty(systemData.getUnit(SYSTOLIC_SIGN_CODE))) {
                            returnValue = systemData.getSignValue() + systemData.getUnit(SYSTOLIC_SIGN_CODE);
                        } else {
                            returnValue += SIGN_UNIT[BREATHING_SIGN_CODE - 1];
                        }
                    } else {
                        returnValue += SIGN_UNIT[BREATHING_SIGN_CODE - 1];
                    }
                    break;

                // Code 4 needs both the Diastolic and systolic lists non-empty and all four value
                // and unit strings filled; otherwise it yields "- -mmHg" from SIGN_UNIT[1].
                case PULSE_SIGN_CODE:
                    if (Diastolic != null && Diastolic.size() > 0) {
                        if (systolic != null && systolic.size() > 0) {
                            ItemData diastolicData = Diastolic.get(0);
                            ItemData systolicData = systolic.get(0);
                            if (!TextUtils.isEmpty(diastolicData.getSignValue()) && !TextUtils.isEmpty(diastolicData.getUnit(PULSE_SIGN_CODE)) && !TextUtils.isEmpty(systolicData.getSignValue()) && !TextUtils.isEmpty(systolicData.getUnit(PULSE_SIGN_CODE))) {
                                // Systolic value, a slash, then the diastolic value and unit: 120
                                // and 80 with a stored unit of "mmHG" give "120/80mmHg" once
                                // getUnit(4) lowers the G.
                                returnValue = systolic.get(0).getSignValue() + "/" + Diastolic.get(0).getSignValue() + Diastolic.get(0).getUnit(PULSE_SIGN_CODE);
                            } else {
                                returnValue += SIGN_UNIT[DIASTOLIC_SIGN_CODE - 1];
                            }
                        } else {
                            returnValue += SIGN_UNIT[DIASTOLIC_SIGN_CODE - 1];
                        }
                    } else {
                        returnValue += SIGN_UNIT[DIASTOLIC_SIGN_CODE - 1];
                    }
                    break;

                // Code 5 combines urine and stool and needs both lists non-empty with their values
                // and units filled; otherwise it yields "- -L/- -次/天".
                case STOOL_SIGN_CODE:
                    if (Stool != null && Stool.size() > 0) {
                        if (Urine != null && Urine.size() > 0) {
                            ItemData stoolData = Stool.get(0);
                            ItemData urineData = Urine.get(0);
                            if (!TextUtils.isEmpty(stoolData.getSignValue()) && !TextUtils.isEmpty(stoolData.getUnit(STOOL_SIGN_CODE)) && !TextUtils.isEmpty(urineData.getSignValue()) && !TextUtils.isEmpty(urineData.getUnit(STOOL_SIGN_CODE))) {
                                // 51: urine volume converted from mL to L
                                returnValue = Urine.get(0).getValue(51) + Urine.get(0).getUnit(STOOL_SIGN_CODE) + "/" + Stool.get(0).getSignValue() + Stool.get(0).getUnit(STOOL_SIGN_CODE);
                            } else {
                                returnValue += "L/- -" + SIGN_UNIT[STOOL_SIGN_CODE - 1];
                            }
                        } else {
                            returnValue += "L/- -" + SIGN_UNIT[STOOL_SIGN_CODE - 1];
                        }
                    } else {
                        returnValue += "L/- -" + SIGN_UNIT[STOOL_SIGN_CODE - 1];
                    }
                    break;
            }
            return returnValue;
        }

        /**
         * 根据体征代码获取体征日期
         *
         * @param signCode 体征代码
         * @return 体征日期
         */
        public String getDate(int signCode) {
            // Follows the same placeholder pattern as getValue: an unmatched code or missing data
            // returns "- -/- -"; otherwise the text comes from ItemData.getDate of the chosen
            // first entry.
            String returnValue = "- -/- -";
            switch (signCode) {
                case TEMPERATURE_SIGN_CODE:
                    if (Temperature != null && Temperature.size() > 0) {
                        returnValue = Temperature.get(0).getDate();
                    }
                    break;

                case DIASTOLIC_SIGN_CODE:
                    if (Pulse != null && Pulse.size() > 0) {
                        returnValue = Pulse.get(0).getDate();
                    }
                    break;

                case SYSTOLIC_SIGN_CODE:
                    if (Breathing != null && Breathing.size() > 0) {
                        returnValue = Breathing.get(0).getDate();
                    }
                    break;

                // Code 4 takes the date from the first systolic entry, but only when Diastolic is
                // also non-empty; code 5 likewise takes Urine's date only when Stool is non-empty.
                case PULSE_SIGN_CODE:
                    if (Diastolic != null && Diastolic.size() > 0) {
                        if (systolic != null && systolic.size() > 0) {
                            returnValue = systolic.get(0).getDate();
                        }
                    }
                    break;

                case STOOL_SIGN_CODE:
                    if (Stool != null && Stool.size() > 0) {
                        if (Urine != null && Urine.size() > 0) {
                            returnValue = Urine.get(0).getDate();
                        }
                    }
                    break;
            }
            return returnValue;
        }

        /**
         * 根据体征代码获取体征时间
         *
         * @param signCode 体征代码
         * @return 体征时间
         */
        public String getTime(int signCode) {
            // Mirrors getDate with the same list choices per code, using "- -:- -" as the
            // placeholder and ItemData.getTime for the text.
            String returnValue = "- -:- -";
            switch (signCode) {
                case TEMPERATURE_SIGN_CODE:
                    if (Temperature != null && Temperature.size() > 0) {
                        returnValue = Temperature.get(0).getTime();
                    }
                    break;

                case DIASTOLIC_SIGN_CODE:
                    if (Pulse != null && Pulse.size() > 0) {
                        returnValue = Pulse.get(0).getTime();
                    }
                    break;

                case SYSTOLIC_SIGN_CODE:
                    if (Breathing != null && Breathing.size() > 0) {
                        returnValue = Breathing.get(0).getTime();
                    }
                    break;

                case PULSE_SIGN_CODE:
                    if (Diastolic != null && Diastolic.size() > 0) {
                        if (systolic != null && systolic.size() > 0) {
                            returnValue = systolic.get(0).getTime();
                        }
                    }
                    break;

                case STOOL_SIGN_CODE:
                    if (Stool != null && Stool.size() > 0) {
                        if (Urine != null && Urine.size() > 0) {
                            returnValue = Urine.get(0).getTime();
                        }
                    }
                    break;
            }
            return returnValue;
        }

        /**
         * String getters here and below map null to "", so display code never receives null.
         */
        public String getPatientId() {
            if (patientId == null) {
                return "";
            }
            return patientId;
        }

        public VitalSignItem setPatientId(String patientId) {
            this.patientId = patientId;
            return this;
        }

        public String getHosNum() {
            if (hosNum == null) {
                return "";
            }
            return hosNum;
        }

        public VitalSignItem setHosNum(String hosNum) {
            this.hosNum = hosNum;
            return this;
        }

        public String getPatientName() {
            if (patientName == null) {
                return "";
            }
            return patientName;
        }

        public VitalSignItem setPatientName(String patientName) {
            this.patientName = patientName;
            return this;
        }

        public String getRoomNum() {
            if (roomNum == null) {
                return "";
            }
            return roomNum;
        }

        public VitalSignItem setRoomNum(String roomNum) {
            this.roomNum = roomNum;
            return this;
        }

        public String getBedName() {
            if (bedName == null) {
                return "";
            }
            return bedName;
        }

        public VitalSignItem setBedName(String bedName) {
            this.bedName = bedName;
            return this;
        }

        public String getBedNum() {
            if (bedNum == null) {
                return "";
            }
            return bedNum;
        }

        public VitalSignItem setBedNum(String bedNum) {
            this.bedNum = bedNum;
            return this;
        }

        public String getAreaName() {
            if (areaName == null) {
                return "";
            }
            return areaName;
        }

        public VitalSignItem setAreaName(String areaName) {
            this.areaName = areaName;
            return this;
        }

        /**
         * List getters return a fresh empty list when the field is null. That list is not stored,
         * so adding to it leaves the item unchanged.
         */
        public List<ItemData> getTemperature() {
            if (Temperature == null) {
                return new ArrayList<>();
            }
            return Temperature;
        }

        public VitalSignItem setTemperature(List<ItemData> temperature) {
            Temperature = temperature;
            return this;
        }

        public List<ItemData> getPulse() {
            if (Pulse == null) {
                return new ArrayList<>();
            }
            return Pulse;
        }

        public VitalSignItem setPulse(List<ItemData> pulse) {
            Pulse = pulse;
            return this;
        }

        public List<ItemData> getBreathing() {
            if (Breathing == null) {
                return new ArrayList<>();
            }
            return Breathing;
        }

        public VitalSignItem setBreathing(List<ItemData> breathing) {
            Breathing = breathing;
            return this;
        }

        public List<ItemData> getSystolic() {
            if (systolic == null) {
                return new ArrayList<>();
            }
            return systolic;
        }

        public VitalSignItem setSystolic(List<ItemData> systolic) {
            this.systolic = systolic;
            return this;
        }

        public List<ItemData> getDiastolic() {
            if (Diastolic == null) {
                return new ArrayList<>();
            }
            return Diastolic;
        }

        public VitalSignItem setDiastolic(List<ItemData> diastolic) {
            Diastolic = diastolic;
            return this;
        }

        public List<ItemData> getUrine() {
            if (Urine == null) {
                return new ArrayList<>();
            }
            return Urine;
        }

        public VitalSignItem setUrine(List<ItemData> urine) {
            Urine = urine;
            return this;
        }

        public List<ItemData> getStool() {
            if (Stool == null) {
                return new ArrayList<>();
            }
            return Stool;
        }

        public VitalSignItem setStool(List<ItemData> stool) {
            Stool = stool;
            return this;
        }

        /**
         * One reading: a raw value, a unit and a timestamp string, all kept as text. Non-static,
         * so it needs an enclosing VitalSignItem.
         */
        public class ItemData {

            private String id;
            private String signUnit;
            private String signValue;
            private String signTime;
            /**
             * Package-private. getDate and getTime overwrite these with the converted signTime on
             * each call, so they hold whatever was read last.
             */
            String date;
            String time;

            public String getId() {
                if (id == null) {
                    return "";
                }
                return id;
            }

            public ItemData setId(String id) {
                this.id = id;
                return this;
            }

            public String getSignUnit() {
                if (signUnit == null) {
                    return "";
                }
                return signUnit;
            }

            public ItemData setSignUnit(String signUnit) {
                this.signUnit = signUnit;
                return this;
            }

            public String getSignValue() {
                if (signValue == null) {
                    return "";
                }
                return signValue;
            }

            public ItemData setSignValue(String signValue) {
                this.signValue = signValue;
                return this;
            }

            public ItemData setSignTime(String signTime) {
                this.signTime = signTime;
                return this;
            }

            public ItemData setDate(String date) {
                this.date = date;
                return this;
            }

            public ItemData setTime(String time) {
                this.time = time;
                return this;
            }

            public String getValue(int signCode) {
                // 51: value in mL, returned in L with one decimal
                if (signCode == 51) {
                    // Parses the mL value as a float, shifts the decimal point three places left
                    // and rounds half up to one place: "1250" becomes 1.2500, then 1.3, returned
                    // as "1.3". An empty or non-numeric value throws NumberFormatException.
                    return String.valueOf(new BigDecimal(String.valueOf(Float.parseFloat(getSignValue()))).movePointLeft(3).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                }
                // Any other code returns the raw value, or "" when it is null.
                return getSignValue();
            }

            /**
             * Rewrites the stored unit in place before returning it, so later getSignUnit calls
             * see the edited text; an empty unit is returned as is.
             */
            public String getUnit(int signCode) {
                if (!TextUtils.isEmpty(getSignUnit())) {
                    switch (signCode) {
                        case DIASTOLIC_SIGN_CODE:
                        case SYSTOLIC_SIGN_CODE:
                            //替换
                            setSignUnit(getSignUnit().replace("钟", ""));
                            break;

                        case PULSE_SIGN_CODE:
                            //替换
                            setSignUnit(getSignUnit().replace("G", "g"));
                            break;

                        case STOOL_SIGN_CODE:
                            //替换
                            setSignUnit(getSignUnit().replace("M", ""));
                            break;

                        case TEMPERATURE_SIGN_CODE:
                            break;
                        default:
                            break;
                    }
                }
                // Each replacement is idempotent, so calling getUnit repeatedly with the same code
                // gives the same result.
                return getSignUnit();
            }

            /**
             * Raw signTime, or "" when it is null; getSignTime builds on this.
             */
            public String getSigntime() {
                if (signTime == null) {
                    return "";
                }
                return signTime;
            }

            public String getSignTime() {
                if (TextUtils.isEmpty(getSigntime())) {
                    return "";
                }
                // Replaces every "T" with a space, turning a "yyyy-MM-ddTHH:mm" stamp into
                // "yyyy-MM-dd HH:mm", which getDate and getTime then slice by fixed positions.
                return getSigntime().replace("T", " ");
            }

            public String getDate() {
                if (TextUtils.isEmpty(getSignTime())) {
                    return "- -/- -";
                }
                date = getSignTime();
                // Characters 5 to 9 of a "yyyy-MM-dd HH:mm" stamp are "MM-dd", returned as
                // "MM/dd". A stamp shorter than 10 characters makes substring throw
                // StringIndexOutOfBoundsException.
                return date.substring(5, 10).replace("-", "/");
            }

            public String getTime() {
                if (TextUtils.isEmpty(getSignTime())) {
                    return "- -:- -";
                }
                time = getSignTime();
                // Characters 11 to 15 are "HH:mm"; the stamp needs at least 16 characters or
                // substring throws.
                return time.substring(11, 16);
            }

            public int getValueLength(int signCode) {
                // Calls getValue twice. For code 51 each call parses the value, so an empty value
                // throws before this check can return 0.
                if (TextUtils.isEmpty(getValue(signCode))) {
                    return 0;
                } else {
                    return getValue(signCode).length();
                }
            }

        }
    }


}
