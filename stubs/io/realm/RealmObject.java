/*
 * Stand-in for Realm's io.realm.RealmObject (see Realm): the base of the stored models, which
 * the store writes to its file by Java serialization.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}
