/*
 * Robolectric tests of PDFViewerActivity: which intents keep it open, that the PDF's bytes reach
 * the PDFView, and what its share, back and print buttons do. Each test writes a small PDF to the
 * cache directory and opens the activity on a file Uri. Printing goes through the PrintSpooler
 * shadow, which keeps the adapter the activity hands to PrintManager. The print test then drives
 * that adapter itself, calling onLayout and then onWrite, and checks what reaches the printer
 * file.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Registers the PrintSpooler shadow for every test in the class, so PrintManager.print never
 * reaches the real print framework.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PdfViewerTest.PrintSpooler.class)
public class PdfViewerTest {

    /** The print framework's side: keeps the adapter the app hands over. */
    @Implements(PrintManager.class)
    public static class PrintSpooler {
        /**
         * Static, so it holds the adapter from the latest print call across tests; the print test
         * reads it right after clicking the print button.
         */
        static PrintDocumentAdapter adapter;

        /**
         * Replaces PrintManager.print: it only keeps the adapter and returns null, so the activity
         * gets no print job back.
         */
        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            return null;
        }
    }

    /**
     * A minimal PDF with a header, a single catalog object, a trailer and the end marker, kept as
     * bytes so the viewer, share and print checks can compare against it exactly.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n"
            .getBytes(StandardCharsets.US_ASCII);
    private Uri pdfUri;

    /**
     * Runs before every test, so each one starts from a freshly written doc.pdf.
     */
    @Before
    public void writePdf() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.pdf");
        Files.write(file.toPath(), PDF);
        pdfUri = Uri.fromFile(file);
    }

    private static PDFViewerActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, so the intent has been
        // handled by the time the activity is returned.
        return Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
    }

    @Test
    public void viewShowsThePdfSharesItAndBackOpensMain() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(pdfUri, "application/pdf");
        // The manifest must route a VIEW of application/pdf to this activity.
        assertEquals(PDFViewerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        PDFViewerActivity activity = open(view);
        assertFalse(activity.isFinishing());
        // PDFView's document field holds the bytes it loaded; it is read reflectively and compared
        // with the file's contents.
        Field document = PDFView.class.getDeclaredField("document");
        document.setAccessible(true);
        assertArrayEquals(PDF, (byte[]) document.get(activity.findViewById(R.id.pdfview)));

        activity.findViewById(R.id.pdf_share).performClick();
        // Read right after the click with no polling, so the share chooser is expected to start
        // within the click.
        Intent chooser = TestApp.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The shared stream is the same Uri the activity was opened with.
        assertEquals(pdfUri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.pdf_back).performClick();
        // Back starts MainFragmentActivity and finishes the viewer.
        assertEquals(MainFragmentActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void printWritesTheDocumentsBytesToThePrinterFile() throws Exception {
        PDFViewerActivity activity = open(new Intent(Intent.ACTION_VIEW).setDataAndType(pdfUri, "application/pdf"));
        activity.findViewById(R.id.pdf_print).performClick();
        PrintDocumentAdapter adapter = PrintSpooler.adapter;

        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Calls onLayout with no old attributes and no extras, as the framework would; the
        // callback keeps the info it is given.
        adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo documentInfo, boolean changed) {
                info[0] = documentInfo;
            }
        }, null);
        // The adapter reports its content as a document.
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info[0].getContentType());

        File printerFile = File.createTempFile("printer", ".pdf");
        PageRange[][] written = new PageRange[1][];
        // The descriptor stands in for the printer's output file that onWrite writes to.
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(printerFile, ParcelFileDescriptor.MODE_READ_WRITE);
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        // The adapter reports it wrote all pages, the same range it was asked for.
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        // The printer file holds the PDF byte for byte.
        assertArrayEquals(PDF, Files.readAllBytes(printerFile.toPath()));
    }

    @Test
    public void onlyAViewOfAPdfKeepsTheScreenOpen() {
        // A VIEW with no type and a SEND with the PDF type both make the activity finish; only a
        // VIEW typed application/pdf keeps it open.
        assertTrue(open(new Intent(Intent.ACTION_VIEW, pdfUri)).isFinishing());
        assertTrue(open(new Intent(Intent.ACTION_SEND).setDataAndType(pdfUri, "application/pdf")).isFinishing());
    }
}
