// Stand-in for a channel's pay plug-in (type 2 in tr_plugin_config.xml, loaded for IronManPay):
// drives this SDK's pay through GamePlatform with GameSDK's current activity.
package stub.plugin;

import com.game.game.sdk.GamePay;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.mobile.GamePlatform;

public class SdkPayPlugin implements GamePay {

    @Override
    public void pay(GamePayParams params) {
        GamePlatform.getInstance().GamePay(GameSDK.getInstance().getContext(), params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return "pay".equals(methodName);
    }
}
