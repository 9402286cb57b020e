/*
 * getInstance hands every Realm for one configuration name the same in-memory Store, while the
 * transaction flag belongs to each Realm instance. add refuses writes made outside that flag.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realm database (io.realm:realm-android), which runs only on Android's native
 * code. Objects are kept in memory, one store per configuration name, for the life of the
 * process; writes (createObject, copyToRealm) must sit inside begin/commitTransaction as with
 * Realm. Only what the app calls is here.
 */
public class Realm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    private final Store store;
    /**
     * This flag is kept for each instance only, so two instances of one store can both write at
     * once. Realm instead makes a second write transaction wait.
     */
    private boolean inTransaction;

    /** 一个配置名下的全部对象，按类分表 */
    private static class Store {
        final long schemaVersion;
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }
    }

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = stores.get(configuration.getRealmFileName());
        // A schema version mismatch throws IllegalStateException here, unlike Realm, which throws
        // RealmMigrationNeededException.
        if (store != null && store.schemaVersion != configuration.getSchemaVersion()) {
            if (!configuration.shouldDeleteRealmIfMigrationNeeded()) {
                throw new IllegalStateException("Migration is required for " + configuration.getRealmFileName());
            }
            store = null;
        }
        if (store == null) {
            store = new Store(configuration.getSchemaVersion());
            stores.put(configuration.getRealmFileName(), store);
        }
        return new Realm(store);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction");
        }
        inTransaction = false;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (store) {
            // The query copies the table as it is now, so later writes never show in it, unlike
            // Realm's live results.
            return new RealmQuery<>(table(clazz));
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object = newInstance(clazz);
        add(object);
        return object;
    }

    /** 存入对象的副本（字段经 realmGet$/realmSet$ 逐个复制），返回存入的副本 */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        E copy = newInstance((Class<E>) object.getClass());
        try {
            for (Method getter : object.getClass().getMethods()) {
                if (getter.getName().startsWith("realmGet$") && getter.getParameterCount() == 0) {
                    String field = getter.getName().substring("realmGet$".length());
                    object.getClass().getMethod("realmSet$" + field, getter.getReturnType())
                            .invoke(copy, getter.invoke(object));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        add(copy);
        return copy;
    }

    private void add(RealmObject object) {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        synchronized (store) {
            table(object.getClass()).add(object);
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> List<E> table(Class<?> clazz) {
        List<RealmObject> table = store.tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            store.tables.put(clazz, table);
        }
        return (List<E>) table;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }
}
