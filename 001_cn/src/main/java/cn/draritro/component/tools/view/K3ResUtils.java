/*
 * Resolves resource ids by name at runtime through ResourceUtil.
 */
package cn.draritro.component.tools.view;

import android.content.Context;

import cn.draritro.charge.util.ResourceUtil;

public class K3ResUtils {
    /**
     * 按名称查找应用包内的资源 id，type 为 layout、id、drawable 等
     */
    public static int getViewId(Context context, String name, String type) {
        return ResourceUtil.getResourceId(context, name, type);
    }
}
