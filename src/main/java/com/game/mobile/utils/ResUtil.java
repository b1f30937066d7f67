/*
 * Resolves resource ids by name at run time: each public method fixes the resource type (id,
 * layout, string, drawable, style, array) and hands off to one lookup in the context's own
 * package.
 */
package com.game.mobile.utils;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package; 0 when the name is unknown.
 */
public class ResUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStringArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Uses the context's package name, so a name declared only in another package is not found
        // and yields 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
