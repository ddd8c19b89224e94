/*
 * Backs a thumbnail grid of photos and file attachments held in the static list
 * PhotoManager.photoList; the constructors and setImages replace that list's contents, so all
 * adapter instances share the same items. Each cell shows a loaded image or a file-type icon, a
 * progress spinner for positions in selectedPositions, an error badge for positions in
 * failedPositions, and a delete button. An optional trailing cell calls openPicker on the host
 * AddAnnexActivity. The url-based select, deselect and mark-failed methods move positions between
 * the two sets, none of them redraws the grid, and subclasses receive taps through the three
 * abstract callbacks.
 */
package com.belrerix.ekuaibao.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.attachment.AttachmentManager;
import com.belrerix.ekuaibao.view.activity.AddAnnexActivity;
import com.draralia.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rey.material.widget.ProgressView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract  class ThumbnailAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * Positions that show the progress spinner; markFailedByUrl moves them into failedPositions
	 * and deselectByUrl removes them.
	 */
	private HashSet<Integer> selectedPositions = new HashSet<>();
	/**
	 * Positions that show the error badge in place of the delete button; tapping the badge passes
	 * the image url to onFileClick.
	 */
	private HashSet<Integer> failedPositions = new HashSet<>();
	private boolean showAddButton;
	/**
	 * A single static rotation shared by every instance; the static block below gives it a linear
	 * interpolator and makes it repeat forever.
	 */
	private static RotateAnimation loadingAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F); 
	private boolean deletable = true;
	/**
	 * Looked up with extensions that include the leading dot, as computed in getView.
	 */
	private final Map<String, Integer> extensionIcons = AttachmentManager.getFileIcons();

	static {
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setRepeatCount(Animation.INFINITE);
	}
	
	@Override
	public Object getItem(int position) {
		return getImage(position);
	}
	
	/**
	 * Clears and refills the shared static list, so creating an adapter discards whatever another
	 * instance had placed there; images must be non-null for addAll.
	 */
	public ThumbnailAdapter(Context context, List<Img> images) {
		this.context = context;
		PhotoManager.photoList.clear();
		PhotoManager.photoList.addAll(images);
		
	}
	
	public ThumbnailAdapter(Context context, List<Img> images, boolean showAddButton) {
		this.context = context;
		this.showAddButton = showAddButton;
		PhotoManager.photoList.clear();
		PhotoManager.photoList.addAll(images);
	}
	
	/**
	 * A null list is ignored and the current items stay; this method does not call
	 * notifyDataSetChanged.
	 */
	public void setImages(List<Img> images) {
		if (images != null) {
			PhotoManager.photoList.clear();
			PhotoManager.photoList.addAll(images);
		}
	}

	@Override
	public int getCount() {
		// The add button contributes one trailing cell: 3 images give a count of 4, and position 3
		// becomes the picker cell.
		if (showAddButton) {
			if (PhotoManager.photoList == null) {
				return 1;
			} else {
				return PhotoManager.photoList.size() + 1;
			}
		} else {
			if (PhotoManager.photoList == null) {
				return 0;
			} else {
				return PhotoManager.photoList.size();
			}
		}
	}

	/**
	 * No bounds check, so the trailing add cell's position throws IndexOutOfBoundsException here.
	 */
	public Img getImage(int position) {
		return PhotoManager.photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * One-way switch: nothing in this class sets deletable back to true, so delete buttons stay
	 * hidden for the rest of this adapter's life.
	 */
	public void disableDelete(){
		deletable = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.photo_grid_view_item, null);
			holder = new ViewHolder();
			//消费图片
			holder.image = (ImageView) convertView.findViewById(R.id.consumption_pic);
			holder.progress = (ProgressView) convertView.findViewById(R.id.progress_pv_circular);
			//出错图片
			holder.errorPic = (ImageView) convertView.findViewById(R.id.error_pic);
			//删除图片按钮
			holder.deletePic = (ImageView) convertView.findViewById(R.id.delete_pic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setTag(null);
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// Only the trailing add-button cell has a position at or past the list size.
		if (position < PhotoManager.photoList.size()) {
			final Img img = PhotoManager.photoList.get(position);
			holder.image.setOnClickListener(createImageClickListener(img, position));
			String url = null;
			// Attachment cells never set url, so it stays null and their error-badge listener does
			// nothing.
			if(img.getType()==Img.ISFILETYPE){
				//附件类型
				String imgName = img.getName();
				String fileExtension = "";
				if (!StringUtils2.isEmpty(imgName) && imgName.lastIndexOf(".") >= 0) {
					// Keeps the dot, e.g. "a.pdf" gives ".pdf"; a name with no dot keeps an empty
					// extension.
					fileExtension =imgName.substring(imgName.lastIndexOf(".")); 
				}
				
				try {
					// A missing key makes the unboxing throw NullPointerException, which the catch
					// turns into the generic icon. A known extension still gets the generic icon
					// unless it is in officeExtensions.
					int fileExtentionGraph = extensionIcons.get(fileExtension);
					//判断是否Office系列的文件
					if (!StringUtils2.isEmpty(fileExtension) && AttachmentManager.officeExtensions.contains(fileExtension)) {
						
						holder.image.setImageResource(fileExtentionGraph);
					}else {
						holder.image.setImageResource(R.drawable.other);
					}
				} catch (Exception e) {
					holder.image.setImageResource(R.drawable.other);
				}
				
			}else{
				//显示图片类型
				url = img.getImgurl();
				try {
					DisplayImageOptions options = DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish);
					if(!StringUtils2.isEmpty(url) && !url.startsWith("http"))
						((EKuaiBaoApplication)context.getApplicationContext()).getImageLoader().displayImage("file://" + url,holder.image, options);
					else
						((EKuaiBaoApplication)context.getApplicationContext()).getImageLoader().displayImage(url,holder.image, options);
				} catch (Exception e) {
					Logger.error("ThumbnailAdapter", "Exception", e);
				}
			}
			
			// The spinner is set before the failure check, which hides it again, so a position in
			// both sets shows only the error badge.
			if (selectedPositions.contains(position)) {
				holder.progress.setVisibility(View.VISIBLE);
			} else {
				holder.progress.setVisibility(View.GONE);
			}
			
			if (failedPositions.contains(position)) {
				holder.progress.setVisibility(View.GONE);
				holder.errorPic.setVisibility(View.VISIBLE);
				holder.errorPic.setOnClickListener(createFileClickListener(url, position));
			} else {
				holder.errorPic.setVisibility(View.GONE);
			}
			
			// The delete button carries the Img in its tag so that onClick can find the item to
			// remove.
			if (deletable && !failedPositions.contains(position)) {
				holder.deletePic.setVisibility(View.VISIBLE);
				holder.deletePic.setTag(img);
				holder.deletePic.setOnClickListener(this);
			} else {
				holder.deletePic.setVisibility(View.GONE);
			}
			
		} else {
			
			// The add cell hides the spinner and delete button and calls openPicker on the host,
			// so context must be an AddAnnexActivity whenever showAddButton is true.
			holder.progress.setVisibility(View.GONE);
			holder.deletePic.setVisibility(View.GONE);
			holder.image.setImageResource(R.drawable.take_photos);
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					((AddAnnexActivity)context).openPicker();
				}
			});
			
		}
		
		return convertView;
	}
	/**
	 * 把图片点击事件转换到抽象方法回调处理
	 * @param img Img
	 * @param position int
	 * @return OnClickListener
	 */
	private View.OnClickListener createImageClickListener(final Img img, final int position) {
		// A null image gets no click listener.
		if (img == null) return null;
		return new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Type 0 goes to onPhotoClick and every other type goes to onAttachmentClick.
				if(img.getType() == 0){
					// The live shared list is passed, not a snapshot.
					onPhotoClick(v, PhotoManager.photoList, position);
				}else{
					onAttachmentClick(v, PhotoManager.photoList, position);
				}
			}
		};
	}
	
	private View.OnClickListener createFileClickListener(final String url, final int position) {
		return new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A null url, which every attachment cell has, makes the tap do nothing.
				if (url != null) {
					onFileClick(v, url);
				}
			}

		};
	}
	
	public void clear() {
		PhotoManager.photoList.clear();
		notifyDataSetChanged();
	}

	public abstract void onPhotoClick(View v, List<Img> images, int position);
	
	/**
	 * 图片附件点击
	 * @param v 组件View
	 * @param images 图片集合
	 * @param position 图片所在位置
	 */
	public abstract void onAttachmentClick(View v, List<Img> images, int position);
	public abstract void onFileClick(View v, String file);
	
	/**
	 * 删除图片按钮点击
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The tag was set on the delete button in getView.
		Img img = (Img) v.getTag();
		// Positions in selectedPositions and failedPositions are shifted so they keep pointing at
		// the same items after a removal.
		int index = PhotoManager.photoList.indexOf(img);
		PhotoManager.photoList.remove(img);
		// indexOf returns -1 when the item is no longer in the list, and then both sets are left
		// as they are.
		if (index >= 0) {
			shiftPositions(selectedPositions, index);
			shiftPositions(failedPositions, index);
		}
		notifyDataSetChanged();
	}

	/**
	 * Drops the removed position and moves later ones down by one: removing index 2 from {0, 2, 3,
	 * 5} gives {0, 2, 4}.
	 */
	private static void shiftPositions(HashSet<Integer> positions, int removed) {
		HashSet<Integer> shifted = new HashSet<>();
		for (Integer p : positions) {
			if (p < removed) {
				shifted.add(p);
			} else if (p > removed) {
				shifted.add(p - 1);
			}
		}
		positions.clear();
		positions.addAll(shifted);
	}
	
	/**
	 * Matches photo items by exact url, so their urls must be non-null; every matching position is
	 * added.
	 */
	public void selectByUrl(String url) {
		for (int i = 0; i < PhotoManager.photoList.size(); i++) {
			if(PhotoManager.photoList.get(i).getType()==Img.ISPHOTOTYPE&&PhotoManager.photoList.get(i).getImgurl().equals(url)){
				if (!selectedPositions.contains(i)) {
					selectedPositions.add(i);
				}
			}
		}
	}
	
	public void deselectByUrl(String url) {
		// Removes every ".jpg" and then matches by substring: "/x/a.jpg" becomes "/x/a", which
		// matches any photo url containing "/x/a".
		url = url.replace(".jpg", "");
		for (int i = 0; i < PhotoManager.photoList.size(); i++) {
			if(PhotoManager.photoList.get(i).getType()==Img.ISPHOTOTYPE&&PhotoManager.photoList.get(i).getImgurl().contains(url)){
				// Only currently selected positions are cleared, together with any failure mark on
				// them.
				if (selectedPositions.contains(i)) {
					selectedPositions.remove(i);
					if (failedPositions.contains(i)) {
						failedPositions.remove(i);
					}
				}
			}
		}
	}

	public void markFailedByUrl(String url) {
		url = url.replace(".jpg", "");
		for (int i = 0; i < PhotoManager.photoList.size(); i++) {
			if(PhotoManager.photoList.get(i).getType()==Img.ISPHOTOTYPE&&PhotoManager.photoList.get(i).getImgurl().contains(url)){
				// Only a selected position can become failed; it leaves the spinner set and joins
				// the failed set.
				if (selectedPositions.contains(i)) {
					selectedPositions.remove(i);
					failedPositions.add(i);
				}
			}
		}
	}
	
	private class ViewHolder {
		ImageView image;
		ProgressView progress;
		ImageView errorPic;
		ImageView deletePic;
	}

	/**
	 * True only when no position is spinning and none is marked failed.
	 */
	public boolean isUploadIdle() {
		if (selectedPositions.size() == 0 && failedPositions.size() == 0){
			return true;
		}else{
			return false;
		}
	}
}
