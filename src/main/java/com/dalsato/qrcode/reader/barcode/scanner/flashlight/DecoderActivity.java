/*
 * Hosts the camera preview used for barcode scanning, sends each decoded result to a result
 * screen, and keeps usage counters that decide when a rating prompt or a reward offer appears. On
 * resume it checks the camera permission and then calls initCamera, either at once when the
 * surface already exists or later from surfaceCreated. initCamera opens the driver on a background
 * thread and reports success or failure to uiHandler, so initCamera2 runs on the handler's thread
 * to size the preview and build the CaptureHandler. cameraInitialFlag, hasSurface and handler are
 * shared across these steps, and onPause undoes them by quitting the handler and closing the
 * driver. Counters round-trip through the "APPDATA" preferences, so every change is a restore,
 * modify, save sequence.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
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

import camera.ScanController;
import app.history.ScanView;
import app.history.ScannerHostFragment;
import display.ResultDisplay;
import result.ResultParser;
import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.io.IOException;
import java.util.Collection;

/**
 * Acts as its own SurfaceHolder.Callback, so creation of the preview surface is what starts the
 * camera opening when the surface did not exist at resume.
 */
public class DecoderActivity extends Fragment implements IDecoderActivity,ScanView,SurfaceHolder.Callback {

    protected ViewfinderView viewfinderView;     // 정보를 담고 있는 뷰
    protected ScanController cameraManager;       // 카메라와 관련된 것을 다루는 매니저
    protected boolean hasSurface;        // 서피스가 생성되었는지 여부
    protected Collection<BarcodeFormat> decodeFormats;  // 디코딩할 바코드 형식
    protected String characterSet;               // Map에서 사용하는 문자 셋
    /**
     * Created in initCamera2 with the camera manager and set back to null in onPause, so it is
     * null whenever no decode loop is running.
     */
    protected CaptureHandler handler;

    /**
     * Created lazily on the first full resume and kept across later resumes.
     */
    private HistoryManager historyManager;
    /**
     * Root view from onCreateView; every findViewById in this class goes through it, so those
     * lookups need onCreateView to have run.
     */
    private View xView=null;
    private AdView shareFunAdView;
    /**
     * Set true only by the two rating buttons in the shown code; while it is true the rating
     * dialog in onResume is skipped.
     */
    private boolean rateFlag;
    /**
     * Set by handleDecode for each counted decode and cleared as soon as the rating dialog is
     * built, so one decode yields at most one prompt.
     */
    private boolean showFlag;
    private boolean showRewardedDialogFlag;
    /**
     * Number of counted decodes, capped at 30 by handleDecode; it drives both the reward offer and
     * the rating prompt.
     */
    private int visitCount;
    private int appCount;
    /**
     * False from the start of onResume until showScanner sets it, and false again after
     * showResults; getScanMode reports it.
     */
    private boolean inScanMode=false;
    /**
     * When true, the next onResume clears it and skips all camera setup for that resume.
     */
    private boolean loadImageFlag;
    protected FragmentActivity activity;

    /**
     * Guards initCamera against a second open while one is already in flight; cleared by
     * initCamera2, the failure message, or the late-success path in uiHandler.
     */
    protected boolean cameraInitialFlag;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * camera state starts out closed and empty.
     */
    public DecoderActivity()
    {

        handler = null;
        cameraManager = null;
        hasSurface = false;
        decodeFormats  = null;
        characterSet = null;         // Map에서 사용하는 문자 셋
        cameraInitialFlag = false;
        viewfinderView = null;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Prefers the attaching context; when it is not a FragmentActivity, the host from
        // getActivity is used instead.
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }

