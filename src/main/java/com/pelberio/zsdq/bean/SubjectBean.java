/*
 * Holds one question parsed from server JSON and is Serializable, so whole objects can travel in
 * intents. parseList maps each JSON item through parse, which copies the raw fields, turns the
 * collect flag into "1" or "0", gathers the non-empty answers into answerList and resolves
 * correctAnswer from an index into that list. getAnswerList returns a copy, so callers may reorder
 * it while the stored order, which the index refers to, stays intact.
 */
package com.pelberio.zsdq.bean;

import android.text.TextUtils;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一道题目（错题、收藏、专项练习共用），可放进Intent传给QuestionShowActivity
 */
public class SubjectBean implements Serializable {

    /**
     * Serialized beans stay readable across compatible field changes as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String featureId;
    private String id;
    private String topicId;
    private String title;
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;
    /** 正确答案的文字（服务器给的是索引，解析时换成对应答案） */
    private String correctAnswer;
    /** "1" 已收藏，"0" 未收藏 */
    private String isCollected;
    private String createdAt;
    /** 非空的答案，按 answer1..answer4 的顺序 */
    private ArrayList<String> answerList = new ArrayList<String>();

    /**
     * 把服务器返回的题目列表解析成 SubjectBean 列表
     */
    public static ArrayList<SubjectBean> parseList(List<JsonHashMapUtils> pojoList) {
        ArrayList<SubjectBean> list = new ArrayList<SubjectBean>();
        // pojoList must not be null; an empty list gives an empty result.
        for (JsonHashMapUtils json : pojoList) {
            list.add(parse(json));
        }
        return list;
    }

    private static SubjectBean parse(JsonHashMapUtils json) {
        SubjectBean bean = new SubjectBean();
        bean.setFeatureId(json.getString("featureId"));
        bean.setId(json.getString("id"));
        bean.setTopicId(json.getString("topicId"));
        bean.setTitle(json.getString("title"));
        bean.setAnswer1(json.getString("answer1"));
        bean.setAnswer2(json.getString("answer2"));
        bean.setAnswer3(json.getString("answer3"));
        bean.setAnswer4(json.getString("answer4"));
        // Anything other than the exact string "true" is stored as "0".
        bean.setIsCollected("true".equals(json.getString("collect")) ? "1" : "0");
        bean.setCreatedAt(json.getString("createdAt"));
        // 收集非空的答案，correctAnswer 是其中的索引
        ArrayList<String> answers = new ArrayList<String>();
        // Empty answers are skipped, so indexes shift: with answer2 empty, index 1 names answer3.
        for (String a : new String[] { bean.answer1, bean.answer2, bean.answer3, bean.answer4 }) {
            if (!TextUtils.isEmpty(a)) {
                answers.add(a);
            }
        }
        for (int i = 0; i < answers.size(); i++) {
            // The index is compared as a string against "0", "1" and so on; when nothing matches,
            // such as "3" with only three answers present, correctAnswer stays null.
            if (("" + i).equals(json.getString("correctAnswer"))) {
                bean.setCorrectAnswer(answers.get(i));
            }
        }
        // The list built here is stored directly, and later reads go through the copy made by
        // getAnswerList.
        bean.setAnswerList(answers);
        return bean;
    }

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public void setAnswer3(String answer3) {
        this.answer3 = answer3;
    }

    public String getAnswer4() {
        return answer4;
    }

    public void setAnswer4(String answer4) {
        this.answer4 = answer4;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 返回一份新的列表：调用者（如打乱顺序）取走元素也不影响本题
     */
    public ArrayList<String> getAnswerList() {
        return new ArrayList<String>(answerList);
    }

    /**
     * Stores the caller's list without copying it, so changes the caller later makes to that list
     * show through.
     */
    public void setAnswerList(ArrayList<String> answerList) {
        this.answerList = answerList;
    }
}
