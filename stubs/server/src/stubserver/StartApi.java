// Backend replacement: a stand-in for the app's server, which can't be had.
// Start path: the open/ad switches (IOSUtil), the ad server (a plain stand-in serving data/ads.json),
// its tracking URLs, and the small media files under data/files.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;

final class StartApi {

    private StartApi() {
    }

    static void register(BackendServer s) {
        // App.initOpen: ?version=&terrace= -> data.metaValue "1" hides tasks and VIP
        s.route("/IOSUtil/android", c -> c.json(Json.ok(Json.obj("metaValue", c.store().settings.getString("openMetaValue")))));
        // SplashActivity.getCloseAD: data.metaValue "true" turns ads off from the next start
        s.route("/IOSUtil/adDerail", c -> c.json(Json.ok(Json.obj("metaValue", c.store().settings.getString("adDerailMetaValue")))));
        s.route("/v2/sts/ch/6", StartApi::ad);
        s.route("/adtrack/", c -> c.json(Json.ok(null)));
        s.route("/files/", StartApi::file);
    }

    /** AdLoader.load: JSON body {"impression":[{"aid":127,...}],...}; answer in the shape AdResult reads, or {"status":1}. */
    private static void ad(BackendServer.Call c) throws Exception {
        JSONArray impression = c.body == null ? null : c.body.getJSONArray("impression");
        String aid = impression == null || impression.isEmpty() ? "" : impression.getJSONObject(0).getString("aid");
        JSONObject ad = c.store().ads.getJSONObject(aid);
        if (!c.server().isAdsEnabled() || ad == null) {
            c.json(Json.obj("status", 1, "msg", "no ad"));
            return;
        }
        JSONArray adNative = new JSONArray();
        for (String key : new String[]{"title", "des", "img"}) {
            adNative.add(Json.obj("index_value", key, "required_value", ad.getString(key)));
        }
        JSONObject creative = Json.obj("ad_native", adNative, "impression", ad.getJSONArray("impression"),
                "click", ad.getJSONArray("click"), "landing_url", ad.getString("landing_url"));
        JSONArray creatives = new JSONArray();
        creatives.add(creative);
        JSONArray adspace = new JSONArray();
        adspace.add(Json.obj("aid", Integer.valueOf(aid), "creative", creatives));
        c.json(Json.obj("status", 0, "data", Json.obj("adspace", adspace)));
    }

    /** /files/<name> from data/files. */
    private static void file(BackendServer.Call c) throws Exception {
        Path root = c.store().dir.resolve("files").toAbsolutePath().normalize();
        Path f = root.resolve(c.path.substring("/files/".length())).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            c.send(404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        c.send(200, type(f.getFileName().toString()), Files.readAllBytes(f));
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "html": return "text/html;charset=utf-8";
            case "txt": return "text/plain;charset=utf-8";
            case "pdf": return "application/pdf";
            case "epub": return "application/epub+zip";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }
}
