/*
 * Models the finished-approval list reply. Its ApproveALL holds ReqApprove bills, not the Approve
 * entries used by the pending list.
 */
package com.belrerix.ekuaibao.json.response;

import com.belrerix.ekuaibao.model.ReqApprove;
import java.util.List;

/**
 * 已审批列表: object = {bills}
 */
public class FinishApproveListResponseModel extends SampleResponseModel {

    private ApproveALL object;

    @Override
    public ApproveALL getObject() {
        return object;
    }

    public void setObject(ApproveALL object) {
        this.object = object;
    }

    /**
     * Shares its simple name with the pending list's nested type but is a distinct class, so the
     * two payloads can't be used in place of each other.
     */
    public static class ApproveALL implements java.io.Serializable {

        private List<ReqApprove> bills;

        public List<ReqApprove> getBills() {
            return bills;
        }

        public void setBills(List<ReqApprove> bills) {
            this.bills = bills;
        }
    }
}
