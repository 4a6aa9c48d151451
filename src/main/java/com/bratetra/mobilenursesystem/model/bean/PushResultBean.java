/*
 * Models one pushed message. MessageType is an integer code to compare with the Type_ constants,
 * and Message carries patient, order, nurse and bed details plus a plan time. Message.getTime
 * turns that plan time into epoch milliseconds by first swapping its 'T' for a space and then
 * parsing the result.
 */
package com.bratetra.mobilenursesystem.model.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PushResultBean {

    public Message Message;
    public static final int  Type_patient = 0;//病人消息
    public static final int  Type_Order = 1;//医嘱更新
    public static final int  Type_Time = 2;//执行时间
    public static final int  Type_app = 3;//升级
    public static final int  Type_Tour = 5;//巡视
    public static final int  Type_Six = 6;//体征
    /**
     * A boxed Integer, so it may be null. Comparing it with == against an int constant unboxes it
     * and throws NullPointerException when it is null.
     */
    public Integer MessageType;
    public Integer version;
    public String url;

    /**
     * An inner, non-static class, so each instance needs an enclosing PushResultBean.
     */
    public class Message implements Serializable {
        public String OrderId;
        public String PatientId;
        public String HosNum;
        public String PatientName;
        private String PlanTime;
        public String NurseId;
        public String NurseName;
        public String BedNum;
        public String Name;
        public String bedName;
        public boolean isCheck;
        /**
         * Starts at -1 rather than 0, so an unset value can be told apart from a real 0.
         */
        public int LongOrTemp= -1;
        public String getBedName() {
            return bedName == null ? "" : bedName;
        }

        public Message setBedName(String bedName) {
            this.bedName = bedName;
            return this;
        }

        public String getPlanTime() {
            // Replaces every 'T' with a space, so a value laid out as yyyy-MM-ddTHH:mm:ss becomes
            // yyyy-MM-dd HH:mm:ss, the pattern getTime parses. It throws NullPointerException when
            // PlanTime is null.
            return PlanTime.replace("T"," ");
        }

        /**
         * Parses the plan time in the device's default time zone. On a ParseException the stack
         * trace is printed and 0 is returned, so a result of 0 means the plan time could not be
         * parsed, for example when it has no seconds.
         */
        public long getTime(){
            long time = 0;
            try {
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

                Date date = formatter.parse(getPlanTime());
                 time =date.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return time;
        }
    }
}
