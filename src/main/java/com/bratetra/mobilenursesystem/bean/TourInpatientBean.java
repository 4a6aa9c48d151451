/*
 * Holds the list of ward-round records, one per inpatient, with patient details, infusion and
 * sleeping flags, and the nurse, time and signs of the round. The String getters turn a null field
 * into an empty string so that display code never gets null from them, while the public fields
 * stay reachable directly and can still be null.
 */
package com.bratetra.mobilenursesystem.bean;

import java.util.List;

public class TourInpatientBean {
    public List<TourBean> Data;

    public class TourBean {

        public String HosNum;
        /**
         * Primitive booleans, so a record without these values reads as false.
         */
        public boolean Infusion;
        public boolean Sleeping;
        public String Signs;
        public String TourId;
        public String NurseId;
        /**
         * Boxed Integer with no getter, so a missing level stays null and callers must check it
         * before unboxing.
         */
        public Integer NurseLevel;
        public String TourTime;
        public String Name;
        public String Target;
        public String Diagnosis;
        public String BedNum;

        /**
         * Each getter below returns "" for a null field and otherwise the field unchanged.
         */
        public String getTourId() {
            if (TourId == null)
                return "";
            return TourId;
        }

        public String getTourTime() {
            if (TourTime == null)
                return "";
            return TourTime;
        }

        public String getName() {
            if (Name == null)
                return "";
            return Name;
        }

        public String getHosNum() {
            if (HosNum == null)
                return "";
            return HosNum;
        }

        public String getBedNum() {
            if (BedNum == null)
                return "";
            return BedNum;
        }

        public String getSigns() {
            if (Signs == null)
                return "";
            return Signs;
        }

        public String getNurseId() {
            if (NurseId == null)
                return "";
            return NurseId;
        }

        public String getTarget() {
            if (Target == null)
                return "";
            return Target;
        }

        public String getDiagnosis() {
            if (Diagnosis == null)
                return "";
            return Diagnosis;
        }

    }
}
