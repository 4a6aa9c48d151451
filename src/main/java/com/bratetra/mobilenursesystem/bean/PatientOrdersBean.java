/*
 * Holds a patient's identifying fields plus several lists of Orders. Each Orders turns its time
 * strings, which use a 'T' separator, into display text by swapping 'T' for a space. Most getters
 * return "" for an empty time. getCreateOrderDate instead returns a fixed literal timestamp. Where
 * a try block catches an exception, the stack trace is printed and the raw field is returned.
 */
package com.bratetra.mobilenursesystem.bean;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PatientOrdersBean {

    public String PatientName;
    public String BedNum;
    public String HosNum;
    public String PatientId;
    public List<Orders> executeOrder;
    public List<Orders> Order;
    /**
     * planOrder and surplusOrder are private, and nothing in this class reads or writes them.
     */
    private List<Orders> planOrder;
    private List<Orders> surplusOrder;
    public String AreaName;
    public String RoomNum;
    public Orders Data;

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" into epoch milliseconds in the default time zone. A new
     * SimpleDateFormat is created on each call. Text that does not match throws ParseException,
     * which is printed, and the method then returns 0.
     */
    public long getTime(String time) {
        long timemily = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = df.parse(time);
            timemily = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timemily;
    }

    /**
     * Returns the Order list itself, neither copied nor reordered; a null list stays null.
     */
    public List<Orders> reorderOrder() {
        if (Order == null) {
            return null;
        }
        return Order;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing PatientOrdersBean.
     */
    public class Orders {
        public String OrderId;
        public int LongOrTemp;
        //护嘱类型
        public String OrderType;
        //     医嘱号
        public String OrderNo;
        public String Remark;
        //住院号
        public String HosNum;
        public String CreateOrderTime;
        public String StartTime;
        public String EndTime;
        public String DoctorName;
        //医嘱内容
        public String Content;
        public int ReasonNo;//滞嘱原因编号
        public String ItemId;
        public int ExecuteNum;
        public int NurseLevel;
        public String OnceAmount;//单次剂量
        public String TotalAmount;//总量
        public String Dosage;//用法
        public String ExecuteTime;//执行时间
        public String PlanTime;//制定时间
        public String SetPlanNurseId;//制定人
        public String NurID;//执行人
        public boolean IfPlan;//是否已生成制定单
        public String PrintTime;//最近打印时间
        public boolean IfExecute;//是否执行
        public String Specification;//规格
        public int ExeRate;
        public boolean IfPrint;

        public String getCreateOrderDate() {
            try {
                if (!TextUtils.isEmpty(CreateOrderTime)) {
                    // "yyyy-MM-ddTHH:mm:ss" becomes the first 16 characters, "yyyy-MM-dd HH:mm". A
                    // string shorter than 16 characters makes substring throw; that exception is
                    // caught, printed and the raw CreateOrderTime is returned.
                    return CreateOrderTime.replace("T", " ").substring(0, 16);
                } else {
                    return "2017-08-10 15:38";
                }
            }catch (Exception e){
                e.printStackTrace();

            }
            return CreateOrderTime;
        }

        /**
         * 开嘱时间
         */
        public String getCreateOrderTime(){
            // Characters 11 to 15 of the result give HH:mm. This needs getCreateOrderDate to
            // return at least 16 characters, and nothing here catches an exception.
            return getCreateOrderDate().substring(11,16);
        }

        public String getEndTime() {
            if (!TextUtils.isEmpty(EndTime)) {
                // Only the separator is swapped; the seconds are kept.
                return EndTime.replace("T", " ");
            }
            return "";
        }

        public String getExecuteTime() {
            try {
                if (!TextUtils.isEmpty(ExecuteTime)) {
                    // A null or empty value gives ""; otherwise 'T' becomes a space.
                    return ExecuteTime.replace("T", " ");
                }
                return "";
            }catch (Exception e){
                e.printStackTrace();

            }
            return ExecuteTime;
        }

        public String getPlanTime() {
            try {
                if (!TextUtils.isEmpty(PlanTime)) {
                    return PlanTime.replace("T", " ");
                }
                return "";
            }catch (Exception e){
                e.printStackTrace();

            }
            return PlanTime;
        }

        public String getPrintTime() {
            try {
                if (!TextUtils.isEmpty(PrintTime)) {
                    return PrintTime.replace("T", " ");
                }
                return "";
            }catch (Exception e){
                e.printStackTrace();
            }
            return PrintTime;
        }

        public String getStartTime() {
            if (!TextUtils.isEmpty(StartTime)) {
                return StartTime.replace("T", " ");
            }
            return "";
        }

        /**
         * Nested inside Orders, and no field in this document has this type.
         */
        public class OrdersItem {
            public String Content;
            public String CreateTime;
            public String OrderId;
            public String ItemId;
            public String OnceAmount;//单次剂量
            public String TotalAmount;//总量
            public String Dosage;//用法
            public String Target;//目的
            public String Specification;//规格
            public int ExeRate;
            public String Remark;
            public String ifPush;
        }
    }

}
