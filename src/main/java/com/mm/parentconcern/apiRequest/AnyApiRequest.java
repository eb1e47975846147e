/*
 * Issues a GET to a caller-supplied full URL through the shared Volley queue and hands the parsed
 * JSON object to the listener unchanged. onFetchStart is called before the try block, so an
 * exception from it reaches the caller. A toast is shown only when there is no connection. Other
 * failures report the server's 'error' field, the raw body text, or the error's own string.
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
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONException;
import org.json.JSONObject;

public class AnyApiRequest {
    public void request(final Context context, final FetchObjectListener listener, String fullUrl) throws JSONException
    {
        if (listener != null) {
            listener.onFetchStart();
        }

        try {
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.GET, fullUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (listener != null) {
                            // Unlike AnalyticsAPIRequest, this does no 'response' or 'error'
                            // inspection: the whole body reaches onFetchComplete.
                            listener.onFetchComplete(response);
                        }
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (error instanceof NoConnectionError) {
                        // The toast is shown whether or not a listener was given.
                        Utils.displayToast(context, context.getString(R.string.internet_error));

                        if (listener != null)
                            listener.onFetchFailure(context.getString(R.string.internet_error));
                    }
                    else if (error.networkResponse != null && error.networkResponse.data != null) {
                        // The body bytes, decoded with the default charset, become the message, so
                        // a body that is not JSON still yields readable text.
                        VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                        String errorMsg = "";
                        try {
                            JSONObject jsonObject = new JSONObject(volleyError.getMessage().toString());
                            if (jsonObject.has("error"))
                                errorMsg = jsonObject.getString("error");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty errorMsg means the body was not JSON or had no 'error' key, and
                        // the raw body is used in that case.
                        if (errorMsg.isEmpty()) errorMsg = volleyError.getMessage();
                        if (listener != null)
                            listener.onFetchFailure(errorMsg);
                    }
                    else if (listener != null) {
                        // With no response body, the VolleyError's toString becomes the failure
                        // message; that string includes the exception class name.
                        listener.onFetchFailure(error.toString());
                    }
                }
            });

            // Access the RequestQueue through your singleton class.
            RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }
}
