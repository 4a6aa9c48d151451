/*
 * Holds each patient's vital-sign readings and turns the first reading of a sign into display
 * text. VitalSignItem.getValue, getDate and getTime all take the same sign code and read only
 * element 0 of the matching list or lists. When a list is null or empty, they return dash
 * placeholders instead. ItemData formats one reading: its unit, its value, and a date and time cut
 * out of SignTime. It is Parcelable, writing and reading six strings in a fixed order.
 */
package com.bratetra.mobilenursesystem.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

public class AllVitalSignBean {

    public List<VitalSignItem> Data;

    /**
     * One patient's record. Each list holds readings for one sign, but the methods here only ever
     * look at index 0.
     */
    public static class VitalSignItem {

        public String PatientId;
        //床位号
        public String BedNum;
        //住院号
        public String HosNum;
        public String PatientName;
        public String AreaName;
        public String RoomNum;
        public List<ItemData> Temperature;//体温
        public List<ItemData> Pulse;//脉搏
        public List<ItemData> Breathing;//呼吸
        //舒张压 Diastolic
        public List<ItemData> Diastolic;
        //收缩压 systolic
        public List<ItemData> systolic;
        public List<ItemData> Stool;//大便
        public List<ItemData> Urine;//尿便

        /**
         * 返回对应的每一项的值
         */
        public String getValue(int signType) {
            // Codes 1, 2 and 3 map to Temperature, Pulse and Breathing. Code 4 gives systolic over
            // Diastolic, code 5 gives Urine over Stool, and any other code returns "- -". A case
            // only returns a reading when both its value and its unit are non-empty; otherwise it
            // returns a placeholder carrying that sign's default unit.
            switch (signType) {
                case 1:
                    if (Temperature != null && Temperature.size() > 0) {
                        ItemData mTemperature = Temperature.get(0);
                        // Temperature uses getSignUnit, so its unit is shown unchanged. The other
                        // signs go through getUnit, which may edit the unit.
                        if (!TextUtils.isEmpty(mTemperature.SignValue) && !TextUtils.isEmpty(mTemperature.getSignUnit())) {
                            return mTemperature.SignValue + mTemperature.getSignUnit();
                        }
                    }
                    return "- -" + "℃";

                case 2:
                    if (Pulse != null && Pulse.size() > 0) {
                        ItemData mPulse = Pulse.get(0);
                        // getUnit(2) removes "钟" and stores the edited unit back into SignUnit.
                        if (!TextUtils.isEmpty(mPulse.SignValue) && !TextUtils.isEmpty(mPulse.getUnit(2))) {
                            return mPulse.SignValue + mPulse.getUnit(2);
                        }
                    }
                    return "- -" + "次/分";

                case 3:
                    if (Breathing != null && Breathing.size() > 0) {
                        ItemData mBreathing = Breathing.get(0);
                        if (!TextUtils.isEmpty(mBreathing.SignValue) && !TextUtils.isEmpty(mBreathing.getUnit(3))) {
                            return mBreathing.SignValue + mBreathing.getUnit(3);
                        }
                    }
                    return "- -" + "次/分";

                case 4:
                    // Both lists must be non-empty. If either one is missing, the pair shows as a
                    // placeholder even when the other list has data.
                    if (Diastolic != null && Diastolic.size() > 0 &&
                            systolic != null && systolic.size() > 0) {
                        if (!TextUtils.isEmpty(Diastolic.get(0).SignValue) && !TextUtils.isEmpty(Diastolic.get(0).getUnit(4)) && !TextUtils.isEmpty(systolic.get(0).SignValue) && !TextUtils.isEmpty(systolic.get(0).getUnit(4))) {
                            // Example: systolic "120", Diastolic "80" with unit "mmHG" gives
                            // "120/80mmHg", because getUnit(4) turns every "G" into "g". Only the
                            // diastolic unit is appended; the systolic unit is checked but not
                            // shown.
                            return systolic.get(0).SignValue
                                    + "/"
                                    + Diastolic.get(0).SignValue + Diastolic.get(0).getUnit(4);
                        }
                    }
                    return "- -" + "mmHg";
                case 5:
                    if (Stool != null && Stool.size() > 0 && Urine != null && Urine.size() > 0) {
                        if (!TextUtils.isEmpty(Stool.get(0).SignValue) && !TextUtils.isEmpty(Stool.get(0).getUnit(5)) && !TextUtils.isEmpty(Urine.get(0).SignValue) && !TextUtils.isEmpty(Urine.get(0).getUnit(5))) {
                            // Urine is printed first. Example: urine "500" with "ml" and stool "1"
                            // with "次/天" gives "500ml/1次/天". getUnit(5) returns the unit unchanged
                            // because its switch has no case 5.
                            return Urine.get(0).SignValue
                                    + Urine.get(0).getUnit(5)
                                    + "/"
                                    + Stool.get(0).SignValue + Stool.get(0).getUnit(5);
                        }
                    }
                    return "- -" + "ml/" + "- -" + "次/天";
                default:
                    return "- -";
            }
        }

