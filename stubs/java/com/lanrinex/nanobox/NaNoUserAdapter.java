// Stand-in for the NaNo host framework's NaNoUserAdapter: the user plug-in an adapter provides.
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

public abstract class NaNoUserAdapter {

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void submitExtraData(UserExtraData data);

    public abstract boolean isSupportMethod(String methodName);
}
