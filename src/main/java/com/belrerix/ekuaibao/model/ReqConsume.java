/*
 * Model for one expense entry: its fields, a linked invoice, images and files, and child entries,
 * plus the logic that sends the entry to the server. pushData reads isdelete to choose the
 * request. For "1" it deletes by id. Otherwise it copies the attached invoice's id, code, number
 * and total into its own fields, joins the live photo paths, and saves. clone gives the copy the
 * results of cloning extend and ekbFeeType, while every other reference stays shared with the
 * source. The fee type code getters fall back to feetype when the more specific code is empty.
 */
package com.belrerix.ekuaibao.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.interfaces.model.IBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Cloneable so that super.clone() in clone() copies the fields instead of throwing
 * CloneNotSupportedException.
 */
public class ReqConsume extends IEKuaibaoModel implements Cloneable {
  /**
   * Local key, mapped to the JSON name "_id" through the annotated getter and setter, separate
   * from the string id used in delete requests.
   */
  private Long _id;
  private String cid;
  /**
   * Starts as "0" from the no-argument constructor. pushData passes this value to deleteConsume.
   */
  private String id;
  /**
   * Starts at 0L rather than null, so getSysts returns 0 for a new entry until setSysts changes
   * it.
   */
  private Long systs = 0L;
  private String ower_id;
  private String orgid;
  private String userid;
  private String actlamount;//	实际金额
  private String customer;//	客商
  private String docdate;//	制单日期
  private String feetype;//	费用类型
  private String feetypename;//费用类型名称
  private String feetypeinfo;//费用类型、属性名称
  private String feetypeinfocode;//费用类型、属性编码
  private String parentfeetypecode;//费用一级类型编码，老数据可能没有值（0）
  
  private String fromplace;//	起始地点
  private String toplace;//	终止地点
  private String sdate;//	开始日期
  private String edate;//	结束日期
  private String invamount;//	合计金额
  private String invcnt;//	发票数量
  private String invcode;//	发票号码
  private String project;//	项目
  private String remark;//	备注信息
  private String srcsys;//	来源系统
  private String status;//	状态
  private String systype;//	类型
  /**
   * Defaults to "0". pushData treats only the exact string "1" as deleted, so null or any other
   * value leads to a save.
   */
  private String isdelete = "0";//	是否删除
  private String istransfer;//	是否转移
  private String exprptid;//	费用报销单ID
  private String exprptcid;//	个人管理ID
  private String created;//	创建来源
  private String updated;//	最后编辑日期
  private String othercardmsg;//	其它信息
  private String detail;
  private String city; //出差城市
  /**
   * Free-form JSON. clone gives the copy the object returned by extend.clone() instead of sharing
   * this one.
   */
  private JSONObject extend;
  /**
   * haveCity reads its consrdfields to decide whether the city field is shown. clone uses the
   * result of its clone().
   */
  private EkbFeeType ekbFeeType;
  /**
   * Holds both photos and file attachments, told apart by Img type. getImgs reads the photos and
   * getAttmentListReq reads the files.
   */
  private List<Img> imgList;
  private String isjuhe;
  private String card;//	发票识别码或车牌号 VIN
  private String order;//	订单号
  private String ekbOrderId;//	订单ID
  /**
   * Source of the invoice values that pushData copies into isinvoice, invoiceid, invcode,
   * invoiceno and invamount before saving. showInvtype checks its invtype.
   */
  private ReqInvoice invoice;//	发票信息
  /**
   * pushData overwrites this with "1" or "0" on every save, based only on whether invoice is
   * non-null.
   */
  private String isinvoice;//0表示没有关联发票,1表示当前关联有1张发票
  private String invoiceid;//关联发票，只支持1张
  private String invoiceno;//发票编号
  private String invtaxamt;//发票税额
  private String invtype;//发票类型
  
  
  /**
   * The two invoice type codes that showInvtype accepts. They are compared against the invoice's
   * invtype, not this entry's own invtype field.
   */
  public static final String INPUT_TYPE_1 = "1";
  public static final String INPUT_TYPE_2 = "2";
  public static final String STATUS_USED = "100";
  
