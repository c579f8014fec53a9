/*
 * Stand-in for Realm's io.realm.Realm: Realm's native core does not load on the JVM. A small
 * working object store with only the members the app calls. Every instance shares one set of
 * objects; each commit writes that set to a file under the app's files dir, which init reads back,
 * so the data outlives a restart of the app.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class Realm {

    private static File sFile;
    private static ArrayList<RealmObject> sObjects = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static void init(Context context) {
        sFile = new File(context.getFilesDir(), "default.realm");
        sObjects = new ArrayList<>();
        if (sFile.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(sFile))) {
                sObjects = (ArrayList<RealmObject>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(sFile))) {
            out.writeObject(sObjects);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteAll() {
        sObjects.clear();
    }

    public void close() {
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.newInstance();
            sObjects.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = createObject(clazz);
        try {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    field.set(object, primaryKeyValue);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, new ArrayList<RealmObject>(sObjects));
    }
}
