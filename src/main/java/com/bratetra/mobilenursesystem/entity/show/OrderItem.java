/*
 * Describes one order: ListOrder holds its individual lines (content, dosage, quantity, number,
 * type) and OrderInfo holds the shared header such as card id, nurse level and the plan, print,
 * execute and end times. Both fields are public and also have getters. Info has setters for the
 * times and the IfExecute flag, so a loaded order can be changed in memory.
 */
package com.bratetra.mobilenursesystem.entity.show;

import java.util.List;

public class OrderItem {
    public List<Items> ListOrder;
    public Info OrderInfo;

    public List<Items> getListOrder() {
        return ListOrder;
    }

    public Info getOrderInfo() {
        return OrderInfo;
    }

    /**
     * One line of an order; OrderType also appears on Info, and nothing here keeps the two in
     * step.
     */
    public class Items {
        String Content;
        String Dosage;
        int OrderNo;
        int OrderType;
        String Quantity;

        public String getContent() {
            return Content;
        }

        public String getDosage() {
            return Dosage;
        }

        public int getOrderNo() {
            return OrderNo;
        }

        public int getOrderType() {
            return OrderType;
        }

        public String getQuantity() {
            return Quantity;
        }
    }

    /**
     * All times are kept as raw strings, with no parsing or formatting in this class.
     */
    public class Info {
        String CardID;
        String EndTime;
        String ExecuteTime;
        int HosNum;
        boolean IfExecute;
        /**
         * LongOrTemp is a single boolean read by isLongOrTemp(); this class does not say which
         * value means which kind.
         */
        boolean LongOrTemp;
        String NurID;
        int NurseLevel;
        int OrderType;
        String PlanTime;
        String PrintTime;
        String id;

        public String getCardID() {
            return CardID;
        }

        public boolean isIfExecute() {
            return IfExecute;
        }

        public boolean isLongOrTemp() {
            return LongOrTemp;
        }

        public int getHosNum() {
            return HosNum;
        }

        public String getId() {
            return id;
        }

        public String getNurID() {
            return NurID;
        }

        public int getNurseLevel() {
            return NurseLevel;
        }

        public int getOrderType() {
            return OrderType;
        }

        public String getExecuteTime() {
            return ExecuteTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public void setExecuteTime(String executeTime) {
            ExecuteTime = executeTime;
        }

        public String getPlanTime() {
            return PlanTime;
        }

        public String getPrintTime() {
            return PrintTime;
        }

        public void setIfExecute(boolean ifExecute) {
            IfExecute = ifExecute;
        }

        public void setPlanTime(String planTime) {
            PlanTime = planTime;
        }

        public void setPrintTime(String printTime) {
            PrintTime = printTime;
        }
    }

}
