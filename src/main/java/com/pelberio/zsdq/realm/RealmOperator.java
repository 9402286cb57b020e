/*
 * Holds one Realm database, opened when the class loads, through which every method stores and
 * reads stage star ratings, question banks and arbitrary Realm objects. All methods share the
 * static realm, so they must run on the thread that opened it, as Realm requires. Star rows are
 * matched on featureId plus the session token from SessionUtil.getS(), so star lookups only see
 * rows saved under the current token.
 */
package com.pelberio.zsdq.realm;

import android.content.Context;

import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.bean.QuestionBean;
import com.pelberio.zsdq.bean.StarBean;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.utils.SystemUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.util.List;

public class RealmOperator {

    private static RealmOperator instance = new RealmOperator();
    private static Realm realm;

    private RealmOperator() {
        Realm.init(App.getInstance());
        // deleteRealmIfMigrationNeeded means a schema change wipes the whole file, including saved
        // stars and questions, instead of migrating it.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("JinglunRealm.realm")
                .schemaVersion(3)//每改动一次，版本号就需要+1
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);
    }

    public static RealmOperator getInstance(Context context) {
        return instance;
    }

    public static Realm getRealm() {
        return realm;
    }

    /**
     * 保存勇闯天关记录(关卡星星)
     */
    public void updateStageStar(StarBean starBean) {
        SystemUtils.print("---star update realm star---");
        // Update-or-insert: an existing row for this featureId and token only gets its star
        // replaced; otherwise a new row is created, with the token taken from the session rather
        // than from starBean.
        StarBean bean = realm.where(StarBean.class).equalTo("featureId", starBean.getFeatureId()).equalTo("userToken", SessionUtil.getS()).findFirst();
        if (bean != null) {
            realm.beginTransaction();
            bean.setStar(starBean.getStar());
            SystemUtils.print("---update realm star---");
            realm.commitTransaction();
        } else {
            realm.beginTransaction();
            StarBean newBean = realm.createObject(StarBean.class);
            newBean.setFeatureId(starBean.getFeatureId());
            newBean.setStar(starBean.getStar());
            newBean.setUserId(starBean.getUserId());
            newBean.setUserToken(SessionUtil.getS());
            realm.commitTransaction();
        }
    }

    /**
     * 勇闯天关获取关卡星星
     */
    public String getStageStarNum(String featureId) {
        SystemUtils.print("---get realm star num---");
        StarBean bean = realm.where(StarBean.class).equalTo("featureId", featureId).equalTo("userToken", SessionUtil.getS()).findFirst();
        if (bean != null) {
            return bean.getStar();
        } else {
            // An empty string, not null, signals that no star is stored for this stage under the
            // current token.
            return "";
        }
    }

    /**
     * 勇闯天关获取关卡星星
     */
    public List<StarBean> getStageStarAll() {
        SystemUtils.print("---get all realm star---");
        return realm.where(StarBean.class).equalTo("userToken", SessionUtil.getS()).findAll();
    }

    /**
     * 保存题库
     */
    public void saveQuestionsToLocal(List<QuestionBean> questionBeenList) {
        // Each question is committed in its own transaction, so if a later copy fails the earlier
        // ones stay stored.
        for(QuestionBean questionBean : questionBeenList){
            realm.beginTransaction();
            realm.copyToRealm(questionBean);
            realm.commitTransaction();
        }
    }

    /**
     * 提取题库表
     */
    public List<QuestionBean> getQuestionsAllByFeatureId(String featureId) {
        SystemUtils.print("---get all realm star---");
        return realm.where(QuestionBean.class).equalTo("featureId", featureId).findAll();
    }

    /**
     * 保存对象表
     */
    public static void saveBean(RealmObject realmObject) {
        if(realmObject == null) {
            return;
        }
        realm.beginTransaction();
        realm.copyToRealm(realmObject);
        realm.commitTransaction();
    }

    /**
     * 对象表取值
     */
    public static RealmObject getBean(Class<? extends RealmObject> clazz) {
        // Null when no object of this class is stored.
        return realm.where(clazz).findFirst();
    }

}
