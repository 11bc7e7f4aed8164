/* Stand-in for uuzuche zxing-library (not served by any registry): only what the app calls. */
package com.uuzuche.lib_zxing.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The live scanner. This host has no camera, so the fragment shows an empty black view and, when
 * it resumes, tells the CameraInitCallBack that the camera could not be opened. Nothing is decoded
 * live; images are decoded through CodeUtils.analyzeBitmap.
 */
public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CameraInitCallBack callBack;

    public interface CameraInitCallBack {
        /** e is null when the camera opened, else what went wrong. */
        void callBack(Exception e);
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    public void setCameraInitCallBack(CameraInitCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    private void openCamera() {
        if (callBack == null) return;
        boolean hasCamera = getContext() != null
                && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        callBack.callBack(new RuntimeException(hasCamera
                ? "camera preview is not available in this host" : "no camera on this device"));
    }

    /** Restarts the preview after a result; with no camera it reports the failure again. */
    public void restartPreviewAndDecode() {
        if (isResumed()) openCamera();
    }
}
