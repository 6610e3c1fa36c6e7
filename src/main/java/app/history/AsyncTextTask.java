/*
 * Shows extra details about a scanned book under its result and saves them into the history entry.
 * execute accepts only ISBN results and builds a BookLoader from the scanned text and the
 * country's Books domain. It then stores the history DAO and a snapshot of the text already shown,
 * and start runs retrieve on a new thread. retrieve fills newText through append. If anything was
 * added, the history entry keyed by resultText becomes baseText plus the new lines, and the new
 * lines are posted to the TextView if it still exists.
 */
package app.history;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import display.ResultDisplay;
import history.GoogleDomains;

/**
 * Looks up more about a result off the UI thread and appends what it finds, as linked lines, to
 * the result text. The stored history display of the item gets the same lines.
 */
public abstract class AsyncTextTask {

    /**
     * Held weakly so a pending lookup does not keep a closed screen's view alive; if the view is
     * gone, only the history gets the lines.
     */
    private final WeakReference<TextView> textViewRef;
    private final SpannableStringBuilder newText = new SpannableStringBuilder();
    /**
     * Stays null until append runs, so a lookup that finds nothing never touches the history.
     */
    private String resultText;
    /**
     * The stored display is this text followed by newText.
     */
    private String baseText;
    private HistoryDao historyDao;

    AsyncTextTask(TextView textView) {
        this.textViewRef = new WeakReference<TextView>(textView);
    }

    /**
     * Runs on a worker thread and calls append for each piece it finds.
     */
    abstract void retrieve() throws IOException;

    /**
     * Adds one line: the source (if any) then the texts joined by ", ", the texts linked to
     * linkUrl when it is given.
     */
    final void append(CharSequence resultText, String source, String[] texts, String linkUrl) {
        // Every call overwrites the history key, so the last call decides it.
        this.resultText = resultText.toString();
        // Each line starts on a new line; source "S" with texts {"A","B"} adds "\nS A, B".
        newText.append('\n');
        if (source != null) {
            newText.append(source).append(' ');
        }
        // The link starts after the source, so only the joined texts are clickable.
        int linkStart = newText.length();
        newText.append(TextUtils.join(", ", texts));
        if (linkUrl != null) {
            newText.setSpan(new URLSpan(linkUrl), linkStart, newText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    retrieve();
                } catch (IOException e) {
                    // A network or JSON failure ends the task silently, with nothing shown or
                    // stored.
                    return;
                }
                if (newText.length() == 0) {
                    return;
                }
                if (historyDao != null && resultText != null) {
                    historyDao.updateDisplay(resultText, baseText + newText);
                }
                final TextView textView = textViewRef.get();
                if (textView != null) {
                    // The TextView may only be changed on the main thread, so the change is posted
                    // there.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.append(newText);
                            // Without LinkMovementMethod, taps on the URLSpan would do nothing.
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Starts the lookup that fits the result type. Only book (ISBN) results have one.
     */
    public static void execute(TextView textView, Result result, ResultDisplay display, HistoryDao historyDao, FragmentActivity activity) {
        if (display == null || display.getType() != ParsedResultType.ISBN) {
            return;
        }
        AsyncTextTask task = new BookLoader(textView, result.getText(), GoogleDomains.getBooksDomain(activity));
        task.historyDao = historyDao;
        // Read before the thread starts, so it is the text shown before any lines are added.
        task.baseText = textView.getText().toString();
        task.start();
    }

    /**
     * Reads a book's title, authors and page count from the Google Books API by its ISBN.
     */
    private static final class BookLoader extends AsyncTextTask {
        private final String isbn;
        private final String booksDomain;

        BookLoader(TextView textView, String isbn, String booksDomain) {
            super(textView);
            this.isbn = isbn;
            this.booksDomain = booksDomain;
        }

        @Override
        void retrieve() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://www.googleapis.com/books/v1/volumes?q=isbn:" + isbn).openConnection();
            // A 10-second connect or read timeout throws here, which start treats like any other
            // failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            StringBuilder json = new StringBuilder();
            try {
                Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                char[] buffer = new char[4096];
                for (int n; (n = reader.read(buffer)) > 0; ) {
                    json.append(buffer, 0, n);
                }
                reader.close();
            } finally {
                // The connection is released even when reading fails.
                connection.disconnect();
            }

            try {
                JSONArray items = new JSONObject(json.toString()).optJSONArray("items");
                // When no volume matches, nothing is appended, so start makes no update.
                if (items == null || items.length() == 0) {
                    return;
                }
                JSONObject item = items.getJSONObject(0);
                JSONObject info = item.getJSONObject("volumeInfo");
                List<String> texts = new ArrayList<String>();
                // optString gives "" for a missing title, so the title is then skipped.
                String title = info.optString("title");
                if (!title.isEmpty()) {
                    texts.add(title);
                }
                JSONArray authors = info.optJSONArray("authors");
                for (int i = 0; authors != null && i < authors.length(); i++) {
                    texts.add(authors.getString(i));
                }
                // optInt gives 0 when the field is missing; title "T", authors ["A","B"] and 320
                // pages give "T, A, B, 320 pages".
                int pages = info.optInt("pageCount");
                if (pages > 0) {
                    texts.add(pages + " pages");
                }
                if (!texts.isEmpty()) {
                    append(isbn, null, texts.toArray(new String[0]), "http://books.google." + booksDomain + "/books?id=" + item.getString("id"));
                }
            } catch (JSONException e) {
                // Wrapped so start handles bad JSON like a network error.
                throw new IOException(e);
            }
        }
    }
}
