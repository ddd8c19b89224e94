/*
 * Picks a value from a list. When the "type" extra is 12 it shows EnumPayeeFragment under the
 * title 收款信息; otherwise it shows EnumTypeFragment with a visible search box and a title looked up
 * from the local enum types. findView copies the intent extras into public fields that code
 * outside this class can read. getEnumName looks the name up at most once. Only the back arrow is
 * handled here.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.dao.EnumType;
import com.belrerix.ekuaibao.database.service.EnumTypeManager;
import com.belrerix.ekuaibao.presenter.EmptyPresenter;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.EnumPayeeFragment;
import com.belrerix.ekuaibao.view.fragment.EnumTypeFragment;

/**
 * 枚举选择：type 12 显示收款信息列表，其余显示 enumtypecode 对应的枚举列表
 */
public class EnumTypeActivity extends BaseFragmentActivity<EmptyPresenter> implements View.OnClickListener {
    public Long selectedId;
    public String enumType;
    public String fieldName;
    public String selectedPayeeId;
    public EditText searchBox;
    private int type;
    private String enumName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnumPayeeFragment payee = new EnumPayeeFragment();
        // The payee list is read-only when opened with isFromPersonInfoActivity set to true, which
        // defaults to false; the payee fragment is built even when it is not shown.
        payee.setReadOnly(getIntent().getBooleanExtra("isFromPersonInfoActivity", false));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.list_frame, type == 12 ? payee : new EnumTypeFragment())
                .commit();
    }

    @Override
    public void findView(View view) {
        type = getIntent().getIntExtra("type", 0);
        // Falls back to 0 when "fieldID" is absent.
        selectedId = getIntent().getLongExtra("fieldID", 0);
        enumType = getIntent().getStringExtra("enumtypecode");
        Object exprptId = getIntent().getSerializableExtra("exprptID");
        // exprptID may be any Serializable; its toString is kept, or null when the extra is
        // absent.
        fieldName = exprptId == null ? null : exprptId.toString();
        selectedPayeeId = getIntent().getStringExtra("label");
        searchBox = (EditText) view.findViewById(R.id.search_box);
        mTitleBar.setImageviewLeftResource(R.drawable.title_bar_back);
        mTitleBar.setImageviewLeftOnClick(this);
        if (type == 12) {
            mTitleBar.setTitle("收款信息");
        } else {
            // The search box container is made visible only in enum mode; the payee list never
            // shows it.
            view.findViewById(R.id.search_box_parent).setVisibility(View.VISIBLE);
            mTitleBar.setTitle(getEnumName());
        }
    }

    /**
     * 枚举类型的名称（按 enumtypecode 查本地枚举类型）
     */
    public String getEnumName() {
        // A null enumName means the lookup has not run yet. Setting it to "" before searching
        // means that a miss or an exception caches "" and the lookup is not repeated.
        if (enumName == null) {
            enumName = "";
            try {
                for (EnumType item : new EnumTypeManager(this).loadAll()) {
                    // A null enumType matches nothing, and the first type whose code matches wins.
                    if (enumType != null && enumType.equals(item.getCode())) {
                        enumName = item.getName();
                        break;
                    }
                }
            } catch (Exception e) {
                enumName = "";
            }
        }
        return enumName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public EmptyPresenter createManager(EKuaiBaoRequest request) {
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
        // Clicks on any other view are ignored.
        if (v.getId() == R.id.imageview_left) {
            finish();
        }
    }
}
