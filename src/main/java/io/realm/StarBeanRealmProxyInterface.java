/*
 * Declares String getter and setter pairs for five fields that tie a star value to a user id, user
 * token and feature id.
 */
package io.realm;

public interface StarBeanRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$star();
    public String realmGet$userId();
    public String realmGet$userToken();
    public String realmGet$featureId();
    public void realmSet$id(String value);
    public void realmSet$star(String value);
    public void realmSet$userId(String value);
    public void realmSet$userToken(String value);
    public void realmSet$featureId(String value);
}
