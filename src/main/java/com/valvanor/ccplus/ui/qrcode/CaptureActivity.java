/*
 * Scans QR codes from the camera preview. The camera opens in onResume once permission is granted,
 * or right after the grant, and is released in onPause. The preview needs both the camera and the
 * surface holder, so whichever of openCamera and surfaceCreated comes second starts it. A one-shot
 * callback delivers each frame for ZXing to decode and is re-armed until a frame decodes; then the
 * text is returned and the screen finishes.
 */
package com.valvanor.ccplus.ui.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;

import timber.log.Timber;

/**
 * Scans a QR code from the camera preview and returns its text as extra "result" with RESULT_OK.
 * Without a camera the screen stays open on its empty preview; refused the camera permission, it finishes.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Non-null only between a successful open and releaseCamera; openCamera checks it to avoid
     * opening twice.
     */
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        if (!hasCameraPermission()) {
            // The answer arrives in onRequestPermissionsResult, which does not check request code
            // 0.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request was interrupted, counts as a refusal and
        // finishes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so other apps can use it; onResume reopens
        // it.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                return;
            }
            // A 90-degree turn fits a portrait screen; the bytes given to onPreviewFrame are not
            // rotated by it.
            camera.setDisplayOrientation(90);
            startPreview();
        } catch (Exception e) {
            Timber.w(e, "camera not available");
            releaseCamera();
        }
    }

    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Timber.w(e, "preview failed");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Errors from a camera in a bad state are swallowed so that camera is still set to
            // null.
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception ignored) {
            }
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        String text = null;
        try {
            // getParameters can throw once the camera is released; the error is only logged and
            // text stays null.
            Camera.Size size = cam.getParameters().getPreviewSize();
            text = decode(data, size.width, size.height);
        } catch (Exception e) {
            Timber.w(e, "frame not decoded");
        }
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            releaseCamera();
            finish();
        } else if (camera != null) {
            camera.setOneShotPreviewCallback(this); // try the next frame
        }
    }

    /**
     * Decodes a QR code from an NV21 frame (its luminance plane); null when there is none.
     */
    public static String decode(byte[] data, int width, int height) {
        try {
            // Reads the first width*height bytes as luminance; a 640x480 frame uses 307200 bytes
            // and ignores the chroma bytes after them.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }
}
