/*
 * Models one patient row: ids, ward placement, demographics, order counts and order types. equals
 * and hashCode go through HosNum, so items with the same hospital number count as one in sets and
 * in contains checks. setOrders_List() stores the result of getOrdersList(), which sorts
 * orderTypes in place by each OrderType's getNearlyDateTime() through getTime().
 */
package com.bratetra.mobilenursesystem.entity.show;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PatientItem {
    String BedNum;
    String FilterType;
    String HosNum;
    public String ImageUrl;
    public String PatientID;
    /**
     * Public Sex is separate from the package field sex below; getSex, setSex and isFemale use
     * only the lowercase one.
     */
    public String Sex;
    public String imagePath;
    public String Dept;
    public String DeptTel;
    public String InDate;
    public String AllergyHis;
    public int LongOrders;
    public int TempOrders;
    public List<OrderType> orderTypes;
    public List<OrderType> Orders_List;
    public int Age;
    int nurseLevel;
    String Name;
    String PatientId;

    String RoomNum;
    String sex;

    public PatientItem() {
    }

    public PatientItem(String hosNum) {
        HosNum = hosNum;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public boolean isFemale() {
        // Only the exact string "0" counts; null or any other value returns false.
        if (TextUtils.equals("0", sex)) {
            return true;
        }
        return false;
    }

    public String getFilterType() {
        return FilterType;
    }

    public String getRoomNum() {
        return RoomNum;
    }

    public String getName() {
        if (Name == null) {
            return "";
        }
        return Name;
    }

    public int getAge() {
        return Age;
    }

    public String getBedNum() {
        return BedNum;
    }

    public String getFullPath() {
        return "file:///" + imagePath;
    }

    public String getHosNum() {
        return HosNum;
    }

    public int getNurseLevel() {
        return nurseLevel;
    }

    public String getPatientId() {
        return PatientId;
    }


    public List<OrderType> getOrders_List() {
        return Orders_List;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (obj instanceof PatientItem) {
                PatientItem patient = (PatientItem) obj;
                // If this HosNum is null, the NullPointerException is caught and identity
                // comparison decides; a null HosNum on the other item just gives false.
                return this.HosNum.equals(patient.HosNum);
            }
        } catch (Exception e) {
            return super.equals(obj);
        }
        return super.equals(obj);
    }

    public void setPatientId(String patientId) {
        PatientId = patientId;
    }

    public void setOrders_List() {
        // Stores the same list object that was sorted, so Orders_List and orderTypes then share
        // one list.
        Orders_List = getOrdersList();
    }

    public void setAge(int age) {
        Age = age;
    }

    public class OrderType {
        public int OrderCount;
        public String OrderType;
        String MaxDate;

        public static final int ORDER_TYPE_PER_OS = 1;
        public static final int ORDER_TYPE_INTRAVENOUS_DRIP = 2;
        public static final int ORDER_TYPE_NURSING = 3;
        public static final int ORDER_TYPE_CHECK_UP = 4;
        public static final int ORDER_TYPE_EXTERNAL_USE = 5;

        public String getNearlyDateTime() {
            try {
                if (!TextUtils.isEmpty(MaxDate)) {
                    // Turns "dateTtime" into "date time" so PatientItem.getTime() can read it with
                    // its "yyyy-MM-dd HH:mm:ss" pattern.
                    return MaxDate.replace("T", " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return MaxDate;
        }

        public int getOrderType() {
            // Stays 0 when OrderType is null or not a number, a value that none of the constants
            // above matches.
            int type = 0;
            try {
                type = Integer.parseInt(OrderType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return type;
        }

    }


    // Sorts the order types newest first by their latest date.
    public List<OrderType> getOrdersList() {
        // Throws NullPointerException when orderTypes is null; dates that fail to parse count as 0
        // and so sort after any later time.
        Collections.sort(orderTypes, new Comparator<OrderType>() {
            @Override
            public int compare(OrderType o1, OrderType o2) {
                long t1 = getTime(o1.getNearlyDateTime());
                long t2 = getTime(o2.getNearlyDateTime());
                if (t2 > t1) {
                    return 1;
                } else if (t2 == t1) {
                    return 0;
                } else return -1;
            }
        });

        return orderTypes;
    }

    public long getTime(String date) {
        long time = 0;
        if (date == null) {
            return time;
        }
        // parse reads from the start and ignores trailing text, so a fractional-seconds tail does
        // not make it fail.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public int hashCode() {
        // Matches equals: items with equal HosNum share a hash, and a null HosNum falls back to
        // the identity hash.
        return HosNum == null ? super.hashCode() : HosNum.hashCode();
    }
}
