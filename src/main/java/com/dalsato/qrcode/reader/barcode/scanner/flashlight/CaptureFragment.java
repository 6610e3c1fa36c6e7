/*
 * Runs the camera scanning screen. On resume it checks the camera permission, then opens the
 * camera on a background thread once a preview surface exists, and messageHandler passes the
 * result of that open back to the thread that created the fragment. After a successful open,
 * initCamera binds the preview, builds a CaptureHandler that runs preview and decoding, and sizes
 * the preview view to the camera resolution. Decoded results arrive through showResult, which
 * updates a stored scan counter and swaps in a ResultFragment. onPause stops the CaptureHandler
 * and closes the driver, so each resume starts a new camera session; hasSurface and isOpening are
 * the shared flags that keep the surface callback and the resume path from opening the camera
 * twice.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;

import app.history.HistoryDao;
import app.history.ScanView;
import app.history.ScannerHostFragment;

import camera.ScanController;
import display.ResultDisplay;
import result.ResultParser;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Collection;

/**
 * Implements ScanView so CaptureHandler and the decode thread can reach the controller, the
 * handler and the viewfinder. It implements SurfaceHolder.Callback to learn when the preview
 * surface exists.
 */
public class CaptureFragment extends Fragment implements ScanView, SurfaceHolder.Callback {

    protected boolean isOpening;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
     * the camera directly and waiting for the callback.
     */
    protected boolean hasSurface;
    /**
     * Passed unchanged to CaptureHandler and from there into the decode hints.
     */
    protected Collection decodeFormats;
    protected String characterSet;
    private HistoryDao historyDao;
    protected ScanController cameraManager;
    protected CaptureHandler captureHandler = null;
    protected ViewfinderView viewfinderView = null;
    /**
     * Count of results shown, stored under COUNT. showResult stops raising it once it reaches 30.
     */
    private int count;
    private int appCount;
    private boolean rateFlag;
    private boolean showFlag;
    private boolean showRewardedDialogFlag;

    private AdView adView;

    private View rootView;
    protected FragmentActivity activity;

    private boolean previewVisible;
    /**
     * When true, the next onResume clears it and returns before touching the camera.
     */
    private boolean skipNextResume = false;

