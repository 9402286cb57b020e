package com.dalsanex.arocklite;

import android.content.Context;

/**
 * 按名称取资源 id（库内代码不依赖宿主应用的 R 类）
 */
public class MResource {

    /**
     * @param type 资源类型，如 "layout"、"id"、"drawable"
     * @param name 资源名称
     * @return 资源 id，找不到时为 0
     */
    public static int getIdByName(Context context, String type, String name) {
        // Looks up in the running app's package, so the resources must be merged into the host
        // app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
