/*
 * Holds one business-trip bill as a plain data object. It extends ReqBill with company,
 * department, project, payee, approval-history and detail-row fields, each read and written
 * through its own getter and setter. Four accessor pairs (bill type, id, org id and user id)
 * override ReqBill and keep their values in fields of this class. The detail rows are nested
 * DetialBean objects, each with places, times, a type code and a free-form fastjson JSONObject. No
 * method here checks, converts or derives a value, and toString prints most fields for logging.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is private with a matching accessor pair, so anything that fills or reads this
 * object by properties sees one property per field.
 */
public class ReqBusinessTrip extends ReqBill {

  /**
   * Company, department and project context is held as separate code, id and name strings. Setting
   * one of them never updates the others, so callers must keep each code, id and name consistent
   * themselves.
   */
  private String client;
  private String companycode;
  private String companyid;
  private String companyname;
  private String projectcode;
  private String deptid;
  private String deptcode;
  private String deptname;
  private String projectid;
  private String projectname;
  /**
   * submitterphone, client and templatename are left out of toString, so they do not show up when
   * the bill is logged that way.
   */
  private String submitterphone;

  public String getSubmitterphone() {
    return submitterphone;
  }
  public void setSubmitterphone(String submitterphone) {
    this.submitterphone = submitterphone;
  }

  public String getClient() {
    return client;
  }

