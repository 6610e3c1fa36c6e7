/*
 * Builds a one-dimensional barcode image from the text a user types and the format picked in a
 * spinner, then hands the image to a share screen. onAttach stores the host activity, loads the
 * format names and records the theme. onCreateView then inflates the form, fills the spinner and
 * wires the generate button. A click runs generateBarcode, which checks the input for the chosen
 * format, encodes it with ZXing into a bit matrix, paints that matrix into a bitmap and reports
 * any failure through a modal dialog. The activity, theme and root view fields are shared across
 * these steps, so the lifecycle order matters.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeGeneratorFragment extends Fragment {

    /**
     * Host activity, set in onAttach. Strings, dialogs, the spinner adapter and fragment
     * transactions all use it, so none of them work before attach.
     */
    private FragmentActivity activity;
    private boolean darkTheme;
    /**
     * Current theme. It starts at the default in onAttach, is replaced by the host's choice
     * through applyTheme, and is reused when views are created.
     */
    private ThemeStyler.ThemeType theme;
    /**
     * Display names for the spinner, loaded from a string array in onAttach before onCreateView
     * builds the adapter from them.
     */
    private List formatNames;

    /**
     * On success, the generator screen in fragment_container is replaced by the share screen. The
     * transaction is not added to the back stack.
     */
    View.OnClickListener generateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null result means generateBarcode has already shown its own error dialog, so
            // nothing else happens here.
            Bitmap bitmap = generateBarcode();
            if (bitmap != null) {
                QrShareFragment fragment = new QrShareFragment(bitmap, 80);
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
                fragmentTransaction.commit();
            }
        }
    };

    /**
     * Reads the text and spinner position through rootView, so it only works after onCreateView.
     * Returns a black-on-white bitmap, or null after showing an error dialog. Each failing check
     * returns at once, so a click shows at most one dialog.
     */
    private Bitmap generateBarcode() {
        View view = rootView;
        EditText editText = view.findViewById(R.id.text);
        // Starts empty so that a missing text field falls into the empty-contents error below
        // instead of failing later.
        String contents = "";
        if (editText != null && editText.getText() != null &&
                editText.getText().toString() != null) {
            contents = editText.getText().toString();
        }
        if (contents == null || contents.length() == 0) {
            showError(activity.getString(R.string.contents_empty));
            return null;
        }
        Spinner spinner = view.findViewById(R.id.format);
        // The spinner reports -1 when nothing is selected. The same value stays when the spinner
        // view is missing, and both cases end in the format error.
        int type = -1;
        if (spinner != null) {
            type = spinner.getSelectedItemPosition();
        }
        if (type == -1) {
            showError(activity.getString(R.string.format_null));
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            // Null unless the text holds a character above 255. In that case UTF-8 is requested;
            // otherwise the writer keeps its default charset.
            String encoding = findCharset(contents);
            if (encoding != null) {
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            }
            // Requested width and height of the barcode. The real dimensions are read back from
            // the matrix later rather than taken from here.
            int[] size = new int[2];
            size[0] = 438;
            size[1] = 158;

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitmatrix = null;
            // Positions 1 to 8 each pick one fixed format. Any other position, including 0, falls
            // to the automatic branch at the end.
            if (type == 1) {
                // The length is checked before parsing. "1234567" is rejected here, while
                // "12345678" goes on to the parse.
                if (contents.length() != 8) {
                    showError(activity.getString(R.string.ean8_error));
                    return null;
                }
                try {
                    // Only whether parsing throws matters; the value is discarded. Eight digits
                    // top out at 99999999, well within int range.
                    int code = Integer.parseInt(contents);
                } catch (Exception e) {
                    showError(activity.getString(R.string.ean8_error));
                    return null;
                }
                try {
                    bitmatrix = writer.encode(contents, BarcodeFormat.EAN_8, size[0], size[1], hints);
                } catch (Exception e2) {
                    Log.v("Tahoe", e2.toString());
                    showError(activity.getString(R.string.no_support));
                    return null;
                }
            } else if (type == 2) {
                if (contents.length() != 13) {
                    showError(activity.getString(R.string.ean13_error));
                    return null;
                }
                try {
                    // Thirteen digits exceed the int range, so long is used; the largest,
                    // 9999999999999, still fits.
                    long code = Long.parseLong(contents);
                } catch (Exception e) {
                    showError(activity.getString(R.string.ean13_error));
                    return null;
                }
                try {
                    bitmatrix = writer.encode(contents, BarcodeFormat.EAN_13, size[0], size[1], hints);
                } catch (Exception e2) {
                    Log.v("Tahoe", e2.toString());
                    showError(activity.getString(R.string.no_support));
                    return null;
                }
            } else if (type == 3) {
                if (contents.length() != 12) {
                    showError(activity.getString(R.string.upca_error));
                    return null;
                }
                try {
                    // Twelve digits can overflow int, so long is used here as in the EAN-13
                    // branch.
                    long code = Long.parseLong(contents);
                } catch (Exception e) {
                    showError(activity.getString(R.string.upca_error));
                    return null;
                }
                try {
                    bitmatrix = writer.encode(contents, BarcodeFormat.UPC_A, size[0], size[1], hints);
                } catch (Exception e2) {
                    Log.v("Tahoe", e2.toString());
                    showError(activity.getString(R.string.no_support));
                    return null;
                }
            } else if (type == 4) {
                // The UPC-E branch applies the same eight-character, integer-parse check and shows
                // the same message as the EAN-8 branch.
                if (contents.length() != 8) {
                    showError(activity.getString(R.string.ean8_error));
                    return null;
                }
                try {
                    int code = Integer.parseInt(contents);
                } catch (Exception e) {
                    showError(activity.getString(R.string.ean8_error));
                    return null;
                }
                try {
                    bitmatrix = writer.encode(contents, BarcodeFormat.UPC_E, size[0], size[1], hints);
                } catch (Exception e2) {
                    Log.v("Tahoe", e2.toString());
                    showError(activity.getString(R.string.no_support));
                    return null;
                }
            } else if (type == 5) {
                // Codabar, Code 39, Code 93 and Code 128 get no length or digit check; only the
                // writer decides. A rejection shows the same message in all four branches.
                try {
                    bitmatrix = writer.encode(contents, BarcodeFormat.CODABAR, size[0], size[1], hints);
                } catch (Exception e2) {
                    Log.v("Tahoe", e2.toString());
                    showError(activity.getString(R.string.codabar_error));
                    return null;
                }
            } else if (type == 6) {
                try {
                    bitmatrix = writer.encode(contents, BarcodeFormat.CODE_39, size[0], size[1], hints);
                } catch (Exception e2) {
                    Log.v("Tahoe", e2.toString());
                    showError(activity.getString(R.string.codabar_error));
                    return null;
                }
            } else if (type == 7) {
                try {
                    bitmatrix = writer.encode(contents, BarcodeFormat.CODE_93, size[0], size[1], hints);
                } catch (Exception e2) {
                    Log.v("Tahoe", e2.toString());
                    showError(activity.getString(R.string.codabar_error));
                    return null;
                }
            } else if (type == 8) {
                try {
                    bitmatrix = writer.encode(contents, BarcodeFormat.CODE_128, size[0], size[1], hints);
                } catch (Exception e2) {
                    Log.v("Tahoe", e2.toString());
                    showError(activity.getString(R.string.codabar_error));
                    return null;
                }
            } else {
                // first try ean8
                if (contents.length() == 8) {
                    try {
                        bitmatrix = writer.encode(contents, BarcodeFormat.EAN_8, size[0], size[1], hints);
                    } catch (Exception e3) {
                        // Resetting to null keeps the later null checks valid after a failed
                        // encode, so the next format gets its turn.
                        bitmatrix = null;
                    }
                }
                // Reached for an eight-character text only when the EAN-8 writer rejected it.
                if (bitmatrix == null && contents.length() == 8) {
                    try {
                        bitmatrix = writer.encode(contents, BarcodeFormat.UPC_E, size[0], size[1], hints);
                    } catch (Exception e3) {
                        bitmatrix = null;
                    }
                }
                if (bitmatrix == null && contents.length() == 12) {
                    try {
                        bitmatrix = writer.encode(contents, BarcodeFormat.UPC_A, size[0], size[1], hints);
                    } catch (Exception e4) {
                        bitmatrix = null;
                    }
                }
                if (bitmatrix == null && contents.length() == 13) {
                    try {
                        bitmatrix = writer.encode(contents, BarcodeFormat.EAN_13, size[0], size[1], hints);
                    } catch (Exception e4) {
                        bitmatrix = null;
                    }
                }
                // Empty catch blocks leave bitmatrix null, and that null carries the failure on to
                // the next format.
                if (bitmatrix == null) {
                    try {
                        bitmatrix = writer.encode(contents, BarcodeFormat.CODE_93, size[0], size[1], hints);
                    } catch (Exception e4) {
                    }
                }
                if (bitmatrix == null) {
                    try {
                        bitmatrix = writer.encode(contents, BarcodeFormat.CODE_128, size[0], size[1], hints);
                    } catch (Exception e4) {
                    }
                }
            }
            // Logs the contents on every path that gets this far, whether or not a matrix was
            // produced.
            Log.v("Tahoe", "contents:" + contents);
            // Null here means every attempted format failed. The fixed-format branches already
            // returned on failure, so only the automatic branch reaches this with null.
            if (bitmatrix == null) {
                showError(activity.getString(R.string.generate_fail));
                return null;
            }

            // The dimensions come from the matrix because the writer may return a size other than
            // the one requested.
            int width = bitmatrix.getWidth();
            int height = bitmatrix.getHeight();
            // Row-major pixel buffer. For a 438-wide matrix, module (5, 2) lands at index 2 * 438
            // + 5 = 881.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitmatrix.get(x, y) ?
                            Color.BLACK : Color.WHITE;
                }
            }

            // setPixels copies the whole buffer into the new bitmap, using the matrix width as the
            // row stride.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;


        } catch (Exception e) {
            // Catches anything unforeseen in the steps above, such as bitmap allocation, and
            // reports it as a generic failure.
            showError(activity.getString(R.string.generate_fail));
            return null;
        }
    }

    /**
     * Returns "UTF-8" at the first char above 255, otherwise null. "café" stays null because é is
     * 233, while "€" (8364) returns "UTF-8".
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
        // Defaults are reset on every attach, then overridden below when the host is the main
        // activity.
        darkTheme = false;
        theme = ThemeStyler.ThemeType.THEME_DEFAULT;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        if (context instanceof MainFragmentActivity) {
            darkTheme = ((MainFragmentActivity) context).isPurchased();
        }

        // Fallback for a context that is not itself a FragmentActivity.
        if (activity == null && getActivity() instanceof FragmentActivity) {
            activity = getActivity();
        }
        if (activity != null && activity instanceof MainFragmentActivity) {
            darkTheme = ((MainFragmentActivity) activity).isPurchased();
            // rootView is still null at this point, so applyTheme only stores the theme.
            // onCreateView applies it to the views.
            applyTheme(((MainFragmentActivity) activity).getThemeType());
            ((MainFragmentActivity) activity).showCreateMenu(activity.getString(R.string.barcode));
        }
        Resources res = getResources();
        // Loaded here because the adapter in onCreateView needs the names, and onAttach runs
        // before onCreateView.
        formatNames = Arrays.asList(res.getStringArray(R.array.barcode_format_array));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Root of the inflated form, set in onCreateView. generateBarcode and applyTheme find their
     * views through it.
     */
    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.barcode_create_layout, container, false);

        // Styles the freshly inflated views with the theme stored during onAttach.
        applyTheme(theme);

        final Spinner spinner = rootView.findViewById(R.id.format);
        if (spinner != null) {
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(activity,
                    R.layout.simple_spinner_dropdown_item_style, formatNames) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // Dropdown rows are left-aligned with 18 pixels of left padding. The collapsed
                    // selection in getView is right-aligned with 128 pixels of right padding.
                    // setPadding takes pixels, not dp.
                    View originalView = super.getDropDownView(position, convertView, parent);
                    TextView textView = (TextView) originalView;
                    textView.setPadding(18, 0, 0, 0);
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    return originalView;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View itemView = super.getView(position, convertView, parent);
                    TextView textView = (TextView) itemView;
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    textView.setPadding(0, 0, 128, 0);

                    // Colours a child with this id only if the item layout has one; otherwise the
                    // default text colour stays.
                    TextView theTextView = (TextView) itemView.findViewById(R.id.theTextView);
                    if (theTextView != null) {
                        ThemeStyler.applyTextViewPrimaryColor(activity, theTextView, theme);
                    }

                    return itemView;
                }
            };

            spinner.setAdapter(adapter);
        }
        ImageView imageView = rootView.findViewById(R.id.buttonSelectFormat);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets the separate arrow image open the same dropdown as a tap on the
                    // spinner.
                    spinner.performClick();
                }
            });
        }


        final Button button = rootView.findViewById(R.id.generate);
        if (button != null) {
            button.setOnClickListener(generateListener);
        }
        return rootView;
    }

    /**
     * Stores the theme, turning null into the default, and restyles the form only when the view
     * exists. Calling it before onCreateView is allowed and just records the choice.
     */
    public void applyTheme(ThemeStyler.ThemeType newTheme) {
        this.theme = newTheme;
        if (this.theme == null) {
            this.theme = ThemeStyler.ThemeType.THEME_DEFAULT;
        }

        if (rootView != null) {
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
            ThemeStyler.applyLayoutBackgroundFooter(layout, theme);

            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
            ThemeStyler.applyRelativeLayoutBackground(relativeLayout, theme);

            TextView title = rootView.findViewById(R.id.title);

            ThemeStyler.applyTextViewPrimaryColor(activity, title, theme);

            LinearLayout row = (LinearLayout) rootView.findViewById(R.id.row);
            ThemeStyler.applyLayoutBackgroundRow(row, theme);

            EditText editText = rootView.findViewById(R.id.text);
            ThemeStyler.applyEditTextColor(activity, editText, theme);

            Button button = rootView.findViewById(R.id.generate);
            ThemeStyler.applyButtonBackgroundStyle(activity, button, theme);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showError(String message) {
        // Needs an attached activity as context. Because of setCancelable(false), back presses and
        // outside taps do not close the dialog; only the OK button does.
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
