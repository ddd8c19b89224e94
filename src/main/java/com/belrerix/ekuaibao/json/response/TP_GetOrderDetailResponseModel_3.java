/*
 * Holds a detailed order response in another layout: an error number and message and a single
 * order. The order carries start and end points, times, a serial and a nested price with a detail
 * URL. Fields start as empty strings, and the order and its price are created up front, so the
 * getters return objects rather than null until a setter replaces them. Most order accessors use
 * underscore names such as getFrom_lng and getPay_success_price, while the fields they read are
 * camel case.
 */
package com.belrerix.ekuaibao.json.response;

public class TP_GetOrderDetailResponseModel_3 extends SampleResponseModel {

		
		private String errno="";
		private String errmsg="";
		private Order order_info = new Order();


		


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
		public Order getOrder_info() {
			return order_info;
		}
		public void setOrder_info(Order order_info) {
			this.order_info = order_info;
		}
	

	/**
	 * Order details. orderId and paySuccessPrice have no private modifier, so other classes in
	 * this package can reach them directly.
	 */
	public class Order{
			private String status="";
			private String substatus="";
			private String serial="";
			String orderId="";
			private String fromLng="";
			private String fromLat="";
			private String fromName="";
			private String fromAddress="";
			private String toLng="";
			private String toLat="";
			private String toName="";
			private String toAddress="";
			private String createTime="";
			private String setupTime="";
			/**
			 * Created with its order, so getPay_success_price returns a Price with an empty price
			 * and detail URL until set.
			 */
			Price paySuccessPrice = new Price();
			
			public String getStatus() {
				return status;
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

			public String getSerial() {
				return serial;
			}

			public void setSerial(String serial) {
				this.serial = serial;
			}

			public String getOrder_id() {
				return orderId;
			}

			public void setOrder_id(String orderId) {
				this.orderId = orderId;
			}

			public String getFrom_lng() {
				return fromLng;
			}

			public void setFrom_lng(String fromLng) {
				this.fromLng = fromLng;
			}

			public String getFrom_lat() {
				return fromLat;
			}

			public void setFrom_lat(String fromLat) {
				this.fromLat = fromLat;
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

			public String getTo_lng() {
				return toLng;
			}

			public void setTo_lng(String toLng) {
				this.toLng = toLng;
			}

			public String getTo_lat() {
				return toLat;
			}

			public void setTo_lat(String toLat) {
				this.toLat = toLat;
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

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public String getSetup_time() {
				return setupTime;
			}

			public void setSetup_time(String setupTime) {
				this.setupTime = setupTime;
			}

			public Price getPay_success_price() {
				return paySuccessPrice;
			}

			public void setPay_success_price(Price pay_success_price) {
				this.paySuccessPrice = pay_success_price;
			}

			/**
			 * The price is a string, so no rounding or currency handling happens here. As an inner
			 * class of Order, it needs an Order instance to be created.
			 */
			public class Price{
				private String price="";
				private String detailUrl="";
				
				public String getPrice() {
					return price;
				}
				public void setPrice(String price) {
					this.price = price;
				}
				public String getDetail_url() {
					return detailUrl;
				}
				public void setDetail_url(String detail_url) {
					this.detailUrl = detail_url;
				}
			}
		}

}
