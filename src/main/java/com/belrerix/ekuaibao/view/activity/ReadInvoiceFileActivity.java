/*
 * Shows a PDF in a full-screen PDFView, and gets that PDF in one of three ways depending on how
 * the screen was opened. When FROM is FilePreviewActivity, it loads the local file named by
 * FILEPATH and shows a title bar. With an fpcode extra, it reuses a cached <code>.pdf under the
 * app's files dir/pdf; otherwise it has the presenter download the PDF, then writes the Base64
 * reply into that cache and loads it. In every other case the intent data is a shared file, which
 * is uploaded for recognition when the user is logged in. Presenter replies come back through
 * onUpdateUi.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.database.operator.UserInfoOperator;
import com.belrerix.ekuaibao.json.response.DownLoadPDFResponseModel;
import com.belrerix.ekuaibao.json.response.InvoiceDetailResponseModel;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.SubmitPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.Base64Codec;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StorageUtils;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.base.BaseActivity;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.draralia.toast.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.text.DecimalFormat;

/**
 * The activity is its own click, load-complete and page-change listener, so both load helpers can
 * pass this to the viewer.
 */
public class ReadInvoiceFileActivity extends BaseActivity<SubmitPresenter> implements View.OnClickListener, OnLoadCompleteListener, OnPageChangeListener {

    private static String LOG_TAG = "ReadInvoiceFileActivity";

    PDFView pdfView;
    /**
     * Page handed to defaultPage on every load; it starts at 1 and onPageChanged overwrites it.
     */
    Integer currentPage = 1;
    private String invoiceCode;
    /**
     * Cache directory getFilesDir()/pdf, set only on the fpcode path; savePdfFile writes into it,
     * so it must be set before a download reply arrives.
     */
    private String pdfDirPath;
    private String pdfFileName;
    /**
     * Turns a megabyte count into a whole-number string for the free-space check.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0");
    /**
     * Shared file that was uploaded, kept so the retry button in onUpdateUi can upload it again.
     */
    private File pickedFile;
    /**
     * Free space in MB at or below which the PDF cache is emptied.
     */
    private int cacheLimitMb = 10;

    /**
     * Set in createManager from the FROM extra; findView reads it, so createManager must have run
     * first.
     */
    private String fromSource;

