/*
 * Process-wide map from string keys to article post dates, each stamped with the time it was
 * stored. get discards any entry older than CACHE_REMAIN_TIME.
 */
package com.sybenex.nc2sdk.community;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory ui cache of article post dates, each entry expiring after CACHE_REMAIN_TIME
 */
/*package*/ class _Nc2UiCache {

    public static _Nc2UiCache instance;
    public static _Nc2UiCache get() {
        if (instance == null) {
            instance = new _Nc2UiCache();
        }

        return instance;
    }

    public class CachedTime {
        public long cacheTime;
        public long articlePostDate;

        public CachedTime(long cacheTime, long articlePostDate) {
            this.cacheTime = cacheTime;
            this.articlePostDate = articlePostDate;
        }
    }

    private final Map<String, CachedTime> cache = new HashMap<>();

    public _Nc2UiCache() { }

    /**
     * Putting the same key again replaces the entry and restarts its lifetime; reads do not extend
     * it.
     */
    public void put(String key, long articlePostDate) {
        cache.put(key, new CachedTime(System.currentTimeMillis(), articlePostDate));
    }

    public CachedTime get(String key) {

        if (!cache.containsKey(key)) {
            return null;
        }

        CachedTime cachedTime = cache.get(key);

        // This is the entry's age, not the time left. Stored at t and read at t + 1,800,001 ms,
        // the age exceeds 1,800,000, so the entry is dropped and null is returned. At exactly
        // 1,800,000 it is still returned.
        long remainTime = System.currentTimeMillis() - cachedTime.cacheTime;
        if (remainTime > _UIConstants.CACHE_REMAIN_TIME) {
            cache.remove(key);
            return null;
        }

        return cachedTime;
    }

}
