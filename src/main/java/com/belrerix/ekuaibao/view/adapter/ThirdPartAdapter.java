/*
 * Binds third-party order records in one of two row layouts, chosen once by the type passed to the
 * constructor. Type 4 rows show an order time, a horizontal grid of product images and an optional
 * product name; other types show a trip time and from and to places. Both layouts share the cost
 * text and an imported state that greys the text and hides the arrow. For type 4, each bind
 * computes a column count, stores it with the row's ware list in fields, and creates a nested
 * ImageAdapter from them.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.ThirdPart_dididache;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.draralia.log.Logger;

import java.util.List;

/**
 * 第三方数据类型适配器
 *
 */
public class ThirdPartAdapter extends ListDataAdapter<ThirdPart_dididache> {
	private Context adapterContext;
	/**
	 * Written during each type 4 bind and read by the ImageAdapter created right after it; its
	 * value between binds means nothing.
	 */
	private int columnCount;
	private List<ThirdPart_dididache.WareInfoListSave> wareInfos;
	private int viewType;// 4 为京东
	private int screenWidth;
	private int imageSize = 0;

	public ThirdPartAdapter(Context context, int type) {
		super(context);
		this.adapterContext = context;
		this.viewType = type;
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// screenWidth is read once here and does not change afterwards; imageSize is 60 dp
		// converted by DensityUtils, the width of one product image.
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		imageSize = DensityUtils.dip2px(adapterContext, 60);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThirdPartViewHolder holder;
		if (convertView == null) {
			holder = new ThirdPartViewHolder();
			// viewType never changes, so a recycled view always has this adapter's layout and
			// holder fields. Holders for other types leave the grid, product and more-image fields
			// null, which is why every use of those fields sits behind a type 4 check.
			switch (viewType) {
			case 4:
				convertView = inflater.inflate(R.layout.jingdong_list_item,
						parent, false);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.moneyView = (TextView) convertView
						.findViewById(R.id.money);
				holder.importView = (TextView) convertView
						.findViewById(R.id.isimport);
				holder.productInfoView = (TextView) convertView
						.findViewById(R.id.tv_productInfo);
				holder.imageGrid = (GridView) convertView
						.findViewById(R.id.gv_productimage);
				holder.moreImageView = (ImageView) convertView
						.findViewById(R.id.iv_moreImage);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				// The image grid is switched off for focus, clicks and pressed state, so it does
				// not respond to touch itself.
				holder.imageGrid.setFocusableInTouchMode(false);
				holder.imageGrid.setClickable(false);
				holder.imageGrid.setPressed(false);			
				holder.imageGrid.setEnabled(false);
				break;
			default:
				convertView = inflater.inflate(R.layout.layout_thirdpart_item,
						parent, false);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.fromAddressView = (TextView) convertView
						.findViewById(R.id.fromadd);
				holder.toAddressView = (TextView) convertView
						.findViewById(R.id.toadd);
				holder.moneyView = (TextView) convertView
						.findViewById(R.id.money);
				holder.importView = (TextView) convertView
						.findViewById(R.id.isimport);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				break;
			}

			convertView.setTag(holder);

		} else {
			holder = (ThirdPartViewHolder) convertView.getTag();
		}

		ThirdPart_dididache thridPart = getItem(position);

		switch (viewType) {

		case 4:

			if (!StringUtils2.isEmpty(thridPart.getTime())) {
				// Keeps only the text before the first space, followed by two spaces and the order
				// status; for example, time "A B" with status S shows "A  S".
				holder.timeView.setText(thridPart.getTime().split(" ")[0] + "  "
						+ thridPart.getOrderStatus());
			}
			// Stored in a field; each ImageAdapter copies the wares of the row it was created for.
			wareInfos = thridPart.getWareInfoList();
			// With 0 wares or a null list, no image columns are shown.
			columnCount = 0;
			// With a single ware, its name is shown as text, there is one image column and no more
			// icon.
			if (thridPart != null && wareInfos != null && wareInfos.size() == 1) {
				holder.productInfoView.setVisibility(View.VISIBLE);

				ThirdPart_dididache.WareInfoListSave wareInfo = thridPart.getWareInfoList().get(0);

				holder.productInfoView.setText(wareInfo.getWname());
				holder.moreImageView.setVisibility(View.GONE);
				columnCount = 1;

			} else if (thridPart != null && wareInfos != null
					&& wareInfos.size() > 1) {

				// 屏幕放得下全部图片时全部显示，否则显示“更多”
				if (screenWidth > wareInfos.size() * imageSize) {

					// Example with imageSize 180 px on a 1080 px screen: 3 wares need 540 px and
					// fit, giving 3 columns. If the record is imported, the count drops by one to
					// 2, because there are more than two wares.
					if (thridPart.isImport()) {
						if (wareInfos.size() > 2) {
							columnCount = wareInfos.size() - 1;
						} else {
							columnCount = wareInfos.size();
						}
						holder.productInfoView.setVisibility(View.INVISIBLE);
					} else {
						columnCount = wareInfos.size();
						holder.productInfoView.setVisibility(View.GONE);
					}

					holder.moreImageView.setVisibility(View.GONE);
				} else {
					// When the wares do not fit, the more icon shows and the column count comes
					// from the screen width: 1080 / 180 = 6, minus 2, gives 4 columns for 7 wares.
					holder.moreImageView.setVisibility(View.VISIBLE);
					if (thridPart.isImport()) {
						holder.productInfoView.setVisibility(View.INVISIBLE);
					} else {
						holder.productInfoView.setVisibility(View.GONE);
					}
					columnCount = (int) Math.floor(screenWidth / imageSize) - 2;
				}

			}
			holder.imageGrid.setNumColumns(columnCount);
			// The grid is as wide as columnCount × 60 dp in pixels plus 10 px for each gap between
			// columns, matching the spacing set below, and as tall as one image. For example, if
			// 180 dp converts to 540 px, 3 columns give 540 + 20 = 560 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(adapterContext,
					columnCount * 60)
					+ (columnCount - 1) * 10,
					DensityUtils.dip2px(adapterContext, 60));
			holder.imageGrid.setLayoutParams(params);
			holder.imageGrid.setHorizontalSpacing(10);

