// Stand-in server's storage routes: objects of the buckets kept in State (the configuration and
// maintenance objects the client reads at start among them), one at a time or several at once, and
// a bucket's object names.
package standin;

import java.util.List;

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
        // the names of a bucket's objects, in name order from the name `offset` on, at most `count`
        server.route("GET", "/storage/v1.0/buckets/{bucket}/objects", r -> {
            String offset = r.query("offset") == null ? "" : r.query("offset");
            int count = r.query("count") == null ? Integer.MAX_VALUE : Integer.parseInt(r.query("count"));
            JSONArray objects = new JSONArray();
            for (String name : state.objectNames(r.param("bucket")).tailSet(offset)) {
                if (objects.length() < count) {
                    objects.put(new JSONObject().put("name", name));
                }
            }
            return Reply.json(new JSONObject().put("objects", objects));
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
    }
}
