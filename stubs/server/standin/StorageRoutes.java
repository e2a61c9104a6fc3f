// Stand-in server's storage routes: objects of the buckets kept in State (the configuration and
// maintenance objects the client reads at start among them), one at a time or several at once, and
// the buckets listed a page at a time and a bucket's objects from a name on.
package standin;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;

final class StorageRoutes implements StandInServer.Routes {
    @Override
    public void register(StandInServer server) {
        final State state = server.state();

        server.route("GET", "/storage/v1.0/buckets/{bucket}/objects/{object}", r -> {
            JSONObject value = state.object(r.param("bucket"), r.param("object"));
            if (value == null) {
                return Reply.status(404, "no object " + r.param("bucket") + "/" + r.param("object"));
            }
            return Reply.json(new JSONObject().put("bucket_name", r.param("bucket"))
                    .put("object_name", r.param("object")).put("value", value));
        });
        // a bucket's objects, in name order from the name `offset` on (the community SDK asks from a
        // major version on), at most `count`
        server.route("GET", "/storage/v1.0/buckets/{bucket}/objects", r -> {
            String offset = r.query("offset") == null ? "" : r.query("offset");
            int count = r.query("count") == null ? Integer.MAX_VALUE : Integer.parseInt(r.query("count"));
            TreeMap<String, JSONObject> all = state.objects(r.param("bucket"));
            JSONArray objects = new JSONArray();
            for (Map.Entry<String, JSONObject> object : all.tailMap(offset).entrySet()) {
                if (objects.length() < count) {
                    objects.put(new JSONObject().put("name", object.getKey()).put("object_name", object.getKey())
                            .put("value", object.getValue()));
                }
            }
            return Reply.json(new JSONObject().put("bucket_name", r.param("bucket"))
                    .put("total_count", all.size()).put("objects", objects));
        });
        // the values of several objects, in the order of the bucket_name/object_name pairs asked for
        server.route("GET", "/storage/v1.0/buckets/objects;multi", r -> {
            List<String> buckets = r.queryAll("bucket_name");
            List<String> names = r.queryAll("object_name");
            JSONArray values = new JSONArray();
            for (int i = 0; i < buckets.size() && i < names.size(); i++) {
                JSONObject value = state.object(buckets.get(i), names.get(i));
                if (value == null) {
                    return Reply.status(404, "no object " + buckets.get(i) + "/" + names.get(i));
                }
                values.put(value);
            }
            return Reply.json(values);
        });
        // (after objects;multi, which this pattern would take)
        server.route("GET", "/storage/v1.0/buckets/{bucket}", r -> {
            if (state.objects(r.param("bucket")).isEmpty()) {
                return Reply.status(404, "no bucket " + r.param("bucket"));
            }
            return Reply.json(new JSONObject().put("bucket_name", r.param("bucket")).put("metadata", metadata(state, r.param("bucket"))));
        });
        server.route("GET", "/storage/v1.0/buckets", r -> {
            List<String> names = state.buckets();
            JSONArray buckets = new JSONArray();
            for (String name : page(names, r)) {
                buckets.put(new JSONObject().put("bucket_name", name).put("metadata", metadata(state, name)));
            }
            return Reply.json(new JSONObject().put("total_count", names.size()).put("buckets", buckets));
        });
    }

    private static JSONObject metadata(State state, String bucket) throws Exception {
        return new JSONObject().put("object_count", state.objects(bucket).size());
    }

    /** The names of the request's page: count names from the index offset. */
    private static List<String> page(List<String> names, StandInServer.Request r) {
        int offset = Math.min(Integer.parseInt(r.query("offset")), names.size());
        return names.subList(offset, Math.min(offset + Integer.parseInt(r.query("count")), names.size()));
    }
}
