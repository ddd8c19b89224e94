/*
 * Holds process-wide photo selection state in static lists and compresses picked images into the
 * app's image folder. compressPaths creates one PhotoCompressTask per path on a thread pool sized
 * to the CPU count. Each task calls compressImage, which names the output, writes a full file and
 * a small file, and records them in photoList and compressedPaths under the photoList lock.
 * Results come back through a Handler, which counts them and calls BatchCallback once every path
 * has reported. The other helpers clear the lists, count remaining picks against a limit of 30,
 * and style or animate selection views.
 */
package com.belrerix.ekuaibao.camera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.util.BitmapUtils;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 描述：照片管理器
 */
public class PhotoManager {

    /**
     * Static shared state: compressAndCache writes these lists from worker threads, holding photoList as the lock.
     */
    public static ArrayList<Img> photoList = new ArrayList<>(); // 照片列表
    /**
     * getRemainingCount counts against this list.
     */
    public static ArrayList<Img> selectedImages = new ArrayList<>(); // 选中照片

    public static ArrayList<String> selectedPaths = new ArrayList<>(); // 选中图片的路径
    public static ArrayList<String> tempPaths = new ArrayList<>(); // 临时图片路径
    public static ArrayList<String> compressedPaths = new ArrayList<>(); // 压缩出来的小图（small）路径

    /**
     * Kept across calls so compressAndCache can reject a name identical to the one it produced
     * just before.
     */
    private static String lastImageName; // 上一次生成的图片名

    // 最大选中几张照片
    public static int getMaxCount() {
        return 30;
    }

    // 剩余可选图片数量
    public static int getRemainingCount() {
        // For example, 30 minus 12 selected gives 18; the result is not clamped at zero.
        return getMaxCount() - selectedImages.size();
    }

    /**
     * 清除选中照片缓存
     */
    public static void clearAll() {
        // selectedImages and compressedPaths are not cleared here; compressedPaths has its own
        // clearCompressedPaths.
        if (tempPaths != null) tempPaths.clear();
        if (photoList != null) photoList.clear();
        if (selectedPaths != null) selectedPaths.clear();
    }

    /**
     * 清除temp缓存
     */
    public static void clearTempPaths() {
        if (tempPaths != null) tempPaths.clear();
    }

    /**
     * 清除选中缓存
     */
    public static void clearSelectedPaths() {
        if (selectedPaths != null) selectedPaths.clear();
    }

    /**
     * 清除压缩缓存
     */
    public static void clearCompressedPaths() {
        if (compressedPaths != null) compressedPaths.clear();
    }

    /**
     * 选择类的TextView点击效果
     * 选中时设置白色并以 act 作为点击监听，否则设置灰色并移除监听
     * @param act 为null时不处理
     * @param view 为null时不处理
     * @param select
     */
    public static void setTextViewSelected(Activity act, TextView view, boolean select) {

        if (act == null || view == null) return;

        if (select) {
            view.setTextColor(act.getResources().getColor(R.color.white));
        } else {
            view.setTextColor(act.getResources().getColor(R.color.C_ADBDC2));
        }

        // A listener is attached only when act implements View.OnClickListener and select is true;
        // in every other case null is set, which also removes any earlier listener.
        View.OnClickListener c = null;
        if (act instanceof View.OnClickListener) c = (View.OnClickListener)act;

        if (!select)
            c = null;

        view.setOnClickListener(c);
    }

