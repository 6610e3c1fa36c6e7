/*
 * Shows one decoded barcode result, saves new scans to history on a background thread, and offers
 * a type-specific action button plus copy, share and promo controls. The host passes data in
 * through setResultData. onAttach picks up the activity, premium state and theme, onCreateView
 * inflates and themes the view, and onResume runs hidePromoViews and then setupViews once per
 * view. Every clickable view carries an integer tag and shares actionClickListener, which
 * dispatches on that tag to QRUtility calls, URL building, the clipboard or sharing. Sharing
 * re-encodes the result with ZXing into a PNG in the external cache, then shares it directly for
 * premium users or through a timed dialog for others.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import display.ResultDisplay;
import app.history.AsyncTextTask;
import history.GoogleDomains;
import app.history.HistoryDao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Holds a single result at a time. If setResultData has not supplied a result and a typed display
 * object by the time onResume runs, the fragment sends the user back to the scanner instead of
 * building its views.
 */
public class ResultFragment extends Fragment {

    /**
     * Set in onAttach from the context or from getActivity. Most methods dereference it without a
     * null check, so they assume the fragment is attached.
     */
    protected FragmentActivity activity;
    private View rootView;
    /**
     * Raw ZXing result. Its text and barcode format drive history lookups, re-encoding for
     * sharing, and the choice of the shop action.
     */
    private Result qrResult;
    /**
     * Display wrapper whose getType().toString() becomes resultType and whose display text fills
     * the result view.
     */
    private ResultDisplay parsedResult;
    /**
     * Filled by ResultParser in setupViews. Click handlers cast it to the parsed subclass that
     * matches the tag they were given, for example URIParsedResult for tag 500.
     */
    private ParsedResult parsedData;
    /**
     * Type name such as "URI", "ADDRESSBOOK" or "SMS". It is compared by string throughout, and it
     * is null until setupViews runs.
     */
    private String resultType;
    private HistoryDao historyManager;
    private AdView adView;
    /**
     * Image shown in place of the text layout when not in scan mode. It is also stored with each
     * new history entry.
     */
    private Bitmap qrBitmap;
    private ThemeStyler.ThemeType theme;
    /**
     * Defaults to true. It decides whether history is written, which background styles applyTheme
     * uses, and which navigation method the back action and onResume call.
     */
    private boolean scanMode = true;
    /**
     * Cleared in onAttach and onCreateView, and set in onResume just before setupViews, so setup
     * runs once for each inflated view.
     */
    private boolean initialized;
    /**
     * Read from MainFragmentActivity.isPurchased in onAttach, and read again when sharing starts.
     * It picks direct sharing over the share dialog and feeds the auto-open deadline.
     */
    private boolean isPremium;
    
    NativeAd nativeAd = null;
    NativeAdView nativeAdView = null;

