/*
 * Holds one patient's detail record in Data. PatientData formats money as text and cuts the
 * admission date down to its date part. getData returns a separate private field that no code in
 * this class assigns.
 */
package com.bratetra.mobilenursesystem.model.bean;

import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

public class PatientInfoBean extends BaseBean {

    public PatientData Data;

    private PatientItem data;

    public PatientItem getData() {
        return data;
    }

    public class PatientData {
        public String PatientId;
        public String Address;
        public int Age;
        public String BedNum;
        public String BloodType;
        double Cost;
        public double Height;
        public String HosNum;
        public String ImageUrl;
        String InDate;
        public String InsuraceType;
        public String Name;
        public int OrderNum;
        public int LongOrTemp = -1;
        double Pay;
        public String PlaceOfOrigin;
        public String RoomNum;
        public boolean Sex;
        public boolean isCheck;
        public double Weight;
        public String imagePath;

        public String DoctorName;//医生
        public String NurseName;//护士

        public String getCost() {
            // String.valueOf(double) always shows a decimal point: 100 gives "100.0" and 12.5
            // gives "12.5".
            return String.valueOf(Cost);
        }

        public String getBalance() {
            // Pay minus Cost with two decimals. Example: Pay 100, Cost 37.5 gives "62.50". The
            // decimal separator follows the default locale.
            return String.format("%.2f",Pay-Cost);
        }

        public String getInDate() {
            // InDate must be non-null and at least 10 characters; the first 10 give yyyy-MM-dd.
            return InDate.substring(0, 10);
        }

        public String getPay() {
            return String.valueOf(Pay);
        }

        public String getSex() {
            // true gives "男" and false gives "女".
            if (Sex) {
                return "男";
            } else {
                return "女";
            }
        }
    }
}
