/*
 * Takes a generated code bitmap and a type number, and on each resume shows the plain code beside
 * five variants, each with a different logo drawable pasted in the centre. Tapping any of these
 * images opens QrShareFragment with that bitmap and the same type. When the bitmap is null, as
 * after the no-argument constructor, onResume instead swaps in the editor screen matched to the
 * type. onAttach uses the type to choose the header title, and applyTheme styles the views once
 * onCreateView has inflated them.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows a generated code together with logo-overlay variants the user can pick from.
 */
public class QrStyleFragment extends Fragment {

    /**
     * Type number given to the constructor. It selects the header title in onAttach and the
     * fallback editor in onResume, and it is passed on to QrShareFragment. It is 0 when the
     * fragment is built through the no-argument constructor.
     */
    private int codeType;

    private boolean isDarkTheme;

    private ThemeStyler.ThemeType theme;
    /**
     * Host activity cached in onAttach. Every transaction and every resource lookup in this class
     * goes through it.
     */
    private FragmentActivity activityHost;
    /**
     * Set only by the constructor. When it is null, onResume replaces this screen with an editor
     * instead of building previews.
     */
    private Bitmap qrBitmap;

    /**
     * Inflated in onCreateView; onResume looks up the image views from it.
     */
    View rootView;

    /**
     * Replaces this screen with QrShareFragment for the chosen bitmap. A null bitmap does nothing.
     */
    private void showBitmapFragment(Bitmap bitmap) {
        if (bitmap != null) {

            QrShareFragment shareFragment = new QrShareFragment(bitmap, codeType);
            FragmentTransaction ft = activityHost.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, shareFragment, "TAG_FRAGMENT");
            ft.commitAllowingStateLoss();
        }
    }
    /**
     * Returns a new bitmap with the code's size and config, and the logo drawn in the centre at a
     * fifth of each side. For a 200 x 200 code, the logo becomes 40 x 40 and is drawn at (80, 80),
     * that is 100 - 20 on each axis. The code bitmap passed in is only read.
     */
    private  Bitmap overlayLogo(Bitmap qrBitmap,Bitmap logoBitmap) {

        int logoWidth = qrBitmap.getWidth() / 5;
        int logoHeight = qrBitmap.getHeight() / 5;
        Log.v("Tahoe","qr logo size:"+logoWidth+"x"+logoHeight);
        // A filter value of false scales without smoothing. The decoded logo is replaced by its
        // scaled version.
        logoBitmap = Bitmap.createScaledBitmap(
                logoBitmap, logoWidth, logoHeight, false);
        Bitmap finalBitmap = Bitmap.createBitmap(qrBitmap.getWidth(), qrBitmap.getHeight(), qrBitmap.getConfig());

        Canvas canvas = new Canvas(finalBitmap);
        // The code has to be drawn first so that the logo drawn next lies on top of it.
        canvas.drawBitmap(qrBitmap, 0f, 0f, null);
        int bitmapX = (qrBitmap.getWidth()/2) - (logoWidth/2);
        int bitmapY= (qrBitmap.getHeight()/2) - (logoHeight/2);
        Log.v("Tahoe","qr logo posotion:"+bitmapX+"x"+bitmapY);
        canvas.drawBitmap(logoBitmap, bitmapX, bitmapY, null);

        return finalBitmap;
    }

    /**
     * Records the theme, with null falling back to THEME_DEFAULT, and styles the header, the style
     * row and the title only once rootView exists.
     */
    private void applyTheme(ThemeStyler.ThemeType themeType){
        theme = themeType;
        if (theme == null){
            theme = ThemeStyler.ThemeType.THEME_DEFAULT;
        }

        if (rootView != null) {
            LinearLayout createMenuLayout = rootView.findViewById(R.id.createMenuLayout);
            ThemeStyler.applyLayoutBackground(createMenuLayout, theme);
            LinearLayout styleLayout = rootView.findViewById(R.id.layoutStyle);
            ThemeStyler.applyLayoutBackgroundRow(styleLayout, theme);
            TextView titleTextView = rootView.findViewById(R.id.titleTextView);
            ThemeStyler.applyTextColor(activityHost, titleTextView, theme);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a generated code, go back to the matching editor screen
        if (qrBitmap == null)
        {
            FragmentTransaction ft;
            // Types 80 and 81 both lead back to BarcodeGeneratorFragment.
            if (codeType == 80){
                Fragment menuFragment = new BarcodeGeneratorFragment();
                ft = activityHost.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, menuFragment, "TAG_FRAGMENT");
                ft.commitAllowingStateLoss();
            } else if (codeType == 81){
                Fragment menuFragment = new BarcodeGeneratorFragment();

                ft = activityHost.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, menuFragment, "TAG_FRAGMENT");
                ft.commitAllowingStateLoss();
            } else if (codeType == 82){

                Fragment menuFragment = new Ean13Fragment();
                ft = activityHost.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, menuFragment, "TAG_FRAGMENT");
                ft.commitAllowingStateLoss();
            } else if (codeType == 87){
                Fragment menuFragment = new QrCreateFragment();
                ft = activityHost.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, menuFragment, "TAG_FRAGMENT");
                ft.commitAllowingStateLoss();
            }else if (codeType == 86){
                Fragment menuFragment = new WifiQrFragment();
                ft = activityHost.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, menuFragment, "TAG_FRAGMENT");
                ft.commitAllowingStateLoss();
            }else {
                // Any other type leads to CreateMenuFragment. This includes 0 from the no-argument
                // constructor, and 85, which has a title in onAttach but no editor here.
                Fragment menuFragment = new CreateMenuFragment();
                ft = activityHost.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, menuFragment, "TAG_FRAGMENT");
                ft.commitAllowingStateLoss();
            }
            // Returning here stops the preview code below from running without a code bitmap.
            return;
        }
        ImageView qrcodeImage = rootView.findViewById(R.id.qrCodeImage);
        ImageView logo1Image = rootView.findViewById(R.id.logoImage1);
        ImageView logo2Image = rootView.findViewById(R.id.logoImage2);
        ImageView logo3Image = rootView.findViewById(R.id.logoImage3);
        ImageView logo4Image = rootView.findViewById(R.id.logoImage4);
        ImageView logo5Image = rootView.findViewById(R.id.logoImage5);


        // Each preview is a separate composite of the same code. All five are rebuilt on every
        // onResume call.
        final Bitmap logoBitmap1 = overlayLogo(qrBitmap,BitmapFactory.decodeResource(activityHost.getResources(), R.drawable.qr_logo1_48));
        // Each logo is decoded from resources again on every resume before being composited.
        final Bitmap logoBitmap2 = overlayLogo(qrBitmap,BitmapFactory.decodeResource(activityHost.getResources(), R.drawable.qr_logo2_48));
        final Bitmap logoBitmap3 = overlayLogo(qrBitmap,BitmapFactory.decodeResource(activityHost.getResources(), R.drawable.qr_logo3_48));
        final Bitmap logoBitmap4 = overlayLogo(qrBitmap,BitmapFactory.decodeResource(activityHost.getResources(), R.drawable.qr_logo4_48));
        final Bitmap logoBitmap5 = overlayLogo(qrBitmap,BitmapFactory.decodeResource(activityHost.getResources(), R.drawable.qr_logo5_48));

        // The plain code opens the share screen unchanged; each of the five previews below opens
        // its own composite.
        if (qrcodeImage != null && qrBitmap != null){
            qrcodeImage.setImageBitmap(qrBitmap);
            qrcodeImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showBitmapFragment(qrBitmap);
                }
            });
        }

        if (logo1Image != null && logoBitmap1 != null){
            logo1Image.setImageBitmap(logoBitmap1);
            // Each listener captures its own final composite, so a tap shares exactly the image
            // shown in that view.
            logo1Image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showBitmapFragment(logoBitmap1);
                }
            });
        }


        if (logo2Image != null && logoBitmap2 != null){
            logo2Image.setImageBitmap(logoBitmap2);
            logo2Image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showBitmapFragment(logoBitmap2);
                }
            });
        }
        if (logo3Image != null && logoBitmap3 != null){
            logo3Image.setImageBitmap(logoBitmap3);
            logo3Image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showBitmapFragment(logoBitmap3);
                }
            });
        }

        if (logo4Image != null && logoBitmap4 != null){
            logo4Image.setImageBitmap(logoBitmap4);
            logo4Image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showBitmapFragment(logoBitmap4);
                }
            });
        }
        if (logo5Image != null && logoBitmap5 != null){
            logo5Image.setImageBitmap(logoBitmap5);
            logo5Image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showBitmapFragment(logoBitmap5);
                }
            });
        }
    }
    public int getCodeType(){
        return codeType;
    }
    /**
     * The system re-creates the screen through this one.
     */
    public QrStyleFragment() {
    }

    /**
     * qrBitmap may be null; onResume then leads back to the editor that matches type.
     */
    public QrStyleFragment(Bitmap qrBitmap, int type){
        // Stored as given. overlayLogo only reads this bitmap and draws each variant into a new
        // one.
        this.qrBitmap = qrBitmap;
        this.codeType = type;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reset on every attach so that values from an earlier host do not carry over.
        isDarkTheme = false;
        theme = ThemeStyler.ThemeType.THEME_DEFAULT;

        if (context instanceof FragmentActivity){
            activityHost = (FragmentActivity)context;
        }
        if (context instanceof MainFragmentActivity) {
            isDarkTheme = ((MainFragmentActivity) context).isPurchased();
        }


        // Falls back to the result of getActivity() when the context passed in is not a FragmentActivity.
        if (activityHost == null){
            if (getActivity() instanceof FragmentActivity){
                activityHost = getActivity();
            }
        }

        // Only a MainFragmentActivity host sets the theme and the header. The title follows
        // codeType, and any type not listed gets an empty title.
        if (this.activityHost != null && (activityHost instanceof MainFragmentActivity)) {
            isDarkTheme = ((MainFragmentActivity) activityHost).isPurchased();
            theme = ((MainFragmentActivity)activityHost).getThemeType();
            applyTheme(theme);
            if (codeType == 81){
                ((MainFragmentActivity)activityHost).showCreateMenuAlt(activityHost.getString(R.string.qr_create_url));
            } else if (codeType == 80){
                ((MainFragmentActivity)activityHost).showCreateMenuAlt(activityHost.getString(R.string.qr_create_text));
            } else if (codeType == 82){
                ((MainFragmentActivity)activityHost).showCreateMenuAlt(activityHost.getString(R.string.add_book));
            } else if (codeType == 87){
                ((MainFragmentActivity)activityHost).showCreateMenuAlt(activityHost.getString(R.string.qr_create_style));
            }else if (codeType == 86){
                ((MainFragmentActivity)activityHost).showCreateMenuAlt(activityHost.getString(R.string.qr_create_wifi_title));
            }else if (codeType == 85){
                ((MainFragmentActivity)activityHost).showCreateMenuAlt(activityHost.getString(R.string.qr_create_vcard));
            }else {
                ((MainFragmentActivity)activityHost).showCreateMenuAlt("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qr_style, container, false);

        // Styles the fresh views with the theme from onAttach. The images are filled later in
        // onResume, so the previews are rebuilt each time the screen comes back.
        applyTheme(theme);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
