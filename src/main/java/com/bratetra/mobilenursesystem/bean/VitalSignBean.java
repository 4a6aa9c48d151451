/*
 * Holds one patient's latest vital signs, one list of readings per sign, and builds the date, time
 * and value text for five display items: temperature, pulse, breathing, blood pressure and
 * stool/urine. VitalSignItem only ever reads the first reading of each list and returns dash
 * placeholders when a needed list is null or empty. ItemData formats a single reading: getUnit
 * cleans the unit text, getValue can convert the urine amount, and getDate and getTime cut fixed
 * ranges from SignTime. The display-item numbers used by VitalSignItem differ from the sign-code
 * constants that getUnit switches on.
 */
package com.bratetra.mobilenursesystem.bean;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

public class VitalSignBean {
    /**
     * Entry i lines up with sign code i + 1 in the constants below, so index 0 is temperature and
     * index 6 is breathing.
     */
    public static final String[] SIGN_UNIT ={
            "℃",
            "mmHg",
            "mmHg",//收缩压
            "次/分",//脉搏
            "次/天",//大便
            "ml",//小便
            "次/分"//呼吸
    };
    /**
     * These codes are what ItemData.getUnit switches on; the VitalSignItem methods use their own 1
     * to 5 display-item numbers instead.
     */
    public static final int TEMPERATURE_SIGN_CODE = 1;
    public static final int DIASTOLIC_SIGN_CODE = 2;
    public static final int SYSTOLIC_SIGN_CODE = 3;
    public static final int PULSE_SIGN_CODE = 4;
    public static final int STOOL_SIGN_CODE = 5;
    public static final int URINE_SIGN_CODE = 6;
    public static final int BREATHING_SIGN_CODE = 7;

    public  VitalSignItem Data;
    public class VitalSignItem {
        public List<ItemData> Temperature;
        public List<ItemData> Diastolic;
        public List<ItemData> systolic;
        public List<ItemData> Pulse;
        public List<ItemData> Stool;
        public List<ItemData> Urine;
        public List<ItemData> Breathing;
        public String PatientName;
        public String BedNum;
        public String AreaName;
        public String HosNum;
        public String RoomNum;
        public String PatientId;

        // 显示项：1体温 2脉搏 3呼吸 4血压 5大小便
        public String getDate(int signCode) {
            switch (signCode) {
                case 1:
                    if (Temperature != null && Temperature.size() > 0) {
                        return Temperature.get(0).getDate();
                    } else {
                        return "- -/- -";
                    }
                case 2:
                    if (Pulse != null && Pulse.size() > 0) {
                        return Pulse.get(0).getDate();
                    } else {
                        return "- -/- -";
                    }
                case 3:
                    if (Breathing != null && Breathing.size() > 0) {
                        return Breathing.get(0).getDate();
                    } else {
                        return "- -/- -";
                    }
                case 4:
                    if (Diastolic != null && Diastolic.size() > 0 && systolic != null && systolic.size() > 0) {
                        return systolic.get(0).getDate();
                    } else {
                        return "- -/- -";
                    }
                case 5:
                    if (Stool != null && Stool.size() > 0 && Urine != null && Urine.size() > 0) {
                        return Urine.get(0).getDate();
                    } else {
                        return "- -/- -";
                    }
            }
            return "- -/- -";
        }
        /**
         * Follows the same case rules as getDate, returning the reading's time or the "- -:- -"
         * placeholder.
         */
        public String getTime(int signCode) {
            switch (signCode) {
                case 1:
                    if (Temperature != null && Temperature.size() > 0) {
                        return Temperature.get(0).getTime();
                    } else {
                        return "- -:- -";
                    }
                case 2:
                    if (Pulse != null && Pulse.size() > 0) {
                        return Pulse.get(0).getTime();
                    } else {
                        return "- -:- -";
                    }
                case 3:
                    if (Breathing != null && Breathing.size() > 0) {
                        return Breathing.get(0).getTime();
                    } else {
                        return "- -:- -";
                    }
                case 4:
                    if (Diastolic != null && Diastolic.size() > 0 && systolic != null && systolic.size() > 0) {
                        return systolic.get(0).getTime();
                    } else {
                        return "- -:- -";
                    }
                case 5:
                    if (Stool != null && Stool.size() > 0 && Urine != null && Urine.size() > 0) {
                        return Urine.get(0).getTime();
                    } else {
                        return "- -:- -";
                    }
            }
            return "- -:- -";
        }
        /**
         * A display-item number selects the text; any number outside 1 to 5 gives a bare "- -".
         */
        public String getValue(int signCode) {
            switch (signCode){
                case 1:
                    if (Temperature != null && Temperature.size() > 0) {
                        ItemData item = Temperature.get(0);
                        // Temperature is the one case that checks and appends the raw SignUnit, so
                        // getUnit's replacements never touch it.
                        if (TextUtils.isEmpty(item.SignValue) ||
                                TextUtils.isEmpty(item.SignUnit)) {
                            return  "- -" + "℃";
                        } else {
                            return  item.SignValue + item.SignUnit;
                        }
                    } else {
                        return "- -" + "℃";
                    }
                case 2:
                    if (Pulse != null && Pulse.size() > 0) {
                        ItemData item = Pulse.get(0);
                        if (TextUtils.isEmpty(item.SignValue) ||
                                TextUtils.isEmpty(item.getUnit(2))) {
                            return  "- -" + "次/分";
                        } else {
                            return  item.SignValue + item.getUnit(2);
                        }
                    } else {
                        return "- -" + "次/分";
                    }
                case 3:
                    if (Breathing != null && Breathing.size() > 0) {
                        ItemData item = Breathing.get(0);
                        if (TextUtils.isEmpty(item.SignValue) ||
                                TextUtils.isEmpty(item.getUnit(3))) {
                            return  "- -" + "次/分";
                        } else {
                            return  item.SignValue + item.getUnit(3);
                        }
                    } else {
                        return "- -" + "次/分";
                    }
                case 4:
                    if (Diastolic != null && Diastolic.size() > 0 && systolic != null && systolic.size() > 0) {
                        // Passing 4 sends both pressure units through getUnit's pulse branch,
                        // which turns 'G' into 'g'; all four parts must be non-empty or the
                        // placeholder is shown.
                        if (TextUtils.isEmpty(Diastolic.get(0).SignValue) ||
                                TextUtils.isEmpty(Diastolic.get(0).getUnit(4)) ||
                                TextUtils.isEmpty(systolic.get(0).SignValue) ||
                                TextUtils.isEmpty(systolic.get(0).getUnit(4))) {
                            return "- -" + "mmHg";
                        } else {
                            // Systolic comes first and only the diastolic unit is appended, e.g.
                            // systolic "120", diastolic "80", unit "mmHg" gives "120/80mmHg".
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(systolic.get(0).SignValue).append("/");
                            stringBuilder.append(Diastolic.get(0).SignValue);
                            stringBuilder.append(Diastolic.get(0).getUnit(4));
                            return stringBuilder.toString();
                        }
                    } else {
                        return "- -" + "mmHg";
                    }
                case 5:
                    if (Stool != null && Stool.size() > 0 && Urine != null && Urine.size() > 0) {
                        // The emptiness checks come before getValue(51), which would throw on an
                        // empty urine value.
                        if (TextUtils.isEmpty(Stool.get(0).SignValue) ||
                                TextUtils.isEmpty(Stool.get(0).getUnit(5)) ||
                                TextUtils.isEmpty(Urine.get(0).SignValue) ||
                                TextUtils.isEmpty(Urine.get(0).getUnit(5))) {
                            return "- -" + "L/" + "- -" + "次/天";
                        } else {
                            StringBuilder stringBuilder = new StringBuilder();
                            // Built as converted urine amount plus urine unit, a slash, then the
                            // stool count and unit; e.g. urine "1250" with unit "L" and stool "2"
                            // with unit "次/天" gives "1.3L/2次/天".
                            stringBuilder.append(Urine.get(0).getValue(51)).append(Urine.get(0).getUnit(5)).append("/");
                            stringBuilder.append(Stool.get(0).SignValue);
                            stringBuilder.append(Stool.get(0).getUnit(5));
                            return stringBuilder.toString();
                        }
                    } else {
                        return "- -" + "L/" + "- -" + "次/天";
                    }
            }
            return "- -";
        }
        /**
         * One reading of a sign; SignTime is private and is read only through the date and time
         * getters.
         */
        @SuppressWarnings("Duplicates")
        public class ItemData {
            public String VSId;
            public String SignValue;
            public String SignUnit;
            private String SignTime;
            String date;
            String time;

