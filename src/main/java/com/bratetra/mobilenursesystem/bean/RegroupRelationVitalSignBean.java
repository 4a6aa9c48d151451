/*
 * Groups paired readings by position. Each PositionData carries two sets of VSId, SignValue and
 * SignUnit, the second marked with _1, and both share one SignTime. An ItemData holds an ordered
 * list of positions. All string fields start as "", but the constructor can overwrite them with
 * null.
 */
package com.bratetra.mobilenursesystem.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RegroupRelationVitalSignBean {
    public List<ItemData> Data;

    public class ItemData {
        public List<PositionData> item = new ArrayList<>();

    }

    public class PositionData {

        public String VSId = "";
        public String SignValue = "";
        public String SignUnit = "";
        public String VSId_1 = "";
        public String SignValue_1 = "";
        public String SignUnit_1 = "";
        private String SignTime = "";

        String date = "";
        String time = "";

        /**
         * Stores the arguments exactly as passed, so a null argument replaces the "" default.
         */
        public PositionData(String VSId, String SignValue, String SignUnit, String VSId_1, String SignValue_1, String SignUnit_1, String SignTime) {
            this.VSId = VSId;
            this.SignValue = SignValue;
            this.SignUnit = SignUnit;

            this.VSId_1 = VSId_1;
            this.SignValue_1 = SignValue_1;
            this.SignUnit_1 = SignUnit_1;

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
            return SignTime.replace("T", " ");
        }

        public String getTime() {
            if (TextUtils.isEmpty(SignTime)) {
                return "- -:- -";
            }
            time = SignTime;
            // Characters 11 to 18 give HH:mm:ss, whereas AllVitalSignBean gives HH:mm. SignTime
            // needs at least 19 characters.
            return time.substring(11, 19);
        }

        /**
         * Returns only the first value; SignValue_1 is read straight from its field.
         */
        public String getValue() {

            return SignValue;
        }

        public void setSignTime(String signTime){
            SignTime = signTime;
        }

    }
}
