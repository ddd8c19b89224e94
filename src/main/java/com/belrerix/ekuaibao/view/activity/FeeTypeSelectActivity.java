/*
 * Lets the user drill down through a tree of fee types shown in a FeeTypeSelectFragment and climb
 * back up one level per back press. Two parallel lists, one of type ids and one of names, record
 * the path taken. They are handed in through the setters, read back as joined strings by getIdPath
 * and getNamePath, and popped by onBackPressed. Each level's list comes from FeeTypeOperator and
 * is narrowed by filterFeeTypes against the template's optional fee type codes. The template and
 * the request being edited come from the application or, for one caller, from the launching
 * intent.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.presenter.ConsumeTypePresenter;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseFragmentActivity;
import com.belrerix.ekuaibao.view.fragment.FeeTypeSelectFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeeTypeSelectActivity extends BaseFragmentActivity<ConsumeTypePresenter> implements View.OnClickListener {

    private FeeTypeSelectFragment selectFragment;
    /**
     * Code passed in by the launching intent; cleared to an empty string whenever onBackPressed
     * moves up a level.
     */
    private String selectCode;// 选择的类型

    // 选择的消费类型
    private EkbFeeType selectedFeeType;
    /**
     * Set only when the screen is opened from DailyReimBursementActivity; null otherwise.
     */
    private ReqConsume consumeRequest;
    private ReqTemplate template;
    //消费类型id
    private List<String> typeIdStack;
    //消费类型名字
    private List<String> nameStack;
    /**
     * Starts as an empty string but findView replaces it with the intent's "from" extra, which is
     * null when the extra is absent.
     */
    private String fromActivity = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public void configFilter(IntentFilter mFilter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                //回退到父级消费类型列表
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * While the id stack is non-empty, this moves up one level instead of closing. Example with
     * ids ["A","B"]: the parent is type A, A's children are filtered with fallback, the title
     * becomes A's name, "B" goes to the fragment, and both stacks pop to one entry. With a single
     * entry, the root list (parent id "0") is shown under the top-level title and filtered without
     * fallback.
     */
    @Override
    public void onBackPressed() {
        mManager.setLoading(false);
        if (typeIdStack != null && typeIdStack.size() > 0) {
            List<EkbFeeType> feeTypes = null;
            EkbFeeType parent = null;
            if (typeIdStack.size() == 1) {
                feeTypes = FeeTypeOperator.searchFeeTypes(this, "0");
                feeTypes = filterFeeTypes(feeTypes, template, false);
            } else {
                parent = FeeTypeOperator.getFeeType(this, typeIdStack.get(typeIdStack.size() - 2));
                feeTypes = FeeTypeOperator.searchFeeTypes(this, parent.getId());
                feeTypes = filterFeeTypes(feeTypes, template, true);
            }

            // If the level to return to has no types left after filtering, the stacks are not
            // popped and the screen closes normally.
            if (feeTypes != null && feeTypes.size() > 0) {
                if (typeIdStack.size() == 1) {
                    updateTitle("选择消费大类");
                } else {
                    if (parent != null) {
                        updateTitle(parent.getName());
                    }
                }
                // The fragment gets the list before the stacks are popped, so the id passed is the
                // entry about to be removed, the one that was chosen from this list.
                selectFragment.updateFeeTypes(feeTypes, typeIdStack.get(typeIdStack.size() - 1));
                if (typeIdStack != null && typeIdStack.size() > 0) {
                    typeIdStack.remove(typeIdStack.size() - 1);
                }
                if (nameStack != null && nameStack.size() > 0) {
                    nameStack.remove(nameStack.size() - 1);
                }
                selectCode = "";
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void findView(View v) {
        // DailyReimBursementActivity is the only caller that supplies its own request and
        // template. For every other source the application's template request is kept.
        fromActivity = getIntent().getStringExtra("from");
        template = EKuaiBaoApplication.getInstance().getTemplateRequest();
        if (fromActivity != null && fromActivity.equals("DailyReimBursementActivity")) {
            consumeRequest = (ReqConsume) getIntent().getSerializableExtra("intent_data");
            template = (ReqTemplate) getIntent().getSerializableExtra("reqTemplate");
        }
        selectCode = getIntent().getStringExtra("selectCode");

        mTitleBar.setImageviewLeftOnClick(this);
        mTitleBar.setTitle("选择消费大类");

        showSelectFragment();
    }

    public ReqConsume getConsumeRequest() {
        return consumeRequest;
    }

    public ReqTemplate getTemplate() {
        return template;
    }

    private void showSelectFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        selectFragment = new FeeTypeSelectFragment();

        transaction.replace(R.id.list_frame, selectFragment);
        transaction.commit();
    }

    public String getSelectCode() {
        return selectCode;
    }

    public void updateTitle(String title) {
        mTitleBar.setTitle(title);
    }

    public String getFromActivity() {
        return fromActivity;
    }

    @Override
    public ConsumeTypePresenter createManager(EKuaiBaoRequest request) {
        return new ConsumeTypePresenter(this, request);
    }

    public List<String> getTypeIdStack() {
        return typeIdStack;
    }

    /**
     * Joins the id stack from root to current with commas, e.g. ["10","12"] gives "10,12"; a null
     * or empty stack gives an empty string.
     */
    public String getIdPath() {
        String result = "";
        if (typeIdStack != null && typeIdStack.size() > 0) {
            for (int i = 0; i < typeIdStack.size(); i++) {
                if (result.equals("")) {
                    result = typeIdStack.get(i);
                } else {
                    result = result + "," + typeIdStack.get(i);
                }
            }
        }
        return result;
    }

    /**
     * Same join for names using "-", e.g. ["Travel","Hotel"] gives "Travel-Hotel".
     */
    public String getNamePath() {
        String result = "";
        if (nameStack != null && nameStack.size() > 0) {
            for (int i = 0; i < nameStack.size(); i++) {
                if (result.equals("")) {
                    result = nameStack.get(i);
                } else {
                    result = result + "-" + nameStack.get(i);
                }
            }
        }
        return result;
    }

    public void setTypeIdStack(List<String> typeIdStack) {
        this.typeIdStack = typeIdStack;
    }

    public EkbFeeType getSelectedFeeType() {
        return selectedFeeType;
    }

    public void setSelectedFeeType(EkbFeeType selectedFeeType) {
        this.selectedFeeType = selectedFeeType;
    }

    public List<String> getNameStack() {
        return nameStack;
    }

    public void setNameStack(List<String> nameStack) {
        this.nameStack = nameStack;
    }

    /**
     * Keeps only the types whose code appears in the template's optional fee type JSON array, in
     * the array's order. Example: "[3,1]" with types coded "1","2","3" yields the types for 3 then
     * 1, and listed codes with no matching type are skipped. Without a template, or with an empty
     * optional list, the input is copied unchanged.
     */
    public List<EkbFeeType> filterFeeTypes(List<EkbFeeType> oldFeeTypes, ReqTemplate template, boolean isAll) {
        List<EkbFeeType> newFeeTypes = new ArrayList<EkbFeeType>();
        if (template == null || StringUtils2.isEmpty(template.getOptionalFeeType())) {
            newFeeTypes.addAll(oldFeeTypes);
        } else {
            List<Long> validFeeTypeCodes = JSON.parseArray(template.getOptionalFeeType(), Long.class);
            Map<Long, EkbFeeType> validFeeTypeMap = new HashMap<Long, EkbFeeType>();
            if (oldFeeTypes != null) {
                for (EkbFeeType feeType : oldFeeTypes) {
                    // Codes are parsed as long to match the JSON numbers. A code that is not a
                    // whole number makes parseLong throw NumberFormatException, and of two types
                    // sharing a code only the later one stays in the map.
                    validFeeTypeMap.put(Long.parseLong(feeType.getCode()), feeType);
                }
            }
            if (validFeeTypeCodes != null) {
                for (Long feeTypeCode : validFeeTypeCodes) {
                    EkbFeeType feeType = validFeeTypeMap.get(feeTypeCode);
                    if (feeType != null) {
                        newFeeTypes.add(feeType);
                    }
                }
            }
            // Below the root (isAll true), an empty match falls back to the whole unfiltered list,
            // so a child level with no listed codes still shows its types. At the root an empty
            // result stays empty, and onBackPressed then closes the screen.
            if (isAll && newFeeTypes.size() == 0) {
                newFeeTypes.addAll(oldFeeTypes);
            }
        }
        return newFeeTypes;
    }

}
