/*
 * Builds the parameter maps sent with each server request. Every builder calls getCommonParams for
 * a fresh HashMap holding the session number, user id, app code, app version and system type. It
 * then adds an "m" entry naming the server action, plus that action's own arguments;
 * getLoginParams alone adds no "m". Session values are read from SessionUtil at the moment of the
 * call, so a map built before a login still carries the old S and userId.
 */
package com.pelberio.zsdq.http.request;

import cn.alvotro.android.library.framework.utils.PackageManagerUtil;

import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.constant.SessionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置请求参数，用于请求网络数据时携带请求参数
 *
 * ps：包含了所有相同的参数
 */
public class RequestParams {

    /**
     * Returns a new mutable HashMap on each call, so callers can add or overwrite keys without
     * touching other requests. It calls getUserInfoBean().getUserId() with no guard, so
     * SessionUtil must hold a user bean even before login, because getLoginParams, the
     * registration request and the verification-code request also start here.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> map = new HashMap<String, String>();
        // 获取会话号
        map.put("S", SessionUtil.getS());
        // 获取用户id
        map.put("userId", SessionUtil.getUserInfoBean().getUserId());
        // 指定APP的code
        map.put("appCode", "zsdqAPP");
        // Android的版本号
        map.put("androidver", PackageManagerUtil.getAppVersion(App.instance));
        // 系统类型
        map.put("sysType", "01");
        return map;
    }

    /**
     * 用户登录需要携带的参数
     */
    public static Map<String, String> getLoginParams(String username, String password) {
        // Adds the credentials on top of the common keys and sets no "m" action.
        // BaseResponseHandler posts these to a dedicated login URL when it logs in again
        // automatically.
        Map<String, String> map = getCommonParams();
        map.put("username", username);
        map.put("password", password);
        return map;
    }

    /**
     * 获取用户星级
     */
    public static Map<String, String> getLevelStarParams() {
        // Carries only the common keys plus the action name. getUserStaticsParams,
        // getUserInfoParams, getFeatureListParams, logoutParams and the two clean-all builders do
        // the same.
        Map<String, String> map = getCommonParams();
        map.put("m", "getLevelStar");
        return map;
    }

    /**
     * 获取用户统计信息
     */
    public static Map<String, String> getUserStaticsParams() {
        Map<String, String> map = getCommonParams();
        map.put("m", "getUserStatics");
        return map;
    }

    /**
     * 判断试题是否收藏
     */
    public static Map<String, String> checkCollectTopicParams(String topicId) {
        Map<String, String> map = getCommonParams();
        map.put("m", "checkCollectTopic");
        map.put("topicId", topicId);
        return map;
    }

    /**
     * 删除错题
     */
    public static Map<String, String> deleteWrongTopicParams(String topicId) {
        Map<String, String> map = getCommonParams();
        map.put("m", "deleteWrongTopic");
        map.put("topicId", topicId);
        return map;
    }

    /**
     * 添加试题纠错
     */
    public static Map<String, String> addTopicErrorParams(String topicId, String content) {
        Map<String, String> map = getCommonParams();
        map.put("m", "addTopicError");
        map.put("topicId", topicId);
        map.put("content", content);
        return map;
    }

    /**
     * 修改用户密码
     */
    public static Map<String, String> changePasswordParams(String oldPassword, String newPassword) {
        // Both passwords are placed in the map as given, with no comparison or hashing here.
        Map<String, String> map = getCommonParams();
        map.put("m", "changePassword");
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        return map;
    }

    /**
     * 用户重置密码
     */
    public static Map<String, String> resetPasswordParams(String mobileNum, String password, String uuid,
                                                          String vcode) {
        // Uses the same mobileNum, password, uuid and vcode keys as mobileRegisterParams, which
        // adds only username.
        Map<String, String> map = getCommonParams();
        map.put("m", "resetPassword");
        map.put("mobileNum", mobileNum);
        map.put("password", password);
        map.put("uuid", uuid);
        map.put("vcode", vcode);
        return map;
    }

