/*
 * Downloads an attachment from a URL into an "attachment" folder on external storage and then
 * opens the saved file with an app picked by its extension. downloadFile reports each stage
 * through the given Handler: a message's what field is a status code, and its data bundle carries
 * the total size, the bytes saved so far and the cache path. downloadFile and isCached both go
 * through resolveCacheFile, which rejects names that resolve outside the cache folder. The
 * extension-to-type map built in the constructor is read by openFile and by every intent builder.
 * downloadFile blocks on network and disk I/O, and BackgroundWorker in this package hands its
 * Handler to a task run on a separate thread.
 */
package com.belrerix.ekuaibao.util.attachment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.util.StringUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 附件的下载与打开
 */
public class AttachmentManager {

    /**
     * 文件缓存路径
     */
    private String cacheDir = "";

    /**
     * Map文件类型
     */
    private final LinkedHashMap<String, String> mimeTypes = new LinkedHashMap<>();

    /**
     * 上下文对象
     */
    private final Context context;

    /**
     * 构造
     *
     * @param context 上下文对象
     */
    public AttachmentManager(Context context) {
        // 赋值
        this.context = context;
        // 构造Map
        mimeTypes.put(".png", "image/*");
        // Keys keep the leading dot so they match the suffix openFile cuts from the last dot. The
        // lookup is exact and case-sensitive, so a name ending in ".PNG" finds no type and
        // openFile returns -3.
        mimeTypes.put(".gif", "image/*");
        mimeTypes.put(".jpg", "image/*");
        mimeTypes.put(".jpeg", "image/*");
        mimeTypes.put(".bmp", "image/*");
        mimeTypes.put(".mp3", "audio/*");
        mimeTypes.put(".wav", "audio/*");
        mimeTypes.put(".ogg", "audio/*");
        mimeTypes.put(".midi", "audio/*");
        mimeTypes.put(".mp4", "video/*");
        mimeTypes.put(".rmvb", "video/*");
        mimeTypes.put(".avi", "video/*");
        mimeTypes.put(".flv", "video/*");
        // Both old and new Office extensions map to the same legacy type string, so ".pptx" and
        // ".ppt" open with the same type.
        mimeTypes.put(".ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put(".pptx", "application/vnd.ms-powerpoint");
        mimeTypes.put(".xls", "application/vnd.ms-excel");
        mimeTypes.put(".xlsx", "application/vnd.ms-excel");
        mimeTypes.put(".doc", "application/msword");
        mimeTypes.put(".docx", "application/msword");
        mimeTypes.put(".txt", "text/plain");
        mimeTypes.put(".java", "text/plain");
        mimeTypes.put(".c", "text/plain");
        mimeTypes.put(".cpp", "text/plain");
        mimeTypes.put(".py", "text/plain");
        mimeTypes.put(".xml", "text/plain");
        mimeTypes.put(".json", "text/plain");
        mimeTypes.put(".log", "text/plain");
        mimeTypes.put(".pdf", "application/pdf");
        mimeTypes.put(".htm", "text/html");
        mimeTypes.put(".html", "text/html");
        mimeTypes.put(".php", "text/html");
        mimeTypes.put(".jsp", "text/html");
        mimeTypes.put(".jar", "application/java-archive");
        mimeTypes.put(".zip", "application/x-zip-compressed");
        mimeTypes.put(".rar", "application/x-rar-compressed");
        mimeTypes.put(".gz", "application/x-gzip");
        mimeTypes.put(".apk", "application/vnd.android.package-archive");
        mimeTypes.put(".img", "application/vnd.android.package-archive");

        // 检测外部存储卡的挂载状态，获得正确的可写目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // When storage is not mounted, cacheDir keeps its initial empty value.
            cacheDir = Environment.getExternalStorageDirectory().getPath() + "/attachment";
        }
    }

