/*
 * Binds expense records into list rows: amount, fee-type name and optional subtype, a date or date
 * range, a remark, an invoice badge, and either a photo thumbnail or just a fee-type icon. Photo
 * rows keep their position in a view tag, so one shared click listener can find the record again
 * and open the image preview with all its photos. The badge sits beside or under the date
 * depending on measured widths, and deleted fee types get a suffix. The context must be an
 * Activity, as it is cast to one for the screen width and the preview.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.database.operator.FeeTypeOperator;
import com.belrerix.ekuaibao.model.EkbFeeType;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.model.ReqConsume;
import com.belrerix.ekuaibao.util.DateUtils;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.ImagePreviewActivity;
import com.belrerix.ekuaibao.view.base.PullRefreshListener;
import com.belrerix.ekuaibao.view.widget.CircleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionRecordAdapter extends LoadMoreAdapter<ReqConsume> {
	private Context mContext;

	public ConsumptionRecordAdapter(Context context,
			PullRefreshListener<?> listview) {
		super(context, listview);

		mContext = context;
	}

	@Override
	public View createItemView(int position, View convertView, ViewGroup parent) {
		ConsumptionViewHolder vh = null;
		if (convertView == null) {
			vh = new ConsumptionViewHolder();
			convertView = inflater.inflate(R.layout.consumption_record_list_item,
					parent, false);
			vh.amountView = (TextView) convertView.findViewById(R.id.money);
			vh.dateView = (TextView) convertView.findViewById(R.id.date_time);
			vh.feeTypeNameView = (TextView) convertView
					.findViewById(R.id.consumption_info);
			vh.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_image);
			vh.noInvoiceView = (TextView) convertView
					.findViewById(R.id.tv_no_bill);
			vh.feeTypeChildView = (TextView) convertView
					.findViewById(R.id.feetype_child);
			vh.remarkView = (TextView) convertView.findViewById(R.id.remark);
            vh.invoiceShowView = (TextView) convertView.findViewById(R.id.invoice_show);

			convertView.setTag(vh);
		} else {
			vh = (ConsumptionViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled row moves to another position; imageClickListener
		// reads this tag to find the record.
		vh.imageLayout.setTag(R.id.layout_image, position);
		ReqConsume myConsume = getItem(position);
		// The amount is shown as stored, with no rounding or formatting.
		vh.amountView.setText("¥" + myConsume.getActlamount());
		String imageUrl = findPhotoUrl(myConsume.getImgList());

		// The photo layout is used only when the list holds a photo-type image with a non-empty
		// URL; images of other types alone fall back to the icon layout.
		if (myConsume.getImgList() != null && myConsume.getImgList().size() > 0
				&& !StringUtils2.isEmpty(imageUrl)) {
			// A recycled row still holds the child added on its last bind, so it is removed first;
			// without this the row would stack one icon per bind.
			if (vh.imageLayout.getChildCount() > 0) {
				vh.imageLayout.removeAllViews();
			}

			View image_type_view = LayoutInflater.from(mContext).inflate(
					R.layout.consume_image_type_value, null);
			vh.imageLayout.setOnClickListener(imageClickListener);
			vh.imageLayout.setClickable(true);
			ImageView consumptionImageView = (ImageView) image_type_view
					.findViewById(R.id.consumption_pic);
			ImageView cosumptionType = (ImageView) image_type_view
					.findViewById(R.id.consumption_type);
			CircleView imageBg = (CircleView) image_type_view
					.findViewById(R.id.image_bg);
			EKuaiBaoApplication application = (EKuaiBaoApplication) mContext
					.getApplicationContext();
			application.getImageLoader();

			// Loads the thumbnail with display options built from the default publish image
			// resource.
			ImageLoader.getInstance()
					.displayImage(imageUrl, consumptionImageView,
							DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish));
			if (myConsume.getEkbFeeType() != null) {
				myConsume.getEkbFeeType().setImageAndBGColor(cosumptionType,
						imageBg);
			}

			vh.imageLayout.addView(image_type_view);

		} else {
			if (vh.imageLayout.getChildCount() > 0) {
				vh.imageLayout.removeAllViews();
			}
			View image_type_view = LayoutInflater.from(mContext).inflate(
					R.layout.consume_type_value, null);
			// Clearing the listener and clickability stops a recycled row that last showed a photo
			// from opening the preview.
			vh.imageLayout.setOnClickListener(null);
			vh.imageLayout.setClickable(false);
			ImageView cosumptionType = (ImageView) image_type_view
					.findViewById(R.id.consumption_type);
			CircleView imageBg = (CircleView) image_type_view
					.findViewById(R.id.image_bg);

			if (myConsume.getEkbFeeType() != null) {
				myConsume.getEkbFeeType().setImageAndBGColor(cosumptionType,
						imageBg);
			}

			vh.imageLayout.addView(image_type_view);
		}

		// 备注
		if (StringUtils2.isEmpty(myConsume.getRemark())) {
			vh.remarkView.setVisibility(View.GONE);
		} else {
			vh.remarkView.setVisibility(View.VISIBLE);
			vh.remarkView.setText(myConsume.getRemark());
		}
		
		if (StringUtils2.isEmpty(myConsume.getFeetypeinfo())) {
			vh.feeTypeChildView.setVisibility(View.GONE);
		} else {
			vh.feeTypeChildView.setText(myConsume.getFeetypeinfo());
			vh.feeTypeChildView.setVisibility(View.VISIBLE);
		}

		if (myConsume.getEkbFeeType() == null) {
			// Without a fee type the name is placeholder text, and the single document date is
			// shown, parsed as a long.
			vh.feeTypeNameView.setText("没有获取到消费类型");
			vh.dateView.setText(StringUtils2.isEmpty(myConsume.getDocdate()) ? ""
					: DateUtils.formatDate(Long.valueOf(myConsume
							.getDocdate())));
		} else {
			vh.feeTypeNameView.setText(myConsume.getEkbFeeType().getName());
			String inputType = myConsume.getEkbFeeType().getInputtype();
			// Input type "2" shows a range. A missing start or end falls back to the document
			// date, so with only docdate set both ends equal it. If all are empty the date is
			// blank, and a non-numeric value throws NumberFormatException from Long.parseLong.
			if (!StringUtils2.isEmpty(inputType) && inputType.equals("2")) {
				String date = StringUtils2.nullToEmpty(myConsume.getDocdate());
				String sdate = StringUtils2.isEmpty(myConsume.getSdate()) ? date : myConsume.getSdate();
				String edate = StringUtils2.isEmpty(myConsume.getEdate()) ? date : myConsume.getEdate();
				if (StringUtils2.isEmpty(sdate) || StringUtils2.isEmpty(edate)) {
					vh.dateView.setText("");
				} else {
					vh.dateView
							.setText(DateUtils.formatDateRange(Long.parseLong(sdate),
									Long.parseLong(edate)));
				}
			} else {
				vh.dateView.setText(StringUtils2.isEmpty(myConsume.getDocdate()) ? ""
						: DateUtils.formatDate(Long.valueOf(myConsume
                                .getDocdate())));
			}
		}

		// isjuhe "1" shows the no-invoice badge, which wins over the electronic-invoice badge.
		if (myConsume.getIsjuhe() != null && myConsume.getIsjuhe().equals("1")) {
			vh.noInvoiceView.setVisibility(View.VISIBLE);
			vh.noInvoiceView.setText("无需发票");
		} else {
			if (myConsume.showInvtype()) {
				vh.noInvoiceView.setVisibility(View.VISIBLE);
				vh.noInvoiceView.setText("电子发票");
            } else {
				vh.noInvoiceView.setVisibility(View.GONE);
			}
		}
        if(vh.noInvoiceView.getVisibility()==View.VISIBLE){
            // Places the badge. If 94dp converts to 282px on a 1080px screen and the amount is
            // 200px wide, the room is 598; a 400px date plus a 250px badge (650) puts the badge
            // below the date with a 5dp gap, and a narrower pair sits right of it with a 10dp gap.
            // New params are built each time, so rules from a previous row never carry over.
            int width = StringUtils2.getScreenWidth((Activity)mContext) - DensityUtils.dip2px(mContext, 94) - StringUtils2.measureWidth(vh.amountView);//(列表总宽)-(左边29+47+2的空白,右边16)-(金额宽度)
            int remarkWidth = StringUtils2.measureWidth(vh.dateView);
            int noInvoiceWidth = StringUtils2.measureWidth(vh.noInvoiceView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            if(remarkWidth+noInvoiceWidth>width){
                params.addRule(RelativeLayout.BELOW,vh.dateView.getId());
                params.setMargins(0, DensityUtils.dip2px(mContext, 5), 0, 0);
            }else {
                params.addRule(RelativeLayout.RIGHT_OF, vh.dateView.getId());
                params.setMargins(DensityUtils.dip2px(mContext, 10), 0, 0, 0);
            }
            vh.noInvoiceView.setLayoutParams(params);
        }

		// The deleted suffix goes on whichever line names the type: the main name when no subtype
		// line is shown, otherwise the subtype line, whose flag comes from looking up the record's
		// feetype again.
		if (vh.feeTypeChildView.getVisibility() == View.GONE) {
			if (myConsume.getEkbFeeType() != null) {
				// A null delete flag counts as not deleted, as in the child-type branch below.
				if ("1".equals(myConsume.getEkbFeeType().getIsdelete())) {
					vh.feeTypeNameView.setText(vh.feeTypeNameView.getText().toString()+ "(已删)");
				}
			}
		} else {
			EkbFeeType ekbFeeType = FeeTypeOperator.getFeeType(
                    mContext, myConsume.getFeetype());
            if (ekbFeeType != null
					&& ekbFeeType.getIsdelete() != null
					&& ekbFeeType.getIsdelete().equals("1")) {
				vh.feeTypeChildView.setText(vh.feeTypeChildView.getText()
						.toString() + "(已删)");
			}
		}
		return convertView;
	}

	public String findPhotoUrl(List<Img> imgList) {
		// Gives the first photo-type image's imgurl2 for the thumbnail, or null when there is
		// none; the preview uses each photo's getImgurl instead.
		if (imgList != null && imgList.size() > 0) {
			for (Img img : imgList) {
				if (img.getType() == Img.ISPHOTOTYPE) {
					return img.getImgurl2();
				}
			}
		}
		return null;
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (v.getTag(R.id.layout_image) == null) {
				return;
			}
			// createItemView stored this position on this same view, so it points at the row's
			// current record.
			int position = (Integer) v.getTag(R.id.layout_image);
			ReqConsume myConsume = ConsumptionRecordAdapter.this
					.getItem(position);
			if (myConsume != null) {
				if (myConsume.getImgList() != null
						&& myConsume.getImgList().size() > 0) {
					// Collects every photo-type URL of the record in list order for the preview.
					ArrayList<String> urlArray = new ArrayList<String>();
					for (Img img : myConsume.getImgList()) {
						if (img.getType() == Img.ISPHOTOTYPE) {
							urlArray.add(img.getImgurl());
						}
					}
					ImagePreviewActivity.startWithSelectedImages(v,
							(Activity) mContext,
							500, 0, urlArray);
				}

			}

		}
	};

	/**
	 * Subviews found once per inflated row and kept as its tag; imageLayout's child is replaced on
	 * every bind.
	 */
	public static class ConsumptionViewHolder {
		TextView amountView; // 消费金额
		TextView dateView; // 消费日期
		TextView feeTypeNameView; // 消费类型名称
		LinearLayout imageLayout;
		TextView noInvoiceView; // 无需发票/电子发票
		TextView feeTypeChildView; // 消费类型子类
		TextView remarkView; // 备注
        TextView invoiceShowView; // 发票显示
	}
}
