/*
 * Carries a patient's temperature summary: a type code, daily and weekly averages, the current
 * reading, a small patient header and a list of single readings. All values are stored as given.
 * The class does not compute the averages from the readings.
 */
package com.bratetra.mobilenursesystem.model.entity.show;

import java.util.List;

public class TemperatureItem {

    int TempType;
    /**
     * Floats read as 0 when absent, which looks the same as a real zero reading.
     */
    float AveDayTemp;
    float AveWeekTemp;
    float CurrentTemp;
    TempPatient Patient;
    /**
     * Protected rather than package-private, so subclasses can reach the readings directly; it may
     * be null.
     */
    protected List<list> ListTemp;

    public int getTempType() {
        return this.TempType;
    }

    public void setTempType(int tempType) {
        this.TempType = tempType;
    }

    public float getAveDayTemp() {
        return this.AveDayTemp;
    }

    public void setAveDayTemp(float aveDayTemp) {
        this.AveDayTemp = aveDayTemp;
    }

    public float getAveWeekTemp() {
        return this.AveWeekTemp;
    }

    public void setAveWeekTemp(float aveWeekTemp) {
        this.AveWeekTemp = aveWeekTemp;
    }

    public float getCurrentTemp() {
        return this.CurrentTemp;
    }

    public void setCurrentTemp(float currentTemp) {
        this.CurrentTemp = currentTemp;
    }

    public TempPatient getPatient() {
        return this.Patient;
    }

    public void setPatient(TempPatient patient) {
        this.Patient = patient;
    }

    public List<list> getListTemp() {
        return this.ListTemp;
    }

    public void setListTemp(List<list> listTemp) {
        this.ListTemp = listTemp;
    }

    /**
     * Each instance holds one reading: its own type code, unit text, float value and test time
     * string.
     */
    public class list {
        int TempType;
        String TempUnit;
        float TempValue;

        public int getTempType() {
            return this.TempType;
        }

        public String getTempUnit() {
            return this.TempUnit;
        }

        public float getTempValue() {
            return this.TempValue;
        }

        public String getTestTime() {
            return this.TestTime;
        }

        String TestTime;
    }

    /**
     * Package-private, although the public getPatient returns it.
     */
    class TempPatient {
        String Id;
        String Name;
        int Age;

        public String getId() {
            return this.Id;
        }

        public String getName() {
            return this.Name;
        }

        public int getAge() {
            return this.Age;
        }
    }
}
