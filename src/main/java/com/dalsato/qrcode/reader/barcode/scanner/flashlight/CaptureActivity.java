package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * The scanner on its own, for screens shown outside MainFragmentActivity: CaptureFragment in
 * fragment_container, where it also puts its result screen.
 */
public class CaptureActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new CaptureFragment(), "TAG_FRAGMENT").commit();
        }
    }
}
