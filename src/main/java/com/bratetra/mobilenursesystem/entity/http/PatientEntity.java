/*
 * Holds one patient's record inside PatientData, read only through getters; nothing here sets the
 * fields, so each stays at its default (0, false or null) until assigned from outside the class.
 */
package com.bratetra.mobilenursesystem.entity.http;

import com.bratetra.mobilenursesystem.entity.system.BaseBean;

/**
 * 获取单个病人返回信息
 */
public class PatientEntity extends BaseBean {

    PatientData Data;

    public PatientData getData() {
        return Data;
    }

    /**
     * Non-static inner class, so a PatientData instance always belongs to an enclosing
     * PatientEntity.
     */
    public class PatientData {
        int Age;
        String AreaId;
        int BedNum;
        String CardID;
        String DeptID;
        String FilterNo;
        int HosNum;
        String Id;
        String InDate;
        String Name;
        String Output;
        int RoomNum;
        /**
         * Sex is stored as a boolean here and read by isSex(), while PatientItem keeps sex as a
         * string.
         */
        boolean Sex;
        /**
         * Lowercase ifPush is read by isIfPush().
         */
        boolean ifPush;

        public int getAge() {
            return Age;
        }

        public String getAreaId() {
            return AreaId;
        }

        public int getBedNum() {
            return BedNum;
        }

        public String getCardID() {
            return CardID;
        }

        public String getDeptID() {
            return DeptID;
        }

        public String getFilterNo() {
            return FilterNo;
        }

        public int getHosNum() {
            return HosNum;
        }

        public String getId() {
            return Id;
        }

        public String getInDate() {
            return InDate;
        }

        public String getName() {
            return Name;
        }

        public String getOutput() {
            return Output;
        }

        public int getRoomNum() {
            return RoomNum;
        }

        public boolean isIfPush() {
            return ifPush;
        }

        public boolean isSex() {
            return Sex;
        }
    }
}
