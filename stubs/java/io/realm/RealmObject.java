package io.realm;

/**
 * Stand-in for Realm's base class of stored objects (io.realm:realm-android runs only on
 * Android's native code). The in-memory {@link Realm} stand-in reads and writes a subclass's
 * fields through its realmGet$/realmSet$ accessors.
 */
public abstract class RealmObject {
}