    /**
     * 设置View动画效果
     * @param act
     * @param view
     * @param in
     */
    public static void animateView(Activity act, final View view, final boolean in) {

        if (act == null || view == null) return;

        view.clearAnimation();
        Animation a = AnimationUtils.loadAnimation(act, in ?
                R.anim.slide_in_from_bottom
                : R.anim.slide_out_to_bottom);
        // Visibility follows the animation: the view is shown when the slide-in starts and made
        // INVISIBLE (still laid out) when the slide-out ends.
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
                if (in)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {}

            @Override
            public void onAnimationEnd(Animation anim) {
                if (!in)
                    view.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(a);
    }

    /**
     * 批量压缩路径列表，全部处理完后回调压缩后的路径和失败数量
     * @param context
     * @param paths
     * @param callback
     */
    public static void compressPaths(Context context, String[] paths, final BatchCallback callback) {

        // 以cpu核数作为同时允许的线程数
        ScheduledExecutorService service = Executors
                .newScheduledThreadPool(Runtime.getRuntime().availableProcessors());

        // fail and cpaths accumulate across messages. A Handler built without an explicit Looper
        // binds to the calling thread's Looper, so this method must be called from a thread that
        // has one, such as the main thread.
        Handler handler = new Handler() {
            int fail = 0;
            ArrayList<String> cpaths = new ArrayList<>();
            @Override
            public void handleMessage(Message msg) {

                if (msg.what != 0) return;

                // A failed task sends a null path, which Bundle.getString replaces with the ""
                // default, so it is counted in fail.
                String cPath = msg.getData().getString("path", "");
                if (StringUtils2.isEmpty(cPath))
                    fail++;
                else
                    cpaths.add(cPath);

                if (callback != null) {
                    // Completion is counted, not ordered. With 3 paths and one failure, the
                    // callback fires on the third message with 2 paths and fail = 1, and the paths
                    // are in completion order. With an empty paths array no message arrives, so
                    // onCompleted never fires.
                    if (cpaths.size() + fail == paths.length)
                        callback.onCompleted(cpaths, fail);
                }
            }
        };

        // The executor is shut down once all tasks are scheduled; queued tasks still run.
        for(String path : paths) {
            // A delay of 0 lets each task start as soon as a pool thread is free.
            service.schedule(new PhotoCompressTask(context, path, new PhotoCompressTask.ResultCallback() {
                @Override
                public void onResult(String filepath) {
                    Message msg = new Message();
                    msg.what = 0;
                    Bundle b = new Bundle();
                    b.putString("path", filepath);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            }), 0, TimeUnit.MILLISECONDS);
        }
        service.shutdown();
    }

    /**
     * 单张图片压缩
     * @param context
     * @param src 图片url
     * @return 压缩过的图片路径
     */
    public static String compressImage(Context context, String src) {

        // A null result means nothing was compressed: the source is empty, an http URL, or a file
        // whose name contains the generateImageName label.
        if (StringUtils2.isEmpty(src)) return null;
        if (PhotoUtils.isHttpUrl(src)) return null;
        if (PhotoUtils.isAppImage(context, src)) return null;

        return compressAndCache(context, src);
    }

    /**
     * 压缩后保存到指定路径，同时把新路径插入照片列表头部，小图路径记录到压缩列表
     *
     * @param context
     * @param src
     * @return
     */
    private static String compressAndCache(Context context, String src) {

        String path = "";
        String spath = "";

        // Only naming and the update of lastImageName run inside this lock, so two threads cannot
        // both take the same name; the compression itself runs outside it.
        synchronized ("o") {
            // Names embed the user id and current millis; a name equal to the previous one is
            // generated again until the clock moves on.
            String name = PhotoUtils.generateImageName((EKuaiBaoApplication) context.getApplicationContext());
            while (lastImageName != null && lastImageName.equals(name))
                name = PhotoUtils.generateImageName((EKuaiBaoApplication) context.getApplicationContext());
            lastImageName = name;
            // The thumbnail sits beside the full file under the same name plus "_small", the same
            // suffix toSmallPath appends.
            String sname = name + "_small";
            path = PhotoUtils.getImagePath((EKuaiBaoApplication) context.getApplicationContext(), name);// 压缩后保存的目标路径
            spath = PhotoUtils.getImagePath((EKuaiBaoApplication) context.getApplicationContext(), sname);
        }

        // Recursing draws a fresh name, and it stops once the generated path is not already in
        // photoList.
        if (containsImage(path)) {

            // 存在，重新获取
            return compressAndCache(context, src);

        } else {

            // Writes the compressed image to path and the thumbnail to spath; only the returned
            // boolean decides what gets recorded.
            boolean success = BitmapUtils.compressWithThumbnail(src, path, spath);

            if (success) {

                // 成功了，删除手机缓存中的原始图片
                if (PhotoUtils.isInCache(context, src)) {
                    File file = new File(src);
                    if (file.exists()) file.delete();
                }

                // The old entry is removed and the new one inserted under one lock, so removeImage
                // and containsImage, which take the same lock, never see the list between the two
                // steps.
                synchronized (photoList) {
                    // 从照片列表中移除原图路径
                    removeImage(src);

                    // 保存path到列表
                    Img img = new Img();
                    img.setImgurl(path);
                    img.setType(Img.ISPHOTOTYPE);
                    // Index 0 keeps the newest compressed photo at the head of the list.
                    photoList.add(0, img);

                    // 保存一个小图path
                    compressedPaths.add(spath);
                }

            } else {
                // On failure null is returned and nothing is added to the lists; PhotoCompressTask
                // reports this as a failed compression.
                path = null;
            }

            return path;
        }
    }

    /**
     * 获取原图路径
     * @param imglist
     * @return
     */
    public static List<String> getPhotoPaths(List<Img> imglist) {
        // Keeps only ISPHOTOTYPE entries, in list order; other Img types are skipped, and null or
        // empty input gives an empty list.
        List<String> paths = new ArrayList<>();
        if (imglist == null || imglist.size() <= 0) return paths;
        Iterator<Img> iterator = imglist.iterator();
        while (iterator.hasNext()) {
            Img img = iterator.next();
            if (img.getType() == Img.ISPHOTOTYPE)
                paths.add(img.getImgurl());
        }
        return paths;
    }

    /**
     * 从照片列表中移除指定路径的图片
     * @param item
     */
    public static void removeImage(String item) {
        synchronized (photoList) {
            // Matches are collected first and removed afterwards, because removing from photoList
            // inside the iterator loop would raise ConcurrentModificationException. Every matching
            // entry is removed, not only the first.
            ArrayList<Img> tdf = new ArrayList<>();
            Iterator<Img> iterator = photoList.iterator();
            while (iterator.hasNext()) {
                Img img = iterator.next();
                if (img.getType() == Img.ISPHOTOTYPE) {
                    if (img.getImgurl().equals(item)) {
                        tdf.add(img);
                    }
                }
            }
            photoList.removeAll(tdf);
        }
    }

    /**
     * 是否存在指定路径
     * @param item
     * @return
     */
    public static boolean containsImage(String item) {
        // Only ISPHOTOTYPE entries are compared, using equals on the stored url.
        synchronized (photoList) {
            Iterator<Img> iterator = photoList.iterator();
            while (iterator.hasNext()) {
                Img img = iterator.next();
                if (img.getType() == Img.ISPHOTOTYPE) {
                    if (img.getImgurl().equals(item)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Appends the same suffix compressAndCache gives the thumbnail, so a compressed path maps to
     * its small copy.
     */
    public static String toSmallPath(String path)
    {
        return path + "_small";
    }

    /**
     * When it fires, result.size() plus fail equals the number of input paths.
     */
    public interface BatchCallback {
        void onCompleted(ArrayList<String> result, int fail);
    }
}
