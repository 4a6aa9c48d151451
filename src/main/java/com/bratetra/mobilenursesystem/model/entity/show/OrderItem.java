/*
 * Models one medical order as a header of scheduling and execution details plus a list of content
 * lines. Header times are kept as raw strings and are never parsed. Only the header has setters:
 * for the end, print, plan and execute times and the executed flag. The content lines are
 * read-only.
 */
package com.bratetra.mobilenursesystem.model.entity.show;

import java.util.List;

public class OrderItem {

	/**
	 * Public, so it can be read directly as well as through its getter, and it is null when never
	 * filled.
	 */
	public List<Items> ListOrder;

	public Info OrderInfo;

	public List<Items> getListOrder() {
		return this.ListOrder;
	}

	public Info getOrderInfo() {
		return this.OrderInfo;
	}

	public class Info {
		/*"id": "string",  医嘱ID
		"LongOrTemp": true, 是否长期医嘱
		"PrintTime": "string", 抄录时间
		"PlanTime": "string", 计划执行时间
		"ExecuteTime": "string", 实际执行时间
		"IfExecute": true, 是否执行
		"OrderType": 0, 医嘱类型
		"HosNum": 0, 住院号
		"CardID": "string", 病人卡号ID
		"NurseLevel": 0 护理级别
		"NurID": "护士账户
		*/
		String id;
		String PrintTime;
		String         PlanTime;
		String         ExecuteTime;
		String         EndTime;
		boolean        IfExecute;
		int            OrderType;
		int            HosNum;
		String CardID;
		/**
		 * A boxed Integer, so it stays null when absent, and unboxing the getter's result into an
		 * int would then throw NullPointerException.
		 */
		Integer NurseLevel;
		String NurID;
		boolean        LongOrTemp;

		public String getEndTime() {
			return EndTime;
		}

		/**
		 * These setters return void, unlike the chaining setters on the note entries in this
		 * package.
		 */
		public void setEndTime(String endTime) {
			EndTime = endTime;
		}

		public void setPrintTime(String printTime) {
			PrintTime = printTime;
		}

		public void setPlanTime(String planTime) {
			PlanTime = planTime;
		}

		public void setExecuteTime(String executeTime) {
			ExecuteTime = executeTime;
		}

		public void setIfExecute(boolean ifExecute) {
			IfExecute = ifExecute;
		}

		public int getOrderType() {
			return this.OrderType;
		}

		public String getPrintTime() {
			return this.PrintTime;
		}

		public String getId() {
			return this.id;
		}

		public int getHosNum() {
			return this.HosNum;
		}

		public String getCardID() {
			return this.CardID;
		}

		public Integer getNurseLevel() {
			return this.NurseLevel;
		}

		public String getNurID() {
			return this.NurID;
		}

		public String getPlanTime() {
			return this.PlanTime;
		}

		public String getExecuteTime() {
			return this.ExecuteTime;
		}

		public boolean isIfExecute() {
			return this.IfExecute;
		}

		public boolean isLongOrTemp() {
			return this.LongOrTemp;
		}
	}

	/*
	"Content": "string", 医嘱内容
	"Dosage": "string", 医嘱剂量
	"Quantity": "string", 医嘱数量
	"OrderNo": 0 行号
	*/

	public class Items {
		/**
		 * Separate from the header's OrderType, and nothing in this class keeps the two in step.
		 */
		int    OrderType;
		String Content;
		String Dosage;
		String Quantity;
		/**
		 * An int, so a missing row number reads as 0.
		 */
		int    OrderNo;

		public int getOrderType() {
			return this.OrderType;
		}

		public String getContent() {
			return this.Content;
		}

		public String getDosage() {
			return this.Dosage;
		}

		public String getQuantity() {
			return this.Quantity;
		}

		public int getOrderNo() {
			return this.OrderNo;
		}
	}
}
