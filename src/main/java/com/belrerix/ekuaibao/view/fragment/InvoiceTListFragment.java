/*
 * Shows an invoice list that is fetched in two stages and lets the user import up to ten checked
 * invoices. Creating the manager sends the list request. Its response is split into groups of up
 * to ten code#number pairs, and the details of each group are requested one page at a time, with
 * pull-to-refresh asking for the next group. The shared currentRequestTag tells onUpdateUi whether
 * a detail response is a page to show or the result of an import. An import result is posted as a
 * sticky START_FOR_RESULT event, and then the activity finishes.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.FP_GetListResponseModel;
import com.belrerix.ekuaibao.json.response.InvoiceDetailResponseModel;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.InvoiceAdapter;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.belrerix.ekuaibao.view.activity.InvoiceTListActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceTLoginActiviy;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.log.ScreenUtils;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class InvoiceTListFragment extends BaseThirdListFragment {
	private SubmitPresenter importer;
	private InvoiceAdapter invoiceAdapter;
	private AppPreferences prefs;
	/**
	 * Set right before each detail request. onUpdateUi reads it to tell a page load from an
	 * import, because both come back as the same response type.
	 */
	private String currentRequestTag;
	/**
	 * Holds the extra read from the activity intent. Only the value InvoiceTLoginActiviy makes the
	 * list request carry the stored authorization code.
	 */
	private String loginFrom;
	private final String detailImportTagFirst="com.belrerix.ekuaibao.view.fragment.InvoiceTListFragment.REQUEST_DETAIL_ISIMPORT0";      //查询发票详情
	private final String detailImportTagSecond="com.belrerix.ekuaibao.view.fragment.InvoiceTListFragment.REQUEST_DETAIL_ISIMPORT1";   //导入发票
	/**
	 * Every invoice loaded so far, in page order. The checked state lives on the items, and both
	 * the button label and the import count from this list.
	 */
	private List<ReqInvoice> invoices=new ArrayList<>();
	/**
	 * Each entry is the argument for one detail request. For example, 23 code pairs give entries
	 * of 10, 10 and 3 pairs.
	 */
	private List<String> fpCodes=new ArrayList<>();    //存放   发票代码#发票号码，每十个作为一组
	/**
	 * Index into fpCodes of the next group to request. It only advances when a page comes back
	 * with data, so it also counts the groups already shown.
	 */
	private int pageIndex=0;
	/**
	 * Added to the summed row heights in isListFull and compared directly with the screen height,
	 * with no unit conversion.
	 */
	private int reservedHeight=109;    //列表之外预留的高度

	@Override
	public BaseManager createManager(HttpStackWrapper httpStack) {
		// The cast assumes the base class passes an EKuaiBaoRequest. The presenter returned here
		// has already sent the list request.
		return createImporter((EKuaiBaoRequest) httpStack);
	}

	@Override
	ListDataAdapter createAdapter(Context context) {
		return createInvoiceAdapter(context);
	}

	InvoiceAdapter createInvoiceAdapter(Context context) {
		// Kept in a field so that the click handler and isListFull use the same adapter. The
		// context argument is ignored and the activity is passed instead.
		invoiceAdapter = new InvoiceAdapter(getActivity());
		return  invoiceAdapter;
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	public SubmitPresenter createImporter(final EKuaiBaoRequest request) {
		importer = new SubmitPresenter(getActivity(), request);
		prefs=AppPreferences.getInstance();
		// Without an activity, no loading indicator is shown and loginFrom stays null, so the
		// request goes out with an empty authorization code.
		if (getActivity()!=null){
			getApp().showLoading(getActivity(), R.string.loading, "InvoiceTList");
			loginFrom=getActivity().getIntent().getStringExtra(InvoiceTLoginActiviy.activityTag);
		}
	  	if(!StringUtils2.isEmpty(loginFrom) && "InvoiceTLoginActiviy".equals(loginFrom)){   //从登录页面跳转过来时才传入 authorizeCodeKey 对应的值
			importer.getFapiaoList(prefs.getString(InvoiceTListActivity.phoneKey,""),prefs.getString(InvoiceTListActivity.authorizeCodeKey,""),prefs.getString(InvoiceTListActivity.redirectUrlKey,""),
					prefs.getString(InvoiceTListActivity.stateKey,""));
		}else{
			// Same request with an empty authorization code, used whenever the page was not opened
			// from the login screen.
			importer.getFapiaoList(prefs.getString(InvoiceTListActivity.phoneKey,""),"",prefs.getString(InvoiceTListActivity.redirectUrlKey,""),
					prefs.getString(InvoiceTListActivity.stateKey,""));
		}
		return importer;
	}

	@Override
	void onListViewCreated(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				VdsAgent.onItemClick(this, adapterView, view, i, l);
				// Flips the tapped row, then recounts every loaded invoice so that the confirm
				// label, e.g. 确定(3), matches the checks. The adapter is notified so the check
				// marks redraw.
				ReqInvoice item = (ReqInvoice) adapterView.getItemAtPosition(i);
				item.setChecked(!item.isChecked());
				if(invoices!=null && invoices.size()>0){
					int count=0;
					for(int position=0;position<invoices.size();position++){
						ReqInvoice invoice = invoices.get(position);
						if(invoice.isChecked()){
							count=count+1;
						}
					}
					((InvoiceTListActivity)getActivity()).saveText.setText("确定(" + count + ")");
				}
				invoiceAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void configFilter(IntentFilter filter) {  //没有过滤

	}

	@Override
	void onRefresh(PullToRefreshBase refreshView) {  //上拉加载下一组发票
		try {
			// When pageIndex equals the group count, every group has been requested successfully.
			// This includes the case where no group exists yet, which shows the same toast.
			if(fpCodes!=null && pageIndex==fpCodes.size()){
				ToastManager.peekInstance().showToast("您没有更多的发票了", Toast.LENGTH_SHORT);
			}else if(pageIndex<fpCodes.size()){
				getApp().showLoading(getActivity(), R.string.loading, "InvoiceDetail");
				currentRequestTag=detailImportTagFirst;
				importer.getFptInvoiceDetail(prefs.getString(InvoiceTListActivity.phoneKey,""), fpCodes.get(pageIndex), "0");
			}
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		// The refresh indicator closes after one second whether or not a request was sent. The
		// page itself arrives later through onUpdateUi.
		if (pullListView != null) {
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.onRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {
		super.onUpdateUi(context, intent);
		if (intent != null) {
			if (BaseManager.getStatus2(intent)) {    //成功
				Serializable result = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
				if(result!=null && (result instanceof FP_GetListResponseModel) ){
					FP_GetListResponseModel response=(FP_GetListResponseModel)result;
					// Code 100 carries the list, code 300 closes the screen and reports back, and
					// any other code shows a dialog built from the response.
					if(response!=null && "100".equals(response.getCode())){   //成功获取发票列表
						List<FP_GetListResponseModel.FPCode> fpCodeList = response.getObject();
						if(fpCodeList!=null && fpCodeList.size()>0){
							String temp="";
							// Counting from 1 makes every tenth pair, and the last pair, close a
							// group without a trailing comma. With 23 pairs, groups end at i=10,
							// 20 and 23.
							for(int i=1;i<=fpCodeList.size();i++){
								FP_GetListResponseModel.FPCode fpCode = fpCodeList.get(i-1);
								if(i%10==0 || i==fpCodeList.size()){
									temp=temp + fpCode.getFP_DM()+"#" + fpCode.getFP_HM();
									fpCodes.add(temp);
									temp="";
								}else{
									temp=temp + fpCode.getFP_DM()+"#" + fpCode.getFP_HM()+",";
								}
							}
							currentRequestTag=detailImportTagFirst;
							// Only the group at pageIndex is requested here, which is group 0 on
							// the first list response. Later groups come from onRefresh.
							importer.getFptInvoiceDetail(prefs.getString(InvoiceTListActivity.phoneKey,""),fpCodes.get(pageIndex),"0");
						}else{
							getApp().dismissLoading("InvoiceTList");
							Toast toast = Toast.makeText(getActivity(), "您还没有发票！", Toast.LENGTH_SHORT);
							if (!(toast instanceof Toast)) {
								toast.show();
							} else {
								VdsAgent.showToast(toast);
							}
						}
					}else if(response!=null && "300".equals(response.getCode())){
						getApp().dismissLoading("InvoiceTList");
						Toast toast = Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
						if (!(toast instanceof Toast)) {
							toast.show();
						} else {
							VdsAgent.showToast(toast);
						}
						getActivity().finish();
						// Request code 1002 with an empty intent returns an OK result that carries
						// no invoices.
						EventBus.getDefault().postSticky("START_FOR_RESULT", new Object[]{1002, getActivity().RESULT_OK, new Intent()});
					}else{
						getApp().dismissLoading("InvoiceTList");
						DialogHelper.showDialogByType(getActivity(), response.getTips(), response.getTitle(), response.getMessage());
					}
				} else if(result!=null && (result instanceof InvoiceDetailResponseModel )){
					InvoiceDetailResponseModel response=(InvoiceDetailResponseModel)result;
					if(response!=null && "100".equals(response.getCode())){
						// A page of details closes both loading indicators. The first page answers
						// the InvoiceTList indicator, and later pages answer the InvoiceDetail
						// one.
						if(currentRequestTag.equals(detailImportTagFirst)){   //查询发票详情
							getApp().dismissLoading("InvoiceTList");
							getApp().dismissLoading("InvoiceDetail");
							List<ReqInvoice> dataList = response.getObject();
							if(dataList!=null && dataList.size()>0){
								// Advanced only for a non-empty page, so an empty page leaves the
								// same group to be requested again on the next pull.
								pageIndex=pageIndex+1;  //加载下一页
								invoices.addAll(dataList);
								// While the adapter holds no items, the accumulated list is handed
								// over through addItems. After that, later pages only ask for a
								// redraw.
								if(((InvoiceAdapter)adapter).getItems()==null){
									addItems(invoices);
								}else{
									((InvoiceAdapter)adapter).notifyDataSetChanged();
								}
							}
						}else if(currentRequestTag.equals(detailImportTagSecond)){   //导入发票
							getApp().dismissLoading("confirm");
							List<ReqInvoice> dataList = response.getObject();
							if(dataList!=null && dataList.size()>0){
								Intent intent1=new Intent();
								intent1.putExtra("invoicet_data",(Serializable)dataList);
								// The details returned for the selection go back under
								// invoicet_data with request code 1002. Because the event is
								// sticky, a receiver that registers later still gets it.
								EventBus.getDefault().postSticky("START_FOR_RESULT", new Object[]{1002, getActivity().RESULT_OK, intent1});
								getActivity().finish();
							}else{
								Toast toast = Toast.makeText(getActivity(),"导入失败!",Toast.LENGTH_SHORT);
								if (!(toast instanceof Toast)) {
									toast.show();
								} else {
									VdsAgent.showToast(toast);
								}
							}
						}
					}else{
						getApp().dismissLoading("InvoiceTList");
						getApp().dismissLoading("InvoiceDetail");
						getApp().dismissLoading("confirm");
						DialogHelper.showDialogByType(getActivity(), response.getTips(), response.getTitle(), response.getMessage());
					}
				}
			} else {
				// A failed request cannot be matched to its indicator, so all three loading tags
				// are closed.
				getApp().dismissLoading("InvoiceTList");
				getApp().dismissLoading("InvoiceDetail");
				getApp().dismissLoading("confirm");
			}
			// Checked after every response. Once the measured rows are taller than the screen,
			// initRefreshListener is called.
			if(isListFull()){
				initRefreshListener();
			}
		}
	}

	public void importSelected() {    //导入选中的发票
		// Joins the codes of the checked invoices with commas. A comma follows every checked item
		// except the one at the last list position.
		String invoiceCodes="";
		int count=0;
		if(invoices!=null && invoices.size()>0){
			for(int j=0;j<invoices.size();j++){
				ReqInvoice invoiceT = invoices.get(j);
				if(invoiceT.isChecked()){
					count=count + 1;
					if(j<(invoices.size()-1)){
						invoiceCodes=invoiceCodes+invoiceT.getFpcode() +",";
					}else if(j==invoices.size()-1){
						invoiceCodes=invoiceCodes+invoiceT.getFpcode();
					}
				}
			}
			// The tag is set even when no request follows. A later page-load request sets it back
			// before it is sent.
			currentRequestTag=detailImportTagSecond;
			// Mode 1 marks this detail request as an import, while 0 is used for page loads. At
			// most ten codes are sent, the same size as a page group.
			if(!StringUtils2.isEmpty(invoiceCodes) && count<=10){      //最多导入十张发票
				getApp().showLoading(getActivity(), R.string.loading, "confirm");
				importer.getFptInvoiceDetail(prefs.getString(InvoiceTListActivity.phoneKey, ""), invoiceCodes, "1");   //导入发票
			}else if(count>10){  //导入的发票过多
				Toast toast = Toast.makeText(getActivity(),"导入发票不能超过十条！",Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			}else {
				Toast toast = Toast.makeText(getActivity(), "您还没有选择要导入的发票！", Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			}
		}else{
			Toast toast = Toast.makeText(getActivity(), "您还没有发票！", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		}
	}

	/**
	 * Builds a fresh row view for each adapter item, measures it with spec 0 (UNSPECIFIED), and
	 * sums the row and divider heights. For example, 10 rows of 150 with a divider of 1 give 1510,
	 * plus 109 makes 1619, which counts as full on a 1600-high screen. Every call inflates every
	 * row.
	 */
	public boolean isListFull(){
		boolean isFull=false;
		int height= ScreenUtils.getScreenHeight(getActivity());  //手机屏幕高度
		int adapterHeight=0;
		if(invoiceAdapter!=null && listView!=null){
			int localNums = invoiceAdapter.getCount();
			for(int m=0;m<localNums;m++) {
				View listView = invoiceAdapter.getView(m,null,this.listView);
				listView.measure(0,0);
				adapterHeight=adapterHeight+listView.getMeasuredHeight()+this.listView.getDividerHeight();
			}
		}
		if((adapterHeight+reservedHeight)>height){
			isFull=true;
		}
		return isFull;
	}
}
