// Stand-in for Realm (its library is native Android code): the base class of the app's records.
package io.realm;

public abstract class RealmObject {
}
