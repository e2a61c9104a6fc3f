// Stand-in server's media: image files (data/images/, their sizes told on HEAD) and the video
// stream service's two requests: an access token for a video or a live channel of data/media.json,
// then that stream's playlist (its qualities in order, each a variant stream of the server) for a
// token the server issued for it.
package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import standin.StandInServer.Reply;

final class MediaRoutes implements StandInServer.Routes {
    /** Issued tokens: token → signature and the stream ("videos/ID" or "channels/NAME") they open. */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    @Override
    public void register(StandInServer server) throws IOException {
        final String url = server.url();
        final JSONObject media = server.state().data("media.json");

        for (String method : new String[] {"GET", "HEAD"}) {
            server.route(method, "/media/images/{name}", r -> {
                Path file = Paths.get(State.DATA, "images", r.param("name"));
                if (r.param("name").startsWith(".") || !Files.isRegularFile(file)) {
                    return Reply.status(404, "no image " + r.param("name"));
                }
                String type = Files.probeContentType(file);
                return Reply.file(type != null ? type : "image/png", Files.readAllBytes(file));
            });
        }

        server.route("GET", "/get_video_info", r -> {
            JSONObject video = media.getJSONObject("site_videos").optJSONObject(String.valueOf(r.query("video_id")));
            if (video == null) {
                return new Reply(200, "application/x-www-form-urlencoded", "status=fail&reason=" + URLEncoder.encode("no video " + r.query("video_id"), "UTF-8"), null);
            }
            String stream = "url=" + URLEncoder.encode(url + "/media/streams/site_videos/" + r.query("video_id") + "/source.mp4", "UTF-8") + "&quality=medium&type=video%2Fmp4";
            return new Reply(200, "application/x-www-form-urlencoded", "status=ok&title=" + URLEncoder.encode(video.getString("title"), "UTF-8")
                    + "&url_encoded_fmt_stream_map=" + URLEncoder.encode(stream, "UTF-8"), null);
        });
        server.route("GET", "/vi/{id}/0.jpg", r -> {
            JSONObject video = media.getJSONObject("site_videos").optJSONObject(r.param("id"));
            Path file = video == null ? null : Paths.get(State.DATA, "images", video.getString("thumbnail"));
            return file == null ? Reply.status(404, "no video " + r.param("id")) : Reply.file("image/png", Files.readAllBytes(file));
        });

        server.route("GET", "/api/vods/{id}/access_token", r -> token(media, "videos", r.param("id")));
        server.route("GET", "/api/channels/{name}/access_token", r -> token(media, "channels", r.param("name")));
        server.route("GET", "/vod/{id}", r -> playlist(media, url, "videos", r.param("id"), r.query("nauth"), r.query("nauthsig")));
        server.route("GET", "/api/channel/hls/{name}.m3u8", r -> playlist(media, url, "channels", r.param("name"), r.query("token"), r.query("sig")));
    }

    private Reply token(JSONObject media, String kind, String id) throws Exception {
        if (!media.getJSONObject(kind).has(id)) {
            return Reply.status(404, "no stream " + kind + "/" + id);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String sig = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[] {sig, kind + "/" + id});
        return Reply.json(new JSONObject().put("token", token).put("sig", sig));
    }

    /** The master playlist: one media group and variant stream a quality, in the data's order. */
    private Reply playlist(JSONObject media, String url, String kind, String id, String token, String sig) throws Exception {
        String[] issued = token == null ? null : tokens.get(token);
        if (issued == null || !issued[0].equals(sig) || !issued[1].equals(kind + "/" + id)) {
            return Reply.status(403, "no valid token for " + kind + "/" + id);
        }
        JSONObject qualities = media.getJSONObject(kind).getJSONObject(id).getJSONObject("qualities");
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
        for (Iterator<String> q = qualities.keys(); q.hasNext(); ) {
            String quality = q.next();
            m3u8.append("#EXT-X-MEDIA:TYPE=VIDEO,GROUP-ID=\"").append(quality).append("\",NAME=\"").append(qualities.getString(quality))
                    .append("\",AUTOSELECT=YES,DEFAULT=YES\n")
                    .append("#EXT-X-STREAM-INF:PROGRAM-ID=1,VIDEO=\"").append(quality).append("\"\n")
                    .append(url).append("/media/streams/").append(kind).append('/').append(id).append('/').append(quality).append("/index.m3u8\n");
        }
        return new Reply(200, "application/vnd.apple.mpegurl", m3u8.toString(), null);
    }
}
