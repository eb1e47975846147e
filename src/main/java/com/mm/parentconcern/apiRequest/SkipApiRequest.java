/*
 * Posts a JSON body to the fixed skip_feed_url resource and reports the outcome to a
 * FetchObjectListener. It records the start time in Params, sends an empty header map with a UTF-8
 * JSON content type, and always queues through addToNewRequestQueue. On success it clears the
 * internet pop-up flag, gives the listener the "response" object (or the whole reply when that
 * value is not an object), stores any token, and spreads "mainNotificationCount" to the bottom
 * badge and the saved user. Both callbacks call onCompleteNetworkInteraction(null) in a finally
 * block, so it runs after whichever callback Volley delivers.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import com.mm.parentconcern.R;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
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

public class SkipApiRequest {
    /**
     * There is no path parameter: the endpoint comes only from the skip_feed_url resource, so
     * every call hits the same URL.
     */
    public void request(final Context context, JSONObject params, final FetchObjectListener listener) throws JSONException {

        if (listener != null) {
            listener.onFetchStart();
        }

        Log.d("PPPPPPAPI=", "https://api.feedservice.example/lykjwt/index.php?/HomeFeedNoReg/feedNoReg-" + params.toString());

        // mRequestStartTime is a static field that SkipPhpApiRequest also overwrites, so with
        // overlapping requests it holds the start time of whichever was built last.
        Params.mRequestStartTime = System.currentTimeMillis();
        String url = context.getString(R.string.skip_feed_url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Responses carrying an auth token are not written to the log
                            Log.d("PPPPPPPRR=", response.has("token") ? "response with token" : response.toString());

                            // Any successful reply lowers the pop-up flag, so a later lost
                            // connection may show the no-internet dialog again.
                            GlobalDataService.getInstance().setInternetPopUpShow(false);

                            if (listener != null) {
                                // getJSONObject throws when "response" is not an object, for
                                // example {"response":"ok"}. The catch then hands the whole reply
                                // to the listener rather than null.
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

                            // Token storage runs after the listener has returned, so
                            // onFetchComplete still sees the old token in GlobalDataService.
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
                                            // The cast throws ClassCastException when the context
                                            // is not a TagsActivity. The inner catch lets the user
                                            // update below still run in that case.
                                            Utils.setButtomNotifiCount((TagsActivity) context, notificationCount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The count is stored only when a current user exists.
                                        // That user is set back and serialized, so the saved copy
                                        // carries the new count.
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
                            // Runs after the listener and storage steps, and also when any of them
                            // threw, so onCompleteNetworkInteraction is reached on every
                            // successful reply.
                            if (listener != null) {
                                listener.onCompleteNetworkInteraction(null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // On a lost connection the listener gets no onFetchFailure, only the final
                    // onCompleteNetworkInteraction(null). The dialog opens only while the pop-up
                    // flag is down.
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
                        // Any other error gives onFetchFailure(null), whether a body came back or
                        // not, followed by the finally call.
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
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // Access the RequestQueue through your singleton class.
        RequestQueueService.getInstance(context).addToNewRequestQueue(jsObjRequest.setShouldCache(false));
    }
}
