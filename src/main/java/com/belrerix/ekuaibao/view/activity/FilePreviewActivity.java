/*
 * Shows an attachment's icon, name and size, with one button that either downloads the file or,
 * once it is stored locally, opens it. findView reads an Img from the intent and derives the
 * extension and the local cache path. A click starts a BackgroundWorker, whose execute callback
 * passes the worker's handler to the AttachmentManager download. handleMessage turns the message
 * codes it receives into button text and toasts. The downloaded flag is shared by both paths and
 * decides what the button does.
 */
package com.belrerix.ekuaibao.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.model.Img;
import com.belrerix.ekuaibao.presenter.EmptyPresenter2;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.util.attachment.AttachmentManager;
import com.belrerix.ekuaibao.util.attachment.BackgroundWorker;
import com.belrerix.ekuaibao.util.attachment.TaskCallback;
import com.belrerix.ekuaibao.view.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.Map;

public class FilePreviewActivity extends BaseActivity<EmptyPresenter2> implements View.OnClickListener, TaskCallback {

	//文件信息
	public static String fileInfoKey = "fileInfo";

	/**
	 * Formats download percentages with exactly two decimals, e.g. 25 becomes "25.00".
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("0.00");

	private ImageView fileIconView;
	private TextView fileNameView;
	private TextView fileSizeView;
	private TextView downloadButton;//下载按钮

	private String fileUrl;//文件网络地址
	private String filePath;//文件路径
	private String cachePath;//文件缓存路径
	private String fileExtension;
	/**
	 * Becomes true once the file is found cached or a message reports it ready, switching the
	 * button from downloading to opening.
	 */
	private boolean downloaded;

	//文件信息
	private Img fileInfo;
	private final BackgroundWorker downloadHelper = new BackgroundWorker();

	private AttachmentManager fileOpener = null;

	@Override
	public EmptyPresenter2 createManager(EKuaiBaoRequest request) {
		return null;
	}

	@Override
	public void configFilter(IntentFilter filter) {

	}

	@Override
	public void onUpdateUi(Context context, Intent intent) {

	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Override
	public void findView(View v) {
		Map<String, Integer> fileIcons = AttachmentManager.getFileIcons();
		fileInfo = (Img) getIntent().getSerializableExtra(fileInfoKey);
		String from = getIntent().getStringExtra("from");
		fileUrl = fileInfo.getAttachmenturl();
        // Loan detail screens supply the local path in a different Img field than other callers.
        if ("LoanDetail".equals(from)) {
            filePath = fileInfo.getAttachmentpath();
        } else {
            filePath = fileInfo.getImgpath();
        }
        // 没有扩展名时按空扩展名处理
        int dotIndex = filePath.lastIndexOf(".");
        // The extension keeps its leading dot, so "docs/report.pdf" gives ".pdf", and a name with
        // no dot gives an empty string.
        fileExtension = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
		fileOpener = new AttachmentManager(FilePreviewActivity.this);

		// The listener is set here, before any click can start the worker.
		downloadHelper.setListener(this);

		titleBar.setTitle("文件预览");
		// Initial cache location, used when the file is already cached; handleMessage overwrites
		// it with the path each download message reports.
		cachePath = Environment.getExternalStorageDirectory().getPath() + "/attachment/" + filePath;
		titleBar.setImageviewLeftOnClick(this);
		fileIconView = (ImageView) v.findViewById(R.id.iv_fileIcon);
		fileNameView = (TextView) v.findViewById(R.id.tv_fileName);
		fileSizeView = (TextView) v.findViewById(R.id.tv_fileSize);
		downloadButton = (TextView) v.findViewById(R.id.tv_downLoad);

		downloadButton.setOnClickListener(this);

		fileSizeView.setText("(" + fileInfo.getSize() + ")");
		try {
			// Unboxing throws when the extension has no icon entry, and the catch falls back to
			// the generic icon. Only office extensions use their mapped icon.
			int iconRes = fileIcons.get(fileExtension);
			if (!StringUtils2.isEmpty(fileExtension) && AttachmentManager.officeExtensions.contains(fileExtension)) {
				fileIconView.setImageResource(iconRes);
			} else {
				fileIconView.setImageResource(R.drawable.other);
			}
		} catch (Exception e) {
			fileIconView.setImageResource(R.drawable.other);
		}
		this.fileNameView.setText(this.fileInfo.getName());

		if (fileOpener.isCached(filePath)) {
			downloaded = true;
			downloadButton.setText("打开文件");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_file_preview;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.imageview_left:
				FilePreviewActivity.this.onBackPressed();
				break;
			case R.id.tv_downLoad:
				// The running check keeps repeated taps from starting a second download while one
				// is in progress.
				if (!downloaded) {
					if (!downloadHelper.isRunning()) {
						downloadHelper.start();
					}
				} else {
					// The comparison is case-sensitive, so ".PDF" goes to the generic opener
					// rather than the invoice reader.
					if (".pdf".equals(fileExtension)) {
						Intent intent = new Intent(FilePreviewActivity.this, ReadInvoiceFileActivity.class);
						intent.putExtra("FILEPATH", cachePath);
						intent.putExtra("FILENAME", fileInfo.getName());
						intent.putExtra("FROM", "FilePreviewActivity");
						startActivity(intent);
					} else {
						int retCode = fileOpener.openFile(cachePath);
						// Return codes other than -1, -2 and -3 show nothing.
						if (retCode == -1) {
							VdsAgent.showToast(Toast.makeText(FilePreviewActivity.this, "没有找到要打开的文件！", Toast.LENGTH_SHORT));
						} else if (retCode == -2) {
							VdsAgent.showToast(Toast.makeText(FilePreviewActivity.this, "没有找到要打开的文件的编辑器！", Toast.LENGTH_SHORT));
						} else if (retCode == -3) {
							VdsAgent.showToast(Toast.makeText(FilePreviewActivity.this, "暂不支持此类文件打开！", Toast.LENGTH_SHORT));
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void execute(Handler handler) {
		fileOpener.downloadFile(handler, filePath, fileUrl);

	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		int fileSize = b.getInt("FILE_SIZE");
		int downSize = b.getInt("DOWN_PROGRESS");
		cachePath = b.getString("FILE_CACHE_PATH");
		// Example: 512 of 2048 gives 25.0, shown as "正在下载25.00%" under code 2.
		float rate = downSize / (float) fileSize * 100;
		switch (msg.what) {
			// Codes 0 and -2 both mark the file ready to open, and 1 resets the button to the
			// download state. Codes -1 and -3 only show a toast and leave the flag as it was.
			case 0:
				downloaded = true;
				downloadButton.setText("打开文件");
				break;
			case -1:
				VdsAgent.showToast(Toast.makeText(this, "下载失败！", Toast.LENGTH_SHORT));
				break;
			case -2:
				downloaded = true;
				downloadButton.setText("打开文件");
				break;
			case -3:
				VdsAgent.showToast(Toast.makeText(this, "创建文件失败！", Toast.LENGTH_SHORT));
				break;
			case 1:
				downloadButton.setText("开始下载");
				downloaded = false;
				break;
			case 2:
				downloadButton.setText("正在下载" + decimalFormat.format(rate) + "%");
				break;
			default:
				break;
		}
	}
}
