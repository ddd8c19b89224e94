/*
 * Response whose payload is a Budget grouping two lists, BudgetDetail collections and BudgetExprpt
 * entries, with a dodate string, a budget code and a float amount. Fastjson fills each from the
 * matching key of the "object" node; a missing list key leaves that list null rather than empty,
 * and a missing amount leaves the float at 0.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.BudgetDetail;
import com.belrerix.ekuaibao.model.BudgetExprpt;

import java.io.Serializable;
import java.util.List;

public class BudgetCollectionDetailResponseModel extends SampleResponseModel {
    private Budget object;

    @Override
    public Budget getObject() {
        return object;
    }

    public void setObject(Budget object) {
        this.object = object;
    }

    /**
     * Serializable non-static inner class, so each instance references its enclosing response
     * model.
     */
    public class Budget implements Serializable {
        private List<BudgetDetail> collections;
        private List<BudgetExprpt> exprpt;
        private String dodate;
        /**
         * 预算编号
         */
        private String budgetCode;
        /**
         * 已使用的预算金额
         */
        private float persionUsedBudgetMoney;

        public List<BudgetDetail> getCollections() {
            return collections;
        }

        public void setCollections(List<BudgetDetail> collections) {
            this.collections = collections;
        }

        public List<BudgetExprpt> getExprpt() {
            return exprpt;
        }

        public void setExprpt(List<BudgetExprpt> exprpt) {
            this.exprpt = exprpt;
        }

        public String getDodate() {
            return dodate;
        }

        public void setDodate(String dodate) {
            this.dodate = dodate;
        }

        public String getBudgetCode() {
            return budgetCode;
        }

        public void setBudgetCode(String budgetCode) {
            this.budgetCode = budgetCode;
        }

        /**
         * Returns 0 when the response carried no amount, since a primitive float field cannot be
         * null.
         */
        public float getPersionUsedBudgetMoney() {
            return persionUsedBudgetMoney;
        }

        public void setPersionUsedBudgetMoney(float persionUsedBudgetMoney) {
            this.persionUsedBudgetMoney = persionUsedBudgetMoney;
        }
    }
}