    /**
     * 说明：下载文件至本地
     *
     * @param handler  句柄
     * @param fileName 文件名
     * @param urls     下载路径
     */
    public void downloadFile(Handler handler, String fileName, String urls) {

        // 检测参数
        if (null == handler || null == urls) {
            sendProgress(handler, -1, 0, 0, null);
            return;
        }

        // 执行下载
        File file = null;
        // MalformedURLException from new URL is an IOException, so a bad URL also ends in the
        // catch below with code -1.
        try {
            // 第一步：建立连接
            URL url = new URL(urls);
            URLConnection connection = url.openConnection();
            // Asking for the identity encoding stops a compressed body from making the bytes read
            // differ from getContentLength, and the cache check below compares against that
            // length.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setConnectTimeout(30000);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // getContentLength returns -1 when the length is unknown or does not fit in an int.
            int fileSize = connection.getContentLength();
            int downFileSize = 0;
            // 检测下载内容是否有效
            if (fileSize < 1 || null == inputStream) {
                sendProgress(handler, -1, fileSize, 0, null);
                return;
            } else {
                sendProgress(handler, 1, fileSize, 0, null);
            }
            // 检测文件路径是否存在,不存在则创建文件夹
            File fileDir = new File(cacheDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // 检测文件是否存在，不存在则创建文件
            file = resolveCacheFile(fileDir, fileName);
            // An existing file of the expected size is reported as code -2 with its path and not
            // downloaded again; one of another size is deleted and downloaded again.
            if (file.exists() && file.length() == fileSize) {

                sendProgress(handler, -2, fileSize, 0, file.getAbsolutePath());
            } else if ((!file.exists() || file.delete()) && file.createNewFile()) {
                // 第二步流
                int size = 0;
                // Reads go in 8 KB chunks and each chunk sends a code 2 message with the running
                // total. A 100 KB file therefore sends at least 13 progress messages, because
                // 102400 / 8192 = 12.5 and read may return less than a full buffer.
                byte[] buf = new byte[1024 * 8];
                BufferedOutputStream outPut = new
                        BufferedOutputStream(new FileOutputStream(file));
                while ((size = inputStream.read(buf)) != -1) {
                    outPut.write(buf, 0, size);
                    downFileSize += size;
                    sendProgress(handler, 2, fileSize, downFileSize, file.getAbsolutePath());
                }
                outPut.flush();
                outPut.close();
                // On an IOException during the copy, these closes are skipped and the catch below
                // deletes the partial file, so it is not taken as cached.
                inputStream.close();
                // 第三步：通知下载完成
                sendProgress(handler, 0, fileSize, downFileSize, file.getAbsolutePath());
            } else {
                // Code -3 means a stale file could not be deleted or a new file could not be
                // created.
                sendProgress(handler, -3, fileSize, 0, null);
            }
        } catch (IOException e) {
            // When resolveCacheFile rejects the name, the exception comes before file is assigned,
            // so file is still null and nothing is deleted.
            ThrowableExtension.printStackTrace(e);
            if (file != null) {
                file.delete();
            }
            sendProgress(handler, -1, 0, 0, null);
        }
    }

    /**
     * 文件是否存在
     *
     * @param fileName 文件名称
     * @return 是否存在布尔
     */
    public boolean isCached(String fileName) {
        // 检测文件路径是否存在,不存在则创建文件夹
        File fileDir = new File(cacheDir);
        // Checking the cache also creates the cache folder as a side effect.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // 检测文件是否存在
        try {
            // A name that resolves outside the cache folder reports false rather than throwing.
            File file = resolveCacheFile(fileDir, fileName);
            return file.exists();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * 说明：获得缓存目录下的文件，文件必须位于缓存目录内
     *
     * @param fileDir  缓存目录
     * @param fileName 文件名
     * @return 文件
     * @throws IOException 文件不在缓存目录内
     */
    private File resolveCacheFile(File fileDir, String fileName) throws IOException {
        // The name is joined as given, so "../x" or "sub/x" are still possible here and are
        // checked below.
        File file = new File(fileDir.getAbsolutePath() + "/" + fileName);
        // The canonical form resolves ".." and symbolic links, so it is the only form compared.
        String base = fileDir.getCanonicalPath();
        // Without the trailing separator, a sibling folder such as ".../attachment2/a.txt" would
        // pass a prefix check against ".../attachment".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // For example, "../a.txt" becomes ".../a.txt", which does not start with
        // ".../attachment/", so an IOException is thrown.
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * 说明：发送下载状态消息
     *
     * @param handler  句柄
     * @param code     监听code
     * @param fileSize 文件大小
     * @param progress 已下载大小
     * @param filePath 文件路径
     */
    private void sendProgress(Handler handler,
                              int code, int fileSize, int progress, String filePath) {
        // The message is delivered on the Handler's own thread. Its bundle always carries all
        // three keys, and FILE_CACHE_PATH is null for codes -1 and -3.
        Message message = handler.obtainMessage();
        message.what = code;
        Bundle bundle = message.getData();
        bundle.putInt("FILE_SIZE", fileSize);
        bundle.putInt("DOWN_PROGRESS", progress);
        bundle.putString("FILE_CACHE_PATH", filePath);
        handler.sendMessage(message);
    }

    /**
     * 说明：这里打开这个文件
     *
     * @param filePath 打开的文件名称
     */
    public int openFile(String filePath) {

        // 获得文件
        File file = new File(filePath);
        // Return codes: -1 means the file is missing, -3 means the type is unsupported, -2 means
        // no app can open it, and 0 means the arrays were checked without error.
        if (!file.exists()) {
            return -1;
        }

        // 检测文件是否支持打开
        String name = file.getName();
        // 没有扩展名的文件不支持打开
        if (name.lastIndexOf(".") < 0) {
            return -3;
        }
        // The suffix starts at the last dot, so "report.v2.xlsx" gives ".xlsx".
        String end = name.substring(name.lastIndexOf("."),
                name.length());
        // An extension with no entry in the map returns -3 before any resource lookup.
        if (StringUtils2.isEmpty(mimeTypes.get(end))) {
            return -3;
        }

        // 执行打开
        try {
            Resources res = context.getResources();
            // Four extension lists from resources choose the intent builder. An extension that is
            // in the map but in none of the lists starts no activity and still returns 0.
            String[] aryOffice = res.getStringArray(R.array.FILEENDINGOFFIC);
            for (String anAryOffice : aryOffice) {
                if (end.equals(anAryOffice)) {
                    context.startActivity(createOfficeIntent(file));
                }
            }

            String[] aryMedia = res.getStringArray(R.array.FILENDINGMEDIA);
            for (String anAryMedia : aryMedia) {
                if (end.equals(anAryMedia)) {
                    context.startActivity(createMediaIntent(file));
                }
            }

            String[] aryHtml = res.getStringArray(R.array.FILEENDINGHTML);
            for (String anAryHtml : aryHtml) {
                if (end.equals(anAryHtml)) {
                    context.startActivity(createHtmlIntent(file));
                }
            }

            String[] aryPack = res.getStringArray(R.array.FILEENDINGPACK);
            for (String anAryPack : aryPack) {
                if (end.equals(anAryPack)) {
                    context.startActivity(createPackageIntent(file));
                }
            }
            // The method reaches 0 only after all four lists are scanned without
            // ActivityNotFoundException.
            return 0;
        } catch (ActivityNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            // ActivityNotFoundException means no installed app handles this data and type, which
            // gives -2.
            return -2;
        }
    }

    /**
     * office Intent
     *
     * @param file 文件
     * @return Intent
     */
    private Intent createOfficeIntent(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // Android 7.0 及以上通过 FileProvider 获取 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException if the file lies outside the paths the
            // provider is set up to share.
            uri = FileProvider.getUriForFile(context, "com.belrerix.ekuaibao.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        String name = file.getName();
        String end = name.substring(name.lastIndexOf("."),
                name.length());
        // The map lookup is non-null here because openFile has already rejected unmapped
        // extensions.
        intent.setDataAndType(uri, mimeTypes.get(end));
        return intent;
    }

    /**
     * html Intent
     *
     * @param file 文件
     * @return Intent
     */
    private Intent createHtmlIntent(File file) {
        Uri uri = Uri.parse(file.toString()).buildUpon()
                .encodedAuthority("com.android.htmlfileprovider")
                .scheme("content").encodedPath(file.toString()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String name = file.getName();
        String end = name.substring(name.lastIndexOf("."),
                name.length());
        intent.setDataAndType(uri, mimeTypes.get(end));
        return intent;
    }

    /**
     * 多媒体intent
     *
     * @param file 文件
     * @return Intent
     */
    private Intent createMediaIntent(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri;
        // Android 7.0 及以上通过 FileProvider 获取 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This uses the same provider authority as the office and package intents.
            uri = FileProvider.getUriForFile(context, "com.belrerix.ekuaibao.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        String name = file.getName();
        String end = name.substring(name.lastIndexOf("."),
                name.length());
        intent.setDataAndType(uri, mimeTypes.get(end));
        return intent;
    }

    /**
     * apk intent
     *
     * @param file 文件
     * @return Intent
     */
    private Intent createPackageIntent(File file) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // Android 7.0 及以上通过 FileProvider 获取 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.belrerix.ekuaibao.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        String name = file.getName();
        String end = name.substring(name.lastIndexOf("."),
                name.length());
        // For ".apk" and ".img", this sets the Android package archive type.
        intent.setDataAndType(uri, mimeTypes.get(end));
        return intent;
    }

    /**
     * office文件
     */
    public static String officeExtensions = ".doc,.docx,.txt,.xls,.xlsx,.pdf,"
            + ".ppt,.pptx";

    /**
     * 文件icon
     */
    private static Map<String, Integer> fileIcons = new HashMap<>();

    /**
     * 说明：文件类型
     *
     * @return map
     */
    public static Map<String, Integer> getFileIcons() {
        // Each call puts the same eight entries again into one shared static map and returns that
        // same mutable instance. Its keys match the extensions listed in officeExtensions.
        fileIcons.put(".doc", R.drawable.word);
        fileIcons.put(".docx", R.drawable.word);
        fileIcons.put(".txt", R.drawable.txt);
        fileIcons.put(".xls", R.drawable.excel);
        fileIcons.put(".xlsx", R.drawable.excel);
        fileIcons.put(".pdf", R.drawable.pdf);
        fileIcons.put(".ppt", R.drawable.ppt);
        fileIcons.put(".pptx", R.drawable.ppt);
        return fileIcons;
    }
}
