package com.game.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.game.mobile.utils.AssetsUtil;
import com.game.mobile.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the SDK's configuration (plug-in list, developer params, manifest meta-data) and builds
 * the user / pay plug-ins it names.
 */
public class GamePluginFactory {
    private static final String PLUGIN_CONFIG = "tr_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "GAME_developer_config.properties";

    private static GamePluginFactory instance;
    /** plug-in type (1 user, 2 pay) -> class name */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private GamePluginFactory() {
    }

    public static GamePluginFactory getInstance() {
        if (instance == null) {
            instance = new GamePluginFactory();
        }
        return instance;
    }

    /**
     * Reads assets/tr_plugin_config.xml: &lt;plugin type="1" name="class"/&gt; entries.
     */
    public void loadPluginInfo(Context context) throws FileNotFoundException {
        InputStream in;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG);
        } catch (IOException e) {
            throw new FileNotFoundException(PLUGIN_CONFIG);
        }
        supportedPlugins.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    if (type != null && name != null) {
                        supportedPlugins.put(Integer.parseInt(type.trim()), name.trim());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("bad " + PLUGIN_CONFIG + ": " + e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Developer params from assets/GAME_developer_config.properties; empty when the file is missing.
     */
    public GameSDKParams getSDKParams(Context context) {
        return new GameSDKParams(AssetsUtil.getAssetPropConfig(context, DEVELOPER_CONFIG));
    }

    /**
     * The application's manifest meta-data; an empty Bundle when there is none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        return new Bundle();
    }

    /**
     * A new instance (public no-argument constructor) of the plug-in configured for the type, or
     * null when none is configured or it cannot be built.
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            LogUtil.w("no plugin of type " + type + " in " + PLUGIN_CONFIG);
            return null;
        }
        try {
            return Class.forName(name).newInstance();
        } catch (Exception e) {
            LogUtil.e("fail to create plugin " + name + ": " + e);
            return null;
        }
    }
}
