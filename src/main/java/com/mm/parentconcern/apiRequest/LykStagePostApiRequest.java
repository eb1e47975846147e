/*
 * POSTs a JSON body to the staging base URL plus the caller's path and reports the outcome through
 * a FetchObjectListener, with onFetchStart first and onCompleteNetworkInteraction(null) at the end
 * of either Volley callback. A success clears GlobalDataService's internet pop-up flag; a
 * NoConnectionError shows the no-internet dialog only while that flag is false and never calls
 * onFetchFailure. Each call also stores its start time in Params.mRequestStartTime. The endpoint
 * decides the queue: "Notification/notificationCount" uses addToNewRequestQueue, every other path
 * addToRequestQueue, and two search paths first go through removeQueue.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import com.mm.parentconcern.R;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LykStagePostApiRequest {


    public void request(Context context, JSONObject jsonReq, final FetchObjectListener listener, String ApiURL) throws JSONException {

        if (listener != null)
            listener.onFetchStart();

        String url = context.getString(R.string.lyk_stage_url)+ApiURL;

        // jsonReq must not be null: toString here would throw after onFetchStart has already been
        // sent and before anything is queued.
        Log.d("1PPPPPPAPI=", ApiURL +"-"+jsonReq.toString());


        // A single static field shared by all posts, so with several requests in flight it holds
        // the start time of the latest one.
        Params.mRequestStartTime = System.currentTimeMillis();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonReq, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("1PPPPPPPRR=", response.toString());

                    // Clearing the flag lets the next NoConnectionError show the dialog again.
                    GlobalDataService.getInstance().setInternetPopUpShow(false);
                    // Unlike the GET request, an empty object is passed through unchanged rather
                    // than turned into null.
                    if (listener != null)
                        listener.onFetchComplete(response);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (listener != null)
                        listener.onCompleteNetworkInteraction(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if(error instanceof NoConnectionError){
                        try {
                            if (!GlobalDataService.getInstance().isInternetPopUpShow()) {
                                // context is the method parameter captured by this callback, so
                                // the dialog uses the caller's Context.
                                RequestQueueService.showNoInternetDialog(context);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else {
                        // Whether or not the server sent a body, the listener receives
                        // onFetchFailure(null); the extracted message stays local.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                            String errorMsg = "";
                            try {
                                JSONObject jsonObject = new JSONObject(volleyError.getMessage());
                                if (jsonObject.has("error"))
                                    errorMsg = jsonObject.getString("error");
                            } catch (JSONException e) {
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
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    if(ApiURL.equals("TimelineNew/getFeed_V_2")){
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.parseNetworkResponse(response);
            }

            // Returns an empty map, so only Volley's default headers are sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String authToken = GlobalDataService.getInstance().getAuthToken();
                String encTokenUserId = GlobalDataService.getInstance().getEncTokenUserId();

                HashMap<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // The match is exact and case-sensitive: only "Notification/notificationCount" sets 1, so
        // for example "notification/notificationCount" falls to the default queue.
        int addToRequest = 0;
        switch (ApiURL){
            case "Notification/notificationCount":
                addToRequest=1;
                break;
            default:addToRequest=0;

        }

        // Search endpoints cancel their own older pending requests first, so an older search
        // still in flight can't deliver results after a newer one. The case is ignored for this
        // match but not for the switch above.
        if (ApiURL.equalsIgnoreCase("LS_sa/AS_V2")||ApiURL.equalsIgnoreCase("LYKTheater/thearterSearch")){
            RequestQueueService.getInstance(context).removeQueue(jsObjRequest);
        }

        // 0 sends the request to the queue from addToRequestQueue, 1 to the one from
        // addToNewRequestQueue; caching is off on both paths.
        if(addToRequest==0)
            RequestQueueService.getInstance(context).addToRequestQueue(jsObjRequest.setShouldCache(false));
        else
            RequestQueueService.getInstance(context).addToNewRequestQueue(jsObjRequest.setShouldCache(false));
    }
}
