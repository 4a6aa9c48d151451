/*
 * Groups single vital-sign readings into rows: Data lists ItemData, each ItemData holds a list of
 * PositionData, and each PositionData has one sign id, value, unit and time. The time getters
 * slice the raw string at fixed offsets that match a yyyy-MM-ddTHH:mm:ss layout.
 */
package com.bratetra.mobilenursesystem.model.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RegroupVitalSignBean {

    public List<ItemData> Data ;
    public class PositionData{
        public PositionData(String VSId, String signValue, String signUnit, String signTime) {
            this.VSId = VSId;
            SignValue = signValue;
            SignUnit = signUnit;
            SignTime = signTime;
        }

        public String VSId = "";
        public String SignValue = "";
        public String SignUnit = "";
        private String SignTime = "";

        public String getValue() {
            return SignValue ;
        }

        public String getSignTime() {
            if (TextUtils.isEmpty(SignTime))
                return "";
            // Swaps every 'T' for a space so the result reads as date and time; null or empty
            // becomes "".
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
            // Characters 5 to 9 hold the month and day, and '-' becomes '/', giving MM/dd. A
            // non-empty time under 10 characters long throws.
            return date.substring(5, 10).replace("-", "/");
        }

        String time = "";

        public String getTime() {
            if (TextUtils.isEmpty(SignTime))
                return "- -:- -";
            time = SignTime;
            // Returns the HH:mm:ss portion at characters 11 to 18. A non-empty time under 19
            // characters long throws StringIndexOutOfBoundsException.
            return time.substring(11, 19);
        }
    }

    public class ItemData {
        /**
         * Initialised empty, so iterating it never hits null unless it is reassigned.
         */
        public List<PositionData> item = new ArrayList<>();
    }

}