    /**
     * 用户注册
     */
    public static Map<String, String> mobileRegisterParams(String mobileNum, String username, String password,String uuid,String vcode){
        Map<String, String> map = getCommonParams();
        map.put("m", "mobileRegister");
        map.put("mobileNum", mobileNum);
        map.put("username", username);
        map.put("password", password);
        map.put("uuid", uuid);
        map.put("vcode", vcode);
        return map;
    }

    /**
     * 更新用户对该等级的星级评定
     */
    public static Map<String, String> updateLevelStarParams(String star, String level) {
        // Both values travel as strings, and the star value is not range-checked here.
        Map<String, String> map = getCommonParams();
        map.put("m", "updateLevelStar");
        map.put("star", star);
        map.put("level", level);
        return map;
    }

    /**
     * 获取排行榜，分页请求
     */
    public static Map<String, String> getRankListParams(String page) {
        // Page size is fixed at 20 here, twice the 10 used by the wrong-topic and collected-topic
        // lists. page is forwarded unchanged, so its numbering base is whatever the caller and
        // server agree on.
        Map<String, String> map = getCommonParams();
        map.put("m", "getRankList");
        map.put("page", page);
        map.put("rows", "20");
        return map;
    }

    /**
     * 获取用户错题集，分页请求
     */
    public static Map<String, String> getWrongTopicParams(String page) {
        // Fixed page size of 10, the same value getCollectTopicParams uses.
        Map<String, String> map = getCommonParams();
        map.put("m", "getWrongTopic");
        map.put("page", page);
        map.put("rows", "10");
        return map;
    }

    /**
     * 获取用户收藏试题，分页请求
     */
    public static Map<String, String> getCollectTopicParams(String page) {
        Map<String, String> map = getCommonParams();
        map.put("m", "getCollectTopic");
        map.put("page", page);
        map.put("rows", "10");
        return map;
    }

    /**
     * 删除收藏试题
     */
    public static Map<String, String> removeCollectTopicParams(String topicId) {
        // removeCollectTopic and addCollectTopic use the same topicId key as
        // checkCollectTopicParams, which can be asked first to choose between them.
        Map<String, String> map = getCommonParams();
        map.put("m", "removeCollectTopic");
        map.put("topicId", topicId);
        return map;
    }

    /**
     * 添加收藏
     */
    public static Map<String, String> addCollectTopicParams(String topicId) {
        Map<String, String> map = getCommonParams();
        map.put("m", "addCollectTopic");
        map.put("topicId", topicId);
        return map;
    }

    /**
     * 获取用户信息
     */
    public static Map<String, String> getUserInfoParams() {
        Map<String, String> map = getCommonParams();
        map.put("m", "getUserInfo");
        return map;
    }

    /**
     * 修改用户信息
     */
    public static Map<String, String> setUserInfoParams(String userName, String brthYmd, String sex, String address) {
        // Only non-null arguments are added, so a caller can change one field, for example just
        // sex, by passing null for the others. An empty string is still sent.
        Map<String, String> map = getCommonParams();
        map.put("m", "setUserInfo");
        if(userName != null){
            map.put("userName",userName);
        }
        if (brthYmd != null) {
            map.put("brthYmd", brthYmd);
        }
        if (sex != null) {
            map.put("sex", sex);
        }
        if (address != null) {
            map.put("address", address);
        }
        return map;
    }

    /**
     * 更新带时限答题成绩
     */
    public static Map<String, String> updateExaminationGradeParams(String time, String difficulty, String score){
        // difficulty is the same key read by getBestExaminationGradeParams,
        // getExaminationInfoParams and getExaminationTopicsParams.
        Map<String, String> map = getCommonParams();
        map.put("m", "updateExaminationGrade");
        map.put("time", time);
        map.put("difficulty", difficulty);
        map.put("score", score);
        return map;
    }

    /**
     * 获取个人的最好成绩
     */
    public static Map<String, String> getBestExaminationGradeParams(String difficulty) {
        Map<String, String> map = getCommonParams();
        map.put("m", "getBestExaminationGrade");
        map.put("difficulty", difficulty);
        return map;
    }

