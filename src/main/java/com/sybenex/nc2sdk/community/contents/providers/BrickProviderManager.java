/*
 * Static registry mapping each brick class to one provider. getType and get(int) translate between
 * a class and an integer type index.
 */
package com.sybenex.nc2sdk.community.contents.providers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provider 등록자.
 */
public class BrickProviderManager {
    private static Map<Class, BrickProvider> providers = new HashMap<>();
    private static List<Class> keyList;

    /**
     * Keeps the first provider registered for a key and ignores any later registration with the
     * same class.
     */
    public static void register(Class key, BrickProvider p) {
        if (!providers.containsKey(key)) {
            providers.put(key, p);
        }
    }

    public static BrickProvider get(Class key) {
        return providers.get(key);
    }

    public static Collection<BrickProvider> getAll() {
        return providers.values();
    }

    public static int getType(Class brickClz) {
        // The key list is rebuilt whenever its size differs from the map's. Indices follow HashMap
        // key order, so with two classes getType gives 0 or 1, and get with that number returns
        // the same provider.
        if (keyList == null || keyList.size() != providers.size()) {
            keyList = new ArrayList<>(providers.keySet());
        }

        for (int i = 0; i < keyList.size(); i++) {
            // Classes are compared by identity, so a subclass does not share its parent's index.
            // An unregistered class gets -1, which get(int) rejects with
            // IndexOutOfBoundsException.
            if (keyList.get(i) == brickClz) {
                return i;
            }
        }
        return -1;
    }

    public static BrickProvider get(int type) {
        if (keyList == null || keyList.size() != providers.size()) {
            keyList = new ArrayList<>(providers.keySet());
        }

        return providers.get(keyList.get(type));
    }

    public static int size() {
        return providers.size();
    }
}
