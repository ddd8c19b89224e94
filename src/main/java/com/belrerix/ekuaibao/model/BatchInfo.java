/*
 * Reports a batch approval outcome. errorSum gives the failed count as text, and errids lists each
 * failed bill with its message.
 */
package com.belrerix.ekuaibao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 批量审批的结果: 失败条数与失败的单据
 */
public class BatchInfo implements Serializable {

    /**
     * A string. Parse it before comparing with errids.size(), since nothing here keeps the two in
     * step.
     */
    private String errorSum;
    private List<ErrorInfo> errids;

    public String getErrorSum() {
        return errorSum;
    }

    public void setErrorSum(String errorSum) {
        this.errorSum = errorSum;
    }

    public List<ErrorInfo> getErrids() {
        return errids;
    }

    public void setErrids(List<ErrorInfo> errids) {
        this.errids = errids;
    }

    /**
     * Static nested pair of a failed bill id and the reason it failed; either field may be null.
     */
    public static class ErrorInfo implements Serializable {

        private String errid;
        private String errmsg;

        public String getErrid() {
            return errid;
        }

        public void setErrid(String errid) {
            this.errid = errid;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }
    }
}
