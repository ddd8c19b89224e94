/*
 * Shows the user's expense records as a checkable list for adding to an expense claim, and keeps
 * the running selection. The constructor builds the list once: records loaded from the database,
 * minus any that match the application's consume cache, plus draft records not already present.
 * That list is then narrowed to the fee types the current template allows. Rows are keyed for
 * selection by id, or by cid when id is "0", in two sets that are updated by row check changes,
 * selectAll and clearSelection. A row tap recomputes totals from getSelectedConsumes and passes
 * them to the context when it is a CreateExpenseActivity.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.ConsumeOperator;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.model.ReqTemplate;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.CreateExpenseActivity;
import com.belrerix.ekuaibao.view.activity.ImagePreviewActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.belrerix.ekuaibao.view.widget.ConsumerCompoundRelativeLayout;
import com.draralia.toast.ToastManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 选择消费记录适配器
 * 
 */
public class ConsumeSelectAdapter extends LoadMoreAdapter<ReqConsume> {

	/**
	 * Records passed to setItems; getSelectedConsumes scans this list rather than items.
	 */
	private List<ReqConsume> consumes;
	private Context context;
	/**
	 * Receives records whose fee type codes all fit the template; it replaces consumes only when
	 * the template lists optional fee types.
	 */
	private List<ReqConsume> filteredConsumes = new ArrayList<>();
	/**
	 * Overwritten with each record's parsed fee type codes during the constructor's filter pass.
	 */
	private List<String> currentFeeTypes = new ArrayList<>();
	/**
	 * Codes parsed from the template's optional fee type JSON array; stays empty when there is no
	 * template or that text is empty.
	 */
	private List<String> templateFeeTypes = new ArrayList<>();
	private List<String> feeTypeNames = new ArrayList<>();
	private ReqTemplate template;
	/**
	 * Opens the image preview for the tapped row; only rows that have a photo attach this listener
	 * in createItemView.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			if (view.getTag(R.id.layout_image) != null) {
				// The tag holds the row position stored in createItemView; only images of photo
				// type are collected, in list order.
				int position = (int) view.getTag(R.id.layout_image);
				ReqConsume bill = getItem(position);
				if (bill != null && bill.getImgList() != null && bill.getImgList().size() > 0) {
					ArrayList<String> listImgSrc = new ArrayList<String>();
					Img image;
					for (int i = 0; i < bill.getImgList().size(); i++) {
						image = bill.getImgList().get(i);
						if (image.getType() == Img.ISPHOTOTYPE) {
							listImgSrc.add(image.getImgurl());
						}
					}
					ImagePreviewActivity.startWithSelectedImages(view,
							(Activity) context, 500, 0, listImgSrc);
				}
			}
		}
	};

	// 记录选中的消费记录ID
	private Set<Long> selectedIds = new HashSet<Long>();
	/**
	 * Keys for selected records whose id is "0", which are identified by cid instead.
	 */
	private Set<Long> selectedCids = new HashSet<Long>();

