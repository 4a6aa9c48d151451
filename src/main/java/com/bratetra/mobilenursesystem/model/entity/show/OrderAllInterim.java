/*
 * Pairs one patient's summary with that patient's list of order groups, both set through the
 * constructor and read back through getters. The nested patient type is read-only except for its
 * bed name, which has a chaining setter.
 */
package com.bratetra.mobilenursesystem.model.entity.show;

import java.util.List;

public class OrderAllInterim {

	Patients Patient;

	public Patients getPatient() {
		return this.Patient;
	}

	List<OrderItem> ListOrder;

	/**
	 * Stores both references as given, with no checks, so either one may be null.
	 */
	public OrderAllInterim(Patients patient, List<OrderItem> listOrder) {
		this.Patient = patient;
		this.ListOrder = listOrder;
	}

	public List<OrderItem> getListOrder() {
		return this.ListOrder;
	}

	public class Patients {
		/*"Id": "string",  病人唯一标识
		"Name": "string",  病人姓名
		"HosNum": "string", 住院号
		"RoomNum": "string",房间号
		"BedNum": "string",床号
		"AreaId": "string", 病区代码
		"DeptID": "string",病区名称
		"Sex": true, true男 false 女
		"FilterNo": "string"*/

		String Id;
		String DeptID;
		String Name;
		String HosNum;
		/**
		 * Held as an int, so a missing value reads as 0.
		 */
		int    RoomNum;
		String BedNum;
		String BedName;
		String AreaId;
		boolean Sex;
		String FilterNo;

		/**
		 * The only getter here that maps null to an empty string; the others return null for a
		 * field that was never set.
		 */
		public String getBedName() {
			return null == BedName ? "" : BedName;
		}

		public Patients setBedName(String bedName) {
			BedName = bedName;
			return this;
		}

		public String getId() {
			return this.Id;
		}

		public String getDeptID() {
			return this.DeptID;
		}

		public String getName() {
			return this.Name;
		}

		public String getHosNum() {
			return this.HosNum;
		}

		public int getRoomNum() {
			return this.RoomNum;
		}

		public String getBedNum() {
			return this.BedNum;
		}

		public boolean isSex() {
			return this.Sex;
		}

		public String getFilterNo() {
			return this.FilterNo;
		}

		public String getAreaId() {
			return this.AreaId;
		}
	}
}
