/*
 * Sends a JSON POST to the main API base URL through Volley and routes the reply to a
 * FetchObjectListener. request builds the URL and, for likes made while offline, stores them
 * through GlobalDataService instead of sending. Otherwise it builds a JsonObjectRequest whose
 * success callback unwraps the "response" object, stores any returned auth token, and pushes the
 * main notification count into the bottom bar and the cached current user. The error callback
 * shows a no-internet dialog or reports failure, and both callbacks end with
 * onCompleteNetworkInteraction. The Token header joins the stored auth token, the caller's
 * urlToken and an encoded user id, and the endpoint decides which of two queues the request joins.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.lib.Params;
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
 * Holds no state; each request call builds and queues its own Volley request, so one instance can
 * be reused for any number of calls.
 */
public class PhpApiRequest {

    public PhpApiRequest() {
    }


    /**
     * data is the POST body and urlToken becomes the middle part of the Token header. ApiURL is
     * both the path appended to base_url and the key that selects offline handling, cancellation
     * and queue. onFetchStart runs synchronously here; every other listener callback arrives later
     * through Volley's response delivery.
     */
    public void request(final Context context, JSONObject data, final FetchObjectListener listener, final String ApiURL, final String urlToken) throws JSONException {
        // onFetchStart fires before the offline check, so an offline like gets a start with no
        // later onFetchComplete, onFetchFailure or onCompleteNetworkInteraction.
        if (listener != null) listener.onFetchStart();
        // ApiURL is appended with no separator, so any slash between base and path has to come
        // from base_url.
        String url = context.getString(R.string.base_url) + ApiURL;

        // Logs the endpoint and the number of keys in the body, not the body's content.
        Log.d("1PPPPPPAPI=", ApiURL + "-" + data.length());

        // likes made without a network connection are stored offline instead of being sent
        if (ApiURL.equals("HomeFeed/likeFeed") || ApiURL.equals("Postchat/likePost")) {
            if (!Utils.isNetworkAvailable(context)) {
                GlobalDataService.getInstance().saveOffLineLikeList(context, data);
                return;
            }
        }
        // Static start time shared with PhpApiTokenRequest; each call overwrites it, so it always
        // holds the most recently built request's start.
        Params.mRequestStartTime = System.currentTimeMillis();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responsePar) {
                        JSONObject response;

                        try {
                            Log.d("1PPPPPPPRR=", responsePar.toString());
                            response = responsePar;

                            GlobalDataService.getInstance().setInternetPopUpShow(false);

                            if (listener != null) {
                                // Routing: an object under "response" goes to onFetchComplete. If
                                // "response" holds a string or array, getJSONObject throws and the
                                // whole reply is passed instead. With no "response" but an "error"
                                // key the listener fails with that text; a reply with neither
                                // completes with null.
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


                            // Token storage runs only after the listener callbacks above; both the
                            // whole reply and its bare token string are handed to
                            // GlobalDataService.
                            if (response.has("token")) {
                                GlobalDataService.getInstance().setAuthToken(response);
                                String token = response.getString("token");
                                GlobalDataService.getInstance().setDirectAuthToken(token);
                            }

                            if (response.has("response")) {
                                try {
                                    JSONObject joResult = response.getJSONObject("response");
                                    if (joResult.has("mainNotificationCount")) {
                                        int mainNotificatinCount = joResult.getInt("mainNotificationCount");
                                        try {
                                            // The cast throws ClassCastException when context is
                                            // not a TagsActivity; the inner catch swallows it so
                                            // the current user's count is still updated below.
                                            Utils.setButtomNotifiCount((TagsActivity) context, mainNotificatinCount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The count is written into the current user, which is
                                        // then set back and serialized through GlobalDataService;
                                        // with no current user only the badge is touched.
                                        User user = GlobalDataService.getInstance().getCurrentUser();
                                        if (user != null) {
                                            user.setMainNotificationCount(mainNotificatinCount);
                                            GlobalDataService.getInstance().setCurrentUser(user);
                                            GlobalDataService.getInstance().serializeCurrentUser(context);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block makes onCompleteNetworkInteraction the last
                            // callback on every success path, even if a listener callback or the
                            // token handling throws.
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
                            // With no connection the listener gets no onFetchFailure, only the
                            // closing onCompleteNetworkInteraction. The dialog appears only while
                            // the global pop-up flag is false, and any successful reply resets
                            // that flag.
                            if (error instanceof NoConnectionError) {
                                try {
                                    if (!(GlobalDataService.getInstance().isInternetPopUpShow())) {
                                        RequestQueueService.showNoInternetDialog(context);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (error.networkResponse != null && error.networkResponse.data != null) {
                                VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                                String strAlert = "";
                                try {
                                    JSONObject mainObject = new JSONObject(volleyError.getMessage());
                                    if (mainObject.has("error")) {
                                        strAlert = mainObject.getString("error");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (strAlert.isEmpty()) strAlert = volleyError.getMessage();
                                // A server reply with a body, such as an HTTP 4xx or 5xx error,
                                // still reaches the listener as onFetchFailure with a null
                                // message.
                                if (listener != null) listener.onFetchFailure(null);
                            } else {
                                // Errors without a response body, such as a timeout, also report a
                                // null message.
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
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    if (ApiURL.equals("TimelineNew/getFeed_V_2")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every endpoint, including the feed path tested above, gets Volley's default JSON
                // parsing.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley reads headers when it performs the request, not when it is built, so the
                // current stored token is used; for auth token A, urlToken U and encoded id E the
                // header is "A-U-E".
                String token = GlobalDataService.getInstance().getAuthToken() + "-" + urlToken + "-" + GlobalDataService.getInstance().getEncTokenUserId();

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", token);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "*/*");
                headers.put("Connection", "keep-alive");
                Log.d("1PPPPPPAPI", ApiURL);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Matches the Content-Type header above and describes the JSON body Volley writes
                // from data.
                return "application/json; charset=utf-8";
            }
        }
                ;


        // the notification count request goes to a separate queue
        boolean newQueue = false;
        // An exact, case-sensitive match, unlike the equalsIgnoreCase checks that follow.
        switch (ApiURL) {
            case "Notification/notificationCount":
                newQueue = true;
                break;
        }
        if (ApiURL.equalsIgnoreCase("LS_sa/AS_V2") || ApiURL.equalsIgnoreCase("LYKTheater/thearterSearch") || ApiURL.equalsIgnoreCase("LS_sa/getFeed_Hashtagged")) {
            // The older pending requests of this search are cancelled before adding, so the new
            // search or hashtag request is not queued behind them.
            RequestQueueService.getInstance(context).removeQueue(request);
        }

        // setShouldCache(false) returns the same request, so the object queued is the one just
        // built, with Volley's response cache turned off.
        if (!newQueue)
            RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
        else
            RequestQueueService.getInstance(context).addToNewRequestQueue(request.setShouldCache(false));
    }
}
