/*
 * Runs a camera preview that decodes QR codes from live frames or from a gallery image, then
 * routes the decoded text into invoice validation screens. Surface callbacks open the camera, size
 * the preview buffers, start the preview and start a repeating autofocus. Each frame goes to one
 * background decode task at a time; on success that task stores the result, resets mode to 0 and
 * asks the presenter for the organisation's payers. The buttons instead set mode for the picker,
 * manual-invoice or verify path and request the same payer list. onUpdateUi reads mode when the
 * payer response arrives to pick the next screen, and it also handles the server's invoice check,
 * so mode, scanResult and orgPayers are shared between these paths.
 */
package com.belrerix.ekuaibao.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.R;
import com.belrerix.ekuaibao.core.EKuaiBaoRequest;
import com.belrerix.ekuaibao.json.response.FP_QRResponseModel;
import com.belrerix.ekuaibao.json.response.OrgPayerResponseModel;
import com.belrerix.ekuaibao.model.ReqInvoice;
import com.belrerix.ekuaibao.model.ReqOrgPayer;
import com.belrerix.ekuaibao.presenter.BaseManager;
import com.belrerix.ekuaibao.presenter.OrgInfoPresenter;
import com.belrerix.ekuaibao.util.AppPreferences;
import com.belrerix.ekuaibao.util.BackgroundExecutor;
import com.belrerix.ekuaibao.util.BitmapUtils;
import com.belrerix.ekuaibao.util.CommonDialogManager;
import com.belrerix.ekuaibao.util.DialogHelper;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.belrerix.ekuaibao.view.activity.InvoiceActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceQRSuccessActivity;
import com.belrerix.ekuaibao.view.activity.InvoiceValidateActivity;
import com.belrerix.ekuaibao.view.activity.VerifyTaxpayerCodeActivity;
import com.belrerix.ekuaibao.view.base.BaseFragment;
import com.belrerix.ekuaibao.view.dialog.MessageDialog;
import com.belrerix.ekuaibao.zbar.FinderView;
import com.draralia.log.Logger;
import com.draralia.toast.ToastManager;
import com.taobao.ma.decode.DecodeResult;
import com.taobao.ma.decode.MaDecode;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

