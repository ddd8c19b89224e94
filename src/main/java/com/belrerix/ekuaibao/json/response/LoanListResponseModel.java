/*
 * Models the loan-bill list reply. getObject returns a LoanALL whose loanbills list holds Loan
 * entries.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.database.dao.Loan;
import java.util.List;

/**
 * 借款单列表: object = {loanbills}
 */
public class LoanListResponseModel extends SampleResponseModel {

    private LoanALL object;

    @Override
    public LoanALL getObject() {
        return object;
    }

    public void setObject(LoanALL object) {
        this.object = object;
    }

    /**
     * Static nested with a single field. loanbills is null when the key is absent, so check it
     * before iterating or sizing the list.
     */
    public static class LoanALL implements java.io.Serializable {

        private List<Loan> loanbills;

        public List<Loan> getLoanbills() {
            return loanbills;
        }

        public void setLoanbills(List<Loan> loanbills) {
            this.loanbills = loanbills;
        }
    }
}
