/*
 * Stand-in for Realm's io.realm.RealmQuery (see Realm): filters the stored objects of one class.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final RealmResults<E> mResults = new RealmResults<>();

    RealmQuery(Class<E> clazz, List<RealmObject> objects) {
        for (RealmObject object : objects) {
            if (clazz.isInstance(object)) {
                mResults.add(clazz.cast(object));
            }
        }
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        for (int i = mResults.size() - 1; i >= 0; i--) {
            E object = mResults.get(i);
            try {
                Field field = object.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                if (!value.equals(field.get(object))) {
                    mResults.remove(i);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return this;
    }

    public E findFirst() {
        return mResults.isEmpty() ? null : mResults.get(0);
    }

    /**
     * Returns a plain list filtered when the query was built, so it stays fixed, unlike Realm,
     * whose results update live.
     */
    public RealmResults<E> findAll() {
        return mResults;
    }
}
