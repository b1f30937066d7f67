/*
 * Requests the device ids and stores the OAID from the returned JSON in DeviceInfo.
 */
package com.game.mobile.thirdSDK.oaid;

import android.app.Application;

import com.game.mobile.info.DeviceInfo;
import com.game.mobile.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the MSA SDK for the device ids and keeps the OAID in DeviceInfo.
 */
public class MiitHelperUtil {

    public static void init(Application application) {
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvailable(String ids) {
                try {
                    // A missing OAID key stores optString's default instead of throwing. Text that
                    // is not JSON throws, is only printed, and leaves the stored value as it was.
                    DeviceInfo.getInstance().setOaid(new JSONObject(ids).optString("OAID"));
                    LogUtil.i("oaid = " + DeviceInfo.getInstance().getOaid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).getDeviceIds(application);
    }
}
