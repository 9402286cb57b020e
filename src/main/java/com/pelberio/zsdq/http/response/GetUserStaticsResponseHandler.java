/*
 * Stores the statistics from the first data entry in SessionUtil and, if PractiseFragment is
 * current, asks it through its Handler to show them. It extends BaseNoResponseHandler, so no
 * dialog appears and errors, 401 included, are only logged.
 */
package com.pelberio.zsdq.http.response;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.fragment.PractiseFragment;

import java.util.List;

/**
 * 获取用户统计信息
 */
public class GetUserStaticsResponseHandler extends BaseNoResponseHandler {

    @Override
    protected void handleCode200(List<JsonHashMapUtils> data) {
        if (data != null && data.size() > 0) {
            JsonHashMapUtils jsonHashMapUtils = data.get(0);
            // 暂存在 SessionUtil
            SessionUtil.setUserStatics(jsonHashMapUtils);
            if (App.mCurrentFragment instanceof PractiseFragment)
                App.mCurrentFragment.getHandler().sendEmptyMessage(PractiseFragment.SHOW_USER_INFO);
        }
    }

    @Override
    protected void handleCode401(String message) {
        super.handleCode401(message);
    }
}
