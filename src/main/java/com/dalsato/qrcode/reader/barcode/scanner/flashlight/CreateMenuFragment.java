/*
 * Shows a create menu whose entries each open one generator screen, and turns a package name
 * chosen in a separate picker activity into a QR code. Every entry's icon and label share one
 * click listener. Five of the six listeners replace the fragment in the container, while the app
 * entry launches the picker through an activity-result launcher. When the picker returns a package
 * name, generateFromPackage encodes it as a QR matrix, paints it into a bitmap and opens the share
 * screen with it. onAttach hides the ad container and action bar and records the theme, which
 * onCreateView then applies.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class CreateMenuFragment extends Fragment {

    /**
     * Host activity, set in onAttach. Transactions, strings, dialogs and the picker intent use it,
     * and these all run only after attach.
     */
    private FragmentActivity activity;
    private boolean darkTheme;
    private ThemeStyler.ThemeType theme;

    /**
     * Registered in a field initializer, so the launcher exists before the fragment is created, as
     * the activity-result API requires. Registering later, such as inside a click handler, would
     * throw.
     */
    ActivityResultLauncher pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
        @Override
        public void onActivityResult(Object o) {
            handleResult((ActivityResult) o);
        }

        public void handleResult(ActivityResult result) {
            // A cancelled pick, or a result without an intent, is ignored without any message.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Intent data = result.getData();
                String appPackageName = data.getStringExtra("PACKAGENAME");
                String appDisplayName = data.getStringExtra("DISPLAYNAME");
                Log.v("Tahoe", "package name:" + appPackageName);
                // A null or empty package name stops here silently, so the empty-name dialog in
                // generateFromPackage is not reached from this path.
                if (appPackageName != null && appPackageName.length() > 0) {
                    // A null bitmap means generateFromPackage has already shown its error dialog.
                    Bitmap bitmap = generateFromPackage(appPackageName);
                    if (bitmap != null) {
                        QrShareFragment fragment = new QrShareFragment(bitmap, 85);
                        // Replaces this menu with the share screen; the transaction is not added
                        // to the back stack.
                        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
                        fragmentTransaction.commit();
                    }
                }
            }
        }

    });

    /**
     * Encodes the package name as a QR code with error correction level M and returns a
     * black-on-white bitmap, or null after an error dialog. It uses two messages: one when the
     * writer rejects the text, and another for any other failure.
     */
    private Bitmap generateFromPackage(String appPackageName) {
        if (appPackageName == null || appPackageName.equals("") || appPackageName.length() == 0) {
            showError(activity.getString(R.string.package_name_empty));
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            // UTF-8 is requested only when the name has a character above 255. A name such as
            // "com.example.app" keeps the writer's default charset.
            String encoding = findCharset(appPackageName);
            if (encoding != null) {
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            }
            int[] size = new int[2];
            // Requested 200 by 200 size. The real dimensions are read back from the matrix below.
            size[0] = 200;
            size[1] = 200;

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitmatrix = null;
            try {
                bitmatrix = writer.encode(appPackageName, BarcodeFormat.QR_CODE, size[0], size[1], hints);
            } catch (Exception e2) {
            }
            // The encode exception is swallowed above, so a null matrix is how a rejected name
            // reaches this dialog.
            if (bitmatrix == null) {
                showError(activity.getString(R.string.generate_logo_fail));
                return null;
            }

            int width = bitmatrix.getWidth();
            int height = bitmatrix.getHeight();
            // Row-major fill as in the barcode screen, where module (x, y) goes to index y * width
            // + x.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitmatrix.get(x, y) ?
                            Color.BLACK : Color.WHITE;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;


        } catch (Exception e) {
            showError(activity.getString(R.string.generate_logo_error));
            return null;
        }
    }

    /**
     * Same rule as in the barcode generator: the first char above 255 yields "UTF-8", otherwise
     * the result is null.
     */
    private static String findCharset(CharSequence contents) {
        for (int x = 0; x < contents.length(); x++) {
            if (contents.charAt(x) > 255) {
                return "UTF-8";
            }
        }
        return null;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Defaults are reset on each attach and replaced below when the host is the main activity.
        darkTheme = false;
        theme = ThemeStyler.ThemeType.THEME_DEFAULT;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        if (context instanceof MainFragmentActivity) {
            darkTheme = ((MainFragmentActivity) context).isPurchased();
        }

        if (activity == null && getActivity() instanceof FragmentActivity) {
            activity = getActivity();
        }
        if (activity != null && activity instanceof MainFragmentActivity) {
            darkTheme = ((MainFragmentActivity) activity).isPurchased();
            // rootView does not exist yet, so this only stores the theme for onCreateView to
            // apply.
            applyTheme(((MainFragmentActivity) activity).getThemeType());
            ((MainFragmentActivity) activity).hideAdContainer();
            // Along with the ad container above, hides the framework action bar while this menu is
            // attached to the main activity.
            activity.getActionBar().hide();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Root of the inflated menu, set in onCreateView. applyTheme restyles views only once it
     * exists.
     */
    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_menu_layout, container, false);

        // Applies the theme stored during onAttach to the fresh views.
        applyTheme(theme);


        // Each entry's icon and label get the same listener, so tapping either works. The null
        // checks let a layout leave out any of these views.
        ImageView imageView = rootView.findViewById(R.id.generateIcon);
        TextView generate = rootView.findViewById(R.id.generateLabel);
        if (imageView != null) {
            imageView.setOnClickListener(generatorClick);
        }
        if (generate != null) {
            generate.setOnClickListener(generatorClick);
        }

        ImageView optionFirstIcon = rootView.findViewById(R.id.optionFirstIcon);
        TextView optionFirst = rootView.findViewById(R.id.optionFirst);
        if (optionFirstIcon != null) {
            optionFirstIcon.setOnClickListener(firstOptionClick);
        }
        if (optionFirst != null) {
            optionFirst.setOnClickListener(firstOptionClick);
        }

        ImageView optionSecondIcon = rootView.findViewById(R.id.optionSecondIcon);
        TextView optionSecond = rootView.findViewById(R.id.optionSecond);
        if (optionSecondIcon != null) {
            optionSecondIcon.setOnClickListener(secondOptionClick);
        }
        if (optionSecond != null) {
            optionSecond.setOnClickListener(secondOptionClick);
        }

        ImageView optionThirdIcon = rootView.findViewById(R.id.optionThirdIcon);
        TextView optionThird = rootView.findViewById(R.id.optionThird);
        if (optionThirdIcon != null) {
            // The third entry opens the app picker instead of swapping fragments. Its result
            // arrives in the pickerLauncher callback.
            optionThirdIcon.setOnClickListener(appPickerClick);
        }
        if (optionThird != null) {
            optionThird.setOnClickListener(appPickerClick);
        }

        ImageView optionForthIcon = rootView.findViewById(R.id.optionForthIcon);
        TextView optionForth = rootView.findViewById(R.id.optionForth);
        if (optionForthIcon != null) {
            optionForthIcon.setOnClickListener(wifiClick);
        }
        if (optionForth != null) {
            optionForth.setOnClickListener(wifiClick);
        }

        ImageView optionFifthIcon = rootView.findViewById(R.id.optionFifthIcon);
        TextView optionFifth = rootView.findViewById(R.id.optionFifth);
        if (optionFifthIcon != null) {
            optionFifthIcon.setOnClickListener(fifthOptionClick);
        }
        if (optionFifth != null) {
            optionFifth.setOnClickListener(fifthOptionClick);
        }
        return rootView;
    }

    /**
     * Each menu action replaces whatever is in fragment_container with a new fragment under the same
     * tag. None of them adds to the back stack.
     */
    View.OnClickListener generatorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new instance is made on each click, so no fragment state carries over from an
            // earlier visit.
            BarcodeGeneratorFragment fragment = new BarcodeGeneratorFragment();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
            fragmentTransaction.commit();
        }
    };

    View.OnClickListener firstOptionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QrCodeFragment fragment = new QrCodeFragment();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
            fragmentTransaction.commit();
        }
    };

    View.OnClickListener secondOptionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Ean13Fragment fragment = new Ean13Fragment();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
            fragmentTransaction.commit();
        }
    };


    View.OnClickListener appPickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Explicit intent to the picker activity. The launcher routes its result to
            // handleResult above.
            Intent intent = new Intent(activity, AppPickerActivity.class);
            pickerLauncher.launch(intent);

        }
    };


    View.OnClickListener wifiClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WifiQrFragment fragment = new WifiQrFragment();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
            fragmentTransaction.commit();
        }
    };

    View.OnClickListener fifthOptionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QrCreateFragment fragment = new QrCreateFragment();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
            fragmentTransaction.commit();
        }
    };


    /**
     * Stores the theme, turning null into the default. Once the view exists, it themes the header
     * background and each entry's icon and label pair, using the same ids that onCreateView wires
     * to listeners.
     */
    public void applyTheme(ThemeStyler.ThemeType newTheme) {
        this.theme = newTheme;
        if (this.theme == null) {
            this.theme = ThemeStyler.ThemeType.THEME_DEFAULT;
        }

        if (rootView != null) {
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
            ThemeStyler.applyLayoutBackgroundHeader(layout, theme);

            ImageView imageView = rootView.findViewById(R.id.generateIcon);
            TextView textView = rootView.findViewById(R.id.generateLabel);
            ThemeStyler.applyImageViewBarcodeIcon(imageView, theme);
            ThemeStyler.applyTextColorGuarded(activity, textView, theme);

            ImageView optionFirstIcon = rootView.findViewById(R.id.optionFirstIcon);
            TextView optionFirst = rootView.findViewById(R.id.optionFirst);
            ThemeStyler.applyImageViewUrlIcon(optionFirstIcon, theme);
            ThemeStyler.applyTextColorGuarded(activity, optionFirst, theme);


            ImageView optionSecondIcon = rootView.findViewById(R.id.optionSecondIcon);
            TextView optionSecond = rootView.findViewById(R.id.optionSecond);
            ThemeStyler.applyImageViewIsbnIcon(optionSecondIcon, theme);
            ThemeStyler.applyTextColorGuarded(activity, optionSecond, theme);

            ImageView optionThirdIcon = rootView.findViewById(R.id.optionThirdIcon);
            TextView optionThird = rootView.findViewById(R.id.optionThird);
            ThemeStyler.applyImageViewAppIcon(optionThirdIcon, theme);
            ThemeStyler.applyTextColorGuarded(activity, optionThird, theme);

            ImageView optionForthIcon = rootView.findViewById(R.id.optionForthIcon);
            TextView optionForth = rootView.findViewById(R.id.optionForth);
            ThemeStyler.applyImageViewWifiIcon(optionForthIcon, theme);
            ThemeStyler.applyTextColorGuarded(activity, optionForth, theme);


            ImageView optionFifthIcon = rootView.findViewById(R.id.optionFifthIcon);
            TextView optionFifth = rootView.findViewById(R.id.optionFifth);
            ThemeStyler.applyImageViewStyleIcon(optionFifthIcon, theme);
            ThemeStyler.applyTextColorGuarded(activity, optionFifth, theme);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showError(String message) {
        // The dialog needs an attached activity. Back presses and outside taps cannot cancel it;
        // only OK dismisses it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(message);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(this.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialogBuilder.show();
    }
}
