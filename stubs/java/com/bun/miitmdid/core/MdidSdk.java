// Stand-in for the MSA device-id SDK's MdidSdk: answers at once, with the device's Android id as
// OAID (VAID and AAID are not offered, ""); isSupport is false when there is no Android id.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdk {

    /** 0: the listener has been answered. */
    public int InitSdk(Context context, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = androidId == null ? "" : androidId;
        if (listener != null) {
            listener.OnSupport(!TextUtils.isEmpty(oaid), new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }

                @Override
                public String getVAID() {
                    return "";
                }

                @Override
                public String getAAID() {
                    return "";
                }

                @Override
                public void shutDown() {
                }
            });
        }
        return 0;
    }
}
