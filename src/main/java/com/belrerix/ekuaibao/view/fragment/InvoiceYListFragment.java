/*
 * Shows the invoices returned by a single list request and imports up to ten checked ones.
 * Creating the manager sends the list request right away, and onUpdateUi fills the adapter from
 * the detail-type response. After importSelected sends the checked codes, a plain success response
 * makes the page return selectedInvoices through a sticky START_FOR_RESULT event and finish the
 * activity. There is no paging, so a pull does nothing.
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
import com.belrerix.ekuaibao.json.response.InvoiceDetailResponseModel;
import com.belrerix.ekuaibao.json.response.SampleResponseModel;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.InvoiceAdapter;
import com.belrerix.ekuaibao.view.adapter.ListDataAdapter;
import com.belrerix.ekuaibao.view.activity.InvoiceYListActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceYLoginActiviy;
import com.draralia.core.http.request.HttpStackWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class InvoiceYListFragment extends BaseThirdListFragment {
	private AppPreferences prefs;
	private String loginFrom;
	private List<ReqInvoice> invoices=new ArrayList<>();
	/**
	 * Rebuilt on each import attempt. A successful import response returns exactly this list to
	 * the caller.
	 */
	private List<ReqInvoice> selectedInvoices=new ArrayList<>();     //已勾选的发票

	@Override
	public BaseManager createManager(HttpStackWrapper httpStack) {
		return createImporter((EKuaiBaoRequest) httpStack);
	}

	@Override
	ListDataAdapter createAdapter(Context context) {
		return createInvoiceAdapter(context);
	}

	@Override
	protected int getFragmentType() {
		return 0;
	}

	public SubmitPresenter createImporter(final EKuaiBaoRequest request) {
		// The presenter is not kept in a field here. importSelected later reaches it through the
		// inherited presenter field, cast back to SubmitPresenter.
		SubmitPresenter importer = new SubmitPresenter(getActivity(), request);
		prefs=AppPreferences.getInstance();
		if (getActivity()!=null){
			getApp().showLoading(getActivity(), R.string.loading, "InvoiceYList");
			loginFrom=getActivity().getIntent().getStringExtra(InvoiceYLoginActiviy.pageKey);
		}
		// The authorization code is sent only when the pageKey extra says the login screen opened
		// this page. Otherwise an empty code is passed.
		if(!StringUtils2.isEmpty(loginFrom) && "InvoiceYLoginActiviy".equals(loginFrom)){  //从登陆页面跳转到列表页面
			importer.getYongyouInvoiceList(prefs.getString(InvoiceYListActivity.authorizeCodeKey,""),prefs.getString(InvoiceYListActivity.redirectUrlKey,""));
		}else{
			importer.getYongyouInvoiceList("",prefs.getString(InvoiceYListActivity.redirectUrlKey,""));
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
				ReqInvoice item = (ReqInvoice) adapterView.getItemAtPosition(i);
				// Flips the tapped row and recounts every invoice so that the confirm label shows
				// the current number of checks.
				item.setChecked(!item.isChecked());
				if(invoices!=null && invoices.size()>0){
					int count=0;
					for(int m=0;m<invoices.size();m++){
						ReqInvoice invoice = invoices.get(m);
						if(invoice.isChecked()){
							count=count + 1;
						}
					}
					((InvoiceYListActivity)getActivity()).saveButton.setText("确定(" + count + ")");
				}
				((InvoiceAdapter)adapter).notifyDataSetChanged();
			}
		});
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	/**
	 * Left empty because all invoices arrive in one response, so there is no next page to request.
	 */
	@Override
	void onRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {
		super.onUpdateUi(context, intent);
		if (intent!=null){
			// The list request and the import both use the InvoiceYList tag, so any response
			// closes that single indicator.
			getApp().dismissLoading("InvoiceYList");
			if (BaseManager.getStatus2(intent)){
				Serializable resultData = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
				if (resultData!=null && (resultData instanceof InvoiceDetailResponseModel) ){
					InvoiceDetailResponseModel model = (InvoiceDetailResponseModel)resultData;
					if (model!=null && "100".equals(model.getCode())){
						// Replaces the list instead of appending to it, so the adapter and the
						// click count both use the latest response.
						invoices=model.getObject();
						if(invoices!=null && invoices.size()>0){
							((InvoiceAdapter)adapter).setItems(invoices);
						}else{
							Toast toast = Toast.makeText(getActivity(), "您还没有发票！", Toast.LENGTH_SHORT);
							if (!(toast instanceof Toast)) {
								toast.show();
							} else {
								VdsAgent.showToast(toast);
							}
						}
					}else if(model!=null && "300".equals(model.getCode())){
						Toast toast = Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT);
						if (!(toast instanceof Toast)) {
							toast.show();
						} else {
							VdsAgent.showToast(toast);
						}
						getActivity().finish();
						// Request code 1003 with an empty intent returns an OK result that carries
						// no invoice data.
						EventBus.getDefault().postSticky("START_FOR_RESULT", new Object[]{1003, getActivity().RESULT_OK, new Intent()});
					}else{
						DialogHelper.showDialogByType(getActivity(), model.getTips(), model.getTitle(), model.getMessage());
					}
				}else if(resultData!=null && (resultData instanceof SampleResponseModel)){
					SampleResponseModel model = (SampleResponseModel)resultData;
					// Only the import answers with this model. On code 100, the locally kept
					// selectedInvoices are returned under invoicey_data, not data from the server.
					if(model!=null && "100".equals(model.getCode())){
						Intent yIntent=new Intent();
						yIntent.putExtra("invoicey_data",(Serializable)selectedInvoices);
						EventBus.getDefault().postSticky("START_FOR_RESULT", new Object[]{1003, getActivity().RESULT_OK, yIntent});
						getActivity().finish();
					}else{
						DialogHelper.showDialogByType(getActivity(), model.getTips(), model.getTitle(), model.getMessage());
					}
				}
			}
		}
	}

	InvoiceAdapter createInvoiceAdapter(Context context) {
		return  new InvoiceAdapter(getActivity());
	}

	public void importSelected() {   //导入选择的发票
		String invoiceCodes="";
		// Cleared first so that a repeated import sends, and later returns, only the current
		// selection.
		selectedInvoices.clear();
		if(invoices!=null && invoices.size()>0){
			for(int j=0;j<invoices.size();j++){
				ReqInvoice invoice = invoices.get(j);
				if(invoice.isChecked()){
					selectedInvoices.add(invoice);
					// Each code is prefixed with a comma, and substring(1) drops the first one.
					// Codes A and B build ",A,B" and send "A,B".
					invoiceCodes=invoiceCodes + "," + invoice.getFpcode();
				}
			}
			// Needs between one and ten checked invoices, which also ensures the string is
			// non-empty before substring(1) runs.
			if(selectedInvoices.size()>0 && selectedInvoices.size()<=10){
				getApp().showLoading(getActivity(), R.string.loading, "InvoiceYList");
				((SubmitPresenter)presenter).getYongyouInvoiceDetail(invoiceCodes.substring(1));
			}else if(selectedInvoices.size()>10){  //导入的发票过多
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
}
