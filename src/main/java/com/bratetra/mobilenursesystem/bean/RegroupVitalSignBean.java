/*
 * Groups single readings by position. ItemData holds a list of PositionData, and each PositionData
 * holds one VSId, SignValue, SignUnit and SignTime, with date and time text derived from SignTime.
 * All string fields start as "".
 */
package com.bratetra.mobilenursesystem.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RegroupVitalSignBean {
    public List<ItemData> Data;

    public class ItemData {
        public List<PositionData> item = new ArrayList<>();

    }

    public class PositionData {

        public String VSId = "";
        public String SignValue = "";
        public String SignUnit = "";
        private String SignTime = "";

        String date = "";
        String time = "";

        /**
         * Stores the arguments exactly as passed, so a null argument replaces the "" default.
         */
        public PositionData(String VSId, String SignValue, String SignUnit, String SignTime) {
            this.VSId = VSId;
            this.SignValue = SignValue;
            this.SignUnit = SignUnit;
            this.SignTime = SignTime;
        }


        public String getDate() {
            if (TextUtils.isEmpty(SignTime)) {
                return "- -/- -";
            }
            date = SignTime;
            // Characters 5 to 9 (MM-dd) become MM/dd, so SignTime needs at least 10 characters.
            return date.substring(5, 10).replace("-", "/");
        }

        public String getSignTime() {
            if (TextUtils.isEmpty(SignTime)) {
                return "";
            }
            // Returns "" for an empty time; otherwise 'T' becomes a space.
            return SignTime.replace("T", " ");
        }

        public String getTime() {
            if (TextUtils.isEmpty(SignTime)) {
                return "- -:- -";
            }
            time = SignTime;
            // Characters 11 to 18 give HH:mm:ss, so SignTime needs at least 19 characters.
            return time.substring(11, 19);
        }

        public String getValue() {

            return SignValue;
        }

        public void setSignTime(String signTime){
            SignTime = signTime;
        }

    }
}
