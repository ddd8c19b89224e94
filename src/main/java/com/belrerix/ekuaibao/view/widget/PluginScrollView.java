/*
 * Horizontal tab strip built from a list of strings. setTabList replaces the TextViews inside the
 * inflated scrolling LinearLayout and selects the first one. selectTab recolours the old and new
 * tabs and scrolls the strip until the chosen tab is fully visible. selectedIndex links these
 * calls, with -1 meaning no tab is selected.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.R;

import java.util.List;

public class PluginScrollView extends RelativeLayout {

	private Context context;
	private LinearLayout tabLayout;
	private HorizontalScrollView scrollView;
	private List<String> tabList;
	
	private int selectedIndex = -1;
	private int itemWidth = 90;
	
	public PluginScrollView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public PluginScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		View v = View.inflate(context, R.layout.activity_tab_scrollview_plugin, this);
		scrollView = (HorizontalScrollView)v.findViewById(R.id.horizontal_scrollview);
		scrollView.setHorizontalScrollBarEnabled(false);
		tabLayout = (LinearLayout)v.findViewById(R.id.layout);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(tabLayout != null){
			View view = tabLayout.getChildAt(0);
			if(view != null){
				itemWidth = view.getWidth();
			}
		}
	}

	public void setTabList(List<String> tabs){
		this.tabList = tabs;
		rebuildTabs();
	}

	private void rebuildTabs(){
		if(tabList != null){
			// Reset before the old children are removed so that the following selectTab(0) does
			// not try to deselect a tab that no longer exists; a null list leaves the current tabs
			// untouched.
			selectedIndex = -1;
			tabLayout.removeAllViews();
			for(int i=0;i<tabList.size();i++){
				TextView textView = new TextView(context);
				textView.setText(tabList.get(i));
				textView.setTextColor(getResources().getColor(R.color.C_525454));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Weight 1 with MATCH_PARENT lets the LinearLayout share its width equally among
				// the tabs.
				params.weight = 1;
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(params);
				tabLayout.addView(textView);
			}
			if(tabList.size() > 0){
				selectTab(0);
			}
		}
	}
	public LinearLayout getLayouts(){
		return tabLayout;
	}
	public void selectTab(int index){
		// Reselecting the current tab does nothing; index must name an existing child, because
		// getTabView returns null otherwise.
		if(index != selectedIndex){
			if(selectedIndex != -1){
				getTabView(selectedIndex).setSelected(false);
				getTabView(selectedIndex).setTextColor(getResources().getColor(R.color.C_525454));
			}
			getTabView(index).setSelected(true);
			getTabView(index).setTextColor(getResources().getColor(R.color.titlebar_bg));
			selectedIndex = index;
			scrollToTab(index);
		}
	}
	
	/**
	 * 如果选中的tab没有完全显示，那么就滚动tab让其显示出来
	 * @param selectedIndex
	 */
	private void scrollToTab(int selectedIndex){
		int scrollX = scrollView.getScrollX();
		// The viewport is this view's own width added to the current scroll. With scroll 0, width
		// 350 and 100-pixel tabs, tab 3 spans 300 to 400, so the strip scrolls right by 50.
		int scrollMaxX = scrollX + getWidth();
		
		int leftX = 0;
		for(int i = 0; i < selectedIndex; i++) {
			// Child widths are 0 before the first layout, so a selection made right after
			// rebuildTabs computes 0 for both edges and does not scroll.
			leftX += tabLayout.getChildAt(i).getWidth();
		}
		int rightX = leftX + tabLayout.getChildAt(selectedIndex).getWidth();
		
		if(leftX < scrollX) {
			scrollView.smoothScrollBy(leftX - scrollX, 0);
		} else if(rightX > scrollMaxX) {
			scrollView.smoothScrollBy(rightX - scrollMaxX, 0);
		}
	}
	
	private TextView getTabView(int position){
		View view = tabLayout.getChildAt(position); 
		if(view instanceof TextView){
			return (TextView)view;
		}
		return null;
	}
}
