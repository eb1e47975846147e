// Stand-in server, business pages and job posts (issue 18): the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
package server;

import org.json.JSONException;
import org.json.JSONObject;

class BusinessArea implements StandInServer.Area {

    private final StandInServer server;

    BusinessArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        return null;
    }
}
