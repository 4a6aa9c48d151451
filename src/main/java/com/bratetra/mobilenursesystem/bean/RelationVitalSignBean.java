/*
 * Holds a list of entries that each pair two vital-sign readings (id, value and unit) with one
 * shared SignTime, and turns that timestamp into display text or epoch milliseconds. getSignTime
 * swaps the 'T' separator for a space and getSignTimeMs parses that result, while getDate and
 * getTime cut fixed character ranges from the raw SignTime and fall back to dash placeholders when
 * it is empty.
 */
package com.bratetra.mobilenursesystem.bean;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RelationVitalSignBean {
    public List<PositionData> Data;
    public class PositionData{
        /**
         * The sign_1 arguments fill the first reading and the sign_2 arguments the second; nothing
         * is checked, so null arguments replace the field defaults.
         */
        public PositionData(String sign_1, String value_1,String unit_1,String sign_2, String value_2,String unit_2,String signTime) {
            VSId = sign_1;
            SignValue =value_1;
            SignUnit =unit_1;
            VSId_1 =sign_2;
            SignValue_1 =value_2;
            SignUnit_1 = unit_2;
            SignTime = signTime;
        }
        public String VSId ="";
        public String SignValue ="0";
        public String SignUnit = "";
        public String VSId_1 = "";
        public String SignValue_1 ="0";
        public String SignUnit_1 = "";

        private String SignTime ="";
        public void setSignTime(String signTime){
            this.SignTime=signTime;
        }
        public String getValue(){
           return SignValue;
        }
        public String getSignTime(){
            if(TextUtils.isEmpty(SignTime)){return "";}
            return SignTime.replace("T"," ");

        }
        /**
         * An empty SignTime, or text that does not match the pattern, makes parse throw, so the
         * method prints the stack trace and returns 0.
         */
        public long getSignTimeMs(){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = 0;
            try {
                time = sdf.parse(getSignTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return time;
        }
        String date = "";
        public String getDate() {
            if (TextUtils.isEmpty(SignTime)){
                return"- -/- -";

            }in:
            {
                // A non-empty SignTime shorter than 10 characters makes substring throw;
                // month and day are kept, dropping a leading zero on the month, with '-' turned into '/'.
                date = SignTime;
                return date.substring(date.charAt(5) == '0' ? 6 : 5, 10).replace("-","/");
            }
        }
        String time = "";
        public String getTime() {
            if (TextUtils.isEmpty(SignTime)){
                return"- -:- -";
            }in:
            {
                time = SignTime;
                // Characters 11 to 18 are kept, so a 'yyyy-MM-ddTHH:mm:ss' SignTime yields
                // 'HH:mm:ss'; a non-empty SignTime shorter than 19 characters makes substring
                // throw.
                return time.substring(11, 19);
            }
        }
    }
}
