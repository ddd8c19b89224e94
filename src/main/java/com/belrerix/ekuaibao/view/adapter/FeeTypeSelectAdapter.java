/*
 * Shows one level of a fee-type hierarchy in a list hosted by FeeTypeSelectActivity. The adapter
 * casts its context to that activity and uses it as shared state: the selected top-level type,
 * stacks of codes and names for the path walked, the selected codes, the caller name and the
 * template. Tapping a type that has children replaces the list with its filtered children, loaded
 * through FeeTypeOperator. Tapping a leaf builds a fee type from the selected one and, depending
 * on the caller the activity names, either returns it as the activity result or opens
 * ConsumptionRecordActivity. Rows are drawn directly in getView, not through createItemView.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ConsumptionRecordActivity;
import com.belrerix.ekuaibao.view.activity.FeeTypeSelectActivity;
import com.belrerix.ekuaibao.view.activity.ThirdReactNativeActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.widget.CircleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeeTypeSelectAdapter extends LoadMoreAdapter<EkbFeeType> {

    private String selectedCode;

    /**
     * The listView argument is not passed on and the superclass receives null. The context must be
     * a FeeTypeSelectActivity, because getView and the click handler both cast it.
     */
    public FeeTypeSelectAdapter(Context context, PullRefreshListener<?> listView) {
        super(context, null);
        this.context = context;
    }

    @Override
    public void setItems(List<EkbFeeType> items){
        super.setItems(items);
    }

    /**
     * Single code to highlight when the activity has no selection list of its own; see getView.
     */
    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position exactly items.size() past the offset from ensureItems() gets type 1.
        // For example, with an offset of 0 and 8 items, position 8 is type 1 and positions 0 to 7
        // are type 0.
        int size = items == null ? 0 : items.size();
        return (position - ensureItems()) == size ? 1 : 0;
    }

    @Override
    public int ensureItems() {
        return super.ensureItems();
    }

    @Override
    public int getViewTypeCount() {
        // Two types are added to the superclass count to cover the 0 and 1 returned by
        // getItemViewType.
        return super.getViewTypeCount() + 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.feetype_select_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.consumption_type);
            holder.nameView = (TextView) convertView.findViewById(R.id.consume_name);
            holder.circleBgView = (CircleView) convertView.findViewById(R.id.image_bg);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.right_button);
            holder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.feetype_normal);
            holder.blueIcon = (ImageView) convertView.findViewById(R.id.feetype_blue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EkbFeeType feeType = getItem(position);
        if (feeType != null) {
            // Only 0 and 1 are handled; for any other value the arrow keeps whatever visibility
            // the recycled row had.
            if (feeType.getHaveChild() == 0) {
                holder.arrowIcon.setVisibility(View.GONE);
            } else if (feeType.getHaveChild() == 1) {
                holder.arrowIcon.setVisibility(View.VISIBLE);
            }
            // A type whose parent id is empty or "0" is top level and gets its own icon and circle
            // color; any deeper type shows only the blue marker instead.
            if (StringUtils2.isEmpty(feeType.getParentid()) || feeType.getParentid().equals("0")) {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.blueIcon.setVisibility(View.GONE);
                feeType.setImageAndBGColor(holder.icon, holder.circleBgView);
            } else {
                holder.normalLayout.setVisibility(View.GONE);
                holder.blueIcon.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(feeType.getName());
            // The activity's comma-separated selection takes precedence over selectedCode. With
            // "A1,B2", a row coded B2 is drawn in titlebar_bg and every other row in C_54595b,
            // whatever selectedCode holds.
            if (!StringUtils2.isEmpty((((FeeTypeSelectActivity) context).getSelectCode()))) {
                List<String> codeList = Arrays.asList((((FeeTypeSelectActivity) context).getSelectCode()).split(","));
                if (codeList.contains(feeType.getCode())) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.titlebar_bg));
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.C_54595b));
                }
            } else {
                // Without that list, only the row equal to selectedCode is highlighted; a null
                // selectedCode highlights none.
                if (selectedCode != null && selectedCode.equals(feeType.getCode())) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.titlebar_bg));
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.C_54595b));
                }
            }
        }

        // Like the row views, this listener is replaced on each bind and captures the final
        // feeType for this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                List<String> strs;
                // A child tap adds to the code and name stacks. A top-level tap records the type
                // as selected, restarts the code stack with its own code and leaves the name stack
                // empty.
                if (!StringUtils2.isEmpty(feeType.getParentid()) && !feeType.getParentid().equals("0")) {
                    ((FeeTypeSelectActivity) context).getTypeIdStack().add(feeType.getCode());
                    ((FeeTypeSelectActivity) context).getNameStack().add(feeType.getName());
                } else {
                    ((FeeTypeSelectActivity) context).setSelectedFeeType(feeType);
                    strs = new ArrayList<String>();
                    strs.add(feeType.getCode());
                    ((FeeTypeSelectActivity) context).setTypeIdStack(strs);
                    strs = new ArrayList<String>();
                    ((FeeTypeSelectActivity) context).setNameStack(strs);
                }

                // Leaf types end the selection. The activity's getFromActivity string decides
                // where the result goes, and a null value falls through to the last branch.
                if (feeType.getHaveChild() == 0) {
                    if (((FeeTypeSelectActivity) context).getFromActivity() != null && ((FeeTypeSelectActivity) context).getFromActivity().equals("ConsumptionRecordActivity")) {
                        Intent intent = new Intent();
                        // The clone takes its fields from the last type given to
                        // setSelectedFeeType, which a top-level tap sets; only its code is
                        // replaced with the tapped leaf's code.
                        EkbFeeType mType = ((FeeTypeSelectActivity) context).getSelectedFeeType().clone();
                        if(!mType.getCode().equals(feeType.getCode())){
                            mType.setCode(feeType.getCode());
                        }
                        // This branch returns the type and its paths to the caller as the result
                        // instead of opening a new screen.
                        intent.putExtra("feetype", mType);
                        intent.putExtra("feetypeInfoCode", ((FeeTypeSelectActivity) context).getIdPath());
                        intent.putExtra("feetypeInfoName", ((FeeTypeSelectActivity) context).getNamePath());
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                    } else if (((FeeTypeSelectActivity) context).getFromActivity() != null && ((FeeTypeSelectActivity) context).getFromActivity().equals("DailyReimBursementActivity")) {
                        Intent intent = new Intent();
                        intent.setClass(context, ConsumptionRecordActivity.class);

                        EkbFeeType mType = ((FeeTypeSelectActivity) context).getSelectedFeeType().clone();
                        if(!mType.getCode().equals(feeType.getCode())){
                            mType.setCode(feeType.getCode());
                        }

                        // The activity's consume request is updated in place with the type and
                        // paths; when it is null, it is still put into the intent as null.
                        ReqConsume mReqConsume = ((FeeTypeSelectActivity) context).getConsumeRequest();
                        if(mReqConsume != null){
                            mReqConsume.setEkbFeeType(mType);
                            mReqConsume.setFeetypeinfocode(((FeeTypeSelectActivity) context).getIdPath());
                            mReqConsume.setFeetypeinfo(((FeeTypeSelectActivity) context).getNamePath());
                        }

                        intent.putExtra("intent_data", mReqConsume);
                        intent.putExtra("reqTemplate", ((FeeTypeSelectActivity) context).getTemplate());
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    } else if (((FeeTypeSelectActivity) context).getFromActivity() != null && ((FeeTypeSelectActivity) context).getFromActivity().equals("from_rn_selectConsumeType")) {
                        try {
                            // The intent names ThirdReactNativeActivity but serves only as result
                            // data; it is never started.
                            Intent intent = new Intent(context, ThirdReactNativeActivity.class);
                            EkbFeeType mType = ((FeeTypeSelectActivity) context).getSelectedFeeType().clone();
                            if(!mType.getCode().equals(feeType.getCode())){
                                mType.setCode(feeType.getCode());
                            }
                            mType.setFeetypeInfoCode(((FeeTypeSelectActivity) context).getIdPath());
                            mType.setFeetypeInfoName(((FeeTypeSelectActivity) context).getNamePath());
                            JSONObject object = new JSONObject();
                            object.put("feetype", mType);
                            // The type, now carrying its code and name paths, is wrapped under
                            // "feetype" and sent as one JSON string.
                            intent.putExtra("consumeTypeInfo", JSON.toJSONString(object));
                            ((Activity) context).setResult(Activity.RESULT_OK, intent);
                            ((Activity) context).finish();
                        } catch (JSONException e) {
                            // If building the JSON fails, the stack trace is printed and the
                            // activity neither sets a result nor finishes.
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, ConsumptionRecordActivity.class);
                        EkbFeeType mType = ((FeeTypeSelectActivity) context).getSelectedFeeType().clone();
                        if(!mType.getCode().equals(feeType.getCode())){
                            mType.setCode(feeType.getCode());
                        }
                        // Unlike the other launch branch, this one passes the fee type and paths
                        // as separate extras plus a From marker, not inside a consume request.
                        intent.putExtra("From", "FeeTypeSelectAdapter");
                        intent.putExtra("feetype", mType);
                        intent.putExtra("feetypeInfoCode", ((FeeTypeSelectActivity) context).getIdPath());
                        intent.putExtra("feetypeInfoName", ((FeeTypeSelectActivity) context).getNamePath());
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                } else {
                    // Any haveChild value other than 0 drills down. The children of this type are
                    // loaded by id, filtered against the template and swapped into the list in
                    // place, and the activity title changes to the type's name.
                    ReqTemplate reqTemplate = ((FeeTypeSelectActivity) context).getTemplate();
                    List<EkbFeeType> feeTypeList = FeeTypeOperator.searchFeeTypes(context, feeType.getId());
                    List<EkbFeeType> parentTypeList = ((FeeTypeSelectActivity) context).filterFeeTypes(feeTypeList, reqTemplate, true);
                    setItems(parentTypeList);
                    ((FeeTypeSelectActivity) context).updateTitle(feeType.getName());
                }
            }
        });

        return convertView;
    }


    @Override
    protected View createItemView(int position, View view, ViewGroup parent) {
        // Returns no view; every row is built by the getView override above.
        return null;
    }

    public static class ViewHolder {
        ImageView icon;
        TextView nameView;
        CircleView circleBgView;
        ImageView arrowIcon;
        RelativeLayout normalLayout;
        ImageView blueIcon;

    }
}