            /**
             * Rewrites SignUnit in place, so later reads of the field see the cleaned text; the
             * replacements give the same result on repeated calls. An empty or null unit is
             * returned unchanged.
             */
            public String getUnit(int signCode) {
                if (!TextUtils.isEmpty(SignUnit)) {
                    switch (signCode) {
                        case DIASTOLIC_SIGN_CODE:
                        case SYSTOLIC_SIGN_CODE:
                            SignUnit = SignUnit.replace("钟","");
                            break;
                        case PULSE_SIGN_CODE:
                            SignUnit = SignUnit.replace("G","g");
                            break;
                        case STOOL_SIGN_CODE:
                            SignUnit = SignUnit.replace("M","");
                            break;
                    }
                }

                return SignUnit;
            }

            /**
             * Code 51 parses SignValue as a float, moves the decimal point three places left and
             * rounds half up to one decimal, e.g. "1250" becomes 1.2500 and then "1.3". A null,
             * empty or non-numeric SignValue makes the parse throw.
             */
            public String getValue(int valueCode) {
                if(valueCode==51){
                    float f = Float.parseFloat(SignValue);
                    BigDecimal bd1 = new BigDecimal(String.valueOf(f)).movePointLeft(3);
                    bd1=bd1.setScale(1,BigDecimal.ROUND_HALF_UP);
                    return String.valueOf(bd1.floatValue());
                }
                else {
                    return SignValue;
                }
            }
            /**
             * Builds the value twice, so with code 51 the parse runs twice and throws on the same
             * input that getValue throws on.
             */
            public int getValueLength(int valueCode) {
                if(TextUtils.isEmpty( getValue(valueCode))){return 0;}
                return getValue(valueCode).length();
            }

            /**
             * Turns a 'T' separator into a space and returns "" for an empty SignTime.
             */
            public String getSignTime(){
                if(TextUtils.isEmpty(SignTime)){return "";}
                return SignTime.replace("T"," ");

            }
            public String getDate() {
                if (TextUtils.isEmpty(SignTime)){
                    return"- -/- -";

                }in:
                {
                    // The date field is just a working copy of SignTime, overwritten on each call.
                    date = SignTime;
                    // Needs at least 10 characters or substring throws; characters 5 to 9 are kept
                    // with '-' turned into '/'.
                    return date.substring(5, 10).replace("-","/");
                }
            }

            public String getTime() {
                if (TextUtils.isEmpty(SignTime)){
                    return"- -:- -";
                }in:
                {
                    time = SignTime;
                    // Characters 11 to 15 are kept, so a 'yyyy-MM-ddTHH:mm:ss' SignTime gives
                    // 'HH:mm'; a non-empty SignTime shorter than 16 characters makes substring
                    // throw.
                    return time.substring(11, 16);
                }
            }
        }
    }
}
