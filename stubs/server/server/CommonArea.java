// Stand-in server, the calls that many screens make on the way: the screen log (Task/screenActivity)
// and the analytics' saveAppData. It keeps what they send. It also serves the pictures that its own data
// names (news, company posts, the theatre's names and the app's res/raw lists): a plain placeholder of
// each kind (placeholder_*.png beside this file). Not part of the app.
package server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

class CommonArea implements StandInServer.Area {

    private final StandInServer server;
    /** What the screen log and the analytics were sent, in order. */
    final List<JSONObject> screens = new CopyOnWriteArrayList<>();
    final List<JSONObject> appData = new CopyOnWriteArrayList<>();
    /** The placeholder picture of each address ("images/news/501.jpg") that the data files name. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    CommonArea(StandInServer server) {
        this.server = server;
        try {
            String feed = Files.readString(Paths.get("stubs", "server", "server", "feed_items.json"));
            serve(feed, "/(images/news/[^\"]+)", "", "news");
            serve(feed, "\"compLogo\": \"([^\"]+)", "images/company/logo/", "company");
            serve(feed, "\"post_featureimg\": \"([^\"]+)", "images/company/post/", "company");
            String theater = Files.readString(Paths.get("stubs", "server", "server", "theater.json"));
            serve(theater, "\"image(?:Url|Name)\": \"([^\"]+)", "theater/images/", "theater");
            serve(theater, "\"image(?:Url|Name)\": \"([^\"]+)", "theater/images/blur_", "theater");
            for (Path raw : Files.newDirectoryStream(Paths.get("src", "main", "res", "raw"), "*.json")) {
                serve(Files.readString(raw), "/(theater/images/[^\"]+)", "", "theater");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Serves the placeholder of this kind at prefix + each name that the pattern finds in the text. */
    private void serve(String text, String pattern, String prefix, String kind) throws IOException {
        byte[] picture = Files.readAllBytes(Paths.get("stubs", "server", "server", "placeholder_" + kind + ".png"));
        for (Matcher m = Pattern.compile(pattern).matcher(text); m.find(); ) {
            pictures.put(prefix + m.group(1), picture);
        }
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (root.equals("api") && action.equals("Task/screenActivity")) {
            screens.add(in);
            return StandInServer.response(new JSONObject().put("success", true));
        }
        if (root.equals("analytics") && action.equals("saveAppData")) {
            appData.add(in);
            return StandInServer.response(new JSONObject().put("success", true));
        }
        return pictures.get(root + "/" + action);
    }
}
