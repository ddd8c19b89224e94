/*
 * Image or attachment record that can also upload its own file. pushData and the two-argument
 * updateData both go to uploadImage. If imgurl names an existing local file, uploadImage sends it
 * to Qiniu under the key imgpath. Otherwise it completes at once without uploading. In both cases
 * the result reaches the caller's AbstractRequestCallback through UploadCallback. UploadCallback
 * wraps the outcome in an ImgUploadResponseModel whose code is the HTTP status on success and "-1"
 * otherwise, and whose key is the upload key.
 */
package com.belrerix.ekuaibao.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.ImgUploadResponseModel;
import com.draralia.core.http.AbstractRequestCallback;
import com.draralia.interfaces.model.IBaseModel;
import com.draralia.log.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 图片(Img)实体类 Entity.<br/>
 * 图片.
 */
public class Img implements IBaseModel {
    /** id */
    private Long _id;
    private String id;
    private Long systs = 0L;
    private String ower_id;
    /**凭证id */
    private String consid;
    /**凭证子Id*/
    private String conscid;
    private String orgid;
    private String userid;
    /** 图片本地地址 */
    private String imgpath;
    /** 图片地址 */
    private String imgurl;
    /** 图片地址 */
    private String imgurl2;
    private String imgsource;
    private String isdelete;
    private String created;
    private String updated;
    private String attachmenturl;//附件地址
    private int type;//附件类型 if isphoto then type = 0 or file then type = 1
    private String size;//附件大小
    private String name;//附件名称
    private String attachmentpath;


    public Img() {
    }

    public Img(Long _id) {
        this._id = _id;
    }

    /**
     * Does not take the attachment fields, so attachmenturl, size, name and attachmentpath stay
     * null and type stays 0, which equals ISPHOTOTYPE.
     */
    public Img(Long _id, String id, Long systs, String ower_id, String consid, String conscid, String orgid, String userid, String imgpath, String imgurl, String imgurl2, String imgsource, String isdelete, String created, String updated) {
        this._id = _id;
        this.id = id;
        this.systs = systs;
        this.ower_id = ower_id;
        this.consid = consid;
        this.conscid = conscid;
        this.orgid = orgid;
        this.userid = userid;
        this.imgpath = imgpath;
        this.imgurl = imgurl;
        this.imgurl2 = imgurl2;
        this.imgsource = imgsource;
        this.isdelete = isdelete;
        this.created = created;
        this.updated = updated;
    }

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

    /**
     * @return systs
     */
    public Long getSysts() {
        return systs;
    }

    /**
     * @param systs 要设置的 systs
     */
    public void setSysts(Long systs) {
        this.systs = systs;
    }

    public String getOwer_id() {
        return ower_id;
    }

    public void setOwer_id(String ower_id) {
        this.ower_id = ower_id;
    }

    public String getConsid() {
        return consid;
    }

    public void setConsid(String consid) {
        this.consid = consid;
    }

    public String getConscid() {
        return conscid;
    }

    public void setConscid(String conscid) {
        this.conscid = conscid;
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

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgurl2() {
        return imgurl2;
    }

    public void setImgurl2(String imgurl2) {
        this.imgurl2 = imgurl2;
    }

    public String getImgsource() {
        return imgsource;
    }

    public void setImgsource(String imgsource) {
        this.imgsource = imgsource;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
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

    /**
     * Match the values described on the type field: 0 for a photo, 1 for a file.
     */
    static public int ISPHOTOTYPE = 0;//照片
    static public int ISFILETYPE = 1;//文件


    /**
     * Returns the tag that uploadImage hands to the callback, which is Integer.MAX_VALUE on both
     * paths.
     */
    public int pushData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> callback) {
        return uploadImage(request, callback);
    }

    /**
     * The requestTag argument is not used; the returned and reported tag comes from uploadImage.
     */
    public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> callback, int requestTag) {
        return uploadImage(request, callback);

    }

    public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> callback, int requestTag, String patchPath, String... args) {
        return 0;
    }

    public int updateData(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> callback, int requestTag, String patchPath, List<Img> list, String... args) {
        return 0;
    }

    /**
     * Expects a non-null path. Anything starting with "http" counts as remote and returns false
     * without touching the file system; otherwise the result is whether the file exists locally.
     */
    private boolean checkFileExist(String filePath) {
        boolean isExist = false;
        if (!filePath.startsWith("http")) {
            File file = new File(filePath);
            if (file.exists())
                isExist = true;
        }
        return isExist;
    }

    private int uploadImage(EKuaiBaoRequest request, AbstractRequestCallback<IBaseModel> callback) {
        String url = getImgurl();
        String path = getImgpath();
        int requestTag;
        if (checkFileExist(url)) {
            requestTag = Integer.MAX_VALUE;
            // 本地文件存在时上传到七牛, path 作为 key
            String token = request.getApp().getPageName();
            // the upload host is the SDK's own unless the setting "qiniu.upload" names one
            UploadManager uploadManager = System.getProperty("qiniu.upload") == null ? new UploadManager() : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{System.getProperty("qiniu.upload")})).build());
            UploadCallback uploadCallback = new UploadCallback(callback, requestTag);
            // Qiniu's put takes the local file, the key, the upload token, the completion handler
            // and options, here null. The handler runs later, after this method has returned the
            // tag.
            uploadManager.put(url, path, token, uploadCallback, null);
        } else {
            // The tag is the same as on the upload path, so callers cannot tell the two paths
            // apart by tag.
            requestTag = Integer.MAX_VALUE;
            UploadCallback cs = new UploadCallback(callback, requestTag);
            // Called synchronously with a null ResponseInfo. This makes the callback fire before
            // uploadImage returns, with code "-1" and key imgpath.
            cs.complete(path, null, null);
        }
        return requestTag;
    }

    public String getAttachmenturl() {
        return attachmenturl;
    }

    public void setAttachmenturl(String attachmenturl) {
        this.attachmenturl = attachmenturl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttachmentpath() {
        return attachmentpath;
    }

    public void setAttachmentpath(String attachmentpath) {
        this.attachmentpath = attachmentpath;

    }

    /**
     * Non-static inner class: each instance keeps a reference to its Img as well as the caller's
     * callback and tag.
     */
    class UploadCallback implements UpCompletionHandler {

        AbstractRequestCallback<IBaseModel> callback;
        int tag;

        public UploadCallback(AbstractRequestCallback<IBaseModel> callback, int tag) {
            this.callback = callback;
            this.tag = tag;
        }

        /**
         * path is the key that the upload reports back, or imgpath on the no-upload path. When
         * info is null (no upload) or not OK, the code is "-1". On success it is the status code
         * as text, for example "200".
         */
        @Override
        public void complete(String path, ResponseInfo info, JSONObject response) {
            if (info != null)
                Logger.debug("qiniu", path + "-" + info.toString());
            IBaseModel model = new ImgUploadResponseModel();

            ((ImgUploadResponseModel) model).setCode(info!=null && info.isOK() ? String.valueOf(info.statusCode) : "-1");
            ((ImgUploadResponseModel) model).setKey(path);
            // The middle argument is always null here; the result travels only in the model.
            callback.onComplete(tag, null, model);

        }
    }
}