	public ConsumeSelectAdapter(Context context,
								PullRefreshListener<?> listener) {
		super(context, null);
		this.context = context;
		consumes = new ArrayList<ReqConsume>(ConsumeOperator.loadConsumes(
				context, null));


		// Drops loaded records already held in the application's consume cache. Two records match
		// when both ids are non-empty, not "0" and equal, or the same holds for both cids. Each
		// cache entry removes at most the first match, so breaking right after remove never skips
		// an index.
		List<ReqConsume> consumeCache = ((EKuaiBaoApplication) context.getApplicationContext()).getConsumeCache();
		if(consumeCache != null && consumeCache.size() > 0){
			for (ReqConsume consumeSave : consumeCache) {
				for (int i = 0; consumes.size() > i; i++) {
					ReqConsume consume = consumes.get(i);
					if ((StringUtils2.isNotEmpty(consumeSave.getId()) && StringUtils2.isNotEmpty(consume.getId())
						&& !consumeSave.getId().equals("0") && !consume.getId().equals("0") && consumeSave.getId().equals(consume.getId()))
						||(StringUtils2.isNotEmpty(consumeSave.getCid()) && StringUtils2.isNotEmpty(consume.getCid())
						&& !consumeSave.getCid().equals("0") && !consume.getCid().equals("0") && consumeSave.getCid().equals(consume.getCid()))) {
						consumes.remove(i);
						break;
					}
				}
			}
		}


		// Drafts are copied so matches can be dropped from the copy while iterating the source. A
		// draft is appended only if no loaded record matches it by the same id-or-cid rule, so a
		// record found in both places is listed once.
		List<ReqConsume> draftSource = ((EKuaiBaoApplication) context.getApplicationContext()).getConsumeDraft();
		List<ReqConsume> consumeDraft1 = draftSource == null ? new ArrayList<ReqConsume>() : new ArrayList<ReqConsume>(draftSource);
		if(consumeDraft1 != null && consumeDraft1.size() > 0){
			for (ReqConsume consume1 : draftSource) {
				for (int i = 0; consumes.size() > i; i++) {
					ReqConsume consume = consumes.get(i);
					if ((StringUtils2.isNotEmpty(consume1.getId()) && StringUtils2.isNotEmpty(consume.getId())
						&& !consume1.getId().equals("0") && !consume.getId().equals("0") && consume1.getId().equals(consume.getId()))
						||(StringUtils2.isNotEmpty(consume1.getCid()) && StringUtils2.isNotEmpty(consume.getCid())
						&& !consume1.getCid().equals("0") && !consume.getCid().equals("0") && consume1.getCid().equals(consume.getCid()))) {
						consumeDraft1.remove(consume1);
						break;
					}
				}
			}
		}
		consumes.addAll(consumeDraft1);

		// The context must be a CreateExpenseActivity here; any other context makes this cast
		// throw ClassCastException.
		template = ((CreateExpenseActivity) context).getReqTemplate();

		// The list is narrowed only when a template lists optional fee types, and the toast tells
		// the user that some records are hidden.
		if (template != null && !StringUtils2.isEmpty(template.getOptionalFeeType())) {
			templateFeeTypes = JSON.parseArray(template.getOptionalFeeType(), String.class);
			for (ReqConsume consume : consumes) {
				if (consume != null) {
					// The comma-separated code is split, turned into bracketed text by
					// Arrays.toString and parsed with fastjson into a list; the record is kept
					// only if the template's list contains every one of those codes.
					currentFeeTypes = JSON.parseArray(Arrays.toString(consume.getFeetypeinfocode().split(",")), String.class);
					if (currentFeeTypes != null && templateFeeTypes != null && templateFeeTypes.containsAll(currentFeeTypes)) {
						filteredConsumes.add(consume);
					}
				}
			}
			ToastManager.peekInstance().showToast("只显示本模板可用消费记录", Toast.LENGTH_SHORT);
			// From here on consumes is the filtered list, so selection lookups only see records
			// that pass the filter.
			consumes = filteredConsumes;
		}

		setItems(consumes);
	}

	/**
	 * 返回选择的消费记录（副本）
	 * 
	 * @return List<ReqConsume>
	 */
	public List<ReqConsume> getSelectedConsumes() {
		// A record matches by id, or, when its id is "0", by cid; ids and cids must parse as
		// longs. Each match is added as its clone(), in the order of consumes, and nothing is
		// added when both sets are empty.
		List<ReqConsume> selectedConsumes = new ArrayList<ReqConsume>();
		if (selectedIds.size() > 0 || selectedCids.size() > 0) {
			int length = consumes.size();
			for (int i = 0; i < length; i++) {
				if (selectedIds.contains(Long.valueOf(consumes.get(i).getId())) || (consumes.get(i).getId().equals("0") && consumes.get(i).getCid() != null && selectedCids.contains(Long.valueOf(consumes.get(i).getCid())))) {
					selectedConsumes.add(consumes.get(i).clone());
				}
			}
		}
		return selectedConsumes;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks the position just past the last item, after subtracting the offset from
		// ensureItems. With 10 items and an offset of 0, position 10 gets type 1 and positions 0
		// to 9 get type 0.
		int size;
		if (items == null) {
			size = 0;
		} else {
			size = items.size();
		}
		if (position - ensureItems() == size) {
			return 1;
		} else {
			return 0;// default view;
		}

	}

	@Override
	public int ensureItems() {
		return super.ensureItems();
	}

	@Override
	public int getViewTypeCount() {
		// The two extra types cover type 0 and type 1 returned by getItemViewType.
		return super.getViewTypeCount() + 2;
	}

