/*
 * Holds one fee type, either read by fastjson or built from individual values, and draws its icon
 * and colours. The long constructor copies each value and turns the consrdfields JSON text into a
 * ConsumeFields list. clone returns a copy whose list can change without touching the original's
 * list. getTextColor and getImageColor both turn the hex bgcolor into a colour int through
 * StringUtils2, and differ only in the fallback used when bgcolor is empty. setImageAndBGColor
 * paints a CircleView with the image colour and loads imageurl into an ImageView through the
 * application's image loader.
 */
package com.belrerix.ekuaibao.model;

import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.widget.CircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用类型(EkbFeeType)实体类 Entity.<br/>
 * 费用类型.
 */
public class EkbFeeType extends IEKuaibaoModel {

    private Long _id;
    private String id;
    private String code;
    private String version;
    private String name;
    private String imagename;
    private String imageurl;
    private String isuserdef;
    private String orgid;
    private String created;
    private String updated;
    private String isdelete;
    private String disabled;
    private String bgcolor;
    private String alpha;
    private String remark;
    private long   sindex;
    private String isdaterange;
    private String templateid;
    private String ower_id;
    private String inputtype;
    private String parentid;   //所属费用父id parentid
    private int haveChild;
    private String parentfeetypecode;
    /**
     * Filled from JSON text by the long constructor or set directly by the setter; clone gives
     * each copy its own list, but the ConsumeFields elements in it are shared.
     */
    private List<ConsumeFields> consrdfields;
    /**
     * Starts at 0L rather than null, so getSysts, which implements the abstract method of
     * IEKuaibaoModel, returns 0 until a value is set.
     */
    private Long systs = 0L;
    private int remarkoptional;   //备注选项

    public int getRemarkoptional() {
        return remarkoptional;
    }

