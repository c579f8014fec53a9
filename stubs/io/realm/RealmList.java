/*
 * Stand-in for Realm's io.realm.RealmList (see Realm): a link from one stored object to others.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
