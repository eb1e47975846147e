/*
 * Fetches a JSON array with a GET to the location_url resource and passes it to a
 * FetchArrayListener. Every outcome ends in onFetchComplete: the array on success, or null on any
 * error, and onFetchFailure is not called. Callers therefore see a failure only as a null array.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.FetchArrayListener;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationAPIRequest {
    public void request(final Context context, JSONObject requestParam, final FetchArrayListener listener, final String apiUrl) throws JSONException
    {
        try {
            if (listener != null) {
                listener.onFetchStart();
            }

            String fullUrl = context.getString(R.string.location_url);
            // JsonArrayRequest expects a top-level JSON array. A body that is an object fails
            // parsing and reaches the error listener, which yields null.
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, fullUrl, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // Exceptions from the listener are caught and logged, so they do not reach
                    // Volley. The log line runs only if onFetchComplete returns normally.
                    if (listener != null && response != null) {
                        try {
                            listener.onFetchComplete(response);
                            Log.d("CHECK_MAXMIND---ll--", "onResponse: "+ response.toString());

                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    else if (listener != null) {
                        // A null response is reported to the listener as null.
                        listener.onFetchComplete(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are logged and reported to the listener as a null result.
                    Log.d("CHECK_MAXMIND", "onErrorResponse: ");
                    if (listener != null) {
                        listener.onFetchComplete(null);
                    }
                }
            });

            // Access the RequestQueue through your singleton class.
            RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

}
