/*
 * Displays a PDF received through a VIEW intent, with buttons that return to the main screen,
 * share the file through a chooser or print it. onCreate only records the URI. onResume loads it
 * into the PDFView once, and share and print both work from the same pdfUri.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.github.barteksc.pdfviewer.PDFView;

import app.history.PdfPrintAdapter;

public class PDFViewerActivity extends FragmentActivity {
    private Uri pdfUri;
    public String title = "";
    private int sourceMode;
    private boolean pdfLoaded = false;

    /**
     * Any exception while building the adapter or starting the job is swallowed, so a URI that
     * cannot be printed leaves the screen unchanged and shows no message.
     */
    private void printPdf(){
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        try {
            PrintDocumentAdapter adapter = new PdfPrintAdapter(this,pdfUri);
            String jobName = "Document";
            printManager.print(jobName, adapter, new PrintAttributes.Builder().build());
        }catch (Exception e){
            return;
        }
    }
    /**
     * Attaches pdfUri to the outgoing intent and grants read permission, so the app the user picks
     * in the chooser can open it.
     */
    private void sharePdf(String title, String description){
        Intent sendIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, ""+title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, description);
        sendIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        sendIntent.setType("application/pdf");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "Application chooser"));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pdf_viewer);
        // One variable serves all three buttons. Each lookup is null-checked, so a layout without
        // that button still opens.
        View backView = (ImageView) findViewById(R.id.pdf_back);
        if (backView != null) backView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                //back to main
                Intent intent = new Intent(PDFViewerActivity.this, MainFragmentActivity.class);
                startActivity(intent);
                finish();
            }
        });
        backView = (ImageView) findViewById(R.id.pdf_share);
        if (backView != null) backView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                sharePdf("Share PDF", "");
            }
        });
        backView = (ImageView) findViewById(R.id.pdf_print);
        if (backView != null) backView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                printPdf();
            }
        });
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only a VIEW intent typed application/pdf sets pdfUri. Anything else leaves it null, and
        // onResume then closes the screen.
        if (Intent.ACTION_VIEW.equals(action) ){
            if ("application/pdf".equals(type)) {
                pdfUri = intent.getData();
                sourceMode = 1;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key only finishes, unlike the back button, which starts the main
        // screen first.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (pdfUri == null) {
            finish();
            return;
        }
        // pdfLoaded keeps later resumes, such as returning from the share chooser or print dialog,
        // from reloading the file and jumping back to page 0.
        if (!pdfLoaded) {
            pdfLoaded = true;
            Log.v("Tahoe", "Load pdf file:" + pdfUri.getPath());
            PDFView pdfView = findViewById(R.id.pdfview);
            // Opens on the first page with a spacing of 10 between pages.
            pdfView.fromUri(pdfUri)
                    .defaultPage(0)
                    .spacing(10)
                    .load();
        }
    }

}