    /**
     * The tag 1780 action acts only when this is non-null and reports a loaded ad. It is then
     * handed to the application before the interstitial activity starts.
     */
    private InterstitialAdLoader interstitialAd = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
            ViewGroup container, Bundle bundle) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = layoutInflater.inflate(R.layout.fragment_result_view, container, false);
        // A new view needs its setup in onResume, even while the fragment stays attached.
        initialized = false;

        // onAttach runs before onCreateView, so the theme stored there is applied to the fresh
        // view here.
        applyTheme(theme);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Per-attach defaults. Hosts other than MainFragmentActivity keep these values.
        initialized = false;
        isPremium = false;

        theme = ThemeStyler.ThemeType.THEME_DEFAULT;

        // The context passed to onAttach is normally the hosting activity. getActivity is only
        // tried when that cast does not apply.
        if (context instanceof FragmentActivity)
            activity = (FragmentActivity)context;

        if (activity == null) {
            if (getActivity() instanceof FragmentActivity)
                activity = getActivity();
        }

        // Only a MainFragmentActivity host supplies purchase state, theme and ad container
        // control. applyTheme here only stores the theme, because rootView does not exist yet.
        if (activity != null && activity instanceof MainFragmentActivity) {
            isPremium = ((MainFragmentActivity) activity).isPurchased();

            applyTheme(((MainFragmentActivity) activity).getThemeType());
            ((MainFragmentActivity) activity).hideAdContainer();

            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Each ad object is destroyed and its field cleared, so a second pass through this method
        // does nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        
        super.onDestroy();
    }

    // Each clickable view carries the code of its action as its tag.
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        // Tags are cast to Integer, so every view wired to this listener must carry an Integer
        // tag. A view without a tag is ignored. Each branch reads parsedData or the displayed
        // text, both of which setupViews fills in.
        @Override
        public void onClick(View view) {
            if (view == null || view.getTag() == null)
                return;

            // Tag 1400 is the back action. It returns to the scanner by the route that matches
            // scanMode.
            if ((Integer)view.getTag() == 1400) {
                if (scanMode) {
                    goBackToScanner();
                }
                else {
                    openScanner();
                }
                return;
            }
            else if ((Integer)view.getTag() == 200) {
                // Tag 200 adds the parsed contact to the address book.
                QRUtility actions = new QRUtility(getActivity());
                actions.insertAddressBook(parsedData);
            }
            else if ((Integer)view.getTag() == 100) {
            
                Log.v("Tahoe", "ACTION_EMAIL");
                
                QRUtility actions = new QRUtility(getActivity());
                actions.sendEMail(parsedData);
            }
            else if ((Integer)view.getTag() == 1800) {
                // Tags 1800 and 900 both run a product search for the displayed text on a Google
                // domain picked by GoogleDomains. The text is URL-encoded, so "ABC 12" becomes
                // "ABC%2012".
                TextView textView = (TextView)rootView.findViewById(R.id.scanResult);
                String shopText = textView.getText().toString();
                new QRUtility(activity).openURL("http://www.google."+GoogleDomains.getProductsDomain(getActivity())+"/m/products?q="+Uri.encode(shopText));
            }   
            else if ((Integer)view.getTag() == 900) {
                TextView textView = (TextView)rootView.findViewById(R.id.scanResult);
                String shopText = textView.getText().toString();
                new QRUtility(activity).openURL("http://www.google."+GoogleDomains.getProductsDomain(getActivity())+"/m/products?q="+Uri.encode(shopText));
            }   
            else if ((Integer)view.getTag() == 500) {
                TextView textView = (TextView)rootView.findViewById(R.id.scanResult);
                String shopText = textView.getText().toString();
                // Tag 500 is set only for "URI" results, which keeps this cast valid. It opens the
                // URI from the parsed result rather than the displayed text.
                new QRUtility(activity).openURL(((URIParsedResult) parsedData).getURI());
            }   
            else if ((Integer)view.getTag() == 501) {
                // Tag 501 is chosen for untyped text whose "://" sits past index 3. It rebuilds a
                // clean URL from the text around that marker.
                String address = ((TextView)rootView.findViewById(R.id.scanResult)).getText().toString();

                //get protocol
                int idx = address.indexOf("://");
                String protocol = "";
                for(int i=idx-1;i>=0;i--) {
                    if (address.charAt(i) >= 'a' && address.charAt(i) <= 'z' ||
                            address.charAt(i) >= 'A' && address.charAt(i) <= 'Z' ||
                            address.charAt(i) >= '0' && address.charAt(i) <= '9') {
                        protocol = address.charAt(i) + protocol;
                    }
                    else {
                        break;
                    }
                }
                // An empty scheme means the character just before "://" is not alphanumeric. In
                // that case the whole displayed text is opened unchanged.
                if (protocol.equals("")) {
                    new QRUtility(activity).openURL(address);
                }
                else {
                    // Only the scheme is lowercased. The rest keeps its case.
                    String url = protocol.toLowerCase() + "://";
                    for (int i = idx+3; i < address.length(); i++) {
                        if (address.charAt(i) >= 'a' && address.charAt(i) <= 'z' ||
                                address.charAt(i) >= 'A' && address.charAt(i) <= 'Z' ||
                                address.charAt(i) >= '0' && address.charAt(i) <= '9' ||
                                address.charAt(i) == '%' ||
                                address.charAt(i) == '$' ||
                                address.charAt(i) == '-' ||
                                address.charAt(i) == '_' ||
                                address.charAt(i) == '/' ||
                                address.charAt(i) == '\\' ||
                                address.charAt(i) == '.' ||
                                address.charAt(i) == ',' ||
                                address.charAt(i) == '+' ||
                                address.charAt(i) == '!' ||
                                address.charAt(i) == '*' ||
                                address.charAt(i) == '&' ||
                                address.charAt(i) == '(' ||
                                address.charAt(i) == ')' ||
                                address.charAt(i) == '?' ||
                                address.charAt(i) == ':' || address.charAt(i) == '#' || address.charAt(i) == '~' ||
                                address.charAt(i) == '@' || address.charAt(i) == ';' ||
                                address.charAt(i) == '=') {
                            url = url + address.charAt(i);
                        }
                        else {
                            break;
                        }
                    }
                    new QRUtility(activity).openURL(url);
                }

            }
            else if ((Integer)view.getTag() == 600) {
                // Tag 600 hands the parsed network settings to QRUtility.connectWIFI together with
                // a progress label.
                QRUtility actions = new QRUtility(getActivity());
                actions.connectWIFI(parsedData, "Connect to WIFI...");
            }
            else if ((Integer)view.getTag() == 1000) {
                // Tag 1000 puts the coordinates in both the path and the query. Latitude 1.5 and
                // longitude 2.0 give "geo:1.5,2.0?q=1.5,2.0".
                GeoParsedResult geoResult = (GeoParsedResult)parsedData;
                String geoString = "geo:" + geoResult.getLatitude() + "," + geoResult.getLongitude() + "?q=" + geoResult.getLatitude() + "," + geoResult.getLongitude();

                QRUtility actions = new QRUtility(getActivity());

                actions.openGEO(geoString);
            }
            else if ((Integer)view.getTag() == 1100) {
                // Tag 1100 opens a map search for the contact's address. Spaces become '+', so "1
                // Main St" becomes "geo:0,0?q=1+Main+St". An empty or null address does nothing.
                String address = new QRUtility(getActivity()).getAddressBookAddressByOrder(parsedData);
                
                if (address == null || address.equals(""))
                    return;

                String url = "geo:0,0?q=" + address.replace(' ', '+');

                new QRUtility(activity).openURL(url);
            }
            else if ((Integer)view.getTag() == 300 || (Integer)view.getTag() == 9000) {
                // Tags 300 and 9000 run the same SMS composer. setupViews uses 9000 for some
                // locale-specific SMS cases.
                QRUtility actions = new QRUtility(getActivity());
                actions.sendSMS(parsedData);
            }
            else if ((Integer)view.getTag() == 400) {
                // Tag 400 dials the contact's number for address book results when that number is
                // non-empty. For every other result it dials the displayed text as it stands.
                if (resultType.equals("ADDRESSBOOK")) {
                    QRUtility actions = new QRUtility(getActivity());
                    String phone = actions.getAddressBookNumberByOrder(parsedData);
                    if (phone != null && !phone.equals("")) {
                        actions.dialNumber(phone);
                    }
                }
                else {
                    TextView textView = (TextView) rootView.findViewById(R.id.scanResult);
                    String phoneText = textView.getText().toString();

                    QRUtility actions = new QRUtility(getActivity());
                    actions.dialNumber(phoneText);
                }
            }
            else if ((Integer)view.getTag() == 800) {
                // Tag 800 opens a book lookup keyed by the parsed ISBN.
                ISBNParsedResult isbnResult = (ISBNParsedResult) parsedData;
                new QRUtility(activity).openURL("http://books.google."+ GoogleDomains.getBooksDomain(getActivity()) +"/books?vid=isbn" + isbnResult.getISBN());
            }
            else if ((Integer)view.getTag() == 700) {
                TextView textView = (TextView) rootView.findViewById(R.id.scanResult);
                String shopText = textView.getText().toString();

                // Tag 700 copies the displayed text, which for contacts is the formatted address
                // book text rather than the raw payload.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shopText);

                Toast.makeText(getActivity(), R.string.copy, Toast.LENGTH_LONG).show();
            }
            else if ((Integer)view.getTag() == 1600) {
                TextView textView = (TextView) rootView.findViewById(R.id.scanResult);
                String shopText = textView.getText().toString();

                QRUtility actions = new QRUtility(getActivity());
                // Tag 1600 opens an SMS composer with no recipient and the displayed text as the
                // body.
                actions.sendSMS("", shopText);
            }
            else if ((Integer)view.getTag() == 1500) {
                // Tag 1500 is used for "CALENDAR" results. It pulls the first email-like token
                // around the first '@' and opens an email with the whole text as the body. An '@'
                // at index 0, or no '@' at all, leaves the recipient empty.
                TextView textView = (TextView) rootView.findViewById(R.id.scanResult);
                String shopText = textView.getText().toString();

                String email = "";
                int loc = shopText.indexOf("@");

                //get email
                if (loc > 0) {
                    String part1 = "";

                    for (int i = loc - 1; i >= 0; i--) {
                        if (shopText.charAt(i) == '\n' || shopText.charAt(i) == ' ' ||
                                shopText.charAt(i) == '"' || shopText.charAt(i) == '\'' ||
                                shopText.charAt(i) == '{' || shopText.charAt(i) == '[')
                            break;

                        part1 = shopText.charAt(i) + part1;
                    }

                    String part2 = "";

                    for (int i = loc; i < shopText.length(); i++) {
                        if (shopText.charAt(i) == '\n' || shopText.charAt(i) == ' ' ||
                                shopText.charAt(i) == '"' || shopText.charAt(i) == '\'' ||
                                shopText.charAt(i) == '}' || shopText.charAt(i) == ']')
                            break;

                        part2 = part2 + shopText.charAt(i);
                    }

                    // part2 always starts with the '@', so only an empty local part clears the
                    // address.
                    if (part1.equals("") || part2.equals(""))
                        email = "";
                    else
                        email = part1 + part2;
                }   

                QRUtility actions = new QRUtility(getActivity());
                actions.sendEMail(email, "", shopText);
            }
            else if ((Integer)view.getTag() == 1300) {

                if (resultType != null && resultType.equals("TEXT")) {
                }
                
                TextView textView = (TextView)rootView.findViewById(R.id.scanResult);
                String shopText = textView.getText().toString();

                // Tag 1300 shares the result as an image. An empty path means no external cache
                // directory was available, and the user gets an error dialog instead.
                String shareDirectory = getExternalCacheDirPath();
                if (shareDirectory == null || shareDirectory.equals("")) {
                    showErrorDialog(activity.getString(R.string.bitmap_prepare_problem));
                    return;
                }

                // File names come from the result type, for example "URI_qr.png", so each share of
                // the same type overwrites the previous file.
                String imagePath = shareDirectory +"/"+ resultType +"_qr.png";
                String imagePathPdf = shareDirectory +"/"+ resultType +"_qr.pdf";

                Bitmap bitmap = generateAndSaveBitmap(imagePath, imagePathPdf);
                
                // Purchase state is read again at click time, not taken from the value stored at
                // attach.
                if (activity != null && activity instanceof MainFragmentActivity)
                    isPremium = ((MainFragmentActivity) activity).isPurchased();

                // A null bitmap means generateAndSaveBitmap has already shown its own error
                // dialog.
                if (bitmap != null) {
                    if (isPremium)
                        shareImageFile(imagePath, "Share", shopText);
                    else
                        showShareDialog(imagePath, bitmap, "Share", shopText);
                }
            }
            else if ((Integer)view.getTag() == 1700) {
            }
            else if ((Integer)view.getTag() == 1780) {
                // Tag 1780 stores the loaded interstitial on the application and starts the
                // loading activity through interstitialLauncher. It passes the channel link as the
                // "WEB_LINK" extra.
                QRApplication application = (QRApplication)activity.getApplication();
                if (application != null && interstitialAd != null && interstitialAd.isAdLoaded()) {
                    application.setInterstitialAd(interstitialAd);

                    Intent intent = new Intent(activity, TDLoadingInterstitialsActivity.class);
                    intent.putExtra("WEB_LINK", getChannelUrl());
                    interstitialLauncher.launch(intent);
                }
            }
        }
    };

    /**
     * Activity result launchers must be registered before the fragment reaches STARTED, which is
     * why both are field initializers. The callbacks only read the result code.
     */
    ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                result.getResultCode();
            }
        });
    ActivityResultLauncher<Intent> interstitialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                result.getResultCode();
            }
        });

    private NativeAdManager.NativeAdCallback interstitialListener = new NativeAdManager.NativeAdCallback() {
        @Override
        public void onAdLoaded(String string) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onAdFailed(String string, AdError adError) {
        }
    };

    /**
     * Ad-load callbacks hand showPromoViews to runOnUiThread, because views may only be changed on
     * the UI thread. A failed load leaves the promo views hidden.
     */
    private InterstitialAdLoader.AdLoadListener adListener = new InterstitialAdLoader.AdLoadListener() {
        @Override
        public void onAdLoaded(String string) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPromoViews();
                }
            });
        }

        @Override
        public void onAdLoadFailed(String string, AdError adError) {
        }

    };

    /**
     * Returns "UTF-8" as soon as any character is above 255, the range ISO-8859-1 can hold.
     * Otherwise it returns null so the encoder uses its default. "café" gives null because 'é' is
     * 233, "日本" gives "UTF-8", and an empty string gives null.
     */
    private static String guessEncoding(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 255) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Re-encodes the scanned text in its original barcode format and, when imagePath is non-empty,
     * writes the result as a PNG. On encode or write failure it shows an error dialog and returns
     * null, so callers only need a null check.
     */
    private Bitmap generateAndSaveBitmap(String imagePath, String pdfPath) {

        String contents = qrResult.getText();

        Bitmap bitmap = null;

        try {
            Map<EncodeHintType,Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            // ZXing reads ERROR_CORRECTION differently per writer. The Aztec writer takes an
            // integer percentage, here 33, and the PDF417 writer takes a level from 0 to 8, here
            // 2. All other formats get QR level M.
            if (qrResult.getBarcodeFormat().equals(BarcodeFormat.AZTEC)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, 33);
            } else if (qrResult.getBarcodeFormat().equals(BarcodeFormat.PDF_417)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, 2);
            } else {
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            }

            String encoding = guessEncoding(contents);
            if (encoding != null) {
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            }

            BarcodeFormat format =  qrResult.getBarcodeFormat();

            // CODE_93 cannot hold every character, fall back to CODE_128
            if(format.equals(BarcodeFormat.CODE_93)) {
                // Any character missing from the CODE_93 set switches the format to CODE_128.
                // "HELLO-1" stays CODE_93, while "Hello" switches because 'e' is missing. The loop
                // keeps scanning, but the outcome does not change once it has switched.
                for(int i=0;i<contents.length();i++) {
                    if("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(contents.charAt(i)) == -1) {
                        format = BarcodeFormat.CODE_128;
                    }
                }
            }

            MultiFormatWriter writer = new MultiFormatWriter();
            // Width is always 200. Height is 200 for the square 2D formats and 50 for linear ones,
            // which draws those as strips. Writers may return a different matrix size, so the real
            // size is read back from the matrix.
            BitMatrix result = writer.encode(contents, format, 200, format.equals(BarcodeFormat.QR_CODE) || format.equals(BarcodeFormat.DATA_MATRIX) || format.equals(BarcodeFormat.AZTEC) || format.equals(BarcodeFormat.MAXICODE)?200:50, hints);

            int width = result.getWidth();
            int height = result.getHeight();
            int[] pixels = new int[width * height];

            // Fills a row-major pixel array with set modules as opaque black and clear ones as
            // opaque white. With width 200, module (3, 2) lands at index 403.
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        }
        catch (IllegalArgumentException iae) {
            // MultiFormatWriter throws IllegalArgumentException for formats it has no writer for,
            // and writers throw it for contents they reject.
            showErrorDialog(getResources().getString(R.string.qr_code_generate_problem));
            return null;
        }
        catch (WriterException e) {
            showErrorDialog(activity.getString(R.string.bitmap_prepare_problem));
            return null;
        }

        // With no path, the bitmap is returned in memory and nothing is written.
        if (imagePath == null || imagePath.length() <= 0) {
            return bitmap;
        }

        File imageFile = new File(imagePath);
        // Removes any earlier file with this name. The result is ignored, since a missing file is
        // fine.
        imageFile.delete();

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(imagePath);
            // PNG is lossless, so Android ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (Exception e) {
            e.printStackTrace();

            showErrorDialog(getResources().getString(R.string.qr_code_generate_problem));
            return null;
        }
        finally {
            // The stream is closed on both the success and failure paths. A failed close is only
            // logged, and the bitmap is still returned.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Fixed link passed as the "WEB_LINK" extra when the promo interstitial starts.
     */
    private String getChannelUrl() {
        return "https://youtube.com/channel/UCexampleChannel0000000";
    }

    /**
     * Hides the promo views and removes their click handling. The tag 1780 is kept so
     * showPromoViews only has to make them visible and clickable again.
     */
    private void hidePromoViews() {
        // Each view is null-checked, so this also runs against a layout without promo views.
        LinearLayout eggLayout = (LinearLayout)rootView.findViewById(R.id.layoutEgg);
        ImageView eggImage = (ImageView)rootView.findViewById(R.id.scanPromoImage);
        TextView eggTitle = (TextView)rootView.findViewById(R.id.scanPromoTitle);

        if (eggLayout != null) {
            eggLayout.setVisibility(View.INVISIBLE);
            eggLayout.setOnClickListener(null);
        }

        if (eggImage != null) {
            eggImage.setVisibility(View.INVISIBLE);
            eggImage.setTag(1780);
            eggImage.setOnClickListener(null);
        }

        if (eggTitle != null) {
            eggTitle.setVisibility(View.INVISIBLE);
            eggTitle.setTag(1780);
            eggTitle.setOnClickListener(null);
            eggTitle.setText(R.string.egg_head_open);
        }
    }

    /**
     * Called through adListener once an interstitial has loaded. It makes the promo layout, image
     * and title visible and routes their taps, all tagged 1780, to actionClickListener.
     */
    private void showPromoViews() {
        LinearLayout eggLayout = (LinearLayout)rootView.findViewById(R.id.layoutEgg);
        ImageView eggImage = (ImageView)rootView.findViewById(R.id.scanPromoImage);
        TextView eggTitle = (TextView)rootView.findViewById(R.id.scanPromoTitle);

        if (eggLayout != null) {
            eggLayout.setVisibility(View.VISIBLE);
            eggLayout.setTag(1780);
            eggLayout.setOnClickListener(actionClickListener);
        }

        if (eggImage != null) {
            eggImage.setVisibility(View.VISIBLE);
            eggImage.setTag(1780);
            eggImage.setOnClickListener(actionClickListener);
        }

        if (eggTitle != null) {
            eggTitle.setVisibility(View.VISIBLE);
            eggTitle.setTag(1780);
            eggTitle.setOnClickListener(actionClickListener);
            eggTitle.setText(R.string.egg_head_open);
        }
    }

    /**
     * Runs once per view from onResume. resultType and parsedData must be set before the history
     * thread and the action-button branches read them. The branch order decides which action a
     * result gets.
     */
    private void setupViews() {        
        TextView resultLabel = (TextView)rootView.findViewById(R.id.scanResultLabel);
        resultLabel.setText(parsedResult.getType().toString());

        resultType = parsedResult.getType().toString();

        // Re-parses the raw result. The parsed subclass must match resultType for the casts made
        // in the click handler and in the SMS branch below.
        parsedData = ResultParser.parseResult(qrResult);

        TextView textView = (TextView)rootView.findViewById(R.id.scanResult);
        CharSequence displayText = parsedResult.getDisplayText();
        textView.setText(displayText);

        historyManager = new HistoryDao(activity);

        // History is written off the UI thread and only in scan mode. An entry is inserted only
        // when its text is not already stored, so scanning the same content again adds nothing.
        // Contacts are stored with their formatted address book text.
        new Thread(new Runnable() {
            @Override
            public void run() {                
                if (scanMode) {
                    boolean exists = historyManager.exists(qrResult.getText());
                    if (!exists) {
                        String display = resultType.equals("ADDRESSBOOK") ? new QRUtility(activity).getAddressBookDisplayValue(parsedData).toString() : displayText.toString();
                        historyManager.insert(qrResult, resultType, display, qrBitmap);
                    }
                }
            }
        }).start();

        ImageView imageView = (ImageView)rootView.findViewById(R.id.scanResultImage);
        // Only generated results show the bitmap. In scan mode applyTheme hides this view.
        if (!scanMode && imageView != null && qrBitmap != null) {
            imageView.setImageBitmap(qrBitmap);
        }

        LinearLayout copyLayout = (LinearLayout)rootView.findViewById(R.id.scanCopyLayout);
        ImageView copyImageView = (ImageView)rootView.findViewById(R.id.scanCopyImage);
        TextView copyTextView = (TextView)rootView.findViewById(R.id.scanCopyText);
        copyLayout.setTag(700);
        copyLayout.setOnClickListener(actionClickListener);
        copyImageView.setTag(700);
        copyImageView.setOnClickListener(actionClickListener);
        copyTextView.setTag(700);
        copyTextView.setOnClickListener(actionClickListener);
        copyTextView.setText(R.string.copy);

        LinearLayout shareLayout = (LinearLayout)rootView.findViewById(R.id.scanShareLayout);
        ImageView shareImageView = (ImageView)rootView.findViewById(R.id.scanShareImage);
        TextView shareTextView = (TextView)rootView.findViewById(R.id.scanShareText);
        // Share tags are always set, but listeners are attached only when an external cache
        // directory exists, because sharing writes the PNG there.
        shareLayout.setTag(1300);
        shareImageView.setTag(1300);
        shareTextView.setTag(1300);
        shareTextView.setText(R.string.share);

        if (getActivity().getExternalCacheDir() != null) {
            shareLayout.setVisibility(View.VISIBLE);
            shareImageView.setVisibility(View.VISIBLE);
            shareTextView.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(actionClickListener);
            shareImageView.setOnClickListener(actionClickListener);
            shareTextView.setOnClickListener(actionClickListener);
        }
        else {
            shareLayout.setVisibility(View.INVISIBLE);
            shareImageView.setVisibility(View.INVISIBLE);
            shareTextView.setVisibility(View.INVISIBLE);
            shareLayout.setOnClickListener(null);
            shareImageView.setOnClickListener(null);
            shareTextView.setOnClickListener(null);
        }

        Button actionButton = (Button)rootView.findViewById(R.id.actionButton);
        // The first matching branch below sets the button's tag and label. The product check comes
        // before "URI", so a CODE_128 barcode whose type is URI gets the shop action (900), not
        // the web action.
        actionButton.setOnClickListener(actionClickListener);

        if (resultType.equals("ADDRESSBOOK")) {
            QRUtility actions = new QRUtility(getActivity());
            String addressBookText = actions.getAddressBookDisplayValue(parsedData).toString();
            // Contacts show their formatted address book text instead of the display text set
            // above.
            textView.setText(addressBookText);

            String name = actions.getAddressBookAddressByOrder(parsedData);
            String phone = actions.getAddressBookNumberByOrder(parsedData);
            if (name != null && name.length() > 0 && phone != null && phone.length() > 0) {
            }
            else if (name != null && name.length() > 0) {
            }
            else {

            }
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(200);
            actionButton.setText(R.string.add_contact);
        }
        else if (resultType.equals("EMAIL_ADDRESS")) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(100);
            actionButton.setText(R.string.action_email);
        }
        else if (resultType.equals("ISBN")) {
            // The ISBN task receives the text view and the history DAO along with both result
            // objects.
            AsyncTextTask.execute(textView, qrResult, parsedResult, historyManager, activity);

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(800);
            actionButton.setText(R.string.action_book);
        }
        else if (resultType.equals("PRODUCT") || qrResult.getBarcodeFormat() == BarcodeFormat.CODE_128
                || qrResult.getBarcodeFormat() == BarcodeFormat.CODE_39
                || qrResult.getBarcodeFormat() == BarcodeFormat.CODE_93
                || qrResult.getBarcodeFormat() == BarcodeFormat.EAN_8
                || qrResult.getBarcodeFormat() == BarcodeFormat.EAN_13
                || qrResult.getBarcodeFormat() == BarcodeFormat.RSS_14
                || qrResult.getBarcodeFormat() == BarcodeFormat.RSS_EXPANDED
                || qrResult.getBarcodeFormat() == BarcodeFormat.UPC_A
                || qrResult.getBarcodeFormat() == BarcodeFormat.UPC_E
                || qrResult.getBarcodeFormat() == BarcodeFormat.UPC_EAN_EXTENSION
                || qrResult.getBarcodeFormat() == BarcodeFormat.ITF
                || qrResult.getBarcodeFormat() == BarcodeFormat.CODABAR) {

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(900);
            actionButton.setText(R.string.action_shop);
        }
        else if (resultType.equals("URI")) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(500);
            actionButton.setText(R.string.action_web);
        }
        else if (resultType.equals("WIFI")) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(600);
            actionButton.setText(R.string.action_wifi);
        }
        else if (resultType.equals("GEO")) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(1000);
            actionButton.setText(R.string.action_location);
        }
        else if (resultType.equals("TEL")) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(400);
            actionButton.setText(R.string.action_number);
        }
        else if (resultType.equals("SMS")) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(300);
            actionButton.setText(R.string.action_sms);
            
            // For a "TW" locale country, texts containing a web link keep the SMS action under tag
            // 9000. Otherwise, when the first formatted number equals the literal below, the SMS
            // composer opens at once and setupViews returns early. In every other case the tag
            // becomes 9000.
            String country = activity.getResources().getConfiguration().locale.getCountry();
            if (country != null && country.toUpperCase().equals("TW")) {
                String text = displayText.toString();
                if (text.toLowerCase().contains("http://") || text.toLowerCase().contains("https://")) {
                    actionButton.setTag(9000);
                }
                else {
                    SMSParsedResult smsResult = (SMSParsedResult)parsedData;
                    if (smsResult != null && smsResult.getNumbers().length >= 1) {
                        String number = PhoneNumberUtils.formatNumber(smsResult.getNumbers()[0]);
                        if (number != null && number.equals("1922")) {
                            QRUtility actions = new QRUtility(getActivity());
                            actions.sendSMS(parsedData);
                            return;
                        }
                    }
                    
                    actionButton.setTag(9000);
                }
            }
            
        }
        else if (resultType.equals("CALENDAR")) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(1500);
            actionButton.setText(R.string.action_email);
        }
        else {
            int result = displayText.toString().indexOf("://");
            actionButton.setVisibility(View.VISIBLE);
            if (result > 3) {
                actionButton.setTag(501);
                actionButton.setText(R.string.action_web);
            }
            else {
                actionButton.setTag(1800);
                actionButton.setText(R.string.action_search);
            }
        }

        if (resultType.equals("URI")) {
            // URI results open automatically only while the deadline from DeadlineHelper, which
            // depends on premium state, is still in the future.
            long deadline = DeadlineHelper.getAutowebDeadline(activity, isPremium);
            if (deadline > System.currentTimeMillis()) {
                new QRUtility(activity).openURL(((URIParsedResult) parsedData).getURI());
            }
        }

    }

    /**
     * Shows a full-screen, non-cancelable dialog with the code image. Share and close stay
     * invisible for 2600 ms. Share dismisses the dialog and calls shareImageFile. If the layout
     * lacks its native ad frame, nothing is shown.
     */
    private void showShareDialog(String imagePath, Bitmap bitmap, String subject, String content) {
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_loading_account);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final FrameLayout layout = (FrameLayout)dialog.findViewById(R.id.layoutNative);
        final Button shareButton = (Button)dialog.findViewById(R.id.buttonShare);
        final Button closeButton = (Button)dialog.findViewById(R.id.buttonClose);

        if (layout == null) {
            return;
        }

        dialog.show();

        ImageView imageView = (ImageView)dialog.findViewById(R.id.imageCode);

        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }

        if (shareButton != null) {
            shareButton.setVisibility(View.INVISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    shareImageFile(imagePath, subject, content);
                }
            });
        }

        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // The delay runs on a background thread so the UI thread is not blocked. The visibility
        // changes are posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2600);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (shareButton != null) shareButton.setVisibility(View.VISIBLE);
                            if (closeButton != null) closeButton.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception ex) { }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a result, a typed display object or a view there is nothing to show, so the user
        // is sent back by the route that matches scanMode.
        if (qrResult == null || parsedResult == null || parsedResult.getType() == null || rootView == null) {
            if (scanMode) {
                goBackToScanner();
            }
            else {
                openScanner();
            }

            return;
        }

        // Setup runs once per view. Promo views are hidden before setupViews so they stay hidden
        // until the interstitial reports loaded.
        if (!initialized) {
            initialized = true;
            // Runs only on the first resume after a new view. Calling it again would start another
            // history write and re-run any automatic URL opening.
            hidePromoViews();            
            setupViews();

            // Reads the stored "COUNT" from the "APPDATA" preferences. While it is below 6, a
            // MainFragmentActivity host is asked to consider a review prompt.
            SharedPreferences preferences = activity.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
            int count = preferences.getInt("COUNT", 0);
            int appCount = preferences.getInt("APPCOUNT", 0);
            if (count < 6) {
                if (activity instanceof MainFragmentActivity) {
                    ((MainFragmentActivity) activity).maybeRequestReview();
                }
            }
        }        
    }

    /**
     * A MainFragmentActivity host resets to its main fragment. Any other host starts
     * CaptureActivity and finishes itself.
     */
    public void goBackToScanner() {
        if (activity == null) {
            return;
        }

        if (activity instanceof MainFragmentActivity) {
            ((MainFragmentActivity) activity).resetToMainFragment();
        }
        else {
            startActivity(new Intent(activity, CaptureActivity.class));
            activity.finish();
        }
    }

    /**
     * A MainFragmentActivity host is told to show its results fragment. Any other host starts
     * CaptureActivity and finishes itself.
     */
    public void openScanner() {
        if (activity == null) {
            return;
        }

        if (activity instanceof MainFragmentActivity) {
            ((MainFragmentActivity) activity).showResultsFragment();
        }
        else {
            startActivity(new Intent(activity, CaptureActivity.class));
            activity.finish();
        }
    }

    /**
     * getExternalCacheDir returns null when shared storage is unavailable. The resulting exception
     * is caught and turned into "", which callers treat as no share location.
     */
    public String getExternalCacheDirPath() {
        try {
            File cache = activity.getExternalCacheDir();
            return cache.getAbsolutePath();
        }
        catch(Exception e) {
            return "";
        }
    }

    /**
     * Only stores the values, and the views are built on the next onResume. scanMode is also read
     * by applyTheme during onCreateView, so calling this before the view exists gives the matching
     * styling.
     */
    public void setResultData(Result qrResult, ResultDisplay parsedResult, boolean scanMode, Bitmap qrBitmap) {
        this.qrResult = qrResult;
        this.parsedResult = parsedResult;
        this.scanMode = scanMode;
        this.qrBitmap = qrBitmap;

        Log.v("Tahoe", "qrBitmap:" + this.qrBitmap);
    }

    /**
     * A null theme falls back to the default. The theme is stored even without a view so
     * onCreateView can apply it later. scanMode selects the scan or generated backgrounds: scan
     * mode hides the QR image and shows the text layout, and the other mode does the reverse.
     */
    public void applyTheme(ThemeStyler.ThemeType theme) {
        if (theme == null)
            theme = ThemeStyler.ThemeType.THEME_DEFAULT;

        this.theme = theme;

        if (rootView == null) {
            return;
        }

        TextView heading = (TextView)rootView.findViewById(R.id.scanResultLabel);
        TextView textView = (TextView)rootView.findViewById(R.id.scanResult);

        ThemeStyler.applyTextColorIfViewPresent(activity, heading, theme);
        ThemeStyler.applyTextColorIfViewPresent(activity, textView, theme);

        ImageView copyImageView = (ImageView)rootView.findViewById(R.id.scanCopyImage);
        TextView copyTextView = (TextView)rootView.findViewById(R.id.scanCopyText);

        ThemeStyler.applyTextColorIfViewPresent(activity, copyTextView, theme);
        ThemeStyler.applyImageViewCopyIcon(copyImageView, theme);

        ImageView eggImage = (ImageView)rootView.findViewById(R.id.scanPromoImage);
        TextView eggTitle = (TextView)rootView.findViewById(R.id.scanPromoTitle);

        ThemeStyler.applyTextColorIfViewPresent(activity, eggTitle, theme);
        ThemeStyler.applyImageViewIconSecondary(eggImage, theme);

        ImageView shareImageView = (ImageView)rootView.findViewById(R.id.scanShareImage);
        TextView shareTextView = (TextView)rootView.findViewById(R.id.scanShareText);

        ThemeStyler.applyTextColorIfViewPresent(activity, shareTextView, theme);
        ThemeStyler.applyImageViewShareIcon(shareImageView, theme);

        Button actionButton = (Button)rootView.findViewById(R.id.actionButton);
        ThemeStyler.applyActionButtonStyle(activity, actionButton, theme);

        LinearLayout resultHeaderLayout = (LinearLayout)rootView.findViewById(R.id.layoutResultHeading);
        LinearLayout resultLayout = (LinearLayout)rootView.findViewById(R.id.layoutResult);
        
        LinearLayout bottomLayout1 = (LinearLayout)rootView.findViewById(R.id.layoutSelectContent);
        LinearLayout bottomLayout2 = (LinearLayout)rootView.findViewById(R.id.layoutSelectImage);
        LinearLayout bottomLayout3 = (LinearLayout)rootView.findViewById(R.id.layoutSelectType);
        LinearLayout bottomLayout4 = (LinearLayout)rootView.findViewById(R.id.layoutSelectSize);

        ImageView imageViewQR = (ImageView)rootView.findViewById(R.id.scanResultImage);

        if (scanMode) {
            ThemeStyler.applyLayoutBackgroundResultHeadingScan(resultHeaderLayout, theme);
            ThemeStyler.applyLayoutBackgroundResultContentScan(bottomLayout1, theme);
            ThemeStyler.applyLayoutBackgroundResultImageScan(bottomLayout2, theme);
            ThemeStyler.applyLayoutBackgroundResultTypeScan(bottomLayout3, theme);
            ThemeStyler.applyLayoutBackgroundResultSizeScan(bottomLayout4, theme);

            if (imageViewQR != null)
                imageViewQR.setVisibility(View.GONE);

            if (resultLayout != null)
                resultLayout.setVisibility(View.VISIBLE);
        }
        else {
            ThemeStyler.applyLayoutBackgroundResultHeading(resultHeaderLayout, theme);
            ThemeStyler.applyLayoutBackgroundResultContent(bottomLayout1, theme);
            ThemeStyler.applyLayoutBackgroundResultImage(bottomLayout2, theme);
            ThemeStyler.applyLayoutBackgroundResultType(bottomLayout3, theme);
            ThemeStyler.applyLayoutBackgroundResultSize(bottomLayout4, theme);

            if (imageViewQR != null)
                imageViewQR.setVisibility(View.VISIBLE);

            if (resultLayout != null)
                resultLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shares an existing image file through a chooser. The FileProvider authority is the package
     * name plus ".fileprovider", and getUriForFile throws unless a provider with that authority
     * covers the cache path. The read grant lets the receiving app open the content URI.
     */
    public void shareImageFile(String imagePath, String subject, String content) {
        if (activity == null) {
            return;
        }
        
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            showErrorDialog(activity.getString(R.string.bitmap_prepare_problem));
            return;
        }       
        
        File newFile = new File(imagePath);
        Uri contentUri = FileProvider.getUriForFile(getContext(), activity.getPackageName() + ".fileprovider", newFile);

        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, ""+subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);

        emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        emailIntent.setType("image/*");
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(emailIntent, "Application chooser");
        activity.startActivity(chooser);
    }

    /**
     * Shows a non-cancelable alert with a single close button. It needs an attached activity for
     * both the builder and the button label.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
