/*
 * Holds a ride-list reply made of a code, a message, a total count kept as text, and a list of
 * Ride entries. Each Ride has a start Poi and an end Poi, and each Poi carries an Extra. Every
 * field starts non-null, with empty strings, an empty list and fresh nested objects, so reading a
 * new instance gives blanks rather than null. Ride, Poi and Extra are inner classes, so each
 * instance is tied to an enclosing object of the class above it.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.ArrayList;
import java.util.List;

public class TP_GetRideListResponseModel extends SampleResponseModel {

    private String code = "";
    private String total_count = "";
    private String message = "";
    /**
     * Starts as an empty ArrayList, so getList() on a new instance can be iterated at once.
     * setList(null) replaces it with null.
     */
    private List<Ride> list = new ArrayList<Ride>();

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public List<Ride> getList() {
        return list;
    }

    public void setList(List<Ride> list) {
        this.list = list;
    }

    /**
     * Accessor names such as getFrom_poi and getCreate_time use underscores while the fields are
     * camel case, so the name a caller sees differs from the stored field name.
     */
    public class Ride{
        String id = "";
        /**
         * Built through this Ride, because Poi is an inner class and needs an enclosing Ride
         * instance.
         */
        Poi fromPoi = new Poi();
        Poi toPoi = new Poi();
        String price = "";
        String createTime = "";
        String status = "";

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Poi getFrom_poi() {
            return fromPoi;
        }

        public void setFrom_poi(Poi poi) {
            this.fromPoi = poi;
        }

        public Poi getTo_poi() {
            return toPoi;
        }

        public void setTo_poi(Poi poi) {
            this.toPoi = poi;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCreate_time() {
            return createTime;
        }

        public void setCreate_time(String createTime) {
            this.createTime = createTime;
        }

        public class Poi{
            String shortAddress = "";
            String longAddress = "";
            String latitude = "";
            String longitude = "";
            Extra extra = new Extra();

            public String getShort_address() {
                return shortAddress;
            }

            public void setShort_address(String shortAddress) {
                this.shortAddress = shortAddress;
            }

            public String getLong_address() {
                return longAddress;
            }

            public void setLong_address(String longAddress) {
                this.longAddress = longAddress;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longtude) {
                this.longitude = longtude;
            }

            /**
             * Extra has no accessors. Its package-private fields, and the extra field of Poi, can
             * be read only from code in this package.
             */
            public class Extra{
                String city = "";
                String district = "";
                String street = "";
            }
        }
    }
}
