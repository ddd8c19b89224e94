package com.belrerix.ekuaibao.json.response;

import java.util.List;

/**
 * Repeats TP_12306ResponseModel field for field: a Data holder with a list of orders, each order
 * with a list of tickets, each ticket naming its from and to stations, plus a top-level messages
 * array. Its nested classes share simple names with that class's nested classes but are separate
 * types, so a Data or Tickets object from one cannot be stored in the other's fields, and a change
 * to one structure has to be repeated in the other by hand. The nested classes are non-static, so
 * building a ticket takes an order instance, which takes a Data instance, which takes an instance
 * of this class.
 */
public class TP_12306_UnTicktesResponseModel extends SampleResponseModel {

	/**
	 * Null until setData is called; getData does not create one on demand.
	 */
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
			
			/**
			 * Underscored accessors such as getTicket_status_name expose ticket_status_name rather
			 * than the field name ticketStatusName.
			 */
			public class Tickets{
				
				private String ticketStatusName;
				
				private String strTicketPricePage;
				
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

				/**
				 * Renaming this class means changing the type of the Tickets field, its getter and
				 * its setter together.
				 */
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
