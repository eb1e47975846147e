/*
 * Sends a JSON POST to any social_gear endpoint and passes the reply to three consumers in a fixed
 * order: the listener, the global token store, then the notification badge and the saved current
 * user. Both the success and the error callback end with onCompleteNetworkInteraction(null) in a
 * finally block. Callers therefore get that signal after every delivered response, even when
 * parsing throws. The Token header is built at send time from global state, and requestType
 * decides which Volley queue carries the request.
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
 * Posts params to the social_gear_url server, with requestType as the path, and sends a combined token
 * header. The parsed reply is routed to the listener, the stored token and the notification badge.
 */
public class SocialGearPhpApiRequest {

    /**
     * requestType is appended to the base URL unchanged and also picks the queue below. urlToken
     * is used only as the middle part of the header token.
     */
    public void request(final Context context, final JSONObject params, final FetchObjectListener listener, final String requestType, final String urlToken) throws JSONException {
        if(listener != null)
            listener.onFetchStart();

        String url = context.getString(R.string.social_gear_url) + requestType;
        Log.d("PPPPPP=",url+"-"+params.toString());
        // The start time goes into a shared static field before queuing, so concurrent calls
        // overwrite each other's value.
        Params.mRequestStartTime = System.currentTimeMillis();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST , url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    Log.d("PPPPPPPRR=",String.valueOf(response.names()));
                    // Any successful reply clears the no-internet popup flag, which lets a later
                    // NoConnectionError show the dialog again.
                    GlobalDataService.getInstance().setInternetPopUpShow(false);
                    // getting response
                    if(listener != null) {
                        if (response.has("response")) {
                            try {
                                // "response" is read as an object first. When it holds a
                                // non-object value such as an array or a string, getJSONObject
                                // throws and the listener gets the whole reply instead.
                                JSONObject data = response.getJSONObject("response");
                                listener.onFetchComplete(data);
                            } catch (JSONException e) {
                                listener.onFetchComplete(response);
                            }
                        } else if(response.has("error")){
                            // A reply with "error" and no "response" goes to onFetchFailure with
                            // the server's text. A reply with neither key calls
                            // onFetchComplete(null), so listeners must accept a null result.
                            listener.onFetchFailure(response.getString("error"));
                        }else{
                            listener.onFetchComplete(null);
                        }
                    }
                    // getting token from the below response
                    if(response.has("token")) {
                        // Both the whole reply and the bare token string are recorded, so later
                        // header builds in getHeaders pick up the new token.
                        GlobalDataService.getInstance().setAuthToken(response);
                        String token = response.getString("token");
                        if (token != null) {
                            GlobalDataService.getInstance().setDirectAuthToken(token);
                        }

                    }

                    // getting main notification count
                    if(response.has("response")){
                        try {
                            // The inner object is read again after the listener has run, so the
                            // badge and the saved user are updated whatever the listener did.
                            JSONObject data = response.getJSONObject("response");
                            if (data != null) {
                                if(data.has("mainNotificationCount")){
                                    int mainNotificationCount = data.getInt("mainNotificationCount");
                                    try {
                                        // The cast succeeds only when the request was started from
                                        // a TagsActivity. From any other context the
                                        // ClassCastException is caught and the badge update is
                                        // skipped, while the count is still saved on the user
                                        // below.
                                        Utils.setButtomNotifiCount((TagsActivity)context,mainNotificationCount);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }

                                    User currentUser = GlobalDataService.getInstance().getCurrentUser();
                                    if(currentUser != null) {
                                        currentUser.setMainNotificationCount(mainNotificationCount);
                                        GlobalDataService.getInstance().setCurrentUser(currentUser);

                                        // The updated count is serialized with the context as well
                                        // as set on the in-memory user.
                                        GlobalDataService.getInstance().serializeCurrentUser(context);
                                    }
                                }

                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }

                } catch (final Exception e) {
                    // Exceptions here are only printed. If one occurs before the listener branch
                    // finishes, the listener may get no fetch callback, only the completion signal
                    // from finally.
                    e.printStackTrace();
                } finally {
                    if(listener != null)
                        listener.onCompleteNetworkInteraction(null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                try {
                    if (volleyError instanceof NoConnectionError) {
                        try {
                            Log.d("CHEKC_CONNECTION", "onErrorResponse: SOCIAL GEAR API");
                            // The dialog is skipped while the flag says a popup is already
                            // showing. In this case the listener gets no onFetchFailure, only the
                            // completion signal.
                            if (!GlobalDataService.getInstance().isInternetPopUpShow()) {
                                RequestQueueService.showNoInternetDialog(context);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    } else {
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            // Every non-connection failure, with or without a readable body,
                            // reaches the listener as onFetchFailure(null), so listeners cannot
                            // count on a message.
                            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                            String errorMessage = "";
                            try {
                                JSONObject responseObj = new JSONObject(volleyError.getMessage());
                                if (responseObj.has("error"))
                                    errorMessage = responseObj.getString("error");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            if (listener != null) {
                                listener.onFetchFailure(null);
                            }
                        }else{
                            if (listener != null) {
                                listener.onFetchFailure(null);
                            }
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(listener != null)
                        listener.onCompleteNetworkInteraction(null);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // getHeaders runs when Volley sends the request, not when it is built, so the
                // header uses whatever the global store holds at that moment. For example, token
                // "a", urlToken "b" and user token "c" give Token "a-b-c", and a null part appears
                // as the text "null".
                String token = GlobalDataService.getInstance().getAuthToken();
                String userLoginToken = GlobalDataService.getInstance().getEncTokenUserId();
                String allToken = token + "-" + urlToken + "-" + userLoginToken;

                HashMap<String,String> header = new HashMap<>();
                header.put("Token" , allToken);
                Log.d("PPPPPPPPPPPX",requestType);
                return header;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // the notification count request goes to its own queue
        int isNotificationUrl = 0;
        switch (requestType) {
            case "Notification/notificationCount":
                isNotificationUrl = 1;
                break;
        }

        // For these two search endpoints, removeQueue is called with the new request before the
        // request is queued.
        if(requestType.equalsIgnoreCase("LS_sa/AS_V2") || requestType.equalsIgnoreCase("LYKTheater/thearterSearch")) {
            RequestQueueService.getInstance(context).removeQueue(request);
        }
        // Every requestType except Notification/notificationCount returns here after using the
        // main queue; the count request alone goes through addToNewRequestQueue.
        if(isNotificationUrl == 0) {
            RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
            return;
        }
        RequestQueueService.getInstance(context).addToNewRequestQueue(request.setShouldCache(false));


    }
}
