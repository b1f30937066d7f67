// Stand-in for the NaNo host framework's SDKParams: the channel parameters the host passes to an
// adapter; this adapter reads none, so the stand-in carries none.
package com.lanrinex.nanobox.param;

public class SDKParams {
}