    /**
     * Bound to the looper of the thread that constructs the fragment. It receives the outcome of
     * the background open started by openCamera, so all view and dialog work stays off the opening
     * thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QRParam.MESSAGE_DECODER_CAMERA_OPEN_SUCCESS: // camera opened
                    // Opened after onPause closed the driver: released again, and the next resume
                    // opens it anew.
                    if (!isResumed()) {
                        isOpening = false;
                        cameraManager.closeDriver();
                        break;
                    }
                    LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.preview_area);
                    if (null != linearLayout) {
                        linearLayout.setVisibility(View.GONE);
                    }

                    // obj carries the holder that was passed to openCamera; when it is null, the
                    // holder is taken from preview_view again.
                    SurfaceHolder surfaceHolder = (SurfaceHolder) msg.obj;

                    if (null == surfaceHolder) {
                        SurfaceView sView = (SurfaceView) rootView.findViewById(R.id.preview_view);
                        surfaceHolder = sView.getHolder();
                    }

                    initCamera(surfaceHolder);
                    break;
                // Clears isOpening so a later open can run, then shows a non-cancelable dialog
                // whose OK button finishes the activity.
                case QRParam.MESSAGE_DECODER_CAMERA_OPEN_FAIL: // camera failed to open
                    LinearLayout positionLayout = (LinearLayout) rootView.findViewById(R.id.preview_area);
                    if (null != positionLayout) {
                        positionLayout.setVisibility(View.GONE);
                    }

                    isOpening = false;

                    if (activity == null) {
                        break;
                    }

                    String failMessage = activity.getString(R.string.text_camera_fail_all);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(failMessage);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setCancelable(false);
                    builder.setPositiveButton(activity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if (activity == null) {
                                return;
                            }
                            if (activity.isFinishing()) {
                                return;
                            }
                            activity.finish();
                        }
                    });
                    // Skips the dialog when the activity is already finishing.
                    if (!activity.isFinishing()) {
                        builder.show();
                    }

                    break;
                // A message with this code runs one autofocus pass on the controller.
                case 89101:
                    cameraManager.autoFocus();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the host window's display on while scanning.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Resets session state so a recreated fragment starts with no handler, no surface and no
        // open in progress.
        captureHandler = null;
        hasSurface = false;
        isOpening = false;

        previewVisible = false;

        skipNextResume = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_main, container, false);
        return rootView;
    }

    /**
     * activity falls back to getActivity() when the context is not a FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }

        if (null == activity && getActivity() instanceof FragmentActivity) {
            activity = getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and above the runtime permission is checked first. Without the camera
        // permission, ScannerHostFragment replaces this fragment in fragment_container and the
        // rest of onResume does not run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Fragment fragment = new ScannerHostFragment();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
                transaction.commitAllowingStateLoss();
                return;
            }
        }

        previewVisible = false;

        // One-shot skip: when it is set, this resume does nothing more and the flag is cleared so
        // the next resume runs normally.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        // The DAO and the controller are created lazily and kept across pauses; onPause only
        // closes the driver.
        if (null == historyDao) {
            historyDao = new HistoryDao(activity);
        }

        if (null == cameraManager) {
            cameraManager = new ScanController(activity.getApplication());
        }

        SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            openCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // The viewfinder is looked up once and given the same controller this fragment uses.
        if (null == viewfinderView) {
            viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
            viewfinderView.setCameraManager(cameraManager);
        }

        showViewfinder();
    }

    /**
     * isOpening blocks a second open while one is in flight. It is cleared in initCamera, on the
     * failure message, or when the open ends after a pause.
     */
    protected void openCamera(final SurfaceHolder holder) {

        if (isOpening) {
            return;
        }

        isOpening = true;

        // openDriver runs off the calling thread. On success the holder is posted to
        // messageHandler as obj; any Exception posts the failure message instead.
        new Thread(new Runnable() {
            public void run() {
                try {
                    cameraManager.openDriver(holder);
                    Message msg = Message.obtain(messageHandler, QRParam.MESSAGE_DECODER_CAMERA_OPEN_SUCCESS, holder);
                    msg.sendToTarget();

                } catch (Exception e) {

                    Message msg = Message.obtain(messageHandler, QRParam.MESSAGE_DECODER_CAMERA_OPEN_FAIL, null);
                    msg.sendToTarget();

                }

            }
        }).start();
    }

