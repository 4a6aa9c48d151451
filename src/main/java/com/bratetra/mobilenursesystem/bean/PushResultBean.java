/*
 * Models a pushed message: MessageType is an int to compare against the Type_ constants, and
 * Message carries order, patient and nurse details. Message.getTime turns the planned time into
 * epoch milliseconds.
 */
package com.bratetra.mobilenursesystem.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PushResultBean {

    /**
     * The constants take the values 0, 1, 2, 3 and 5; none of them is 4.
     */
    public static final int Type_app = 3;
    public static final int Type_patient = 0;
    public static final int Type_Order = 1;
    public static final int Type_Time = 2;
    public static final int Type_Tour = 5;

    public int MessageType;

    public Message Message;

    public class Message implements Serializable {

        /**
         * Stays -1 when the incoming data never sets it.
         */
        public int LongOrTemp = -1;
        public String OrderId;

        public String PatientId;
        public String PatientName;
        public String NurseId;

        public String NurseName;
        public String BedNum;
        public String HosNum;
        private String PlanTime;
        public String Name;

        public boolean isCheck;

        public String getPlanTime() {
            // PlanTime must be non-null; 'T' becomes a space.
            return PlanTime.replace("T", " ");
        }

        /**
         * Example: "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss", which matches the pattern.
         * Any other shape throws ParseException, which is printed, and the method returns 0.
         */
        public long getTime() {
            long time = 0;
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = df.parse(getPlanTime());
                time = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return time;
        }

        @Override
        public String toString() {
            // Prints the raw PlanTime field, still containing its 'T', and not the value
            // getPlanTime returns.
            return "Message{" +
                    "LongOrTemp=" + LongOrTemp +
                    ", OrderId='" + OrderId + '\'' +
                    ", PatientId='" + PatientId + '\'' +
                    ", PatientName='" + PatientName + '\'' +
                    ", NurseId='" + NurseId + '\'' +
                    ", NurseName='" + NurseName + '\'' +
                    ", BedNum='" + BedNum + '\'' +
                    ", HosNum='" + HosNum + '\'' +
                    ", PlanTime='" + PlanTime + '\'' +
                    ", Name='" + Name + '\'' +
                    ", isCheck=" + isCheck +
                    '}';
        }
    }
}
