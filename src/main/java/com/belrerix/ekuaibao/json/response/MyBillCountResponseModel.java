/*
 * Holds a list of Count entries, each pairing an int count with a string status. getObject narrows
 * the inherited return to that list.
 */
package com.belrerix.ekuaibao.json.response;

import java.util.List;

public class MyBillCountResponseModel extends SampleResponseModel {

    private List<Count> object;

    @Override
    public List<Count> getObject() {
        return object;
    }

    public void setObject(List<Count> object) {
        this.object = object;
    }


    /**
     * A non-static inner class, so each Count needs an enclosing MyBillCountResponseModel to be
     * constructed.
     */
    public class Count {
        private int count;
        private String status;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
