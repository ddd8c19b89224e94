/*
 * Lists the payment methods returned for the channel id passed in. findView reads the channel id,
 * shows a loading window and asks PayMethodPresenter for the methods. onUpdateUi keeps only
 * entries with status 100 and hands them, along with the channel id, to PayMethodAdapter. A
 * response code other than "100" shows the server's dialog instead.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.PayMethod;
import com.belrerix.ekuaibao.json.response.GetPayMethodListResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.PayMethodPresenter;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.view.adapter.PayMethodAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayMethodActivity extends BaseFragmentActivity<PayMethodPresenter> implements View
        .OnClickListener {
    private ListView payMethodList;
    private PayMethodAdapter adapter;
    /**
     * Channel id from the "channelId" extra, 0 when absent; here it is only forwarded to
     * PayMethodAdapter.
     */
    private int channelId = 0;

    @Override
    public void findView(View view) {
        payMethodList = (ListView) view.findViewById(R.id.pay_method_list);
        Intent intent = getIntent();
        channelId = intent.getIntExtra("channelId", 0);
        mTitleBar.setTitle("选择支付方式");
        mTitleBar.setImageviewLeftOnClick(this);
        // The loading window is tied to mLoadingWinToken and is shown before loadPayMethods starts
        // the request.
        getEKuaiBaoApplication().showLoading(this, R.string.loading, mLoadingWinToken);
        mManager.loadPayMethods();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_method;
    }

    @Override
    public PayMethodPresenter createManager(EKuaiBaoRequest apiRequest) {
        return new PayMethodPresenter(this, apiRequest);
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (BaseManager.getStatus2(intent)) {
            Serializable serializable = intent.getSerializableExtra(
                    "com.belrerix.ekuaibao.manager.intent.DATA");
            if (serializable != null && serializable instanceof
                    GetPayMethodListResponseModel) {
                GetPayMethodListResponseModel model =
                        (GetPayMethodListResponseModel) serializable;
                // Code "100" builds the list; a null list leaves the ListView without any adapter.
                if (model.getCode().equals("100")) {
                    List<PayMethod> list = model.getObject();
                    if (list != null) {
                        List<PayMethod> validList = new ArrayList<>();
                        // Only entries with status 100 are kept. For example, statuses 100, 200,
                        // 100 give a two-row list, and no matches give an empty adapter rather
                        // than none.
                        for (PayMethod payMethod : list) {
                            if (payMethod.getStatus().intValue() == 100) {
                                validList.add(payMethod);
                            }
                        }

                        // A new adapter is created on each reply, replacing any earlier one.
                        adapter = new PayMethodAdapter(PayMethodActivity
                                .this, validList, channelId);
                        payMethodList.setAdapter(adapter);
                    }

                } else {
                    DialogHelper.showDialogByType(this, model.getTips(),
                            model.getTitle(), model.getMessage());
                }
            }

        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The title bar's back image closes the screen with no result set.
            case R.id.imageview_left:
                finish();
                break;
            default:
                break;
        }
    }
}