    /**
     * 获取考试信息
     */
    public static Map<String, String> getExaminationInfoParams(String difficulty) {
        Map<String, String> map = getCommonParams();
        map.put("m", "getExaminationInfo");
        map.put("difficulty", difficulty);
        return map;
    }

    /**
     * 获取考试试题
     */
    public static Map<String, String> getExaminationTopicsParams(String difficulty) {
        Map<String, String> map = getCommonParams();
        map.put("m", "getExaminationTopics");
        map.put("difficulty", difficulty);
        return map;
    }

    /**
     * 特色题库中获取题库名称列表
     */
    public static Map<String, String> getFeatureListParams() {
        Map<String, String> map = getCommonParams();
        map.put("m", "getFeatureList");
        return map;
    }

    /**
     * 获取分类题库中指定等级的题
     */
    public static Map<String, String> getLevelTopicsParams(String level) {
        // level is the same key that updateLevelStarParams sends alongside star.
        Map<String, String> map = getCommonParams();
        map.put("m", "getLevelTopics");
        map.put("level", level);
        return map;
    }

    /**
     * 获取特色题库里面的题
     */
    public static Map<String, String> getFeatureTopicsParams(String featureId, String start, String rows) {
        // Unlike the page-based lists, this one takes start and rows from the caller, so the
        // window is chosen by offset rather than by page number.
        Map<String, String> map = getCommonParams();
        map.put("m", "getFeatureTopics");
        map.put("featureId", featureId);
        map.put("start", start);
        map.put("rows", rows);
        return map;
    }

    /**
     * 提交每一道题
     * <p>
     * 必带参数：topicId isCorrect answerFrom
     * <p>
     * answerFrom 为 "02" 时，额外携带 featureId 和 process
     */
    public static Map<String, String> submitTopicParams(String topicId, String isCorrect, String answerFrom, String
            featureId, String process) {
        Map<String, String> map = getCommonParams();
        map.put("m", "submitTopic");
        map.put("topicId", topicId);
        map.put("isCorrect", isCorrect);
        map.put("answerFrom", answerFrom);
        if ("02".endsWith(answerFrom)) {
            map.put("featureId", featureId);
            map.put("process", process);
        }
        return map;
    }

    /**
     * 注销用户
     */
    public static Map<String, String> logoutParams() {
        Map<String, String> map = getCommonParams();
        map.put("m", "logout");
        return map;
    }

    /**
     * 获取App更新信息
     */
    public static Map<String, String> getAppVersionUpParams() {
        Map<String, String> map = getCommonParams();
        map.put("m", "getAppVersionUp");
        // Sends the installed version a second time as versionNum, next to the androidver already
        // set by getCommonParams.
        map.put("versionNum", PackageManagerUtil.getAppVersion(App.instance));
        return map;
    }

    /**
     * 获取短信验证码
     */
    public static Map<String, String> getVCodeParams(String mobileNum) {
        Map<String, String> map = getCommonParams();
        map.put("m", "getVCode");
        map.put("mobileNum", mobileNum);
        return map;
    }

    /**
     * 清除特色题库进度
     */
    public static Map<String, String> cleanFeatureProcessParams(String featureId) {
        // Clears progress for one featureId only, whereas cleanCollectTopicParams and
        // cleanWrongTopicParams carry only the common keys and the action name.
        Map<String, String> map = getCommonParams();
        map.put("m", "cleanFeatureProcess");
        map.put("featureId", featureId);
        return map;
    }

    /**
     * 清除收藏试题
     */
    public static Map<String, String> cleanCollectTopicParams() {
        Map<String, String> map = getCommonParams();
        map.put("m", "cleanCollectTopic");
        return map;
    }

    /**
     * 清除错题库
     */
    public static Map<String, String> cleanWrongTopicParams() {
        Map<String, String> map = getCommonParams();
        map.put("m", "cleanWrongTopic");
        return map;
    }

}
