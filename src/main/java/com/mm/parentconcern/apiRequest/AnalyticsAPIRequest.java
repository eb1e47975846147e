/*
 * Posts a JSON body to an analytics endpoint, built from the node_analytics_url resource plus the
 * given path, through the shared Volley queue with caching disabled. The listener gets
 * onFetchStart before sending, then onFetchComplete or onFetchFailure once the reply or error
 * arrives. A successful body is classified by its top-level keys. An error becomes a message taken
 * from the connection state, a JSON error field or the raw body text.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAPIRequest {

    public void request(final Context context, JSONObject requestParam, final FetchObjectListener listener, final String apiUrl) throws JSONException {
        try {
            if (listener != null) {
                listener.onFetchStart();
            }
            Log.d("CHECK_MAXMIND------", "api: " + apiUrl + "params: " + requestParam);

            // apiUrl is appended with no separator added, so the path's form must fit the base
            // resource exactly.
            String url = context.getResources().getString(R.string.node_analytics_url) + apiUrl;

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, requestParam, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d("CHECK_MAXMIND------", "onResponse: " + response);

                        // A reply containing 'response' is passed whole, not unwrapped. One with
                        // only 'error' passes that string as the failure message, and any other
                        // object completes with null. A null reply or a null listener reports
                        // nothing.
                        if (listener != null && response != null) {
                            if (response.has("response")) {
                                try {
                                    listener.onFetchComplete(response);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            } else if (response.has("error"))
                                listener.onFetchFailure(response.getString("error"));
                            else
                                listener.onFetchComplete(null);
                        }
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // Volley signals a missing connection with NoConnectionError, which maps
                        // to the localized internet_error text. Errors that carry no response body
                        // get the other_error text instead.
                        if (error instanceof NoConnectionError) {
                            listener.onFetchFailure(context.getString(R.string.internet_error));
                        }
                        else if (error.networkResponse != null && error.networkResponse.data != null) {
                            // The raw error body bytes are decoded with the platform default
                            // charset and wrapped, so getMessage returns the body text.
                            VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                            String errorMsg = "";
                            try {
                                JSONObject jsonObject = new JSONObject(volleyError.getMessage().toString());
                                // If the body is JSON with an 'error' field, that field becomes
                                // the message. Otherwise the parse failure is logged and the raw
                                // body text is used: a body of {"error":"bad"} yields bad, while a
                                // plain-text body yields that text.
                                if (jsonObject.has("error"))
                                    errorMsg = jsonObject.getString("error");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (errorMsg.isEmpty()) errorMsg = volleyError.getMessage();
                            if (listener != null) {
                                listener.onFetchFailure(errorMsg);
                            }
                        } else listener.onFetchFailure(context.getString(R.string.other_error));
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });


            // Caching is off, so every call goes to the network.
            RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }
}