public class InvoiceQRFragment extends BaseFragment<OrgInfoPresenter> implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Mask for bit 0 of the login user's role number; when set, the empty-payer dialog tells the
	 * user to set up billing info on the web rather than contact an administrator.
	 */
	private static final int FLAG_IMPORT_SETUP = Integer.valueOf("1");
	/**
	 * Copied from the host activity's "isImport" extra in createView; after a scan it selects the
	 * department search over the user search, and it suppresses the taxpayer-number redirect.
	 */
	private boolean isImport;

	/**
	 * Passed with every preview frame to MaDecode alongside the crop rectangle; the list holds
	 * each scheme in both lower and upper case.
	 */
	private static String[] SHORT_URL_PREFIXES = {
			"http://s.tb.cn",
			"https://s.tb.cn",
			"HTTP://S.TB.CN",
			"HTTPS://S.TB.CN"
	};

	private com.belrerix.ekuaibao.zbar.CameraConfigManager zbarHelper;
	private Camera camera;
	/**
	 * Stays true for the fragment's lifetime, so initParameters runs only on the first successful
	 * open while setDesiredParameters runs on every open.
	 */
	private boolean cameraInitialized;
	private ImageScanner imageScanner;
	private SurfaceView previewView;
	private SurfaceHolder surfaceHolder;
	private TextView selectPhoneView;
	private TextView invoiceView;
	private TextView verifyView;
	private TextView infoView;
	private LinearLayout progressBarParent;
	// 发票操作
	private int invoiceFlags = 0;
	private LinearLayout cameraSettingView;
	private Handler handler;
	/**
	 * Replaced by a fresh instance for each decoded frame, because an AsyncTask can be executed
	 * only once.
	 */
	private PreviewDecodeTask decodeTask;
	private FinderView finderView;
	/**
	 * Set by the decode task just before it requests payers, and read by onUpdateUi when mode is
	 * 0.
	 */
	private Result scanResult;
	private String dialogTitle;
	private String dialogMessage;
	/**
	 * Latest payer list from the presenter; it is forwarded as the "reqOrgPaysers" extra to every
	 * screen opened from here.
	 */
	private List<ReqOrgPayer> orgPayers;

	private int MODE_SELECT_PHONE = 100;
	private int MODE_INVOICE = 200;
	private int MODE_VERIFY = 300;
	/**
	 * Records which action is waiting for the payer response: 0 means a camera scan, and the other
	 * values are set by the three buttons in onClick.
	 */
	private int mode = 0;

	static {
		// Loads the native iconv library when the class is first initialised; if it is missing,
		// class loading fails with UnsatisfiedLinkError.
		System.loadLibrary("iconv");
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		isImport = getActivity().getIntent().getBooleanExtra("isImport", false);
		View view = inflater.inflate(R.layout.fragment_invoice_qr, null);
		zbarHelper = new com.belrerix.ekuaibao.zbar.CameraConfigManager(getContext());
		previewView = (SurfaceView) view.findViewById(R.id.preview_view);
		finderView = (FinderView) view.findViewById(R.id.viewfinder_view);

		surfaceHolder = previewView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);

		imageScanner = new ImageScanner();
		imageScanner.setConfig(0, Config.X_DENSITY, 3);
		imageScanner.setConfig(0, Config.Y_DENSITY, 3);

		handler = new Handler();
		decodeTask = new PreviewDecodeTask();

		cameraSettingView = (LinearLayout) view.findViewById(R.id.camera_setting);
		selectPhoneView = (TextView) view.findViewById(R.id.select_phone);
		invoiceView = (TextView) view.findViewById(R.id.invoice);
		verifyView = (TextView) view.findViewById(R.id.verify);
		infoView = (TextView) view.findViewById(R.id.tv_info);
		selectPhoneView.setOnClickListener(this);
		invoiceView.setOnClickListener(this);
		verifyView.setOnClickListener(this);

		progressBarParent = (LinearLayout) view.findViewById(R.id.progress_bar_parent);

		// The role string must parse as a decimal integer, or Integer.parseInt throws and the view
		// is not created.
		invoiceFlags = Integer.parseInt(AppPreferences.getInstance().getLoginUserRole());
		// The dialog text is chosen here but shown only when the payer request returns an empty
		// list. Import mode hides the verify button and uses import wording, otherwise verify
		// wording is used, and bit 0 of the role picks the web-setup or contact-admin message.
		if (getActivity().getIntent().getBooleanExtra("isImport", false)) {
			verifyView.setVisibility(View.GONE);
			dialogTitle = "无法导入";
			if ((invoiceFlags & FLAG_IMPORT_SETUP) == FLAG_IMPORT_SETUP) {
				dialogMessage = "无法使用导入发票功能,请先前往web端设置开票信息";
			} else {
				dialogMessage = "无法使用导入发票功能,请联系管理员设置企业开票信息";
			}
		} else {
			dialogTitle = "无法验证";
			if ((invoiceFlags & FLAG_IMPORT_SETUP) == FLAG_IMPORT_SETUP) {
				dialogMessage = "无法使用验证发票功能,请先前往web端设置开票信息";
			} else {
				dialogMessage = "无法使用验证发票功能,请联系管理员设置企业开票信息";
			}
		}

		// The info line is shown only when the "is_charge_org" preference is false or absent.
		if (!AppPreferences.getInstance().getBoolean("is_charge_org", false)) {
			infoView.setVisibility(View.VISIBLE);
		} else {
			infoView.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			// If opening or configuring throws, the catch shows the camera-settings hint and
			// leaves camera null, so the later surface callbacks fall into their own catch blocks.
			camera = Camera.open();
			if (!cameraInitialized) {
				cameraInitialized = true;
				zbarHelper.initParameters(camera);
			}
			zbarHelper.setDesiredParameters(camera);
			cameraSettingView.setVisibility(View.GONE);
		} catch (Exception ignored) {
			cameraSettingView.setVisibility(View.VISIBLE);
			camera = null;
		}
	}


	@Override
	protected int getFragmentType() {
		return 0;
	}

	//解析图片二维码
	public void decodeBitmapCode(final Bitmap bitmap) {

		Result result = new Result();
		// Decodes the whole image with MaDecode; a null result leaves contents null, which takes
		// the unrecognised branch.
		DecodeResult maResult = MaDecode.decode(bitmap, 512);
		if (maResult != null) {
			result.setContents(maResult.strCode);
			result.setBarcodeFormat(BarcodeFormat.QRCODE);
		}

		// On success this opens the validation screen directly with the decoded text and finishes
		// the host activity, with no server check here.
		if (result.getContents() != null) {
			Intent intent = new Intent(getActivity(), InvoiceValidateActivity.class);
			intent.putExtra("intent_data", result.getContents());
			intent.putExtra("reqOrgPaysers", (Serializable) orgPayers);
			intent.putExtra("isImport", getActivity().getIntent().getBooleanExtra("isImport", false));
			getActivity().startActivity(intent);
			getActivity().finish();
		} else {
			// Runs on a BackgroundExecutor thread, so the progress bar and toast are updated
			// through a handler on the main looper.
			new Handler(getActivity().getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					progressBarParent.setVisibility(View.GONE);
					ToastManager.peekInstance().showToast("不能识别", Toast.LENGTH_SHORT);
				}
			});
		}
	}

	@Override
	public OrgInfoPresenter createManager(EKuaiBaoRequest request) {
		return new OrgInfoPresenter(getActivity(), request);
	}

	@Override
	public void configFilter(IntentFilter intentFilter) {

	}

	/**
	 * Handles two responses. An org-payer response follows getPayer, which is triggered by a
	 * button click or a successful scan. An invoice QR response follows the server check of a
	 * scanned code.
	 */
	@Override
	public void onUpdateUi(Context context, Intent intent) {
		// Ignores failed requests and any broadcast without a Serializable under the DATA key.
		if (intent == null || !BaseManager.getStatus2(intent)) {
			return;
		}

		Serializable hao = intent.getSerializableExtra("com.belrerix.ekuaibao.manager.intent.DATA");
		if (hao == null) {
			return;
		}

		if (hao instanceof OrgPayerResponseModel) {
			OrgPayerResponseModel response = (OrgPayerResponseModel) hao;
			if (response != null) {
				orgPayers = response.getObject();
				// An empty payer list shows the prepared dialog, and dismissing it finishes the
				// activity.
				if(orgPayers.size()>0){
					// Each button branch re-enables the button that onClick disabled, so the
					// button stays inactive until its payer response is handled.
					if (mode == MODE_SELECT_PHONE) {
						selectPhoneView.setEnabled(true);
						Intent intents = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intents, 111);
					} else if (mode == MODE_INVOICE) {
						invoiceView.setEnabled(true);
						Intent targetIntent = new Intent();
						targetIntent.setClass(getActivity(), InvoiceActivity.class);
						targetIntent.putExtra("reqOrgPaysers", (Serializable) orgPayers);
						targetIntent.putExtra("isImport", getActivity().getIntent().getBooleanExtra("isImport", false));
						startActivity(targetIntent);
					} else if (mode == MODE_VERIFY) {
						verifyView.setEnabled(true);
						Intent targetIntent = new Intent();
						targetIntent.setClass(getActivity(), VerifyTaxpayerCodeActivity.class);
						targetIntent.putExtra("reqOrgPaysers", (Serializable) orgPayers);
						targetIntent.putExtra("isImport", getActivity().getIntent().getBooleanExtra("isImport", false));
						startActivity(targetIntent);
					} else if (EKuaiBaoApplication.getInstance().isInvQRCaptcha()) {
						Intent targetIntent = new Intent(getActivity(), InvoiceValidateActivity.class);
						targetIntent.putExtra("intent_data", scanResult.getContents());
						targetIntent.putExtra("reqOrgPaysers", (Serializable) orgPayers);
						targetIntent.putExtra("isImport", getActivity().getIntent().getBooleanExtra("isImport", false));
						getActivity().startActivity(targetIntent);
					} else {
						if (isImport) {
							presenter.searchOrgDepartments(scanResult.getContents(), null, null, null);
						} else {
							presenter.searchOrgUsers(scanResult.getContents(), null, null, null);
						}
					}
				}else{
					DialogHelper.showConfirmDialogWithFlag(getActivity(), dialogTitle, dialogMessage, "确定", new CommonDialogManager.OnConfirmListener() {
						@Override
						public void onClick3(MessageDialog dialog) {
							dialog.dismiss();
							getActivity().finish();
						}
					}, false);
					return;
				}
			}
		} else if (hao instanceof FP_QRResponseModel) {
			FP_QRResponseModel response = (FP_QRResponseModel) hao;
			// Only the code "100" counts as success; an empty or different code shows the server
			// message and finishes the activity on dismiss.
			if (StringUtils2.isEmpty(response.getCode()) || !response.getCode().equals("100")) {
				DialogHelper.showConfirmDialogWithFlag(getActivity(), "提示", response.getMessage(), "确定", new CommonDialogManager.OnConfirmListener() {
					@Override
					public void onClick3(MessageDialog dialog) {
						dialog.dismiss();
						getActivity().finish();
					}
				}, false);
				return;
			}
			// A missing taxpayer number outside import mode sends the user to enter it instead of
			// to the success screen.
			if (redirectIfTaxpayerMissing(response, orgPayers)) return;
			ToastManager.peekInstance().showToast("发票验证成功", Toast.LENGTH_SHORT);
			Intent intent1 = new Intent(getActivity(), InvoiceQRSuccessActivity.class);
			intent1.putExtra("invoice_data", JSON.parseObject(response.getObject(), ReqInvoice.class));
			intent1.putExtra("isImport", isImport);
			startActivity(intent1);
			getActivity().finish();
		}
	}

	@Override
	public void onOtherBroadcast(Context context, Intent intent) {

	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// The payer list is requested on every click, including unknown ids, which keep the
		// current mode.
		presenter.getPayer();
		switch (view.getId()) {
			case R.id.select_phone:
				selectPhoneView.setEnabled(false);
				mode = MODE_SELECT_PHONE;
				break;
			case R.id.invoice:
				invoiceView.setEnabled(false);
				mode = MODE_INVOICE;
				break;
			case R.id.verify:
				verifyView.setEnabled(false);
				mode = MODE_VERIFY;
				break;
			default:
				break;
		}
		return;
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code used for the gallery picker in onUpdateUi.
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				final Uri uri = data.getData();
				progressBarParent.setVisibility(View.VISIBLE);
				new BackgroundExecutor().post(new Runnable() {
					@Override
					public void run() {
						try {
							// Decoding and scaling run off the main thread; if the file cannot be
							// opened, the error is only logged.
							Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
							decodeBitmapCode(BitmapUtils.scaleBitmap(bitmap));
						} catch (FileNotFoundException ex) {
							Log.e("Exception", ex.getMessage(), ex);
						}
					}
				});
			}
		}
	}

	/**
	 * Allows one decode at a time: while the current task is busy, the frame's array is handed
	 * back to the camera instead of being queued.
	 */
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (decodeTask.isIdle()) {
				decodeTask = new PreviewDecodeTask();
				decodeTask.execute(data);
			} else {
				camera.addCallbackBuffer(data);
			}
		}
	};

	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Each finished focus cycle schedules another after one second, so focusing repeats
			// until surfaceDestroyed sets camera to null.
			handler.postDelayed(autoFocusRunnable, 1000);
		}
	};

	private Runnable autoFocusRunnable = new Runnable() {
		@Override
		public void run() {
			if (camera != null && autoFocusCallback != null) {
				camera.autoFocus(autoFocusCallback);
			}
		}
	};

	private Result getScanResult(byte[] data) {
		Result result = new Result();

		DecodeResult maResult = null;
		// Reads the live preview size and format so the YuvImage matches the frame bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width;
		int height = size.height;


		YuvImage yuv = new YuvImage(data, camera.getParameters().getPreviewFormat(), width, height, null);

		if (yuv != null) {
			try {
				// Any decode exception is swallowed, so a bad frame yields a Result with null
				// contents rather than an error.
				maResult = MaDecode.decode(yuv, createCropRect(yuv.getWidth(), yuv.getHeight()), 512, "", SHORT_URL_PREFIXES);
				if (maResult != null) {
					result.setContents(maResult.strCode);
					result.setBarcodeFormat(BarcodeFormat.QRCODE);
				}
			} catch (Exception e) {
				// a frame that fails to decode is skipped
			}
		}

		return result;
	}

	/**
	 * Builds a square of side min(width, height), rounded down to a multiple of 8 and shifted
	 * right by half the size difference. For 1280x720 the offset is 280, the side is 720, and the
	 * rect is (280, 0, 1000, 720), centred horizontally.
	 */
	private static Rect createCropRect(int width, int height) {
		int offset = Math.abs((width - height) / 2);
		int left = (Math.min(width, height) / 8) * 8;

		return new Rect(offset, 0, left + offset, left + 0);
	}

	/**
	 * Decodes one preview frame off the main thread. idle is cleared when decoding starts and set
	 * again on the main thread in onPostExecute, and found makes onPostExecute stop frame delivery
	 * after the first hit.
	 */
	private class PreviewDecodeTask extends AsyncTask<byte[], Void, Void> {
		private boolean idle = true;
		private boolean found;

		@Override
		protected Void doInBackground(byte[]... data) {
			idle = false;
			byte[] res = data[0];

			try {
				Result result = getScanResult(res);

				if (result != null && result.getContents() != null) {
					// mode and scanResult are set before getPayer so the payer response takes the
					// scan branch in onUpdateUi.
					mode = 0;
					scanResult = result;
					found = true;
					presenter.getPayer();
				}

			} catch (RuntimeException e) {
				Log.e("ZBarScannerView", e.toString(), e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void value) {
			super.onPostExecute(value);
			idle = true;
			// Frame delivery is restarted by surfaceChanged when the surface comes back.
			if (found && camera != null) {
				camera.setPreviewCallback(null);
			}
		}

		public boolean isIdle() {
			return idle;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
		if (surfaceHolder.getSurface() == null) {
			return;
		}

		try {
			// stopPreview is wrapped because the preview may not be running yet; with no camera,
			// both try blocks end in their catch.
			camera.stopPreview();
		} catch (Exception e) {

		}

		try {
			Camera.Size previewSize = camera.getParameters().getPreviewSize();
			// The buffer size is width times height times bytes per pixel; a 12-bit format at
			// 1280x720 gives 1280*720*12/8 = 1382400 bytes.
			int dataBufferSize = (int) (previewSize.height * previewSize.width *
					(ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8.0));
			camera.addCallbackBuffer(new byte[dataBufferSize]);
			camera.addCallbackBuffer(new byte[dataBufferSize]);
			camera.addCallbackBuffer(new byte[dataBufferSize]);
			// Rotates only the on-screen preview; the frame bytes given to the decoder keep the
			// camera's unrotated width and height.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			// Starts the autofocus loop that autoFocusCallback keeps alive.
			camera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Logger.debug("DBG", "Error starting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (camera != null) {
			// The callback is cleared before release so no frame reaches a released camera, and
			// camera is nulled so autoFocusRunnable stops rescheduling.
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * Parses the response's JSON object into a ReqInvoice. When it has no payer tax number and
	 * this is not import mode, it opens the taxpayer-code screen with the invoice and payers,
	 * finishes the activity and returns true; otherwise it returns false and the caller goes on to
	 * the success screen.
	 */
	public boolean redirectIfTaxpayerMissing(FP_QRResponseModel response, List<ReqOrgPayer> orgPayers) {
		ReqInvoice reqInvoice = JSON.parseObject(response.getObject(), ReqInvoice.class);
		if (reqInvoice != null && StringUtils2.isEmpty(reqInvoice.getPayertaxno()) && !isImport) {//返回的发票信息中payertaxno为空，跳转到输入纳税号
			Intent intent = new Intent(getActivity(), VerifyTaxpayerCodeActivity.class);
			intent.putExtra("invoice_data", JSON.parseObject(response.getObject(), ReqInvoice.class));
			intent.putExtra("isImport", isImport);
			intent.putExtra("from","InvoiceValidateActivity");
			intent.putExtra("reqOrgPaysers", (Serializable) orgPayers);
			startActivity(intent);
			getActivity().finish();
			return true;
		}
		return false;
	}
}
