package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

/**
 * One installed app in AppPickerActivity's list. The list shows the display name.
 */
final class AppInfo {

    private final String packageName;
    private final String displayName;

    AppInfo(String packageName, String displayName) {
        this.packageName = packageName;
        this.displayName = displayName;
    }

    String getPackageName() {
        return packageName;
    }

    String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
