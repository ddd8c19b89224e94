/*
 * Holds the fields of one expense report as a mutable bean built on ReqBill. Most members are
 * plain getters and setters over Strings, fastjson JSON values and nested lists of ReqConsume
 * details, BafHis flow entries and ReqLoan bills. clone() gives the copy new detail and flow lists
 * and cloned approval-flow, bank, user and extend objects, so those containers are not shared with
 * the source. The budget helpers all read shared state: budgetInfoList drives getMessageVisible,
 * getMessageVisibleMsg and isBudgetUse, and budgetmessage1 is parsed on demand by
 * getBudgetmessage1Obj.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.interfaces.model.IBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 报销单
 */
public class ReqExprpt extends ReqBill implements IBaseModel, Cloneable {

    private String cid;
    private String submitterphone;
    private String expType;
    /**
     * Starts at 0L rather than null, so getSysts returns 0 until it is set, though setSysts(null)
     * can still make it null.
     */
    private Long systs = 0L;

    public String getSubmitterphone() {
        return submitterphone;
    }

    public void setSubmitterphone(String submitterphone) {
        this.submitterphone = submitterphone;
    }

    public String getExpType() {
        return expType;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }

    public String getApplybillid() {
        return applybillid;
    }

    public void setApplybillid(String applybillid) {
        this.applybillid = applybillid;
    }

    public String getApplybilltitle() {
        return applybilltitle;
    }

    public void setApplybilltitle(String applybilltitle) {
        this.applybilltitle = applybilltitle;
    }

    private String applybillid;
    private String applybilltitle;

