/*
 * Shows the locally stored payees in a swipe-menu list and lets the user pick one, add one, clear
 * the choice, delete one or make one the default. refreshList loads the list from AddPayeeOperator
 * and also rebuilds the hint footer through initPresenter. Swipe actions record the touched row in
 * selectedPosition, selectedPayeeId and selectedIsDefault, then send a request through the
 * presenter on a background executor. When the server response arrives, onUpdateUi reads those
 * same fields. Picking or clearing returns an AddPayeeInfo under the extra "enumPayee" as the
 * activity result and finishes the host.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.AddPayeeInfo;
import com.belrerix.ekuaibao.database.operator.AddPayeeOperator;
import com.belrerix.ekuaibao.json.response.UserDeleteBankResponseModel;
import com.belrerix.ekuaibao.json.response.UserSaveBankResponseModel1;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.EnumPresenter;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.AddPayeeInfoActivity;
import com.belrerix.ekuaibao.view.activity.EnumTypeActivity;
import com.belrerix.ekuaibao.view.adapter.PayeeListAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.widget.SwipeMenuListView;
import com.belrerix.ekuaibao.view.widget.SwipeMenuCreator;
import com.belrerix.ekuaibao.view.widget.SwipeMenu;
import com.belrerix.ekuaibao.view.widget.ItemStyle;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.draralia.toast.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

public class EnumPayeeFragment extends BaseFragment<EnumPresenter> implements View.OnClickListener {
    private SwipeMenuListView listView;
    private PayeeListAdapter adapter;
    /**
     * refreshList replaces this list wholesale and hands the same list to the adapter, so
     * swipe-menu positions index straight into it.
     */
    private List<AddPayeeInfo> payeeList = new ArrayList<AddPayeeInfo>();
    private RelativeLayout cleanView;
    /**
     * Whether the payee chosen for deletion had isdefault "1"; onUpdateUi reads it after the
     * delete response to decide on the extra cleanup step.
     */
    private boolean selectedIsDefault = false;
    private TextView footerView;
    /**
     * Keeps every footer added so far, so initPresenter can detach all earlier ones before
     * attaching a fresh one.
     */
    private List<TextView> footerViews = new ArrayList<TextView>();
    /**
     * Id of the payee chosen for deletion, as a string. It is set in the swipe handler before the
     * request and compared with the host activity's selectedPayeeId once the delete succeeds.
     */
    private String selectedPayeeId;
    /**
     * Set through setReadOnly. createView reads it once to hide the clear row, while row taps
     * check it at tap time.
     */
    private boolean readOnly;
    private SwipeMenuCreator menuCreator;
    private ItemStyle defaultMenuItem;
    /**
     * Row index of the last swipe action. The save-default branch of onUpdateUi uses it, so it
     * must still point at the same row when that response arrives.
     */
    private int selectedPosition;


    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    public EnumPresenter createManager(EKuaiBaoRequest request) {
        return new EnumPresenter(getActivity(), request);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.payee_layout, null);
        LinearLayout btn = (LinearLayout) contentView.findViewById(R.id.ll_addpayee);
        btn.setOnClickListener(this);
        cleanView = (RelativeLayout) contentView.findViewById(R.id.cleanpayee);
        cleanView.setOnClickListener(this);
        if (readOnly) {
            cleanView.setVisibility(View.GONE);
        }
        listView = (SwipeMenuListView) contentView.findViewById(R.id.lv_payeeList);
        // The adapter starts with no items; refreshList fills it right after.
        adapter = new PayeeListAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        // Runs after listView is assigned, because initPresenter attaches footers to it.
        refreshList();
        setupSwipeMenu();
        bindItemClickListener(listView);
        return contentView;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }

    /**
     * Handles results broadcast back to this fragment. Nothing happens unless the intent is
     * non-null and BaseManager.getStatus2 accepts it. The payload under the DATA extra picks the
     * branch: a delete response, a save response, or anything else, which shows the
     * network-timeout toast.
     */
    @Override
    public void onUpdateUi(Context context, Intent intent) {
        if (intent != null && BaseManager.getStatus2(intent)) {
            Serializable data1 = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
            if (data1 != null && data1 instanceof UserDeleteBankResponseModel) {
                // Code "100" takes the success path for a delete; any other code only shows a
                // toast.
                if (((UserDeleteBankResponseModel) data1).getCode().equals("100")) {
                    Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                    // Database calls run in doInBackground. The list refresh and the broadcast run
                    // in onPostExecute on the main thread, because refreshList touches the adapter
                    // and footer views.
                    new AsyncTask<Void, Integer, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Calls saveByKey with the deleted id and "1". When the removed payee
                            // was the default, deleteAsync is then called with the id of the first
                            // record loadAll returns, if there is one.
                            AddPayeeOperator.saveByKey(getActivity(), selectedPayeeId, "1");
                            if (selectedIsDefault) {
                                List<AddPayeeInfo> addPayeeInfoList = AddPayeeOperator.loadAll(getActivity());
                                if (addPayeeInfoList != null && addPayeeInfoList.size() > 0) {
                                    AddPayeeOperator.deleteAsync(getActivity(), Long.toString(addPayeeInfoList.get(0).getId()));
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void object) {
                            super.onPostExecute(object);
                            refreshList();
                            // The host is cast to EnumTypeActivity. If the deleted payee is the
                            // one that activity holds as selected, ACTION_UPDATA_PAYEE is
                            // broadcast locally.
                            String key = ((EnumTypeActivity) getActivity()).selectedPayeeId;
                            if (selectedPayeeId.equals(key)) {
                                Intent refreshIntent = new Intent("com.belrerix.ekuaibao.view.fragment.ACTION_UPDATA_PAYEE");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(refreshIntent);
                            }
                        }
                    }.execute();
                } else {
                    Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                }
            } else if (data1 != null && data1 instanceof UserSaveBankResponseModel1) {
                // On code "100", deleteAsync is called with the selected row's id. In memory, that
                // row then gets isdefault "1" and every other row "0", so the list redraws without
                // a reload. For example, with three rows and selectedPosition 1, the flags become
                // "0", "1", "0".
                if (((UserSaveBankResponseModel1) data1).getCode().equals("100")) {
                    AddPayeeOperator.deleteAsync(getActivity(), Long.toString(payeeList.get(selectedPosition).getId()));
                    for (int i = 0; i < payeeList.size(); i++) {
                        if (i == selectedPosition) {
                            payeeList.get(selectedPosition).setIsdefault("1");
                        } else {
                            payeeList.get(i).setIsdefault("0");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Unlike the delete path, this broadcast is sent whatever payee the host
                    // activity has selected.
                    Intent refreshIntent = new Intent("com.belrerix.ekuaibao.view.fragment.ACTION_UPDATA_PAYEE");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(refreshIntent);
                }
            } else {
                ToastManager.peekInstance().showToast(R.string.alert_networkovertime, 0);
            }
        }
    }

    /**
     * Reloads every stored payee, gives the new list to the adapter when one exists, and rebuilds
     * the footer hint to match the new count.
     */
    private void refreshList() {
        payeeList = AddPayeeOperator.loadAll(getActivity());
        if (adapter != null)
            adapter.setItems(payeeList);
        initPresenter();
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }

    /**
     * EventBus handler for the payee-list update tag. After reloading, it removes the sticky event
     * for that tag so the same event is not handed to it again.
     */
    @Subscriber(tag = "com.belrerix.ekuaibao.view.fragment.EnumPayeeFragment.ACTION_UPDATE_PAYEELIST")
    private void updateList() {
        refreshList();
        EventBus.getDefault().removeStickyEvent("com.belrerix.ekuaibao.view.fragment.EnumPayeeFragment.ACTION_UPDATE_PAYEELIST", NULL.class);
    }


    /**
     * A tap returns that row's AddPayeeInfo as RESULT_OK and closes the host; in read-only mode
     * taps do nothing.
     */
    protected void bindItemClickListener(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!readOnly) {
                    AddPayeeInfo enumPayee = (AddPayeeInfo) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    intent.putExtra("enumPayee", enumPayee);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }


    /**
     * With at least one payee, adds a centred grey hint footer. With exactly one, the hint
     * mentions only swipe-to-delete; with two or more, it also mentions setting a default. All
     * earlier footers are removed first so only one hint is attached. With no payees, the footer
     * last created is removed.
     */
    public void initPresenter() {
        if (payeeList != null && payeeList.size() > 0) {
            footerView = new TextView(getActivity());
            if (payeeList.size() == 1)
                footerView.setText("向左滑动可以删除收款人。");
            else
                footerView.setText("向左滑动可以删除收款人，或将其设为默认。");
            footerView.setTextSize(13);
            footerView.setTextColor(0xFFC1C6C8);
            footerView.setGravity(Gravity.CENTER);
            footerView.setPadding(0, DensityUtils.dip2px(getContext(), 5), 0, 0);
            if (footerViews != null && footerViews.size() > 0) {
                for (TextView textView : footerViews)
                    listView.removeFooterView(textView);
            }
            footerViews.add(footerView);
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Each row gets two swipe buttons, each 100dp wide: index 0 sets the payee as default and
     * index 1 deletes it. The click handler stores the position before either request so
     * onUpdateUi can find the row later.
     */
    public void setupSwipeMenu() {
        //滑动左侧按钮列表，0是默认，1是删除(default、delete)
        menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The defaultMenuItem field is overwritten each time the creator builds a menu.
                defaultMenuItem = new ItemStyle(getActivity());
                defaultMenuItem.setBackground(R.drawable.left_line_bg);
                defaultMenuItem.setText("");
                defaultMenuItem.setIcon(R.drawable.pay_default);
                defaultMenuItem.setTitleColor(getResources().getColor(R.color.titlebar_bg));
                defaultMenuItem.setTitleSize(12);
                defaultMenuItem.setWidth(DensityUtils.dip2px(getActivity(), 100));
                menu.addMenuItem(defaultMenuItem);

                ItemStyle defaultItem1 = new ItemStyle(getActivity());
                defaultItem1.setBackground(R.drawable.left_line_bg);
                defaultItem1.setText("");
                defaultItem1.setIcon(R.drawable.pay_delete);
                defaultItem1.setTitleColor(0xFFED8686);
                defaultItem1.setTitleSize(12);
                defaultItem1.setWidth(DensityUtils.dip2px(getActivity(), 100));
                menu.addMenuItem(defaultItem1);
            }
        };

        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                selectedPosition = position;
                switch (index) {
                    case 0:
                        // The flag is set on the local object before sending, so getIsdefault
                        // passes "1" to countRecords. The call runs off the main thread and its
                        // result comes back through onUpdateUi.
                        final AddPayeeInfo payee = payeeList.get(position);
                        payee.setIsdefault("1");
                        new BackgroundExecutor().post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.countRecords(String.valueOf(payee.getId()), payee.getBankacctno(), payee.getBankacctname(), payee.getBankname(), String.valueOf(payee.getCid()), StringUtils2.nullToEmpty(payee.getToken()), payee.getBranchname(), payee.getAccounttype(), payee.getProvince(), payee.getCity(), payee.getProvincename(), payee.getCityname(), payee.getIsdefault());
                            }
                        });
                        break;
                    case 1:
                        // The id and default flag are captured now because the confirm dialog and
                        // server response come later, and onUpdateUi reads these fields.
                        selectedPayeeId = Long.toString(payeeList.get(position).getId());
                        selectedIsDefault = payeeList.get(position).getIsdefault().equals("1");
                        deletePayee(selectedPayeeId);
                        break;
                }
            }
        });
    }

    /**
     * The add row opens AddPayeeInfoActivity and passes isFirstData as true when there are no
     * payees yet. The clean row returns a new, unfilled AddPayeeInfo as the result instead of a
     * stored one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_addpayee:
                Intent intent = new Intent(getActivity(), AddPayeeInfoActivity.class);
                intent.putExtra("isFirstData", (payeeList == null || payeeList.size() == 0));
                startActivity(intent);
                break;
            case R.id.cleanpayee:
                AddPayeeInfo enumPayee = new AddPayeeInfo();
                Intent mintent = new Intent();
                mintent.putExtra("enumPayee", enumPayee);
                getActivity().setResult(Activity.RESULT_OK, mintent);
                getActivity().finish();
                break;
        }
    }

    /**
     * Asks for confirmation first. Only after the user confirms is the dialog dismissed and
     * presenter.loadEnumType called with the id on a background executor.
     */
    public void deletePayee(final String payeeId) {
        DialogHelper.showConfirm(getContext(), getString(R.string.delete_payee_title), getString(R.string.delete_payee_msg), "", getString(R.string.delete), new CommonDialogManager.OnConfirmListener() {
            @Override
            public void onClick3(MessageDialog dialog) {
                dialog.dismiss();
                new BackgroundExecutor().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadEnumType(payeeId);
                    }
                });
            }
        });

    }

    /**
     * Must be called before the view is created for the clear row to be hidden.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