  /**
   * Child entries. clone does not copy this list, so a clone and its source share the same list
   * object.
   */
  private List<ReqConsume> childconsumesList;
  
  private String attachments;//附件
  
  
  /**
   * Sets id to "0" so a new entry has a non-null id before any server value is set.
   */
  public ReqConsume() {
    id = "0";
  }
  public ReqConsume(String cid) {
  }
  
  public String getOthercardmsg() {
    return othercardmsg;
  }
  
  public void setOthercardmsg(String othercardmsg) {
    this.othercardmsg = othercardmsg;
  }
  
  public EkbFeeType getEkbFeeType() {
    return ekbFeeType;
  }
  
  public void setEkbFeeType(EkbFeeType ekbFeeType) {
    this.ekbFeeType = ekbFeeType;
  }
  
  /**
   * Shallow copy from super.clone(), with extend and ekbFeeType then replaced by their own clones.
   * If super.clone() throws, the exception is printed and null is returned. If a later clone
   * throws, the already made copy is returned with that field still shared.
   */
  @Override
  public ReqConsume clone() {
    ReqConsume o = null;
    try {
      o = (ReqConsume) super.clone();
      if (extend != null) {
        o.setExtend((JSONObject) extend.clone());
      }
      if (ekbFeeType != null) {
        o.setEkbFeeType(ekbFeeType.clone());
      }
    } catch (Exception e) {
      com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
    }
    return o;
  }
  
  /**
   * @return 只判断发票类型
   */
  public boolean showInvtype() {
    // Requires a non-null invoice and invtype, and invtype equal to "1" or "2". For example,
    // invtype "3" or a missing invoice both give false.
    return (getInvoice() != null && getInvoice().getInvtype() != null)
            && (getInvoice().getInvtype().equals(INPUT_TYPE_1) || getInvoice().getInvtype().equals
            (INPUT_TYPE_2));
    
  }
  
  
  /**
   * @return 只判断发票类型
   */
  public boolean showInvtypeCheck() {
    // Looser than showInvtype: any non-null invoice type passes, so invtype "3" gives true here
    // and false there.
    return getInvoice() != null && getInvoice().getInvtype() != null;
  }
  
  /**
   * Keeps the leading underscore as the fastjson property name, so the "_id" key is read into and
   * written from this field.
   */
  @JSONField(name = "_id")
  public Long get_id() {
    return _id;
  }
  
  @JSONField(name = "_id")
  public void set_id(Long _id) {
    this._id = _id;
  }
  
  public String getCid() {
    return cid;
  }
  
  public void setCid(String cid) {
    this.cid = cid;
  }
  
  /**
   * Overrides the base model's accessor. It returns 0L for new entries because of the field's
   * initial value.
   */
  @Override
  public Long getSysts() {
    return systs;
  }
  
  public void setSysts(Long systs) {
    this.systs = systs;
  }
  
  public String getId() {
    return id;
  }
  
  public String getOwer_id() {
    return ower_id;
  }
  
  public void setOwer_id(String ower_id) {
    this.ower_id = ower_id;
  }
  
  public void setId(String id) {
    this.id = id;
  }
  
  public String getOrgid() {
    return orgid;
  }
  
  public void setOrgid(String orgid) {
    this.orgid = orgid;
  }
  
  public String getUserid() {
    return userid;
  }
  
  public void setUserid(String userid) {
    this.userid = userid;
  }
  
  public String getActlamount() {
    return actlamount;
  }
  
  public void setActlamount(String actlamount) {
    this.actlamount = actlamount;
  }
  
  public String getCustomer() {
    return customer;
  }
  
  public void setCustomer(String customer) {
    this.customer = customer;
  }
  
  public String getDocdate() {
    return docdate;
  }
  
  public void setDocdate(String docdate) {
    this.docdate = docdate;
  }
  
  public String getFeetype() {
    return feetype;
  }
  
  public void setFeetype(String feetype) {
    this.feetype = feetype;
  }
  
  public String getFromplace() {
    return fromplace;
  }
  
  public void setFromplace(String fromplace) {
    this.fromplace = fromplace;
  }
  
  public String getToplace() {
    return toplace;
  }
  
