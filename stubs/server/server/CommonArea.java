// Stand-in server, the calls that many jobs make on the way: the screen log (Task/screenActivity)
// and the analytics' saveAppData. It keeps what they send. Not part of the app.
package server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;

class CommonArea implements StandInServer.Area {

    private final StandInServer server;
    /** What the screen log and the analytics were sent, in order. */
    final List<JSONObject> screens = new CopyOnWriteArrayList<>();
    final List<JSONObject> appData = new CopyOnWriteArrayList<>();

    CommonArea(StandInServer server) {
        this.server = server;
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
        return null;
    }
}
