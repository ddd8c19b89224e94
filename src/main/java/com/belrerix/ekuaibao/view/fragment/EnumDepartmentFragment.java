/*
 * Lets the user browse an organization tree one level at a time and pick a single department.
 * setOrgTree stores the root, and showOrgLevel displays one node's children and sizes the list to
 * fit them. Tapping a row's icon drills into that child when it has children. setEnumSelected
 * keeps at most one chosen department: it holds the department in selectedEnums and its code in
 * selectedCodes, and shows it as a removable chip in groupLayout. The department named by the host
 * intent's "enumid" is preselected when the view is created.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.dao.Enum;
import com.belrerix.ekuaibao.database.operator.EnumOperator;
import com.belrerix.ekuaibao.model.Orgtree;
import com.belrerix.ekuaibao.presenter.OrgTreePresenter;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.adapter.OrgDepartAdapter;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Receives icon clicks from its own adapter to move down the tree.
 */
public class EnumDepartmentFragment extends BaseFragment<OrgTreePresenter> implements OrgDepartAdapter.OnIconClickListener {

    private OrgDepartAdapter adapter;
    private LinearLayout treeLayout;
    private LinearLayout groupLayout;
    private TextView headerText;
    private ListView listView;
    private LinearLayout headerLayout;
    /**
     * selectedEnums and selectedCodes change together and hold at most one entry, because every
     * add first clears both.
     */
    private List<Enum> selectedEnums = new ArrayList<>();
    private HashSet<String> selectedCodes = new HashSet<>();
    /**
     * The root department's code, or "" when the tree is wrapped as top level or has no root
     * department.
     */
    private String parentCode;
    private Orgtree rootTree;
    /**
     * Code of the department whose children are on screen; "" means the top level.
     */
    private String currentCode;

    @Override
    public OrgTreePresenter createManager(EKuaiBaoRequest request) {
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.layout_orgdepart, null);
        treeLayout = (LinearLayout) root.findViewById(R.id.orgtreelayout);
        groupLayout = (LinearLayout) root.findViewById(R.id.orgdepart_group);
        headerLayout = (LinearLayout) root.findViewById(R.id.header_layout);
        headerText = (TextView) root.findViewById(R.id.header);
        listView = (ListView) root.findViewById(R.id.orglistview);
        adapter = new OrgDepartAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        adapter.setOnIconClickListener(this);

        // Preselection runs before any level is shown; setEnumSelected guards against the adapter
        // having no items yet.
        String enumId = getActivity().getIntent().getStringExtra("enumid");
        Enum enumObject = EnumOperator.loadEnumById(getActivity(), enumId);
        if(enumObject != null){
            setEnumSelected(enumObject,true);
        }

        // If setOrgTree has not been called yet, nothing is shown here; setOrgTree shows the tree
        // later, once treeLayout exists.
        if(rootTree != null){
            showOrgLevel(rootTree.clone());
        }

