/*
 * Pairs one patient with that patient's list of OrderItem entries, both set once through the
 * constructor and read back unchanged.
 */
package com.bratetra.mobilenursesystem.entity.show;

import java.util.List;

public class OrderAllInterim {

    Patients Patient;
    List<OrderItem> ListOrder;

    /**
     * Stores the given references directly; passing null leaves the matching getter returning
     * null.
     */
    public OrderAllInterim(Patients patient, List<OrderItem> listOrder) {
        Patient = patient;
        ListOrder = listOrder;
    }

    public List<OrderItem> getListOrder() {
        return ListOrder;
    }

    public Patients getPatient() {
        return Patient;
    }

    /**
     * Non-static inner class, so a Patients instance needs an enclosing OrderAllInterim; BedNum
     * and HosNum are strings here, while PatientEntity stores them as int.
     */
    public class Patients {
        String AreaId;
        String BedNum;
        String DeptID;
        String FilterNo;
        String HosNum;
        String Id;
        String Name;
        int RoomNum;
        boolean Sex;

        public String getAreaId() {
            return AreaId;
        }

        public String getBedNum() {
            return BedNum;
        }

        public String getDeptID() {
            return DeptID;
        }

        public String getFilterNo() {
            return FilterNo;
        }

        public String getHosNum() {
            return HosNum;
        }

        public String getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public int getRoomNum() {
            return RoomNum;
        }

        public boolean isSex() {
            return Sex;
        }
    }
}
