package cn.alvotro.android.library.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity 跳转工具
 */
public class ActivityUtils {

	/**
	 * 从 activity 打开 cls，bundle 不为 null 时作为附加数据
	 */
	public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
		// Started from an Activity context, so no new-task flag is needed.
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
}
