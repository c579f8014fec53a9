/*
 * Stand-in for Realm's io.realm.RealmResults (see Realm): the objects a query found.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
