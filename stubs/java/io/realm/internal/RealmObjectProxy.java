package io.realm.internal;

/**
 * Stand-in for Realm's generated-proxy contract (io.realm:realm-android runs only on Android's
 * native code). The in-memory stand-in generates no proxies, so the beans never are one; the
 * type exists for their constructors' instanceof check.
 */
public interface RealmObjectProxy {
    /**
     * Realm's interface also declares realmGet$proxyState.
     */
    void realm$injectObjectContext();
}