  public void setToplace(String toplace) {
    this.toplace = toplace;
  }
  
  public String getSdate() {
    return sdate;
  }
  
  public void setSdate(String sdate) {
    this.sdate = sdate;
  }
  
  public String getEdate() {
    return edate;
  }
  
  public void setEdate(String edate) {
    this.edate = edate;
  }
  
  public String getInvamount() {
    return invamount;
  }
  
  public void setInvamount(String invamount) {
    this.invamount = invamount;
  }
  
  public String getInvcnt() {
    return invcnt;
  }
  
  public void setInvcnt(String invcnt) {
    this.invcnt = invcnt;
  }
  
  public String getInvcode() {
    return invcode;
  }
  
  public void setInvcode(String invcode) {
    this.invcode = invcode;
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
  
  public String getSrcsys() {
    return srcsys;
  }
  
  public void setSrcsys(String srcsys) {
    this.srcsys = srcsys;
  }
  
  public String getStatus() {
    return status;
  }
  
  public void setStatus(String status) {
    this.status = status;
  }
  
  public String getSystype() {
    return systype;
  }
  
  public void setSystype(String systype) {
    this.systype = systype;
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
  
  public String getExprptid() {
    return exprptid;
  }
  
  public void setExprptid(String exprptid) {
    this.exprptid = exprptid;
  }
  
  public String getExprptcid() {
    return exprptcid;
  }
  
  public void setExprptcid(String exprptcid) {
    this.exprptcid = exprptcid;
  }
  
  public String getCreated() {
    return created;
  }
  
  public void setCreated(String created) {
    this.created = created;
  }
  
  public String getUpdated() {
    return updated;
  }
  
  public void setUpdated(String updated) {
    this.updated = updated;
  }
  
  public JSONObject getExtend() {
    return extend;
  }
  
  public void setExtend(JSONObject extend) {
    this.extend = extend;
  }
  
  public String getDetail() {
    return detail;
  }
  
  public void setDetail(String detail) {
    this.detail = detail;
  }
  
  public List<Img> getImgList() {
    return imgList;
  }
  
  public String getIsjuhe() {
    return isjuhe;
  }
  
  public void setIsjuhe(String isjuhe) {
    this.isjuhe = isjuhe;
  }
  
  public void setImgList(List<Img> imgList) {
    this.imgList = imgList;
  }
  
  /**
   * Builds a comma-joined string of image paths for the save request. Neither argument affects the
   * result.
   */
  public String getImgs(Context context, boolean isNotePad) {
    if (getImgList() != null) {
      StringBuilder result = new StringBuilder();
      for (Img img : getImgList()) {
        // Only images whose isdelete is exactly "0" and whose type is ISPHOTOTYPE are included. A
        // null isdelete on an Img throws a NullPointerException here.
        if (img.getIsdelete().equals("0")) {
          if (img.getType() == Img.ISPHOTOTYPE) {
            result.append(img.getImgpath()).append(",");
          }
        }
      }
      
      // Drops the trailing comma. For example, paths a and b build "a,b," and return "a,b". With
      // no photos, or a null imgList, the method returns "".
      if (result.length() != 0) {
        return result.deleteCharAt(result.length() - 1).toString();
      }
    }
    return "";
  }
  
  
  /**
   * Turns every ISFILETYPE image into an AttachmentInfo whose key is the image path, whatever its
   * isdelete value. It returns an empty list, never null, when there are no files.
   */
  public List<AttachmentInfo> getAttmentListReq() {
    List<AttachmentInfo> attList = new ArrayList<>();
    if (getImgList() != null) {
      for (Img img : getImgList()) {
        if (img.getType() == Img.ISFILETYPE) {
          AttachmentInfo att = new AttachmentInfo();
          att.setKey(img.getImgpath());
          att.setName(img.getName());
          att.setSize(img.getSize());
          attList.add(att);
        }
      }
    }
    return attList;
  }
  
  /**
   * 上传数据：已删除的发送删除请求，否则带上图片和发票信息提交
   */
  public int pushData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel>
          ibaseModelAbstractRequestCallback) {
    // Literal-first equals avoids a NullPointerException when isdelete is null. The int result is
    // whatever the chosen request method returns.
    if ("1".equals(isdelete)) {
      return request.deleteConsume(ibaseModelAbstractRequestCallback, id);
    } else {
      // Builds the image list first. The invoice copying below does not touch imgList, so this
      // order does not change the images sent.
      String images = getImgs(request.getApp(), false);
      // The invoice's values overwrite any invcode and invamount already set on this entry, so the
      // saved payload matches the attached invoice.
      if (getInvoice() != null) {
        setIsinvoice("1");
        setInvoiceid(getInvoice().getInvid());
        setInvcode(getInvoice().getInvcode());
        setInvoiceno(getInvoice().getInvno());
        setInvamount(getInvoice().getInvsumamt());
      } else {
        // Only the flag is cleared here. invoiceid, invcode, invoiceno and invamount keep whatever
        // values they already had.
        setIsinvoice("0");
      }
      // Sends the whole entry together with the joined photo paths. The delete or save choice was
      // made only from isdelete.
      return request.saveConsume(ibaseModelAbstractRequestCallback, this, images);
    }
  }
  
  /**
   * Delegates to pushData. The systs argument is not read, so the request chosen still depends
   * only on isdelete.
   */
  public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel>
          ibaseModelAbstractRequestCallback, int systs) {
    return pushData(request, ibaseModelAbstractRequestCallback);
  }
  