    @Override
    public void findView(View view) {
        // The title bar is hidden by default and only the preview branch shows it again.
        titleBar.setVisibility(View.GONE);
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        // Tapping the page closes the screen, through the pdfView case in onClick.
        pdfView.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {

            // Preview mode has no presenter, because createManager returns null for it, so this
            // branch only displays the given local file.
            if("FilePreviewActivity".equals(fromSource)) {
                titleBar.setVisibility(View.VISIBLE);
                //显示标题
                final String fileName = getIntent().getStringExtra("FILENAME");
                titleBar.setTitle(fileName);
                // The left image goes to the imageview_left case in onClick, which calls
                // onBackPressed.
                titleBar.setImageviewLeftOnClick(this);

                //显示PDF文件
                String filePath = getIntent().getStringExtra("FILEPATH");
                final File previewFile = new File(filePath);

                // The viewer load is started from an AsyncTask, the same pattern used for cached
                // and downloaded files.
                new AsyncTask<Void,Void,Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        return runTask(params);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    protected Void runTask(Void... p1) {
                        loadPdfFile(previewFile);
                        return null;
                    }
                }.execute();

            } else {

                //发票识别
                invoiceCode = intent.getStringExtra("fpcode");
                // A non-empty fpcode selects the invoice-code path; an empty or missing one falls
                // through to the shared-file path.
                if (!StringUtils2.isEmpty(invoiceCode)) {
                    pdfFileName = invoiceCode + ".pdf";
                    pdfDirPath = getFilesDir() + "/pdf";
                    final File pdfDirectory = new File(pdfDirPath);
                    //pdf缓存文件夹
                    if (!pdfDirectory.exists()) {
                        // A freshly created directory is empty, so the free-space check only runs
                        // when the directory already existed.
                        pdfDirectory.mkdir();
                    } else {
                        //可用空间不足时清空pdf缓存
                        long availableSize = StorageUtils.getAvailableBytes();
                        // Bytes become MB, are rounded by decimalFormat and parsed back. For
                        // example, 10485760 bytes gives 10.0, then "10", which is <= 10, so the
                        // cache is cleared; 15728640 bytes gives 15 and the cache is kept.
                        if (Integer.valueOf(decimalFormat.format(availableSize / (1024.0 * 1024.0))) <= cacheLimitMb) {
                            // Clearing can remove this invoice's own cached file, in which case
                            // the check below finds nothing and downloads it again.
                            clearDirectory(pdfDirPath);
                        }
                    }

                    // Same path savePdfFile later writes to, built from pdfDirPath and the same
                    // name.
                    final File pdfFile = new File(pdfDirectory, pdfFileName);

                    // The match is on a substring of the name, so a file named X123.pdf also
                    // counts as a hit for code 123.
                    if (!containsMatchingFile(pdfDirectory, pdfFileName)) {
                        // The loader is tagged readInvoiceFile so onUpdateUi can dismiss it when
                        // the download reply arrives.
                        getApp().showLoading(this, R.string.loading, "readInvoiceFile");
                        //按发票代码请求PDF文件
                        presenter.downloadPdf(invoiceCode);

                    } else {
                        new AsyncTask<Void,Void,Void>(){
                            @Override
                            protected Void doInBackground(Void... params) {
                                return runTask(params);
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            protected Void runTask(Void... p1) {
                                loadPdfFile(pdfFile);
                                return null;
                            }
                        }.execute();
                    }

                } else {
                    //没有登录
                    if (UserInfoOperator.loadCurrent(this) == null) {
                        AppPreferences.getInstance(this).setShareFile(intent.getData().toString());
                        finish();
                        startActivity(new Intent(this, SplashActivity.class));
                    } else {
                        Uri uri = intent.getData();
                        String pdfFileLocation = uri.toString();
                        try {
                            // The URI is resolved to a canonical file so links and .. segments are
                            // followed before the checks; a URI that is not a file URI makes a
                            // constructor throw, and the catch below only logs it.
                            File pdfFile = new File(new URI(pdfFileLocation)).getCanonicalFile();
                            // Upload only happens for an existing regular file outside the app's
                            // own data directory; anything else skips the upload without a
                            // message.
                            if (pdfFile.exists() && pdfFile.isFile() && !isInsideAppDataDir(pdfFile)) {
                                // The extension check is case-sensitive, so a name ending in .PDF
                                // gets the unsupported-format dialog.
                                if (pdfFile.getName().endsWith(".pdf")) {
                                    pickedFile = pdfFile;
                                    // The readInvoiceFile tag lets onUpdateUi dismiss this dialog
                                    // when the recognition reply comes back.
                                    getApp().showLoadingDialog(this, R.string.reading, "readInvoiceFile");
                                    presenter.uploadPdf(pdfFile);
                                } else {
                                    DialogHelper.showConfirmDialog(ReadInvoiceFileActivity.this, "识别失败", "目前仅支持PDF格式", "确定", new CommonDialogManager.OnConfirmListener() {
                                        @Override
                                        public void onClick3(MessageDialog dialog) {
                                            ReadInvoiceFileActivity.this.finish();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }

                        // Runs whatever happened above, so the shared URI is displayed even when
                        // it was not uploaded or could not be parsed.
                        loadPdfUri(uri);
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_readinvoicefile;
    }

    /**
     * Deletes the plain files directly inside path and leaves subdirectories and their contents
     * alone. A missing path makes listFiles return null, so nothing happens, and failed deletes
     * are ignored.
     */
    public void clearDirectory(String path) {
        try {
            File file = new File(path);
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; ++i) {
                    File s = files[i];
                    if (!s.isDirectory()) {
                        s.delete();
                    }
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Compares canonical paths. Appending the separator stops a sibling such as .../app2 from
     * matching a dataDir of .../app, while the directory itself still matches through equals.
     */
    private boolean isInsideAppDataDir(File file) throws IOException {
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }

    /**
     * Returns true at the first non-directory entry whose name contains fileName anywhere; a
     * missing or unreadable directory gives false.
     */
    private boolean containsMatchingFile(File directory, String fileName) {
        boolean result = false;
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; ++i) {
                if (!files[i].isDirectory() && files[i].getName().indexOf(fileName) > -1) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private void loadPdfFile(File file) {
        // Reopens at currentPage and registers this activity for page changes and load completion.
        pdfView.fromFile(file).defaultPage(currentPage).onPageChange(this).enableAnnotationRendering(true).onLoad(this).load();
    }

    private void loadPdfUri(Uri uri) {
        // Same viewer setup as loadPdfFile, but reads through the URI instead of a File.
        pdfView.fromUri(uri).defaultPage(currentPage).onPageChange(this).enableAnnotationRendering(true).onLoad(this).load();
    }

    @Override
    public SubmitPresenter createManager(EKuaiBaoRequest request) {
        // Captures FROM here for findView to use; the preview source gets no presenter, so
        // presenter stays null on that path.
        fromSource = getIntent().getStringExtra("FROM");

        if("FilePreviewActivity".equals(fromSource)) {
            return null;
        }
        return new SubmitPresenter(this, request);
    }

    @Override
    public void configFilter(IntentFilter filter) {

    }

    @Override
    public void onUpdateUi(Context context, Intent intent) {
        // Every reply first dismisses the readInvoiceFile loader, whatever its outcome; a failed
        // status does nothing further.
        if (intent != null) {
            getApp().dismissLoading("readInvoiceFile");

            boolean isSuccess = BaseManager.getStatus2(intent);
            if (isSuccess) {
                Serializable serializable = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
                // Download reply: code 100 with a non-empty body is cached and shown, an empty
                // body shows a dialog that closes the screen, and any other code toasts the server
                // message.
                if (serializable != null && serializable instanceof DownLoadPDFResponseModel) {
                    DownLoadPDFResponseModel responseModel = (DownLoadPDFResponseModel) serializable;
                    if (responseModel != null && "100".equals(responseModel.getCode())) {
                        String pdfStr = responseModel.getObject();
                        if (pdfStr != null && pdfStr.length() > 0) {
                            try {
                                // Saved under the same invoiceCode name that findView checks, so
                                // the next visit for this code hits the cache.
                                savePdfFile(invoiceCode + ".pdf", pdfStr);
                            } catch (Exception e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }
                        } else {
                            DialogHelper.showConfirmDialog(this, "", "此发票暂无PDF文件", "确定", new CommonDialogManager.OnConfirmListener() {
                                @Override
                                public void onClick3(MessageDialog dialog) {
                                    ReadInvoiceFileActivity.this.finish();
                                    dialog.dismiss();
                                }
                            });
                        }

                    } else {
                        Toast toast = Toast.makeText(this, responseModel.getMessage(), Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                }

                // Recognition reply: codes 100 and 300 both open InvoiceQRSuccessActivity with the
                // first item, and isError is true only for 300; any other code offers retry or
                // cancel.
                if (serializable != null && serializable instanceof InvoiceDetailResponseModel) {
                    InvoiceDetailResponseModel responseModel = (InvoiceDetailResponseModel) serializable;
                    if (responseModel != null && ("100".equals(responseModel.getCode()) || "300".equals(responseModel.getCode()))) {
                        // A success code with an empty result list leaves the screen as it is.
                        if (responseModel.getObject() != null && responseModel.getObject().size() > 0) {
                            ToastManager.peekInstance().showToast("发票识别成功", 0);

                            Intent scanIntent = new Intent(this, InvoiceQRSuccessActivity.class);
                            scanIntent.putExtra("invoice_data", (Serializable) responseModel.getObject().get(0));

                            scanIntent.putExtra("isImport", true);
                            scanIntent.putExtra("isError", !"100".equals(responseModel.getCode()));
                            startActivity(scanIntent);
                            finish();
                        }
                    } else if (responseModel != null) {
                        DialogHelper.showConfirmWithCallbacks(this, "识别失败", "分享的PDF无法识别，请重试", "重试", "取消", new CommonDialogManager.OnCancelListener() {
                            @Override
                            public void onClick2(MessageDialog dialog) {
                                // Retry uploads pickedFile again (the file chosen in findView) and
                                // shows the loader under the same tag so the next reply dismisses
                                // it.
                                presenter.uploadPdf(pickedFile);
                                getApp().showLoading(ReadInvoiceFileActivity.this, R.string.reading, "readInvoiceFile");
                                dialog.dismiss();
                            }
                        }, new CommonDialogManager.OnConfirmListener() {
                            @Override
                            public void onClick3(MessageDialog dialog) {
                                ReadInvoiceFileActivity.this.finish();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        Toast toast = Toast.makeText(this, responseModel.getMessage(), Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                }
            }
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {

    }


    /**
     * Decodes base64Str off the main thread, writes it to pdfDirPath/fileName and loads the result
     * into the viewer. An IO failure is only logged and nothing is shown. The finally block closes
     * the stream even when writing fails.
     */
    public void savePdfFile(final String fileName, final String base64Str) throws Exception {
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                return runTask(params);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void runTask(Void... p1) {
                FileOutputStream outputStream = null;
                try {
                    File pdfFile = new File(pdfDirPath, fileName);
                    outputStream = new FileOutputStream(pdfFile);
                    outputStream.write(Base64Codec.decode(base64Str));
                    loadPdfFile(pdfFile);
                } catch (IOException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                } finally {
                    try {
                        if (outputStream != null) outputStream.close();
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onPageChanged(int i, int i1) {
        // Stores the viewer's current page so any later load reopens on it.
        currentPage = i;
    }

    @Override
    public void loadComplete(int i) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A tap on the PDF closes the screen, and the title bar's left arrow behaves like Back.
        switch (v.getId()) {
            //点击关闭
            case R.id.pdfView:
                finish();
                break;
            case R.id.imageview_left:
                onBackPressed();
                break;
            default:
                break;
        }

    }
}
