/*
 * Shows the device's images in a grid for multi-selection and closes with result code 101 once the
 * user confirms a non-empty selection. findView sets up the grid, starts a background MediaStore
 * query and builds the selection callback. The query fills photoModel and posts a message; the
 * handler then runs on the UI thread, dismisses the progress dialog and builds the adapter sized
 * to the measured grid. Selected paths are read from the static PhotoManager.selectedPaths and are
 * not put into the result intent. The static maxChoose is set by startForResult or
 * startFromFragment before launch.
 */
package com.belrerix.ekuaibao.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.camera.PhotoManager;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.model.StringList;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.view.adapter.PhotoAlbumAdapter;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.draralia.core.http.request.HttpStackWrapper;
import com.draralia.toast.ToastManager;

import java.util.ArrayList;

/**
 * 手机相册
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {
    public static final String[] imageMimeTypes = new String[]{"image/jpeg", "image/png"};
    /**
     * Shared by all instances: the start methods write it before launching, and setupAdapter reads
     * it, where 0 falls back to PhotoManager.getMaxCount().
     */
    private static int maxChoose = 0;
    /**
     * Built once when the class loads, so the SDK check in getSizeFilter is evaluated only once
     * per process.
     */
    public static final String selectionClause = "(mime_type =?  or mime_type =?  or mime_type =? )  and _size>=10240"
            + getSizeFilter();

    /**
     * 图片筛选大小
     */
    public static final String getSizeFilter() {
        String sql = "";
        // On SDK 16 and up the filter also requires width and height of at least 300; below that
        // it adds an empty string, leaving only the mime and size conditions.
        if (Build.VERSION.SDK_INT >= 16) {
            sql = " and width>=300 and height>=300";
        }
        return sql;
    }

    private GridView gridView;
    private PhotoAlbumAdapter.PhotoAlbumCallback selectListener;
    private TextView choseButton;
    private PhotoAlbumAdapter adapter;
    private StringList photoModel;
    private ProgressDialog progressDialog;
    private boolean destroyed;
    /**
     * Created while the activity is constructed, so messages are handled on the main thread. Any
     * message triggers adapter setup whatever its what value, unless onDestroy has already set
     * destroyed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            progressDialog.dismiss();
            setupAdapter();
        }
    };
    private int spacing;
    private int columnCount;

    private void setupAdapter() {
        adapter = new PhotoAlbumAdapter(getApplicationContext(), photoModel.getItems(), R.layout.grid_item);
        // A zero maxChoose means no limit was passed, so the PhotoManager default applies.
        adapter.setupSelection(maxChoose == 0 ? PhotoManager.getMaxCount() : maxChoose, selectListener);
        // 根据列数和间距计算每个item的尺寸
        int fixedWidth = columnCount;
        int horizontalSpacing = spacing;
        // Cell width is the inner grid width minus the gaps between columns, split evenly. With a
        // measured width of 1080, no padding, 4 columns and spacing 8: 1080 - 3*8 = 1056, 1056 / 4
        // = 264. This relies on the grid having been measured, which holds because the method runs
        // only from the handler after the background load.
        int totalWidth = gridView.getMeasuredWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight() - ((fixedWidth - 1) * horizontalSpacing);
        int childWidth = totalWidth / fixedWidth;
        adapter.setMaxImageSize(childWidth);
        gridView.setAdapter(adapter);
    }

    private PhotoAlbumAdapter.PhotoAlbumCallback createSelectListener() {
        PhotoAlbumAdapter.PhotoAlbumCallback selectListener = new PhotoAlbumAdapter.PhotoAlbumCallback() {
            @Override
            public void onCountChanged(int count) {
                // A count of zero or less resets the title to the plain album name; otherwise the
                // count is appended to it.
                if (count <= 0) {
                    titleBar.setTitle(R.string.photo_album);
                } else {
                    String count_string = getString(R.string.photo_album) + "（已选择" + count + "张图片）";
                    titleBar.setTitle(count_string);
                }
                PhotoManager.setTextViewSelected(PhotoAlbumActivity.this, choseButton, count > 0);
            }

            @Override
            public void onLimitReached(int count) {
                // Reported when the adapter refuses a selection past its limit; count is inserted
                // into the max_choose_photo string.
                ToastManager.peekInstance().showToast(getString(R.string.max_choose_photo, String.valueOf(count)), 0);
            }

            @Override
            public void onItemClick(View view, int position) {
                // Request code 100 is the one onActivityResult checks for when the preview
                // finishes.
                ImagePreviewActivity.startFromViewMode(view, PhotoAlbumActivity.this, 100, position);
            }
        };
        return selectListener;
    }

    private void loadPhotos() {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.loading_photo_album));
        new BackgroundExecutor().post(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> paths = new ArrayList<String>();
                Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // No projection and no selection are given, so every external image row is
                // returned, newest DATE_MODIFIED first.
                Cursor mCursor = getContentResolver().query(externalContentUri, null, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // A null or empty cursor ends the load on the UI thread with the empty view, and
                // the handler message is never sent.
                if (null == mCursor || mCursor.getCount() < 1) {
                    if (null != mCursor) {
                        mCursor.close();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            showEmptyView();
                        }
                    });
                } else {
                    // Assigned on the background thread before the message is sent, so
                    // setupAdapter reads a filled list.
                    photoModel = new StringList();
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Paths that PhotoManager already holds are left out of the grid.
                        if (!PhotoManager.containsImage(path)) {
                            paths.add(path);
                        }
                    }
                    mCursor.close();
                    photoModel.setItems(paths);
                    // The handler ignores the message value, so only the act of sending matters
                    // here.
                    handler.sendEmptyMessage(272);
                }
            }
        });
    }

    private void showEmptyView() {
        ViewGroup view = (ViewGroup) findViewById(R.id.has_no_photo);
        TextView textView = (TextView) view.findViewById(R.id.has_no_mimi_desc);
        textView.setText(R.string.photo_album_has_nothing);
        view.setVisibility(View.VISIBLE);
        // Clearing the listener means the confirm button does nothing on an empty album.
        findViewById(R.id.chose).setOnClickListener(null);
    }

    private void initViews() {
        // 获取每个图片的屏幕占比和间距 等信息
        Resources resources = getResources();
        // 列数
        columnCount = resources.getInteger(R.integer.picture_num_count);
        // 两项间间隔
        this.spacing = (int) resources.getDimension(R.dimen.image_thumbnail_spacing);
        gridView = (GridView) findViewById(R.id.id_gridView);
        gridView.setNumColumns(columnCount);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        // 底部选择控件
        choseButton = (TextView) findViewById(R.id.chose);
        choseButton.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (null != adapter) {
            // Redraws the grid each time the activity becomes visible again, for example after
            // returning from the preview.
            adapter.notifyDataSetChanged();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Removing pending messages, together with the destroyed flag, stops the handler from
        // touching the dialog or a released adapter.
        handler.removeCallbacksAndMessages(null);
        if (null != adapter) {
            adapter.release();
            adapter = null;
        }
    }

    public static void startForResult(Activity ctx, int requestCode, int... maxCount) {
        // Only the first vararg is used; with no argument the PhotoManager default is stored.
        if (maxCount.length > 0) {
            maxChoose = maxCount[0];
        } else {
            maxChoose = PhotoManager.getMaxCount();
        }
        ctx.startActivityForResult(new Intent(ctx, PhotoAlbumActivity.class), requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode) {
        maxChoose = PhotoManager.getMaxCount();
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PhotoAlbumActivity.class), requestCode);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.chose) {
            // A null or empty shared selection shows a toast instead of finishing.
            if (null == PhotoManager.selectedPaths || PhotoManager.selectedPaths.size() < 1) {
                ToastManager.peekInstance().showToast(R.string.please_choose_picture, 0);
            } else {
                setResult(101);
                finish();
            }
        } else if (id == R.id.imageview_left) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the preview started with code 100 ends with 101, the album also finishes with 101
        // so the result reaches the original caller.
        if (requestCode == 100 && resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    @Override
    public void findView(View view) {
        // loadPhotos runs before selectListener is assigned. The listener is only used in
        // setupAdapter, which runs from a main-thread message that cannot be handled until
        // findView returns.
        initViews();
        loadPhotos();
        selectListener = createSelectListener();
        initTitleBar();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        titleBar.setTitle(R.string.photo_album);
        titleBar.setImageviewLeftResource(R.drawable.photo_album_back);
        titleBar.setImageviewLeftOnClick(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_album;
    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {

    }

    @Override
    public void onOtherBroadcast(Context ctx, Intent intent) {

    }

    @Override
    public BaseManager<?> createManager(HttpStackWrapper request) {
        // No request manager is used, because this screen only reads local media.
        return null;
    }

    @Override
    public void configFilter(IntentFilter intentFilter) {

    }
}
