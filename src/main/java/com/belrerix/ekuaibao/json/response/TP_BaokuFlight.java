/*
 * Holds one flight order as strings: an order id, creation time, a name, payment way, total price
 * and status, plus a list of segments described by the static nested FlightInfo. No value is
 * parsed, so prices and dates stay as text exactly as they were set. FlightInfo accessors are
 * spelled in lower case after get and set, as in getArrivaldate or getDstname, so their property
 * names differ in case from the camel-case fields they wrap. Fields are package-private, so code
 * in the same package can reach them without the accessors.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the serialized form's identifier is computed from the
 * class's shape and changes whenever its members change.
 */
public class TP_BaokuFlight implements Serializable{
	
	String airorderid;
	
	String createTime;
	
	String openName;
	
	String paymentway;
	
	String totalPrice;
	
	String totalStatus;
	
	/**
	 * Starts as an empty list, so getSegmentPojos returns an empty list rather than null until
	 * setSegmentPojos replaces it, possibly with null.
	 */
	ArrayList<FlightInfo> segmentPojos=new ArrayList<FlightInfo>();
	
	public String getAirorderid() {
		return airorderid;
	}

	public void setAirorderid(String airorderid) {
		this.airorderid = airorderid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOpenName() {
		return openName;
	}

	public void setOpenName(String openName) {
		this.openName = openName;
	}

	public String getPaymentway() {
		return paymentway;
	}

	public void setPaymentway(String paymentway) {
		this.paymentway = paymentway;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTotalStatus() {
		return totalStatus;
	}

	public void setTotalStatus(String totalStatus) {
		this.totalStatus = totalStatus;
	}

	public ArrayList<FlightInfo> getSegmentPojos() {
		return segmentPojos;
	}

	public void setSegmentPojos(ArrayList<FlightInfo> segmentPojos) {
		this.segmentPojos = segmentPojos;
	}

	/**
	 * Static, so a FlightInfo can be created on its own, without a TP_BaokuFlight instance.
	 */
	public static class FlightInfo{
		
		String arrivalDate;
		
		String arrivalDt;
		
		String cabinCode;
		
		String deptDate;
		
		String deptDt;
		
		String dstName;
		
		String flightNum;
		
		String orgName;
		
		String tbuild;
		
		String tbuild2;

		public String getArrivaldate() {
			return arrivalDate;
		}

		public void setArrivaldate(String arrivalDate) {
			this.arrivalDate = arrivalDate;
		}

		public String getArrivaldt() {
			return arrivalDt;
		}

		public void setArrivaldt(String arrivalDt) {
			this.arrivalDt = arrivalDt;
		}

		public String getCabincode() {
			return cabinCode;
		}

		public void setCabincode(String cabinCode) {
			this.cabinCode = cabinCode;
		}

		public String getDeptdate() {
			return deptDate;
		}

		public void setDeptdate(String deptDate) {
			this.deptDate = deptDate;
		}

		public String getDeptdt() {
			return deptDt;
		}

		public void setDeptdt(String deptDt) {
			this.deptDt = deptDt;
		}

		public String getDstname() {
			return dstName;
		}

		public void setDstname(String dstName) {
			this.dstName = dstName;
		}

		public String getFlightnum() {
			return flightNum;
		}

		public void setFlightnum(String flightNum) {
			this.flightNum = flightNum;
		}

		public String getOrgname() {
			return orgName;
		}

		public void setOrgname(String orgName) {
			this.orgName = orgName;
		}

		public String getTbuild() {
			return tbuild;
		}

		public void setTbuild(String tbuild) {
			this.tbuild = tbuild;
		}

		public String getTbuild2() {
			return tbuild2;
		}

		public void setTbuild2(String tbuild2) {
			this.tbuild2 = tbuild2;
		}

	}
	
}
