/*
 * Builds the picker's list of launchable apps. doInBackground asks the PackageManager for every
 * activity that handles MAIN/LAUNCHER and wraps each one in an AppInfo. It then sorts the list by
 * label, ignoring case. onPostExecute runs on the UI thread and sets the list as the activity's
 * adapter, whose rows show AppInfo.toString, the display name.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the launchable apps off the UI thread, sorted by name, into the picker's list.
 */
final class AppLoadTask extends AsyncTask<Object, Object, List<AppInfo>> {

    private final ListActivity activity;

    AppLoadTask(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<AppInfo> doInBackground(Object... objects) {
        PackageManager packageManager = activity.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            // After cancellation the loop stops, but the partial list is still sorted and
            // returned.
            if (isCancelled()) {
                break;
            }
            // There is one entry per launcher activity, so an app with two launchers appears
            // twice.
            apps.add(new AppInfo(info.activityInfo.packageName, info.loadLabel(packageManager).toString()));
        }
        // Case is ignored, so "apple" sorts before "Banana".
        Collections.sort(apps, (a, b) -> a.getDisplayName().compareToIgnoreCase(b.getDisplayName()));
        return apps;
    }

    @Override
    protected void onPostExecute(List<AppInfo> apps) {
        activity.setListAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, apps));
    }
}
