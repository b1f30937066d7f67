// Stand-in for the MSA device-id SDK's MdidSdkHelper (the reflective entry point): same answer as MdidSdk.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
