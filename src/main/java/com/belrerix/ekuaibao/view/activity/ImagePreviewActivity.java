/*
 * Shows a swipeable, zoomable gallery of image paths taken from PhotoManager's shared lists, in
 * one of four modes chosen by an intent extra. The static launchers put the start position and
 * mode into an intent, onCreate reads them (then any saved bundle), sets up the title bar for that
 * mode, and ImagePreviewAdapter builds one ZoomImageView per page and loads it through Universal
 * Image Loader. In view and select modes the right button adds or removes the current page's path
 * in the shared selection list. In delete mode it removes the page's image after confirmation. In
 * full-screen mode dots track the page and a long press copies the cached image to external
 * storage.
 */
package com.belrerix.ekuaibao.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.util.AppConstants;
import com.belrerix.ekuaibao.util.DensityUtils;
import com.belrerix.ekuaibao.util.DrawableUtils;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.view.widget.ZoomImageView;
import com.draralia.log.FileUtil;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Mode codes passed through INTENT_VIEW_MODE; each one picks which PhotoManager list supplies
     * the pages, how the title bar is built, and what the right button does.
     */
    private static final int VIEW_MODE_VIEW = 1;
    private static final int VIEW_MODE_SELECT = 2;
    private static final int VIEW_MODE_DELETE = 0;
    private static final int VIEW_MODE_FULL_SCREEN = 3;
    private static final String TAG = "ImagePreviewActivity";
    private static final String INTENT_VIEW_MODE = "intent_view_mode";
    private static final String INTENT_VIEW_POSITION = "intent_view_position";
    private static final String INTENT_SELECT_GONE_DONE = "intent_view_select_gonedone";
    private static final String KEY_IMAGE_PATH = "key_image_path";
    private static final String KEY_THUMBNAIL_IMAGE_PATH = "key_thumbnail_image_path";
    private static final String KEY_CURRENT_VIEW_IMAGES = "key_current_view_images";
    /**
     * One of the VIEW_MODE_ codes; it is fixed for the activity's life and is re-read from the
     * bundle after recreation.
     */
    private int viewMode;
    /**
     * Start page from the intent; in full-screen mode it is also kept equal to the selected page
     * so the lit dot and the long-press save both refer to it.
     */
    private int currentPosition;
    private TextView doneView;
    private TextView titleView;
    private ImageView rightImageView;
    private ViewPager viewPager;
    private ImagePreviewAdapter pagerAdapter;
    /**
     * Paths shown as pages, one per pager position; delete mode removes entries from it as images
     * are deleted.
     */
    private ArrayList<String> currentImages;
    /**
     * Selected paths, taken by reference from PhotoManager.selectedPaths, so toggling here changes
     * the shared selection.
     */
    private ArrayList<String> imagePaths;
    private ArrayList<String> thumbnailImagePaths;
    private View selectStatesContainer;
    /**
     * When true, the done button and the right button are hidden, leaving a read-only preview.
     */
    private boolean selectGoneDone = false;
    /**
     * One dot per image in full-screen mode; it stays null when there is at most one image, and
     * onPageSelected checks for that.
     */
    private ArrayList<android.view.View> indicatorViews;
    /**
     * Created lazily and shared by every full-screen page so all pages react to taps the same way.
     */
    private ZoomImageView.OnImageClickListener imageClickListener;

    /**
     * Starts the preview for a result with the given page and mode, using the scale-up animation
     * from the clicked view.
     */
    public static void startActivityWithOptions(Activity context, int requestCode, int index, int viewMode, ActivityOptionsCompat options) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(INTENT_VIEW_POSITION, index);
        intent.putExtra(INTENT_VIEW_MODE, viewMode);
        ActivityCompat.startActivityForResult(context, intent, requestCode, options.toBundle());
    }

    /**
     * Opens delete mode, where the right button asks to remove the current photo from
     * PhotoManager.
     */
    public static void startFromView(View clicked, Activity fromActivity, int requestCode, int index) {
        startActivityWithOptions(fromActivity, requestCode, index, VIEW_MODE_DELETE, getTransitionOptions(clicked));
    }

    /**
     * Same as startFromView but sets INTENT_SELECT_GONE_DONE, which in delete mode hides the
     * delete button.
     */
    public static void startSelectDone(View clicked, Activity fromActivity, int requestCode, int index) {
        Intent intent = new Intent(fromActivity, ImagePreviewActivity.class);
        intent.putExtra(INTENT_VIEW_POSITION, index);
        intent.putExtra(INTENT_SELECT_GONE_DONE, true);
        intent.putExtra(INTENT_VIEW_MODE, VIEW_MODE_DELETE);
        ActivityCompat.startActivityForResult(fromActivity, intent, requestCode, getTransitionOptions(clicked).toBundle());
    }

    /**
     * Opens view mode, whose pages come from PhotoManager.tempPaths and whose right button toggles
     * selection.
     */
    public static void startFromViewMode(View clicked, Activity fromActivity, int requestCode, int index) {
        startActivityWithOptions(fromActivity, requestCode, index, VIEW_MODE_VIEW, getTransitionOptions(clicked));
    }

    /**
     * Replaces PhotoManager.tempPaths with the given list before launching, because view mode
     * reads its pages from there; the done and select buttons are hidden.
     */
    public static void startWithSelectedImages(View clicked, Activity fromActivity, int requestCode, int index, List<String> tempImagePaths) {
        PhotoManager.tempPaths.clear();
        PhotoManager.tempPaths.addAll(tempImagePaths);
        Intent intent = new Intent(fromActivity, ImagePreviewActivity.class);
        intent.putExtra(INTENT_VIEW_POSITION, index);
        intent.putExtra(INTENT_VIEW_MODE, VIEW_MODE_VIEW);
        intent.putExtra(INTENT_SELECT_GONE_DONE, true);
        ActivityCompat.startActivityForResult(fromActivity, intent, requestCode, getTransitionOptions(clicked).toBundle());
    }

    /**
     * The animation starts at the clicked view's own top-left corner, offset (0, 0), and grows
     * from the view's width and height to the full window.
     */
    private static ActivityOptionsCompat getTransitionOptions(View clicked) {
        ActivityOptionsCompat transition;
        int[] loc = new int[]{0, 0};
        transition = ActivityOptionsCompat.makeScaleUpAnimation(clicked, loc[0], loc[1], clicked.getWidth(), clicked.getHeight());
        return transition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read first so a saved bundle, if present, overwrites them and the
        // restored state wins.
        readIntentExtras(getIntent());
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        // The fullscreen flag is set before setContentView so the layout is first measured without
        // a status bar.
        if (viewMode == VIEW_MODE_FULL_SCREEN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_image_preview);
        // initViews must run before the adapter is attached because it looks up viewPager.
        initViews();
        pagerAdapter = new ImagePreviewAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // 30dp gap between neighbouring pages while swiping.
        viewPager.setPageMargin(DensityUtils.dip2px(ImagePreviewActivity.this, 30.0f));
    }

    /**
     * Brings back every field onSaveInstanceState wrote, including the three lists, replacing what
     * readIntentExtras took from PhotoManager.
     */
    private void restoreState(Bundle savedInstanceState) {
        viewMode = savedInstanceState.getInt(INTENT_VIEW_MODE);
        selectGoneDone = savedInstanceState.getBoolean(INTENT_SELECT_GONE_DONE);
        currentPosition = savedInstanceState.getInt(INTENT_VIEW_POSITION);
        imagePaths = savedInstanceState.getStringArrayList(KEY_IMAGE_PATH);
        currentImages = savedInstanceState.getStringArrayList(KEY_CURRENT_VIEW_IMAGES);
        thumbnailImagePaths = savedInstanceState.getStringArrayList(KEY_THUMBNAIL_IMAGE_PATH);
    }

    /**
     * Wires the shared title bar for the current mode. View mode shows a close icon, a "1/N"
     * counter, a done button and a select toggle. Delete mode shows close and delete icons.
     * Full-screen hides the title bar and shows page dots. Any other mode (select) shows the
     * counter, done button and toggle.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(ImagePreviewActivity.this);
        ImageView leftImageView = (ImageView) findViewById(R.id.imageview_left);
        leftImageView.setOnClickListener(this);
        rightImageView = (ImageView) findViewById(R.id.imageview_right);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        View titlebarView = findViewById(R.id.title_bar_layout);
        titlebarView.setBackgroundResource(R.color.black);
        if (viewMode == VIEW_MODE_VIEW) {
            findViewById(R.id.linearlayout_right).setPadding(0, 0, DensityUtils.dip2px(this, 10.0f), 0);
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(R.drawable.preview_close);
            selectStatesContainer = findViewById(R.id.pic_select_states_container);
            titleView = (TextView) findViewById(R.id.textview_title);
            titleView.setTextColor(getResources().getColor(R.color.C_FFAB40));
            titleView.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.C_ADBDC2));
            // The counter starts at page one of the shown list, e.g. 5 images gives "1/5";
            // onPageSelected rewrites it as the user swipes.
            String tipTxt = "1/" + currentImages.size();
            titleView.setText(tipTxt);
            doneView = (TextView) findViewById(R.id.image_preview_done);
            if (selectGoneDone) {
                doneView.setVisibility(View.GONE);
                rightImageView.setVisibility(View.GONE);
            } else {
                doneView.setVisibility(View.VISIBLE);
                doneView.setOnClickListener(this);
            }
            // The strip for selected pictures is shown only while at least one path is selected;
            // onClick animates it in or out later.
            selectStatesContainer.setVisibility(imagePaths.size() > 0 ? View.VISIBLE : View.GONE);
            // The toggle icon starts out showing whether the first image is already selected.
            if (currentImages != null && currentImages.size() >= 1)
                if (imagePaths != null && imagePaths.contains(currentImages.get(0)))
                    updateSelectState(true);
                else
                    updateSelectState(false);
        } else if (viewMode == VIEW_MODE_DELETE) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(R.drawable.preview_close);
            rightImageView.setImageResource(R.drawable.photo_delete);
            if (selectGoneDone)
                rightImageView.setVisibility(android.view.View.GONE);
        } else if (viewMode == VIEW_MODE_FULL_SCREEN) {
            titlebarView.setVisibility(android.view.View.GONE);
            LinearLayout mIndicatorsContainer = (LinearLayout) findViewById(R.id.indicator_container);
            mIndicatorsContainer.setVisibility(android.view.View.VISIBLE);
            // Dots are added only when there are two or more images; with 3 images three 6dp dots
            // are added and the one at currentPosition is lit.
            if (currentImages != null && currentImages.size() > 1) {
                indicatorViews = new ArrayList<>();
                addIndicators(mIndicatorsContainer);
                indicatorViews.get(currentPosition).setBackgroundResource(R.drawable.photo_preview_indicator_on);
            }
        } else {
            selectStatesContainer = findViewById(R.id.pic_select_states_container);
            selectStatesContainer.setVisibility(android.view.View.VISIBLE);
            selectStatesContainer.setClickable(true);
            titleView = (TextView) findViewById(R.id.textview_title);
            titleView.setTextColor(getResources().getColor(R.color.C_FFAB40));
            titleView.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.C_ADBDC2));
            // In select mode the counter is based on the selected list, which is also the list of
            // pages.
            String tipTxt = "1/" + imagePaths.size();
            titleView.setText(tipTxt);
            doneView = (TextView) findViewById(R.id.image_preview_done);
            doneView.setOnClickListener(this);
            if (imagePaths != null && imagePaths.contains(currentImages.get(0)))
                updateSelectState(true);
        }
    }

    /**
     * Builds the tap listener once and caches it in imageClickListener. A tap closes the preview.
     * A long press opens a one-item list whose first entry saves the current image.
     */
    public ZoomImageView.OnImageClickListener getImageClickListener() {
        if (imageClickListener == null) {
            imageClickListener = new ZoomImageView.OnImageClickListener() {
                @Override
                public void onImageClick() {
                    ImagePreviewActivity.this.finish();
                }

                @Override
                public void onImageLongPress() {
                    AlertDialog saveImageDialog = new AlertDialog.Builder(ImagePreviewActivity.this)
                            .setItems(R.array.save_photo_to_local, createSaveClickListener())
                            .create();
                    if (!(saveImageDialog instanceof AlertDialog)) {
                        saveImageDialog.show();
                    } else {
                        VdsAgent.showDialog((AlertDialog) saveImageDialog);
                    }
                }

                private DialogInterface.OnClickListener createSaveClickListener() {
                    return new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Reports the click to the analytics agent before acting on it.
                            VdsAgent.onClick(this, dialog, which);
                            switch (which) {
                                case 0:
                                    // The finally block dismisses the dialog on every early return
                                    // and after the save has been started; the return after it
                                    // then skips the second dismiss below.
                                    try {
                                        if (!StorageUtils.isExternalStorageMounted()) {
                                            showToast(R.string.no_sdcard);
                                            return;
                                        }
                                        if (!StorageUtils.hasEnoughSpace(50)) {
                                            showToast(R.string.external_storage_not_enough);
                                            return;
                                        }
                                        final String saveDirPath = StorageUtils.getExternalStoragePath() + AppConstants.photoDir;
                                        // 保存图片的路径
                                        final File saveFileDir = new File(saveDirPath);
                                        if (!saveFileDir.exists()) {
                                            // 创建图片保存的路径
                                            if (!saveFileDir.mkdirs()) {
                                                showToast(R.string.photo_save_failure);
                                                return;
                                            }
                                        }
                                        EKuaiBaoApplication application = (EKuaiBaoApplication) getApplicationContext();
                                        application.getImageLoader();
                                        // The source is the image loader's disk cache entry for
                                        // the current page's URI, so only an image that has
                                        // already been loaded and cached can be saved.
                                        final File cacheFile = ImageLoader.getInstance().getDiskCache().get(currentImages.get(currentPosition));
                                        if (cacheFile == null || !cacheFile.exists()) {
                                            showToast(R.string.photo_save_failure);
                                            return;
                                        }
                                        final String suffix = getImageSuffix(cacheFile);
                                        // The file name is the current time in milliseconds plus
                                        // the suffix, e.g. 1700000000000.jpg, so repeated saves do
                                        // not collide.
                                        final File saveFilePath = new File(saveFileDir, String.valueOf(System.currentTimeMillis()) + suffix);
                                        // The copy runs on a background thread; the toast is shown
                                        // on the main thread when it finishes, giving the save
                                        // directory.
                                        new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                return saveImage(params);
                                            }

                                            @Override
                                            protected void onPostExecute(Void result) {
                                                showSaveResult(result);
                                            }

                                            protected Void saveImage(Void... params) {
                                                try {
                                                    // A failed copy is only logged.
                                                    FileUtil.copyFile(cacheFile, saveFilePath);
                                                } catch (IOException e) {
                                                    Logger.error(TAG, "Exception", e);
                                                }
                                                return null;
                                            }

                                            protected void showSaveResult(Void result) {
                                                ToastManager.peekInstance().showToast(R.string.photo_save_success, Toast.LENGTH_LONG, saveDirPath + File.separator + " ");
                                            }
                                        }.execute();
                                    } finally {
                                        dialog.dismiss();
                                    }
                                    return;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }

                        // Takes the text after the last dot of the cache file's path, e.g.
                        // "/cache/abc.png" gives ".png". Anything other than ".png" or ".jpg",
                        // such as ".webp", becomes ".jpg", and a path with no dot gives an empty
                        // suffix.
                        private String getImageSuffix(File cacheFile) {
                            String imagePath = cacheFile.getAbsolutePath();
                            int dotIndex = imagePath.lastIndexOf(".");
                            String img = "";
                            if (dotIndex != -1) {
                                img = imagePath.substring(dotIndex);
                                if (!".png".equals(img) && !".jpg".equals(img)) {
                                    img = ".jpg";
                                }
                            }
                            return img;
                        }

                        private void showToast(int resId) {
                            ToastManager.peekInstance().showToast(resId, Toast.LENGTH_LONG);
                        }
                    };
                }
            };
        }
        return imageClickListener;
    }

    /**
     * Adds one 6dp square dot per image with 5dp margins on both sides, all starting in the off
     * state, and keeps them in indicatorViews in page order.
     */
    private void addIndicators(LinearLayout mIndicatorsContainer) {
        for (int i = 0; i < currentImages.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 6.0f), DensityUtils.dip2px(this, 6.0f));
            params.setMargins(DensityUtils.dip2px(this, 5.0f), 0, DensityUtils.dip2px(this, 5.0f), 0);
            View view = new View(this);
            view.setBackgroundResource(R.drawable.photo_preview_indicator_off);
            view.setLayoutParams(params);
            indicatorViews.add(view);
            mIndicatorsContainer.addView(view);
        }
    }

    /**
     * Only swaps the right button's icon; the selection list itself is changed by the caller.
     */
    private void updateSelectState(boolean isSelected) {
        if (isSelected) {
            rightImageView.setImageResource(R.drawable.preview_picture_selected);
        } else {
            rightImageView.setImageResource(R.drawable.preview_picture_unselect);
        }
    }

    /**
     * Picks the page list by mode. Select mode copies the selected paths. Delete mode copies
     * PhotoManager's photo paths. View and full-screen copy tempPaths and also take the compressed
     * paths as thumbnails. The mode defaults to view and the position to 0.
     */
    private void readIntentExtras(Intent intent) {
        currentPosition = intent.getIntExtra(INTENT_VIEW_POSITION, 0);
        viewMode = intent.getIntExtra(INTENT_VIEW_MODE, VIEW_MODE_VIEW);
        selectGoneDone = intent.getBooleanExtra(INTENT_SELECT_GONE_DONE, false);
        imagePaths = PhotoManager.selectedPaths;
        if (viewMode == VIEW_MODE_SELECT) {
            currentImages = new ArrayList<>(imagePaths);
        } else if (viewMode == VIEW_MODE_DELETE) {
            currentImages = new ArrayList<>(PhotoManager.getPhotoPaths(PhotoManager.photoList));
        } else {
            currentImages = new ArrayList<>(PhotoManager.tempPaths);
            thumbnailImagePaths = PhotoManager.compressedPaths;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_left:
                finish();
                break;
            case R.id.image_preview_done:
                // Done returns result code 101 only if at least one image is selected; otherwise
                // it shows a prompt and stays open.
                if (imagePaths.size() == 0) {
                    ToastManager.peekInstance().showToast(getString(R.string.please_choose_picture), Toast.LENGTH_SHORT);
                } else {
                    setResult(101);
                    finish();
                }
                break;
            case R.id.imageview_right:
                // Outside delete mode the right button toggles the current page's path in the
                // shared selection.
                if (viewMode == VIEW_MODE_DELETE) {
                    showRemoveDialog();
                } else if (viewPager != null) {
                    if (currentImages.size() == 0)
                        return;
                    String imagePath = currentImages.get(viewPager.getCurrentItem());
                    if (imagePaths.contains(imagePath)) {
                        imagePaths.remove(imagePath);
                        updateSelectState(false);
                    } else {
                        // Adding is capped by PhotoManager.getMaxCount(), e.g. with a limit of 9
                        // and 9 already selected it shows a toast and breaks out before the strip
                        // animation.
                        int maxCount = PhotoManager.getMaxCount();
                        if (imagePaths.size() >= maxCount) {
                            ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf(maxCount)), Toast.LENGTH_SHORT);
                            break;
                        } else {
                            imagePaths.add(imagePath);
                            updateSelectState(true);
                        }
                    }
                    // Shows or hides the selected-pictures strip according to whether anything is
                    // selected after the toggle.
                    PhotoManager.animateView(this, selectStatesContainer, imagePaths.size() > 0);
                }
                break;
        }
    }

    /**
     * Asks for confirmation, then removes the current page's path from both currentImages and
     * PhotoManager. It refreshes the pager and closes the activity once the last image is gone.
     */
    private void showRemoveDialog() {
        new MessageDialog.Builder(this).setMessage(R.string.remove_picture)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (viewPager != null) {
                            if (currentImages == null || currentImages.size() == 0) {
                                dialog.dismiss();
                                return;
                            }
                            String imagePath = currentImages.get(viewPager.getCurrentItem());
                            currentImages.remove(imagePath);
                            PhotoManager.removeImage(imagePath);
                            // Because getItemPosition returns POSITION_NONE, this rebuilds every
                            // page so the pager shows the shortened list.
                            pagerAdapter.notifyDataSetChanged();
                            if (currentImages.size() == 0) {
                                dialog.dismiss();
                                finish();
                                return;
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * In view and select modes it updates the toggle icon and the counter, e.g. position 2 of 5
     * gives "3/5". In full-screen mode it moves the lit dot from the previously selected page to
     * the new one and records that page in currentPosition.
     */
    @Override
    public void onPageSelected(int position) {
        if (viewMode == VIEW_MODE_VIEW || viewMode == VIEW_MODE_SELECT) {
            if (imagePaths == null || currentImages == null) {
                updateSelectState(false);
                return;
            }
            if (currentImages != null && imagePaths.contains(currentImages.get(position))) {
                updateSelectState(true);
            } else {
                updateSelectState(false);
            }
            titleView.setText(String.valueOf(position + 1) + "/" + currentImages.size());
        } else if (viewMode == VIEW_MODE_FULL_SCREEN) {
            if (indicatorViews == null)
                return;
            indicatorViews.get(currentPosition).setBackgroundResource(R.drawable.photo_preview_indicator_off);
            indicatorViews.get(position).setBackgroundResource(R.drawable.photo_preview_indicator_on);
            currentPosition = position;
        }

    }

    /**
     * Detaches the adapter, drops every page bitmap, releases the lists and clears PhotoManager's
     * compressed paths so they are not carried into the next preview.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearImageViews();
            pagerAdapter = null;
        }
        imagePaths = null;
        currentImages = null;
        thumbnailImagePaths = null;
        PhotoManager.clearCompressedPaths();
    }

    /**
     * The first three values reuse the intent keys, which restoreState reads back with the same
     * names.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(INTENT_VIEW_MODE, viewMode);
            outState.putBoolean(INTENT_SELECT_GONE_DONE, selectGoneDone);
            outState.putInt(INTENT_VIEW_POSITION, currentPosition);
            outState.putStringArrayList(KEY_IMAGE_PATH, imagePaths);
            outState.putStringArrayList(KEY_CURRENT_VIEW_IMAGES, currentImages);
            outState.putStringArrayList(KEY_THUMBNAIL_IMAGE_PATH, thumbnailImagePaths);
        }
    }

    /**
     * Creates a ZoomImageView for each page on demand and tracks live pages by position in
     * imageViews, so destroyItem and clearImageViews can release their bitmaps.
     */
    public class ImagePreviewAdapter extends PagerAdapter {
        private SparseArray<ZoomImageView> imageViews = new SparseArray<>();

        @Override
        public int getCount() {
            // No pages while currentImages is null, as it is after onDestroy.
            return currentImages == null ? 0 : currentImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only pages recorded in imageViews are released; their bitmap is cleared before
            // removal so the image memory can be freed.
            ZoomImageView imageView = imageViews.get(position);
            if (imageView != null) {
                imageView.setImageBitmap(null);
                ((ViewPager) container).removeView(imageView);
                imageViews.remove(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView imageView = new ZoomImageView(ImagePreviewActivity.this);
            imageViews.put(position, imageView);
            String imagePath = currentImages.get(position);
            // Only full-screen pages react to tap and long press.
            if (viewMode == VIEW_MODE_FULL_SCREEN) {
                imageView.setOnImageClickLisnter(getImageClickListener());
            }
            ((ViewPager) container).addView(imageView);
            DisplayImageOptions option = DrawableUtils.getDisplayOptions(R.drawable.default_image_for_publish);
            // A full-screen page that has a matching thumbnail entry is loaded from its path
            // as-is, which is also the key the long-press save looks up in the disk cache.
            if (viewMode == VIEW_MODE_FULL_SCREEN && thumbnailImagePaths != null && position < thumbnailImagePaths.size()) {
                EKuaiBaoApplication application = (EKuaiBaoApplication) getApplicationContext();
                application.getImageLoader();
                ImageLoader.getInstance().displayImage(imagePath, imageView, option);
            } else {
                try {
                    if (!StringUtils2.isAssetOrContent(imagePath) && !imagePath.startsWith("http")) {
                        EKuaiBaoApplication application = (EKuaiBaoApplication) getApplicationContext();
                        ImageLoader imageLoader = application.getImageLoader();
                        imageLoader.displayImage("file://" + imagePath, imageView, option);
                    } else {
                        EKuaiBaoApplication application = (EKuaiBaoApplication) getApplicationContext();
                        ImageLoader imageLoader = application.getImageLoader();
                        imageLoader.displayImage(imagePath, imageView, option);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
            return imageView;
        }

        /**
         * Marks every page as changed so notifyDataSetChanged recreates all pages after a
         * deletion.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Clears the bitmap of every live page and empties the map; onDestroy calls it after
         * detaching the adapter.
         */
        public void clearImageViews() {
            if (imageViews != null) {
                int size = imageViews.size();
                for (int i = 0; i < size; i++) {
                    ZoomImageView imageView = imageViews.valueAt(i);
                    if (imageView != null) {
                        imageView.setImageBitmap(null);
                    }
                }
                imageViews.clear();
            }
        }
    }
}
