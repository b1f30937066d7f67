/*
 * Sends payments to the shared LeTengSDK singleton with the activity captured at construction.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.PayParams;

public class LeTengPay implements IPay {
	
	
	
	
	private Activity activity ;
	
	public LeTengPay(Activity activity) {
		this.activity = activity ;
	}
	

	@Override
	public boolean isSupportMethod(String methodName) {
		// Every method name, null included, is reported as supported.
		return true;
	}

	@Override
	public void pay(PayParams params) {
		LeTengSDK.getInstance().pay(activity, params);
	}
	
	@Override
	public void onPrePay() {
	    
	}

}
