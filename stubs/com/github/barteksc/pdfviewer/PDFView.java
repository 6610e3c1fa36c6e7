// Stand-in for AndroidPdfViewer's PDFView: a plain view whose configurator reads the document
// through the ContentResolver and keeps its bytes. Pages are not rendered.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
    private byte[] document;
    private int currentPage;
    private int spacing;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private int spacing;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** Reads the whole document; one that cannot be read leaves the view empty. */
        public void load() {
            PDFView.this.currentPage = defaultPage;
            PDFView.this.spacing = spacing;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                document = in.readAllBytes();
            } catch (IOException e) {
                document = null;
            }
        }
    }
}
