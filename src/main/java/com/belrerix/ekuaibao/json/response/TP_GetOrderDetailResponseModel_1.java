/*
 * Holds one detailed order response: an error number and message, plus an order, a payment result
 * and two fee blocks. These parts are created with the response, so their getters return objects
 * rather than null until replaced. Values are stored as given, and no method converts or checks
 * them. Many accessors use names that differ from the fields they read, such as getFlng for
 * fromLng or getPay_order_title for payOrderTitle. Code that binds by accessor name and code that
 * binds by field name therefore see different keys.
 */
package com.belrerix.ekuaibao.json.response;

public class TP_GetOrderDetailResponseModel_1 extends SampleResponseModel{


		
		/**
		 * The error number and message are kept as text and start empty; no method here compares
		 * them to decide success.
		 */
		private String errno="";
		private String errmsg="";
		/**
		 * As instances of non-static inner classes, these four parts each keep a reference to this
		 * response.
		 */
		private Order order = new Order();
		private PayResult payResult = new PayResult();
		private FeeInfo feeInfo = new FeeInfo();
		private FeeDetail feeDetail = new FeeDetail();

	

		
		/**
		 * Payment result titles; the accessors use underscore names (pay_order_title) while the
		 * fields use camel case (payOrderTitle).
		 */
		public  class PayResult{
			private String payOrderSubtitle="";
			private String payOrderTitle="";

			public String getPay_order_subtitle() {
				return payOrderSubtitle;
			}
			public void setPay_order_subtitle(String pay_order_subtitle) {
				this.payOrderSubtitle = pay_order_subtitle;
			}
			public String getPay_order_title() {
				return payOrderTitle;
			}
			public void setPay_order_title(String pay_order_title) {
				this.payOrderTitle = pay_order_title;
			}
			
		}
		
		/**
		 * Trip details for one order. Every value, including the lat/lng pairs and the is-prefixed
		 * fields, is a string, so any numeric parsing or boolean reading is left to callers.
		 */
		public class Order{
			private String status="";
			private String substatus="";
			/**
			 * The endpoint coordinates use short accessors: getFlng and getFlat read fromLng and
			 * fromLat, while getTlng and getTlat read toLng and toLat.
			 */
			private String fromLng="";
			private String fromLat="";
			private String  toLat="";
			private String toLng="";
			private String lat="";
			private String lng="";
			/**
			 * Exposed as oid through getOid and setOid.
			 */
			private String orderId="";
			private String fromName="";
			private String fromAddress="";
			private String toName="";
			private String toAddress="";
			/**
			 * startAddress and endAddress are separate from fromAddress and toAddress. getFaddress
			 * and getTaddress read this pair, while getFromAddress and getToAddress read the
			 * other.
			 */
			private String startAddress="";
			private String endAddress="";
			private String district="";
			private String tip="";
			private String page="";
			private String timeout="";
			private String type="";
			private String input="";
			private String departureTime="";
			private String createTime="";
			private String isCmt="";
			private String isComplaint="";
			private String isCancel="";
			private String area="";
			/**
			 * Exposed as city_name through getCity_name and setCity_name.
			 */
			private String cityName="";
			private String isPay="";

