/*
 * Barcode scanner view built on ZBarScannerView. It first tries MaDecode on each preview frame and
 * falls back to the ZBar decoder only when MaDecode throws. setupCameraPreview reports camera
 * success or failure to a CameraStateListener and sets a mid zoom. onPreviewFrame decodes a
 * centred square of the frame and either posts the result to the main thread or asks the camera
 * for the next frame. While the resultHandler field is null, frames are not decoded here.
 */
package com.belrerix.ekuaibao.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belrerix.ekuaibao.R;
import com.taobao.ma.decode.DecodeResult;
import com.taobao.ma.decode.MaDecode;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScannerView extends ZBarScannerView {

    private CameraStateListener listener;

    public void setListener(CameraStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        /**设置扫描框和扫描线的颜色*/
        ViewFinderView view = new ViewFinderView(context);
        // The scan frame border and the laser line use the same colour resource.
        view.setBorderColor(getResources().getColor(R.color.C_32B5C5));
        view.setLaserColor(getResources().getColor(R.color.C_32B5C5));
        return view;
    }


    public ScannerView(Context context) {
        super(context);
    }

    @Override
    public void setupCameraPreview(Camera camera) {
        super.setupCameraPreview(camera);
        if (camera != null) {
            // false means the camera is usable; true is sent when the camera is null or setting
            // parameters throws.
            if (listener != null){
                listener.onCameraStateChanged(false);
            }
            try {
                Camera.Parameters params = camera.getParameters();
                // Zoom is set only on cameras without smooth zoom, to half the maximum, so 30
                // gives 15; a maximum of 0 leaves the parameters untouched.
                if (!params.isSmoothZoomSupported()) {
                    int maxzoom = params.getMaxZoom();
                    if(maxzoom == 0) {
                        return;
                    }
                    params.setZoom(maxzoom / 2);
                    camera.setParameters(params);
                }
            } catch (Exception e) {
                if (listener != null){
                    listener.onCameraStateChanged(true);
                }
            }
        } else {
            if (listener != null){
                listener.onCameraStateChanged(true);
            }
        }
    }

    private ResultHandler resultHandler ;

    @Override
    public void setResultHandler(ResultHandler resultHandler) {
        // Kept here as well so that onPreviewFrame can check it and clear it after the first
        // result.
        this.resultHandler = resultHandler;
        super.setResultHandler(resultHandler);
    }


    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        if(resultHandler != null){
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                int width = size.width;
                int height = size.height;
                final Result tmpresult = new Result();
                YuvImage yuvimage = new YuvImage(
                        data,
                        camera.getParameters().getPreviewFormat(),
                        width,
                        height,
                        null);
                if (yuvimage != null) {
                    try {
                        // Decoding is limited to the rectangle from computeDecodeRect; if MaDecode
                        // throws, the frame goes to ZBar's own onPreviewFrame instead.
                        DecodeResult  dr = MaDecode.decode(yuvimage, computeDecodeRect(yuvimage.getWidth(), yuvimage.getHeight()), 512, "", TB_SHORT_URLS);
                        if (dr != null) {
                            tmpresult.setContents(dr.strCode);
                            tmpresult.setBarcodeFormat(BarcodeFormat.QRCODE);
                        }
                    } catch (Exception e) {
                        super.onPreviewFrame(data, camera);
                        return;
                    }
                }
                //解析结果
                if(tmpresult.getContents() != null){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the field before stopping the preview means frames still
                            // arriving see a null handler and are skipped, so the result is
                            // delivered at most once.
                            ResultHandler tmpResultHandler = resultHandler;
                            resultHandler = null;
                            stopCameraPreview();
                            if (tmpResultHandler != null) {
                                tmpResultHandler.handleResult(tmpresult);
                            }
                        }
                    });
                } else {
                    // With no result, another one-shot callback is requested so that this method
                    // receives the next preview frame.
                    camera.setOneShotPreviewCallback(this);
                }

            } catch (RuntimeException e) {
                Log.e("ZBarScannerView", e.toString(), e);
            }
        }
    }


    /**
     * 扫描区域，为正方形
     *
     * @param width
     * @param height
     * @return
     */
    private static Rect computeDecodeRect(int width, int height) {
        // 扫描框
        int x = Math.abs((width - height) / 2);
        // 截取正方形
        int reactSize = (Math.min(width, height) / 8) * 8;
        // For example, a 1000 by 750 frame gives x = 125 and a side of 750 / 8 * 8 = 744, so
        // Rect(125, 0, 869, 744): a square starting at the top, its side rounded down to a
        // multiple of 8.
        return new Rect(x, 0, x + reactSize, 0 + reactSize);
    }


    /**短地址前缀*/
    private static String[] TB_SHORT_URLS = new String[]{
            "http://s.tb.cn", "https://s.tb.cn","HTTP://S.TB.CN","HTTPS://S.TB.CN"};


    public interface CameraStateListener{
        void onCameraStateChanged(boolean isError);
    }
}