    /**
     * Copies this report, then replaces the container fields: flows becomes a new ArrayList
     * holding the same BafHis objects, details becomes a new list of per-item ReqConsume clones,
     * and the approval flow, bank array, user object and ReqBill's extend object are each cloned.
     * Any exception is caught here, so the caller gets null if super.clone() fails, or a partly
     * filled copy if a later step fails.
     */
    @Override
    public ReqExprpt clone() {
        // Stays null if super.clone() throws, and that null is what the method then returns.
        ReqExprpt exprpt = null;
        try {
            exprpt = (ReqExprpt) super.clone();
            // A null flows list becomes an empty list in the copy, e.g. source null gives [] and
            // source [a, b] gives a new list holding the same a and b objects.
            List<BafHis> bafHisArrayList = new ArrayList<>();
            if (flows != null) {
                bafHisArrayList.addAll(flows);
            }
            exprpt.setFlows(bafHisArrayList);

            // Unlike flows, each detail is cloned one by one, and a null element makes
            // reqConsume.clone() throw NullPointerException, leaving a copy whose flows are
            // already set but whose details are not.
            List<ReqConsume> reqConsumes = new ArrayList<>();
            if (details != null) {
                for (ReqConsume reqConsume : details) {
                    reqConsumes.add(reqConsume.clone());
                }
            }
            exprpt.setDetails(reqConsumes);
            // Null members are skipped, so the copy keeps whatever value super.clone() gave it for
            // them.
            if (bpmApprovalflow != null) {
                exprpt.setBpmApprovalflow(bpmApprovalflow.clone());
            }
            if (aasUserBanks != null) {
                exprpt.setAasUserBanks((JSONArray) aasUserBanks.clone());
            }
            if (user != null) {
                exprpt.setUser((JSONObject) user.clone());
            }
            // The extend object belongs to ReqBill and is reached only through its getter and
            // setter, not through a field of this class.
            if (super.getExtend() != null) {
                exprpt.setExtend((JSONObject) super.getExtend().clone());
            }

        } catch (Exception e) {
            // The exception is only printed and not rethrown, so callers must check the result for
            // null.
            ThrowableExtension.printStackTrace(e);
        }
        return exprpt;

    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Long getSysts() {
        return systs;
    }

    public void setSysts(Long systs) {
        this.systs = systs;
    }

    /**
     * Cloned by clone(), while ekbExprptb2, ekbExprptbs, ekbBudgets and loanbills are not touched
     * by that method.
     */
    private JSONArray aasUserBanks;
    private String actamt;
    private BpmApprovalflow bpmApprovalflow;
    private String writtenoffmoney;
    private List<ReqLoan> loanbills;
    private String companycode;
    private String companyid;
    private String companyname;
    private String created;
    private String customer;
    /**
     * clone() gives the copy a new list of per-item clones, and a null list becomes an empty one
     * there.
     */
    private List<ReqConsume> details;
    private String devtype;
    private String doccode;
    private String docdate;
    private String docamt;
    private JSONArray ekbExprptb2;
    private JSONArray ekbExprptbs;
    private JSONArray ekbBudgets;
    private List<BafHis> flows;
    private String intaamt;
    private String isdelete = "0";     // 0表示不删除，1表示删除
    private String istransfer;
    private String nickname;
    private String outtaamt;
    private String payamt;
    private String paydate;
    private String payeeaccname;
    private String payeeaccno;
    private String payeeacctype;
    private String payeebank;
    private String payeebranchname;
    private Long payeeid;
    private String paymethod;
    private String project;
    private String remark;
    private String sensitivefield;
    private String srcdev;
    private String status;
    private String statusName;
    private String taamt;
    private String title;
    private String traveldays;
    private String updated;
    /**
     * getUser returns this live object, so changes made through it affect this report; only
     * clone() makes a separate one.
     */
    private JSONObject user;
    private String userName;
    private String userdept;
    private String userdeptcode;
    private String userdeptid;
    private String  thrbillid;
    private String paytime;

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    /**
     * flowtype is a primitive int, so it reads 0 until it is set and can never be null.
     */
    public int getFlowtype() {
        return flowtype;
    }

    public void setFlowtype(int flowtype) {
        this.flowtype = flowtype;
    }

    private int flowtype;

    public String getThrbillid() {
        return thrbillid;
    }

    public void setThrbillid(String thrbillid) {
        this.thrbillid = thrbillid;
    }

    public String getWrittenoffmoney() {
        return writtenoffmoney;
    }

    public void setWrittenoffmoney(String writtenoffmoney) {
        this.writtenoffmoney = writtenoffmoney;
    }

    public List<ReqLoan> getLoanbills() {
        return loanbills;
    }

    public void setLoanbills(List<ReqLoan> loanbills) {
        this.loanbills = loanbills;
    }

    public String getCompanycode() {
        return companycode;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    /**
     * Returns the live list, so adding or removing items through it changes this report.
     */
    public List<ReqConsume> getDetails() {
        return details;
    }

    public void setDetails(List<ReqConsume> details) {
        this.details = details;
    }

    public String getDevtype() {
        return devtype;
    }

    public void setDevtype(String devtype) {
        this.devtype = devtype;
    }

    public String getDoccode() {
        return doccode;
    }

    public void setDoccode(String doccode) {
        this.doccode = doccode;
    }

    public String getDocamt() {
        return docamt;
    }

    public void setDocamt(String docamt) {
        this.docamt = docamt;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public JSONArray getEkbExprptb2() {
        return ekbExprptb2;
    }

    public void setEkbExprptb2(JSONArray ekbExprptb2) {
        this.ekbExprptb2 = ekbExprptb2;
    }

    public JSONArray getEkbExprptbs() {
        return ekbExprptbs;
    }

    public void setEkbExprptbs(JSONArray ekbExprptbs) {
        this.ekbExprptbs = ekbExprptbs;
    }

    public JSONArray getEkbBudgets() {
        return ekbBudgets;
    }

    public void setEkbBudgets(JSONArray ekbBudgets) {
        this.ekbBudgets = ekbBudgets;
    }

    public List<BafHis> getFlows() {
        return flows;
    }

    public void setFlows(List<BafHis> flows) {
        this.flows = flows;
    }

    public String getIntaamt() {
        return intaamt;
    }

    public void setIntaamt(String intaamt) {
        this.intaamt = intaamt;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public String getIstransfer() {
        return istransfer;
    }

    public void setIstransfer(String istransfer) {
        this.istransfer = istransfer;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOuttaamt() {
        return outtaamt;
    }

    public void setOuttaamt(String outtaamt) {
        this.outtaamt = outtaamt;
    }

    public String getPayamt() {
        return payamt;
    }

    public void setPayamt(String payamt) {
        this.payamt = payamt;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getPayeeaccname() {
        return payeeaccname;
    }

    public void setPayeeaccname(String payeeaccname) {
        this.payeeaccname = payeeaccname;
    }

    public String getPayeeaccno() {
        return payeeaccno;
    }

    public void setPayeeaccno(String payeeaccno) {
        this.payeeaccno = payeeaccno;
    }

    public String getPayeeacctype() {
        return payeeacctype;
    }

    public void setPayeeacctype(String payeeacctype) {
        this.payeeacctype = payeeacctype;
    }

    public String getPayeebank() {
        return payeebank;
    }

    public void setPayeebank(String payeebank) {
        this.payeebank = payeebank;
    }

    public String getPayeebranchname() {
        return payeebranchname;
    }

    public void setPayeebranchname(String payeebranchname) {
        this.payeebranchname = payeebranchname;
    }

    public Long getPayeeid() {
        return payeeid;
    }

    public void setPayeeid(Long payeeid) {
        this.payeeid = payeeid;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSrcdev() {
        return srcdev;
    }

    public void setSrcdev(String srcdev) {
        this.srcdev = srcdev;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTaamt() {
        return taamt;
    }

    public void setTaamt(String taamt) {
        this.taamt = taamt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTraveldays() {
        return traveldays;
    }

    public void setTraveldays(String traveldays) {
        this.traveldays = traveldays;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public JSONObject getUser() {
        return user;
    }

    public void setUser(JSONObject user) {
        this.user = user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserdept() {
        return userdept;
    }

    public void setUserdept(String userdept) {
        this.userdept = userdept;
    }

    public String getUserdeptcode() {
        return userdeptcode;
    }

    public void setUserdeptcode(String userdeptcode) {
        this.userdeptcode = userdeptcode;
    }

    public String getUserdeptid() {
        return userdeptid;
    }

    public void setUserdeptid(String userdeptid) {
        this.userdeptid = userdeptid;
    }

    public JSONArray getAasUserBanks() {
        return aasUserBanks;
    }

    public void setAasUserBanks(JSONArray aasUserBanks) {
        this.aasUserBanks = aasUserBanks;
    }

    public String getActamt() {
        return actamt;
    }

    public void setActamt(String actamt) {
        this.actamt = actamt;
    }

    public BpmApprovalflow getBpmApprovalflow() {
        return bpmApprovalflow;
    }

    public void setBpmApprovalflow(BpmApprovalflow bpmApprovalflow) {
        this.bpmApprovalflow = bpmApprovalflow;
    }

    private String tag;
    private String action;
    private String apprsug;
    private String nextuserid;
    private String deptname;
    private String deptname2;
    private String printreminduser;
    /**
     * getMessageVisible checks only whether budgetmessage and budgetmessage2 are empty, while
     * budgetmessage1 is read only by getBudgetmessage1Obj.
     */
    private String budgetmessage;
    private String budgetmessage1;
    private String budgetmessage2;


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNextuserid() {
        return nextuserid;
    }

    public void setNextuserid(String nextuserid) {
        this.nextuserid = nextuserid;
    }

    public String getApprsug() {
        return apprsug;
    }

    public void setApprsug(String apprsug) {
        this.apprsug = apprsug;
    }

    public String getPrintreminduser() {
        return printreminduser;
    }

    public void setPrintreminduser(String printreminduser) {
        this.printreminduser = printreminduser;
    }

    public String getBudgetmessage() {
        return budgetmessage;
    }

    public void setBudgetmessage(String budgetmessage) {
        this.budgetmessage = budgetmessage;
    }

    public String getBudgetmessage1() {
        return budgetmessage1;
    }

    public void setBudgetmessage1(String budgetmessage1) {
        this.budgetmessage1 = budgetmessage1;
    }

    public String getBudgetmessage2() {
        return budgetmessage2;
    }

    public void setBudgetmessage2(String budgetmessage2) {
        this.budgetmessage2 = budgetmessage2;
    }

    /**
     * Parses budgetmessage1 as a JSON array of BudgetInfo on every call, so each call returns a
     * new list and edits to it are not stored back. Text that StringUtils2.isEmpty reports as
     * empty gives null rather than an empty list, and text that is not a JSON array makes the
     * fastjson parse throw.
     */
    public List<BudgetInfo> getBudgetmessage1Obj() {
        return StringUtils2.isEmpty(budgetmessage1) ? null : JSONArray.parseArray(budgetmessage1, BudgetInfo.class);
    }

    // 存在类型为 1、2、3 的预算信息，或 budgetmessage / budgetmessage2 不为空时返回 true
    public boolean getMessageVisible() {
        // Becomes true when any entry has type 1, 2 or 3, and any other type leaves it false.
        boolean userControl = false;
        List<BudgetInfo> budgetInfoList = getBudgetInfoList();
        // A null or empty list counts as having no controlled entry, so the result then depends
        // only on the two message strings.
        if (budgetInfoList != null && budgetInfoList.size() > 0) {
            for (BudgetInfo budgetInfo : budgetInfoList) {
                // getType() is dereferenced for every entry, so an entry with a null type throws
                // NullPointerException, and the loop stops at the first match.
                if (budgetInfo.getType().equals("2") || budgetInfo.getType().equals("1") || budgetInfo.getType().equals("3")) {
                    userControl = true;
                    break;
                }
            }
        }
        // Worked cases: list [type 3] with both messages empty gives true; a null list, empty
        // budgetmessage and non-empty budgetmessage2 give true; all three absent gives false.
        // budgetmessage1 plays no part in the result.
        if (StringUtils2.isEmpty(budgetmessage) && !userControl && StringUtils2.isEmpty(budgetmessage2)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the same list that setBudgetInfoList stored, not a copy.
     */
    public List<BudgetInfo> getBudgetInfoList() {
        return budgetInfoList;
    }

    public void setBudgetInfoList(List<BudgetInfo> budgetInfoList) {
        this.budgetInfoList = budgetInfoList;
    }

    /**
     * Returns the "not under any expense control" text only when budgetInfoList holds exactly one
     * entry and its type is 3. A null list, an empty list, two type-3 entries or a single type-1
     * entry all get the "exceeds the control limit" text. The test matches isBudgetUse exactly, so
     * isBudgetUse is true precisely when the first text is returned.
     */
    public String getMessageVisibleMsg() {
        if (getBudgetInfoList() != null && getBudgetInfoList().size() == 1 && getBudgetInfoList().get(0).getType().equals("3")) {
            return "报销单未受到任何费用控制";
        }
        return "该报销单超过费用控制额度";
    }

    /**
     * True only for a list of exactly one entry of type 3, e.g. [type 3] gives true and [type 3,
     * type 1] gives false. Such a one-entry list also makes getMessageVisible true, because type 3
     * sets its flag.
     */
    public boolean isBudgetUse() {
        if (getBudgetInfoList() != null && getBudgetInfoList().size() == 1 && getBudgetInfoList().get(0).getType().equals("3")) {
            return true;
        }
        return false;
    }


    /**
     * Filled only through setBudgetInfoList, and nothing here derives it from budgetmessage1.
     */
    private List<BudgetInfo> budgetInfoList;


    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDeptname2() {
        return deptname2;
    }

    public void setDeptname2(String deptname2) {
        this.deptname2 = deptname2;
    }

    public String getSensitivefield() {
        return sensitivefield;
    }

    public void setSensitivefield(String sensitivefield) {
        this.sensitivefield = sensitivefield;
    }
}
