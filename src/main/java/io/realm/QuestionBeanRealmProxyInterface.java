/*
 * Declares a String getter and setter pair for each of ten question fields, so callers can read or
 * write a question through this interface without its concrete class.
 */
package io.realm;

public interface QuestionBeanRealmProxyInterface {
    public String realmGet$createdAt();
    public String realmGet$title();
    public String realmGet$id();
    public String realmGet$featureId();
    public String realmGet$correctAnswer();
    public String realmGet$answer1();
    public String realmGet$answer2();
    public String realmGet$answer3();
    public String realmGet$answer4();
    /**
     * The collected flag is typed String, not boolean, so callers read and store it as text.
     */
    public String realmGet$isCollected();
    public void realmSet$createdAt(String value);
    public void realmSet$title(String value);
    public void realmSet$id(String value);
    public void realmSet$featureId(String value);
    public void realmSet$correctAnswer(String value);
    public void realmSet$answer1(String value);
    public void realmSet$answer2(String value);
    public void realmSet$answer3(String value);
    public void realmSet$answer4(String value);
    public void realmSet$isCollected(String value);
}
