/*
 * Lets the user view, add, retry and delete images and attachments for an expense record, then
 * return the local images to the caller. Paths from the intent, the camera (request 1116) or the
 * album (1117) are compressed by PhotoManager.compressPaths. The result comes back through
 * importHandler, and each path is then selected in ThumbnailAdapter and uploaded through
 * Img.pushData. Upload and token replies arrive as broadcasts in onUpdateUi, which marks each
 * image done or failed. saveImages waits on a background thread until the adapter reports no
 * uploads in progress, then saveHandler returns buildImageList as the activity result. Shared
 * state lives in PhotoManager's static lists, which this activity both reads and changes.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.camera.PhotoUtils;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.ImgResponseModel;
import com.belrerix.ekuaibao.json.response.ImgUploadResponseModel;
import com.belrerix.ekuaibao.model.BafHis;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.EnumRequest;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.ThumbnailAdapter;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.PhotoSourceDialog;
import com.belrerix.ekuaibao.view.dialog.RetryImageDialog;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加附件界面
 */
public class AddAnnexActivity extends BaseActivity<EnumRequest> implements View.OnClickListener, RetryImageDialog.RetryListener {

    /**
     * Set only when the screen is opened from an existing record; when non-null the screen is
     * read-only: no "完成" button and no delete.
     */
    private BafHis bafHis;
    /**
     * Receives the compress results posted by importImages: what 0 carries "list", the compressed
     * paths, and "error", the count of paths that failed.
     */
    private Handler importHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshAdapter(false);
                int error = msg.getData().getInt("error");
                if (error > 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), "有" + error + "张图片导入失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
                // An empty or missing list means nothing was imported, so no image is added after
                // the optional failure toast.
                if (msg.getData().getStringArrayList("list") == null || msg.getData().getStringArrayList("list").size() == 0) {
                    return;
                }
                for (String path : msg.getData().getStringArrayList("list")) {
                    addImage(path);
                }
            }
        }
    };
    private GridView photoGrid;
    private ThumbnailAdapter imageAdapter;
    private ProgressDialog progressDialog;
    private PhotoSourceDialog pickerDialog;
    /**
     * Target file of the last camera capture; it is kept across recreation through the
     * "last_file_path" preference and cleared in addImage once the capture is added.
     */
    protected File photoFile;
    private String imageUrlExtra;
    // 传递过来的附件
    private String[] imageUrlsExtra;
    private RetryImageDialog actionDialog;
    /**
     * False when viewing an existing record (bafHis set); true when building a new one, and passed
     * to ThumbnailAdapter.
     */
    private boolean createMode = false;  //当前状态是否是新添加状态
    /**
     * Image list passed in as "imgList"; it is used as the adapter's data only in create mode.
     */
    private List<Img> imageList;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                finish();
                break;
            // Saving waits for pending uploads before finishing, see saveImages.
            case R.id.textview_right: //完成
                saveImages();
                break;
            default:
                break;
        }
    }

    @Override
    public void findView(View view) {
        titleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        titleBar.setImageviewLeftOnClick(this);
        titleBar.setRightTextVisible(true);
        titleBar.setRightText("完成");
        titleBar.setTextviewRightOnClick(this);
        titleBar.setTitle("附件");
        photoGrid = view.findViewById(R.id.photo_grid_view);
        // Images come either from the string-array extra "imageLists" or, when that is absent,
        // from the single string "imageList", which is wrapped as a one-element array. Both go
        // through the same compress-and-upload path.
        if (getIntent() != null) {
            bafHis = (BafHis) getIntent().getSerializableExtra("data");
            imageUrlExtra = getIntent().getStringExtra("imageList");
            imageUrlsExtra = getIntent().getStringArrayExtra("imageLists");
            imageList = (List<Img>) getIntent().getSerializableExtra("imgList");
            if (imageUrlsExtra == null){
                importImages(imageUrlExtra);
            }else {
                importImages(imageUrlsExtra);
            }
            // Selected paths are cleared so album picks left over from an earlier visit are not
            // imported again.
            PhotoManager.clearSelectedPaths();
        }
        initAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_annex_layout;
    }

    @Override
    public EnumRequest createManager(EKuaiBaoRequest ekbRequest) {
        // The image token is requested as soon as the presenter exists; the reply is stored
        // through setPageName in onUpdateUi.
        EnumRequest req = new EnumRequest(this, ekbRequest);
        req.getImageToken();
        return req;
    }

    @Override
    public void configFilter(IntentFilter filter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Only broadcasts whose status check passes are handled; the payload type tells a token
        // reply from an upload reply.
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null) {
                if (serializable instanceof ImgResponseModel) {// 获取images Token
                    ImgResponseModel model = (ImgResponseModel) serializable;
                    // A token reply counts only with code "100". The token is stored through
                    // getApp().setPageName, and onRetry checks it there before uploading again.
                    if ("100".equals(model.getCode())) {
                        getApp().setPageName(model.getToken());
                    }
                } else if (serializable instanceof ImgUploadResponseModel) { // 上传图片
                    ImgUploadResponseModel model = (ImgUploadResponseModel) serializable;
                    // Upload replies are matched to thumbnails by URL key: code "200" clears that
                    // image's pending state, any other code marks it failed so it can be retried
                    // via onFileClick.
                    if ("200".equals(model.getCode())) {
                        imageAdapter.deselectByUrl(model.getKey());
                        refreshAdapter(false);
                    } else {
                        imageAdapter.markFailedByUrl(model.getKey());
                        refreshAdapter(false);
                    }
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }


    /**
     * 添加图片或附件
     * 报销单的界面进来，此页面既可显示图片和附件
     */
    private void initAdapter() {
        // Local list, shadowing the field; it becomes the adapter's data.
        List<Img> imageList = new ArrayList<>();
        // For an existing record, attachments and then images are parsed from their JSON strings,
        // so attachments come first in the grid. An empty string adds nothing.
        if (bafHis != null) {
            if (!StringUtils2.isEmpty(bafHis.getAttachments())) {
                imageList.addAll(JSON.parseArray(bafHis.getAttachments(), Img.class));
            }
            if (!StringUtils2.isEmpty(bafHis.getImglist())) {
                imageList.addAll(JSON.parseArray(bafHis.getImglist(), Img.class));
            }
            titleBar.setRightTextVisible(false);
            createMode = false;
        }else {
            // In create mode the passed list is used as is when present, otherwise the empty list.
            if (this.imageList != null){
                imageList = this.imageList;
            }
            createMode = true;
        }
        imageAdapter = new ThumbnailAdapter(this, imageList,createMode) { // 图片
            @Override
            public void onPhotoClick(View v, List<Img> data, int index) {
                if (data != null) {
                    // Both previews use request code 1118, which onActivityResult answers by
                    // clearing temp paths and refreshing the grid.
                    if (bafHis != null) { // 报销单界面进来
                        ImagePreviewActivity.startSelectDone(v, AddAnnexActivity.this, 1118, index);
                    } else { // 新建报销单后
                        ImagePreviewActivity.startFromView(v, AddAnnexActivity.this, 1118, index);
                    }
                }
            }

            @Override
            public void onAttachmentClick(View v, List<Img> data, int index) {//附件
                Intent intent = new Intent(AddAnnexActivity.this, FilePreviewActivity.class);
                intent.putExtra(FilePreviewActivity.fileInfoKey, data.get(index));
                startActivity(intent);
            }

            @Override
            public void onFileClick(View v, String path) {
                if (!StringUtils2.isEmpty(path)) {
                    // Only one retry dialog exists at a time: it is created on first use, a second
                    // tap while it is showing is ignored, and onRetry and onRemove set it to null
                    // so the next tap builds a new one.
                    if (actionDialog == null) {
                        actionDialog = new RetryImageDialog(AddAnnexActivity.this);
                        actionDialog.setListener(AddAnnexActivity.this);
                        actionDialog.setImageName(path);
                    } else if (actionDialog.isShowing()) {
                        return;
                    }
                    actionDialog.setImageName(path);
                    actionDialog.show();
                }
            }

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (view.getTag() == null) {
                    return;
                }
                final Img img = (Img) view.getTag();
                String title;
                String message;
                if (img.getType() == 0) {
                     title = getResources().getString(R.string.consume_dialog_delpic_tile);
                     message = getResources().getString(R.string.consume_dialog_deletepicture);
                } else {
                     title = getResources().getString(R.string.consume_dialog_delatt_title);
                     message = getResources().getString(R.string.consume_dialog_delatt);
                }
                DialogHelper.showConfirm(AddAnnexActivity.this, title, message, "取消", "确定", new CommonDialogManager.OnConfirmListener() {
                    @Override
                    public void onClick3(MessageDialog messageDialog) {
                        // The delete confirm removes the Img from the shared PhotoManager list.
                        // For photos it also drops the compressed small path, so buildImageList
                        // and later imports no longer see it.
                        PhotoManager.photoList.remove(img);
                        if (img.getType() == Img.ISPHOTOTYPE) {
                            if (PhotoManager.compressedPaths != null && PhotoManager.compressedPaths.size() > 0) {
                                PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(img.getImgurl()));
                            }
                        }
                        refreshAdapter(false);
                        messageDialog.dismiss();
                    }
                });

            }
        };
        // Opened from an existing record, so thumbnails cannot be deleted.
        if (bafHis != null) { // 报销单点击进来的
            imageAdapter.disableDelete();
        }
        refreshAdapter(true);
    }

    /**
     * 重置图片
     */
    @Override
    public void onRetry(RetryImageDialog dialog) {
        dialog.dismiss();
        // Retrying needs the image token, so it is requested again if none is stored. The reply
        // may arrive after the re-import starts.
        if (StringUtils2.isEmpty(getApp().getPageName())) {
            presenter.getImageToken();
        }
        Logger.error("hcc", "dialog.getImgPath-->>>" + dialog.getImageName());
        // The failed path is compressed and uploaded again from the start through importImages.
        importImages(dialog.getImageName());
        actionDialog = null;
    }

    /**
     * 删除
     */
    @Override
    public void onRemove(RetryImageDialog dialog) {
        dialog.dismiss();
        String imagePath = dialog.getImageName();
        // Removes the failed image from PhotoManager and its compressed small path, mirroring the
        // delete confirm in the adapter.
        PhotoManager.removeImage(imagePath);
        if (PhotoManager.compressedPaths != null && PhotoManager.compressedPaths.size() > 0) {
            PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(imagePath));
        }
        refreshAdapter(false);
        actionDialog = null;
    }

    private void refreshAdapter(boolean newGridView) {
        photoGrid.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    public void openPicker() {
        // Once the selected images reach PhotoManager's maximum, a toast is shown and no picker
        // opens.
        int maxCount = PhotoManager.getMaxCount();
        if (PhotoManager.selectedImages.size() >= maxCount) {
            ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf(maxCount)), Toast.LENGTH_SHORT);
        } else {
            if (pickerDialog == null) {
                pickerDialog = PhotoUtils.createDialog(this, new PhotoSourceDialog.PhotoSourceListener() {
                    @Override
                    public void onCamera(PhotoSourceDialog dia) {
                        if (!StorageUtils.isExternalStorageMounted()) {
                            ToastManager.peekInstance().showToast(R.string.no_sdcard, Toast.LENGTH_LONG);
                            dia.dismiss();
                        } else {
                            // A null intent means no camera intent could be built, so the dialog
                            // just closes.
                            Intent intent = createCameraIntent();
                            if (intent == null) {
                                dia.dismiss();
                            } else {
                                // The result comes back as request 1116 in onActivityResult, which
                                // imports photoFile if it exists.
                                startActivityForResult(intent, 1116);
                                dia.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onPic(PhotoSourceDialog dia) {
                        // The album result comes back as request 1117.
                        openAlbum();
                        dia.dismiss();
                    }
                });
            } else if (pickerDialog.isShowing()) {
                return;
            }
            pickerDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker dialog. Only a back press with no picker showing clears
        // the "jsDataTemSave" preference and leaves the screen.
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        } else {
            AppPreferences.getInstance().putString("jsDataTemSave", "");
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The shared photo list and the pending camera file are saved, so a capture taken while
        // the activity was destroyed is still added in onRestoreInstanceState.
        outState.putSerializable("save_instance_pictures", PhotoManager.photoList);
        if (photoFile != null) {
            getPrefs().putString("last_file_path", photoFile.getAbsolutePath());
        } else {
            getPrefs().putString("last_file_path", "");
        }
    }

    private void openAlbum() {
        PhotoAlbumActivity.startForResult(this, 1117, new int[0]);
    }


    /**
     * 导入图片（压缩加入）
     */
    private void importImages(String... paths) {
        // The progress dialog is created once and reused. A fresh one is also closed after 30000
        // ms (30 s), so it cannot stay up if the compress callback never arrives.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, "正在导入图片");
            progressDialog.setMax(paths.length);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }, 30000L);
        } else {
            VdsAgent.showDialog(progressDialog);
        }

        // Compression reports the kept paths and a failure count. For example, 3 paths with 1
        // failure give a list of 2 and error 1, so importHandler shows "有1张图片导入失败" and adds 2
        // images.
        PhotoManager.compressPaths(this, paths, new PhotoManager.BatchCallback() {
            @Override
            public void onCompleted(ArrayList<String> list, int error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // When every path fails the list is empty and no message is sent, so no failure
                // toast appears.
                if (list.size() == 0) {
                    return;
                }
                Message message = new Message();
                message.what = 0;
                Bundle data = new Bundle();
                data.putStringArrayList("list", list);
                data.putInt("error", error);
                message.setData(data);
                importHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the shared photo list saved in onSaveInstanceState. A camera file that still
        // exists is added through addImage; otherwise the grid is only refreshed.
        PhotoManager.photoList = (ArrayList<Img>) savedInstanceState.getSerializable("save_instance_pictures");
        String lastPath = getPrefs().getString("last_file_path", "");
        if (!StringUtils2.isEmpty(lastPath)) {
            photoFile = new File(lastPath);
            if (photoFile != null && photoFile.exists()) {
                addImage(photoFile.getAbsolutePath());
            }
        } else {
            refreshAdapter(false);
        }
    }

    public Intent createCameraIntent() {
        // photoFile is set before the intent is built, so onActivityResult and onSaveInstanceState
        // can find the capture target.
        photoFile = PhotoUtils.getCacheDir(this);
        return PhotoUtils.createCameraIntent(this, photoFile);
    }

    private void addImage(String absolutePath) {
        // A non-null photoFile means this path came from the camera. The gallery is told about it
        // once, and photoFile is cleared so the file is not added again on restore.
        if (photoFile != null) {
            notifyMediaScanner(); /*通知相册*/
            photoFile = null;
        }
        imageAdapter.selectByUrl(absolutePath);
        refreshAdapter(false);
        // Selection runs first so the thumbnail is present before its upload reply marks it done
        // or failed.
        saveImageRecord(absolutePath);
    }

    private void notifyMediaScanner() {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(this, "com.belrerix.ekuaibao.provider", photoFile);
        } else {
            contentUri = Uri.fromFile(photoFile);
        }
        Intent mediaScanIntent = new Intent();
        mediaScanIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    // 本地图片记录后交给上传
    private void saveImageRecord(String path) {
        // Empty paths and http URLs are skipped: only local files are uploaded.
        if (StringUtils2.isEmpty(path) || path.startsWith("http")) {
            return;
        }
        Img img = new Img();
        img.setImgurl(path);
        // The upload name is the file name of the path with ".jpg" appended.
        img.setImgpath(PhotoUtils.getFileName(path + ".jpg"));
        img.pushData(getApp().getApiService(), presenter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1116) { // 相机跳转返回
            // The file is imported only on RESULT_OK and only if the camera actually wrote it.
            if (resultCode == RESULT_OK && photoFile != null) {
                if (photoFile.exists()) {
                    importImages(photoFile.getAbsolutePath());
                }
            }
        } else if (requestCode == 1117) { // 相册
            // The album returns 101 when the user confirms a selection. The selected paths are
            // cleared after any album result, whether or not they were imported.
            if (resultCode == 101) {
                importImages(PhotoManager.selectedPaths.toArray(new String[0]));
            }
            PhotoManager.clearSelectedPaths(); //清空选中过的图片
        } else if (requestCode == 1118) {//预览
            // Returning from preview clears PhotoManager's temp paths and redraws the grid to show
            // any changes.
            PhotoManager.clearTempPaths();
            if (imageAdapter != null) {
                refreshAdapter(false);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getApp().dismissLoading("saveimage");

                Intent data = new Intent();
                // The caller receives, under "data", the list from buildImageList.
                data.putExtra("data", (Serializable) buildImageList());
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };

    /**
     * Shows a loading dialog, then polls on a background thread once per second until the adapter
     * reports no upload in progress. An empty grid finishes at once.
     */
    public void saveImages() {
        getApp().showLoading(this, R.string.loading_save_image, "saveimage");
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                if (imageAdapter.getCount() == 0) {
                    saveHandler.sendMessage(msg);
                } else {
                    // Polling ends only when isUploadIdle returns true; each wait is 1000 ms and
                    // is logged with the current time.
                    while (true) {
                        if (imageAdapter.isUploadIdle()) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                            Logger.debug("saveImages", String.valueOf(System.currentTimeMillis()));
                        } catch (InterruptedException e) {
                        }
                    }
                    saveHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Builds the returned list from the shared photo list, not from the adapter.
     */
    private List<Img> buildImageList() {
        List<Img> list = new ArrayList<>();
        for (int i = 0; i < PhotoManager.photoList.size(); i++) {
            // Only photo-type entries with local paths are returned; attachments and http URLs are
            // left out. Each gets its small path as imgurl2, a ".jpg" file name and isdelete "0".
            if (PhotoManager.photoList.get(i).getType() == Img.ISPHOTOTYPE) {
                String imgurl = PhotoManager.photoList.get(i).getImgurl();
                String smallUrl = PhotoManager.toSmallPath(imgurl);
                Img img = new Img();
                if (!PhotoUtils.isHttpUrl(imgurl)) {
                    img.setImgurl(imgurl);
                    img.setImgurl2(smallUrl);
                    img.setImgpath(PhotoUtils.getFileName(imgurl + ".jpg"));
                    img.setIsdelete("0");
                    list.add(img);
                }
            }
        }
        return list;
    }
}
