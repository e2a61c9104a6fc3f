package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class NcStorageTest extends StandInTest {
    private static final String RANKING = "ranking.Android";

    @Test
    public void bucketsAndObjectsTheServerKeepsAreRead() throws Exception {
        server.state().putObject(RANKING, "season-1", new JSONObject().put("top", "alice"));
        server.state().putObject(RANKING, "season-2", new JSONObject().put("top", "bob"));

        Result bucket = new Result();
        NcStorage.getBucket(RANKING, bucket);
        assertEquals(2, bucket.await().getData().getJSONObject("metadata").getInt("object_count"));
        Result buckets = new Result();
        // The first argument is RANKING's index in the server's bucket list, so the first entry
        // returned is expected to be RANKING.
        NcStorage.getBuckets(server.state().buckets().indexOf(RANKING), 10, buckets);
        assertEquals(RANKING, buckets.await().getData().getJSONArray("buckets").getJSONObject(0).getString("bucket_name"));
        Result objects = new Result();
        // The arguments 0 and 1 ask for a single object, and season-1, the first one put, is
        // expected to come back.
        NcStorage.getBucketObjects(RANKING, 0, 1, objects);
        assertEquals("season-1", objects.await().getData().getJSONArray("objects").getJSONObject(0).getString("object_name"));
        Result object = new Result();
        NcStorage.getBucketObject(RANKING, "season-1", object);
        assertEquals("alice", object.await().getData().getJSONObject("value").getString("top"));
        Result several = new Result();
        NcStorage.getMultipleBucketObjects(new JSONArray().put(new JSONObject().put("bucket_name", RANKING).put("object_name", "season-2")), several);
        // In the batch answer, value is a JSON string rather than an object, so it is parsed
        // before top is read.
        assertEquals("bob", new JSONObject(several.await().getData().getJSONArray("objects").getJSONObject(0).getString("value")).getString("top"));
    }
}
