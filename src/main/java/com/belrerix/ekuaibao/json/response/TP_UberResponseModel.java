/*
 * Models a trip-list reply as a list of UberList entries. Each entry stores an id, a date, pickup
 * and drop-off addresses, a drop-off date, a fare already formatted as text, and a status, all as
 * plain strings with no parsing. The list and every field start as null.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

public class TP_UberResponseModel extends SampleResponseModel  {


    private List<UberList> trips;

    public List<UberList> getTrips() {
        return trips;
    }

    public void setTrips(List<UberList> trips) {
        this.trips = trips;
    }

    /**
     * An inner class, so each entry belongs to an enclosing response. Accessor names such as
     * getPickup_address use underscores while the fields are camel case.
     */
    public class UberList{
        private String id;
        private String date;
        private String pickupAddress;
        private String dropoffAddress;
        private String dropOffDate;
        /**
         * Stored exactly as received, and nothing here turns it into a number.
         */
        private String fareLocalString;
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getPickup_address() {
            return pickupAddress;
        }

        public void setPickup_address(String pickupAddress) {
            this.pickupAddress = pickupAddress;
        }

        public String getDropoff_address() {
            return dropoffAddress;
        }

        public void setDropoff_address(String dropoffAddress) {
            this.dropoffAddress = dropoffAddress;
        }

        public String getDropOff_date() {
            return dropOffDate;
        }

        public void setDropOff_date(String dropOffDate) {
            this.dropOffDate = dropOffDate;
        }

        public String getFare_local_string() {
            return fareLocalString;
        }

        public void setFare_local_string(String fareLocalString) {
            this.fareLocalString = fareLocalString;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}
