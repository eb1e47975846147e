// Stand-in server, like-minded people and the location picker (issue 22): the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
package server;

import org.json.JSONException;
import org.json.JSONObject;

class LikeMindedArea implements StandInServer.Area {

    private final StandInServer server;

    LikeMindedArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        return null;
    }
}
