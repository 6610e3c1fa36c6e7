package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ScannerFragment's scan frame: the viewfinder of its live scan manager, drawn in the accent
 * colour of the current theme.
 */
public class XViewFinderMask extends ViewfinderView {

    public XViewFinderMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes this mask the viewfinder of captureManager, which draws its decode points here.
     */
    public void setup(LiveScanManager captureManager, ThemeStyler.ThemeType themeType) {
        captureManager.setViewfinder(this);
        setCameraManager(captureManager.getController());
        setThemeType(themeType);
    }

    public void setThemeType(ThemeStyler.ThemeType themeType) {
        framePaint.setColor(getContext().getColor(
                themeType == ThemeStyler.ThemeType.THEME_MAPLE_RED ? R.color.maple_accent_text :
                        themeType == ThemeStyler.ThemeType.THEME_MOUNT_FUJI ? R.color.fuji_accent_text :
                                themeType == ThemeStyler.ThemeType.THEME_GUISHAN ? R.color.guishan_accent_text :
                                        R.color.default_accent_text));
    }
}
