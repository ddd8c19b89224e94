/*
 * Holds an order list response: the error pair, a havenext value and a list of orders, each with
 * id, product, addresses, setup time, class type and status. Values are stored as given. The list
 * starts empty, so getOrder_done returns null only after setOrder_done is given null.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.ArrayList;
import java.util.List;

public class TP_GetOrderListResponseModel extends SampleResponseModel {

		
		private String errno="";
		private String errmsg="";
		/**
		 * Kept as plain text; nothing here parses it or uses it to request more entries.
		 */
		private String havenext="";
		private List<Order> order_done = new ArrayList<Order>();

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

		public String getHavenext() {
			return havenext;
		}

		public void setHavenext(String havenext) {
			this.havenext = havenext;
		}

		public List<Order> getOrder_done() {
			return order_done;
		}

		public void setOrder_done(List<Order> order_done) {
			this.order_done = order_done;
		}


	/**
	 * One list entry. getSetuptime, getClasstype and getHisstatus lower-case the inner word of
	 * setupTime, classType and hisStatus, so accessor names and field names differ.
	 */
	public class Order{
			
			private String orderId="";
			private String product="";
			private String fromAddress="";
			private String toAddress="";
			private String setupTime="";
			private String classType="";
			private String hisStatus="";
			
			public String getOrderId() {
				return orderId;
			}
			public void setOrderId(String orderId) {
				this.orderId = orderId;
			}
			public String getProduct() {
				return product;
			}
			public void setProduct(String product) {
				this.product = product;
			}
			public String getFromAddress() {
				return fromAddress;
			}
			public void setFromAddress(String fromAddress) {
				this.fromAddress = fromAddress;
			}
			public String getToAddress() {
				return toAddress;
			}
			public void setToAddress(String toAddress) {
				this.toAddress = toAddress;
			}
			public String getSetuptime() {
				return setupTime;
			}
			public void setSetuptime(String setuptime) {
				this.setupTime = setuptime;
			}
			public String getClasstype() {
				return classType;
			}
			public void setClasstype(String classtype) {
				this.classType = classtype;
			}
			public String getHisstatus() {
				return hisStatus;
			}
			public void setHisstatus(String hisstatus) {
				this.hisStatus = hisstatus;
			}
		}
}
