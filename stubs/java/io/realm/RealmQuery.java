package io.realm;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's query (io.realm:realm-android runs only on Android's native code): starts
 * from all stored objects of one class, each equalTo keeps those whose field (read through the
 * object's realmGet$field accessor) equals the value; results keep insertion order and are the
 * stored objects themselves.
 */
public class RealmQuery<E extends RealmObject> {
    private final List<E> matches;

    RealmQuery(List<E> objects) {
        this.matches = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        for (Iterator<E> it = matches.iterator(); it.hasNext(); ) {
            if (!Objects.equals(read(it.next(), fieldName), value)) {
                it.remove();
            }
        }
        return this;
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * Returns a copied snapshot list, unlike Realm, whose findAll gives live RealmResults that
     * follow later writes.
     */
    public List<E> findAll() {
        return new ArrayList<>(matches);
    }

    private static Object read(Object object, String fieldName) {
        try {
            return object.getClass().getMethod("realmGet$" + fieldName).invoke(object);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + object.getClass().getSimpleName());
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
