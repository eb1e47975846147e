/*
 * Sends a JSON POST to the main API base URL on behalf of a given user id and hands the reply to a
 * FetchObjectListener. request builds a Volley JsonObjectRequest whose success path unwraps
 * "response", stores any returned token, and pushes the main notification count into the bottom
 * bar and the cached current user. The error path toasts a no-internet message or reports failure,
 * and onCompleteNetworkInteraction closes both paths. Unlike PhpApiRequest, the Token header's
 * last part comes from the userId argument, only the Token header is set, and likes are never
 * stored offline.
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
 * Holds no state; every request call builds and queues an independent Volley request.
 */
public class PhpApiTokenRequest {

    public PhpApiTokenRequest() {
    }


    /**
     * userId is passed to getEncTokenAnyUserId only when Volley builds the headers at send time.
     * ApiURL selects the queue and whether older pending requests are cancelled, and urlToken
     * fills the middle of the Token header.
     */
    public void request(final Context context, JSONObject data, final FetchObjectListener listener, final String ApiURL, final String urlToken, final String userId) throws JSONException {
        if (listener != null) listener.onFetchStart();
        String url = context.getString(R.string.base_url) + ApiURL;
        // Logs the whole body, where PhpApiRequest logs only its key count.
        Log.d("PPPPPP=", ApiURL + "-" + data.toString());

        // Same static timestamp that PhpApiRequest writes, so whichever of the two ran last owns
        // the value.
        Params.mRequestStartTime = System.currentTimeMillis();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responsePar) {
                        JSONObject response;

                        try {
                            response = responsePar;
                            if (listener != null) {
                                // Same routing as the plain request: an object under "response" is
                                // passed on, a non-object "response" sends the whole reply, an
                                // "error" key fails with its text, and anything else completes
                                // with null.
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

                            // Token storage happens after the listener has already been called
                            // with the result.
                            if (response.has("token")) {
                                GlobalDataService.getInstance().setAuthToken(response);
                                String token = response.getString("token");
                                if (token != null)
                                    GlobalDataService.getInstance().setDirectAuthToken(token);
                            }


                            if (response.has("response")) {
                                // The whole reply is logged whenever it carries "response".
                                Log.d("APAPAP", response.toString());
                                try {
                                    JSONObject joResult = response.getJSONObject("response");
                                    if (joResult.has("mainNotificationCount")) {
                                        int mainNotificatinCount = joResult.getInt("mainNotificationCount");
                                        try {
                                            // Outside a TagsActivity the cast throws and is
                                            // swallowed, leaving only the current user update
                                            // below.
                                            Utils.setButtomNotifiCount((TagsActivity) context, mainNotificatinCount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // With no current user the count reaches only the badge.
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
                            // Runs on every success path, including when a listener callback
                            // throws, so onCompleteNetworkInteraction is always the last call.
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
                            // No connection shows a toast and also reports onFetchFailure with the
                            // same localized message, so callers here get a failure callback,
                            // unlike the dialog-only handling in PhpApiRequest.
                            if (error instanceof NoConnectionError) {
                                try{
                                    Utils.displayToast(context,context.getString(R.string.internet_error));
                                    if(listener!=null)listener.onFetchFailure(context.getString(R.string.internet_error));
                                }catch (Exception e){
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
                HashMap<String, String> headers = new HashMap<String, String>();
                // Auth token, urlToken and the encoded form of the given user id, joined by
                // dashes, for example "A-U-E". No Content-Type or Accept header is added; the body
                // type comes from getBodyContentType.
                String token = GlobalDataService.getInstance().getAuthToken() + "-" + urlToken + "-" +  GlobalDataService.getInstance().getEncTokenAnyUserId(userId);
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
            // Exact, case-sensitive match; only this endpoint uses the second queue.
            case "Notification/notificationCount":
                newQueue = true;
                break;
        }
        // Only this search endpoint cancels its older pending requests before it is queued.
        if (ApiURL.equalsIgnoreCase("LS_sa/AS_V2")) {
            RequestQueueService.getInstance(context).removeQueue(request);
        }
        // setShouldCache(false) returns the same request, so the built object is queued with
        // Volley's response cache off.
        if (!newQueue)
            RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
        else
            RequestQueueService.getInstance(context).addToNewRequestQueue(request.setShouldCache(false));
    }

    private void userEncToken(String encToken) {
        try {
            GlobalDataService.getInstance().getAuthToken();
            GlobalDataService.getInstance().getEncTokenUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
