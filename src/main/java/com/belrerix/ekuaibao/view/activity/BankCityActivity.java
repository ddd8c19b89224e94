/*
 * Picks a bank city in two stages on one list: first provinces, then the cities of the tapped
 * province. mManager.reload and loadCities start the loads. updateCityList, run by an event on
 * UPDATE_CITY_LIST_ACTION, reads the rows for the current stage from the local database into the
 * shared cities list. Tapping a city returns it as "BankCitys" with its province attached, and the
 * back arrow steps from cities back to provinces before it closes the screen.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.BankCitys;
import com.belrerix.ekuaibao.database.operator.BankCitysOperator;
import com.belrerix.ekuaibao.presenter.BankLocationManager;
import com.belrerix.ekuaibao.view.adapter.BankCityAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.NULL;
import org.simple.eventbus.Subscriber;

/**
 * 选择开户城市：先选省份，再选城市，返回 "BankCitys"
 */
public class BankCityActivity extends BaseFragmentActivity<BankLocationManager> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String UPDATE_CITY_LIST_ACTION = "BankCityActivity.UPDATE_CITY_LIST_ACTION";
    private ListView listView;
    private List<BankCitys> cities = new ArrayList<BankCitys>();
    /**
     * true while the list shows provinces, false while it shows the cities of provId.
     */
    private boolean provinceStage = true;
    private long provId;
    private String provName;
    private String cityId = "";

    @Override
    public void findView(View view) {
        mTitleBar.setTitle("选择开户城市");
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        BankCitys selected = (BankCitys) getIntent().getSerializableExtra("BankCitys");
        if (selected != null) {
            // A passed-in selection seeds provId and cityId. Missing fields fall back to 0 and "",
            // so getCityId never returns null.
            provId = selected.getProvId() == null ? 0 : selected.getProvId();
            cityId = selected.getCityId() == null ? "" : selected.getCityId();
        }
        listView = new ListView(this);
        ((FrameLayout) view.findViewById(R.id.list_frame)).addView(listView);
        // The adapter is given the cities list itself, so later code refills that list in place
        // and only notifies the adapter.
        listView.setAdapter(new BankCityAdapter(this, cities));
        listView.setOnItemClickListener(this);
        mManager.reload();
    }

    public boolean isProvinceStage() {
        return provinceStage;
    }

    public long getProvId() {
        return provId;
    }

    public String getCityId() {
        return cityId;
    }

    @Subscriber(tag = UPDATE_CITY_LIST_ACTION)
    private void updateCityList() {
        // Removes the sticky event under this tag so it is not delivered again.
        EventBus.getDefault().removeStickyEvent(UPDATE_CITY_LIST_ACTION, NULL.class);
        // Which rows load depends on provinceStage and provId at the moment the event is handled.
        // A null result leaves the list empty.
        List<BankCitys> list = BankCitysOperator.loadBankCitysByParent(this, provinceStage, provId);
        cities.clear();
        if (list != null) {
            cities.addAll(list);
        }
        ((BankCityAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        BankCitys item = cities.get(position);
        // In the province stage, a tap records the province and switches stage before asking for
        // its cities, so a later updateCityList reads city rows.
        if (provinceStage) {
            provinceStage = false;
            provId = item.getProvId();
            provName = item.getProvName();
            mManager.loadCities(String.valueOf(provId));
        } else {
            // The remembered province id and name are stamped onto the tapped city before it is
            // returned as "BankCitys".
            item.setProvId(provId);
            item.setProvName(provName);
            Intent data = new Intent();
            data.putExtra("BankCitys", item);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public BankLocationManager createManager(EKuaiBaoRequest request) {
        return new BankLocationManager(this, request);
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
        // From the city list, the arrow returns to provinces and rebuilds the list from the
        // database at once, keeping provId from the last tap. From the province list, it closes
        // without a result.
        if (!provinceStage) {
            provinceStage = true;
            updateCityList();
        } else {
            finish();
        }
    }
}
