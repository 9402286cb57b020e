package com.pelberio.zsdq.constant;

import com.pelberio.zsdq.kit.AppSPKit;

/**
 * 系统设置：静音
 */
public class SystemSettingUtil {

    private static final String SETTING_FILE = "setting";

    public static boolean getMuteState() {
        return AppSPKit.get8Boolean(SETTING_FILE, "mute", false);
    }

    public static void setMuteState(boolean mute) {
        AppSPKit.save2Boolean(SETTING_FILE, "mute", mute);
    }
}
