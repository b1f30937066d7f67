/*
 * Exposes login, logout, exit and extra-data submission for the channel, each forwarded to the
 * shared LeTengSDK with the activity captured at construction.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.UserExtraData;

public class LeTengUser extends NaNoUserAdapter{
    
    private Activity mActivity ;
    private String[] supportMethodStrings={"login","logout","exit","submitExtraData"} ;
    
    public LeTengUser(Activity activity) {
        this.mActivity = activity ;
        // Constructing this object registers the lifecycle adapter; channel init then waits for
        // that adapter's onCreate.
        LeTengSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        LeTengSDK.getInstance().login(mActivity);
    }

    @Override
    public void logout() {
        LeTengSDK.getInstance().logout(mActivity);
    }

    @Override
    public void exit() {
        LeTengSDK.getInstance().exitSDK(mActivity);
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        LeTengSDK.getInstance().submitExtraData(mActivity, data);
    }
    
    /**
     * Exact, case-sensitive match against the four names; null or any other name yields false.
     */
    @Override
    public boolean isSupportMethod(String methodName) {

        boolean flag = false;
        for (String s : supportMethodStrings) {
            if (s.equals(methodName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    
}
