/*
 * Order-list response that carries two payloads: a list of DidiOrder rows in data and a String in
 * object, with getObject overridden to return that String. Each DidiOrder is a non-static inner
 * class holding one order's id, type, times, place names, amount, business flag, distance and
 * area.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

public class DidiH5OrderListModel extends SampleResponseModel {
	/**
	 * data is kept apart from object, so callers of getObject get the String and not the orders;
	 * getData returns the list.
	 */
	private List<DidiOrder> data;
	private String object;

	@Override
	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public List<DidiOrder> getData() {
		return data;
	}

	public void setData(List<DidiOrder> data) {
		this.data = data;
	}

	public class DidiOrder {
		private String orderId;
		private String biztype;
		private String birthTime;

		private String startingName;
		private String destName;
		/**
		 * The amount is kept as text, so any arithmetic on it needs parsing first.
		 */
		private String payAmount;
		/**
		 * A primitive boolean, so it reads false whenever no value was set.
		 */
		private boolean onBusiness;
		private String beginChargeTime;
		/**
		 * A boxed Double, so unlike onBusiness it stays null when no distance was set, and
		 * unboxing it then throws NullPointerException.
		 */
		private Double distance;
		private String areaName;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getBiztype() {
			return biztype;
		}

		public void setBiztype(String biztype) {
			this.biztype = biztype;
		}

		public String getBirthTime() {
			return birthTime;
		}

		public void setBirthTime(String birthTime) {
			this.birthTime = birthTime;
		}

		public String getStartingName() {
			return startingName;
		}

		public void setStartingName(String startingName) {
			this.startingName = startingName;
		}

		public String getDestName() {
			return destName;
		}

		public void setDestName(String destName) {
			this.destName = destName;
		}

		public String getPayAmount() {
			return payAmount;
		}

		public void setPayAmount(String payAmount) {
			this.payAmount = payAmount;
		}

		public boolean isOnBusiness() {
			return onBusiness;
		}

		public void setOnBusiness(boolean onBusiness) {
			this.onBusiness = onBusiness;
		}

		public String getBeginChargeTime() {
			return beginChargeTime;
		}

		public void setBeginChargeTime(String beginChargeTime) {
			this.beginChargeTime = beginChargeTime;
		}

		public Double getDistance() {
			return distance;
		}

		public void setDistance(Double distance) {
			this.distance = distance;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

	}

}
