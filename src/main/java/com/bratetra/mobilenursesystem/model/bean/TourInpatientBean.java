/*
 * Holds a list of TourBean records, each with bed, room, patient, diagnosis, nurse and tour-time
 * strings, an Integer nurse level and two boolean flags. The list getter and every String getter
 * return an empty list or "" instead of null, so display code can read any record without null
 * checks. Setters return the object itself, so calls can be chained. TourBean is a non-static
 * inner class, so each record belongs to an enclosing TourInpatientBean. Nothing here parses or
 * validates the time strings; they are stored and returned as given.
 */
package com.bratetra.mobilenursesystem.model.bean;

import java.util.ArrayList;
import java.util.List;

public class TourInpatientBean {

    /**
     * Public and may be null; read it through getData to get the empty-list fallback.
     */
    public List<TourBean> data;

    public List<TourBean> getData() {
        // A null list yields a new empty ArrayList on each call that is not stored, so elements
        // added to it are lost; a non-null list is returned directly, so changes to it do change
        // the bean.
        if (data == null) {
            return new ArrayList<>();
        }
        return data;
    }

    /**
     * Stores the given list itself, null included, and returns this for chaining.
     */
    public TourInpatientBean setData(List<TourBean> data) {
        this.data = data;
        return this;
    }

    /**
     * Non-static inner class: constructing one needs an enclosing TourInpatientBean instance, and
     * each record keeps a reference to it.
     */
    public class TourBean {

        private String bedNum;
        private String bedName;

        private String nurseName;
        private String nextTourTime;
        /**
         * Boxed Integer whose getter has no null fallback, unlike the String fields, so callers
         * that unbox it must check for null first.
         */
        private Integer nurseLevel;

        private String roomNum;
        private String name;
        private String clinicDiagnosis;

        private String admittingDiagnosis;
        private String id;
        private String hosNum;

        private String nurseId;
        /**
         * tourTime and nextTourTime are kept as plain strings; nothing in this class compares or
         * formats them.
         */
        private String tourTime;
        /**
         * Primitive flags default to false when never set, so an absent value cannot be told apart
         * from false.
         */
        private boolean transfusionSmoothly;

        private String signs;
        private boolean sleeping;

        public String getBedName() {
            // Each String getter below follows this pattern: null becomes "", and any other value,
            // blank text included, is returned unchanged.
            if (bedName == null) {
                return "";
            }
            return bedName;
        }

        public TourBean setBedName(String bedName) {
            this.bedName = bedName;
            return this;
        }

        public String getBedNum() {
            if (bedNum == null) {
                return "";
            }
            return bedNum;
        }

        public TourBean setBedNum(String bedNum) {
            this.bedNum = bedNum;
            return this;
        }

        public String getNurseName() {
            if (nurseName == null) {
                return "";
            }
            return nurseName;
        }

        public TourBean setNurseName(String nurseName) {
            this.nurseName = nurseName;
            return this;
        }

        public String getNextTourTime() {
            if (nextTourTime == null) {
                return "";
            }
            return nextTourTime;
        }

        public TourBean setNextTourTime(String nextTourTime) {
            this.nextTourTime = nextTourTime;
            return this;
        }

        public Integer getNurseLevel() {
            return nurseLevel;
        }

        public TourBean setNurseLevel(Integer nurseLevel) {
            this.nurseLevel = nurseLevel;
            return this;
        }

        public String getRoomNum() {
            if (roomNum == null) {
                return "";
            }
            return roomNum;
        }

        public TourBean setRoomNum(String roomNum) {
            this.roomNum = roomNum;
            return this;
        }

        public String getName() {
            if (name == null) {
                return "";
            }
            return name;
        }

        public TourBean setName(String name) {
            this.name = name;
            return this;
        }

        public String getClinicDiagnosis() {
            if (clinicDiagnosis == null) {
                return "";
            }
            return clinicDiagnosis;
        }

        public TourBean setClinicDiagnosis(String clinicDiagnosis) {
            this.clinicDiagnosis = clinicDiagnosis;
            return this;
        }

        public String getAdmittingDiagnosis() {
            if (admittingDiagnosis == null) {
                return "";
            }
            return admittingDiagnosis;
        }

        public TourBean setAdmittingDiagnosis(String admittingDiagnosis) {
            this.admittingDiagnosis = admittingDiagnosis;
            return this;
        }

        public String getId() {
            if (id == null) {
                return "";
            }
            return id;
        }

        public TourBean setId(String id) {
            this.id = id;
            return this;
        }

        public String getHosNum() {
            if (hosNum == null) {
                return "";
            }
            return hosNum;
        }

        public TourBean setHosNum(String hosNum) {
            this.hosNum = hosNum;
            return this;
        }

        public String getNurseId() {
            if (nurseId == null) {
                return "";
            }
            return nurseId;
        }

        public TourBean setNurseId(String nurseId) {
            this.nurseId = nurseId;
            return this;
        }

        public String getTourTime() {
            if (tourTime == null) {
                return "";
            }
            return tourTime;
        }

        public TourBean setTourTime(String tourTime) {
            this.tourTime = tourTime;
            return this;
        }

        public boolean isTransfusionSmoothly() {
            return transfusionSmoothly;
        }

        public TourBean setTransfusionSmoothly(boolean transfusionSmoothly) {
            this.transfusionSmoothly = transfusionSmoothly;
            return this;
        }

        public String getSigns() {
            if (signs == null) {
                return "";
            }
            return signs;
        }

        public TourBean setSigns(String signs) {
            this.signs = signs;
            return this;
        }

        public boolean isSleeping() {
            return sleeping;
        }

        public TourBean setSleeping(boolean sleeping) {
            this.sleeping = sleeping;
            return this;
        }

    }

}
