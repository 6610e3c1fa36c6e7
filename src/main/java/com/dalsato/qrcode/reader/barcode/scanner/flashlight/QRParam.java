/*
 * Holds the app's shared constants in one class with only static members: ad identifiers, package
 * names of related apps, integer message, function and request codes, status and reward labels,
 * billing product IDs, colour values and a seven-day interval. Other classes read the fields by
 * class name. SubscriptionActivity, for one, matches subscription purchases against the product
 * IDs and uses DALSATO_STARTFREE_NATIVE as the ad unit for its native ad.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

public class QRParam {

    /**
     * Identifiers handed to the ad SDK. DALSATO_STARTFREE_NATIVE is the ad unit given to
     * AdLoader.Builder in SubscriptionActivity, so each value must be a valid ad unit ID for
     * whichever load uses it.
     */
    public static final String DALSATO_APP_ID = "ADMOB_APP_ID_PLACEHOLDER";
    public static final String DALSATO_EXIT = "ADMOB_AD_UNIT_EXIT_PLACEHOLDER";
    public static final String DALSATO_BANNERBTN_NATIVE = "ADMOB_AD_UNIT_BANNERBTN_NATIVE_PLACEHOLDER";
    public static final String DALSATO_BANNERFREE_NATIVE = "ADMOB_AD_UNIT_BANNERFREE_NATIVE_PLACEHOLDER";
    public static final String DALSATO_BANNERFREE_REWARD = "ADMOB_AD_UNIT_BANNERFREE_REWARD_PLACEHOLDER";
    public static final String DALSATO_BANNERFREE_INS = "ADMOB_AD_UNIT_BANNERFREE_INS_PLACEHOLDER";
    public static final String DALSATO_LARGE1 = "ADMOB_AD_UNIT_LARGE1_PLACEHOLDER";
    public static final String DALSATO_LARGE3 = "ADMOB_AD_UNIT_LARGE3_PLACEHOLDER";
    public static final String DALSATO_SMART2 = "ADMOB_AD_UNIT_SMART2_PLACEHOLDER";

    public static final String DALSATO_STARTFREE_NATIVE = "ADMOB_AD_UNIT_STARTFREE_NATIVE_PLACEHOLDER";
    public static final String DALSATO_STARTFREE_INS = "ADMOB_AD_UNIT_STARTFREE_INS_PLACEHOLDER";
    public static final String DALSATO_BANNERBTN_INS = "ADMOB_AD_UNIT_BANNERBTN_INS_PLACEHOLDER";
    public static final String DALSATO_CAMERAENABLE_NATIVE = "ADMOB_AD_UNIT_CAMERAENABLE_NATIVE_PLACEHOLDER";
    public static final String DALSATO_BANNERFREE_MEDIUM = "ADMOB_AD_UNIT_BANNERFREE_MEDIUM_PLACEHOLDER";
    public static final String DALSATO_SHAREFUN = "ADMOB_AD_UNIT_SHAREFUN_PLACEHOLDER";
    public static final String DALSATO_SHAREBTN = "ADMOB_AD_UNIT_SHAREBTN_PLACEHOLDER";
    public static final String DALSATO_APPICON_NATIVE = "ADMOB_AD_UNIT_APPICON_NATIVE_PLACEHOLDER";

    /**
     * Application package identifiers. QR5_PACKAGE_NAME holds the same string as PACKAGE_NAME, so
     * code comparing against either gets the same result.
     */
    public static final String PACKAGE_NAME = "com.dalsato.qrcode.reader.barcode.scanner.flashlight";
    public static final String QR2_PACKAGE_NAME = "com.application_4u.qrcode.barcode";
    public static final String QR2L_PACKAGE_NAME = "com.application_4u.qrcode.barcode.scanner.reader.flashlight";

    public static final String QR4_PACKAGE_NAME = "com.fancyapp.qrcode.barcode.scanner.reader";
    public static final String ZM4_PACKAGE_NAME = "com.fancyapp.magnifier.microscope.telescope";
    public static final String QR5_PACKAGE_NAME = "com.dalsato.qrcode.reader.barcode.scanner.flashlight";
    public static final String QR51_PACKAGE_NAME = "com.dalsato.isbn.qrcode.reader.barcode.scanner.flashlight";

    public static final String QR3_PACKAGE_NAME = "tw.mobileapp.qrcode.banner";
    public static final String QR3U_PACKAGE_NAME = "tw.mobileapp.qrcode.barcode.ultra";

    public static final String SD5_PACKAGE_NAME = "com.dalsato.sudoku";

    public static final String TAG_FRAGMENT = "TAG_FRAGMENT";

    /**
     * Integer codes grouped by value range: camera 8000x, image pick 8100, share 820x, history
     * 812xx, banner loads 811x0 and banner hiding 891xx. All of them, and the purchase codes
     * below, are distinct, so they can share one switch without clashing case labels.
     */
    public static final int MESSAGE_DECODER_CAMERA_OPEN_SUCCESS = 80000;
    public static final int MESSAGE_DECODER_CAMERA_OPEN_FAIL = 80001;
    public static final int MESSAGE_SCAN_IMAGE_PICK = 8100;
    public static final int MESSAGE_SHARE_APP_PICK = 8200;
    public static final int MESSAGE_SHARE_APP_UI = 8201;
    public static final int MESSAGE_HISTORY_UPDATE_HISTORY = 81200;
    public static final int MESSAGE_HISTORY_DELETE_HISTORY = 81201;
    public static final int MESSAGE_HISTORY_CLOSE_PROGRESSBAR = 81290;
    public static final int MESSAGE_HISTORY_EXPORT_GEN_SUCCESS = 81210;
    public static final int MESSAGE_HISTORY_EXPORT_GEN_FAIL = 81211;
    public static final int MESSAGE_LOAD_MOPUB_BANNER = 81160;
    public static final int MESSAGE_LOAD_MOPUB_LBANNER = 81170;
    public static final int MSESSAGE_HIDE_BANNER_RESULOTION = 89100;
    public static final int MSESSAGE_HIDE_BANNER_UI = 89101;

    /**
     * Purchase outcome codes in the 8008x range, kept apart from the other message codes above.
     */
    public static final int MESSAGE_PURCHASE_SETUP_FINISH = 80080;
    public static final int MESSAGE_PURCHASE_SERVICE_CLOSE = 80081;
    public static final int MESSAGE_PURCHASE_PURCHASE_ALREADY = 80082;
    public static final int MESSAGE_PURCHASE_PURCHASE_NON = 80083;
    public static final int MESSAGE_PURCHASE_FAIL_CANCEL = 80086;
    public static final int MESSAGE_PURCHASE_FAIL_NOSUPPORT = 80087;

    /**
     * Package-private function selectors and request codes. The two sets do not overlap, 0 to 900
     * against 6000 and 6001, so one switch can tell them apart.
     */
    static final int FUNCTION_SCAN = 0;
    static final int FUNCTION_SCAN_HISTORY = 2;
    static final int FUNCTION_DECODE = 50;
    static final int FUNCTION_SHARE = 100;
    static final int FUNCTION_HELP = 900;
    static final int REQUEST_CAMERA = 6000;
    static final int REQUEST_READ_EXTERNAL_STORAGE = 6001;

    /**
     * Opaque ARGB colours with full alpha in the top byte.
     */
    static final int WHITE = 0xFFFFFFFF;
    static final int BLACK = 0xFF000000;

    public static final String STATUS_LOAD = "LOAD";
    public static final String STATUS_FAIL = "FAIL";
    public static final String STATUS_SHOW = "SHOW";
    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_NULL = "NULL";
    public static final String STATUS_RUNNING = "RUNNING";

    /**
     * Product IDs compared with Purchase.getSku() in SubscriptionActivity. All three count as an
     * active subscription when purchased and auto-renewing, but only PURCHASE_NOADS is offered in
     * the purchase flow. The match uses case-sensitive equals(), so each must equal the registered
     * product ID exactly.
     */
    public static final String PURCHASE_NOADS = "noads";
    public static final String PURCHASE_NOADS3DAY = "noads3days";
    public static final String PURCHASE_1D = "1dollar";

    public static final String REWARDE_TYPE_ADFREE = "ADFREE";
    public static final String REWARDE_TYPE_ADFREE_X2 = "ADFREE_X2";
    public static final String REWARDE_TYPE_ADFREE_FINISH = "ADFREE_FINISH";
    public static final String REWARDE_TYPE_ADFREE_X2_FINISH = "ADFREE_X2_FINISH";

    /**
     * Clears the alpha byte of an ARGB int. For example, BLACK & RGB_MASK gives 0x00000000 and
     * WHITE & RGB_MASK gives 0x00FFFFFF.
     */
    public static final int RGB_MASK = 0x00FFFFFF;

    /**
     * Log tag. SubscriptionActivity logs with the same string, written as a literal rather than
     * through this field.
     */
    public static final String TAG = "DALSATO";
    public static final String EMAIL_ADDRESS = "support@qrapp.example";
    public static final String DEVELOPER_ID = "DalsaTo";

    /**
     * 86,400,000 ms per day times 7 is computed in int arithmetic as 604,800,000. That is below
     * Integer.MAX_VALUE (2,147,483,647), so nothing overflows before the result is widened to
     * long.
     */
    public static final long TIME_MILLISEC_7DAY = 86400000 * 7;

    /**
     * Carries no instance state, since every member is static.
     */
    public QRParam() {
    }
}
