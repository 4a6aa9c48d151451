/*
 * Holds a flat list of paired vital-sign readings. Each PositionData keeps two sign id, value and
 * unit triples under one shared time. The time is exposed three ways: as display text with 'T'
 * replaced by a space, as sliced MM/dd and HH:mm:ss strings, and as epoch milliseconds parsed from
 * that display text.
 */
package com.bratetra.mobilenursesystem.model.bean;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RelationVitalSignBean {

    public List<PositionData> Data;
    public class PositionData{
        public PositionData(String VSId, String signValue, String signUnit, String VSId_1, String signValue_1, String signUnit_1, String signTime) {
            this.VSId = VSId;
            SignValue = signValue;
            SignUnit = signUnit;
            this.VSId_1 = VSId_1;
            SignValue_1 = signValue_1;
            SignUnit_1 = signUnit_1;
            SignTime = signTime;
        }
        
        /**
         * Parses the output of getSignTime, not the raw field, so the 'T' is already a space when
         * yyyy-MM-dd HH:mm:ss is applied. An empty SignTime gives "", the parse throws
         * ParseException, the stack trace is printed and 0 is returned. The result is in the
         * device's default time zone.
         */
        public long getSignTimeMs(){
            long time = 0;
            try {
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                
                Date date = formatter.parse(getSignTime());
                time =date.getTime();
                
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return time;
        }

        public String VSId = "";
        public String SignValue = "0";
        public String SignUnit = "";

        public String VSId_1 = "";
        public String SignValue_1 = "0";
        public String SignUnit_1 = "";
        private String SignTime = "";

        public String getValue() {
            return SignValue;
        }

        /**
         * A null or empty time gives "", which getSignTimeMs then cannot parse.
         */
        public String getSignTime() {
            if (TextUtils.isEmpty(SignTime))
                return "";
            return SignTime.replace("T", " ");
        }

        public void setSignTime(String signTime) {
            SignTime = signTime;
        }

        String date = "";

        public String getDate() {
            if (TextUtils.isEmpty(SignTime))
                return "- -/- -";
            date = SignTime;
            // Returns characters 5 to 9, month and day, with '-' changed to '/', giving MM/dd. A
            // non-empty time shorter than 10 characters throws StringIndexOutOfBoundsException.
            return date.substring(5, 10).replace("-", "/");
        }

        String time = "";

        public String getTime() {
            if (TextUtils.isEmpty(SignTime))
                return "- -:- -";
            time = SignTime;
            // Returns characters 11 to 18, HH:mm:ss. Unlike getSignTimeMs, it does not catch
            // anything: a short time throws.
            return time.substring(11, 19);
        }
    }
}