        /**
         * 返回对应的每一项的日期
         */
        public String getDate(int signType) {
            // Pairs use systolic (code 4) or Urine (code 5) as the source of the date. The guards
            // match getValue, so a code whose lists are empty, or an unknown code, falls through
            // to the placeholder.
            switch (signType) {
                case 1:
                    if (Temperature != null && Temperature.size() > 0) {
                        return Temperature.get(0).getDate();
                    }
                    break;
                case 2:
                    if (Pulse != null && Pulse.size() > 0) {
                        return Pulse.get(0).getDate();
                    }
                    break;
                case 3:
                    if (Breathing != null && Breathing.size() > 0) {
                        return Breathing.get(0).getDate();
                    }
                    break;
                case 4:
                    if (Diastolic != null && Diastolic.size() > 0 &&
                            systolic != null && systolic.size() > 0) {
                        return systolic.get(0).getDate();
                    }
                    break;
                case 5:
                    if (Stool != null && Stool.size() > 0 && Urine != null && Urine.size() > 0) {
                        return Urine.get(0).getDate();
                    }
                    break;
            }
            return "- -/- -";
        }

        /**
         * Chooses the reading exactly as getDate does and returns ItemData.getTime, which is hours
         * and minutes.
         */
        public String getTime(int signType) {
            switch (signType) {
                case 1:
                    if (Temperature != null && Temperature.size() > 0) {
                        return Temperature.get(0).getTime();
                    }
                    break;
                case 2:
                    if (Pulse != null && Pulse.size() > 0) {
                        return Pulse.get(0).getTime();
                    }
                    break;
                case 3:
                    if (Breathing != null && Breathing.size() > 0) {
                        return Breathing.get(0).getTime();
                    }
                    break;
                case 4:
                    if (Diastolic != null && Diastolic.size() > 0 &&
                            systolic != null && systolic.size() > 0) {
                        return systolic.get(0).getTime();
                    }
                    break;
                case 5:
                    if (Stool != null && Stool.size() > 0 && Urine != null && Urine.size() > 0) {
                        return Urine.get(0).getTime();
                    }
                    break;
            }
            return "- -:- -";
        }

        /**
         * One reading. The fields date and time only keep the last full SignTime seen by getDate
         * and getTime, not the sliced text. Parcelable transfers both of them.
         */
        public static class ItemData implements Parcelable {
            public String VSId;
            public String SignValue;
            private String SignUnit;
            String SignTime;

            String date; // 08/08
            String time;// 12:11

            public String getValue(int signType) {
                // Code 51 parses the value, moves the decimal point three places left and rounds
                // half-up to one decimal. Example: "1250" becomes 1.2500, then 1.3, then "1.3". A
                // non-numeric SignValue makes Float.parseFloat throw NumberFormatException.
                if (signType == 51) {
                    BigDecimal b = new BigDecimal(String.valueOf(Float.parseFloat(SignValue))).movePointLeft(3);
                    float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();//四舍五入
                    return String.valueOf(f1);
                }
                return SignValue;
            }

            /**
             * Edits are written back into SignUnit, so getSignUnit later returns the edited text.
             * Repeating a call changes nothing further. A null or empty unit is returned as it is.
             */
            public String getUnit(int signType) {

                if (!TextUtils.isEmpty(SignUnit)) {
                    switch (signType) {
                        case 4://血压单位更换
                            SignUnit = SignUnit.replace("G", "g");
                            break;
                        case 2:
                        case 3:
                            SignUnit = SignUnit.replace("钟", "");
                            break;
                    }
                }
                return SignUnit;
            }

            public String getSignUnit() {
                return SignUnit;
            }

            public String getDate(){
                if(TextUtils.isEmpty(SignTime)){
                    return "- -/- -";
                }
                date = SignTime;
                // SignTime must have at least 10 characters in yyyy-MM-dd... form. Characters 5 to
                // 9 (MM-dd) become MM/dd.
                return date.substring(5, 10).replace("-","/");
            }

            public String getSignTime(){
                // Unlike getDate, this method has no empty check. It turns yyyy-MM-ddTHH:mm:ss
                // into yyyy/MM/dd HH:mm:ss.
                return SignTime.replace("-","/").replace("T"," ");
            }

            public String getTime(){
                if(TextUtils.isEmpty(SignTime)){
                    return "- -:- -";
                }
                time = SignTime;
                // Characters 11 to 15 give HH:mm, so SignTime needs at least 16 characters.
                return time.substring(11, 16);
            }

            public ItemData() {
            }

            // 内置Parcelable的生成器。
            public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
                public ItemData createFromParcel(Parcel source) {
                    ItemData item = new ItemData();
                    item.VSId = source.readString();
                    item.SignValue = source.readString();
                    item.SignUnit = source.readString();
                    item.SignTime = source.readString();
                    item.date = source.readString();
                    item.time = source.readString();
                    return item;
                }

                public ItemData[] newArray(int size) {
                    return new ItemData[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(VSId);
                dest.writeString(SignValue);
                dest.writeString(SignUnit);
                dest.writeString(SignTime);
                dest.writeString(date);
                dest.writeString(time);
            }

            /**
             * Adds the raw SignUnit length to the displayed value's length. Example: value "36.5"
             * with unit "℃" gives 4 + 1 = 5.
             */
            public int getValueAndUnitLength(int signType) {
                if (TextUtils.isEmpty(SignUnit)) {
                    return getValueLength(signType);
                }
                return getValueLength(signType) + SignUnit.length();
            }

            public int getValueLength(int signType) {
                // getValue runs twice here, so for code 51 the parse and rounding happen both
                // times.
                if (TextUtils.isEmpty(getValue(signType))) {
                    return 0;
                }
                return getValue(signType).length();
            }
        }
    }
}
