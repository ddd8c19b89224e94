/*
 * Holds a list of travel orders as a response model: a total count, an acknowledgement status and
 * a list of orders. Each order carries separate lists of flight, hotel, car and train items.
 * Several date setters pass their input through formatData, which turns a 13-digit millisecond
 * timestamp into "yyyy-MM-dd HH:mm:ss" text and leaves other text as it is. The getters return the
 * already converted text, so the conversion happens once, when a value is set, not on read. The
 * item types are non-static inner classes, so each instance is tied to an enclosing order, and
 * each order to an enclosing response.
 */
package com.belrerix.ekuaibao.json.response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TP_GetCtripListResponseModel extends SampleResponseModel {
    /**
     * Total number of orders as given; it is not checked against the size of orderEnities.
     */
    int TotalCount;
    /**
     * Starts as an empty list, so getOrderEnities returns a list rather than null until a setter
     * replaces it.
     */
    ArrayList<OrderEnities> orderEnities = new ArrayList<>();
    /**
     * Created eagerly, so getResponseStatus returns an object whose ack is null until it is set.
     */
    ResponseStatus responseStatus = new ResponseStatus();

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public ArrayList<OrderEnities> getOrderEnities() {
        return orderEnities;
    }

    /**
     * Stores the given list itself, so later changes made through the caller's reference show
     * through getOrderEnities.
     */
    public void setOrderEnities(ArrayList<OrderEnities> orderEnities) {
        this.orderEnities = orderEnities;
    }

    /**
     * Acknowledgement part of the response; ack is free text and nothing here checks its value.
     */
    public class ResponseStatus{
        String ack;

        public String getAck() {
            return ack;
        }

        public void setAck(String ack) {
            this.ack = ack;
        }
    }
    /**
     * One order with header fields and four item lists. Being a non-static inner class, it needs
     * an enclosing response instance to be created, and its nested item classes reach formatData
     * through that instance.
     */
    public class OrderEnities{
        /**
         * Flight details; none of these setters call formatData, so every date string is stored
         * exactly as set.
         */
        public class FlightOrderItems{
            String tripType;
            String departureCity;
            String arrivalCity;
            String departureAirport;
            String arrivalAirport;
            String flightNo;
            String departureDateStr;
            String arrivalDateStr;
            String departureDateTimeStr;

            public String getTripType() {
                return tripType;
            }

            public void setTripType(String tripType) {
                this.tripType = tripType;
            }

            public String getDepartureCity() {
                return departureCity;
            }

            public void setDepartureCity(String departureCity) {
                this.departureCity = departureCity;
            }

            public String getArrivalCity() {
                return arrivalCity;
            }

            public void setArrivalCity(String arrivalCity) {
                this.arrivalCity = arrivalCity;
            }

            public String getDepartureAirport() {
                return departureAirport;
            }

            public void setDepartureAirport(String departureAirport) {
                this.departureAirport = departureAirport;
            }

            public String getArrivalAirport() {
                return arrivalAirport;
            }

            public void setArrivalAirport(String arrivalAirport) {
                this.arrivalAirport = arrivalAirport;
            }

            public String getFlightNo() {
                return flightNo;
            }

            public void setFlightNo(String flightNo) {
                this.flightNo = flightNo;
            }

            public String getDepartureDateStr() {
                return departureDateStr;
            }

            public void setDepartureDateStr(String departureDateStr) {
                this.departureDateStr = departureDateStr;
            }

            public String getArrivalDateStr() {
                return arrivalDateStr;
            }

            public void setArrivalDateStr(String arrivalDateStr) {
                this.arrivalDateStr = arrivalDateStr;
            }

            public String getDepartureDateTimeStr() {
                return departureDateTimeStr;
            }

            public void setDepartureDateTimeStr(String departureDateTimeStr) {
                this.departureDateTimeStr = departureDateTimeStr;
            }
        }
        /**
         * Hotel stay details; both stay-date setters call formatData, so a 13-digit timestamp
         * given for check-in or check-out is stored as date-time text.
         */
        public class HotelOrderItems {
            /**
             * Read and written through getHotelID and setHotelID, so the accessor name differs in
             * case from the field name.
             */
            String hotelId;
            String checkInDate;
            String checkOutDate;
            String hotelAddress;
            String nightAmount;
            String productName;

            public String getCheckInDate() {
                return checkInDate;
            }

            public void setCheckInDate(String checkInDate) {
                // The raw value is not kept, so getCheckInDate can only return the converted text.
                // A null argument fails with NullPointerException inside formatData, because the
                // matcher is built from it.
                this.checkInDate = formatData(checkInDate);
            }

            public String getCheckOutDate() {
                return checkOutDate;
            }

            public void setCheckOutDate(String checkOutDate) {
                // Example: for "2018-01-02" the first digit run is "2018", which has 4 digits, so
                // the value is stored unchanged.
                this.checkOutDate = formatData(checkOutDate);
            }

            public String getHotelAddress() {
                return hotelAddress;
            }

            public void setHotelAddress(String hotelAddress) {
                this.hotelAddress = hotelAddress;
            }

            public String getHotelID() {
                return hotelId;
            }

            public void setHotelID(String hotelID) {
                this.hotelId = hotelID;
            }

            public String getNightAmount() {
                return nightAmount;
            }

            public void setNightAmount(String nightAmount) {
                this.nightAmount = nightAmount;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }
        }
        /**
         * Car details; only departureDate goes through formatData, while departureDateStr is
         * stored as given.
         */
        public class CarOrderItems{
            String productName;
            String usageCity;
            String productType;
            String carType;
            String departureDate;
            String departureDateStr;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getUsageCity() {
                return usageCity;
            }

            public void setUsageCity(String usageCity) {
                this.usageCity = usageCity;
            }

            public String getProductType() {
                return productType;
            }

            public void setProductType(String productType) {
                this.productType = productType;
            }

            public String getCarType() {
                return carType;
            }

            public void setCarType(String carType) {
                this.carType = carType;
            }

            public String getDepartureDate() {
                return departureDate;
            }

            public void setDepartureDate(String departureDate) {
                // Example: "1514764800000" is a single 13-digit run, so it is stored as date-time
                // text in the JVM default time zone. The same input given to setDepartureDateStr
                // would stay raw.
                this.departureDate = formatData(departureDate);
            }

            public String getDepartureDateStr() {
                return departureDateStr;
            }

            public void setDepartureDateStr(String departureDateStr) {
                this.departureDateStr = departureDateStr;
            }
        }
        /**
         * Train details; here departureDateStr is formatted on write, while departureDate and
         * arrivalDateStr are stored unchanged.
         */
        public class TrainOrderItems{
            String productName;
            String departureStation;
            String arrivalStation;
            String trainNumber;
            String departureDateStr;
            String arrivalDateStr;
            String seatNo;
            String carriageNo;
            String departureDate;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getDepartureStation() {
                return departureStation;
            }

            public void setDepartureStation(String departureStation) {
                this.departureStation = departureStation;
            }

            public String getArrivalStation() {
                return arrivalStation;
            }

            public void setArrivalStation(String arrivalStation) {
                this.arrivalStation = arrivalStation;
            }

            public String getTrainNumber() {
                return trainNumber;
            }

            public void setTrainNumber(String trainNumber) {
                this.trainNumber = trainNumber;
            }

            public String getDepartureDateStr() {
                return departureDateStr;
            }

            public void setDepartureDateStr(String departureDateStr) {
                // Only the first digit run is tested. "1514764800000+0800" converts, but "+0800
                // 1514764800000" comes back unchanged because its first run, "0800", has 4 digits.
                this.departureDateStr = formatData(departureDateStr);
            }

            public String getArrivalDateStr() {
                return arrivalDateStr;
            }

            public void setArrivalDateStr(String arrivalDateStr) {
                this.arrivalDateStr = arrivalDateStr;
            }

            public String getSeatNo() {
                return seatNo;
            }

            public void setSeatNo(String seatNo) {
                this.seatNo = seatNo;
            }

            public String getCarriageNo() {
                return carriageNo;
            }

            public void setCarriageNo(String carriageNo) {
                this.carriageNo = carriageNo;
            }

            public String getDepartureDate() {
                return departureDate;
            }

            public void setDepartureDate(String departureDate) {
                this.departureDate = departureDate;
            }
        }
        /**
         * Returns the stored list itself, so a caller that adds to it changes this order.
         */
        public ArrayList<FlightOrderItems> getFlightOrderItems() {
            return flightOrderItems;
        }

        public void setFlightOrderItems(ArrayList<FlightOrderItems> flightOrderItems) {
            this.flightOrderItems = flightOrderItems;
        }

        public ArrayList<HotelOrderItems> getHotelOrderItems() {
            return hotelOrderItems;
        }

        public void setHotelOrderItems(ArrayList<HotelOrderItems> hotelOrderItems) {
            this.hotelOrderItems = hotelOrderItems;
        }

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        /**
         * Header fields of the order. bizType has accessors, but no code here reads it to choose
         * which item list is filled.
         */
        String bizType;
        String orderId;
        String orderName;
        String orderStatusCode;
        String orderStatusName;
        /**
         * Held as a long with no scaling or rounding in this class.
         */
        long orderTotalPrice;
        String bookingDate;
        /**
         * Each item list starts empty, so an order with no items of a kind returns an empty list
         * rather than null.
         */
        ArrayList<TrainOrderItems> trainOrderItems = new ArrayList<>();
        /**
         * Holds CarOrderItems; its accessors are getQicheOrderItems and setQicheOrderItems.
         */
        ArrayList<CarOrderItems> qicheOrderItems = new ArrayList<>();
        ArrayList<FlightOrderItems> flightOrderItems = new ArrayList<>();
        ArrayList<HotelOrderItems> hotelOrderItems = new ArrayList<>();

        public String getOrderID() {
            return orderId;
        }

        /**
         * The accessor pair uses the name orderID while the field is orderId.
         */
        public void setOrderID(String orderID) {
            orderId = orderID;
        }

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public String getOrderStatusCode() {
            return orderStatusCode;
        }

        public void setOrderStatusCode(String orderStatusCode) {
            this.orderStatusCode = orderStatusCode;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            this.orderStatusName = orderStatusName;
        }

        public long getOrderTotalPrice() {
            return orderTotalPrice;
        }

        public void setOrderTotalPrice(long orderTotalPrice) {
            this.orderTotalPrice = orderTotalPrice;
        }

        public String getBookingDate() {
            return bookingDate;
        }

        public void setBookingDate(String bookingDate) {
            // The booking date gets the same on-write conversion as the item dates, so
            // getBookingDate returns formatted text when a 13-digit timestamp was given.
            this.bookingDate = formatData(bookingDate);
        }

        public ArrayList<CarOrderItems> getQicheOrderItems() {
            return qicheOrderItems;
        }

        public void setQicheOrderItems(ArrayList<CarOrderItems> qicheOrderItems) {
            this.qicheOrderItems = qicheOrderItems;
        }

        public ArrayList<TrainOrderItems> getTrainOrderItems() {
            return trainOrderItems;
        }

        public void setTrainOrderItems(ArrayList<TrainOrderItems> trainOrderItems) {
            this.trainOrderItems = trainOrderItems;
        }
    }

    // If the first run of digits is a 13-digit millisecond timestamp, returns it as a date-time text; otherwise returns the input unchanged.
    String formatData(String s1){
        // The result starts as the input and is replaced only in the 13-digit case.
        String s = s1;
        // The pattern is compiled on every call. "\\d+" takes a maximal run of digits, so a
        // 14-digit run is seen whole and never cut to 13.
        Pattern pattern=Pattern.compile("\\d+");
        Matcher matcher=pattern.matcher(s);
        // find() stops at the first run; an input with no digits skips both branches and is
        // returned as is.
        if(matcher.find()){
            String digits=matcher.group();
            // Exactly 13 digits are read as milliseconds, and shorter or longer runs leave the
            // input unchanged. Thirteen digits always fit in a long, so Long.valueOf cannot
            // overflow here.
            if(digits.length()==13){
                // A new formatter is built on each call because SimpleDateFormat is not
                // thread-safe. The pattern is "yyyy-MM-dd HH:mm:ss".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
                // The calendar and the formatter both use the JVM default time zone, so the same
                // timestamp yields different text on machines with different zone settings.
                Calendar calendar = Calendar.getInstance(Locale.CHINESE);
                calendar.setTimeInMillis(Long.valueOf(digits));
                // Only the digits are used, so any text around them, such as a zone suffix, is
                // dropped from the result.
                s=simpleDateFormat.format(calendar.getTime());
            }
        }
        return s;
    }
}
