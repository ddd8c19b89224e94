/*
 * Models a nested structure: a Data object with a list of orders, each order with a list of
 * tickets, and each ticket one pair of from and to station names, plus a top-level array of
 * message strings. Every level is a plain holder with getters and setters and no logic. Every
 * nested class is an inner, non-static class, so an instance of a deeper level can only be built
 * through an instance of the level that encloses it. Many accessors use underscored names such as
 * getSequence_no that differ from their camel-case fields, so the property names seen through the
 * accessors are the underscored forms.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

public class TP_12306ResponseModel extends SampleResponseModel {
	
	private Data data;
	
	private String[] messages;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String[] getMessages() {
		return messages;
	}

	public void setMessages(String[] messages) {
		this.messages = messages;
	}
	
	public class Data{
		
		private List<OrderDTODataList> orderDTODataList;

		public List<OrderDTODataList> getOrderDTODataList() {
			return orderDTODataList;
		}

		public void setOrderDTODataList(List<OrderDTODataList> orderDTODataList) {
			this.orderDTODataList = orderDTODataList;
		}
		
		public class OrderDTODataList{
			
			private List<Tickets> tickets;
			
			private String sequenceNo;
			
			private String orderDate;
			
			private String trainCodePage;

			public List<Tickets> getTickets() {
				return tickets;
			}

			public void setTickets(List<Tickets> tickets) {
				this.tickets = tickets;
			}

			/**
			 * The bean property exposed here is sequence_no, not sequenceNo, and renaming this
			 * method changes the exposed name while the field stays as it is.
			 */
			public String getSequence_no() {
				return sequenceNo;
			}

			public void setSequence_no(String sequenceNo) {
				this.sequenceNo = sequenceNo;
			}

			public String getOrder_date() {
				return orderDate;
			}

			public void setOrder_date(String orderDate) {
				this.orderDate = orderDate;
			}

			public String getTrain_code_page() {
				return trainCodePage;
			}

			public void setTrain_code_page(String trainCodePage) {
				this.trainCodePage = trainCodePage;
			}
			
			public class Tickets{
				
				private String ticketStatusName;
				
				private String strTicketPricePage;
				
				/**
				 * The field and its type share the name stationTrainDTO; where a type is expected,
				 * Java resolves that name to the nested class below.
				 */
				private stationTrainDTO stationTrainDTO;
				
				private String startTrainDatePage;
				
				public String getTicket_status_name() {
					return ticketStatusName;
				}

				public void setTicket_status_name(String ticketStatusName) {
					this.ticketStatusName = ticketStatusName;
				}

				public String getStr_ticket_price_page() {
					return strTicketPricePage;
				}

				public void setStr_ticket_price_page(String strTicketPricePage) {
					this.strTicketPricePage = strTicketPricePage;
				}

				public stationTrainDTO getStationTrainDTO() {
					return stationTrainDTO;
				}

				public void setStationTrainDTO(stationTrainDTO stationTrainDTO) {
					this.stationTrainDTO = stationTrainDTO;
				}

				public String getStart_train_date_page() {
					return startTrainDatePage;
				}

				public void setStart_train_date_page(String startTrainDatePage) {
					this.startTrainDatePage = startTrainDatePage;
				}

				public class stationTrainDTO{
					
					private String fromStationName;
					
					private String toStationName;

					public String getFrom_station_name() {
						return fromStationName;
					}

					public void setFrom_station_name(String fromStationName) {
						this.fromStationName = fromStationName;
					}

					public String getTo_station_name() {
						return toStationName;
					}

					public void setTo_station_name(String toStationName) {
						this.toStationName = toStationName;
					}
					
				}
				
			}
			
		}
		
	}
}
