/*
 * Asks the base_url server's validateToken_2_0 endpoint to check the stored auth token for the
 * account identified by an encrypted form of userKey. The whole reply goes to the shared
 * GlobalDataService token store first. Then, when the reply's inner "response" object carries a
 * token, that object is handed to the listener. Volley errors reach the listener through
 * onFetchFailure. The method only queues the request, so every result arrives later in Volley's
 * callbacks.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONException;
import org.json.JSONObject;

public class SkipTokenRequest {


    /**
     * onFetchStart fires before the URL and params are built, so a JSONException from params.put
     * reaches the caller after the listener has already been told a fetch began.
     */
    public void request(final Context context, final User user, final FetchObjectListener listener , String userKey) throws JSONException {
        if(listener != null)
            listener.onFetchStart();

        String url = context.getResources().getString(R.string.base_url) + "LYKUser/validateToken_2_0";
        JSONObject params = new JSONObject();

        // The userId sent is derived from userKey through encUserId, so the caller chooses which
        // account is checked, while the token itself comes from the global store.
        params.put("userId",GlobalDataService.getInstance().encUserId(userKey));
        params.put("deviceType","android");
        params.put("token",GlobalDataService.getInstance().getAuthToken());
        Log.d("TOKEN_GENERATE", params.names()+"--SKIP-");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                GlobalDataService.getInstance().setNotificationClickType(null);
                // The full reply is stored before its shape is checked, so a reply without a token
                // still reaches setAuthToken.
                GlobalDataService.getInstance().setAuthToken(response);
                User curUser = GlobalDataService.getInstance().getCurrentUser();
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                JSONObject jsonObject;
                try {
                    // A reply with no "response" object produces no listener callback. Any
                    // exception in this block is only printed, which also leaves the listener
                    // without a callback.
                    if (response.has("response")) {
                        jsonObject = response.getJSONObject("response");
                        Log.d("TOKEN_GENERATE", jsonObject.names() + "--SKIP-");

                        if (jsonObject.has("token")) {
                            String token = jsonObject.getString("token");
                            if (listener != null) {
                                // On success the listener gets the inner "response" object rather
                                // than the whole reply, so callers read the token from it.
                                listener.onFetchComplete(jsonObject);
                            }
                        } else {
                            if (listener != null) {
                                // An inner object without a token counts as a failure with an
                                // empty message.
                                listener.onFetchFailure("");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path reports a failure to the listener, with the server's "error"
                // text when one can be read from the reply.
                String errorMessage = "";
                // A NoConnectionError skips body parsing, so a lost connection reaches the
                // listener with an empty message.
                if (!(volleyError instanceof NoConnectionError)) {
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        // The raw body bytes are decoded with the platform default charset and
                        // rewrapped so that getMessage returns the body text. For example, a body
                        // of {"error":"expired"} gives errorMessage "expired".
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        try {
                            JSONObject responseObj = new JSONObject(volleyError.getMessage());
                            if (responseObj.has("error"))
                                errorMessage = responseObj.getString("error");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                if (listener != null) {
                    listener.onFetchFailure(errorMessage);
                }
            }
        });
        // Caching is turned off so each validation goes to the server.
        RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
    }

}
