package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.Result;

import display.ResultDisplay;

public class ScannerFragment extends Fragment {
    protected FragmentActivity activity;
    private PreviewView previewView;
    private LiveScanManager captureManager;
    private XViewFinderMask viewfinderMask;
    private View rootView;
    private ThemeStyler.ThemeType themeType;
    private CameraLifecycleHelper cameraHelper;
    /**
     * Only onScanResult() acts on a scan. It moves the work to the UI thread before touching the
     * fragment manager. The camera errors are ignored.
     */
    private LiveScanManager.Listener decodeListener = new LiveScanManager.Listener() {
        @Override
        public void onCameraError(int code, String errorString) {
        }
        @Override
        public void onCameraDisconnected() {

        }
        @Override
        public void onScanResult(Result scanResult, ResultDisplay parsedResult, Bitmap resultBitmap) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    ResultFragment resultFragment = new ResultFragment();
                    resultFragment.setResultData(scanResult, parsedResult, true, resultBitmap);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    // Show the scan result in the screen container
                    transaction.replace(R.id.fragment_container, resultFragment, "TAG_FRAGMENT");
                    // Commit the transaction
                    transaction.commitAllowingStateLoss();
                }
            });

        }
    };

    public ScannerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.v("Tahoe", "XDecoderFragment onAttach");

        // The activity comes from the attach context first. getActivity() is used only when the context is
        // not a FragmentActivity.
        if (context instanceof FragmentActivity){
            activity = (FragmentActivity) context;
        }
        if (activity == null && getActivity() instanceof FragmentActivity) {
            activity = getActivity();
        }

        // This runs before onCreateView, so applyTheme can only record themeType here. The views
        // pick it up later in onResume.
        if (activity instanceof MainFragmentActivity) {
            applyTheme(((MainFragmentActivity) activity).getThemeType());
            ((MainFragmentActivity) activity).hideAdContainer();
            ((MainFragmentActivity) activity).showScannerMenu();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // onResume, onPause and onDestroy all use cameraHelper without a null check, so it must be created before
        // them.
        cameraHelper = new CameraLifecycleHelper(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scanner, container, false);
        return rootView;
    }

    /**
     * Each pass builds a new capture manager, and onPause releases it, so these two must stay paired.
     * The mask is looked up on the first pass and bound to each new capture manager.
     */
    @Override
    public void onResume() {
        super.onResume();

        previewView = (PreviewView) rootView.findViewById(R.id.previewview);
        ImageView torchImage = (ImageView) rootView.findViewById(R.id.scanner_torch);
        SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.scanner_zoom_bar);
        ThemeStyler.applySeekBarDrawables(activity, seekBar, themeType);
        captureManager = new LiveScanManager(activity, previewView, decodeListener);
        captureManager.bindControls(torchImage, seekBar);
        if (viewfinderMask == null) {
            viewfinderMask = (XViewFinderMask) rootView.findViewById(R.id.xviewfinderView);
        }
        viewfinderMask.setup(captureManager, themeType);
        cameraHelper.resume();
    }

    @Override
    public void onPause() {
        // After this, setTorch and getTorchState do nothing or return 0 until onResume runs again.
        if (captureManager != null) {
            captureManager.release();
            captureManager = null;
        }
        cameraHelper.pause();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        cameraHelper.shutdown();
        super.onDestroy();
    }

    public void setTorch(boolean val){
        if (captureManager == null) return;
        captureManager.setTorch(val);
    }

    /**
     * The capture manager's torch state (0 = off), which the flashlight menu reads.
     */
    public int getTorchState(){
        if (captureManager == null) return 0;
        return captureManager.getTorchState();
    }

    public void applyTheme(ThemeStyler.ThemeType theme) {
        // A null theme falls back to THEME_DEFAULT.
        themeType = theme != null ? theme : ThemeStyler.ThemeType.THEME_DEFAULT;
        View fragRootView = rootView;
        // rootView is null before onCreateView. In that case only themeType is stored.
        if (fragRootView != null) {
            SeekBar seekBar = (SeekBar) fragRootView.findViewById(R.id.scanner_zoom_bar);
            XViewFinderMask maskView = (XViewFinderMask) rootView.findViewById(R.id.xviewfinderView);
            ThemeStyler.applySeekBarDrawables(activity, seekBar, themeType);
            maskView.setThemeType(themeType);
            maskView.invalidate();
        }

    }
}