    /**
     * Called from messageHandler after a successful open. It binds the preview to the surface,
     * starts decoding through a new CaptureHandler, resizes preview_view, and disables the flash
     * menu when the camera has no flash. An IOException or RuntimeException shows the same fatal
     * dialog as a failed open.
     */
    protected void initCamera(SurfaceHolder surfaceHolder) {

        AlertDialog.Builder builder;

        try {
            cameraManager.setPreviewDisplay(surfaceHolder);
            isOpening = false;

            // Created once per camera session; its constructor starts the decode thread and the
            // preview. onPause clears it so the next session builds a new one.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, decodeFormats, characterSet, cameraManager);
            }

            // The view is resized only when the config manager has both a camera resolution and a
            // frame size.
            if (null != cameraManager && null != cameraManager.getConfigManager() && null != cameraManager.getConfigManager().getCameraResolution() && null != cameraManager.getConfigManager().getFrameSize()) {

                Point cameraSize = cameraManager.getConfigManager().getCameraResolution();
                Point frameSize = cameraManager.getConfigManager().getFrameSize();

                int previewWidth = 0;
                int previewHeight = 0;
                // For a landscape resolution the frame size is used as is; for a portrait one its
                // axes are swapped. For example, resolution 1080x1920 with frame 1080x2160 gives a
                // preview 2160 wide and 1080 high.
                previewWidth = (cameraSize.x >= cameraSize.y) ? frameSize.x : frameSize.y;
                previewHeight = (cameraSize.x >= cameraSize.y) ? frameSize.y : frameSize.x;

                adjustPreviewSize(cameraSize.x, cameraSize.y, previewWidth, previewHeight);
            }

            if (!cameraManager.hasFlash()) {
                if (activity instanceof MainFragmentActivity) {
                    ((MainFragmentActivity) activity).disableFlashMenu();
                }
            }

        } catch (IOException ioe) {
            // Both catch blocks clear isOpening so the next resume can try again, then show a
            // non-cancelable dialog whose OK button finishes the activity.
            isOpening = false;
            ioe.printStackTrace();
            if (activity == null) {
                return;
            }

            String failMessage = activity.getString(R.string.text_camera_fail_all);

            if (null == cameraManager.getCamera()) {
                failMessage = activity.getString(R.string.text_camera_fail_all);
            }

            builder = new AlertDialog.Builder(activity);
            builder.setMessage(failMessage);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.finish();
                }
            });
            if (activity.isFinishing()) {
                return;
            }
            builder.show();

        } catch (RuntimeException re) {
            isOpening = false;
            re.printStackTrace();

            String failMessage = activity.getString(R.string.text_camera_fail_all);

            if (null == cameraManager.getCamera()) {
                failMessage = activity.getString(R.string.text_camera_fail_all);
            }

            builder = new AlertDialog.Builder(activity);
            builder.setMessage(failMessage);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (activity.isFinishing()) {
                        return;
                    }

                    activity.finish();
                }
            });

            if (activity.isFinishing()) {
                return;
            }

            builder.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the decode thread and the preview before the driver closes. Dropping the handler
        // makes initCamera build a new one next session, and until then getHandler returns null.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (null != cameraManager) {
            // If an open is still running, the isResumed check in messageHandler closes the driver
            // again when that open finishes.
            cameraManager.closeDriver();
        }
    }

    /**
     * Reads the scan counters and flags from the private APPDATA preferences. Missing keys default
     * to 0 and false; a null activity leaves the fields unchanged.
     */
    public void loadPreferences() {

        if (activity == null)
            return;

        SharedPreferences prefs = activity.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);

        count = prefs.getInt("COUNT", 0);
        appCount = prefs.getInt("APPCOUNT", 0);
        rateFlag = prefs.getBoolean("RATEFLAG", false);
        showFlag = prefs.getBoolean("SHOWFLAG", false);
        showRewardedDialogFlag = prefs.getBoolean("SHOWREWARDEDDIALOGFLAG", false);
    }

    /**
     * Writes the same five keys back. commit writes synchronously on the calling thread.
     */
    public void savePreferences() {

        if (activity == null)
            return;

        SharedPreferences prefs = activity.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("COUNT", count).putInt("APPCOUNT", appCount).putBoolean("RATEFLAG", rateFlag).putBoolean("SHOWFLAG", showFlag).putBoolean("SHOWREWARDEDDIALOGFLAG", showRewardedDialogFlag);
        editor.commit();
    }

    @Override
    public void onDestroy() {
        if (null != adView) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy opens the camera; hasSurface blocks a repeated
        // call.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register the callback and wait for a new
        // surface.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Picks a size for preview_view from the camera resolution and the preview size, applies it to
     * the view's layout params, and reports the same size to the controller. In the ratio
     * branches, one side stays at the resolution and the other is scaled so the result has the
     * preview's ratio rounded to two decimals.
     */
    private void adjustPreviewSize(int resolutionWidth, int resolutionHeight, int previewWidth, int previewHeight) {

        View cameraPreview = rootView.findViewById(R.id.preview_view);

        if (null == cameraPreview) {
            return;
        }

        int widthMeasureSize = resolutionWidth;
        int heightMeasureSize = resolutionHeight;

        // When the resolution equals the preview, or matches it on one side and is smaller on the
        // other, the preview size is used as is.
        if (resolutionWidth == previewWidth && resolutionHeight == previewHeight) {
            widthMeasureSize = previewWidth;
            heightMeasureSize = previewHeight;
        } else if (resolutionWidth == previewWidth && resolutionHeight < previewHeight) {
            widthMeasureSize = previewWidth;
            heightMeasureSize = previewHeight;
        } else if (resolutionWidth < previewWidth && resolutionHeight == previewHeight) {
            widthMeasureSize = previewWidth;
            heightMeasureSize = previewHeight;
        } else if (previewWidth == previewHeight) {

            // A square preview becomes a square of the larger resolution side; for example,
            // 1920x1080 gives 1920x1920.
            widthMeasureSize = (resolutionWidth > resolutionHeight) ? resolutionWidth : resolutionHeight;
            heightMeasureSize = widthMeasureSize;

        } else if (resolutionWidth == previewWidth && resolutionHeight > previewHeight
                || resolutionWidth > previewWidth && resolutionHeight == previewHeight) {

            // One side matches and the other is larger, so the unmatched side is rescaled. For
            // example, resolution 1080x1920 with preview 1080x1440 gives a ratio of 1.33, and the
            // width becomes 1920 / 1.33, about 1443, for a size of 1443x1920.
            double scaleValue = 1;

            scaleValue = (double) previewHeight / (double) previewWidth;

            // Round the ratio to two decimals.
            scaleValue = (int) Math.round(scaleValue * 100) / (double) 100;

            if (resolutionWidth == previewWidth) {
                widthMeasureSize = (int) (heightMeasureSize / scaleValue);
            } else {
                heightMeasureSize = (int) (widthMeasureSize * scaleValue);
            }

        } else if (resolutionWidth > resolutionHeight) {

            // Landscape resolution. For example, 1920x1080 with preview 1080x2160 gives a ratio of
            // 0.5, which is below 1920/1080, so the height becomes 1920 / 0.5 = 3840 and the size
            // is 1920x3840.
            double scaleValue = 1;

            double previewRatio = (double) previewWidth / (double) previewHeight;
            scaleValue = (int) Math.round(previewRatio * 100) / (double) 100;

            if (previewRatio >= (double) resolutionWidth / (double) resolutionHeight) {
                widthMeasureSize = (int) (heightMeasureSize * scaleValue);
            } else {
                heightMeasureSize = (int) (widthMeasureSize / scaleValue);
            }

        } else {
            // Portrait or square resolution: the same steps as the landscape branch, using
            // height-to-width ratios.
            double scaleValue = 1;

            double previewRatio = (double) previewHeight / (double) previewWidth;
            scaleValue = (int) Math.round(previewRatio * 100) / (double) 100;

            if (previewRatio >= (double) resolutionHeight / (double) resolutionWidth) {
                heightMeasureSize = (int) (widthMeasureSize * scaleValue);
            } else {
                widthMeasureSize = (int) (heightMeasureSize / scaleValue);
            }

        }

        ViewGroup.LayoutParams layoutParams = cameraPreview.getLayoutParams();
        // The cast requires preview_view's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;

        params.height = heightMeasureSize;
        params.width = widthMeasureSize;

        cameraPreview.setLayoutParams(params);

        cameraManager.setPreviewViewSize(widthMeasureSize, heightMeasureSize);
    }

    /**
     * Marks the preview as visible, shows the viewfinder overlay and, when the activity has a
     * framework action bar, shows that too.
     */
    protected void showViewfinder() {
        previewVisible = true;
        viewfinderView.setVisibility(View.VISIBLE);
        if (activity != null && activity.getActionBar() != null) {
            activity.getActionBar().show();
        }
    }

    @Override
    public ScanController getController() {
        return cameraManager;
    }

    /**
     * Returns null between onPause and the next initCamera; DecodeHandler drops its result when it
     * gets null here.
     */
    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public ViewfinderView getViewfinder() {
        return viewfinderView;
    }

    /**
     * Called by CaptureHandler after a successful decode. When there is no activity, or
     * ResultParser gives nothing, it posts restart_preview to the CaptureHandler so scanning
     * resumes.
     */
    @Override
    public void showResult(Result rawResult, Bitmap barcodeBitmap) {
        if (activity == null) {
            Message message = Message.obtain(captureHandler, R.id.restart_preview);
            message.sendToTarget();
            return;
        }
        ResultDisplay parsedResult = ResultParser.parseResult(activity, rawResult);

        if (parsedResult == null) {
            Message message = Message.obtain(captureHandler, R.id.restart_preview);
            message.sendToTarget();
            return;
        }

        loadPreferences();

        // The counter stops at 30. Below that, each result raises it, sets showFlag and saves; the
        // 1st result and every 5th one (5, 10, …, 30) also set showRewardedDialogFlag.
        if (count < 30) {
            count++;

            if (count == 1 || count % 5 == 0)
                showRewardedDialogFlag = true;

            showFlag = true;
            savePreferences();
        }


        // ResultFragment replaces this fragment in fragment_container.
        ResultFragment fragment = new ResultFragment();
        fragment.setResultData(rawResult, parsedResult, true, barcodeBitmap);

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, at the cost of losing it if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
