/*
 * Resolves layout, view id and string resources by name at run time, always searching the running
 * app's own package.
 */
package com.ixnevio.gamecenter.utl;

import android.content.Context;

/**
 * 按名字查找资源 id，SDK 不依赖宿主的 R 类
 */
public class ResourceUtils {

    /**
     * getIdentifier answers 0 for a name it cannot find, and getString(0) then throws
     * Resources.NotFoundException.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }
}