	@Override
	public View createItemView(int position, View convertView, ViewGroup parent) {
		ConsumeViewHolder holder = null;
		// Views are looked up once per inflated row and cached in its tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			holder = new ConsumeViewHolder();
			convertView = inflater.inflate(R.layout.consumer_record_select_item,
					parent, false);
			holder.amountText = (TextView) convertView.findViewById(R.id.money);
			holder.feeTypeNameText = (TextView) convertView
					.findViewById(R.id.expense_info);
			holder.selectIcon = (android.widget.ImageView) convertView
					.findViewById(R.id.select_icon);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.divider = convertView.findViewById(R.id.line);
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.layout_image);
			holder.consumerLayout = (ConsumerCompoundRelativeLayout) convertView.findViewById(R.id.consumerRela);
			holder.numLayout = (LinearLayout) convertView.findViewById(R.id.num_layout);
			holder.noBillText = (TextView) convertView.findViewById(R.id.tv_no_bill);
			holder.feeTypeChildText = (TextView) convertView.findViewById(R.id.feetype_child);
			holder.remarkText = (TextView) convertView.findViewById(R.id.remark);
			holder.invoiceText = (TextView) convertView.findViewById(R.id.invoice_show);
			convertView.setTag(holder);
		} else {
			holder = (ConsumeViewHolder) convertView.getTag();
		}
		holder.consumerLayout.setSelectImageView(holder.selectIcon);
		holder.selectIcon.setVisibility(View.VISIBLE);
		final ReqConsume item = items.get(position);
		// The stored position lets imageClickListener find the record this view currently shows,
		// even after recycling.
		holder.imageLayout.setTag(R.id.layout_image, position);
		holder.amountText.setText("¥" + item.getActlamount());
		// A tap on the row recomputes the selection totals and reports them.
		holder.consumerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				notifySelectionChanged();
			}
		});
		final View itemView = convertView;
		// Captures this bind's item and view and is replaced on every bind, so a recycled row
		// updates the sets for its current record. Checked rows are dimmed to half opacity and
		// keyed into selectedIds, or into selectedCids when id is "0".
		holder.consumerLayout.setOnCheckedChangeListener(new ConsumerCompoundRelativeLayout.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(ConsumerCompoundRelativeLayout checkableLayout, boolean isChecked) {
				if (isChecked) {
					itemView.setAlpha(0.5f);
					if (item.getId().equals("0")) {
						selectedCids.add(Long.valueOf(item.getCid()));
					} else {
						selectedIds.add(Long.valueOf(item.getId()));
					}
				} else {
					itemView.setAlpha(1.0f);
					if (item.getId().equals("0")) {
						selectedCids.remove(Long.valueOf(item.getCid()));
					} else {
						selectedIds.remove(Long.valueOf(item.getId()));
					}
				}
			}
		});
		if (StringUtils2.isEmpty(item.getRemark())) {
			holder.remarkText.setVisibility(View.GONE);
		} else {
			holder.remarkText.setVisibility(View.VISIBLE);
			holder.remarkText.setText(item.getRemark());
		}
		if (StringUtils2.isEmpty(item.getFeetypeinfo())) {
			holder.feeTypeChildText.setVisibility(View.GONE);
		} else {
			holder.feeTypeChildText.setText(item.getFeetypeinfo());
			holder.feeTypeChildText.setVisibility(View.VISIBLE);
		}
		// Restores the check state from the selection sets, since a recycled view may carry
		// another record's state.
		holder.consumerLayout.setChecked(isSelected(item));
		// Rows with a photo show its thumbnail plus the fee type icon; other rows show only the
		// icon. Old children are removed first because a recycled row keeps whatever it held
		// before.
		String firstImg = getFirstPhotoUrl(item.getImgList());
		if (item.getImgList() != null && item.getImgList().size() > 0 && !StringUtils2.isEmpty(firstImg)) {
			if (holder.imageLayout.getChildCount() > 0) holder.imageLayout.removeAllViews();
			View iamgeView = LayoutInflater.from(context).inflate(R.layout.consume_image_type_value, null);
			android.widget.ImageView consumptionPic = (android.widget.ImageView)iamgeView.findViewById(R.id.consumption_pic);
			android.widget.ImageView consumptionType = (android.widget.ImageView)iamgeView.findViewById(R.id.consumption_type);
			CircleView img_type_bg = (CircleView)iamgeView.findViewById(R.id.image_bg);
			DisplayImageOptions options = DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish);
			if (!StringUtils2.isEmpty(firstImg) && !firstImg.startsWith("http")) {
				((EKuaiBaoApplication) context.getApplicationContext()).getImageLoader().displayImage("file://" + firstImg, consumptionPic, options);
			} else {
				((EKuaiBaoApplication) context.getApplicationContext()).getImageLoader();
				ImageLoader.getInstance().displayImage(firstImg, consumptionPic, options);
			}
			if (item.getEkbFeeType() != null) {
				item.getEkbFeeType().setImageAndBGColor(consumptionType, img_type_bg);
			}
			// Only rows with a photo are made clickable to open the preview; the else branch
			// clears both settings for recycled rows.
			holder.imageLayout.setOnClickListener(imageClickListener);
			holder.imageLayout.setClickable(true);
			holder.imageLayout.addView(iamgeView);
		} else {
			if (holder.imageLayout.getChildCount() > 0) holder.imageLayout.removeAllViews();
			View typeView = LayoutInflater.from(context).inflate(R.layout.consume_type_value, null);
			holder.imageLayout.addView(typeView);
			holder.imageLayout.setOnClickListener(null);
			holder.imageLayout.setClickable(false);
			android.widget.ImageView consumptionType = (android.widget.ImageView)typeView.findViewById(R.id.consumption_type);
			CircleView img_type_bg = (CircleView)typeView.findViewById(R.id.image_bg);
			if (item.getEkbFeeType() != null) {
				item.getEkbFeeType().setImageAndBGColor(consumptionType, img_type_bg);
			}
		}
		if (item.getEkbFeeType() != null) {
			holder.feeTypeNameText.setText(item.getEkbFeeType().getName());
			
			// Input type "2" shows a date range. An empty start or end falls back to the document
			// date, so a record with only a docdate passes that same value as both start and end.
			String inputType = item.getEkbFeeType().getInputtype();
			if (!StringUtils2.isEmpty(inputType) && inputType.equals("2")) {
				
				String docdate = StringUtils2.nullToEmpty(item.getDocdate());
				
				long sdate = Long.parseLong(StringUtils2.isEmpty(item.getSdate())?docdate:item.getSdate());
				long edate = Long.parseLong(StringUtils2.isEmpty(item.getEdate())?docdate:item.getEdate());
				
				String date = DateUtils.formatDateRange(sdate, edate);
				holder.timeText.setText(date);
				
			} else {
				
				// Other input types show the single document date, or nothing if it is empty.
				String docDate = StringUtils2.isEmpty(item.getDocdate())?"":DateUtils.formatDate(Long
						.valueOf(item.getDocdate()));
				
				holder.timeText.setText(docDate);
			}
		}

		// The deleted mark goes on whichever name is shown: the fee type name when there is no
		// child text, otherwise the child text. In that second case the deleted flag comes from
		// looking up the record's fee type through FeeTypeOperator.
		if (holder.feeTypeChildText.getVisibility() == View.GONE) {
			if (item.getEkbFeeType() != null && item.getEkbFeeType().getIsdelete().equals("1")) {
				holder.feeTypeNameText.setText(holder.feeTypeNameText.getText().toString() + "(已删)");
			}
		} else if (FeeTypeOperator.getFeeType(context, item.getFeetype()).getIsdelete().equals("1")) {
			holder.feeTypeChildText.setText(holder.feeTypeChildText.getText().toString() + "(已删)");
		}

		// The last row hides its divider; the else branch resets it for recycled views.
		if(position == super.getCount() - 1){
			holder.divider.setVisibility(View.INVISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}

		// Isjuhe "1" takes priority over the electronic invoice label.
		if (item.getIsjuhe() != null && item.getIsjuhe().equals("1")) {
			holder.noBillText.setVisibility(View.VISIBLE);

			holder.noBillText.setText("无需发票");
		}else if(item.showInvtype()) {
			holder.noBillText.setVisibility(View.VISIBLE);
			holder.noBillText.setText("电子发票");
		}else{
			holder.noBillText.setVisibility(View.GONE);
		}

		// 时间与发票标签放不下一行时，发票标签换到时间下方
		if (holder.noBillText.getVisibility() == View.VISIBLE) {
			// The space for time plus label is the screen width minus 101dp and the measured
			// amount width. For example, on a 1080px screen where 101dp converts to 303px and the
			// amount measures 200px, 577px are left. A 400px time plus a 200px label needs 600px,
			// so the label goes below the time with a 5dp top margin; otherwise it sits to the
			// right with a 10dp left margin.
			int screenWidth = StringUtils2.getScreenWidth((Activity) context);
			int dateWidth = StringUtils2.measureWidth(holder.amountText);

			int widthInfo = (screenWidth - DensityUtils.dip2px(context, 101) - dateWidth);

			int widthTime = StringUtils2.measureWidth(holder.timeText);
			int widthNo = StringUtils2.measureWidth(holder.noBillText);

			RelativeLayout.LayoutParams terLayoutPrm = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			if ((widthTime + widthNo) > widthInfo) {
				terLayoutPrm.addRule(RelativeLayout.BELOW, holder.timeText.getId());
				terLayoutPrm.setMargins(0, DensityUtils.dip2px(context, 5), 0, 0);
			} else {
				terLayoutPrm.addRule(RelativeLayout.RIGHT_OF, holder.timeText.getId());
				terLayoutPrm.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
			}
			holder.noBillText.setLayoutParams(terLayoutPrm);

		}
		return convertView;
	}

	/**
	 * 返回第一张照片类型图片的地址，没有则返回 null
	 *
	 * @param list
	 * @return
	 */
	public String getFirstPhotoUrl(List<Img> list) {
		// Returns getImgurl2 of the first photo, whereas the preview click collects getImgurl.
		if (list != null && list.size() > 0) {
			for (Img img : list) {
				if (img.getType() == Img.ISPHOTOTYPE) {
					return img.getImgurl2();
				}
			}
		}
		return null;
	}

	public void notifySelectionChanged() {
		// Amounts are summed as BigDecimal from their strings and converted to double only for
		// reporting; invoice counts are parsed as integers. For example, selected amounts "12.5"
		// and "7.5" with invcnt "1" and "2" report 20.0, 3 invoices and 2 records. With nothing
		// selected it reports zeros.
		List<ReqConsume> selection = getSelectedConsumes();
		// 设置总金额显示
		BigDecimal allSelected = new BigDecimal(0);
		double totalMoney = allSelected.doubleValue();
		int totalInvoices = 0;
		int totalConsumes = 0;
		if (selection != null) {
			for (int i = 0; i < selection.size(); i++) {
				ReqConsume consume = selection.get(i);
				allSelected = allSelected.add(new BigDecimal(consume
						.getActlamount()));
				totalMoney = allSelected.doubleValue();
				totalInvoices += Integer.valueOf(consume.getInvcnt());
				totalConsumes++;
			}
		}
		if (context instanceof CreateExpenseActivity) {
			((CreateExpenseActivity) context).updateTotalMoney(
					totalMoney, totalInvoices, totalConsumes);
		}
	}

	@Override
	protected View createOtherView(int position, View convertView,
								   ViewGroup parent) {
		return super.createOtherView(position, convertView, parent);
	}

	public void selectAll() {
		// Adds every item's key to the matching set, then redraws so each row binds as checked.
		if (items != null) {
			int length = items.size();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					if (items.get(i).getId().equals("0")) {
						selectedCids.add(Long.valueOf(items.get(i).getCid()));
					} else {
						selectedIds.add(Long.valueOf(items.get(i).getId()));
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	public boolean isAllSelected() {
		// Compares the item count with the number of stored keys; a null item list counts as not
		// all selected.
		return items == null ? false : items.size() == (selectedIds.size() + selectedCids.size());
	}

	/**
	 * 清空，反选
	 */
	public void clearSelection() {
		// Both sets are emptied, then the list is redrawn so every row binds unchecked.
		selectedIds.clear();
		selectedCids.clear();
		notifyDataSetChanged();
	}

	/**
	 * 消费记录是否已选中
	 * 
	 * @param consume
	 * @return
	 */
	private boolean isSelected(ReqConsume consume) {
		// Uses the same key rule as the check listener: cid when id is "0", otherwise id.
		if (consume.getId().equals("0")) {
			return selectedCids.contains(Long.valueOf(consume.getCid()));
		} else {
			return selectedIds.contains(Long.valueOf(consume.getId()));
		}
	}

	/**
	 * Row views looked up once when a row is inflated and reused on every later bind.
	 */
	public static class ConsumeViewHolder {
		TextView amountText;
		TextView feeTypeChildText;
		TextView noBillText;
		TextView feeTypeNameText;
		TextView timeText;
		TextView invoiceText;
		TextView remarkText;
		LinearLayout imageLayout;
		ConsumerCompoundRelativeLayout consumerLayout;
		LinearLayout numLayout;
		android.widget.ImageView selectIcon;
		View divider;
	}
	
	
}
