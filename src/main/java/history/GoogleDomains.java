/*
 * Maps the device's country code to a Google domain suffix. Book links use any listed country.
 * Product links use a listed country only if it is also in the product list; every other case
 * falls back to "com". The country comes from the context's configuration locale, or from the
 * default locale when there is no context.
 */
package history;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Google top-level domains for the country of the device locale, used to build book and product
 * search links. Countries not listed use "com".
 */
public final class GoogleDomains {

    private static final Map<String, String> DOMAINS = new HashMap<String, String>();

    /**
     * Countries whose Google domain offers product search.
     */
    private static final String PRODUCT_COUNTRIES = "AU BR CA CH CZ DE DK ES FR GB IN IT JP MX NL NO PL SE TR";

    static {
        // Alternating country codes and domain suffixes, so the array must keep an even length.
        String[] pairs = {
                "AR", "com.ar", "AT", "at", "AU", "com.au", "BE", "be", "BR", "com.br", "CA", "ca",
                "CH", "ch", "CN", "cn", "CZ", "cz", "DE", "de", "DK", "dk", "ES", "es", "FI", "fi",
                "FR", "fr", "GB", "co.uk", "GR", "gr", "HK", "com.hk", "HU", "hu", "ID", "co.id",
                "IE", "ie", "IL", "co.il", "IN", "co.in", "IT", "it", "JP", "co.jp", "KR", "co.kr",
                "MX", "com.mx", "MY", "com.my", "NL", "nl", "NO", "no", "NZ", "co.nz", "PH", "com.ph",
                "PL", "pl", "PT", "pt", "RU", "ru", "SE", "se", "SG", "com.sg", "TH", "co.th",
                "TR", "com.tr", "TW", "com.tw", "UA", "com.ua", "VN", "com.vn", "ZA", "co.za"};
        // Reads the array two entries at a time: pairs[i] is the key and pairs[i + 1] is its
        // suffix.
        for (int i = 0; i < pairs.length; i += 2) {
            DOMAINS.put(pairs[i], pairs[i + 1]);
        }
    }

    private GoogleDomains() {
    }

    private static String getCountry(Context context) {
        // A null context falls back to the default locale.
        Locale locale = context != null ? context.getResources().getConfiguration().locale : null;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Upper-casing in Locale.ROOT keeps the code stable under every device language. A locale
        // with no country gives an empty string, which maps to "com".
        return locale.getCountry().toUpperCase(Locale.ROOT);
    }

    private static String getDomain(String country) {
        String domain = DOMAINS.get(country);
        return domain == null ? "com" : domain;
    }

    public static String getBooksDomain(Context context) {
        return getDomain(getCountry(context));
    }

    public static String getProductsDomain(Context context) {
        String country = getCountry(context);
        // contains matches any substring, so the length check stops an empty or one-letter code
        // from matching. Every two-letter substring without a space is a whole entry. For example,
        // DE gives "de", while AR, which book links map to "com.ar", gives "com" here.
        return country.length() == 2 && PRODUCT_COUNTRIES.contains(country) ? getDomain(country) : "com";
    }
}
