/*
 * Sends a GET to the staging base URL held in the string resource lyk_stage_url with the caller's
 * path appended, and reports the outcome to a FetchObjectListener. The listener hears onFetchStart
 * before queuing, then onFetchComplete or onFetchFailure, and onCompleteNetworkInteraction(null)
 * from the finally block of whichever Volley callback runs. A NoConnectionError produces only that
 * last call. The request goes to RequestQueueService through addToNewRequestQueue with caching
 * turned off.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import com.mm.parentconcern.R;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONException;
import org.json.JSONObject;

public class LykStageGetApiRequest {

    public void request(Context context, final FetchObjectListener listener, String ApiURL) throws JSONException {

        if (listener != null)
            listener.onFetchStart();

        // ApiURL is appended as-is, with no separator or encoding added.
        String url = context.getString(R.string.lyk_stage_url)+ApiURL;

        Log.d("PPPPPPPP",""+url);


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("PPPPPPPRR=", response.toString());

                    if (listener != null) {
                        // An empty object is passed on as null, so a body of {} reaches the
                        // listener as onFetchComplete(null).
                        if (response.length() > 0)
                            listener.onFetchComplete(response);
                        else
                            listener.onFetchComplete(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Being in finally, this runs even when the listener's onFetchComplete throws;
                    // that exception is printed and not rethrown.
                    if (listener != null)
                        listener.onCompleteNetworkInteraction(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // A missing connection is not reported as a failure here
                    if (!(error instanceof NoConnectionError)) {
                        // With or without an error body, the listener is told
                        // onFetchFailure(null); the message parsed from the body's "error" field
                        // is not passed on.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                            String errorMsg = "";
                            try {
                                JSONObject jsonObject = new JSONObject(volleyError.getMessage());
                                if (jsonObject.has("error"))
                                    errorMsg = jsonObject.getString("error");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (errorMsg.isEmpty())
                                errorMsg = volleyError.getMessage();

                            if (listener != null)
                                listener.onFetchFailure(null);

                        }else {
                            if (listener != null)
                                listener.onFetchFailure(null);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                } finally {
                    if (listener != null)
                        listener.onCompleteNetworkInteraction(null);
                }
            }
        }) {

        };
        // setShouldCache(false) returns the request itself, so it can be chained straight into the
        // queue call.
        RequestQueueService.getInstance(context).addToNewRequestQueue(jsObjRequest.setShouldCache(false));

    }
}
