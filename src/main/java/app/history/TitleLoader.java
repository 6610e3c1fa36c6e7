/*
 * Downloads the start of a page as HTML and, when a title tag is found, appends its text to the
 * text view under the page URL; a download failure or empty content shows nothing.
 */
package app.history;

import android.widget.TextView;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.request.UrlRequest;

/**
 * Loads a web page and shows its title.
 */
final class TitleLoader extends AsyncTextTask {
    private final String url;
    /**
     * Captures text after a lowercase, attribute-free <title> tag up to the next '<'.
     */
    private static final Pattern TITLE_PATTERN = Pattern.compile("<title>([^<]+)");

    TitleLoader(TextView textView, UrlRequest request) {
        super(textView);
        this.url = request.getUrl();
    }

    @Override
    void retrieve() {
        CharSequence pageContent = null;
        try {
            pageContent = HtmlFetcher.download(url, HtmlFetcher.ContentType.HTML, 4096);
        } catch (IOException e) {
            // Silently fail
            return;
        }

        if (pageContent == null || pageContent.length() <= 0) {
            return;
        }

        // Extract title
        Matcher matcher = TITLE_PATTERN.matcher(pageContent);
        if (matcher.find()) {
            String title = matcher.group(1);
            if (title != null && !title.isEmpty()) {
                // Limit title length to 100 characters
                if (title.length() > 100) {
                    // A 150-character title becomes its first 100 characters plus "...", 103 in
                    // all.
                    title = title.substring(0, 100) + "...";
                }
                append(url, null, new String[]{title}, url);
            }
        }
    }
}
