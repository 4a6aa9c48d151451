/*
 * Holds a list of bedside-card patient records in Data, each with patient, care and staff fields.
 * The string getters return "" instead of null, so callers can place them directly into text. Sex
 * is a boolean shown as a single character.
 */
package com.bratetra.mobilenursesystem.model.bean;

import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.util.List;

public class BedsideCardBean extends BaseBean {

    /**
     * The public list is separate from the private data field below.
     */
    public List<BedsideCar> Data;

    private PatientItem data;

    /**
     * Returns the private data field, not the Data list; nothing in this class assigns data.
     */
    public PatientItem getData() {
        return data;
    }

    public class BedsideCar {

        public String PatientId;//序列号
        public String BedNum;//床位号
        public String HosNum;//住院号
        public String Name;//姓名
        /**
         * A boolean, so only two values are possible; getSex maps it to text.
         */
        public boolean Sex;//性别
        public int Age;//年龄
        public String InDate;//入院日期
        public String Diagnosis;//诊断
        public String AllergyHis;//过敏史
        public String NurseLevel;//护理级别    护理等级
        public String NurseName;//责任护士
        public String DoctorName;//责任医生
        public String PImg;//患者头像

        public String getPatientId() {
            // Every string getter follows this rule: a null field gives "", and an empty string is
            // returned as it is.
            if (PatientId == null) {
                return "";
            }
            return PatientId;
        }

        public String getBedNum() {
            if (BedNum == null) {
                return "";
            }
            return BedNum;
        }

        public String getHosNum() {
            if (HosNum == null) {
                return "";
            }
            return HosNum;
        }

        public String getName() {
            if (Name == null) {
                return "";
            }
            return Name;
        }

        public String getSex() {
            // true gives "男" and false gives "女"; there is no third result.
            if (Sex) {
                return "男";
            } else {
                return "女";
            }
        }

        /**
         * An int field, so an unset age reads as 0.
         */
        public int getAge() {
            return Age;
        }

        public String getInDate() {
            if (InDate == null) {
                return "";
            }
            return InDate;
        }

        public String getDiagnosis() {
            if (Diagnosis == null) {
                return "";
            }
            return Diagnosis;
        }

        public String getAllergyHis() {
            if (AllergyHis == null) {
                return "";
            }
            return AllergyHis;
        }

        public String getNurseLevel() {
            if (NurseLevel == null) {
                return "";
            }
            return NurseLevel;
        }

        public String getNurseName() {
            if (NurseName == null) {
                return "";
            }
            return NurseName;
        }

        public String getDoctorName() {
            if (DoctorName == null) {
                return "";
            }
            return DoctorName;
        }
    }
}
