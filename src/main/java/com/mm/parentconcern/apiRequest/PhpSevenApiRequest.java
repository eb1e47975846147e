/*
 * Sends a JSON POST to the second base URL, new_base_url, and hands the reply to a
 * FetchObjectListener. request builds a Volley JsonObjectRequest whose success path unwraps
 * "response", stores any returned token and copies the main notification count into the cached
 * current user. The error path toasts a no-internet message or reports failure, and
 * onCompleteNetworkInteraction closes both paths. Compared with the other two request classes, it
 * leaves the bottom bar badge and the shared start time alone and never cancels older search
 * requests.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mm.parentconcern.R;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; each request call builds and queues its own Volley request.
 */
public class PhpSevenApiRequest {

    public PhpSevenApiRequest() {
    }


    /**
     * urlToken fills the middle of the Token header, and ApiURL is both the path and the key that
     * picks the queue. onFetchStart fires synchronously; other callbacks arrive later through
     * Volley's response delivery.
     */
    public void request(final Context context, JSONObject data, final FetchObjectListener listener, final String ApiURL, final String urlToken) throws JSONException {
        if (listener != null) listener.onFetchStart();
        // Uses new_base_url rather than base_url; ApiURL is appended with no separator.
        String url = context.getString(R.string.new_base_url) + ApiURL;

        // Logs the endpoint together with the full request body.
        Log.d("PPPPPP", ApiURL + "-" + data.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responsePar) {
                        JSONObject response;

                        try {
                            response = responsePar;
                            if (listener != null) {
                                // An object under "response" is passed on and a non-object
                                // "response" sends the whole reply. An "error" key fails with its
                                // text, and anything else completes with null.
                                if (response.has("response")) {
                                    try {
                                        JSONObject joResult = response.getJSONObject("response");
                                        listener.onFetchComplete(joResult);
                                    } catch (JSONException ee) {
                                        listener.onFetchComplete(response);
                                    }
                                } else if (response.has("error")) {
                                    listener.onFetchFailure(response.getString("error"));
                                } else listener.onFetchComplete(null);
                            }

                            // The token is stored after the listener has already seen the result.
                            if (response.has("token")) {
                                GlobalDataService.getInstance().setAuthToken(response);
                                String token = response.getString("token");
                                if (token != null)
                                    GlobalDataService.getInstance().setDirectAuthToken(token);
                            }


                            // This lookup has no try of its own: a "response" that is not an
                            // object throws here, after the listener already got the whole reply,
                            // and the outer catch logs it.
                            if (response.has("response")) {

                                JSONObject joResult = response.getJSONObject("response");
                                if (joResult.has("mainNotificationCount")) {
                                    int mainNotificatinCount = joResult.getInt("mainNotificationCount");

                                    // With no current user the count is dropped, since this class
                                    // updates no badge.
                                    User user = GlobalDataService.getInstance().getCurrentUser();
                                    if (user != null) {
                                        user.setMainNotificationCount(mainNotificatinCount);
                                        GlobalDataService.getInstance().setCurrentUser(user);
                                        GlobalDataService.getInstance().serializeCurrentUser(context);
                                    }

                                }


                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every success path, so onCompleteNetworkInteraction always
                            // comes last even when something above throws.
                            if (listener != null) {
                                listener.onCompleteNetworkInteraction(null);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // No connection shows a toast and reports onFetchFailure with the same
                            // localized message.
                            if (error instanceof NoConnectionError) {
                                try {
                                    Utils.displayToast(context, context.getString(R.string.internet_error));
                                    if (listener != null)
                                        listener.onFetchFailure(context.getString(R.string.internet_error));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (error.networkResponse != null && error.networkResponse.data != null) {
                                VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                                String strAlert = "";
                                try {
                                    JSONObject mainObject = new JSONObject(volleyError.getMessage().toString());
                                    if (mainObject.has("error")) {
                                        strAlert = mainObject.getString("error");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (strAlert.isEmpty()) strAlert = volleyError.getMessage();
                                // A server error with a body, such as an HTTP 4xx or 5xx reply,
                                // reaches the listener with a null message.
                                if (listener != null) listener.onFetchFailure(null);
                            } else {
                                // Errors with no response body, such as timeouts, also report
                                // null.
                                if (listener != null) listener.onFetchFailure(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (listener != null) {
                                listener.onCompleteNetworkInteraction(null);
                            }
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built when Volley sends the request: stored auth token, urlToken and encoded
                // current user id joined by dashes, for example "A-U-E".
                String token = GlobalDataService.getInstance().getAuthToken() + "-" + urlToken + "-" + GlobalDataService.getInstance().getEncTokenUserId();
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", token);
                Log.d("PPPPPPPPPPPX", ApiURL);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };


        // the notification count request goes to a separate queue
        boolean newQueue = false;
        switch (ApiURL) {
            case "Notification/notificationCount":
                newQueue = true;
                break;
        }
        // Only "Notification/notificationCount" goes to the second queue; setShouldCache(false)
        // returns the same request with Volley's cache off.
        if (!newQueue)
            RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
        else
            RequestQueueService.getInstance(context).addToNewRequestQueue(request.setShouldCache(false));
    }
}
