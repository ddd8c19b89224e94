/*
 * Response whose payload is an Alert holding five string fields: budgetCode, rate1, rate2, rate3
 * and type. All are kept as strings exactly as the JSON supplies them, so any numeric use needs
 * parsing by the caller.
 */
package com.belrerix.ekuaibao.json.response;

public class BudgetAlertResponseModel extends SampleResponseModel {
    private Alert object;

    @Override
    public Alert getObject() {
        return object;
    }

    public void setObject(Alert object) {
        this.object = object;
    }

    /**
     * Non-static inner class that, unlike most payload classes in these files, does not implement
     * Serializable; each field stays null when absent from the response.
     */
    public class Alert {
        private String budgetCode;
        private String rate1;
        private String rate2;
        private String rate3;
        private String type;

        public String getBudgetCode() {
            return budgetCode;
        }

        public void setBudgetCode(String budgetCode) {
            this.budgetCode = budgetCode;
        }

        public String getRate1() {
            return rate1;
        }

        public void setRate1(String rate1) {
            this.rate1 = rate1;
        }

        public String getRate2() {
            return rate2;
        }

        public void setRate2(String rate2) {
            this.rate2 = rate2;
        }

        public String getRate3() {
            return rate3;
        }

        public void setRate3(String rate3) {
            this.rate3 = rate3;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
