package com.game.mobile.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;

/**
 * Device id (IMEI, or the Android id when there is none) and the OAID kept by MiitHelperUtil.
 */
public class DeviceInfo {

    private static DeviceInfo instance;
    private String deviceImei;
    private String oaid = "";

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceImei() {
        if (TextUtils.isEmpty(deviceImei)) {
            Context context = GameSDK.getInstance().getApplication();
            String id = null;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm.getDeviceId();
            } catch (Exception e) {
                // No permission, or not allowed for apps since Android 10.
            }
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            deviceImei = id == null ? "" : id;
        }
        return deviceImei;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }
}