  public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel>
          ibaseModelAbstractRequestCallback, int resule, String id, String... fields) {
    return 0;
  }

  public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> ibaseModelAbstractRequestCallback, int result, String id, List<Img> newImg, String... fields) {
    return 0;
  }


  public String getCard() {
    return card;
  }
  
  public void setCard(String card) {
    this.card = card;
  }
  
  public String getOrder() {
    return order;
  }
  
  public void setOrder(String order) {
    this.order = order;
  }
  
  public String getEkbOrderId() {
    return ekbOrderId;
  }
  
  public void setEkbOrderId(String ekbOrderId) {
    this.ekbOrderId = ekbOrderId;
  }
  
  public ReqInvoice getInvoice() {
    return invoice;
  }
  
  public void setInvoice(ReqInvoice invoice) {
    this.invoice = invoice;
  }
  
  public String getIsinvoice() {
    return isinvoice;
  }
  
  public void setIsinvoice(String isinvoice) {
    this.isinvoice = isinvoice;
  }
  
  public String getInvoiceid() {
    return invoiceid;
  }
  
  public void setInvoiceid(String invoiceid) {
    this.invoiceid = invoiceid;
  }
  
  public String getInvoiceno() {
    return invoiceno;
  }
  
  public void setInvoiceno(String invoiceno) {
    this.invoiceno = invoiceno;
  }
  
  public String getInvtaxamt() {
    return invtaxamt;
  }
  
  public String getInvtype() {
    return invtype;
  }
  
  public void setInvtaxamt(String invtaxamt) {
    this.invtaxamt = invtaxamt;
  }
  
  public void setInvtype(String invtype) {
    this.invtype = invtype;
  }
  
  /**
   * True only when the fee type lists a consrdfields entry whose field is "city" and whose
   * isShow() is true. A null fee type or a null or empty list gives false. An entry with a null
   * field throws a NullPointerException.
   */
  public boolean haveCity() {
    if (ekbFeeType != null) {
      List<ConsumeFields> consrdfields = ekbFeeType.getConsrdfields();
      if (consrdfields != null && consrdfields.size() > 0) {
        for (ConsumeFields consumeFields : consrdfields) {
          if (consumeFields.getField().equals("city") && consumeFields.isShow()) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public List<ReqConsume> getChildconsumesList() {
    return childconsumesList;
  }
  
  public void setChildconsumesList(List<ReqConsume> childconsumesList) {
    this.childconsumesList = childconsumesList;
  }
  
  public String getFeetypename() {
    return feetypename;
  }
  
  public void setFeetypename(String feetypename) {
    this.feetypename = feetypename;
  }
  
  public String getFeetypeinfo() {
    return feetypeinfo;
  }
  
  public void setFeetypeinfo(String feetypeinfo) {
    this.feetypeinfo = feetypeinfo;
  }
  
  public String getFeetypeinfocode() {
    return feetypeinfocode;
  }
  
  public void setFeetypeinfocode(String feetypeinfocode) {
    this.feetypeinfocode = feetypeinfocode;
  }
  
  /**
   * Returns the first comma-separated part of feetypeinfocode. For example, "A01,B02" gives "A01",
   * and a value without a comma comes back whole. A leading comma such as ",B02" gives "". When
   * StringUtils2.isEmpty reports the code empty, feetype is returned instead.
   */
  public String getFeetypeCode() {
    if (StringUtils2.isEmpty(feetypeinfocode)) {
      return feetype;
    }
    return feetypeinfocode.split(",")[0];
  }
  
  public String getCity() {
    return city;
  }
  
  public void setCity(String city) {
    this.city = city;
  }
  
  /**
   * Falls back to feetype when the stored parent code is empty or "0". For example, a stored "0"
   * with feetype "T1" returns "T1", while "P2" returns "P2".
   */
  public String getParentfeetypecode() {
    if (StringUtils2.isEmpty(parentfeetypecode) || parentfeetypecode.equals("0")) {
      return feetype;
    }
    return parentfeetypecode;
  }
  
  public void setParentfeetypecode(String parentfeetypecode) {
    this.parentfeetypecode = parentfeetypecode;
  }
  
  public String getAttachments() {
    return attachments;
  }
  
  public void setAttachments(String attachments) {
    this.attachments = attachments;
  }
  
  /**
   * Prints every field. Nested values use their own toString, so each child entry in
   * childconsumesList is printed in full inside this string.
   */
  @Override
  public String toString() {
    return "ReqConsume{" +
            "imgList=" + imgList +
            ", _id=" + _id +
            ", cid='" + cid + '\'' +
            ", id='" + id + '\'' +
            ", systs=" + systs +
            ", ower_id='" + ower_id + '\'' +
            ", orgid='" + orgid + '\'' +
            ", userid='" + userid + '\'' +
            ", actlamount='" + actlamount + '\'' +
            ", customer='" + customer + '\'' +
            ", docdate='" + docdate + '\'' +
            ", feetype='" + feetype + '\'' +
            ", feetypename='" + feetypename + '\'' +
            ", feetypeinfo='" + feetypeinfo + '\'' +
            ", feetypeinfocode='" + feetypeinfocode + '\'' +
            ", parentfeetypecode='" + parentfeetypecode + '\'' +
            ", fromplace='" + fromplace + '\'' +
            ", toplace='" + toplace + '\'' +
            ", sdate='" + sdate + '\'' +
            ", edate='" + edate + '\'' +
            ", invamount='" + invamount + '\'' +
            ", invcnt='" + invcnt + '\'' +
            ", invcode='" + invcode + '\'' +
            ", project='" + project + '\'' +
            ", remark='" + remark + '\'' +
            ", srcsys='" + srcsys + '\'' +
            ", status='" + status + '\'' +
            ", systype='" + systype + '\'' +
            ", isdelete='" + isdelete + '\'' +
            ", istransfer='" + istransfer + '\'' +
            ", exprptid='" + exprptid + '\'' +
            ", exprptcid='" + exprptcid + '\'' +
            ", created='" + created + '\'' +
            ", updated='" + updated + '\'' +
            ", othercardmsg='" + othercardmsg + '\'' +
            ", detail='" + detail + '\'' +
            ", extend=" + extend +
            ", ekbFeeType=" + ekbFeeType +
            ", isjuhe='" + isjuhe + '\'' +
            ", card='" + card + '\'' +
            ", order='" + order + '\'' +
            ", ekbOrderId='" + ekbOrderId + '\'' +
            ", invoice=" + invoice +
            ", isinvoice='" + isinvoice + '\'' +
            ", invoiceid='" + invoiceid + '\'' +
            ", invoiceno='" + invoiceno + '\'' +
            ", invtaxamt='" + invtaxamt + '\'' +
            ", invtype='" + invtype + '\'' +
            ", city='" + city + '\'' +
            ", attachments='" + attachments + '\'' +
            ", childconsumesList=" + childconsumesList +
            '}';
  }
}
