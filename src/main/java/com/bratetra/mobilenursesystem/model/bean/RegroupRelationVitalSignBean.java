/*
 * Groups paired vital-sign readings into rows. Data is a list of ItemData, each ItemData holds a
 * list of PositionData, and each PositionData pairs two sign id, value and unit triples under one
 * shared sign time. The date and time getters cut the raw time string at fixed character
 * positions, which fit a yyyy-MM-ddTHH:mm:ss layout.
 */
package com.bratetra.mobilenursesystem.model.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RegroupRelationVitalSignBean {

    /**
     * May be null; the code shown never initialises it.
     */
    public List<ItemData> Data;

    public class PositionData{
        public PositionData(String VSId, String signValue, String signUnit, String VSId_1, String signValue_1, String signUnit_1,String signTime) {
            this.VSId = VSId;
            SignValue = signValue;
            SignUnit = signUnit;
            this.VSId_1 = VSId_1;
            SignValue_1 = signValue_1;
            SignUnit_1 = signUnit_1;
            SignTime = signTime;
        }

        /**
         * These "" initialisers run before the constructor body, so the constructor arguments
         * always replace them, and those arguments may be null.
         */
        public String VSId = "";
        public String SignValue = "";
        public String SignUnit = "";

        public String VSId_1 = "";
        public String SignValue_1 = "";
        public String SignUnit_1 = "";
        private String SignTime = "";

        public String getValue() {
            return SignValue;
        }

        public String getSignTime() {
            // An empty or null time returns "" rather than null.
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
            // Takes characters 5 to 9, the month and day in a yyyy-MM-ddTHH:mm:ss layout, and
            // swaps '-' for '/', giving MM/dd. A non-empty value shorter than 10 characters throws
            // StringIndexOutOfBoundsException.
            return date.substring(5, 10).replace("-", "/");
        }

        String time = "";

        public String getTime() {
            if (TextUtils.isEmpty(SignTime))
                return "- -:- -";
            time = SignTime;
            // Characters 11 to 18 give HH:mm:ss. A non-empty value shorter than 19 characters
            // throws StringIndexOutOfBoundsException.
            return time.substring(11, 19);
        }
    }

    public class ItemData {
        /**
         * Starts as an empty list, so it is never null unless it is reassigned.
         */
        public List<PositionData> item = new ArrayList<>();
    }
}
