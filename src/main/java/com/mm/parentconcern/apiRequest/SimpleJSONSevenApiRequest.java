/*
 * Posts a JSON body to a path under the new_base_url string resource and hands the reply to a
 * FetchObjectListener. Success handling follows SimpleJSONApiRequest: the listener gets the
 * "response" object, the "error" text or null, then any "token" is stored in GlobalDataService and
 * any "mainNotificationCount" is written into the saved current user. This class sets no login
 * flag and has no path with an extra queue argument. A lost connection shows a toast and passes
 * the internet_error text to the listener, where SimpleJSONApiRequest passes null.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;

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

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJSONSevenApiRequest {
    /**
     * ApiURL can stay non-final because neither callback reads it. context and listener are final
     * because the callbacks use both.
     */
    public void request(final Context context, JSONObject params, final FetchObjectListener listener, String ApiURL) throws JSONException {

        if (listener != null)
            listener.onFetchStart();

        // The path resolves against new_base_url, not the base_url used by SimpleJSONApiRequest
        // and SkipPhpApiRequest.
        String url =  context.getString(R.string.new_base_url) + ApiURL;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A single catch wraps the listener call and the storage steps, so an
                        // exception from the listener skips token and count storage.
                        try {

                            if (listener != null) {

                                // "response" takes priority over "error", and optJSONObject
                                // returns null when "response" is not a JSON object.
                                if (response.has("response")) {
                                    JSONObject objRes = response.optJSONObject("response");
                                    listener.onFetchComplete(objRes);
                                } else if (response.has("error")) {
                                    listener.onFetchFailure(response.getString("error"));
                                } else {
                                    listener.onFetchComplete(null);
                                }
                            }

                            // This runs after the listener has returned, so the new token is not
                            // yet in GlobalDataService while onFetchComplete runs.
                            if (response.has("token")) {
                                GlobalDataService.getInstance().setAuthToken(response);
                                String strToken = response.getString("token");
                                if (strToken != null) {
                                    GlobalDataService.getInstance().setDirectAuthToken(strToken);
                                }
                            }

                            if (response.has("response")) {
                                // Throws when "response" is not an object. The outer catch then
                                // leaves the user's count unchanged.
                                JSONObject objResponse = response.getJSONObject("response");
                                if (objResponse.has("mainNotificationCount")) {
                                    int notificationCount = objResponse.getInt("mainNotificationCount");

                                    // The count is written only into an existing current user, who
                                    // is set back and then serialized with the given context.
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
                        // The toast and the listener call share one try block, so if displayToast
                        // throws, the listener is never told about the failure.
                        if (volleyError instanceof NoConnectionError) {
                            try {

                                Utils.displayToast(context, context.getString(R.string.internet_error));

                                if (listener != null) {
                                    listener.onFetchFailure(context.getString(R.string.internet_error));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Apart from a lost connection, every error ends in
                            // onFetchFailure(null), whether the server sent a body or not.
                            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                                VolleyError volley = new VolleyError(new String(volleyError.networkResponse.data));

                                String messageStr = "";

                                try {
                                    JSONObject jsonObject = new JSONObject(volley.getMessage().toString());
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

        // Only the exact path "notify/notificationCount" uses addToNewRequestQueue. All other
        // paths go through addToRequestQueue, always with caching off.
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
        if (!isNotifyReq)
            RequestQueueService.getInstance(context).addToRequestQueue(jsObjRequest.setShouldCache(false));
        else
            RequestQueueService.getInstance(context).addToNewRequestQueue(jsObjRequest.setShouldCache(false));

    }
}
