/*
 * Builds a business-trip application form from a template's field list, gathers what the user
 * enters into a JSON extension object, and sends the bill through the presenter. createView reads
 * any existing trip from the host activity, resolves a template through initTemplate and asks for
 * the user's department links. That reply, handled in onUpdateUi, filters the switchable
 * templates, builds the field rows and sets up the attachment grid. Picker screens start with
 * request codes whose results come back in onActivityResult, which writes into the view remembered
 * for that picker. Photos live in static PhotoManager lists, are uploaded one by one, and
 * submitBusinessTrip waits for them before it serializes the bill on a background executor.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.camera.PhotoUtils;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BusinessTrip;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.dao.Orguser;
import com.belrerix.ekuaibao.database.dao.TextRecord;
import com.belrerix.ekuaibao.database.dao.Template;
import com.belrerix.ekuaibao.database.dao.Users;
import com.belrerix.ekuaibao.database.operator.AppConfigOperator;
import com.belrerix.ekuaibao.database.operator.BusinessTripOperator2;
import com.belrerix.ekuaibao.database.operator.EnumDefaultValueOperator;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.AddBusinessTripResponseModel;
import com.belrerix.ekuaibao.json.response.DeleteBusinessTripResponseModel;
import com.belrerix.ekuaibao.json.response.ImgResponseModel;
import com.belrerix.ekuaibao.json.response.ImgUploadResponseModel;
import com.belrerix.ekuaibao.json.response.TemplateResponseModel;
import com.belrerix.ekuaibao.json.response.UserDepartLinkResponseModel;
import com.belrerix.ekuaibao.json.response.VersionResponseModel;
import com.belrerix.ekuaibao.model.AttachmentInfo;
import com.belrerix.ekuaibao.model.BaseList;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqBill;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.model.RequestModel;
import com.belrerix.ekuaibao.model.UserModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.util.AnalyticsEvents;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.adapter.TemplateAdapter;
import com.belrerix.ekuaibao.view.adapter.ThumbnailAdapter;
import com.belrerix.ekuaibao.view.activity.CityActivity;
import com.belrerix.ekuaibao.view.activity.CreateBusinessTripActivity;
import com.belrerix.ekuaibao.view.activity.DateSelectActivity;
import com.belrerix.ekuaibao.view.activity.EditBusinessTripActivity;
import com.belrerix.ekuaibao.view.activity.EnumDepartmentActivity;
import com.belrerix.ekuaibao.view.activity.EnumTypeActivity;
import com.belrerix.ekuaibao.view.activity.FilePreviewActivity;
import com.belrerix.ekuaibao.view.activity.ImagePreviewActivity;
import com.belrerix.ekuaibao.view.activity.PhotoAlbumActivity;
import com.belrerix.ekuaibao.view.activity.SelectClientActivity;
import com.belrerix.ekuaibao.view.activity.SelectPersonActivity;
import com.belrerix.ekuaibao.view.activity.TripDetailActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.EditComputerDialog;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.dialog.PhotoSourceDialog;
import com.belrerix.ekuaibao.view.dialog.RetryImageDialog;
import com.belrerix.ekuaibao.view.widget.NoneScrollGridView;
import com.draralia.toast.ToastManager;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;

public class BusinessTripFragment extends BaseFragment<BusinessTripTemplateManager> implements OnClickListener, RetryImageDialog.RetryListener {

    /**
     * Set to true only when the host activity supplies an existing trip. It later decides whether
     * the bill id is sent, whether detail extends are cleared for templates without detail fields,
     * and whether validateTripDetails may strip CE-prefixed leg values.
     */
    private boolean isEditMode = false;
    /**
     * Holds the key passed to the last submitBusinessTrip call. When the save reply arrives, a key
     * equal to the current user's id also triggers a reload of the approval count.
     */
    private String pendingSaveKey = "";
    /**
     * Maps a field code to the value shown for it. fillFormFields writes each visible field here
     * before it builds that field's row, and the row builders read it back to prefill their
     * EditText. Entries are overwritten but never cleared, so a code shared by two templates keeps
     * the value stored last.
     */
    private Map<String, String> fieldValues = new HashMap<>();

    /**
     * Starts at 0L and is replaced by initTemplate, by a pick in the template dialog, or by a
     * template reply from the server. It is sent as the bill's templateid, and validateTripDetails
     * and clearDetailExtends reload the template with it.
     */
    private Long templateId = 0L;
    /**
     * Set only by addCityField and reset only by a pick in the template dialog. validateTrips uses
     * it to decide whether the legs are checked, and submitBusinessTrip uses it to decide whether
     * they are sent.
     */
    private boolean hasTripField = false;
    /**
     * True when the template's city row was built as required. An empty leg list then fails
     * validateTrips before any other check runs.
     */
    private boolean tripRequired = false;
    /**
     * Cleared at the start of every collectFormData pass and set from the code of the enum picked
     * in the field named "company".
     */
    private String companyCode = "";
    /**
     * Rebuilt as a new object on every collectFormData call and keyed by field code. It becomes
     * the bill's extend, and it carries values across a template switch in the template dialog.
     */
    private JSONObject extendData;
    private String remark;
    private String title;
    /**
     * Fields of the template that is currently rendered. Entries are changed in place:
     * fillFormFields writes default values into them and collectFormData writes the entered values
     * back.
     */
    private List<ReqTemplate.Fields> templateFields;
    /**
     * imageList and attachmentList are both rebuilt by collectAttachments from
     * PhotoManager.photoList. They stay null until that first runs.
     */
    private List<Img> imageList;
    private List<AttachmentInfo> attachmentList;
    /**
     * Templates the change-template dialog offers. It is built in loadTemplates and passed to
     * showTemplateDialog.
     */
    private ArrayList<ReqTemplate> templateList;
    private ReqTemplate selectedTemplate;
    /**
     * Fallback template code, used when no existing trip and no app default loan template name a
     * code.
     */
    private final String defaultTemplateCode = "JK000";
    /**
     * Target file of the last camera intent. onActivityResult 1112 imports it, and while it is
     * non-null every addImage also sends a media-scan broadcast.
     */
    protected File cameraFile;
    /**
     * Set when a save with status "100" is sent. The add reply then shows the saved toast instead
     * of the submitted toast.
     */
    private boolean isDraftSave = false;
    private List<String> departmentIds = new ArrayList<>();//当前员工所拥有的部门id集合
    //出差申请单详情
    private LinearLayout normalLayout;
    private TextView dateView;
    private TextView cityView;
    private TextView updateButton,changeTemplateButton,templateNameView,templateTitleView;
    /**
     * Existing trip supplied by the host activity, or null for a new one. Its status decides which
     * rows are editable, and addCityField writes the template id and the legs into it.
     */
    private ReqBusinessTrip tripRequest;
    /**
     * Trip legs shown by the city row. They are replaced by the TripDetailActivity result (request
     * 203) and sent as the bill's details.
     */
    private List<ReqBusinessTrip.DetialBean> tripDetails;
    /**
     * Companions, parsed from the trip's JSON or rebuilt from the person picker. collectFormData
     * serializes them for input type 16.
     */
    private List<BusinessTripBean.UserBean> togetherUsers;
    /**
     * Submitter of the bill, parsed from the trip's JSON or set from the client picker.
     * collectFormData serializes it for input type 17.
     */
    private BusinessTripBean.UserBean clientUser;
    /**
     * Each picker remembers the EditText it should fill. onActivityResult writes the returned
     * value into that view, so only the most recently tapped row of a kind receives it.
     */
    private EditText enumEditText,dateEditText;
    /**
     * Views that the person, client and city pickers write into. Each is replaced whenever a row
     * of that kind is built.
     */
    private TextView personTextView, clientTextView, locationEditText;
    private LinearLayout versionInfoLayout;
    private LinearLayout changeTemplateLayout;
    private LinearLayout templateLayout;
    private NoneScrollGridView photoGridView;
    private ThumbnailAdapter photoAdapter;
    private LinearLayout attachmentLayout;
    private PhotoSourceDialog cameraChoiceDialog;
    /**
     * Created once and reused across taps. onRetry and onRemove set it to null, so the next tap
     * builds a new dialog.
     */
    private RetryImageDialog photoDialog;
    private EditComputerDialog textInputDialog;
    private RelativeLayout cityParentLayout;
    /**
     * Import progress dialog. It is set back to null when it is dismissed, either by the
     * compression callback or by the 30-second timeout.
     */
    private ProgressDialog progressDialog;

    private ListView templateListView;
    private TemplateAdapter templateAdapter;
    /**
     * Template picker dialog. Its item click listener dismisses it after the new template's rows
     * are built.
     */
    private MessageDialog templateDialog;

    @Override
    protected View createView(LayoutInflater inflater) {
        // Only these two host activities can supply an existing trip. With any other host the
        // fragment starts a new bill.
        if (getActivity() instanceof CreateBusinessTripActivity) {
            this.tripRequest = ((CreateBusinessTripActivity) getActivity()).getBusinessTrip();
            if (this.tripRequest != null) {
                this.isEditMode = true;
                this.tripDetails = this.tripRequest.getDetails();
            }
        } else if (getActivity() instanceof EditBusinessTripActivity) {
            this.tripRequest = ((EditBusinessTripActivity) getActivity()).initCursor();
            if (this.tripRequest != null) {
                this.isEditMode = true;
                this.tripDetails = this.tripRequest.getDetails();
            }
        }

        View view = inflater.inflate(R.layout.fragment_businesstrip, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        this.updateButton = (TextView) view.findViewById(R.id.tv_goUpdate);
        this.templateLayout = (LinearLayout) view.findViewById(R.id.template_layout);

        this.changeTemplateLayout = view.findViewById(R.id.rl_change_template);
        this.changeTemplateLayout.setOnClickListener(this);

        // A trip in status "210" keeps its template, so the change-template row is disabled.
        // setTemplateChangeEnabled can switch it back later.
        if (tripRequest != null && "210".equals(tripRequest.getStatus())) {
            changeTemplateLayout.setEnabled(false);
        } else {
            changeTemplateLayout.setEnabled(true);
        }

        templateTitleView = view.findViewById(R.id.lv_template_title);

        this.versionInfoLayout = (LinearLayout) view.findViewById(R.id.ll_version_info);
        this.changeTemplateButton = (TextView) view.findViewById(R.id.tv_changTemplate);

        this.templateNameView = (TextView) view.findViewById(R.id.tv_templatNameinfo);
        this.normalLayout = (LinearLayout) view.findViewById(R.id.normal_layout);
        this.attachmentLayout = (LinearLayout) view.findViewById(R.id.attachment_layout);

        //初始化下数据
        if (isEditMode) {
            parseTogetherUsers(this.tripRequest.getTogether());
            parseClientUser(this.tripRequest.getClient());
        }

        // initTemplate runs first because it sets the template title and templateFields. The rows
        // themselves are built only after the department-link reply arrives in onUpdateUi.
        initTemplate();
        // The reply in onUpdateUi fills departmentIds before loadTemplates runs. The department
        // filter for visible templates depends on that order.
        this.presenter.getUserDepartLink();

        return view;
    }

    /**
     * Works only after createView has run, because changeTemplateLayout is looked up there.
     */
    public void setTemplateChangeEnabled(boolean enabled){
        changeTemplateLayout.setEnabled(enabled);
    }

    //获得模板列表
    @SuppressLint("StaticFieldLeak")
    private void loadTemplates() {
        // Shows the loading under sessionId. Every path of applyTemplates dismisses it again,
        // including both early returns.
        getApp().showLoading(getActivity(), R.string.loading1, sessionId);
        // The template query runs in doInBackground and the result is applied on the main thread
        // in onPostExecute, which touches views.
        new AsyncTask<Void, Void, List<ReqTemplate>>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected List<ReqTemplate> doInBackground(Void... params) {
                return queryTemplates(params);

            }

            @Override
            protected void onPostExecute(List<ReqTemplate> list) {
                applyTemplates(list);
            }

            protected List<ReqTemplate> queryTemplates(Void... params) {
                // Reads the locally stored templates of type "B003" and returns them unfiltered.
                return TemplateOperator.loadTemplates(getActivity(), "B003");
            }

            protected void applyTemplates(List<ReqTemplate> list) {
                // Builds the switchable list from scratch on each call, so repeated loads do not
                // stack duplicates.
                templateList = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (ReqTemplate template : list) {
                        // A template with an empty visible range is offered to every user.
                        if (StringUtils2.isEmpty(template.getVisibleRange())) {
                            templateList.add(template);
                        } else {
                            // Otherwise the template is offered when its display departments share
                            // at least one id with departmentIds, or when the visible range lists
                            // the current user. For example, display departments ["d1","d2"] and
                            // departmentIds ["d2"] leave ["d2"] after retainAll, so the template
                            // is added. The current user id must parse as a long.
                            List<Long> userIds = JSON.parseArray(template.getVisibleRange(), Long.class);
                            List<String> departIds = JSON.parseArray(template.getDisplayDepart(), String.class);
                            if (departIds != null) {
                                departIds.retainAll(departmentIds);//一步求交集
                            }
                            String userId = EKuaiBaoApplication.getInstance().getCurrentUserId();
                            if (departIds != null && departIds.size() > 0 || userIds.contains(Long.parseLong(userId))) {
                                templateList.add(template);
                            }
                            //如果单据已退回,则在模板列表中加入此单据的模板(去重)
                            if (tripRequest != null && "400".equals(tripRequest.getStatus())) {
                                if (template.getId().equals(tripRequest.getTemplateid())) {
                                    if (!templateList.contains(template)) {
                                        templateList.add(template);
                                    }
                                }
                            }
                        }
                    }
                    // The change row is hidden when the query returned exactly one template and
                    // shown otherwise. The count comes from the unfiltered list.
                    if (list.size() == 1) {
                        changeTemplateLayout.setVisibility(View.GONE);
                    } else {
                        changeTemplateLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    changeTemplateLayout.setVisibility(View.GONE);
                    ToastManager.peekInstance().showToast("模板为空", 0);
                    getApp().dismissLoading(sessionId);
                    return;
                }

                // Picks the code of the template to select. For an existing trip it is the code of
                // that trip's template. For a new bill it is the app's default loan template, or
                // the JK000 fallback when that is empty.
                String code = defaultTemplateCode;
                if (tripRequest != null) {
                    Long id = tripRequest.getTemplateid();
                    // This early exit dismisses the loading shown at the start.
                    if (id == null) {
                        getApp().dismissLoading(sessionId);
                        return;
                    }
                    boolean isOldTemplate = true;
                    // Looks for the trip's template among the current templates. If it is not
                    // found, the trip uses a template that is no longer current.
                    for (ReqTemplate template : list) {
                        if (template.getId().equals(id)) {
                            code = template.getCode();
                            isOldTemplate = false;
                        }
                    }
                    // A template missing from the current list is loaded by id, marked as old, and
                    // put first in the list so the dialog shows it on top.
                    if (isOldTemplate){
                        ReqTemplate template = TemplateOperator.loadTemplate(getActivity(), id,"B003");
                        if (template != null) {
                            template.setIsOldTem(true);
                            code = template.getCode();
                            templateList.add(0, template);
                        }
                    }
                } else {
                    code = StringUtils2.isEmpty(getApp().getDefaultLoanTemplate()) ? defaultTemplateCode : getApp().getDefaultLoanTemplate();
                }

                // The first template in the list whose code matches becomes the selected one. Old
                // templates get "(旧版)" after their title, and the rows are rebuilt. When no code
                // matches, the selection and the rows stay as they were.
                for (int i = 0; i < templateList.size(); i++) {
                    ReqTemplate template = templateList.get(i);
                    if (template.getCode().equals(code)) {
                        selectedTemplate = template;
                        if (selectedTemplate.isOldTem()){
                            templateTitleView.setText(selectedTemplate.getName()+ "(旧版)");
                        } else {
                            templateTitleView.setText(selectedTemplate.getName());
                        }
                        fillFormFields();
                        break;
                    }
                }

                getApp().dismissLoading(sessionId);
            }
        }.execute();
    }

    /**
     * Does what createView does for an existing trip, but renders the rows directly and does not
     * ask for the department links again. It also rebuilds the attachment grid.
     */
    public void reload() {
        if (getActivity() instanceof CreateBusinessTripActivity) {
            this.tripRequest = ((CreateBusinessTripActivity) getActivity()).getBusinessTrip();
            if (this.tripRequest != null) {
                this.isEditMode = true;
                this.tripDetails = this.tripRequest.getDetails();
            }
        } else if (getActivity() instanceof EditBusinessTripActivity) {
            this.tripRequest = ((EditBusinessTripActivity) getActivity()).initCursor();
            if (this.tripRequest != null) {
                this.isEditMode = true;
                this.tripDetails = this.tripRequest.getDetails();
            }
        }

        //初始化下数据
        if (this.isEditMode && this.tripRequest != null) {
            parseTogetherUsers(this.tripRequest.getTogether());
            parseClientUser(this.tripRequest.getClient());
        }

        // Rows are built here only when initTemplate found a template locally. Otherwise
        // initTemplate has already asked the presenter, and the template reply builds them.
        if (initTemplate()) {
            fillFormFields();
        }

        this.setupAttachmentLayout(attachmentLayout);
    }

    /**
     * Removes the old attachment row before a new one is inflated, so a reload never shows two
     * grids.
     */
    private void setupAttachmentLayout(LinearLayout parentLayout) {
        parentLayout.removeAllViews();
        View attachItem = View.inflate(getActivity(), R.layout.template_item_attachment_apply, null);
        this.photoGridView = (NoneScrollGridView) attachItem.findViewById(R.id.photo_grid_view);
        ImageView imageView = (ImageView) attachItem.findViewById(R.id.select_pic);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logRecordTakePhotoClick(getActivity());
                showPhotoPicker();
            }
        });
        // An existing trip's attachment list seeds the adapter. A new bill or an empty list starts
        // with an empty list.
        if (this.tripRequest != null && this.tripRequest.getAttachmentList() != null && this.tripRequest.getAttachmentList().size() > 0) {
            setupPhotoAdapter(this.tripRequest.getAttachmentList());
        } else {
            List<Img> photoList = new ArrayList<>();
            setupPhotoAdapter(photoList);
        }
        parentLayout.addView(attachItem);
    }


    /**
     * The anonymous adapter subclass forwards taps on thumbnails, files and delete buttons to this
     * fragment. The adapter is stored in photoAdapter, which refreshPhotoGrid sizes the grid from.
     */
    private void setupPhotoAdapter(List<Img> imgList) {
        photoAdapter = new ThumbnailAdapter(getActivity(),imgList) {
            @Override
            public void onPhotoClick(View view, List<Img> photoList, int position) {
                if (photoList != null) {
                    // Request code 1114 returns to onActivityResult, which clears PhotoManager's
                    // temp paths and refreshes the grid after the preview closes.
                    ImagePreviewActivity.startFromView(view, getActivity(), 1114, position);
                }
            }

            @Override
            public void onAttachmentClick(View view, List<Img> attachList, int position) {
                // Opens the preview screen with the tapped attachment and the "from" extra set to
                // "LoanDetail".
                Intent intent = new Intent(getActivity(), FilePreviewActivity.class);
                intent.putExtra(FilePreviewActivity.fileInfoKey, attachList.get(position));
                intent.putExtra("from", "LoanDetail");
                startActivity(intent);
            }

            @Override
            public void onFileClick(View view, String url) {
                if (!StringUtils2.isEmpty(url)) {
                    // The dialog is created once and takes the tapped url on every show. A tap
                    // while it is showing does nothing.
                    if (photoDialog == null) {
                        photoDialog = new RetryImageDialog(getActivity());
                        photoDialog.setListener(BusinessTripFragment.this);
                    } else {
                        if (photoDialog.isShowing()) {
                            return;
                        }
                    }
                    photoDialog.setImageName(url);
                    photoDialog.show();
                }
            }

            @Override
            public void onClick(View v) {
                // The tapped view's tag holds the Img to delete. Views without a tag do nothing.
                if (v.getTag() != null) {
                    final Img img = ((Img) v.getTag());
                    String deleteTitle;
                    String deleteMessage;
                    // Type 0 uses the picture wording in the confirm dialog. Every other type uses
                    // the attachment wording.
                    if (img.getType() == 0) {
                        deleteTitle = getResources().getString(R.string.consume_dialog_delpic_tile);
                        deleteMessage = getResources().getString(R.string.consume_dialog_deletepicture);
                    } else {
                        deleteTitle = getResources().getString(R.string.consume_dialog_delatt_title);
                        deleteMessage = getResources().getString(R.string.consume_dialog_delatt);
                    }

                    DialogHelper.showConfirm(getActivity(), deleteTitle, deleteMessage, "取消", "确定", new CommonDialogManager.OnConfirmListener() {
                        @Override
                        public void onClick3(MessageDialog dialog) {
                            // Removes the item from the shared PhotoManager list. Photos also lose
                            // their compressed path, so they are not picked up again on a later
                            // import.
                            PhotoManager.photoList.remove(img);
                            if (img.getType() == Img.ISPHOTOTYPE) { //判断是否为图片
                                if (PhotoManager.compressedPaths != null && PhotoManager.compressedPaths.size() > 0) {
                                    PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(img.getImgurl()));
                                }
                            }
                            refreshPhotoGrid(false);
                            dialog.dismiss();
                        }
                    });
                }
            }
        };
        // Passing true attaches the adapter to the grid. Later refreshes pass false and only
        // resize the grid and notify the adapter.
        refreshPhotoGrid(true);
    }

    /**
     * Sizes the grid so that every item sits in one row: width = 60dp × n + 10dp × (n − 1),
     * converted to pixels. For example, three items give 180dp + 20dp = 200dp, and the column
     * count is set to 3. Pass true only on the first bind, when the adapter is not yet attached.
     */
    private void refreshPhotoGrid(boolean b) {
        ViewGroup.LayoutParams params = photoGridView.getLayoutParams();
        int photoWidth = DensityUtils.dip2px(getActivity(), 60);
        int horizontalSpace = DensityUtils.dip2px(getActivity(), 10);
        params.width = (photoWidth  * photoAdapter.getCount()) + horizontalSpace * (photoAdapter.getCount() - 1);
        photoGridView.setLayoutParams(params);
        photoGridView.setNumColumns(photoAdapter.getCount());
        if (b) {
            photoGridView.setAdapter(photoAdapter);
        }
        photoAdapter.notifyDataSetChanged();
    }

    private void showPhotoPicker() {
        // The limit counts PhotoManager.selectedImages against PhotoManager.getMaxCount. At or
        // above the limit, only a toast is shown.
        int maxCount = PhotoManager.getMaxCount();
        if (PhotoManager.selectedImages.size() >= maxCount) {
            ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf(maxCount)), 0);
        } else {
            // The source dialog is built once and reused. A tap while it is already showing
            // returns without a second show.
            if (cameraChoiceDialog == null) {
                cameraChoiceDialog = PhotoUtils.createDialog(getActivity(), new PhotoSourceDialog.PhotoSourceListener() {
                    @Override
                    public void onCamera(PhotoSourceDialog dialog) {
                        // The camera needs mounted external storage. Without it a toast is shown
                        // and the dialog closes.
                        if (!StorageUtils.isExternalStorageMounted()) {
                            ToastManager.peekInstance().showToast(R.string.no_sdcard, 1);
                            dialog.dismiss();
                        } else {
                            Intent cameraIntent = createCameraIntent();
                            // A null intent means no camera intent could be built. The dialog then
                            // closes and nothing is started.
                            if (cameraIntent == null) {
                                dialog.dismiss();
                            } else {
                                startActivityForResult(cameraIntent, 1112);
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onPic(PhotoSourceDialog dialog) {
                        openAlbum();
                        dialog.dismiss();
                    }
                });
            } else {
                if (cameraChoiceDialog.isShowing()) {
                    return;
                }
            }
            cameraChoiceDialog.show();
        }
    }

    private void openAlbum() {
        // Request code 1113 returns to onActivityResult. A result code of 101 there brings the
        // selected paths back.
        PhotoAlbumActivity.startFromFragment(this, 1113);
    }

    private Intent createCameraIntent() {
        // The target file is kept in cameraFile so that onActivityResult 1112 can import it after
        // the capture.
        cameraFile = PhotoUtils.getCacheDir(getActivity());
        return PhotoUtils.createCameraIntent(getContext(), cameraFile);
    }


    //显示更改模板按钮
    public void showTemplateSummary() {
        this.versionInfoLayout.setVisibility(View.VISIBLE);
        this.normalLayout.setVisibility(View.GONE);
        this.updateButton.setOnClickListener(this);
        this.changeTemplateButton.setOnClickListener(this);
        this.templateNameView.setText(this.templateTitleView.getText().toString());
    }

    //加载模板内容 通过fields
    private void fillFormFields() {
        templateLayout.removeAllViews();
        if (this.templateFields != null && this.templateFields.size() > 0) {
            for (int s = 0; s < this.templateFields.size(); ++s) {
                ReqTemplate.Fields fields = this.templateFields.get(s);
                if (fields.getIsdelete() == 0 && fields.getDisabled() == 0 && fields.getIsdetail() == 0) {
                    // Trips in status "400", "100" or "210" keep the values stored with the trip.
                    // All other bills may take preset defaults.
                    if (tripRequest != null && ("400".equals(tripRequest.getStatus()) || "100".equals(tripRequest.getStatus()) || "210".equals(tripRequest.getStatus()))) {
                        //已有状态的单据直接取详情的字段值
                    } else {
                        //读取默认单据字段的配置
                        String defDocField = AppPreferences.getInstance().getDefDocField();
                        // Empty fields take a preset from the default document field JSON, keyed
                        // by enumtypecode. For example, a preset {"SYS001":{"id":"5","name":"X"}}
                        // gives an empty SYS001 field the enumid "5" and the value "X".
                        if (!StringUtils2.isEmpty(defDocField) && StringUtils2.isEmpty(this.templateFields.get(s).getValue())) {
                            JSONObject defregular = JSONObject.parseObject(defDocField);
                            JSONObject enumObject = defregular.getJSONObject(this.templateFields.get(s).getEnumtypecode());
                            if (enumObject != null) {
                                this.templateFields.get(s).setEnumid(enumObject.getString("id"));
                                this.templateFields.get(s).setValue(enumObject.getString("name"));
                            }
                        }
                    }

                    // The value is recorded before the row is built, because the row builders
                    // prefill their EditText from fieldValues.
                    fieldValues.put(fields.getField(), fields.getValue());    //fieldValues为map
                    if (fields.getOptional() == 0) {
                        addFieldView(this.templateFields.get(s), true, false);
                    } else if (fields.getOptional() == 1) {
                        addFieldView(this.templateFields.get(s), false, false);
                    }
                }
            }
        }
        // Hides the divider of the last row so the list ends without a trailing line.
        if (templateLayout.getChildCount() > 0) {
            if (templateLayout.getChildAt(templateLayout.getChildCount() - 1).findViewById(R.id.line) != null) {
                templateLayout.getChildAt(templateLayout.getChildCount() - 1).findViewById(R.id.line).setVisibility(View.GONE);
            }
        }
    }

    public Long getTemplateId() {
        return templateId;
    }

    /**
     * Returns true when templateFields could be set from a locally stored template. Returns false
     * after it has shown the loading and asked the presenter for templates, and the
     * TemplateResponseModel reply then builds the rows. Callers build rows themselves only on
     * true.
     */
    private boolean initTemplate() {
        if (this.tripRequest != null) {
            // The trip's template id is taken first. If that template cannot be loaded, the first
            // local template replaces it.
            this.templateId = this.tripRequest.getTemplateid();
            // A trip without a template id looks up id 0L, which leads into the fallback branch
            // below when no template is stored under it.
            ReqTemplate applyTemplate = TemplateOperator.loadTemplate(getActivity(), this.tripRequest.getTemplateid() != null ? this.tripRequest.getTemplateid() : 0L ,"B003");
            if (applyTemplate == null) {//加载失败
                List<ReqTemplate> templateList = TemplateOperator.loadTemplates(getActivity(),"B003");
                if (templateList != null && templateList.size() > 0) {
                    this.templateFields = TemplateUtils.getBillFields(templateList.get(0), (ReqBill) null);
                    this.templateId = templateList.get(0).getId();
                    templateTitleView.setText(templateList.get(0).getName());
                } else {
                    getApp().showLoading(getContext(), R.string.update_apply_template_loading, sessionId);
                    this.presenter.getTemplates();
                    return false;
                }
            } else {
                templateTitleView.setText(applyTemplate.getName() + "(旧版)");
                // Found: the title gets "(旧版)" and the fields are merged with the trip's stored
                // values. The fallback branch above starts from blank fields instead.
                this.templateFields = TemplateUtils.getBusinessTripFields(applyTemplate, tripRequest);
            }

        } else {
            // A new bill uses the template saved as the default in preferences. A pick in the
            // template dialog updates that default, so the next new bill opens with the last
            // chosen template.
            Long applyTemplateID = AppPreferences.getInstance().getDefaultApplyTemplate();
            ReqTemplate applyTemplate = TemplateOperator.loadTemplate(getActivity(), applyTemplateID,"B003");
            if (applyTemplate != null) {
                this.templateFields = TemplateUtils.getBillFields(applyTemplate, (ReqBill) null);
                this.templateId = applyTemplate.getId();
                templateTitleView.setText(applyTemplate.getName());
            } else {
               List<ReqTemplate> templateList = TemplateOperator.loadTemplates(getActivity(), "B003");
                if (templateList != null && templateList.size() > 0) {
                    this.templateFields = TemplateUtils.getBillFields(templateList.get(0),(ReqBill) null);
                    this.templateId = templateList.get(0).getId();
                    templateTitleView.setText(templateList.get(0).getName());
                } else {
                    getApp().showLoading(getContext(), R.string.update_apply_template_loading, sessionId);
                    this.presenter.getTemplates();
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Sums the heights of all rows, each measured with unspecified size specs. The dialog uses the
     * sum to size its list. templateAdapter must already be set.
     */
    public int measureTemplateListHeight() {
        int height = 0;
        for (int i = 0, len = templateAdapter.getCount(); i < len; i++) {
            View view = templateAdapter.getView(i, null, templateListView);
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }
        return height;
    }
    //模板弹窗
    private void showTemplateDialog(final List<ReqTemplate> templates) {
        View view = View.inflate(getContext(), R.layout.dialog_select_template_layout, null);
        templateListView = view.findViewById(R.id.lv_template_type);
        TextView title = view.findViewById(R.id.lv_template_title);
        title.setText("选择申请单模板");
        templateAdapter = new TemplateAdapter(getContext(), templates);
        templateListView.setAdapter(templateAdapter);
        int height = measureTemplateListHeight();
        ViewGroup.LayoutParams layoutParams = templateListView.getLayoutParams();
        // The list height is capped at 405 pixels. Longer lists scroll inside that height, and
        // shorter ones take exactly their measured height.
        if (height > 405) {
            layoutParams.height = 405;
        } else {
            layoutParams.height = height;
        }
        templateListView.setLayoutParams(layoutParams);
        templateListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        templateAdapter.notifyDataSetChanged();
        //模板列表监听
        templateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both flags are reset because addCityField sets them again only if the new
                // template has a city row.
                hasTripField = false;
                tripRequired = false;
                ReqTemplate templateBean = templates.get(position);
                versionInfoLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                templateTitleView.setText(templateBean.getName());
                templateId = templateBean.getId();
                if (getActivity() instanceof EditBusinessTripActivity) {
                    ((EditBusinessTripActivity) getActivity()).setTemplateId(templateId);
                }
                // The pick is stored as the default template, so initTemplate offers it for the
                // next new bill.
                AppPreferences.getInstance().setDefaultApplyTemplate(templateId);
                // The values on screen are collected into extendData before the rows are replaced.
                // The new template's fields are then built from that snapshot, so fields with the
                // same code keep what the user entered.
                BusinessTripFragment.this.collectFormData(false);
                // 当extendData不为空时这儿解析时候就要用extendData,而不用fieldvalues
                if (extendData != null) {
                    BusinessTripBean bean = new BusinessTripBean();
                    bean.setExtend(extendData);
                    templateFields = TemplateUtils.getBusinessTripFields(templateBean, bean);
                } else {
                    templateFields = TemplateUtils.getBillFields(templateBean, (ReqBill)null);
                }
                //加载模板内容
                BusinessTripFragment.this.fillFormFields();
                templateDialog.dismiss();
            }
        });
        templateDialog = new MessageDialog.Builder(getActivity()).setView(view).create();
        templateDialog.setCancelable(true);//点击返回关闭弹窗
        templateDialog.setCanceledOnTouchOutside(true);//点击外部关闭弹窗
        if (!templateDialog.isShowing()) {
            templateDialog.show();
        }
    }
    //添加各行各列
    private void addFieldView(ReqTemplate.Fields fields, boolean b, boolean isLine) {
        switch (fields.getInputtype()) {
            case 1:
            case 10:
                this.addLimitedTextField(fields, this.templateLayout, b, isLine);
                break;
            case 3:
                this.addDateField(fields, this.templateLayout, b, isLine);
                break;
            case 6:
            case 15:
                this.addEnumField(fields, this.templateLayout, b, isLine);
                break;
            case 11:
                this.addTextField(fields, this.templateLayout, b);
                break;
            case 14:
                this.addCityField(fields, this.templateLayout, b);
                break;
            case 16:
                this.addPersonField(fields, this.templateLayout, b, isLine);
                break;
            case 17:
                this.addClientField(fields, this.templateLayout, b, isLine);
                break;
            case 18:
                this.addLocationField(fields, this.templateLayout, b, isLine);
                break;
            default:
                // An unknown input type switches the view to the version panel instead of adding a
                // row.
                this.showTemplateSummary();
        }

    }



    // 详情中底部文本行布局
    private void addTextField(final ReqTemplate.Fields fields, LinearLayout parentLayout, boolean isReqiured) {
        final View itemLayout = inflateFieldItem();
        final TextView label = itemLayout.findViewById(R.id.tv_title);
        label.setText(fields.getLabel());
        label.setFocusable(true);
        label.setFocusableInTouchMode(true);
        label.setTag(fields);

        final EditText contentEdit = itemLayout.findViewById(R.id.et_info);
        if (isReqiured) {
            contentEdit.setHint(fields.getPlaceholder());
        } else {
            contentEdit.setHint(getResources().getString(R.string.template_optional_item, fields.getPlaceholder()));
        }
        // The row is prefilled from fieldValues only when a non-empty value is stored for its
        // field code.
        if (!fieldValues.isEmpty()) {
            if (!StringUtils2.isEmpty(fieldValues.get(fields.getField()))) {
                contentEdit.setText(fieldValues.get(fields.getField()));
            }
        }
        contentEdit.setFocusable(false);
        contentEdit.setFocusableInTouchMode(false);
        ImageView rightButton = itemLayout.findViewById(R.id.right_button);
        rightButton.setVisibility(View.GONE);
        TextView limitSizeLabel = itemLayout.findViewById(R.id.tv_limit_size);
        limitSizeLabel.setVisibility(View.GONE);

        contentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the EditText is forwarded to the row so that both share one handler.
                itemLayout.performClick();
            }
        });
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                label.requestFocus();
                label.setTextColor(ContextCompat.getColor(getContext(), R.color.C_b5b5b5));
                // Fields whose code starts with "CF" use their own label and placeholder in the
                // dialog. Any other field gets the fixed expected-cost title and hint.
                if (fields.getField().startsWith("CF")) {
                    showTextInputDialog(fields.getLabel(), fields.getPlaceholder(), contentEdit.getText().toString(), contentEdit);
                } else {
                    showTextInputDialog("预计花费","输入预计花费",contentEdit.getText().toString(),contentEdit);
                }

            }
        });
        parentLayout.addView(itemLayout);
    }
    //详情中行程布局
    private void addCityField(final ReqTemplate.Fields template, LinearLayout parentLayout, boolean isReqiured) {
        hasTripField = true;
        tripRequired = isReqiured;
        View itemView = View.inflate(getActivity(), R.layout.apply_bill_template_trip_item, null);
        cityParentLayout = itemView.findViewById(R.id.city_parent);
        cityParentLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TripDetailActivity.class);
                // TripDetailActivity always receives a trip carrying the current legs and
                // templateId. A new bill gets a fresh trip in status "100", and an existing trip
                // gets status "100" only when its status is empty. The existing trip is changed in
                // place.
                if (tripRequest == null) {
                    ReqBusinessTrip businessTrip = new ReqBusinessTrip();
                    businessTrip.setDetails(tripDetails);
                    businessTrip.setTemplateid(templateId);
                    businessTrip.setStatus("100");
                    intent.putExtra("data", businessTrip);
                } else {
                    if (StringUtils2.isEmpty(tripRequest.getStatus())) {
                        tripRequest.setStatus("100");
                    }
                    tripRequest.setTemplateid(templateId);
                    tripRequest.setDetails(tripDetails);
                    intent.putExtra("data", tripRequest);
                }

                // Request code 203 returns the edited leg list, which replaces tripDetails and
                // refreshes the summary.
                startActivityForResult(intent, 203);
            }
        });

        cityView = itemView.findViewById(R.id.city);
        if (isReqiured) {
            cityView.setHint(template.getPlaceholder());
        } else {
            cityView.setHint(getResources().getString(R.string.template_optional_item, template.getPlaceholder()));
        }
        dateView = itemView.findViewById(R.id.date);
        // Fills the date and city summary from the current legs. It does nothing when there are
        // none, which leaves the hint visible.
        updateRouteSummary();
        parentLayout.addView(itemView);
    }
    //详情中使用人布局
    private void addPersonField(final ReqTemplate.Fields fields, LinearLayout parentLayout, boolean isReqiured, boolean isLine) {
        final View itemView = inflateFieldItem();
        final TextView label = itemView.findViewById(R.id.tv_title);
        final EditText contentEdit = itemView.findViewById(R.id.et_info);
        label.setText(fields.getLabel());
        label.setTag(fields);
        TextView textView = itemView.findViewById(R.id.tv_limit_size);
        textView.setVisibility(View.GONE);
        itemView.findViewById(R.id.right_button).setVisibility(View.VISIBLE);
        View line = itemView.findViewById(R.id.line);
        if (isLine) {
            line.setVisibility(View.GONE);
        }
        // Remembered so that the picker result (request 202) can write the new companion names
        // into this row.
        personTextView = contentEdit;
        contentEdit.setText(joinTogetherNames());

        label.setFocusable(true);
        label.setFocusableInTouchMode(true);
        contentEdit.setFocusable(false);
        contentEdit.setFocusableInTouchMode(false);
        if (isReqiured) {
            contentEdit.setHint(fields.getPlaceholder());
        } else {
            // Optional rows fall back to a fixed hint when the template has no placeholder.
            contentEdit.setHint(getResources().getString(R.string.template_optional_item,
                    (StringUtils2.isEmpty(fields.getPlaceholder())) ? "请选择同行人" : fields.getPlaceholder()));
        }
        contentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.performClick();
            }
        });
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SelectPersonActivity.class);
                // The current companions are passed to the picker, which can start from the
                // existing selection.
                intent.putExtra("data", (Serializable) togetherUsers);
                startActivityForResult(intent, 202);
            }
        });
        parentLayout.addView(itemView);
    }
    //详情中提交人布局
    private void addClientField(final ReqTemplate.Fields fields, LinearLayout parentLayout, boolean b, boolean isLine) {
        final View itemLayout = inflateFieldItem();
        final TextView label = itemLayout.findViewById(R.id.tv_title);
        final EditText contentEdit = itemLayout.findViewById(R.id.et_info);
        label.setText(fields.getLabel());
        label.setTag(fields);
        TextView textView = itemLayout.findViewById(R.id.tv_limit_size);
        textView.setVisibility(View.GONE);
        itemLayout.findViewById(R.id.right_button).setVisibility(View.VISIBLE);
        View line = itemLayout.findViewById(R.id.line);
        if (isLine) {
            line.setVisibility(View.GONE);
        }
        // Remembered so that the picker result (request 204) can write the new submitter into this
        // row.
        clientTextView = contentEdit;

        contentEdit.setText(getClientDisplayName());

        label.setFocusable(true);
        label.setFocusableInTouchMode(true);
        contentEdit.setFocusable(false);
        contentEdit.setFocusableInTouchMode(false);
        if (b) {
            contentEdit.setHint(fields.getPlaceholder());
        } else {
            contentEdit.setHint(getResources().getString(R.string.template_optional_item,
                    (StringUtils2.isEmpty(fields.getPlaceholder())) ? "请选择提交人" : fields.getPlaceholder()));
        }
        contentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemLayout.performClick();
            }
        });
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In status "210" the submitter is locked, and a tap only shows a toast.
                if (tripRequest != null && "210".equals(tripRequest.getStatus())) {// 返回修改
                    ToastManager.peekInstance().showToast("提交人不可修改", 0);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SelectClientActivity.class);
                    startActivityForResult(intent, 204);
                }

            }
        });
        parentLayout.addView(itemLayout);
    }
    //详情中城市弹窗布局
    public void pickCity(EditText editText) {
        locationEditText = editText;
        Intent intent = new Intent();
        intent.setClass(getActivity(), CityActivity.class);
        startActivityForResult(intent, 205);
    }

    //详情中城市布局
    private void addLocationField(final ReqTemplate.Fields fields, LinearLayout parentLayout, boolean isReqiured, boolean isLine) {
        final View itemLayout = inflateFieldItem();
        final TextView label = itemLayout.findViewById(R.id.tv_title);
        final EditText contentEdit = itemLayout.findViewById(R.id.et_info);
        label.setText(fields.getLabel());
        label.setTag(fields);
        TextView textView = itemLayout.findViewById(R.id.tv_limit_size);
        textView.setVisibility(View.GONE);
        itemLayout.findViewById(R.id.right_button).setVisibility(View.VISIBLE);
        View line = itemLayout.findViewById(R.id.line);
        if (isLine) {
            line.setVisibility(View.GONE);
        }
        // This row becomes the default target for city results until another location row or
        // pickCity replaces it.
        locationEditText = contentEdit;
        if (!fieldValues.isEmpty()) {
            if (!StringUtils2.isEmpty(fieldValues.get(fields.getField()))) {
                contentEdit.setText(fieldValues.get(fields.getField()));
            }
        }
        label.setFocusable(true);
        label.setFocusableInTouchMode(true);
        contentEdit.setFocusable(false);
        contentEdit.setFocusableInTouchMode(false);
        if (isReqiured) {
            contentEdit.setHint(fields.getPlaceholder());
        } else {
            contentEdit.setHint(getResources().getString(R.string.template_optional_item,
                    (StringUtils2.isEmpty(fields.getPlaceholder())) ? "请选择城市" : fields.getPlaceholder()));
        }
        contentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemLayout.performClick();
            }
        });
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCity(contentEdit);
            }
        });
        parentLayout.addView(itemLayout);
    }
    //详情中余下布局
    private View inflateFieldItem() {
        return View.inflate(getActivity(), R.layout.template_apply_item, null);
    }
    //详情中添加带限制的行
    private void addLimitedTextField(final ReqTemplate.Fields field, LinearLayout parentLayout, boolean isReqiured, boolean isLine) {
        final View itemLayout = inflateFieldItem();
        final TextView label = itemLayout.findViewById(R.id.tv_title);
        label.setText(field.getLabel());
        label.setTag(field);
        final EditText contentEdit = itemLayout.findViewById(R.id.et_info);
        if (isReqiured) {
            contentEdit.setHint(field.getPlaceholder());
        } else {
            contentEdit.setHint(getResources().getString(R.string.template_optional_item, field.getPlaceholder()));
        }
        final TextView limitSizeLabel = itemLayout.findViewById(R.id.tv_limit_size);
        if (!fieldValues.isEmpty()) {
            if (!StringUtils2.isEmpty(fieldValues.get(field.getField()))) {
                contentEdit.setText(fieldValues.get(field.getField()));
            }
        }
        // The length cap comes from the template's maxlen. A maxlen of 0 sets no cap.
        if (field.getMaxlen() != 0) {
            contentEdit.setFilters(new InputFilter[]{new LengthFilter(field.getMaxlen())});
        }
        // Focus shows the counter and hides it again on blur. The counter is updated as text
        // changes.
        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    label.setTextColor(ContextCompat.getColor(getContext(), R.color.C_b5b5b5));
                    limitSizeLabel.setTextColor(getResources().getColor(R.color.titlebar_bg));
                    limitSizeLabel.setVisibility(View.VISIBLE);
                    contentEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The counter text is length/maxlen. For example, 12 characters with a
                            // maxlen of 50 show "12/50".
                            limitSizeLabel.setText(s.length() + "/" + field.getMaxlen());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                } else {
                    limitSizeLabel.setTextColor(getResources().getColor(R.color.C_8040484E));
                    limitSizeLabel.setVisibility(View.GONE);
                }
            }
        });
        ImageView rightButton = itemLayout.findViewById(R.id.right_button);
        rightButton.setVisibility(View.GONE);
        View line = itemLayout.findViewById(R.id.line);
        if (isLine) {
            line.setVisibility(View.GONE);
        }
        parentLayout.addView(itemLayout);
    }
    //详情中添加日期行
    private void addDateField(final ReqTemplate.Fields fields, LinearLayout parentLayout, boolean isReqiured, boolean isLine) {
        final View itemLayout = inflateFieldItem();
        final TextView label = itemLayout.findViewById(R.id.tv_title);
        label.setFocusable(true);
        label.setFocusableInTouchMode(true);
        label.setTag(fields);
        label.setText(fields.getLabel());
        final EditText contentEdit = itemLayout.findViewById(R.id.et_info);

        contentEdit.setFocusable(false);
        contentEdit.setFocusableInTouchMode(false);
        if (isReqiured) {
            contentEdit.setHint(fields.getPlaceholder());
        } else {
            contentEdit.setHint(getResources().getString(R.string.template_optional_item, fields.getPlaceholder()));
        }
        // A stored value is read as epoch milliseconds and shown as yyyy.MM.dd. A value that is
        // not a number lands in the catch and is shown unchanged. With no stored value the row
        // shows today's date.
        if (fieldValues != null && !StringUtils2.isEmpty(fieldValues.get(fields.getField()))) {
            try {
                String date = DateUtils.formatDate(Long.valueOf(fieldValues.get(fields.getField())), "yyyy.MM.dd");
                contentEdit.setText(date);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                contentEdit.setText(fieldValues.get(fields.getField()));
            }
        } else {
            contentEdit.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy.MM.dd"));
        }
        ImageView rightButton = itemLayout.findViewById(R.id.right_button);
        rightButton.setVisibility(View.GONE);
        TextView limitSizeLabel = itemLayout.findViewById(R.id.tv_limit_size);
        limitSizeLabel.setVisibility(View.GONE);
        View line = itemLayout.findViewById(R.id.line);
        if (isLine) {
            line.setVisibility(View.GONE);
        }
        contentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemLayout.performClick();
            }
        });

        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(fields, contentEdit);
            }
        });

        parentLayout.addView(itemLayout);
    }
    //选择日期
    public void pickDate(ReqTemplate.Fields fields, EditText editText) {
        dateEditText = editText;
        Intent intent = new Intent();
        intent.setClass(getActivity(), DateSelectActivity.class);
        intent.putExtra("flag", false);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        if (!editText.getText().toString().equals("")) {
            try {
                intent.putExtra("selectDay", sdf.parse(editText.getText().toString()).getTime());
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        startActivityForResult(intent, 118);


    }
    //详情中添加枚举行
    private void addEnumField(final ReqTemplate.Fields fields, LinearLayout parentLayout, boolean isReqiured, boolean isLine) {
        final View itemLayout = inflateFieldItem();
        final TextView label = itemLayout.findViewById(R.id.tv_title);
        final EditText contentEdit = itemLayout.findViewById(R.id.et_info);
        ImageView rightButton = itemLayout.findViewById(R.id.right_button);
        TextView limitSizeLabel = itemLayout.findViewById(R.id.tv_limit_size);
        limitSizeLabel.setVisibility(View.GONE);
        label.setText(fields.getLabel());
        label.setTag(fields);
        View line = itemLayout.findViewById(R.id.line);
        if (isLine) {
            line.setVisibility(View.GONE);
        }
        final String isenEnumKey = "IS_ENUM_" + fields.getEnumtypecode();
        if (!fieldValues.isEmpty()) {
            if (!StringUtils2.isEmpty(fieldValues.get(fields.getField()))) {
                contentEdit.setText(fieldValues.get(fields.getField()));
            }
        }
        final boolean isEnum = AppConfigOperator.isAvailable(getActivity(), isenEnumKey);
        // Without the flag the row is plain editable text. Its hint is "请填写" plus the label, and
        // the template's maxlen caps its length.
        if (!isEnum) {
            rightButton.setVisibility(View.GONE);
            if (isReqiured) {
                contentEdit.setHint("请填写" + fields.getLabel());
            } else {
                contentEdit.setHint(getResources().getString(R.string.template_optional_item, "请填写" + fields.getLabel()));
            }
            if (fields.getMaxlen() != 0) {
                contentEdit.setFilters(new InputFilter[]{new LengthFilter(fields.getMaxlen())});
            }
        } else {
            label.setFocusable(true);
            label.setFocusableInTouchMode(true);
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
            // A stored enum id is resolved to its Enum. Only an Enum with an id above 0 is kept as
            // the EditText's tag, and collectFormData later reads that tag.
            Enum enumValue = EnumOperator.loadEnumById(getContext(), fields.getEnumid());

            if (enumValue != null && enumValue.getId() > 0) {
                contentEdit.setTag(enumValue);
            }

            if (isReqiured) {
                contentEdit.setHint(fields.getPlaceholder());
            } else {
                contentEdit.setHint(getResources().getString(R.string.template_optional_item, fields.getPlaceholder()));
            }

            contentEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemLayout.performClick();
                }
            });
            rightButton.setVisibility(View.VISIBLE);
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In status "210", flow type 1 locks rows of enum types SYS001, SYS002 and
                    // SYS003. A tap on them only shows a toast.
                    if (tripRequest != null && "210".equals(tripRequest.getStatus())) {// 返回修改
                        if (tripRequest.getFlowtype() == 1) {
                            if ("SYS001".equals(fields.getEnumtypecode())) {
                                ToastManager.peekInstance().showToast("不可修改公司", 0);
                                return;
                            } else if ("SYS002".equals(fields.getEnumtypecode())) {
                                ToastManager.peekInstance().showToast("不可修改部门", 0);
                                return;
                            } else if ("SYS003".equals(fields.getEnumtypecode())) {
                                ToastManager.peekInstance().showToast("不可修改项目", 0);
                                return;
                            }
                        }
                    }
                    label.requestFocus();
                    label.setTextColor(ContextCompat.getColor(getContext(), R.color.C_b5b5b5));
                    // Without a tag the picker starts from the field's own enum id and type code.
                    // With a tag it starts from the id and type of the Enum picked last. SYS002
                    // opens the department picker and every other type opens EnumTypeActivity with
                    // type 6. Both return under request code 100.
                    if (contentEdit.getTag() == null) {
                        if (fields.getEnumtypecode().equals("SYS002")) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), EnumDepartmentActivity.class);
                            intent.putExtra("enumid", fields.getEnumid());
                            startActivityForResult(intent, 100);
                        } else {
                            Intent intent = new Intent(getActivity(), EnumTypeActivity.class);
                            intent.putExtra("fieldID", fields.getId());
                            intent.putExtra("enumtypecode", fields.getEnumtypecode());
                            intent.putExtra("type", 6);
                            startActivityForResult(intent, 100);
                        }
                    } else {
                        Enum mEnum = (Enum) (contentEdit.getTag());
                        if (mEnum.getEnumtypecode().equals("SYS002")) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), EnumDepartmentActivity.class);
                            intent.putExtra("enumid", String.valueOf(mEnum.getId()));
                            startActivityForResult(intent, 100);
                        } else {
                            Intent intent = new Intent(getActivity(), EnumTypeActivity.class);
                            intent.putExtra("fieldID", mEnum.getId());
                            intent.putExtra("enumtypecode", mEnum.getEnumtypecode());
                            intent.putExtra("type", 6);
                            startActivityForResult(intent, 100);
                        }
                    }
                    // The target is set during the tap. The result arrives later through
                    // onActivityResult, so it goes into this row.
                    enumEditText = contentEdit;
                }
            });
        }

        // Auto-fill runs only for an empty required row on a bill without a trip id. Rows that
        // already have a value, and trips that already have an id, keep what they have.
        if (StringUtils2.isEmpty(contentEdit.getText().toString()) && isReqiured && (tripRequest == null || StringUtils2.isEmpty(tripRequest.getId()))) {
            // 获取当前用户所在部门 判断用户所在部门是否在可选择部门中 然后自动填入部门
            if (fields.getField().equals("dept")) {
                // The "dept" row is filled from the current user record, which is loaded in the
                // background. A free-text row takes the department name. A picker row is tagged
                // with the Enum found by the user's department id only when its type code matches
                // the field's, and its text is set only when such an Enum exists.
                new AsyncTask<Void, Void, Users>() {
                    @Override
                    protected void onPreExecute() {

                    }

                    @Override
                    protected Users doInBackground(Void... params) {
                        return loadCurrentUser(params);

                    }

                    @Override
                    protected void onPostExecute(Users users) {
                        applyDepartment(users);
                    }


                    protected Users loadCurrentUser(Void... params) {
                        return UserInfoOperator.loadCurrent(getActivity());

                    }

                    protected void applyDepartment(Users users) {
                        super.onPostExecute(users);
                        if (users != null) {
                            String department = users.getDepartment();
                            if (!isEnum) {
                                contentEdit.setText(department);
                            } else {
                                String departmentCode = users.getDepartmentid();
                                Enum mEnum = EnumOperator.loadEnumByCode(getActivity(), departmentCode);
                                if (mEnum != null) {
                                    String code = mEnum.getEnumtypecode();
                                    String enumCode = fields.getEnumtypecode();
                                    if (code != null && code.equals(enumCode)) {
                                        contentEdit.setTag(mEnum);
                                    }
                                    contentEdit.setText(department);
                                }
                            }
                        }
                    }
                }.execute();
            } else if (fields.getEnumtypecode().equals("SYS003") || fields.getEnumtypecode().equals("SYS001")) {
                // 如果是项目或公司
                TextRecord enumDefaultValue = EnumDefaultValueOperator.loadEnumDefaultValue(getContext(), fields.getEnumtypecode());
                if (enumDefaultValue != null) {
                    if (!isEnum) {
                        contentEdit.setText(enumDefaultValue.getType());
                    } else {
                        Enum mEnum = EnumOperator.loadEnumByTypeAndCode(getActivity(), fields.getEnumtypecode(), enumDefaultValue.getType());
                        if (mEnum != null) {
                            String code = mEnum.getEnumtypecode();
                            String enumCode = fields.getEnumtypecode();
                            if (code != null && code.equals(enumCode)) {
                                contentEdit.setTag(mEnum);
                            }
                            contentEdit.setText(enumDefaultValue.getType());
                        }
                    }
                }
            }
        }
        parentLayout.addView(itemLayout);
    }

    /**
     * 同行人字段转化为jsonarray
     */
    private void parseTogetherUsers(String s) {
        // A null or empty string leaves the previous companion list in place.
        if (s != null && !s.equals("")) {
            togetherUsers = JSONObject.parseArray(s, BusinessTripBean.UserBean.class);
        }
    }

    /**
     * 提交人字段转化为json
     */
    private void parseClientUser(String s) {
        // A null or empty string leaves the previous submitter in place.
        if (s != null && !s.equals("")) {
            clientUser = JSONObject.parseObject(s, BusinessTripBean.UserBean.class);
        }
    }

    /**
     * 返回同行人名字
     *
     * @return String
     */
    private String joinTogetherNames() {
        // Joins the companion names with commas, for example ["A","B"] gives "A,B". It returns ""
        // when there are no companions.
        String s = "";
        if (togetherUsers != null && togetherUsers.size() > 0) {
            for (BusinessTripBean.UserBean user : togetherUsers) {
                if (s.equals("")) {
                    s = user.getName();
                } else {
                    s = s + "," + user.getName();
                }
            }
        }
        return s;
    }

    /**
     * 返回提交人名字
     */
    private String getClientDisplayName() {
        // When the submitter is someone other than the current user, the current user's full name
        // is added as the one submitting on their behalf. For example, submitter "A" and current
        // user "B" give "A(B代提交)". It returns "" when there is no submitter.
        String s = "";
        if (clientUser != null) {
            if (!clientUser.getUserid().equals(EKuaiBaoApplication.getInstance().getCurrentUserId())) {
                s = clientUser.getName() + "(" + EKuaiBaoApplication.getInstance().getCurrentUser().getFullname() + "代提交)";
            } else {
                s = clientUser.getName();
            }
        }

        return s;
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public BusinessTripTemplateManager createManager(EKuaiBaoRequest handler) {
        // The image token is requested as soon as the manager exists. Its reply in onUpdateUi
        // stores the token, and onRetry requests it again if it is still empty.
        BusinessTripTemplateManager manager = new BusinessTripTemplateManager(getContext(), handler);
        manager.getImageToken();
        return manager;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }
    /*网络返回数据
    * BusinessTrip  AddBusinessTrip  DeleteBusinessTrip*/
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Handles presenter replies. Only intents that pass BaseManager.getStatus2 and carry a
        // serializable payload are handled, and the payload's type picks the branch.
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable data = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (data != null) {
                if (data instanceof ImgResponseModel) {
                    ImgResponseModel itemData = (ImgResponseModel) data;
                    // An image token reply with code "100" stores the token through setPageName.
                    if ("100".equals(itemData.getCode())) {
                        getApp().setPageName(itemData.getToken());
                    }
                } else if (data instanceof ImgUploadResponseModel) {
                    ImgUploadResponseModel itemData = (ImgUploadResponseModel) data;
                    // The reply key is the uploaded image's url. Code "200" clears its pending
                    // state in the adapter, and any other code marks it as failed.
                    if ("200".equals(itemData.getCode())) {
                        photoAdapter.deselectByUrl(itemData.getKey());
                        refreshPhotoGrid(false);
                    } else {
                        photoAdapter.markFailedByUrl(itemData.getKey());
                        refreshPhotoGrid(false);
                    }
                } else if (data instanceof AddBusinessTripResponseModel) {
                    AddBusinessTripResponseModel itemData = (AddBusinessTripResponseModel) data;
                    if (itemData.getCode().equals("100")) {
                        BusinessTrip businessTrip = itemData.getObject();
                        // Status "200" or "210" shows the submitted toast unless the request was a
                        // draft save. Everything else shows the saved toast.
                        if ((businessTrip.getStatus().equals("200") || businessTrip.getStatus().equals("210")) && !isDraftSave) {
                            ToastManager.peekInstance().showToast("提交成功", 0);
                        } else {
                            ToastManager.peekInstance().showToast("保存成功", 0);
                        }
                        // The returned trip is stored locally before the screen closes. The sticky
                        // events let the list and report screens refresh when they come back.
                        BusinessTripOperator2.saveBusinessTrip(getContext(), businessTrip);
                        getActivity().finish();
                        EventBus.getDefault().postSticky("BusinessTripList.ACTION_UPD_BUSINESSTRIP", new NULL());
                        EventBus.getDefault().postSticky("com.belrerix.ekuaibao.view.fragment.ReportFragment.UPDATE_FROM_PUSH", new NULL());
                        // The approval count reloads only when the submit key equals the current
                        // user's id. The user's own bill count always reloads.
                        if (pendingSaveKey.equals(getApp().getCurrentUser().getId())) {
                            getApp().approvalPresenter.loadApproveCount();
                        }
                        getApp().approvalPresenter.loadMyBillCount();
                    } else if (itemData.getCode().equals("210")) {
                        // Code "210" opens a dialog that offers a call to customer service. The
                        // call starts only if the CALL_PHONE permission is already granted, and
                        // otherwise nothing happens.
                        String title = StringUtils2.isEmpty(itemData.getTitle()) ? "温馨提示" : itemData.getTitle();
                        String msg = StringUtils2.isEmpty(itemData.getMessage()) ? getString(R.string.connect_us_msg) : itemData.getMessage();
                        DialogHelper.showConfirm(getActivity(), title, msg, getString(R.string.close), getString(R.string.dialog_customer_service_rightbutton), new CommonDialogManager.OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog dialog) {
                                dialog.dismiss();
                                Intent permissionIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    getActivity().startActivity(permissionIntent);
                                }
                            }
                        });
                    } else {
                        DialogHelper.showDialogByType(getActivity(), itemData.getTips(), itemData.getTitle(), itemData.getMessage());
                    }
                } else if (data instanceof VersionResponseModel) {
                    // Dismisses the "version" loading shown by the update button, whatever the
                    // reply code is.
                    getApp().dismissLoading("version");
                    VersionResponseModel itemData = (VersionResponseModel) data;
                    if (itemData.getCode().equals("100")) {
                        VersionResponseModel.DataObj appVersion = itemData.getObject();
                        if (appVersion != null) {
                            String downloadUrl = appVersion.getPackageurl();
                            // A package url opens in the browser. An empty url shows that no new
                            // version was found.
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl));
                                startActivity(browserIntent);
                            } else {
                                Toast.makeText(getActivity(), "未检测到新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (data != null && data instanceof UserDepartLinkResponseModel) {
                    UserDepartLinkResponseModel itemData = (UserDepartLinkResponseModel) data;
                    if (itemData.getCode().equals("100")) {
                        // The department ids must arrive before loadTemplates filters templates by
                        // department. The attachment grid is rebuilt even when initTemplate has to
                        // wait for the server.
                        departmentIds = itemData.getObject();
                        if (initTemplate()) {
                            this.loadTemplates();
                            this.fillFormFields();
                        }
                        this.setupAttachmentLayout(attachmentLayout);
                    }
                } else if (data instanceof DeleteBusinessTripResponseModel) {
                    DeleteBusinessTripResponseModel itemData = (DeleteBusinessTripResponseModel) data;
                    if (itemData.getCode().equals("100")) {
                        // After a delete the local copy is removed and the list refreshes. A trip
                        // in status "400" also refreshes the reimbursement screen before the
                        // activity closes.
                        BusinessTripOperator2.deleteBusinessTrip(getContext(), tripRequest.getId());
                        ToastManager.peekInstance().showToast("删除成功", 0);
                        EventBus.getDefault().postSticky("BusinessTripList.ACTION_UPD_BUSINESSTRIP", new NULL());
                        if (tripRequest.getStatus() != null && tripRequest.getStatus().equals("400")) {
                            EventBus.getDefault().postSticky("ReimbursementFragment.ACTION_UPDATE_EXPRPT_FROMPUSH", new NULL());
                        }
                        getApp().approvalPresenter.loadMyBillCount();
                        getActivity().finish();
                    } else {
                        DialogHelper.showDialogByType(getActivity(), itemData.getTips(), itemData.getTitle(), itemData.getMessage());
                    }
                } else if (data instanceof TemplateResponseModel) {
                    TemplateResponseModel itemData = (TemplateResponseModel) data;
                    if (itemData.getCode().equals("100")) {
                        BaseList<Template> baseList = itemData.getObject();
                        if (baseList != null && baseList.size() > 0) {
                            // Only the first template of the reply is used. Its JSON becomes
                            // templateFields with blank values, and its id becomes templateId.
                            Template t = baseList.get(0);
                            ReqTemplate temp = JSONObject.parseObject(t.getJsonData(), ReqTemplate.class);
                            this.templateFields = TemplateUtils.getBillFields(temp, (ReqBill) null);
                            this.templateId = temp.getId();
                            this.fillFormFields();
                        }
                    } else {
                        DialogHelper.showDialogByType(getActivity(), itemData.getTips(), itemData.getTitle(), itemData.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Builds a new dialog on every call. The TextView it receives is where the entered text goes.
     */
    public void showTextInputDialog(String title, String hint, String content, TextView view) {
        textInputDialog = new EditComputerDialog(getContext(), title, hint, content,view);
        textInputDialog.show();

    }


    /**
     * Returns true only when the submitter's user id appears among the companions. With no
     * companion list, or no submitter, it returns false.
     */
    public boolean isSelfInTogether() {
        List<String> useridList = new ArrayList<>();
        if (this.togetherUsers != null) {
            for (BusinessTripBean.UserBean bean : this.togetherUsers) {
                useridList.add(bean.getUserid());
            }
            if (this.clientUser != null && useridList.contains(clientUser.getUserid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks in this order: a required trip with no legs, the company-booked hotel rule, the legs'
     * required fields through validateTripDetails, and finally every row through
     * collectFormData(true). It stops at the first failure, and its last step also leaves
     * extendData ready for a submit.
     */
    public boolean validateTrips() {
        if (tripRequired && (this.tripDetails == null || this.tripDetails.size() == 0)) {
            ToastManager.peekInstance().showToast("行程不能为空", 0);
            return false;
        }

        if (this.hasTripField && this.tripDetails != null && this.tripDetails.size() > 0) {
            boolean bookByCompany = false;
            for (ReqBusinessTrip.DetialBean detailBean : this.tripDetails) {
                if (getActivity() instanceof CreateBusinessTripActivity) {
                    bookByCompany = ((CreateBusinessTripActivity) getActivity()).isBookByCompany();
                } else if (getActivity() instanceof EditBusinessTripActivity) {
                    bookByCompany = ((EditBusinessTripActivity) getActivity()).isBookByCompanyValue();
                }
                // With company booking, any leg of type 3 allows at most one companion. For
                // example, two companions and one type-3 leg show the dialog and return false.
                if (bookByCompany && detailBean.getType() == 3 && this.togetherUsers != null && this.togetherUsers.size() > 1) {
                    DialogHelper.showMessage(getActivity(), "目前订酒店最多只能添加一名同行人。");
                    return false;
                }
            }
            if (!this.validateTripDetails(tripDetails)) {
                return false;
            }
        }
        return this.collectFormData(true);
    }

    /**
     * Walks the rendered rows, writes each non-empty value into extendData under its field code
     * and back into its field. With isValidate true, an empty required row turns its label red,
     * shows a toast and returns false. Returns true when every row passes. The amount check for
     * status "210" runs even when isValidate is false.
     */
    public boolean collectFormData(boolean isValidate) {
        extendData = new JSONObject();
        this.companyCode = "";
        if (templateLayout != null && templateLayout.getChildCount() > 0) {
            for (int i = 0; i < templateLayout.getChildCount(); i++) {
                View view = templateLayout.getChildAt(i);
                // Only LinearLayout children are read, and each must have tv_title and et_info
                // with the field in the label's tag.
                if (view instanceof LinearLayout) {
                    TextView labelView = (TextView) view.findViewById(R.id.tv_title);
                    EditText contentEdit = (EditText) view.findViewById(R.id.et_info);
                    String label = labelView.getText().toString();
                    String content = contentEdit.getText().toString();
                    ReqTemplate.Fields fields = (ReqTemplate.Fields) labelView.getTag();

                    if (!StringUtils2.isEmpty(content)) {
                        switch (fields.getInputtype()) {
                            case 1:
                                extendData.put(fields.getField(), content);
                                fields.setValue(content);
                                break;
                            case 3:
                                try {
                                    // Dates are sent as epoch milliseconds. Text that does not
                                    // parse as yyyy.MM.dd is sent unchanged.
                                    Date date = DateUtils.parse(content, "yyyy.MM.dd");
                                    extendData.put(fields.getField(), date.getTime());
                                    fields.setValue(String.valueOf(date.getTime()));
                                } catch (Exception e) {
                                    extendData.put(fields.getField(), content);
                                    fields.setValue(String.valueOf(content));
                                }
                                break;
                            case 6:
                            case 15:
                                String key = "IS_ENUM_" + fields.getEnumtypecode();
                                Boolean isEnum = AppConfigOperator.isAvailable(getActivity(), key);
                                if (!isEnum) {
                                    extendData.put(fields.getField(), content);
                                    fields.setValue(content);
                                } else {
                                    // A picker row is sent as {code, id, name}. For example, an
                                    // Enum with code "C1", id 7 and label "X" becomes
                                    // {"code":"C1","id":7,"name":"X"}. A picker row without a tag
                                    // leaves the switch, so nothing is sent or saved for it.
                                    Enum model = (Enum) contentEdit.getTag();
                                    if (model == null) {
                                        break;
                                    }
                                    JSONObject enumObject = new JSONObject();
                                    enumObject.put("code", model.getCode());
                                    enumObject.put("id", model.getId());
                                    enumObject.put("name", model.getLabel());
                                    if (fields.getField().equals("company")) {
                                        this.companyCode = model.getCode();
                                    }
                                    extendData.put(fields.getField(), enumObject);
                                    fields.setValue(model.getLabel());
                                    fields.setEnumid(String.valueOf(model.getId()));
                                    fields.setEnumtypecode(model.getEnumtypecode());
                                }
                                // The project or company text is saved as the default for its enum
                                // type, and addEnumField uses it to fill the row on the next new
                                // bill.
                                if (fields.getEnumtypecode().equals("SYS003") || fields.getEnumtypecode().equals("SYS001")) {
                                    TextRecord enumDefaultValue = new TextRecord();
                                    enumDefaultValue.setStatus(fields.getEnumtypecode());
                                    enumDefaultValue.setType(content);
                                    EnumDefaultValueOperator.saveEnumDefaultValue(getContext(), enumDefaultValue);
                                }
                                break;
                            case 10:
                                extendData.put(fields.getField(), content);
                                fields.setValue(content);
                                break;
                            case 11:
                                extendData.put(fields.getField(), content);
                                fields.setValue(content);
                                //退回修改的时候预计金额不能大于之前的预计金额
                                double amount = new BigDecimal(content).doubleValue();
                                if (tripRequest != null && "210".equals(tripRequest.getStatus()) && Double.valueOf(tripRequest.getApplymoney()) < Double.valueOf(StringUtils2.formatAmount(amount))) {
                                    ToastManager.peekInstance().showToast("金额不能大于返回修改前的金额", 0);
                                    return false;
                                }
                                if (isValidate && fields.getOptional() == 0) //判断金额是否为空
                                {
                                    if (StringUtils2.isEmpty(content)) {
                                        ToastManager.peekInstance().showToast("请填写" + label, 0);
                                        labelView.setTextColor(Color.RED);
                                        return false;
                                    } else if (amount <= 0.00) {
                                        ToastManager.peekInstance().showToast(label + "必须大于0", 0);
                                        labelView.setTextColor(Color.RED);
                                        return false;
                                    }
                                }
                                break;
                            case 16:
                                // Companions and submitter are sent as JSON strings built from the
                                // fields, not from the shown text. They are written only when
                                // their row shows text.
                                String people = JSONArray.toJSONString(this.togetherUsers);
                                extendData.put(fields.getField(), people);
                                break;
                            case 17:
                                String client = JSONObject.toJSONString(clientUser);
                                extendData.put(fields.getField(), client);
                                break;
                            case 18:
                                fields.setValue(content);
                                extendData.put(fields.getField(), content);
                                break;
                            default:
                                break;

                        }
                    }

                    // Remark and title are kept in fields even when empty, and submitBusinessTrip
                    // sends them.
                    if (fields.getField().equals("remark")) {
                        this.remark = content;
                    } else if (fields.getField().equals("title")) {
                        this.title = content;
                    }
                    if (isValidate && fields.getOptional() == 0 && StringUtils2.isEmpty(content)) {
                        ToastManager.peekInstance().showToast("请填写" + label, 0);
                        labelView.setTextColor(Color.RED);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 获得所选公司的code
     */
    public String getCompanyCode() {
        return this.companyCode;
    }

    /**
     * Checks each leg against the template's detail fields and returns false at the first missing
     * required value. An empty or null list fails with the empty-trip toast.
     */
    public boolean validateTripDetails(List<ReqBusinessTrip.DetialBean> tripList) {
        if (tripList != null && tripList.size() != 0) {
            for (int i = 0; i < tripList.size(); i++) {
                ReqBusinessTrip.DetialBean detailBean = tripList.get(i);
                // The template is reloaded by templateId for every leg.
                ReqTemplate template = TemplateOperator.loadTemplate(getContext(),this.templateId,"B003");
                List<ReqTemplate.Fields> bFields = TemplateUtils.getDetailFields(template);
                for (ReqTemplate.Fields fields : bFields) {
                    if (detailBean != null && detailBean.getExtend() != null && detailBean.getExtend().get(fields.getField()) != null) {
                        try {
                            fields.setEnumid(detailBean.getExtend().getJSONObject(fields.getField()).getString("id"));
                            Enum val = EnumOperator.loadEnumByCode(getContext(), fields.getEnumid());
                            // In edit mode, a CE-prefixed value is removed from the leg when its
                            // Enum cannot be found or is disabled or deleted. The other checks
                            // leave values as they are. Any exception while reading the value is
                            // ignored.
                            if (isEditMode && (!fields.getField().startsWith("CE") || val == null || !"0".equals(val.getDisabled()) || !"0".equals(val.getIsdelete()))) {
                                if (fields.getField().startsWith("CE")) {
                                    detailBean.getExtend().remove(fields.getField());
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                    if (fields.getOptional() == 0) {
                        try {
                            // A required value stored as an empty or null string shows "请填写…". A
                            // value of another type fails the cast, lands in the catch, and passes
                            // unless it is null.
                            if (StringUtils2.isEmpty(((String) detailBean.getExtend().get(fields.getField())))) {
                                ToastManager.peekInstance().showToast("请填写行程里面的" + fields.getLabel(), 0);
                                return false;
                            }
                        } catch (Exception ex) {
                            if (detailBean.getExtend().get(fields.getField()) == null) {
                                ToastManager.peekInstance().showToast("请选择行程里面的" + fields.getLabel(), 0);
                                return false;
                            }
                        }
                    }
                }
            }
        } else {
            ToastManager.peekInstance().showToast("行程不能为空", 0);
            return false;
        }

        return true;
    }

    /**
     * Splits PhotoManager.photoList into images and file attachments. A local photo becomes a new
     * Img whose file name comes from its path plus ".jpg". A photo with an http url is kept only
     * if a not-deleted image with the same url is found in the trip's attachments, and then it is
     * copied from there. File items become AttachmentInfo entries with key, name and size.
     */
    private boolean collectAttachments(ReqBusinessTrip businessTrip) {
        List<Img> imgs = new ArrayList<>();
        List<AttachmentInfo> attachments = new ArrayList<>();
        for (int i = 0; i < PhotoManager.photoList.size(); i++) {
            if (PhotoManager.photoList.get(i).getType() == Img.ISPHOTOTYPE) {
                String url = PhotoManager.photoList.get(i).getImgurl();
                String urlSmall = PhotoManager.toSmallPath(url);
                if (!PhotoUtils.isHttpUrl(url)) { // 图片
                    Img img=new Img();
                    String path = url + ".jpg";
                    img.setImgurl(url);
                    img.setImgurl2(urlSmall);
                    img.setImgpath(PhotoUtils.getFileName(path));
                    img.setIsdelete("0");
                    imgs.add(img);
                } else {
                    if (businessTrip != null && businessTrip.getAttachmentList() != null) {
                        for (Img img : businessTrip.getAttachmentList()) {
                            if (img.getType() == Img.ISPHOTOTYPE && url.equals(img.getImgurl()) && img.getIsdelete().equals("0")) {
                                Img img1 = new Img();
                                img1.setImgpath(img.getAttachmentpath());
                                img1.setImgsource("");
                                img1.setImgurl(img.getImgurl());
                                img1.setImgurl2(img.getImgurl2());
                                img1.setIsdelete(img.getIsdelete());
                                imgs.add(img1);
                                break;
                            }
                        }
                    }
                }
            } else if (PhotoManager.photoList.get(i).getType() == Img.ISFILETYPE) {
                AttachmentInfo info = new AttachmentInfo();
                Img img = PhotoManager.photoList.get(i);
                info.setKey(img.getAttachmentpath());
                info.setName(img.getName());
                info.setSize(img.getSize());
                attachments.add(info);
            }
        }
        this.imageList = imgs;
        this.attachmentList = attachments;
        return true;
    }

    /**
     * Joins the paths of images whose isdelete is "0" with commas. For example, a and b with b
     * deleted give "a". It returns "" for null, for an empty list, or when every image is deleted.
     */
    public String joinImagePaths(List<Img> imgs) {
        if (imgs != null) {
            StringBuilder sb = new StringBuilder();
            for (Img img : imgs) {
                if (img.getIsdelete().equals("0")) {
                    sb.append(img.getImgpath()).append(",");
                }
            }
            if (sb.length() != 0) {
                return sb.deleteCharAt(sb.length() - 1).toString();
            }
        }
        return "";
    }

    //提交出差信息
    public void submitBusinessTrip(String applyId, String statuCode) {
        // Submits as a normal request, not as a draft.
        submitBusinessTrip(applyId, statuCode, false);
    }

    /**
     * Sends the bill with the given status and key. For status "200" or "210" it sends the
     * extendData left by the last collectFormData, so validateTrips has to run first. Any other
     * status collects the rows again without validation, and "100" also marks the save as a draft.
     */
    public void submitBusinessTrip(String key, String status, boolean isDrafted) {
        getApp().showLoading(getActivity(), R.string.loading_save_image, "saveimage");
        new BackgroundExecutor().post(new Runnable() {
            @Override
            public void run() {
                // When the grid has items, the background thread checks once a second until the
                // adapter reports its uploads idle, and only then collects the attachments. With
                // an empty grid, imageList and attachmentList keep whatever they last held.
                if (photoAdapter.getCount() > 0) {
                    // 等待图片全部上传完成
                    while (!photoAdapter.isUploadIdle()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    getApp().dismissLoading("saveimage");
                    if (!collectAttachments(tripRequest)) {
                        return;
                    }
                } else {

                    getApp().dismissLoading("saveimage");
                }

                pendingSaveKey = key;
                BusinessTripBean applyBill = new BusinessTripBean();

                if (templateLayout.getChildCount() > 0) {
                    if (status.equals("200") || status.equals("210")) {
                        applyBill.setExtend(extendData);
                    } else {
                        if (status.equals("100")) {
                            isDraftSave = true;
                        }
                        collectFormData(false);
                        applyBill.setExtend(extendData);
                    }

                }

                if (imageList != null) {
                    applyBill.setImgs(joinImagePaths(imageList));
                }
                if (attachmentList != null) {
                    applyBill.setAttachments(attachmentList);
                }
                if (templateId != null) {
                    applyBill.setTemplateid(templateId);
                }
                applyBill.setRemark(remark);
                // In edit mode the trip id is sent so the existing bill is updated. Leg extends
                // are cleared when the template has no detail fields.
                if (isEditMode) {
                    applyBill.setId(tripRequest.getId());
                    clearDetailExtends(tripDetails);
                }

                if (hasTripField) {
                    applyBill.setDetails(tripDetails);
                }

                // The title comes from the "title" row. Without one, the city summary is used when
                // the template has a trip row.
                if (!StringUtils2.isEmpty(title)) {
                    applyBill.setTitle(title);
                } else if (hasTripField && cityView != null) {
                    applyBill.setTitle(cityView.getText().toString());
                }

                // The status goes into name, the submit key into value, and the bill's JSON into
                // key. The reply returns to onUpdateUi as an AddBusinessTripResponseModel.
                RequestModel requestModel = new RequestModel();
                requestModel.setName(status);
                requestModel.setValue(key);
                requestModel.setKey(JSONObject.toJSONString(applyBill));

                // Status "200" shows the submit loading text, and every other status shows the
                // save loading text.
                getApp().showLoading(getContext(), (status.equals("200")) ? R.string.submit_apply_loading : R.string.save_apply_loading, sessionId);
                requestModel.execute(getApp().getApiService(), BusinessTripFragment.this.presenter);
            }
        });
    }
    //模板没有行程字段时，清空行程的扩展字段
    public void clearDetailExtends(List<ReqBusinessTrip.DetialBean> tripList) {
        // Leg extends are set to null only when the template loads and has no detail fields. When
        // the template cannot be loaded, the legs keep their extends.
        ReqTemplate template = TemplateOperator.loadTemplate(getActivity(), this.templateId,"B003");
        if (template!=null&&tripList!=null&&(template.getDetail_fields() == null || template.getDetail_fields().size() == 0)) {
            for (ReqBusinessTrip.DetialBean detialBean : tripList) {
                detialBean.setExtend(null);
            }
        }
    }
    //删除出差信息
    public void deleteBusinessTrip() {
        // The delete request is sent only for an existing trip. Its reply finishes the activity
        // through onUpdateUi.
        getApp().showLoading(getContext(), R.string.delete_apply_loading, sessionId);
        if (this.tripRequest != null) {
            this.presenter.deleteBusinessTrip(tripRequest.getId());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_goUpdate:
                // The "version" loading key matches the dismiss in the VersionResponseModel
                // branch.
                getApp().showLoading(this.getActivity(), R.string.loading, "version");
                this.presenter.checkVersion();
                break;
            case R.id.tv_changTemplate:
            case R.id.rl_change_template:
                showTemplateDialog(templateList);
                break;
            default:
                break;
        }
    }
    //更新出差信息，城市、时间
    private void updateRouteSummary() {
        // Builds the date range and the city chain from the legs. The start is the first leg's
        // from_time. The end is the last leg's to_time if that leg is type 3, and its from_time
        // otherwise.
        if (tripDetails != null && tripDetails.size() > 0) {
            Long fromTime = tripDetails.get(0).getFrom_time();
            String startDate = DateUtils.formatShortDate(tripDetails.get(0).getFrom_time());
            String endDate;
            Long endTime;
            if (tripDetails.get(tripDetails.size() - 1).getType() == 3) {
                endDate = DateUtils.formatShortDate(tripDetails.get(tripDetails.size() - 1).getTo_time());
                endTime = tripDetails.get(tripDetails.size() - 1).getTo_time();
            } else {
                endDate = DateUtils.formatShortDate(tripDetails.get(tripDetails.size() - 1).getFrom_time());
                endTime = tripDetails.get(tripDetails.size() - 1).getFrom_time();
            }

            String timeSpan = DateUtils.getDurationText(fromTime, endTime);
            String dateSummary = "";
            // A same-day return duration is replaced by "1天0晚". Any other duration text is
            // appended as it is.
            if (timeSpan != null && timeSpan.contains("当天往返")) {
                dateSummary = startDate + " - " + endDate + "  " + "1天0晚";
            } else {
                dateSummary = startDate + " - " + endDate + "  " + timeSpan;
            }

            dateView.setText(dateSummary);
            dateView.setVisibility(View.VISIBLE);
            String citySummary = "";
            List<String> cities = new ArrayList<>();
            // Builds the city chain without repeating a city next to itself. A type-3 leg adds
            // only its from_place, and other legs add from and to unless they are equal. For
            // example, A→B, a type-3 leg at B and B→A give "A－B－A".
            for (ReqBusinessTrip.DetialBean detialBean : tripDetails) {
                if (cities.size() > 0) {
                    String lastCity = cities.get(cities.size() - 1);
                    if (detialBean.getType() != 3) {
                        if (!lastCity.equals(detialBean.getFrom_place())) {
                            cities.add(detialBean.getFrom_place());
                        }

                        if (!detialBean.getFrom_place().equals(detialBean.getTo_place())) {
                            cities.add(detialBean.getTo_place());
                        }
                    } else {
                        if (!lastCity.equals(detialBean.getFrom_place())) {
                            cities.add(detialBean.getFrom_place());
                        }
                    }

                } else {
                    if (detialBean.getType() != 3) {
                        cities.add(detialBean.getFrom_place());
                        if (!detialBean.getFrom_place().equals(detialBean.getTo_place())) {
                            cities.add(detialBean.getTo_place());
                        }
                    } else {
                        cities.add(detialBean.getFrom_place());
                    }
                }
            }

            for (String str : cities) {
                if (!citySummary.equals("")) {
                    citySummary = citySummary + "－";
                }
                citySummary = citySummary + str;
            }
            cityView.setText(citySummary);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:  //枚举
                // The picked Enum's label becomes the row text, and the Enum becomes the tag that
                // collectFormData reads.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Enum mEnum = (Enum) data.getSerializableExtra("enumData");
                    if (enumEditText != null && mEnum != null) {
                        enumEditText.setText(mEnum.getLabel());
                        enumEditText.setTag(mEnum);
                    }
                }
                break;
            case 202:   //人员
                if (resultCode == Activity.RESULT_OK) {
                    // Rebuilds the companion list from the returned users and shows their names
                    // joined with commas. An empty result clears both the list and the text.
                    List<Orguser> orgusers = (List<Orguser>) data.getSerializableExtra("TOGETHER");
                    togetherUsers = new ArrayList<>();
                    if (orgusers != null && orgusers.size() > 0) {
                        String s = "";
                        for (Orguser u : orgusers) {
                            BusinessTripBean.UserBean user = new BusinessTripBean.UserBean();
                            user.setName(u.getFullname());
                            user.setUserid(u.getUserid());
                            togetherUsers.add(user);
                            if (s.equals("")) {
                                s = u.getFullname();
                            } else {
                                s = s + "," + u.getFullname();
                            }
                        }
                        personTextView.setText(s);
                    } else {
                        personTextView.setText("");
                    }
                }
                break;
            case 118:   //日期
                if (resultCode == Activity.RESULT_OK && data != null) {
                    long longmillis = data.getLongExtra("date", 0);
                    // The picked milliseconds are formatted as yyyy.MM.dd into the last date row
                    // that was tapped.
                    String date = DateUtils.formatDate(new Date(longmillis), "yyyy.MM.dd");
                    dateEditText.setText(date);
                }
                break;
            case 203://行程返回
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The returned legs replace the current ones, and the summary is redrawn from
                    // them.
                    tripDetails = (List<ReqBusinessTrip.DetialBean>) data.getSerializableExtra("data");
                    updateRouteSummary();
                }
                break;

            case 204://提交人
                // A result without "CLIENT" makes the current user the submitter and clears the
                // shown text. Any cancel keeps the old submitter and its shown text.
                if (resultCode == Activity.RESULT_OK) {
                    BusinessTripBean.UserBean clientUser = new BusinessTripBean.UserBean();
                    if (data.getSerializableExtra("CLIENT") != null) {
                        UserModel client = (UserModel) data.getSerializableExtra("CLIENT");
                        clientUser.setName(client.getFullname());
                        clientUser.setUserid("" + client.getUserid());
                    } else {
                        clientUser.setName(EKuaiBaoApplication.getInstance().getCurrentUser().getFullname());
                        clientUser.setUserid("" + EKuaiBaoApplication.getInstance().getCurrentUserId());
                    }

                    this.clientUser = clientUser;

                    if (!clientUser.getUserid().equals(EKuaiBaoApplication.getInstance().getCurrentUserId())) {
                        clientTextView.setText(clientUser.getName() + "(" + EKuaiBaoApplication.getInstance().getCurrentUser().getFullname() + "代提交)");
                    } else if (data.getSerializableExtra("CLIENT") != null) {
                        clientTextView.setText(clientUser.getName());
                    } else {
                        clientTextView.setText("");
                    }

                } else {
                    clientTextView.setText(getClientDisplayName());
                }

                break;
            case 205://城市
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The city name goes into the location row remembered last.
                    String city = data.getStringExtra("cityname");
                    locationEditText.setText(city);
                }

                break;
            case 1112:  //相机
                // Imports the photo only when the capture succeeded and the file exists.
                if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
                    importImages(cameraFile.getAbsolutePath());
                }
                break;
            case 1113:   //相册
                // A result code of 101 brings back the selected paths. The selection is cleared in
                // every case, so the next album visit starts empty.
                if (resultCode == 101) {  //获取到选中的图片
                    importImages(PhotoManager.selectedPaths.toArray(new String[] {}));
                }
                PhotoManager.clearSelectedPaths();

                break;
            case 1114: //预览图片
                // After a preview the temp paths are cleared and the grid is redrawn, since images
                // may have been removed there.
                PhotoManager.clearTempPaths();
                if (photoAdapter != null) {
                    refreshPhotoGrid(false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows one progress dialog while the paths are handed to PhotoManager.compressPaths. A
     * 30-second timer dismisses the dialog if the callback has not done so already.
     */
    private void importImages(String... paths) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, "正在导入图片");
            progressDialog.setMax(paths.length);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }, 30000);
        } else {
            progressDialog.show();
        }
        PhotoManager.compressPaths(getActivity(), paths, new PhotoManager.BatchCallback() {
            @Override
            public void onCompleted(ArrayList<String> list, int errorCount) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Results go to messageHandler, which updates the views. A batch in which no path
                // succeeded sends no message, so no failure toast is shown for it.
                if (list.size() != 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("list", list);
                    bundle.putInt("error",errorCount);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Handles the import result: it redraws the grid, reports failures (for example, 2 failures
     * show "有2张图片导入失败"), and adds and uploads each imported path.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshPhotoGrid(false);

                int error = msg.getData().getInt("error");
                if (error > 0) {
                    Toast.makeText(getActivity(), "有" + error + "张图片导入失败", Toast.LENGTH_SHORT).show();
                }
                ArrayList<String> list = msg.getData().getStringArrayList("list");
                if (list != null && list.size() != 0) {
                    for (String imagePath : msg.getData().getStringArrayList("list")) {
                        addImage(imagePath);
                    }
                }

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRetry(RetryImageDialog dialog) {
        dialog.dismiss();
        if (StringUtils2.isEmpty(getApp().getPageName())) {
            this.presenter.getImageToken();
        }
        addImage(dialog.getImageName());
        photoDialog = null;
    }

    // 加入图片并上传
    private void addImage(String image) {
        // Any earlier camera capture leaves cameraFile set, so a media scan of that file is
        // broadcast on every later add, album images included.
        if (cameraFile != null) {
            notifyMediaScanner();
        }
        photoAdapter.selectByUrl(image);
        refreshPhotoGrid(false);
        uploadImage(image);
    }
    //上传图片
    private void uploadImage(String imageUrl) {
        // Empty paths and paths starting with "http" are skipped, so only local files are pushed.
        // The upload name is taken from the path plus ".jpg".
        if (!StringUtils2.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            Img img = new Img();
            img.setImgurl(imageUrl);
            img.setImgpath(PhotoUtils.getFileName(imageUrl + ".jpg"));
            img.pushData(getApp().getApiService(), presenter);
        }
    }

    private void notifyMediaScanner() {
        Uri localUri;
        // From API 24 on, the file Uri comes from the FileProvider authority. Older versions use a
        // plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            localUri = FileProvider.getUriForFile(getContext(),
                    "com.belrerix.ekuaibao.provider",
                    cameraFile);
        } else {
            localUri = Uri.fromFile(cameraFile);
        }

        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        localIntent.setData(localUri);
        getActivity().sendBroadcast(localIntent);
    }

    @Override
    public void onRemove(RetryImageDialog dialog) {
        // Removes the image from PhotoManager and also drops its compressed path, then redraws the
        // grid. Clearing photoDialog makes the next tap build a new dialog.
        dialog.dismiss();
        String imagePath = dialog.getImageName();
        PhotoManager.removeImage(imagePath);
        if (PhotoManager.compressedPaths != null && PhotoManager.compressedPaths.size() > 0) {
            PhotoManager.compressedPaths.remove(PhotoManager.toSmallPath(imagePath));
        }
        refreshPhotoGrid(false);
        photoDialog = null;
    }

}
