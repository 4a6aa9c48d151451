/*
 * Groups one PatientItem with five vital-sign slots, each a MyVital holding the raw value and unit
 * as strings plus a type code and a hospital number.
 */
package com.bratetra.mobilenursesystem.entity.show;

public class VitalSignItem {

    PatientItem Patient;
    /**
     * The five slots are fixed fields, not a list; any of them may be null, and each slot carries
     * its own SignsType to tell what it holds.
     */
    MyVital VitalSighs1;
    MyVital VitalSighs2;
    MyVital VitalSighs3;
    MyVital VitalSighs4;
    MyVital VitalSighs5;

    public PatientItem getPatient() {
        return Patient;
    }

    public MyVital getVitalSighs1() {
        return VitalSighs1;
    }

    public MyVital getVitalSighs2() {
        return VitalSighs2;
    }

    public MyVital getVitalSighs3() {
        return VitalSighs3;
    }

    public MyVital getVitalSighs4() {
        return VitalSighs4;
    }

    public MyVital getVitalSighs5() {
        return VitalSighs5;
    }

    public class MyVital {

        int HosNum;
        String SignUnit;
        String SignValue;
        int SignsType;

        public int getHosNum() {
            return HosNum;
        }

        public String getSignUnit() {
            return SignUnit;
        }

        public String getSignValue() {
            return SignValue;
        }

        public int getSignsType() {
            return SignsType;
        }
    }
}
