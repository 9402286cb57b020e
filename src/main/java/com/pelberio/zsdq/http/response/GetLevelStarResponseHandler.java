/*
 * Turns the first data entry's levelStar list into StarBean objects and hands them to the MyTest
 * fragment. It then signals that fragment's Handler with the flag given at construction. Nothing
 * happens unless App.mCurrentFragment is a MyTest.
 */
package com.pelberio.zsdq.http.response;

import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.bean.StarBean;
import com.pelberio.zsdq.fragment.MyTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取用户各等级的星级数据
 */
public class GetLevelStarResponseHandler extends BaseResponseHandler {
    private int flag;// 发送给Fragment的Handler的消息标识

    public GetLevelStarResponseHandler(int flag) {
        this.flag = flag;
    }

    @Override
    protected void handleCode200(List<JsonHashMapUtils> data) {
        if (data != null && data.size() > 0) {
            JsonHashMapUtils jsonHashMapUtils = data.get(0);
            if (App.mCurrentFragment instanceof MyTest) {
                try {
                    ((MyTest) App.mCurrentFragment).setStarList(parseList((List<JsonHashMapUtils>) jsonHashMapUtils.get("levelStar")));
                } catch (JSONException e) {
                    ToastTools.toast8LongTime(App.instance, "获取数据异常");
                }
                // The flag is sent even after a JSONException, in which case setStarList was never
                // called.
                App.mCurrentFragment.getHandler().sendEmptyMessage(flag);
            }
        }
    }

    /**
     * 解析 JsonHashMapUtils 生成 Bean 对象
     */
    private StarBean parse(JsonHashMapUtils jsonHashMapUtils) {
        StarBean starBean = new StarBean();
        // A null entry still yields a StarBean, with every field left unset.
        if (jsonHashMapUtils != null) {
            // The server's level value is stored in the bean's featureId field.
            starBean.setFeatureId(jsonHashMapUtils.getString("level"));
            starBean.setId(jsonHashMapUtils.getString("id"));
            starBean.setStar(jsonHashMapUtils.getString("star"));
            starBean.setUserId(jsonHashMapUtils.getString("userId"));
        }
        return starBean;
    }

    private ArrayList<StarBean> parseList(List<JsonHashMapUtils> data)
            throws JSONException {
        // Expects a non-null list. Each entry maps to one bean in the same order, and an empty
        // list gives an empty result.
        ArrayList<StarBean> list = new ArrayList<StarBean>();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                list.add(parse(data.get(i)));
            }
        }
        return list;
    }
}
