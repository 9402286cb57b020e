/*
 * Realm-stored quiz question holding four answer texts, the text of the correct answer, a feature
 * id, a collected flag and a creation time. Static parse builds one from a JsonHashMapUtils map,
 * and parseList builds a list of them. The public getters and setters route through
 * realmGet$/realmSet$ methods. A Realm proxy subclass overrides those methods to read and write
 * the database, while plain instances keep values in the fields below.
 */
package com.pelberio.zsdq.bean;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import io.realm.QuestionBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The RealmClass annotation and the RealmObject base register this model with Realm. The proxy
 * interface declares the realmGet$/realmSet$ pairs implemented at the end of the class.
 */
@RealmClass
public class QuestionBean extends RealmObject implements QuestionBeanRealmProxyInterface {
	private String id;
	private String featureId;
	private String title;
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	private String correctAnswer;

	/**
	 * Only a Realm proxy subclass passes this check; it injects its object context so that its
	 * accessors can reach the database. Objects created with new skip this step and stay
	 * unmanaged.
	 */
	public QuestionBean() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * A null map yields a question with every field null. Otherwise each field is copied from the
	 * map, and correctAnswer is stored as answer text rather than as an index.
	 */
	public static QuestionBean parse(JsonHashMapUtils jsonHashMapUtils) {
		QuestionBean questionBean = new QuestionBean();
		if (jsonHashMapUtils != null) {
			questionBean.setAnswer1(jsonHashMapUtils.getString("answer1"));
			questionBean.setAnswer2(jsonHashMapUtils.getString("answer2"));
			questionBean.setAnswer3(jsonHashMapUtils.getString("answer3"));
			questionBean.setAnswer4(jsonHashMapUtils.getString("answer4"));

			// correctAnswer 为答案序号（0~3），这里换成对应的答案文本
			if (jsonHashMapUtils.getString("correctAnswer").equals("0")) {
				questionBean.setCorrectAnswer(jsonHashMapUtils.getString("answer1"));
			} else if (jsonHashMapUtils.getString("correctAnswer").equals("1")) {
				questionBean.setCorrectAnswer(jsonHashMapUtils.getString("answer2"));
			} else if (jsonHashMapUtils.getString("correctAnswer").equals("2")) {
				// Example: correctAnswer "2" fails the tests for "0" and "1", so the text of
				// answer3 is stored.
				questionBean.setCorrectAnswer(jsonHashMapUtils.getString("answer3"));
			} else {
				// Any value other than "0", "1" or "2" falls through to answer4. If getString
				// returns null for correctAnswer, the first equals call throws.
				questionBean.setCorrectAnswer(jsonHashMapUtils.getString("answer4"));
			}

			// The feature id is read from the "level" key.
			questionBean.setFeatureId(jsonHashMapUtils.getString("level"));
			questionBean.setId(jsonHashMapUtils.getString("id"));
			questionBean.setIsCollected(jsonHashMapUtils.getString("isCollected"));
			questionBean.setTitle(jsonHashMapUtils.getString("title"));
			questionBean.setCreatedAt(jsonHashMapUtils.getString("createdAt"));
			// isCollected becomes "1" only when collect is exactly the string "true". Any other
			// value, including a null, gives "0".
			questionBean.setIsCollected("true".equals(jsonHashMapUtils.getString("collect")) ? "1" : "0");

		}
		return questionBean;
	}

	/**
	 * An empty input list returns null rather than an empty list, and a null list throws at
	 * size(). Otherwise each element is parsed in order through the static parse.
	 */
	public static ArrayList<QuestionBean> parseList(List<JsonHashMapUtils> jsonHashMapUtilses) {
		ArrayList<QuestionBean> questionBeans = null;
		if (jsonHashMapUtilses.size() > 0) {
			questionBeans = new ArrayList<>();
			for (int i = 0; i < jsonHashMapUtilses.size(); i++) {
				questionBeans.add(QuestionBean.parse(jsonHashMapUtilses.get(i)));
			}
		}
		return questionBeans;
	}

	/**
	 * After parse, isCollected holds "1" or "0". createdAt keeps the string form it had in the
	 * map.
	 */
	private String isCollected;
	private String createdAt;

	/**
	 * Every public accessor delegates to its realm$ counterpart, so on a managed proxy a read goes
	 * to the database instead of the field.
	 */
	public String getFeatureId() {
		return realmGet$featureId();
	}

	public void setFeatureId(String featureId) {
		realmSet$featureId(featureId);
	}

	public String getId() {
		return realmGet$id();
	}

	public void setId(String id) {
		realmSet$id(id);
	}

	public String getTitle() {
		return realmGet$title();
	}

	public void setTitle(String title) {
		realmSet$title(title);
	}

	public String getAnswer1() {
		return realmGet$answer1();
	}

	public void setAnswer1(String answer1) {
		realmSet$answer1(answer1);
	}

	public String getAnswer2() {
		return realmGet$answer2();
	}

	public void setAnswer2(String answer2) {
		realmSet$answer2(answer2);
	}

	public String getAnswer3() {
		return realmGet$answer3();
	}

	public void setAnswer3(String answer3) {
		realmSet$answer3(answer3);
	}

	public String getAnswer4() {
		return realmGet$answer4();
	}

	public void setAnswer4(String answer4) {
		realmSet$answer4(answer4);
	}

	public String getCorrectAnswer() {
		return realmGet$correctAnswer();
	}

	public void setCorrectAnswer(String correctAnswer) {
		realmSet$correctAnswer(correctAnswer);
	}

	public String getIsCollected() {
		return realmGet$isCollected();
	}

	public void setIsCollected(String isCollected) {
		realmSet$isCollected(isCollected);
	}

	public String getCreatedAt() {
		return realmGet$createdAt();
	}

	public void setCreatedAt(String createdAt) {
		realmSet$createdAt(createdAt);
	}

	/**
	 * These bodies only read or write the plain fields. A Realm proxy subclass overrides them for
	 * managed objects.
	 */
	@Override
	public String realmGet$answer1() {
		return answer1;
	}

	@Override
	public String realmGet$answer2() {
		return answer2;
	}

	@Override
	public String realmGet$answer3() {
		return answer3;
	}

	@Override
	public String realmGet$answer4() {
		return answer4;
	}

	@Override
	public String realmGet$correctAnswer() {
		return correctAnswer;
	}

	@Override
	public String realmGet$createdAt() {
		return createdAt;
	}

	@Override
	public String realmGet$featureId() {
		return featureId;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public String realmGet$isCollected() {
		return isCollected;
	}

	@Override
	public String realmGet$title() {
		return title;
	}

	@Override
	public void realmSet$answer1(String answer1) {
		this.answer1 = answer1;
	}

	@Override
	public void realmSet$answer2(String answer2) {
		this.answer2 = answer2;
	}

	@Override
	public void realmSet$answer3(String answer3) {
		this.answer3 = answer3;
	}

	@Override
	public void realmSet$answer4(String answer4) {
		this.answer4 = answer4;
	}

	@Override
	public void realmSet$correctAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	@Override
	public void realmSet$createdAt(String createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public void realmSet$featureId(String featureId) {
		this.featureId = featureId;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	@Override
	public void realmSet$isCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	@Override
	public void realmSet$title(String title) {
		this.title = title;
	}

}
