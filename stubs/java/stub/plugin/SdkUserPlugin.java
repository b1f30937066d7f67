// Stand-in for a channel's user plug-in (type 1 in tr_plugin_config.xml, loaded for IronManUser):
// drives this SDK through GamePlatform with GameSDK's current activity.
package stub.plugin;

import android.app.Activity;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameUser;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.utils.GameArrays;
import com.game.mobile.GamePlatform;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.utils.LogUtil;

public class SdkUserPlugin implements GameUser {
    private static final String[] METHODS = {"login", "switchLogin", "logout", "exit", "showAccountCenter", "submitExtraData"};

    private Activity activity() {
        return GameSDK.getInstance().getContext();
    }

    @Override
    public void init() {
        // GameConnectSDK.initSDK sets the SDK up before plug-ins are loaded.
        LogUtil.i("SdkUserPlugin init");
    }

    @Override
    public void login() {
        GamePlatform.getInstance().GameLogin(activity());
    }

    @Override
    public void loginCustom(String content) {
        LogUtil.w("SdkUserPlugin: custom login not supported");
    }

    @Override
    public void switchLogin() {
        // Logout brings the game back to its login step.
        GamePlatform.getInstance().GameLogout(activity());
    }

    @Override
    public void logout() {
        GamePlatform.getInstance().GameLogout(activity());
    }

    @Override
    public void exit() {
        GamePlatform.getInstance().GameExit(activity());
    }

    @Override
    public void postGiftCode(String code) {
        LogUtil.w("SdkUserPlugin: gift codes not supported");
    }

    @Override
    public void showAccountCenter() {
        GameSDKUI.getInstance().account();
    }

    @Override
    public void submitExtraData(GameUserExtraData extraData) {
        GamePlatform.getInstance().GameSubmitExtendData(activity(), extraData);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return GameArrays.contain(METHODS, methodName);
    }
}
