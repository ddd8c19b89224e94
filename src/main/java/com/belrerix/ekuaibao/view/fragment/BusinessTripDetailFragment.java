/*
 * Shows one business-trip application read-only, inside the BusinessTripDetailActivity that must
 * host it. createView binds the views, then loadTripData takes the trip from that activity. It
 * sets the reference-list and status views from the trip's status, owner and close state, then
 * fills the submitter, the template rows and the attachment grid. showTemplateFields loads the
 * trip's template and builds one row per field according to its input type, and a scheduling field
 * adds a route summary row. Clicks open the trip-detail or referenced-bill screens, and onDestroy
 * removes this trip's attachments from the shared PhotoManager.photoList.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.TemplateOperator;
import com.belrerix.ekuaibao.model.BusinessTripBean;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqBusinessTrip;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.BusinessTripTemplateManager;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.TemplateUtils;
import com.belrerix.ekuaibao.view.adapter.ThumbnailAdapter;
import com.belrerix.ekuaibao.view.activity.BusinessTripDetailActivity;
import com.belrerix.ekuaibao.view.activity.FilePreviewActivity;
import com.belrerix.ekuaibao.view.activity.ImagePreviewActivity;
import com.belrerix.ekuaibao.view.activity.ReferenceBillListActivity;
import com.belrerix.ekuaibao.view.activity.TripDetailActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.widget.NoneScrollGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BusinessTripDetailFragment extends
		BaseFragment<BusinessTripTemplateManager> implements View.OnClickListener{

	private LinearLayout	templateLayout;
	private TextView userView;
	private TextView templateTitleView;
	private ReqBusinessTrip trip;
	private LinearLayout attachmentLayout;
	private ThumbnailAdapter imageAdapter;
	private RelativeLayout cityParentLayout;
	private TextView cityView;
	private TextView dateView;
	private NoneScrollGridView photoGridView;
	private RelativeLayout referenceListLayout;
	private TextView statusView;
	
	@Override
	protected View createView(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.fragment_businesstrip_detail, null);
		userView = (TextView) view.findViewById(R.id.user);
		templateLayout =  (LinearLayout) view.findViewById(R.id.template_layout);
		templateTitleView = (TextView) view.findViewById(R.id.lv_template_title);
		attachmentLayout = (LinearLayout) view.findViewById(R.id.attachment_layout);
		referenceListLayout = (RelativeLayout) view.findViewById(R.id.reference_list_layout);
		referenceListLayout.setOnClickListener(this);
		statusView = (TextView) view.findViewById(R.id.status);
		// Runs last because it writes to userView, statusView, referenceListLayout, templateLayout
		// and attachmentLayout, which must already be bound.
		loadTripData();
		return view;
	}
	
	private void showTemplateFields() {
		// Clears old rows first so a repeat call does not add every field twice.
		templateLayout.removeAllViews();
		// A null templateid is looked up as 0 with type "B003". If no template comes back, no
		// title and no rows are shown.
		Long templateId = 0L;
		if(trip.getTemplateid() != null)
			templateId = Long.valueOf(trip.getTemplateid());
		ReqTemplate template = TemplateOperator.loadTemplate(getActivity(),templateId,"B003");
		if(template != null) {
			if(getActivity() instanceof BusinessTripDetailActivity) {
				((BusinessTripDetailActivity) getActivity()).showTitle(template.getName());
			}
			// For example, name "Trip" and doccode "S01" give "Trip＃S01".
			templateTitleView.setText(template.getName() + "＃" + trip.getDoccode());	
			List<ReqTemplate.Fields> fieldList = TemplateUtils.getBusinessTripFields(template,trip);
			if(fieldList != null && fieldList.size() > 0) {
				for(int i = 0;i<fieldList.size();i++) {
					// A fresh row is inflated for each field, but only some branches attach it.
					// The scheduling and type 17 branches never add it, and other branches drop it
					// when the value is empty.
					View item = View.inflate(getActivity(), R.layout.template_apply_detail_item, null);
					TextView titleView = (TextView) item.findViewById(R.id.detail_title);
					TextView infoView = (TextView) item.findViewById(R.id.detail_info);
					ReqTemplate.Fields field = fieldList.get(i);
					
					if(field.getField().equals("scheduling")) {
						addTripDetailView(templateLayout);
					}else if(field.getInputtype() ==  3){
						String startDate;
						// Type 3 values are read as epoch milliseconds. If parsing or formatting
						// throws, the raw value is shown.
						try {
							startDate = DateUtils.formatDate(Long.valueOf(field.getValue()));
						}catch(Exception e){
							startDate = field.getValue();
						}
						
						titleView.setText(field.getLabel());
						infoView.setText(startDate);
						templateLayout.addView(item);
					}else if(field.getInputtype() == 11){
						// Money rows start from the trip's applymoney, shown as "¥ " with two
						// decimals. For example, "120.5" becomes "¥ 120.50". Values with more
						// decimals are rounded half up to two.
						String value = trip.getApplymoney();
						boolean isCustomField = field.getField().startsWith("CF");
						// Fields whose name starts with "CF" take their visibility test and their
						// text from the field's own value, without the currency sign.
						if(isCustomField){
							value = field.getValue();
						}
						// Zero or negative amounts add no row.
						if(StringUtils2.isNotEmpty(value) && new Double(value)>0){
							BigDecimal bigDecimal=new BigDecimal(value);
							bigDecimal=bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
							String money = isCustomField ? bigDecimal.toString() : "¥ " + bigDecimal;
							titleView.setText(field.getLabel());
							infoView.setText(money);
							templateLayout.addView(item);
						}
					}else if(field.getInputtype() == 16) {
						//同行人动态布局
						titleView.setText(field.getLabel());
						// Shows the companions as a comma-joined list, or "无" when there are none.
						infoView.setText(formatUserNames(trip.getTogether()));
						templateLayout.addView(item);
					}else if(field.getInputtype() == 17){
						//提交人动态布局
						userView.setText(formatSubmitter(trip));
					}
					else{
						// Fields of any other input type appear only when their value is
						// non-empty.
						if(!StringUtils2.isEmpty(field.getValue())){
							titleView.setText(field.getLabel());
							infoView.setText(field.getValue());
							templateLayout.addView(item);
						}
						
					}
				}
			}
		}
	}
	
	private void addTripDetailView(LinearLayout templateLayout2) {
		// Builds the route row only when the trip has at least one detail leg. cityView and
		// dateView are bound here, before showTripDetails writes to them.
		if(trip.getDetails() != null && trip.getDetails().size() > 0){
			View itemView = View.inflate(getActivity(), R.layout.apply_bill_template_trip_item, null);
			cityParentLayout = (RelativeLayout) itemView.findViewById(R.id.city_parent);
			// Tapping the route opens TripDetailActivity through onClick.
			cityParentLayout.setOnClickListener(this);
			cityView = (TextView) itemView.findViewById(R.id.city);
			dateView = (TextView) itemView.findViewById(R.id.date);
			dateView.setVisibility(View.VISIBLE);
			showTripDetails(trip.getDetails());
			templateLayout2.addView(itemView);
		}
		
	}
	
	private void showTripDetails(List<ReqBusinessTrip.DetialBean> details) {
		if(details != null && details.size() > 0){
			// The range starts at the first leg's from_time.
			Long startTime = details.get(0).getFrom_time();
			String startDate = DateUtils.formatShortDate(details.get(0).getFrom_time());
			Long endTime;
			String endDate;
			// A last leg of type 3 ends the range at its to_time, and any other type ends it at
			// its from_time.
			if(details.get(details.size() - 1).getType() == 3) {
				 endTime = details.get(details.size() - 1).getTo_time();
				 endDate = DateUtils.formatShortDate(details.get(details.size() - 1).getTo_time());
			}else{
				 endTime = details.get(details.size() - 1).getFrom_time();
				 endDate = DateUtils.formatShortDate(details.get(details.size() - 1).getFrom_time());
			}
			
			String days = DateUtils.getDurationText(startTime, endTime);
			// Duration text that contains "当天往返" is replaced with a fixed "1天0晚" suffix. Any other
			// text, or null, is appended as it is.
			if(days != null && days.contains("当天往返")){
				dateView.setText(startDate + " - " + endDate + "  1天0晚");
			}else{
				dateView.setText(startDate + " - " + endDate + "  " + days);
			}
			// Builds the route city list. A type 3 leg adds only its from_place. Other legs add
			// from_place and also to_place when the two differ. A city equal to the last one
			// listed is skipped. For example, legs A→B, B→C and a type 3 leg at C give A, B, C.
			// A→B then B→A gives A, B, A, because only the last entry is compared.
			List<String> cityList = new ArrayList<String>();
			for(ReqBusinessTrip.DetialBean vo : details ){
				if(cityList.size() > 0){
					String dst = cityList.get(cityList.size()-1);
					if(vo.getType() != 3){
						if(!dst.equals(vo.getFrom_place())){
							cityList.add(vo.getFrom_place());
						}
						if(!vo.getFrom_place().equals(vo.getTo_place())){
							cityList.add(vo.getTo_place());
						}
					}else{
						if(!dst.equals(vo.getFrom_place())){
							cityList.add(vo.getFrom_place());
						}
					}
					
				}else{
					if(vo.getType() != 3){
						cityList.add(vo.getFrom_place());
						if(!vo.getFrom_place().equals(vo.getTo_place())){
							cityList.add(vo.getTo_place());
						}
					}else{
						cityList.add(vo.getFrom_place());
					}
				}
			}
			// Joins the cities with "－", so the list A, B, C shows as "A－B－C".
			String cityStr = "";
			for(String str : cityList ){
				if(cityStr.equals("")){
					cityStr = str;
				}else{
					cityStr+="－"+str;
				}
			}
			cityView.setText(cityStr);
		}
	}

	public void loadTripData(){
		// Casts the host to BusinessTripDetailActivity. When initCursor returns null, nothing on
		// the page is filled.
		trip = ((BusinessTripDetailActivity)getActivity()).initCursor();
		if(trip != null) {
			// This is a substring test on the literal, so each of the three listed codes passes.
			if(("340,300,310").contains(trip.getStatus())){
				// Only the trip's creator or its operator sees the reference list and the close
				// controls. For anyone else the status view keeps its layout visibility.
				if(trip.getUserid().equals(getApp().getCurrentUserId()) || trip.getOperatorid().equals(getApp().getCurrentUserId())){
					// The reference list is shown only when relatestate is 1.
					if(trip.getRelatestate() == 1) {
						referenceListLayout.setVisibility(View.VISIBLE);
					}else {
						referenceListLayout.setVisibility(View.GONE);
					}
					// closestate 1 means the bill closed itself after its single link, and the
					// note appears only when relatestate is non-zero. 2 means it was closed by
					// hand. 0 means it is open and the close action is offered. Any other value
					// leaves the status view and the close action as they were.
					if(trip.getClosestate() == 1){
						((BusinessTripDetailActivity)getActivity()).updateCloseBillVisibility(false);
						if(trip.getRelatestate() == 0) {
							statusView.setVisibility(View.GONE);
						}else {
							statusView.setVisibility(View.VISIBLE);
							statusView.setText("该申请单仅能被关联一次，关联后已自动关闭");
						}
					}else if(trip.getClosestate() == 2){
						((BusinessTripDetailActivity)getActivity()).updateCloseBillVisibility(false);
						statusView.setVisibility(View.VISIBLE);
						statusView.setText("该申请单已手动关闭");
					}else if(trip.getClosestate() == 0){
						statusView.setVisibility(View.GONE);
						((BusinessTripDetailActivity)getActivity()).updateCloseBillVisibility(true);
					}
				}else{
					referenceListLayout.setVisibility(View.GONE);
				}
			}else{
				referenceListLayout.setVisibility(View.GONE);
			}
			
			// The submitter is set before the template rows, so a type 17 field can rewrite it
			// with the same text.
			userView.setText(formatSubmitter(trip));
			showTemplateFields();
			addAttachmentView(attachmentLayout);
		}
	}
	
	private String formatUserNames(String together){
		// Returns "无" for a null or empty string and for an empty array.
		String userNames = "无";
		if(together != null && !together.equals("")){
			// together holds a JSON array of users. Two users named A and B give "A,B".
			List<BusinessTripBean.UserBean> lstUserBean = JSONObject.parseArray(together,BusinessTripBean.UserBean.class);
			if(lstUserBean != null && lstUserBean.size() > 0){
				userNames="";
				for(BusinessTripBean.UserBean userBean:lstUserBean){
					if(userNames.equals("")){
						userNames = userBean.getName();
					}else{
						userNames += ","+userBean.getName();
					}
				}
			}
		}
		return userNames;
	}
	
	private String formatSubmitter(ReqBusinessTrip trip){
		String submitterName = "";
		
		// client is a JSON user object. When its userid differs from the trip's userid, the result
		// is that user's name, then the operatorid and "代提交" in parentheses. Otherwise, or when
		// client is empty, it is the trip's username.
		if(!StringUtils2.isEmpty(trip.getClient())){
			BusinessTripBean.UserBean userBean = JSONObject.parseObject(trip.getClient(),BusinessTripBean.UserBean.class);
			if(!userBean.getUserid().equals(trip.getUserid())){
				//如果提交人和创建人不是同一人。
				submitterName = userBean.getName() + "("+ trip.getOperatorid() + "代提交" +")";
			}else{
				submitterName = trip.getUsername();
			}
		}else{
			submitterName = trip.getUsername();
		}
		
		return submitterName;
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	@Override
	public BusinessTripTemplateManager createManager(EKuaiBaoRequest request) {
		// No manager is created. The data comes from the hosting activity and the local template
		// store.
		return null;
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {

	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()) {
		// This id exists only after addTripDetailView has built the route row.
		case R.id.city_parent:
			Intent intent = new Intent();
			intent.setClass(getActivity(), TripDetailActivity.class);
			// Passes the whole trip as "data" so the trip-detail screen can show every leg.
			intent.putExtra("data", trip);
			intent.putExtra("from", "BusinessTripDetailFragment");
			startActivity(intent);
			break;
		case R.id.reference_list_layout:
			intent = new Intent();
			intent.setClass(getActivity(), ReferenceBillListActivity.class);
			// Only the trip id is sent, as "billId".
			intent.putExtra("billId", trip.getId());
			startActivity(intent);
			break;
		
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// imageAdapter exists only once attachments were shown. It is reloaded from the trip's
		// list each time the fragment resumes, for example after a preview screen closes.
		if(null != imageAdapter){
			if(trip != null){
				imageAdapter.setImages(trip.getAttachmentList());
			}
		}
	}
	
	private void addAttachmentView(LinearLayout container){
		container.removeAllViews();
		// The attachment section is built only when the trip has at least one attachment, and the
		// container is cleared first either way.
		if(trip.getAttachmentList() != null && trip.getAttachmentList().size()>0) {
			View item = View.inflate(getActivity(), R.layout.template_item_attachment_apply, null);
			photoGridView = (NoneScrollGridView) item.findViewById(R.id.photo_grid_view);
			// The picker button is hidden because this page is read-only.
			item.findViewById(R.id.select_pic).setVisibility(View.GONE);
			setupImageAdapter(trip.getAttachmentList());
			container.addView(item);
		}
	}
	
	private void setupImageAdapter(List<Img> list) {
		imageAdapter = new ThumbnailAdapter(getActivity(),
				list) {
			@Override
			public void onPhotoClick(View v, List<Img> attachments,
					int position) {
				if (attachments != null) {
					// Opens the image preview with request code 88 and the tapped position.
					ImagePreviewActivity.startSelectDone(v, BusinessTripDetailFragment.this.getActivity(),
							88, position);
				}
			}
			
			@Override
			public void onAttachmentClick(View v,List<Img> attachments, int position){
				Intent intent = new Intent(BusinessTripDetailFragment.this.getActivity(),FilePreviewActivity.class);
				// The tapped attachment goes to the file preview under
				// FilePreviewActivity.fileInfoKey.
				intent.putExtra(FilePreviewActivity.fileInfoKey, attachments.get(position));
				intent.putExtra("from", "LoanDetail");
				BusinessTripDetailFragment.this.startActivity(intent);
			}
			
			@Override
			public void onFileClick(View v, String path) {

			}

			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
			}
		};
		// Deleting is turned off on this read-only page.
		imageAdapter.disableDelete();
		// Passing true also attaches the adapter to the grid.
		updateGridLayout(true);
	}
	
	private void updateGridLayout(boolean isAdapter) {
		ViewGroup.LayoutParams lp = photoGridView.getLayoutParams();
		int itemWidth = DensityUtils.dip2px(getActivity(), 60.0F);
		int itemMargin = DensityUtils.dip2px(getActivity(), 10.0F);
		// Sizes the grid to one row of 60dp cells with 10dp gaps. Three items at density 2 give
		// 120*3 + 20*2 = 400 px.
		lp.width = itemWidth * imageAdapter.getCount()
				+ itemMargin * (imageAdapter.getCount() - 1);
		photoGridView.setLayoutParams(lp);
		// One column per item keeps all thumbnails in a single row.
		photoGridView.setNumColumns(imageAdapter.getCount());
		if (isAdapter) {
			photoGridView.setAdapter(imageAdapter);
		}
		imageAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(trip != null && trip.getAttachmentList() != null && trip.getAttachmentList().size()>0){
			// Removes this trip's attachments from the shared static list only when all of them
			// are present in it. A partial overlap leaves the list unchanged.
			if(PhotoManager.photoList.containsAll(trip.getAttachmentList())) {
				PhotoManager.photoList.removeAll(trip.getAttachmentList());
			}
		}
	}
}