			// A fresh ImageAdapter per bind; it copies columnCount and wareInfos when created, so
			// they must be set first.
			ImageAdapter adapter = new ImageAdapter();
			holder.imageGrid.setAdapter(adapter);
			break;
		default:
			holder.fromAddressView.setText(thridPart.getFrom_name());
			holder.toAddressView.setText(thridPart.getTo_name());
			holder.timeView.setText(thridPart.getTime());
			break;
		}

		// A numeric cost gets a currency sign, and the cash-payment and loading markers are shown
		// as they are. Anything else, including an empty cost, shows the no-payment text in a
		// lighter colour.
		if (!StringUtils2.isEmpty(thridPart.getCost())
				&& StringUtils2.isNumeric(thridPart.getCost())) {
			holder.moneyView.setText("¥ " + thridPart.getCost());
			holder.moneyView.setTextColor(adapterContext.getResources().getColor(
					R.color.C_546979));
		} else if (!StringUtils2.isEmpty(thridPart.getCost())
				&& thridPart.getCost().equals("现金支付")) {
			holder.moneyView.setText("现金支付");
			holder.moneyView.setTextColor(adapterContext.getResources().getColor(
					R.color.C_546979));
		} else if (!StringUtils2.isEmpty(thridPart.getCost())
				&& thridPart.getCost().equals("加载中")) {
			holder.moneyView.setText("加载中");
			holder.moneyView.setTextColor(adapterContext.getResources().getColor(
					R.color.C_546979));
		} else {
			holder.moneyView.setText("无支付信息");
			holder.moneyView.setTextColor(adapterContext.getResources().getColor(
					R.color.C_ADBDC2));
		}

		// Imported records grey every text view of the row's layout and hide the arrow, and for
		// type 4 also the more icon. Other records restore the normal colour and the arrow, which
		// resets whatever a recycled row had.
		if (thridPart.isImport()) {
			holder.importView.setVisibility(View.VISIBLE);
			if (viewType == 4) {
				holder.moreImageView.setVisibility(View.GONE);
				holder.timeView.setTextColor(adapterContext.getResources().getColor(
						R.color.C_B8C8CD));
				holder.moneyView.setTextColor(adapterContext.getResources().getColor(
						R.color.C_B8C8CD));
				holder.importView.setTextColor(adapterContext.getResources()
						.getColor(R.color.C_B8C8CD));
				holder.productInfoView
						.setTextColor(adapterContext.getResources().getColor(
								R.color.C_B8C8CD));
			} else {

				holder.timeView.setTextColor(adapterContext.getResources().getColor(
						R.color.C_B8C8CD));
				holder.fromAddressView.setTextColor(adapterContext.getResources()
						.getColor(R.color.C_B8C8CD));
				holder.toAddressView.setTextColor(adapterContext.getResources()
						.getColor(R.color.C_B8C8CD));
				holder.moneyView.setTextColor(adapterContext.getResources().getColor(
						R.color.C_B8C8CD));
				holder.importView.setTextColor(adapterContext.getResources()
						.getColor(R.color.C_B8C8CD));
			}
			holder.arrow.setVisibility(View.INVISIBLE);
		} else {
			holder.importView.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);

			if (viewType == 4) {
				holder.timeView.setTextColor(adapterContext.getResources().getColor(
						R.color.C_546979));
				holder.moneyView.setTextColor(adapterContext.getResources().getColor(
						R.color.C_546979));
				holder.productInfoView
						.setTextColor(adapterContext.getResources().getColor(
								R.color.C_546979));

			} else {
				holder.timeView.setTextColor(adapterContext.getResources().getColor(
						R.color.C_546979));
				holder.fromAddressView.setTextColor(adapterContext.getResources()
						.getColor(R.color.C_546979));
				holder.toAddressView.setTextColor(adapterContext.getResources()
						.getColor(R.color.C_546979));
				holder.moneyView.setTextColor(adapterContext.getResources().getColor(
						R.color.C_546979));
			}

		}

		return convertView;
	}

	class ImageAdapter extends BaseAdapter {
		/**
		 * In every branch above, columnCount is at most the number of wares, so the index in
		 * getView stays in range; when the more icon shows, only the first count wares are drawn.
		 */
		private final int count = columnCount;
		private final List<ThirdPart_dididache.WareInfoListSave> wares = wareInfos;

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Creates a new 60 dp square ImageView on every call; convertView is not used.
			ImageView imageView = new ImageView(adapterContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(DensityUtils
					.dip2px(adapterContext, 60), DensityUtils.dip2px(adapterContext, 60)));

			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundDrawable(adapterContext.getResources()
					.getDrawable(R.drawable.thrid_jd_imagebg));
			imageView.setPadding(10, 10, 10, 10);
			String imageUrl = wares.get(position).getImageurl();
			if (imageUrl != null) {
				// Every "n5" in the URL is replaced by "n6" before loading; a null URL is passed
				// on unchanged.
				imageUrl = imageUrl.replace("n5", "n6");
			}
			// Any exception from the application's image loader is logged, and the ImageView is
			// still returned.
			try {
				((EKuaiBaoApplication) adapterContext.getApplicationContext())
						.getImageLoader().displayImage(imageUrl, imageView,
								DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish));
			} catch (Exception e) {
				Logger.error("JDImageAdapter", "Exception", e);
			}
			return imageView;
		}
	}

	public static class ThirdPartViewHolder {
		TextView timeView;
		TextView fromAddressView;
		TextView toAddressView;
		TextView moneyView;
		TextView importView;
		ImageView arrow;
		GridView imageGrid;
		TextView productInfoView;
		ImageView moreImageView;

	}

}
