/*
 * Groups a patient record with five fixed vital-sign slots, each read through its own getter and
 * each possibly null.
 */
package com.bratetra.mobilenursesystem.model.entity.show;

public class VitalSignItem {
	PatientItem Patient;

	public PatientItem getPatient() {
		return this.Patient;
	}

	MyVital VitalSighs1;

	public MyVital getVitalSighs1() {
		return this.VitalSighs1;
	}

	MyVital VitalSighs2;

	public MyVital getVitalSighs2() {
		return this.VitalSighs2;
	}

	MyVital VitalSighs3;

	public MyVital getVitalSighs3() {
		return this.VitalSighs3;
	}

	MyVital VitalSighs4;

	public MyVital getVitalSighs4() {
		return this.VitalSighs4;
	}

	MyVital VitalSighs5;

	public MyVital getVitalSighs5() {
		return this.VitalSighs5;
	}


	/**
	 * Each slot keeps its type code and hospital number as ints and its unit and value as strings,
	 * so values are not parsed into numbers here.
	 */
	public class MyVital {
		int SignsType;
		int HosNum;
		String SignUnit;
		String SignValue;

		public int getHosNum() {
			return this.HosNum;
		}

		public int getSignsType() {
			return this.SignsType;
		}

		public String getSignUnit() {
			return this.SignUnit;
		}

		public String getSignValue() {
			return this.SignValue;
		}
	}
}
