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

public class ScannerFragment extends Fragment {
    protected FragmentActivity activity;
    private PreviewView previewView;
    private O0.c_2 captureManager;
    private XViewFinderMask viewfinderMask;
    private View rootView;
    private ThemeStyler.ThemeType themeType;
    private CameraLifecycleHelper cameraHelper;
    /**
     * Only c() acts on a scan. It moves the work to the UI thread before touching the fragment
     * manager. a() and b() are ignored.
     */
    private O0.c_2.h_2 decodeListener = new O0.c_2.h_2() {
        @Override
        public void a(int code, String errorString) {
        }
        @Override
        public void b() {

        }
        @Override
        public void c(R1.p scanResult, P0.g_2 parsedResult, Bitmap resultBitmap) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    ResultFragment resultFragment = new ResultFragment();
                    resultFragment.setResultData(scanResult, parsedResult, true, resultBitmap);
                    FragmentTransaction transaction = activity.Q().p();
                    // Show the scan result in the scanner container
                    transaction.m(R.id.scanner_view, resultFragment, "TAG_FRAGMENT");
                    // Commit the transaction
                    transaction.g();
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

        // The activity comes from the attach context first. t() is used only when the context is
        // not a FragmentActivity.
        if (context instanceof FragmentActivity){
            activity = (FragmentActivity) context;
        }
        if (activity == null && t() instanceof FragmentActivity) {
            activity = t();
        }

        // This runs before onCreateView, so applyTheme can only record themeType here. The views
        // pick it up later in P0.
        if (activity instanceof MainFragmentActivity) {
            applyTheme(((MainFragmentActivity) activity).getThemeType());
            ((MainFragmentActivity) activity).hideAdContainer();
            ((MainFragmentActivity) activity).showScannerMenu();
        }
    }
    @Override
    public void u0(Bundle savedInstanceState) {
        super.u0(savedInstanceState);
        t().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // P0, K0 and z0 all use cameraHelper without a null check, so it must be created before
        // them.
        cameraHelper = new CameraLifecycleHelper(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scanner, container, false);
        return rootView;
    }

    /**
     * Each pass builds a new capture manager, and K0 releases it, so these two must stay paired.
     * The mask is bound only on the first pass, when viewfinderMask is still null.
     */
    @Override
    public void P0() {
        super.P0();

        previewView = (PreviewView) rootView.findViewById(R.id.previewview);
        ImageView torchImage = (ImageView) rootView.findViewById(R.id.scanner_torch);
        SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.scanner_zoom_bar);
        ThemeStyler.applySeekBarDrawables(activity, seekBar, themeType);
        captureManager = new O0.c_2(activity, previewView, decodeListener);
        captureManager.G(torchImage, seekBar);
        if (viewfinderMask == null) {
            viewfinderMask = (XViewFinderMask) rootView.findViewById(R.id.xviewfinderView);
            viewfinderMask.setup(captureManager, themeType);
        }
        cameraHelper.resume();
    }

    @Override
    public void K0() {
        // After this, setTorch and getZoomLevel do nothing or return 0 until P0 runs again.
        if (captureManager != null) {
            captureManager.r();
            captureManager = null;
        }
        cameraHelper.pause();
        super.K0();
    }
    @Override
    public void z0() {
        cameraHelper.shutdown();
        super.z0();
    }

    public void setTorch(boolean val){
        if (captureManager == null) return;
        captureManager.E(val);
    }

    public int getZoomLevel(){
        if (captureManager == null) return 0;
        return captureManager.t();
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
