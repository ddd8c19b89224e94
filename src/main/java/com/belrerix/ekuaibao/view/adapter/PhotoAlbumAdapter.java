/*
 * Shows local photo files in a list or grid where each row has a tap area and a select toggle, and
 * the selection lives in the shared static PhotoManager.selectedPaths rather than in the adapter.
 * getView gets a new or recycled holder, and bindView then resets the row, rebinds both click
 * listeners to the current path and position, reapplies the selected look and loads the file
 * through ImageLoader. Call setupSelection before rows are drawn, because the listeners copy the
 * limit and callback at bind time. release drops the context and callback and empties the list
 * given to the constructor, so getCount returns 0 afterwards.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.draralia.log.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoAlbumAdapter extends BaseAdapter {
	/**
	 * Static, so setMaxImageSize affects holders of every adapter instance, and only holders
	 * inflated after the call pick it up.
	 */
	private static int maxImageSize;
	private Context context;
	private ArrayList<String> imagePaths;
	private int maxSelectCount;
	private PhotoAlbumCallback callback;
	protected final int layoutResId;

	public PhotoAlbumAdapter(Context context, ArrayList<String> imagePaths, final int layoutResId) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.layoutResId = layoutResId;
		if (imagePaths != null) {
			// Replaces whatever PhotoManager.tempPaths held with these paths; a null list leaves
			// it as it was.
			PhotoManager.tempPaths.clear();
			PhotoManager.tempPaths.addAll(imagePaths);
		}
	}

	public void setupSelection(int maxCount, PhotoAlbumCallback callback) {
		this.maxSelectCount = maxCount;
		this.callback = callback;
	}

	/**
	 * 显示图片的最大边长
	 */
	public void setMaxImageSize(int maxImageSize) {
		PhotoAlbumAdapter.maxImageSize = maxImageSize;
	}

	public void bindView(PhotoItemHolder holder, String path) {
		// Reset to the unselected look first, because a recycled holder may come from a row that
		// was selected.
		holder.selectView.setImageResource(R.drawable.picture_unselected);
		holder.imageView.setColorFilter(null);

		// Both listeners are rebound on every bind, so a recycled row reports its new path and
		// position.
		holder.imageClickListener.bind(callback, holder.getPosition());
		holder.selectClickListener.bind(callback, path, holder.selectView, holder.imageView,
				maxSelectCount);

		if (PhotoManager.selectedPaths.contains(path)) {
			holder.selectView.setImageResource(R.drawable.picture_selected);
			// Uses the same dimming filter that SelectClickListener applies, so a restored
			// selection looks like a tapped one.
			holder.imageView.setColorFilter(Color.parseColor("#77000000"));
		}

		try {
			EKuaiBaoApplication application = (EKuaiBaoApplication) context.getApplicationContext();
			application.getImageLoader();
			ImageLoader.getInstance().displayImage("file://" + path, holder.imageView,
					DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish));
		} catch (Exception e) {
			// A failed load is only logged, and the row keeps the tick state already set above.
			Logger.error("PhotoAlbumAdapter", "Exception", e);
		}
	}

	@Override
	public int getCount() {
		return imagePaths == null ? 0 : imagePaths.size();
	}

	public String getPath(int position) {
		// Requires that release has not been called, since imagePaths is null afterwards.
		return imagePaths.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoItemHolder holder = obtainHolder(position, convertView, parent);
		bindView(holder, getPath(position));
		return holder.getItemView();
	}

	private PhotoItemHolder obtainHolder(int position, View convertView, ViewGroup parent) {
		return PhotoItemHolder.obtain(context, convertView, parent, layoutResId, position);
	}

	public void release() {
		callback = null;
		context = null;
		if (imagePaths != null) {
			imagePaths.clear();
			imagePaths = null;
		}
	}

	public static interface PhotoAlbumCallback {
		public void onCountChanged(int count);

		public void onItemClick(View view, int position);

		public void onLimitReached(int maxCount);
	}

	public static class PhotoItemHolder {
		private int position;
		private View itemView;
		final ImageView imageView;
		final ImageView selectView;

		ImageClickListener imageClickListener;
		SelectClickListener selectClickListener;

		private PhotoItemHolder(Context context, ViewGroup parent, final int layoutResId,
				int position) {
			this.position = position;
			itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
			// The tag lets obtain recover this holder from a recycled convertView.
			itemView.setTag(this);

			imageView = (ImageView) itemView.findViewById(R.id.id_item_image);
			// The size limit is read once, when the row is inflated.
			imageView.setMaxHeight(maxImageSize);
			imageView.setMaxWidth(maxImageSize);
			selectView = (ImageView) itemView.findViewById(R.id.id_item_select);

			imageClickListener = new ImageClickListener();
			imageView.setOnClickListener(imageClickListener);

			selectClickListener = new SelectClickListener();
			selectView.setOnClickListener(selectClickListener);
		}

		public static PhotoItemHolder obtain(Context context, View contentView, ViewGroup parent,
				final int layoutResId, int position) {
			PhotoItemHolder holder;
			if (contentView == null) {
				holder = new PhotoItemHolder(context, parent, layoutResId, position);
			} else {
				holder = (PhotoItemHolder) contentView.getTag();
				// A recycled holder keeps its views and listeners and only takes the new position;
				// bindView rebinds everything else.
				holder.position = position;
			}
			return holder;
		}

		public View getItemView() {
			return itemView;
		}

		public int getPosition() {
			return position;
		}
	}

	/**
	 * The imageView field receives the holder's select icon and maskView receives the photo, as
	 * passed in by bindView.
	 */
	static class SelectClickListener implements View.OnClickListener {

		private PhotoAlbumCallback callback;
		private String path;
		private ImageView imageView;
		private ImageView maskView;
		private int maxCount;

		public void bind(PhotoAlbumCallback callback, final String path, final ImageView imageView,
				final ImageView maskView, final int maxCount) {
			this.callback = callback;
			this.path = path;
			this.imageView = imageView;
			this.maskView = maskView;
			this.maxCount = maxCount;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			String path = this.path;
			if (PhotoManager.selectedPaths.contains(path)) {
				PhotoManager.selectedPaths.remove(path);

				// 去掉覆盖的图层的颜色
				imageView.setImageResource(R.drawable.picture_unselected);
				maskView.setColorFilter(null);
			} else {
				// 已达到可选数量上限
				if (PhotoManager.selectedPaths == null
						|| PhotoManager.selectedPaths.size() >= maxCount) {
					if (callback != null) {
						callback.onLimitReached(maxCount);
					}
					return;
				} else {
					PhotoManager.selectedPaths.add(path);

					imageView.setImageResource(R.drawable.picture_selected);
					maskView.setColorFilter(Color.parseColor("#77000000"));

				}
			}
			// Runs after both a removal and an addition, so the callback always sees the new
			// total.
			if (callback != null && PhotoManager.selectedPaths != null) {
				callback.onCountChanged(PhotoManager.selectedPaths.size());
			}
		}
	}

	static class ImageClickListener implements View.OnClickListener {

		private PhotoAlbumCallback callback;
		private int position;

		public void bind(PhotoAlbumCallback callback, int position) {
			this.callback = callback;
			this.position = position;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Taps before setupSelection, or after the callback is unset, are ignored.
			if (callback == null) {
				return;
			}
			callback.onItemClick(v, position);
		}
	}

}