    public void setRemarkoptional(int remarkoptional) {
        this.remarkoptional = remarkoptional;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public int getHaveChild() {
        return haveChild;
    }

    public void setHaveChild(int haveChild) {
        this.haveChild = haveChild;
    }

    public String getOwer_id() {
        return ower_id;
    }

    public void setOwer_id(String ower_id) {
        this.ower_id = ower_id;
    }

    /** Default constructor */
    public EkbFeeType() {
    }

    /** 参数构造器 constructor, consrdfields 为 JSON 数组字符串 */
    public EkbFeeType(
        long _id,
        String id,
        String code,
        String version,
        String name,
        String imagename,
        String imageurl,
        String isuserdef,
        String orgid,
        String created,
        String updated,
        String isdelete,
        String disabled,
        String bgcolor,
        String alpha,
        String remark,
        long sindex,
        String isdaterange,
        String templateid,
        long systs,
        String ower_id,
        String inputtype,
        String parentid,
        int haveChild,
        String consrdfields, int remarkoptional) {
        this._id = _id;
        this.id = id;
        this.code = code;
        this.version = version;
        this.name = name;
        this.imagename = imagename;
        this.imageurl = imageurl;
        this.isuserdef = isuserdef;
        this.orgid = orgid;
        this.created = created;
        this.updated = updated;
        this.isdelete = isdelete;
        this.disabled = disabled;
        this.bgcolor = bgcolor;
        this.alpha = alpha;
        this.remark = remark;
        this.sindex = sindex;
        this.isdaterange = isdaterange;
        this.templateid = templateid;
        this.systs = systs;
        this.ower_id = ower_id;
        this.inputtype = inputtype;
        this.parentid = parentid;
        this.haveChild = haveChild;
        // consrdfields is the only argument that is converted: it arrives as JSON array text and
        // fastjson parses it into ConsumeFields objects. feetypeInfoCode, feetypeInfoName,
        // lastName and parentfeetypecode are not constructor arguments, so they stay null here.
        this.consrdfields = JSONObject.parseArray(consrdfields, ConsumeFields.class);
        this.remarkoptional = remarkoptional;
    }

    /**
     * Returns a shallow field-by-field copy that has a fresh consrdfields list. A null list in the
     * original becomes an empty list in the copy. If cloning throws, the method returns null.
     */
    @Override
    public EkbFeeType clone() {
        EkbFeeType feeType = null;
        try {
            // Object.clone succeeds here because IEKuaibaoModel implements Cloneable. Without the
            // list step below, the original and the copy would share the same consrdfields list.
            feeType = (EkbFeeType) super.clone();
            List<ConsumeFields> list = new ArrayList<>();
            if (consrdfields != null)
                list.addAll(consrdfields);
            feeType.setConsrdfields(list);
        } catch (CloneNotSupportedException e) {
            // Only reached if Cloneable support is lost; feeType is then still null and is
            // returned as null.
            ThrowableExtension.printStackTrace(e);
        }
        return feeType;
    }

    /**
     * Does nothing at all when holder is null, not even the colour. When holder is non-null, view
     * must also be non-null. The image loader is reached through the holder's application context,
     * which must be an EKuaiBaoApplication.
     */
    public final void setImageAndBGColor(ImageView holder, CircleView view) {
        if (holder != null) {
            view.setColor(getImageColor());
            ((EKuaiBaoApplication) holder.getContext().getApplicationContext()).getImageLoader()
                .displayImage(getImageurl(), holder, DrawableUtils.getDisplayOptions(R.drawable.default_fee_type_bg));
        }
    }

    /**
     * With bgcolor "3A8FD9" the text is "FF3A8FD9"; with an empty bgcolor the fixed "FF546979" is
     * used. The text then goes through normalizeHex and parseColor.
     */
    public int getTextColor() {
        String _color = StringUtils2.isEmpty(getBgcolor()) ? "FF546979" : "FF" + getBgcolor();
        _color = StringUtils2.normalizeHex(_color);
        return StringUtils2.parseColor(_color);
    }

    /**
     * Same path as getTextColor except the fallback for an empty bgcolor: a non-empty bgcolor such
     * as "3A8FD9" still becomes "FF3A8FD9", while an empty one becomes "00000000".
     */
    public int getImageColor() {
        String _color = StringUtils2.isEmpty(getBgcolor()) ? "00000000" : "FF" + getBgcolor();
        _color = StringUtils2.normalizeHex(_color);
        return StringUtils2.parseColor(_color);
    }

    /**
     * Makes fastjson read and write this Long under the key "_id", kept apart from the string id.
     */
    @JSONField(name = "_id")
    public Long get_id() {
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getIsuserdef() {
        return isuserdef;
    }

    public void setIsuserdef(String isuserdef) {
        this.isuserdef = isuserdef;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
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

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSindex() {
        return sindex;
    }

    public void setSindex(long sindex) {
        this.sindex = sindex;
    }

    public String getIsdaterange() {
        return isdaterange;
    }

    public void setIsdaterange(String isdaterange) {
        this.isdaterange = isdaterange;
    }

    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    /** @return systs */
    @Override
    public Long getSysts() {
        return systs;
    }

    /** @param systs 要设置的 systs */
    public void setSysts(Long systs) {
        this.systs = systs;
    }

    public String getInputtype() {
        return inputtype;
    }

    public void setInputtype(String inputtype) {
        this.inputtype = inputtype;
    }

    public List<ConsumeFields> getConsrdfields() {
        return consrdfields;
    }

    /**
     * Stores the given list itself without copying it, so the caller and this object share it;
     * clone relies on this setter to attach its new list.
     */
    public void setConsrdfields(List<ConsumeFields> consrdfields) {
        this.consrdfields = consrdfields;
    }

    /**
     * These three fields are not constructor arguments and are only set through their setters;
     * clone copies their references along with the other fields.
     */
    private String feetypeInfoCode;
    private String feetypeInfoName;
    private String lastName;

    public String getFeetypeInfoCode() {
        return feetypeInfoCode;
    }

    public void setFeetypeInfoCode(String feetypeInfoCode) {
        this.feetypeInfoCode = feetypeInfoCode;
    }

    public String getFeetypeInfoName() {
        return feetypeInfoName;
    }

    public void setFeetypeInfoName(String feetypeInfoName) {
        this.feetypeInfoName = feetypeInfoName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getParentfeetypecode() {
        return parentfeetypecode;
    }

    public void setParentfeetypecode(String parentfeetypecode) {
        this.parentfeetypecode = parentfeetypecode;

    }
}
