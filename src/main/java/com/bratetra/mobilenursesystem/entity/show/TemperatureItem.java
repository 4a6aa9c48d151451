/*
 * Holds a temperature summary for one patient: current, daily average and weekly average values, a
 * type code, the patient's age, id and name, and a list of single readings with unit and test
 * time. Every top-level field has a getter and a setter, so the object can be filled in code as
 * well as read.
 */
package com.bratetra.mobilenursesystem.entity.show;

import java.util.List;

public class TemperatureItem {

    float AveDayTemp;
    float AveWeekTemp;
    float CurrentTemp;
    /**
     * The readings use the inner class named list, not java.util.List; each reading carries its
     * own TempType beside the outer one.
     */
    protected List<list> ListTemp;

    TempPatient Patient;
    int TempType;

    public float getAveDayTemp() {
        return AveDayTemp;
    }

    public float getAveWeekTemp() {
        return AveWeekTemp;
    }

    public float getCurrentTemp() {
        return CurrentTemp;
    }

    public List<list> getListTemp() {
        return ListTemp;
    }

    public TempPatient getPatient() {
        return Patient;
    }

    public int getTempType() {
        return TempType;
    }

    public void setAveDayTemp(float aveDayTemp) {
        AveDayTemp = aveDayTemp;
    }

    public void setAveWeekTemp(float aveWeekTemp) {
        AveWeekTemp = aveWeekTemp;
    }

    public void setCurrentTemp(float currentTemp) {
        CurrentTemp = currentTemp;
    }

    public void setListTemp(List<list> listTemp) {
        ListTemp = listTemp;
    }

    public void setPatient(TempPatient patient) {
        Patient = patient;
    }

    public void setTempType(int tempType) {
        TempType = tempType;
    }

    /**
     * Inner, non-static classes, so their instances need an enclosing TemperatureItem.
     */
    class TempPatient {
        int Age;
        String Id;
        String Name;

        public int getAge() {
            return Age;
        }

        public String getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }
    }

    public class list {
        int TempType;
        String TempUnit;
        float TempValue;
        String TestTime;

        public int getTempType() {
            return TempType;
        }

        public String getTempUnit() {
            return TempUnit;
        }

        public float getTempValue() {
            return TempValue;
        }

        public String getTestTime() {
            return TestTime;
        }
    }

}
