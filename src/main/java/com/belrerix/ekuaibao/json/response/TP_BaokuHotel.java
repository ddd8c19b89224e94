/*
 * Holds one hotel booking as twenty-four string fields, each with a plain getter and setter that
 * do no checks and no conversion. Values whose names suggest prices, dates, counts or yes/no flags
 * are all kept as text, so any format is accepted and callers must parse them themselves. Fields
 * are package-private, so code in the same package can read or write them directly and skip the
 * accessors. The class is Serializable and declares no serialVersionUID, so the identifier of its
 * serialized form is computed from its members and shifts whenever a field is added, removed or
 * renamed.
 */
package com.belrerix.ekuaibao.json.response;

import java.io.Serializable;

public class TP_BaokuHotel implements Serializable{
	
	String auditStatusValue;
	
	String aveprice;
	
	/**
	 * Kept apart from hotelOrderId and hotelid, so a booking carries three separate identifier
	 * strings that are never cross-checked here.
	 */
	String baokuOrderNo;
	
	String checkInDate;
	
	String checkOutDate;
	
	String companyName;
	
	String hotelAddress;
	
	String hotelName;
	
	String hotelOrderId;
	
	String hotelPhone;
	
	String hotelPlace;
	
	String hotelRoomArea;
	
	String hotelRoomName;
	
	String hotelRoomRateName;
	
	String hotelid;
	
	/**
	 * Stored as a String, not a boolean; whatever text is set, null included, is returned
	 * unchanged.
	 */
	String isbreakfast;
	
	String orderCreateDate;
	
	String orderStatusValue;
	
	String payMentStatusValue;
	
	String people;
	
	String reservationUserName;
	
	String roomdescription;
	
	/**
	 * The accessors keep this field's spelling, so the property is totleprice, and renaming the
	 * field alone leaves getTotleprice and setTotleprice as they were.
	 */
	String totleprice;
	
	String webSite;
	
	public String getAuditStatusValue() {
		return auditStatusValue;
	}

	public void setAuditStatusValue(String auditStatusValue) {
		this.auditStatusValue = auditStatusValue;
	}

	public String getAveprice() {
		return aveprice;
	}

	public void setAveprice(String aveprice) {
		this.aveprice = aveprice;
	}

	public String getBaokuOrderNo() {
		return baokuOrderNo;
	}

	public void setBaokuOrderNo(String baokuOrderNo) {
		this.baokuOrderNo = baokuOrderNo;
	}

	public String getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(String checkInDate) {
		this.checkInDate = checkInDate;
	}

	public String getCheckOutDate() {
		return checkOutDate;
	}

	public void setCheckOutDate(String checkOutDate) {
		this.checkOutDate = checkOutDate;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getHotelOrderId() {
		return hotelOrderId;
	}

	public void setHotelOrderId(String hotelOrderId) {
		this.hotelOrderId = hotelOrderId;
	}

	public String getHotelPhone() {
		return hotelPhone;
	}

	public void setHotelPhone(String hotelPhone) {
		this.hotelPhone = hotelPhone;
	}

	public String getHotelPlace() {
		return hotelPlace;
	}

	public void setHotelPlace(String hotelPlace) {
		this.hotelPlace = hotelPlace;
	}

	public String getHotelRoomArea() {
		return hotelRoomArea;
	}

	public void setHotelRoomArea(String hotelRoomArea) {
		this.hotelRoomArea = hotelRoomArea;
	}

	public String getHotelRoomName() {
		return hotelRoomName;
	}

	public void setHotelRoomName(String hotelRoomName) {
		this.hotelRoomName = hotelRoomName;
	}

	public String getHotelRoomRateName() {
		return hotelRoomRateName;
	}

	public void setHotelRoomRateName(String hotelRoomRateName) {
		this.hotelRoomRateName = hotelRoomRateName;
	}

	public String getHotelid() {
		return hotelid;
	}

	public void setHotelid(String hotelid) {
		this.hotelid = hotelid;
	}

	public String getIsbreakfast() {
		return isbreakfast;
	}

	public void setIsbreakfast(String isbreakfast) {
		this.isbreakfast = isbreakfast;
	}

	public String getOrderCreateDate() {
		return orderCreateDate;
	}

	public void setOrderCreateDate(String orderCreateDate) {
		this.orderCreateDate = orderCreateDate;
	}

	public String getOrderStatusValue() {
		return orderStatusValue;
	}

	public void setOrderStatusValue(String orderStatusValue) {
		this.orderStatusValue = orderStatusValue;
	}

	/**
	 * The capital M in getPayMentStatusValue makes the bean property payMentStatusValue, which
	 * matches the field exactly.
	 */
	public String getPayMentStatusValue() {
		return payMentStatusValue;
	}

	public void setPayMentStatusValue(String payMentStatusValue) {
		this.payMentStatusValue = payMentStatusValue;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getReservationUserName() {
		return reservationUserName;
	}

	public void setReservationUserName(String reservationUserName) {
		this.reservationUserName = reservationUserName;
	}

	public String getRoomdescription() {
		return roomdescription;
	}

	public void setRoomdescription(String roomdescription) {
		this.roomdescription = roomdescription;
	}

	public String getTotleprice() {
		return totleprice;
	}

	public void setTotleprice(String totleprice) {
		this.totleprice = totleprice;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

}
