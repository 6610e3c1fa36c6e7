/*
 * Shows a list of AppInfo items and returns the tapped item's package and display name to the
 * caller as the activity result, or cancels when the position is out of range. Each resume starts
 * a new AppLoadTask on the thread-pool executor and each pause cancels it.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public final class AppPickerActivity extends ListActivity {

    private AsyncTask loadTask;

    @Override
    protected void onListItemClick(ListView l, View view, int position, long id) {
        Adapter adapter = this.getListAdapter();
        String packageName;
        String displayName;
        // Positions outside the adapter's range give RESULT_CANCELED rather than an index error.
        if (position >= 0 && position < adapter.getCount()) {
            packageName = ((AppInfo) adapter.getItem(position)).getPackageName();
            displayName = ((AppInfo) adapter.getItem(position)).getDisplayName();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra("PACKAGENAME", packageName);
            intent.putExtra("DISPLAYNAME", displayName);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishing in both branches delivers whichever result was set.
        finish();
    }

    @Override
    protected void onPause() {
        if (loadTask != null) {
            loadTask.cancel(true);
            // Clearing the field makes the next onResume build a new task, because an AsyncTask
            // instance can run only once.
            loadTask = null;
        }
        super.onPause();
        getActionBar().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTask = new AppLoadTask(this);
        // Uses the shared thread pool rather than the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
