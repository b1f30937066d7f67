package com.game.mobile.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.game.game.sdk.GameSDK;

/**
 * Package name, label and version of the host app, taken from the SDK's application.
 */
public class AppInfo {

    private static AppInfo instance;

    private AppInfo() {
    }

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    private Context getContext() {
        return GameSDK.getInstance().getApplication();
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public String getAppName() {
        return getApplicationName(getContext());
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
