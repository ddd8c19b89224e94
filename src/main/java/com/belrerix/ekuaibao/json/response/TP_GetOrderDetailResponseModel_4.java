/*
 * Holds a detailed order response with an error pair, a base record and a cost record. Base holds
 * status, coordinates, times, order id, names, addresses and city, and Cost holds payment-related
 * values. The cost record is stored in a field named coupon and reached through getCoupon and
 * setCoupon, though its type is Cost and it holds more than a coupon id. Every value is a string
 * with an empty default. Both nested records are created with the response, so their getters
 * return null only after a setter is given null.
 */
package com.belrerix.ekuaibao.json.response;

public class TP_GetOrderDetailResponseModel_4 extends SampleResponseModel {

		
		private String errno="";
		private String errmsg="";
		private Base base = new Base();
		private Cost coupon = new Cost();
		

		
		public String getErrno() {
			return errno;
		}

		public void setErrno(String errno) {
			this.errno = errno;
		}

		public String getErrmsg() {
			return errmsg;
		}

		public void setErrmsg(String errmsg) {
			this.errmsg = errmsg;
		}

		public Base getBase() {
			return base;
		}

		public void setBase(Base base) {
			this.base = base;
		}

		public Cost getCoupon() {
			return coupon;
		}

		public void setCoupon(Cost coupon) {
			this.coupon = coupon;
		}

		/**
		 * Values such as paid, totalFee and cost are text, so any sum or comparison needs parsing
		 * by the caller. The accessors use underscore names like getTotal_fee.
		 */
		public class Cost{
			private String couponId="";
			private String paid="";
			private String payBefore="";
			private String isTimeout="";
			private String isPay="";
			private String totalFee="";
			private String completeTime="";
			private String cost="";
			
			public String getCoupon_id() {
				return couponId;
			}
			public void setCoupon_id(String couponId) {
				this.couponId = couponId;
			}
			public String getPaid() {
				return paid;
			}
			public void setPaid(String paid) {
				this.paid = paid;
			}
			public String getPay_before() {
				return payBefore;
			}
			public void setPay_before(String payBefore) {
				this.payBefore = payBefore;
			}
			public String getIs_timeout() {
				return isTimeout;
			}
			public void setIs_timeout(String isTimeout) {
				this.isTimeout = isTimeout;
			}
			public String getIs_pay() {
				return isPay;
			}
			public void setIs_pay(String isPay) {
				this.isPay = isPay;
			}
			public String getTotal_fee() {
				return totalFee;
			}
			public void setTotal_fee(String totalFee) {
				this.totalFee = totalFee;
			}
			public String getComplete_time() {
				return completeTime;
			}
			public void setComplete_time(String completeTime) {
				this.completeTime = completeTime;
			}
			public String getCost() {
				return cost;
			}
			public void setCost(String cost) {
				this.cost = cost;
			}
		}

		/**
		 * Besides lat/lng, Base carries three coordinate pairs: from (getFlng/getFlat), dest
		 * (getDlng/getDlat) and to (getTlng/getTlat). Each pair is a separate field, and nothing
		 * links them.
		 */
		public class Base{
			private String status="";
			private String  fromLng="";
			private String fromLat="";
			private String destLng="";
			private String destLat="";
			private String toLat="";
			private String toLng="";
			private String lat="";
			private String lng="";
			/**
			 * setupTime is exposed as getSetuptime with a lower-case t, while createTime keeps its
			 * field name in getCreateTime.
			 */
			private String setupTime="";
			private String createTime="";
			/**
			 * Exposed as oid through getOid and setOid.
			 */
			private String orderId="";
			private String fromName="";
			private String fromAddress="";
			private String toName="";
			private String toAddress="";
			/**
			 * time, setupTime and createTime all stay raw text; this class applies no timestamp
			 * conversion to any of them.
			 */
			private String time="";
			private String cityName="";
			
			public String getStatus() {
				return status;
			}
			public void setStatus(String status) {
				this.status = status;
			}
			public String getFlng() {
				return fromLng;
			}
			public void setFlng(String flng) {
				this.fromLng = flng;
			}
			public String getFlat() {
				return fromLat;
			}
			public void setFlat(String flat) {
				this.fromLat = flat;
			}
			public String getDlng() {
				return destLng;
			}
			public void setDlng(String dlng) {
				this.destLng = dlng;
			}
			public String getDlat() {
				return destLat;
			}
			public void setDlat(String dlat) {
				this.destLat = dlat;
			}
			public String getTlat() {
				return toLat;
			}
			public void setTlat(String tlat) {
				this.toLat = tlat;
			}
			public String getTlng() {
				return toLng;
			}
			public void setTlng(String tlng) {
				this.toLng = tlng;
			}
			public String getLat() {
				return lat;
			}
			public void setLat(String lat) {
				this.lat = lat;
			}
			public String getLng() {
				return lng;
			}
			public void setLng(String lng) {
				this.lng = lng;
			}
			public String getSetuptime() {
				return setupTime;
			}
			public void setSetuptime(String setuptime) {
				this.setupTime = setuptime;
			}
			public String getCreateTime() {
				return createTime;
			}
			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}
			public String getOid() {
				return orderId;
			}
			public void setOid(String oid) {
				this.orderId = oid;
			}
			public String getFrom_name() {
				return fromName;
			}
			public void setFrom_name(String fromName) {
				this.fromName = fromName;
			}
			public String getFrom_address() {
				return fromAddress;
			}
			public void setFrom_address(String fromAddress) {
				this.fromAddress = fromAddress;
			}
			public String getTo_name() {
				return toName;
			}
			public void setTo_name(String toName) {
				this.toName = toName;
			}
			public String getTo_address() {
				return toAddress;
			}
			public void setTo_address(String toAddress) {
				this.toAddress = toAddress;
			}
			public String getTime() {
				return time;
			}
			public void setTime(String time) {
				this.time = time;
			}
			public String getCity_name() {
				return cityName;
			}
			public void setCity_name(String cityName) {
				this.cityName = cityName;
			}
		}



}
