package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Share screen for a created code: shows the bitmap and sends it as a PNG through the
 * FileProvider. The type (80 barcode, 81 QR text, 82 EAN-13, 85 app, 86 Wi-Fi, 87 styled QR)
 * tells MainFragmentActivity which editor back and home return to.
 */
public class QrShareFragment extends Fragment {

    private final Bitmap qrBitmap;
    private final int qrType;

    private FragmentActivity hostActivity;

    /**
     * The system re-creates the screen through this one.
     */
    public QrShareFragment() {
        this(null, 0);
    }

    public QrShareFragment(Bitmap bitmap, int type) {
        this.qrBitmap = bitmap;
        this.qrType = type;
    }

    public int getQrType() {
        return qrType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
        if (context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).showCreateMenu(context.getString(R.string.share_code));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qr_share, container, false);
        ImageView image = rootView.findViewById(R.id.qrCodeImage);
        image.setImageBitmap(qrBitmap);
        Button shareButton = rootView.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(v -> shareCode());
        return rootView;
    }

    /**
     * Writes the code to qrcode.png in the external cache and offers it to other apps. Nothing
     * happens when the external cache is not mounted.
     */
    private void shareCode() {
        File cacheDir = hostActivity.getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        File file = new File(cacheDir, "qrcode.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(hostActivity, hostActivity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_code)));
    }
}
