// Stand-in server, home feed, posts and comments (issue 11): the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
package server;

import org.json.JSONException;
import org.json.JSONObject;

class FeedArea implements StandInServer.Area {

    private final StandInServer server;

    FeedArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        return null;
    }
}
