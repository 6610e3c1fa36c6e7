/*
 * Walks the redirect chain from the request's URL one hop at a time with
 * HtmlFetcher.resolveRedirect, appending one labelled line per new target through the inherited
 * append.
 */
package app.history;

import android.content.Context;
import android.widget.TextView;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import app.request.UrlRequest;

/**
 * Follows the redirects of a URL and shows each step of the chain.
 */
final class RedirectLoader extends AsyncTextTask {
    private final UrlRequest request;
    private final String label;

    RedirectLoader(TextView textView, UrlRequest request, Context context) {
        super(textView);
        this.request = request;
        this.label = "Redirect"; // Simple label for redirects
    }

    @Override
    void retrieve() throws IOException {
        URI originalURI;
        try {
            originalURI = new URI(request.getUrl());
        } catch (URISyntaxException e) {
            // An unparseable URL shows nothing, and no exception leaves this method.
            return;
        }

        URI lastURI = originalURI;
        URI nextURI = HtmlFetcher.resolveRedirect(originalURI);
        // Besides the five-hop cap, the loop ends once a URI resolves to itself; for A→B→B only B
        // is shown.
        int redirectCount = 0;

        // Follow redirects up to 5 times
        while (redirectCount++ < 5 && !lastURI.equals(nextURI)) {
            append(request.getDisplayText(), null, new String[]{label + " : " + nextURI}, nextURI.toString());
            lastURI = nextURI;
            nextURI = HtmlFetcher.resolveRedirect(nextURI);
        }
    }
}
