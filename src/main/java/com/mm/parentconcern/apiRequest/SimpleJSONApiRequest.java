/*
 * Posts a JSON body to an endpoint path appended to the base_url string resource and passes the
 * parsed reply to a FetchObjectListener. request() first tells the listener the fetch has started,
 * then builds a Volley JsonObjectRequest whose two callbacks do the work, and finally picks a
 * queue on RequestQueueService based on the path. On success the listener gets the "response"
 * object, the "error" text or null. After that, any "token" is saved in GlobalDataService and any
 * "mainNotificationCount" is copied into the current user, who is then serialized. Every error
 * callback ends in onFetchFailure(null).
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can send any number of requests, one after another or at the
 * same time.
 */
public class SimpleJSONApiRequest {

    /**
     * context and ApiURL must be non-null because they are used on every call. params is only read
     * in the log when a listener is given. No statement in this body throws JSONException itself;
     * parse errors happen later inside the callbacks and are caught there.
     */
    public void request(final Context context, JSONObject params, final FetchObjectListener listener, final String ApiURL) throws JSONException {

        // The start callback and the login flag depend on a listener being present, but the
        // request is built and queued either way.
        if(listener!=null) {
            Log.d("SIMPLEJSONJJJ","request: "+"ApiUrl: "+ApiURL+"  PARAMS: "+params.length());
            listener.onFetchStart();

            // Only these two exact, case-sensitive paths raise the login-pressed flag in
            // GlobalDataService, and nothing in this class lowers it.
            if (ApiURL.equals("user/socialLogin") || ApiURL.equals("user/socialRegister")) {
                GlobalDataService.getInstance().setLoginButtonPressed(true);
            }
        }

        // The path is appended as is, so the separator between base and path must already be part
        // of one of them.
        String url = context.getString(R.string.base_url) + ApiURL;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    // Volley calls this only after the reply body has parsed as a JSONObject,
                    // delivered on its response thread (the main thread by default).
                    @Override
                    public void onResponse(JSONObject response) {
                        // One catch covers the whole handler. An exception thrown by the listener
                        // therefore also skips the token and count steps below.
                        try {
                            // Responses carrying an auth token are not written to the log
                            Log.d("SIMPLEJSONJJJ","onResponse: "+(response.has("token") ? "response with token" : response.toString()));
                            if (listener != null) {

                                // "response" wins over "error", so {"response":{},"error":"x"}
                                // counts as success. optJSONObject gives null when "response" is
                                // not an object, for example a string, so the listener can get
                                // null here too.
                                if (response.has("response")) {
                                    JSONObject objRes = response.optJSONObject("response");
                                    listener.onFetchComplete(objRes);
                                } else if (response.has("error")) {
                                    listener.onFetchFailure(response.getString("error"));
                                } else {
                                    // A reply with neither key, such as one holding only "token",
                                    // still counts as success with a null payload.
                                    listener.onFetchComplete(null);
                                }
                            }

                            // Store token in global storage
                            if (response.has("token")) {
                                // The token is stored after the listener has returned, so code run
                                // inside onFetchComplete that reads GlobalDataService still sees
                                // the previous token.
                                GlobalDataService.getInstance().setAuthToken(response);
                                String strToken = response.getString("token");
                                if (strToken != null) {
                                    GlobalDataService.getInstance().setDirectAuthToken(strToken);
                                }
                            }
                            if (response.has("response")) {
                                // getJSONObject throws when "response" is not an object. The outer
                                // catch then skips the count update, after the listener has
                                // already received null.
                                JSONObject objResponse = response.getJSONObject("response");
                                if (objResponse.has("mainNotificationCount")) {
                                    // Android's getInt also accepts a numeric string, so both 5
                                    // and "5" give 5.
                                    int notificationCount = objResponse.getInt("mainNotificationCount");

                                    // The count is only kept when a user is already loaded. The
                                    // same user object is set back and then written out, so the
                                    // stored copy matches memory.
                                    User user = GlobalDataService.getInstance().getCurrentUser();
                                    if (user != null) {
                                        user.setMainNotificationCount(notificationCount);
                                        GlobalDataService.getInstance().setCurrentUser(user);
                                        GlobalDataService.getInstance().serializeCurrentUser(context);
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
                        // The whole VolleyError is turned into JSON by Gson only for this debug
                        // line.
                        Log.d("JJJJJ","onErrorResponse: "+new Gson().toJson(volleyError));
                        // On no connection the listener gets a failure callback with no message.
                        if (volleyError instanceof NoConnectionError) {
                            try {

                                // The path check only decides whether a debug line is logged and
                                // has no other effect.
                                if (!ApiURL.equals("Task/screenActivity") && !ApiURL.equals("LYKUser/setAnalytics")) {
                                    Log.d("CHECKK","onErrorResponse: "+"HIIII");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                listener.onFetchFailure(null);
                            }
                        } else {
                            // Whether or not the server sent a body, the listener ends up with
                            // onFetchFailure(null), the same as on a lost connection.
                            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                                VolleyError volley = new VolleyError(new String(volleyError.networkResponse.data));

                                String messageStr = "";

                                try {
                                    JSONObject jsonObject = new JSONObject(volley.getMessage());
                                    if (jsonObject.has("error")) {
                                        messageStr = jsonObject.getString("error");
                                    }
                                } catch (Exception e) {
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
                    }
                });

        // Only the exact path "notify/notificationCount" goes to the queue from
        // addToNewRequestQueue. Every other path uses addToRequestQueue.
        boolean isNotifyReq;
        switch (ApiURL) {
            case "notify/notificationCount":
                isNotifyReq = true;
                break;
            default:
                isNotifyReq = false;
                break;
        }
        // Access the RequestQueue through your singleton class.
        if(ApiURL.equals("user/storeNamePassword")){
            // This is the only path that passes a second argument to addToRequestQueue: 120 *
            // 1000, that is 120000.
            Log.d("STORE_NAME_PASSWORD","request: "+"LONG TIME");
            // Caching is turned off in every branch, so each call reaches the network instead of
            // being answered from Volley's cache.
            jsObjRequest.setShouldCache(false);
            RequestQueueService.getInstance(context).addToRequestQueue(jsObjRequest, 120 * 1000);
        } else if (!isNotifyReq)
            RequestQueueService.getInstance(context).addToRequestQueue(jsObjRequest.setShouldCache(false));
        else
            RequestQueueService.getInstance(context).addToNewRequestQueue(jsObjRequest.setShouldCache(false));
    }
}