        return root;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
    }

    @Override
    protected int getFragmentType() {
        return 1;
    }

    private void showOrgLevel(Orgtree orgTree) {
        // A null tree or a node with no department counts as the top level: the header is hidden
        // and currentCode is cleared.
        if (orgTree == null || orgTree.getFather() == null ) {
            currentCode = "";
            treeLayout.setVisibility(View.VISIBLE);

            headerText.setText("");

            headerLayout.setVisibility(View.GONE);

            updateCheckedState(orgTree);
        }else {
            headerLayout.setVisibility(View.VISIBLE);
            treeLayout.setVisibility(View.VISIBLE);
            Enum department = orgTree.getFather();
            currentCode  = department.getCode();
            // The header shows the department label and its member count, for example
            // "Sales（12人）".
            headerText.setText(department.getLabel() + "（" + orgTree.getMember() + "人）");
            updateCheckedState(orgTree);
        }

        // The list height is the sum of row heights plus one divider between each pair of rows:
        // four 100 px rows with 2 px dividers give 400 + 2 × 3 = 406 px. With no rows the height
        // is 0.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        if(totalHeight > 0) {
            ViewGroup.LayoutParams params1 = listView.getLayoutParams();
            int verticalSpace = listView.getDividerHeight() * (adapter.getCount() - 1);
            totalHeight += verticalSpace;
            params1.height = totalHeight;
        }else{
            listView.getLayoutParams().height = 0;
        }
    }

    /**
     * Marks each child checked when its department code matches a selected department and
     * unchecked otherwise. With no selection the inner loop does not run, so flags keep their
     * previous values.
     */
    private void updateCheckedState(Orgtree orgTree) {
        if (orgTree != null) {

            if (orgTree.getSon() != null) {
                for (Orgtree orgTree1 : orgTree.getSon()) {
                    for (Enum department : selectedEnums) {
                        if (orgTree1.getFather() != null && orgTree1.getFather().getCode().equals(department.getCode())) {
                            orgTree1.setChecked(true);
                            break;
                        }
                        // Runs only when the current selected department did not match, so the
                        // final flag reflects the last comparison or an earlier break.
                        orgTree1.setChecked(false);
                    }
                }
            }
            adapter.setItems(orgTree.getSon());
        } else {
            // A null tree clears the list.
            adapter.setItems((List) null);
        }
    }

    @Override
    public void onIconClick(int position) {
        Object ob = adapter.getItem(position);
        if (ob instanceof Orgtree) {
            // Leaf departments are ignored here; only nodes with children open a new level.
            if (((Orgtree) ob).getSon() != null && ((Orgtree) ob).getSon().size() > 0) {
                showOrgLevel((Orgtree) ob);
            }
        }
    }

    /**
     * A null tree or one with no root department only resets parentCode and leaves rootTree as it
     * was.
     */
    public void setOrgTree(Orgtree orgTree) {
        if (orgTree != null && orgTree.getFather() != null) {
            parentCode = orgTree.getFather().getCode();
            if(parentCode.equals("UDPT0000")){
                //最顶级组织机构
                Orgtree tree = new Orgtree();
                List<Orgtree> list = new ArrayList<>();
                list.add(orgTree);
                tree.setSon(list);
                parentCode = "";
                rootTree = tree;
            }else{
                rootTree = orgTree;
            }
        }else{
            parentCode = "";
        }
        // Redraws at once only when the view exists; otherwise createView shows rootTree.
        if(treeLayout != null && rootTree != null){
            showOrgLevel(rootTree.clone());
        }
    }

    /**
     * True at the top level; deeper down, true only when the shown level is the root department
     * given to setOrgTree.
     */
    public boolean isCurrentSelected(){
        if(StringUtils2.isEmpty(currentCode)){
            return true;
        }
        return parentCode.equals(currentCode);
    }

    public void refreshTree(){
        if(rootTree != null){
            if(StringUtils2.isEmpty(currentCode)){
                showOrgLevel(rootTree.clone());
            }else{
                // Finds the node whose children include currentCode and shows that node's
                // children; unlike the top-level branch, the found node is passed without cloning.
                showOrgLevel(findOrgtreeByCode(rootTree, currentCode));
            }
        }
    }


    /**
     * Returns the parent tree that contains a child with the given code, so the level holding that
     * department is shown again. It returns null for an empty code.
     */
    private Orgtree findOrgtreeByCode(Orgtree tree, String code) {
        // Searches depth first, checking all of a node's direct children before descending into
        // each one, and returns the first match. Every child must have a department, or getCode
        // throws.
        if (tree != null && !StringUtils2.isEmpty(code) && tree.getSon() != null ) {
            for (Orgtree leaf : tree.getSon()){
                if(leaf.getFather().getCode().equals(code)){
                    return tree;
                }
                Orgtree result = findOrgtreeByCode(leaf, code);
                if(result != null){
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Returns the single chosen department, or null when none is chosen.
     */
    public Enum getSelectedEnum(){
        if(selectedEnums != null && selectedEnums.size() > 0){
            return selectedEnums.get(0);
        }
        return null;
    }

    public void setEnumSelected(final Enum enumObject, boolean selected){
        if(enumObject != null){
            // Choosing a department that is already chosen does nothing; choosing a different one
            // replaces the old choice.
            if(selected && !selectedCodes.contains(enumObject.getCode())){
                selectedEnums.clear();
                selectedEnums.add(enumObject);
                // Inflated without attaching, then added after the old chip is removed, so
                // groupLayout holds at most one chip.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_orgdepart_select_item, groupLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.departname);
                textView.setText(enumObject.getLabel());
                textView.setTag(enumObject);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The TextView sits inside the chip layout, so removing its parent removes
                        // the whole chip.
                        groupLayout.removeView((View) v.getParent());
                        Enum tempEnum = (Enum) v.getTag();
                        // Unchecks the matching row on the level now shown; rows on other levels
                        // are corrected by updateCheckedState when shown again.
                        for (int index = 0; index < adapter.getItems().size(); index++) {
                            Orgtree tree = (Orgtree) adapter.getItems().get(index);
                            if (tempEnum != null && tempEnum.getCode().equals(tree.getFather().getCode())) {
                                tree.setChecked(false);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        for(int index = 0; index < selectedEnums.size(); index++){
                            if(tempEnum != null && tempEnum.getCode().equals(selectedEnums.get(index).getCode())){
                                selectedEnums.remove(index);
                                selectedCodes.remove(tempEnum.getCode());
                                break;
                            }
                        }
                    }
                });
                //视图状态
                if (adapter.getItems() != null) {
                    for (int index = 0; index < adapter.getItems().size(); index++) {
                        Orgtree tree = (Orgtree) adapter.getItems().get(index);
                        // Clears every row except the chosen department; that row's own flag is
                        // not set here.
                        if (enumObject != null && !enumObject.getCode().equals(tree.getFather().getCode())) {
                            tree.setChecked(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Clears any earlier chip so only the new one remains.
                groupLayout.removeAllViewsInLayout();
                groupLayout.addView(view);

                selectedCodes.clear();
                selectedCodes.add(enumObject.getCode());
            }else if(!selected && selectedCodes.contains(enumObject.getCode())){
                // With at most one entry, a match is at index 0, which is also the chip's index in
                // groupLayout.
                for(int index = 0; index < selectedEnums.size(); index++){
                    if(selectedEnums.get(index).getCode().equals(enumObject.getCode())){
                        groupLayout.removeViewAt(index);
                        selectedEnums.remove(index);
                        selectedCodes.remove(enumObject.getCode());
                        break;
                    }
                }
            }
        }
    }
}