        if(activity==null) {
            if (this.getActivity() instanceof FragmentActivity) {
                this.activity = this.getActivity();
            }
        }
    }

    // App 최초 실행시
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Adds the keep-screen-on flag to the host window, not to this fragment's view, so the
        // screen stays on while scanning.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Resets the camera state for a fresh creation, so no stale handler or open-in-progress
        // flag survives.
        handler = null;
        cameraInitialFlag = false;
        hasSurface = false;

        inScanMode =false;
        loadImageFlag = false; // 이미지 로드 이 사용되었는가 여부
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        View view =inflater.inflate(R.layout.decoder, container, false);
        xView = view;
        return view;
    }

    @Override
    public void onDestroy() {

        // Releases the ad view, if one was set, before the fragment goes away.
        if(null!=shareFunAdView){
            shareFunAdView.destroy();
            shareFunAdView=null;
        }

        super.onDestroy();
    }

    /**
     * On Android M and later, a missing camera permission replaces this fragment with
     * ScannerHostFragment and returns before any camera work.
     */
    public void onResume() {
        super.onResume();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(this.activity.checkSelfPermission(Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED)
            {
                Fragment fragment=new ScannerHostFragment();

                FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
                // commitAllowingStateLoss lets the replace go through even after the host has
                // saved its state, when a plain commit would throw.
                fragmentTransaction.commitAllowingStateLoss();

                return;
            }
        }


        // Cleared here and set again by showScanner below, so it stays false on the early return
        // for a loaded image.
        inScanMode =false;
        if (loadImageFlag) {
            loadImageFlag = false;
            return;
        }

        if (historyManager == null) {
            historyManager = new HistoryManager(this.activity);
        }

        // 카메라 관련 정보를 다루는 매니저를 생성
        if (cameraManager == null) {
            // Built from the Application context, so the manager does not hold a reference to the
            // activity; reused on later resumes.
            cameraManager = new ScanController(this.activity
                    .getApplication());
        }

        SurfaceView surfaceView = (SurfaceView) xView.findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // Activity was paused but not stopped, so the surface still exists.
            // Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Push-buffer type is required for camera preview on old platform versions and ignored
            // on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // 정보를 보여주는 프래그 생성
        if(viewfinderView == null) {
            // Looked up once and given the camera manager, which it needs to place its framing on
            // the preview.
            viewfinderView = (ViewfinderView) xView.findViewById(R.id.viewfinder_view);
            viewfinderView.setCameraManager(cameraManager);
        }

        showScanner();
        // Loads the counters and flags before the rating check below reads them.
        restoreAppData();

        boolean show=true;
        QRApplication application = (QRApplication)this.activity.getApplication();
        if(application!=null){
            // Lets the application veto the prompt; with no application object, show stays true.
            show = application.getExitAdFlag();
        }

        // Example: a decode raises visitCount from 3 to 4 and sets showFlag, so on the next
        // resume, with no rating given and the application allowing it, the dialog appears once.
        if (!rateFlag && showFlag && show==true) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setMessage(activity.getString(R.string.r_desc));
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(activity.getString(R.string.r_btn1),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    // Either the rate button or the store button counts as rated; the negative
                    // button leaves rateFlag false, so a later decode can prompt again.
                    rateFlag = true;
                    saveAppData();
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(activity.getString(R.string.r_btn2),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNeutralButton(activity.getString(R.string.r_btn3),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    rateFlag = true;
                    saveAppData();
                    dialog.dismiss();

                    if(activity==null){
                        return;
                    }

                    String appPackageName = activity.getPackageName();
                    // Tries the store app's market URI first; if no app handles it, the catch
                    // opens the store's web page in a browser.
                    Uri uri=Uri.parse("market://details?id=" + appPackageName);
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    try {
                        activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ appPackageName)));
                    }
                }});
            // Cleared and saved before the dialog is shown, so the prompt is not repeated on the
            // next resume whatever button is pressed.
            showFlag = false;
            saveAppData();
            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        }

        if(activity!=null && activity instanceof MainFragmentActivity){

            MainFragmentActivity mainFragmentActivity=(MainFragmentActivity)activity;

            // Reloads the counters and the flag, which handleDecode may have changed. A decode that
            // set the flag (the first, and every fifth count) gives the offer on the next resume
            // only: the flag is cleared and saved once it is read.
            restoreAppData();
            // Example: a decode that made visitCount 10 left the flag set, so the second branch
            // runs the host's fallbackAdRunnable. A count of 7 never sets the flag in
            // handleDecode.
            if(showRewardedDialogFlag && visitCount==1){
                mainFragmentActivity.fallbackAdRunnable.run();
            }
            else if(showRewardedDialogFlag && visitCount>0 && visitCount%5==0){
                mainFragmentActivity.fallbackAdRunnable.run();
            }
            showRewardedDialogFlag = false;
            saveAppData();

        }
    }

    public void onPause() {
        super.onPause();

        // The handler was built with the camera manager, so it is stopped first and set to null so
        // initCamera2 builds a new one; then the driver is closed.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
    }

    public boolean getScanMode(){

        return inScanMode;
    }

    /**
     * The hasSurface guard ignores repeated creation callbacks; when the surface survives a pause,
     * onResume calls initCamera itself instead.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);

        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; the camera itself is released in onPause.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public ViewfinderView getViewfinder() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Main-thread handler that receives the camera open result from initCamera and the 89101
     * redraw request.
     */
    public Handler getUIHandler(){
        return uiHandler;
    }

    /**
     * Returns false, changing nothing, when the camera or its configuration is not ready, or when
     * either size is 0. On success it re-lays out the viewfinder and posts 89101 so the framing
     * rectangle is redrawn on the main thread.
     */
    public boolean changeScreenResolution(int width,int height){
        if(cameraManager==null || cameraManager.getCamera()==null || cameraManager.getConfigManager()==null)  // Camera가 열려 있지 않은 경우
        {
            return false;
        }

        if(cameraManager.getConfigManager().getCameraResolution()==null)
        {
            return false;
        }

        if(width==0 || height==0)
        {
            return false;
        }

        // Writes the new size into the Point returned by the config manager before the views are
        // redrawn.
        cameraManager.getConfigManager().getCameraResolution().set(width,height);

        if(viewfinderView==null)
        {
            // onResume may not have looked up the viewfinder yet, so it is fetched here on demand.
            viewfinderView = (ViewfinderView) xView.findViewById(R.id.viewfinder_view);
        }

        if(viewfinderView!=null)
        {
            viewfinderView.requestLayout();
        }

        if(uiHandler!=null)
        {
            // ramingrect 재생성 요청
            Message message = Message.obtain(uiHandler, 89101,"");
            message.sendToTarget();
        }

        return true;
    }

    public ScanController getCameraManager() {
        return cameraManager;
    }

    public ScanController getController() {
        return cameraManager;
    }

    /**
     * Same path as handleDecode, kept as a separate entry point.
     */
    public void showResult(Result result, Bitmap barcode) {
        handleDecode(result, barcode);
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {

        // Without a host the result cannot be shown, so the decode handler is asked to restart the
        // preview and scanning continues.
        if(activity==null){
            Message message = Message.obtain(handler, R.id.restart_preview);
            message.sendToTarget();
            return;
        }

        ResultDisplay parsedResult = ResultParser.parseResult(activity, result);
        // An unparseable result also restarts the preview instead of leaving the scanner stalled.
        if(parsedResult==null){
            Message message = Message.obtain(handler, R.id.restart_preview);
            message.sendToTarget();
            return;
        }

        // Restores first so the stored counters, not stale field values, are the ones incremented
        // and saved.
        restoreAppData();
        // Once visitCount reaches 30 no counter or flag changes any more. Example: going from 4 to
        // 5 sets the reward flag, going from 5 to 6 does not, and both set showFlag.
        if(visitCount < 30)
        {
            visitCount++;
            if ((visitCount == 1) || (visitCount % 5 == 0)) {
                showRewardedDialogFlag = true;
            }
            showFlag = true;
            saveAppData();
        }


        ResultFragment resultFragment=new ResultFragment();
        resultFragment.setResultData(result,parsedResult,true,barcode);

        FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
        // Replacing this fragment pauses it, so onPause stops the decode handler and closes the
        // camera.
        fragmentTransaction.replace(R.id.fragment_container, resultFragment, "TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void handleDecodeImage(Result result) {
        // The bitmap is passed as null, so the result screen gets no barcode image.
        handleDecode(result,null); // 결과값이 뜨면서 bitmap을 참조할 이유가 없으므로 null로 돌린다.
    }


    /**
     * Draws onto the given bitmap in place, which a Canvas requires to be mutable: a border inset
     * 2 pixels, then the result points. Two points become one line, four points of a UPC-A or
     * EAN-13 code become two lines, and any other count becomes dots, with null points skipped.
     * Nothing is drawn when there are no points.
     */
    protected void drawResultPoints(Bitmap barcode, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if ((points != null) && (points.length > 0)) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();

            paint.setColor(getResources().getColor(
                    R.color.result_image_border));
            paint.setStrokeWidth(3.0f);
            paint.setStyle(Paint.Style.STROKE);
            Rect border = new Rect(2, 2, barcode.getWidth() - 2,
                    barcode.getHeight() - 2);

            canvas.drawRect(border, paint);

            paint.setColor(getResources().getColor(R.color.result_points));

            if (points.length == 2) {

                paint.setStrokeWidth(4.0f);
                drawLine(canvas, paint, points[0], points[1]);

            } else

                if (points.length == 4
                        && (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A
                        || rawResult
                        .getBarcodeFormat() == BarcodeFormat.EAN_13)) {

                // Hacky special case -- draw two lines, for the barcode and
                // metadata

                drawLine(canvas, paint, points[0], points[1]);
                drawLine(canvas, paint, points[2], points[3]);

            } else {

                paint.setStrokeWidth(10.0f);

                for (ResultPoint point : points) {

                    if (point != null) {
                        canvas.drawPoint(point.getX(), point.getY(), paint);
                    }
                }
            }
        }
    }

    protected static void drawLine(Canvas canvas, Paint paint, ResultPoint a,
                                   ResultPoint b) {
        canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);

    }


    // 카메라를 Activity위에 입히기
    protected void initCamera(final SurfaceHolder surfaceHolder) {

        // 함수가 실행중일때 들어오면 그냥 돌려보내기
        if (cameraInitialFlag) {
            return;
        }

        // The flag stays set from here until initCamera2 finishes opening the driver, until the
        // open fails, or until it ends after a pause. Repeated calls from onResume and
        // surfaceCreated in that window are ignored.
        cameraInitialFlag = true;

        // Opening the driver can block, so it runs off the main thread; the holder travels in the
        // message so the success path can finish setup on the handler's thread.
        Thread openThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any exception from opening is reported as one failure message; the failure
                    // case shows the no-camera dialog.
                    cameraManager.openDriver(surfaceHolder);
                    // 카메라 열기 성공
                    Message message = Message.obtain(uiHandler,
                            QRParam.MESSAGE_DECODER_CAMERA_OPEN_SUCCESS, surfaceHolder);
                    message.sendToTarget();

                } catch (Exception e) {
                    // 카메라 열기 실패
                    Message message = Message.obtain(uiHandler,
                            QRParam.MESSAGE_DECODER_CAMERA_OPEN_FAIL, null);
                    message.sendToTarget();

                }
            }
        });

        openThread.start();

    }

    /**
     * Picks a preview view size that keeps the preview's aspect ratio and fills the screen on both
     * axes, then applies it to the view and the camera manager. The do-while(false) is a block
     * that each case leaves with break once a size is chosen. Ratios are rounded to two decimals,
     * so results can be off by a few pixels.
     */
    private void reConfigureSurfaceViewSize(int screenWidth,int screenHeight,int previewWidth,int previewHeight){

        SurfaceView preview = (SurfaceView) xView.findViewById(R.id.preview_view);
        // Without the preview view there is nothing to size, so the method returns before touching
        // the camera manager.
        if (preview ==null){return;}

        int svWidth,svHeight;

        do {
            // Cases 1 to 3 apply when one side matches and the other side of the preview is equal
            // or larger: the view takes the preview size as is.
            if(screenWidth == previewWidth && screenHeight == previewHeight){
                // case 1 :
                svWidth = previewWidth; svHeight = previewHeight;
                break;
            }

            if(screenWidth == previewWidth && screenHeight < previewHeight){

                // case 2 :
                svWidth = previewWidth; svHeight = previewHeight;
                break;
            }

            if(screenWidth < previewWidth && screenHeight == previewHeight){
                // case 3 :
                svWidth = previewWidth; svHeight = previewHeight;
                break;
            }

            // Checked after cases 1 to 3, so a square preview with one side matching the screen is
            // handled there instead. Example: a 1080x1920 screen with a 960x960 preview gives a
            // 1920x1920 view.
            if(previewWidth == previewHeight){
                // 4, 5 : 정사각형 미리보기는 화면의 긴 변에 맞춘다
                if(screenWidth <= screenHeight){
                    screenWidth = screenHeight;
                }
                svWidth = svHeight = screenWidth;
                break;
            }

            // Example: a 1080x2340 screen and a 1080x1440 preview give factor 1.33, so the view is
            // 2340 high and 2340/1.33 = 1759 wide.
            if(screenWidth == previewWidth && screenHeight > previewHeight)
            {
                // 2, 3
                int scale = (int) Math.round((double)previewHeight/previewWidth * 100);
                double factor = scale / 100.0;

                svHeight = screenHeight;
                svWidth =  (int)(screenHeight/factor);
                break;
            }

            // Example: a 2340x1080 screen and a 1440x1080 preview give factor 0.75, so the view is
            // 2340 wide and 1755 high.
            if(screenWidth > previewWidth && screenHeight == previewHeight)
            {
                // 2, 3
                int scale = (int) Math.round((double)previewHeight/previewWidth * 100);
                double factor = scale / 100.0;

                svWidth = screenWidth;
                svHeight =  (int)(screenWidth*factor);

                break;
            }



            // Landscape screen. Example: 1920x1080 (ratio 1.78) with a 1280x960 preview (ratio
            // 1.33): the preview is narrower, so the view is 1920 wide and 1920/1.33 = 1443 high.
            if(screenWidth> screenHeight){
                // 6
                double ratio =  (double)previewWidth / previewHeight ;
                double ratio2 = (double)(screenWidth) / screenHeight;

                double roundedRatio = (int) Math.round(ratio * 100) / 100.0;
                if(ratio >= ratio2){ svWidth = (int)(screenHeight * roundedRatio); svHeight = screenHeight; }
                else{ svWidth = screenWidth; svHeight = (int)(screenWidth / roundedRatio); }

                break;
            }

            {
                // 7
                double ratio =  (double) previewHeight / previewWidth ;
                double ratio2 = (double)(screenHeight) / screenWidth;

                double roundedRatio = (int) Math.round(ratio * 100) / 100.0;
                if(ratio >= ratio2) { svWidth = screenWidth; svHeight = (int)(screenWidth * roundedRatio); }
                else{ svWidth = (int)(screenHeight / roundedRatio); svHeight = screenHeight; }
            }

        }while(false);

        // The cast assumes the preview view sits in a FrameLayout.
        FrameLayout.LayoutParams lp =  (FrameLayout.LayoutParams)preview.getLayoutParams();
        lp.height = svHeight;
        lp.width = svWidth;

        preview.setLayoutParams(lp);
        // The camera manager gets the same size the view now has.
        cameraManager.setPreviewViewSize(svWidth, svHeight );

    }

    /**
     * Runs on uiHandler's thread after the driver has opened: it attaches the preview display,
     * creates the decode handler once per open, sizes the preview and disables the flash menu when
     * the device has no flash.
     */
    protected void initCamera2(SurfaceHolder surfaceHolder) {

        try {
            //카메라 및 관련 정보의 초기값 설정
            cameraManager.setPreviewDisplay(surfaceHolder);

            // Cleared once the display is attached, so a later resume can start a new open.
            cameraInitialFlag = false;

            if (handler == null) {

                // 정보를 다루는 쓰레드를 생성한다
                handler = new CaptureHandler(this, decodeFormats,
                        characterSet, cameraManager);

            }

            if(cameraManager!=null && cameraManager.getConfigManager()!=null){
                if(cameraManager.getConfigManager().getCameraResolution() !=null){

                    if(cameraManager.getConfigManager().getFrameSize() !=null){

                        Point screenResolution = cameraManager.getConfigManager().getCameraResolution();
                        Point cameraResolution = cameraManager.getConfigManager().getFrameSize();

                        // When the first pair is portrait, the frame size's sides are swapped so
                        // the preview is compared in the same orientation as the screen.
                        if( screenResolution.x >= screenResolution.y )
                        {
                            reConfigureSurfaceViewSize(screenResolution.x, screenResolution.y, cameraResolution.x, cameraResolution.y);
                        }
                        else
                        {
                            reConfigureSurfaceViewSize(screenResolution.x, screenResolution.y, cameraResolution.y, cameraResolution.x);
                        }
                    }
                }
            }

            // On the main host activity the flash menu entry is turned off for devices without a
            // flash.
            if(cameraManager.hasFlash()==false){

                if(this.activity instanceof  MainFragmentActivity){
                    MainFragmentActivity mainActivity=(MainFragmentActivity)this.activity;
                    mainActivity.disableFlashMenu();
                }
            }

        } catch (IOException ioe) {

            // Clearing the flag lets a later resume try again after the display could not be
            // attached.
            cameraInitialFlag = false;
            ioe.printStackTrace();

            if (activity == null) {
                return;
            }

            String msg = activity.getString(R.string.msg_nocamera);

            if(cameraManager.getCamera()==null){
                msg = activity.getString(R.string.msg_nocamera);
            }
            // Camera를 여는 과정에서 exception이 발생한 경우 dialog를 띄운다.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    activity);
            alertDialogBuilder.setMessage(msg);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            // Not cancelable, so the only way out is the close button, which finishes the host
            // unless it is already finishing.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(
                    activity.getString(R.string.btn_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if (activity.isFinishing() ==true) {
                                return;
                            }
                            activity.finish();

                        }
                    });

            // No dialog is shown on a finishing activity, because its window may already be gone.
            if (activity.isFinishing() == false) {
                alertDialogBuilder.show();
            }

        } catch (RuntimeException e) {

            e.printStackTrace();

            String msg = activity.getString(R.string.msg_nocamera);

            if(cameraManager.getCamera()==null){
                msg = activity.getString(R.string.msg_nocamera);
            }
            // Camera를 여는 과정에서 exception이 발생한 경우 dialog를 띄운다.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    activity);
            alertDialogBuilder.setMessage(msg);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(
                    activity.getString(R.string.btn_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if (activity.isFinishing() ==true) {
                                return;
                            }
                            activity.finish();

                        }
                    });

            if (activity.isFinishing() == false) {
                alertDialogBuilder.show();
            }
        }
    }



    /**
     * Handler() binds to the looper of the thread that constructs this fragment, which is where
     * both the open result and the 89101 request are handled.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case QRParam.MESSAGE_DECODER_CAMERA_OPEN_SUCCESS: { // 카메라 열기 성공

                    do {

                        // Opened after onPause closed the driver: released again, and the next
                        // resume opens it anew.
                        if (!isResumed()) {
                            cameraInitialFlag = false;
                            cameraManager.closeDriver();
                            break;
                        }

                        // Hides the loading indicator once the camera is open.
                        LinearLayout progressLayout = (LinearLayout) xView.findViewById(R.id.progressLayout);
                        if(progressLayout!=null) {

                            progressLayout.setVisibility(View.GONE);
                        }


                        SurfaceHolder surfaceHolder = (SurfaceHolder) msg.obj;
                        // Falls back to the preview view's holder when the message carries none.
                        if (surfaceHolder == null) {
                            SurfaceView surfaceView = (SurfaceView) xView
                                    .findViewById(R.id.preview_view);
                            surfaceHolder = surfaceView.getHolder();
                        }
                        initCamera2(surfaceHolder);

                    } while (false);

                    break;
                }

                case QRParam.MESSAGE_DECODER_CAMERA_OPEN_FAIL: { // 카메라 열기 실패
                    do {


                        LinearLayout progressLayout = (LinearLayout) xView
                                .findViewById(R.id.progressLayout);
                            if(progressLayout!=null) {

                            progressLayout.setVisibility(View.GONE);
                        }

                        // Cleared here so a later resume can retry the open.
                        cameraInitialFlag=false;

                        if (activity == null) {

                            // Without a host no dialog can be shown, so the handler returns after
                            // hiding the progress view.
                            return;
                        }

                        String msg2 = activity.getString(R.string.msg_nocamera);

                        // Camera를 여는 과정에서 exception이 발생한 경우 dialog를 띄운다.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                activity);
                        alertDialogBuilder.setMessage(msg2);
                        alertDialogBuilder
                                .setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton(
                                activity.getString(R.string.btn_close),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {


                                        if (activity== null){
                                            return;
                                        }

                                        if (activity.isFinishing() ==true) {
                                            return;
                                        }
                                        activity.finish();

                                    }
                                });

                        if(!activity.isFinishing()){
                            alertDialogBuilder.show();
                        }


                    } while (false);

                    break;
                }

                case 89101: {
                    // Posted by changeScreenResolution after the resolution changes, so the
                    // framing is redrawn on this thread.
                    viewfinderView.drawViewfinder();
                    // 다른 해상도를 지원하는 경우, ramingrect를 새로 만든다.
                    break;
                }

                default:
                    break;
            }
        }
    };

    protected void showScanner() {

        inScanMode =true;
        viewfinderView.setVisibility(View.VISIBLE);
        // getActionBar returns the platform action bar, which is null when the window has none, so
        // the check avoids calling show on null.
        if(activity!=null && activity.getActionBar()!=null){
            activity.getActionBar().show();
        }
    }

    protected void showResults() {
        inScanMode =false;
        // Hides the viewfinder and the action bar, the reverse of showScanner.
        viewfinderView.setVisibility(View.GONE);
        if(activity!=null && activity.getActionBar()!=null){
            activity.getActionBar().hide();
        }
    }

    /**
     * Returns true only for a string of exactly 10, 26 or 58 characters, each a hex digit in
     * either case. Example: "A1B2C3D4E5" gives true, while the same string with one more digit, or
     * with a 'g', gives false; null gives false.
     */
    private static boolean isHexWepKey(String keyText) {
        if (keyText == null) {
            return false;
        }


        // 10, 26, 58자리 16진수 문자열만 허용
        int targetLength = keyText.length();
        if (!(targetLength == 10 || targetLength == 26 || targetLength == 58))
        {
            return false;
        }

        for (int i=0; i< targetLength; i++) {
            char c = keyText.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
                return false;
            }
        }
        return true;
    }



    public void saveAppData() {
        if (activity==null){
            return;
        }
        // All five values are written together, so any caller saves every field, not only the one
        // it changed.
        SharedPreferences pref = activity.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("COUNT", visitCount);
        edit.putInt("APPCOUNT", appCount);
        edit.putBoolean("RATEFLAG", rateFlag);
        edit.putBoolean("SHOWFLAG", showFlag);

        edit.putBoolean("SHOWREWARDEDDIALOGFLAG", showRewardedDialogFlag);

        // commit writes synchronously, so a restoreAppData that follows sees these values.
        edit.commit();
    }

    public void restoreAppData() {

        if (activity==null){
            return;
        }
        SharedPreferences pref = activity.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
        // Absent keys, as on the first run, read as 0 and false.
        visitCount = pref.getInt("COUNT", 0);
        appCount = pref.getInt("APPCOUNT", 0);
        rateFlag = pref.getBoolean("RATEFLAG", false);
        showFlag = pref.getBoolean("SHOWFLAG", false);

        showRewardedDialogFlag = pref.getBoolean("SHOWREWARDEDDIALOGFLAG",false);
    }

    boolean sendEMailWithAttachment(String email,String subject,String text,String filePath){

        if (activity==null){
            return false;
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND,Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT,text);

        Uri uri = Uri.parse("file://"+filePath);
        emailIntent.putExtra(Intent.EXTRA_STREAM,uri);
        emailIntent.setType("image/png");
        try
        {
            // This flag clears the started activity from the task when the task is reset.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            this.activity.startActivity(emailIntent);
            return true;
        }
        catch(ActivityNotFoundException e)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);

            alertDialogBuilder.setMessage(getString(R.string.error_email) + "\n" + email);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Close",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.show();
            return false;
        }
    }

}
