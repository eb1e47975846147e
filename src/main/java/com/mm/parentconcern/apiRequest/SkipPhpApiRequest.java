/*
 * Posts a JSON body to a path under base_url and reports the reply to a FetchObjectListener. It
 * handles replies the same way as SkipApiRequest: it resets the pop-up flag, passes the "response"
 * object or the whole reply, stores the token and notification count, and calls
 * onCompleteNetworkInteraction(null) at the end of both callbacks. It also sends a "Token" header
 * and chooses the queue by path. For two listed paths it first hands the new request to
 * RequestQueueService.removeQueue, then adds it to a queue.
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
import com.google.gson.Gson;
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

public class SkipPhpApiRequest {
    private String userId;

    public void setSkipUserId(String userId) {
        this.userId = userId;
    }

    /**
     * ApiURL is final because the getHeaders override reads it for its log line. context and
     * listener are final because the callbacks use them.
     */
    public void request(final Context context, JSONObject params, final FetchObjectListener listener, final String ApiURL, final String authToken) throws JSONException {

        if (listener != null) {
            listener.onFetchStart();
        }

        userId = userId;

        // The path is appended to base_url with no separator added, the same way as in
        // SimpleJSONApiRequest.
        String url = context.getString(R.string.base_url) + ApiURL;

        Log.d("PPPPPPAPI=", ApiURL + "-" + params.length());

        // This is the same static start-time field that SkipApiRequest writes, so the most
        // recently built request of either class wins.
        Params.mRequestStartTime = System.currentTimeMillis();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Responses carrying an auth token are not written to the log
                            Log.d("PPPPPPPRR=", response.has("token") ? "response with token" : response.toString());

                            // A successful reply lowers the pop-up flag, which lets the next lost
                            // connection open the no-internet dialog again.
                            GlobalDataService.getInstance().setInternetPopUpShow(false);

                            if (listener != null) {
                                // When "response" is not an object, getJSONObject throws and the
                                // listener receives the full reply instead, for example
                                // {"response":"ok"}.
                                if (response.has("response")) {
                                    try {
                                        JSONObject objRes = response.getJSONObject("response");
                                        listener.onFetchComplete(objRes);
                                    } catch (JSONException e) {
                                        listener.onFetchComplete(response);
                                    }
                                } else if (response.has("error")) {
                                    listener.onFetchFailure(response.getString("error"));
                                } else {
                                    listener.onFetchComplete(null);
                                }
                            }

                            // The token is saved only after the listener has returned, so any
                            // token read during onFetchComplete is the previous one.
                            if (response.has("token")) {
                                GlobalDataService.getInstance().setAuthToken(response);
                                String strToken = response.getString("token");
                                if (strToken != null) {
                                    GlobalDataService.getInstance().setDirectAuthToken(strToken);
                                }
                            }
                            if (response.has("response")) {
                                try {
                                    JSONObject objResponse = response.getJSONObject("response");
                                    if (objResponse.has("mainNotificationCount")) {
                                        int notificationCount = objResponse.getInt("mainNotificationCount");

                                        try {
                                            // A context that is not a TagsActivity makes the cast
                                            // throw. The inner catch keeps the user's count update
                                            // below running.
                                            Utils.setButtomNotifiCount((TagsActivity) context, notificationCount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Only an existing current user gets the count. It is set
                                        // back and then serialized, keeping memory and storage in
                                        // step.
                                        User user = GlobalDataService.getInstance().getCurrentUser();
                                        if (user != null) {
                                            user.setMainNotificationCount(notificationCount);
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
                            // Because this is in finally, the completion callback also runs when
                            // the listener or the storage steps threw.
                            if (listener != null) {
                                listener.onCompleteNetworkInteraction(null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // A lost connection triggers no onFetchFailure, only the dialog (when the flag
                    // is down) and the closing onCompleteNetworkInteraction(null).
                    if (volleyError instanceof NoConnectionError) {
                        try {
                            Log.d("CHEKC_CONNECTION", "onErrorResponse: PHP API " + new Gson().toJson(volleyError));
                            if (!GlobalDataService.getInstance().isInternetPopUpShow()) {
                                RequestQueueService.showNoInternetDialog(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Every other error reaches onFetchFailure(null), with or without a
                        // response body, before the finally block runs.
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                            VolleyError volley = new VolleyError(new String(volleyError.networkResponse.data));

                            String messageStr = "";

                            try {
                                JSONObject jsonObject = new JSONObject(volley.getMessage());
                                if (jsonObject.has("error")) {
                                    messageStr = jsonObject.getString("error");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (messageStr.isEmpty()) {
                                messageStr = volley.getMessage();
                            }

                            if (listener != null) {
                                listener.onFetchFailure(null);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFetchFailure(null);
                            }
                        }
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Token", "");

                Log.d("PPPPPPAPI", ApiURL + "-");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // The notification path here is "Notification/notificationCount", spelled differently from
        // the "notify/notificationCount" used by the other classes. Only this exact string selects
        // addToNewRequestQueue.
        boolean isNotifyReq;
        switch (ApiURL) {
            case "Notification/notificationCount":
                isNotifyReq = true;
                break;
            default:
                isNotifyReq = false;
                break;
        }

        // The match ignores case, so "ls_sa/as_v2" also qualifies. removeQueue is given the
        // request just built, before it is added, and the add below still runs afterwards.
        if (ApiURL.equalsIgnoreCase("LS_sa/AS_V2") || ApiURL.equalsIgnoreCase("LYKTheater/thearterSearch")) {
            RequestQueueService.getInstance(context).removeQueue(jsObjRequest);
        }

        // Caching is switched off in both branches, so every call goes to the network.
        if (!isNotifyReq)
            RequestQueueService.getInstance(context).addToRequestQueue(jsObjRequest.setShouldCache(false));
        else
            RequestQueueService.getInstance(context).addToNewRequestQueue(jsObjRequest.setShouldCache(false));
    }
}
