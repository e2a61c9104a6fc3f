// Stand-in for Realm (its library is native Android code): keeps the records of each configuration
// in memory for the life of the process; one write transaction at a time.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<String, Realm> stores = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> records = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    private Realm() {
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = stores.get(configuration.getRealmFileName());
        if (realm == null) {
            realm = new Realm();
            stores.put(configuration.getRealmFileName(), realm);
        }
        return realm;
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changes are not part of a write transaction.");
        }
        writeLock.unlock();
    }

    // The records stay for the life of the process, as a Realm file stays on disk: closing frees nothing.
    public void close() {
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        synchronized (records) {
            List<RealmObject> list = records.get(object.getClass());
            if (list == null) {
                list = new ArrayList<>();
                records.put(object.getClass(), list);
            }
            list.add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> all = new ArrayList<>();
        synchronized (records) {
            List<RealmObject> list = records.get(clazz);
            if (list != null) {
                for (RealmObject object : list) {
                    all.add(clazz.cast(object));
                }
            }
        }
        return new RealmQuery<>(clazz, all);
    }
}
