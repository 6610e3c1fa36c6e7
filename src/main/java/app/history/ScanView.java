package app.history;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dalsato.qrcode.reader.barcode.scanner.flashlight.ViewfinderView;

import com.google.zxing.Result;
import camera.ScanController;

/**
 * 扫描相关界面和控制的接口
 * 主要定义了扫描结果显示、获取扫描控制器、视图对象和 Handler 等上下文功能。
 **/
public interface ScanView {

    /**
     * Implementers supply the handler, controller and viewfinder that scanning code uses alongside
     * showResult.
     */
    Handler getHandler();

    /**
     * 获取扫描控制器
     *
     * @return 扫描控制器
     */
    ScanController getController();

    /**
     * 获取扫描视图组件
     *
     * @return ViewfinderView对象
     */
    ViewfinderView getViewfinder();

    /**
     * 显示扫描结果
     *
     * @param result 扫码结果对象
     * @param image  扫码图片
     */
    void showResult(Result result, Bitmap image);

}
