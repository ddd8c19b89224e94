/*
 * Groups a result, an order, a record bean, a card string and a flag into one model. It extends
 * BaseResponseModel directly rather than SampleResponseModel. Unlike most sibling models,
 * checkDataComplete returns false every time. Its three nested types are non-static inner classes,
 * so each instance is tied to an enclosing MallOrderDetailModel and must be created through one,
 * as in model.new Order(). Every nested field is a String, so any parsing into numbers, dates or
 * flags is left to callers.
 */
package com.belrerix.ekuaibao.json.response;

public class MallOrderDetailModel extends BaseResponseModel {

    private Result result;
    private Order order;
    private Conrd conrd;
    /**
     * A plain string; nothing here checks its format.
     */
    private String card;
    /**
     * isFromWebView() reads this field and setFromWebView(boolean) writes it. Under JavaBeans
     * naming, bean tools see that pair as a property called fromWebView.
     */
    private boolean isFromWebView;

    public boolean isFromWebView() {
        return isFromWebView;
    }

    public void setFromWebView(boolean fromWebView) {
        isFromWebView = fromWebView;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Conrd getConrd() {
        return conrd;
    }

    public void setConrd(Conrd conrd) {
        this.conrd = conrd;
    }

    /**
     * Always false, whatever the fields hold, so any code that gates on this check treats the
     * model as incomplete.
     */
    @Override
    public boolean checkDataComplete() {
        return false;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }


    /**
     * Holds fifteen String fields and, unlike the beans in MallCheckResponseModel, does not
     * implement Serializable.
     */
    public class Conrd {

        private String orgid;
        private String userid;
        private String created;
        private String invcnt;
        private String sdate;
        private String edate;
        private String cid;
        private String systs;
        private String feetype;
        private String status;
        private String remark;
        private String feetypeid;
        private String actlamount;
        private String docdate;
        private String imgs;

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

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getInvcnt() {
            return invcnt;
        }

        public void setInvcnt(String invcnt) {
            this.invcnt = invcnt;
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

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getSysts() {
            return systs;
        }

        public void setSysts(String systs) {
            this.systs = systs;
        }

        public String getFeetype() {
            return feetype;
        }

        public void setFeetype(String feetype) {
            this.feetype = feetype;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getFeetypeid() {
            return feetypeid;
        }

        public void setFeetypeid(String feetypeid) {
            this.feetypeid = feetypeid;
        }

        public String getActlamount() {
            return actlamount;
        }

        public void setActlamount(String actlamount) {
            this.actlamount = actlamount;
        }

        public String getDocdate() {
            return docdate;
        }

        public void setDocdate(String docdate) {
            this.docdate = docdate;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }
    }

    /**
     * Four string fields with no defaults; each stays null until its setter runs.
     */
    public class Order {

        private String orderNum;
        private String orderType;
        private String source;
        private String version;

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Both outcomes are stored as String, not boolean, so callers compare their text rather than
     * test truth. The second accessor pair keeps the field's spelling, isCollectSucces.
     */
    public class Result {

        private String isOrderSuccess;
        private String isCollectSucces;

        public String getIsOrderSuccess() {
            return isOrderSuccess;
        }

        public void setIsOrderSuccess(String isOrderSuccess) {
            this.isOrderSuccess = isOrderSuccess;
        }

        public String getIsCollectSucces() {
            return isCollectSucces;
        }

        public void setIsCollectSucces(String isCollectSucces) {
            this.isCollectSucces = isCollectSucces;
        }
    }
}
