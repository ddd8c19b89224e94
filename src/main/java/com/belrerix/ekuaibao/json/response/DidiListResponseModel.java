/*
 * Response model shaped as errno, errmsg and a Data block. Data holds a total count and a list of
 * Records, one per order, with ids, place names, times, pay type and prices all kept as strings.
 * Both nested types are non-static inner classes, each tied to its enclosing instance.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

public class DidiListResponseModel extends SampleResponseModel {

	/**
	 * A primitive int, so it reads 0 when never set, while errmsg stays null in that case.
	 */
	private int errno;
	private String errmsg;
	private Data data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {

		/**
		 * total is set independently of records, so nothing here keeps it equal to records.size().
		 */
		private int total;
		private List<Records> records;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<Records> getRecords() {
			return records;
		}

		public void setRecords(List<Records> records) {
			this.records = records;
		}

		public class Records {
			private String orderId;
			private String createTime;
			private String requireLevel;
			private String startName;
			private String endName;
			private String departureTime;
			private String finishTime;
			private String payType;
			/**
			 * Both prices are held as strings, so comparing or summing them needs parsing first.
			 */
			private String totalPrice;
			private String actualPrice;

			/**
			 * The accessor names are snake_case while the fields are camelCase. Anything working
			 * through these methods sees properties named order_id, create_time and so on, whereas
			 * anything reading the fields directly sees orderId, createTime.
			 */
			public String getOrder_id() {
				return orderId;
			}

			public void setOrder_id(String orderId) {
				this.orderId = orderId;
			}

			public String getCreate_time() {
				return createTime;
			}

			public void setCreate_time(String createTime) {
				this.createTime = createTime;
			}

			public String getRequire_level() {
				return requireLevel;
			}

			public void setRequire_level(String requireLevel) {
				this.requireLevel = requireLevel;
			}

			public String getStart_name() {
				return startName;
			}

			public void setStart_name(String startName) {
				this.startName = startName;
			}

			public String getEnd_name() {
				return endName;
			}

			public void setEnd_name(String endName) {
				this.endName = endName;
			}

			public String getDeparture_time() {
				return departureTime;
			}

			public void setDeparture_time(String departureTime) {
				this.departureTime = departureTime;
			}

			public String getFinish_time() {
				return finishTime;
			}

			public void setFinish_time(String finishTime) {
				this.finishTime = finishTime;
			}

			public String getPay_type() {
				return payType;
			}

			public void setPay_type(String payType) {
				this.payType = payType;
			}

			public String getTotal_price() {
				return totalPrice;
			}

			public void setTotal_price(String totalPrice) {
				this.totalPrice = totalPrice;
			}

			public String getActual_price() {
				return actualPrice;
			}

			public void setActual_price(String actualPrice) {
				this.actualPrice = actualPrice;
			}

		}
	}

}
