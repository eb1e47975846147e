// Stand-in server, own profile, settings and account (issue 12): the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
package server;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileArea implements StandInServer.Area {

    private final StandInServer server;

    ProfileArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        return null;
    }
}