  public void setClient(String client) {
    this.client = client;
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

  public String getProjectcode() {
    return projectcode;
  }

  public void setProjectcode(String projectcode) {
    this.projectcode = projectcode;
  }

  public String getDeptid() {
    return deptid;
  }

  public void setDeptid(String deptid) {
    this.deptid = deptid;
  }

  public String getDeptcode() {
    return deptcode;
  }

  public void setDeptcode(String deptcode) {
    this.deptcode = deptcode;
  }

  public String getDeptname() {
    return deptname;
  }

  public void setDeptname(String deptname) {
    this.deptname = deptname;
  }

  public String getProjectid() {
    return projectid;
  }

  public void setProjectid(String projectid) {
    this.projectid = projectid;
  }

  public String getProjectname() {
    return projectname;
  }

  public void setProjectname(String projectname) {
    this.projectname = projectname;
  }

  /**
   * The amounts are held as strings, and no method here parses or validates them. An empty or
   * non-numeric value is stored exactly as given.
   */
  private String applymoney;// 总费用
  private String billtype;// 单据类型
  /**
   * bpmApprovalflow and flows are separate fields with separate setters, and this class never
   * fills one from the other.
   */
  private BpmApprovalflow bpmApprovalflow;
  /**
   * created and docdate are primitive longs and stay 0 when never set. updated is a String, so the
   * bill keeps its timestamps in two different forms.
   */
  private long created;
  private String journeydate;
  private String creator;// 创建人id
  private String doccode;// 单据编号
  private long docdate;
  private String id;// 单据标识
  private String isdelete;// 是否删除
  private String loanmoney;
  private String nickname;// 昵称
  private String orgid;
  private String payeeaccname;
  private String payeeaccno;
  private String payeeacctype;
  private String payeebank;
  private String payeebranchname;
  private String payeeid;
  private String paymethod;
  private String rownum;// 编号
  private String remark;// 备注
  private String scheduling;// 日程
  private String status;// 单据状态
  private String statusname;
  private String title;// 单据标题
  private String updated;// 更新时间
  private String userid;// 创建人id
  private String username;// 用户真实姓名
  /**
   * flows, details and attachmentList start as null, not as empty lists. Code that loops over them
   * must handle null when a bill was built without them.
   */
  private List<BafHis> flows;
  private List<DetialBean> details;
  private String together;// 同行人
  private String printreminduser;
  private String templatename;// 模板名称
  private List<Img> attachmentList;
  /**关闭状态**/
  private int closestate;
  /**关联状态**/
  private int relatestate;
  /**
   * 0-BPM流程，1-易快报发起，2-企业版发起
   */
  private int flowtype;

  public String getTemplatename() {
    return templatename;
  }

  public void setTemplatename(String templatename) {
    this.templatename = templatename;
  }

  /**
   * The override stores the value in this class's own billtype field and does not call the
   * superclass setter. The id, orgid and userid overrides below work the same way.
   */
  @Override
  public String getBilltype() {
    return billtype;
  }

  @Override
  public void setBilltype(String billtype) {
    this.billtype = billtype;
  }


  public BpmApprovalflow getBpmApprovalflow() {
    return bpmApprovalflow;
  }

  public void setBpmApprovalflow(BpmApprovalflow bpmApprovalflow) {
    this.bpmApprovalflow = bpmApprovalflow;
  }

  public long getCreated() {
    return created;
  }

  public void setCreated(long created) {
    this.created = created;
  }

  public String getDoccode() {
    return doccode;
  }

  public void setDoccode(String doccode) {
    this.doccode = doccode;
  }

  public long getDocdate() {
    return docdate;
  }

  public void setDocdate(long docdate) {
    this.docdate = docdate;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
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

  public String getApplymoney() {
    return applymoney;
  }

  public void setApplymoney(String applymoney) {
    this.applymoney = applymoney;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  /**
   * id is a String here, while DetialBean.applyid is an int. Nothing in this class ties the two
   * together.
   */
  @Override
  public String getId() {
    return id;
  }

  @Override
  public void setId(String id) {
    this.id = id;
  }

  public String getIsdelete() {
    return isdelete;
  }

  public void setIsdelete(String isdelete) {
    this.isdelete = isdelete;
  }

  public String getLoanmoney() {
    return loanmoney;
  }

  public void setLoanmoney(String loanmoney) {
    this.loanmoney = loanmoney;
  }

  @Override
  public String getOrgid() {
    return orgid;
  }

  @Override
  public void setOrgid(String orgid) {
    this.orgid = orgid;
  }

  public String getPayeeacctype() {
    return payeeacctype;
  }

  public void setPayeeacctype(String payeeacctype) {
    this.payeeacctype = payeeacctype;
  }

  public String getPayeeid() {
    return payeeid;
  }

  public void setPayeeid(String payeeid) {
    this.payeeid = payeeid;
  }

  public String getRownum() {
    return rownum;
  }

  public void setRownum(String rownum) {
    this.rownum = rownum;
  }

  public String getScheduling() {
    return scheduling;
  }

  public void setScheduling(String scheduling) {
    this.scheduling = scheduling;
  }

  public String getUpdated() {
    return updated;
  }

  public void setUpdated(String updated) {
    this.updated = updated;
  }

  @Override
  public String getUserid() {
    return userid;
  }

  @Override
  public void setUserid(String userid) {
    this.userid = userid;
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

  public String getPaymethod() {
    return paymethod;
  }

  public void setPaymethod(String paymethod) {
    this.paymethod = paymethod;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getStatusname() {
    return statusname;
  }

  public void setStatusname(String statusname) {
    this.statusname = statusname;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * The getter returns the stored list itself, not a copy, so adding to or removing from it
   * changes this bill. The same holds for getDetails and getAttachmentList.
   */
  public List<BafHis> getFlows() {
    return flows;
  }

  /**
   * The setter stores the caller's list reference as is, null included. Later changes the caller
   * makes to that list show through this bill.
   */
  public void setFlows(List<BafHis> flows) {
    this.flows = flows;
  }

  public String getJourneydate() {
    return journeydate;
  }

  public void setJourneydate(String journeydate) {
    this.journeydate = journeydate;
  }

  public String getPrintreminduser() {
    return printreminduser;
  }

  public void setPrintreminduser(String printreminduser) {
    this.printreminduser = printreminduser;
  }

  public String getTogether() {
    return together;
  }

  public void setTogether(String together) {
    this.together = together;
  }

  public List<DetialBean> getDetails() {
    return details;
  }

  public void setDetails(List<DetialBean> details) {
    this.details = details;
  }

  public List<Img> getAttachmentList() {
    return attachmentList;
  }

  public void setAttachmentList(List<Img> attachmentList) {
    this.attachmentList = attachmentList;
  }

  /**
   * closestate and relatestate are primitive ints and read 0 when never set. This class defines no
   * other values for them.
   */
  public int getClosestate() {
    return closestate;
  }

  public void setClosestate(int closestate) {
    this.closestate = closestate;
  }

  public int getRelatestate() {
    return relatestate;
  }

  public void setRelatestate(int relatestate) {
    this.relatestate = relatestate;
  }

  /**
   * When flowtype is never set it stays 0, which the field's note gives as a BPM flow. A bill
   * built without calling setFlowtype therefore reads as BPM-started, not as started from the
   * other two sources.
   */
  public int getFlowtype() {
    return flowtype;
  }

  public void setFlowtype(int flowtype) {
    this.flowtype = flowtype;
  }

  /**
   * Builds the text by plain concatenation, so a null field prints as null. Lists and
   * bpmApprovalflow print through their own toString. client, submitterphone, templatename,
   * closestate, relatestate and flowtype are not included, so the text holds fewer fields than the
   * object.
   */
  @Override
  public String toString() {
    return "ReqBusinessTrip{" +
        "applymoney='" + applymoney + '\'' +
        ", billtype='" + billtype + '\'' +
        ", bpmApprovalflow=" + bpmApprovalflow +
        ", created=" + created +
        ", journeydate='" + journeydate + '\'' +
        ", creator='" + creator + '\'' +
        ", doccode='" + doccode + '\'' +
        ", docdate=" + docdate +
        ", id='" + id + '\'' +
        ", isdelete='" + isdelete + '\'' +
        ", loanmoney='" + loanmoney + '\'' +
        ", nickname='" + nickname + '\'' +
        ", orgid='" + orgid + '\'' +
        ", payeeaccname='" + payeeaccname + '\'' +
        ", payeeaccno='" + payeeaccno + '\'' +
        ", payeeacctype='" + payeeacctype + '\'' +
        ", payeebank='" + payeebank + '\'' +
        ", payeebranchname='" + payeebranchname + '\'' +
        ", payeeid='" + payeeid + '\'' +
        ", paymethod='" + paymethod + '\'' +
        ", remark='" + remark + '\'' +
        ", rownum='" + rownum + '\'' +
        ", scheduling='" + scheduling + '\'' +
        ", status='" + status + '\'' +
        ", statusname='" + statusname + '\'' +
        ", title='" + title + '\'' +
        ", updated='" + updated + '\'' +
        ", userid='" + userid + '\'' +
        ", username='" + username + '\'' +
        ", flows=" + flows +
        ", details=" + details +
        ", together='" + together + '\'' +
        ", deptid='" + deptid + '\'' +
        ", deptcode='" + deptcode + '\'' +
        ", deptname='" + deptname + '\'' +
        ", projectid='" + projectid + '\'' +
        ", projectcode='" + projectcode + '\'' +
        ", projectname='" + projectname + '\'' +
        ", printreminduser='" + printreminduser + '\'' +
        ", companycode='" + companycode + '\'' +
        ", companyid='" + companyid + '\'' +
        ", companyname='" + companyname + '\'' +
        ", attachmentList=" + attachmentList +
        '}';
  }

  /**
   * A static nested class, so a row can be created without an enclosing ReqBusinessTrip. It is
   * Serializable on its own, separate from the outer bill.
   */
  public static class DetialBean implements Serializable{

    /**
     * applyid and sindex are primitive ints and read 0 when unset. An unset value therefore cannot
     * be told apart from an explicit 0.
     */
    private int applyid;
    private long created;
    private String from_place;
    /**
     * from_time and to_time are stored as given. No check makes to_time come after from_time, and
     * both stay 0 when unset.
     */
    private long from_time;
    private String remark;
    private String to_place;
    private long to_time;
    /**-1-已删除，1-住宿，2-出行，3-补助，4-备注，5-请假**/
    private int type;
    /**
     * sindex is stored as given. Nothing here sorts the details list by it or keeps it unique
     * across rows.
     */
    private int sindex;
    /**
     * extend holds arbitrary extra keys as a fastjson JSONObject and may be null. The getter
     * returns the same object, so edits to it change the row.
     */
    private JSONObject extend;


    public int getApplyid() {
      return applyid;
    }

    public void setApplyid(int applyid) {
      this.applyid = applyid;
    }

    public long getCreated() {
      return created;
    }

    public void setCreated(long created) {
      this.created = created;
    }

    public String getFrom_place() {
      return from_place;
    }

    public void setFrom_place(String from_place) {
      this.from_place = from_place;
    }

    public long getFrom_time() {
      return from_time;
    }

    public void setFrom_time(long from_time) {
      this.from_time = from_time;
    }

    public String getRemark() {
      return remark;
    }

    public void setRemark(String remark) {
      this.remark = remark;
    }

    public String getTo_place() {
      return to_place;
    }

    public void setTo_place(String to_place) {
      this.to_place = to_place;
    }

    public long getTo_time() {
      return to_time;
    }

    public void setTo_time(long to_time) {
      this.to_time = to_time;
    }

    /**
     * An unset type reads 0, which is none of the codes in the field's note. Code that sorts rows
     * by kind should treat 0 and the deleted code -1 apart from the five real kinds.
     */
    public int getType() {
      return type;
    }

    /**
     * Any int is accepted here. A value outside -1 and 1 to 5 is stored without complaint.
     */
    public void setType(int type) {
      this.type = type;
    }

    public int getSindex() {
      return sindex;
    }

    public void setSindex(int sindex) {
      this.sindex = sindex;
    }

    /**
     * No copy is made here, so two rows built with the same JSONObject share it, and a change made
     * through one row shows in the other.
     */
    public JSONObject getExtend() {
      return extend;
    }

    public void setExtend(JSONObject extend) {
      this.extend = extend;
    }
  }

}
