package com.mm.parentconcern.apiRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mm.parentconcern.R;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the email validation service whether an address is deliverable: a GET to
 * email_validate_url followed by the URL-encoded address. The whole reply
 * ({"result":[{"status":"Valid", ...}]}) is handed to the listener as one object.
 */
public class StringApiRequest {

    public void request(final Context context, String email, final FetchObjectListener listener) {
        // The listener may be null, so every callback below is guarded.
        if (listener != null) {
            listener.onFetchStart();
        }
        String url;
        try {
            url = context.getString(R.string.email_validate_url) + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
        Log.d("PPPPPPSTRING=", url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (listener != null) {
                        // A reply that is not JSON is reported as a failure with no message.
                        try {
                            listener.onFetchComplete(new JSONObject(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFetchFailure(null);
                        }
                    }
                } finally {
                    // Runs after a complete or a failure, and also when the listener throws, so
                    // every request ends with exactly one onCompleteNetworkInteraction.
                    if (listener != null) {
                        listener.onCompleteNetworkInteraction(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Only a missing connection gets a toast and a message. Every other error
                    // passes null.
                    if (error instanceof NoConnectionError) {
                        Utils.displayToast(context, context.getString(R.string.internet_error));
                        if (listener != null) {
                            listener.onFetchFailure(context.getString(R.string.internet_error));
                        }
                    } else if (listener != null) {
                        listener.onFetchFailure(null);
                    }
                } finally {
                    if (listener != null) {
                        listener.onCompleteNetworkInteraction(null);
                    }
                }
            }
        });

        // Caching is off, so each check goes to the network and never reuses an earlier reply.
        RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
    }
}
