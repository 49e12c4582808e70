package com.eldeza.app.ui.fragment.sb.man.sys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.eldeza.app.R;
import com.google.zxing.Result;
import com.king.zxing.CameraScan;
import com.king.zxing.ViewfinderView;

/**
 * Base of the scan screens (SysAc, ScanAc, MedicineScanAc), after zxing-lite's CaptureActivity:
 * inflates getLayoutId(), puts the camera preview into the view getPreviewViewId() and gives the
 * subclass getCameraScan() to configure and startCamera() to begin.
 */
public class CaptureActivity extends AppCompatActivity implements CameraScan.OnScanResultCallback {

    protected ViewGroup previewView;
    /** The scan frame drawn over the preview (zxing-lite's view), when the layout has one. */
    protected ViewfinderView viewfinderView;
    private SysCameraScan mCameraScan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (isContentView(layoutId)) {
            setContentView(layoutId);
        }
        initUI();
    }

    public void initUI() {
        View v = findViewById(getPreviewViewId());
        previewView = v instanceof ViewGroup ? (ViewGroup) v : null;
        View finder = findViewById(getViewfinderViewId());
        viewfinderView = finder instanceof ViewfinderView ? (ViewfinderView) finder : null;
        initCameraScan();
    }

    public void initCameraScan() {
        mCameraScan = new SysCameraScan(this, previewView);
        mCameraScan.setOnScanResultCallback(this);
    }

    public void startCamera() {
        if (mCameraScan != null) {
            mCameraScan.startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        if (mCameraScan != null) {
            mCameraScan.release();
        }
        super.onDestroy();
    }

    public boolean isContentView(int layoutId) {
        return layoutId != 0;
    }

    public int getLayoutId() {
        return R.layout.ac_sys;
    }

    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }

    /** A ViewGroup in the layout that the preview is added to. */
    public int getPreviewViewId() {
        return R.id.previewView;
    }

    public SysCameraScan getCameraScan() {
        return mCameraScan;
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        return false;
    }
}
