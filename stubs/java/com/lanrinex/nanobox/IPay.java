// Stand-in for the NaNo host framework's IPay: the pay plug-in an adapter provides.
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.PayParams;

public interface IPay {

    boolean isSupportMethod(String methodName);

    void pay(PayParams params);

    void onPrePay();
}