			public String getStatus() {
				return status;
			}
			public String getIsPay() {
				return isPay;
			}
			public void setIsPay(String isPay) {
				this.isPay = isPay;
			}
			public void setStatus(String status) {
				this.status = status;
			}
			public String getSubstatus() {
				return substatus;
			}
			public void setSubstatus(String substatus) {
				this.substatus = substatus;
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
			public String getOid() {
				return orderId;
			}
			public void setOid(String oid) {
				this.orderId = oid;
			}
			public String getFname() {
				return fromName;
			}
			public void setFname(String fname) {
				this.fromName = fname;
			}
			public String getFromAddress() {
				return fromAddress;
			}
			public void setFromAddress(String fromAddress) {
				this.fromAddress = fromAddress;
			}
			public String getTname() {
				return toName;
			}
			public void setTname(String tname) {
				this.toName = tname;
			}
			public String getToAddress() {
				return toAddress;
			}
			public void setToAddress(String toAddress) {
				this.toAddress = toAddress;
			}
			public String getFaddress() {
				return startAddress;
			}
			public void setFaddress(String faddress) {
				this.startAddress = faddress;
			}
			public String getTaddress() {
				return endAddress;
			}
			public void setTaddress(String taddress) {
				this.endAddress = taddress;
			}
			public String getDistrict() {
				return district;
			}
			public void setDistrict(String district) {
				this.district = district;
			}
			public String getTip() {
				return tip;
			}
			public void setTip(String tip) {
				this.tip = tip;
			}
			public String getPage() {
				return page;
			}
			public void setPage(String page) {
				this.page = page;
			}
			public String getTimeout() {
				return timeout;
			}
			public void setTimeout(String timeout) {
				this.timeout = timeout;
			}
			public String getType() {
				return type;
			}
			public void setType(String type) {
				this.type = type;
			}
			public String getInput() {
				return input;
			}
			public void setInput(String input) {
				this.input = input;
			}
			public String getDepartureTime() {
				return departureTime;
			}
			public void setDepartureTime(String departureTime) {
				this.departureTime = departureTime;
			}
			public String getCreateTime() {
				return createTime;
			}
			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}
			public String getIsCmt() {
				return isCmt;
			}
			public void setIsCmt(String isCmt) {
				this.isCmt = isCmt;
			}
			public String getIsComplaint() {
				return isComplaint;
			}
			public void setIsComplaint(String isComplaint) {
				this.isComplaint = isComplaint;
			}
			public String getIsCancel() {
				return isCancel;
			}
			public void setIsCancel(String isCancel) {
				this.isCancel = isCancel;
			}
			public String getArea() {
				return area;
			}
			public void setArea(String area) {
				this.area = area;
			}
			public String getCity_name() {
				return cityName;
			}
			public void setCity_name(String cityName) {
				this.cityName = cityName;
			}
		}

		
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

		public Order getOrder() {
			return order;
		}

		/**
		 * Replaces the nested object; passing null makes getOrder return null, since nothing here
		 * restores the default.
		 */
		public void setOrder(Order order) {
			this.order = order;
		}

		public PayResult getPayResult() {
			return payResult;
		}

		public void setPayResult(PayResult payResult) {
			this.payResult = payResult;
		}
		public FeeDetail getFeeDetail() {
			return feeDetail;
		}
		public void setFeeDetail(FeeDetail feeDetail) {
			this.feeDetail = feeDetail;
		}

		public FeeInfo getFeeInfo() {
			return feeInfo;
		}

		public void setFeeInfo(FeeInfo feeInfo) {
			this.feeInfo = feeInfo;
		}
		/**
		 * Has the same two fields as FeeInfo below, but as a separate type. Unlike the other
		 * parts, its fields have no initial value, so the getters return null until set.
		 */
		public  class FeeDetail{
			private  String payButtonTitle;
			private  String payTitle;

			public String getPay_button_title() {
				return payButtonTitle;
			}

			public void setPay_button_title(String pay_button_title) {
				this.payButtonTitle = pay_button_title;
			}

			public String getPay_title() {
				return payTitle;
			}

			public void setPay_title(String pay_title) {
				this.payTitle = pay_title;
			}
		}
		/**
		 * Like FeeDetail, its two titles start as null rather than empty strings, and the response
		 * holds one instance of each type.
		 */
		public  class FeeInfo{
			private  String payButtonTitle;
			private  String payTitle;

			public String getPay_button_title() {
				return payButtonTitle;
			}

			public void setPay_button_title(String pay_button_title) {
				this.payButtonTitle = pay_button_title;
			}

			public String getPay_title() {
				return payTitle;
			}

			public void setPay_title(String pay_title) {
				this.payTitle = pay_title;
			}

		}
}
