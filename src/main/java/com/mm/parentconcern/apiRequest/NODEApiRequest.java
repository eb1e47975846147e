/*
 * POSTs a JSON body to the node base URL plus a short action name and authenticates it with a
 * "token" header built from the signed-in user's auth token, a per-action URL_TOKEN_ constant and
 * the encoded token user id. request() picks that constant into the field urlToken, which
 * getHeaders later reads. Responses are unwrapped from their "response" object for the listener,
 * and a "mainNotificationCount" in them is saved on the current user and persisted. Errors become
 * onFetchFailure with a server or internet message, except that two endpoints turn body-less
 * errors into success; no onCompleteNetworkInteraction call is made. The two helpers build bodies
 * that carry the encoded "userId".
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
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NODEApiRequest {

    /**
     * Written by request() and read by getHeaders when Volley builds the headers, so it holds
     * whatever the latest request() call on this instance set at that moment; it starts null and
     * is not reset, and a null joins the header as the text "null".
     */
    String urlToken=null;

    /**
     * listener may be null; jsonReq must not be, since it is logged with toString before the
     * request is built.
     */
    public void request(Context context, JSONObject jsonReq, final FetchObjectListener listener, String ApiURL) throws JSONException {

        if (listener != null)
            listener.onFetchStart();

        String url = context.getResources().getString(R.string.node_base_url)+ApiURL;
        Log.d("nnnnnnnnn=", ApiURL+"-"+jsonReq.toString());

        // Exact, case-sensitive match; an action not listed leaves urlToken at whatever an earlier
        // call on this instance set.
        switch (ApiURL){
            case "admbgrpcht": //POST
                urlToken= "URL_TOKEN_ADMBGRPCHT"; break;
            case "gtgrpchtmsgs": //POST
                urlToken= "URL_TOKEN_GTGRPCHTMSGS"; break;
            case "cgcht": //POST
                urlToken= "URL_TOKEN_CGCHT"; break;
            case "dlcht": //POST
                urlToken= "URL_TOKEN_DLCHT"; break;
            case "clmsg": //POST
                urlToken= "URL_TOKEN_CLMSG"; break;
            case "dlmsg": //POST
                urlToken= "URL_TOKEN_DLMSG"; break;
            case "gtsngcht": //POST
                urlToken= "URL_TOKEN_GTSNGCHT"; break;
            case "gtchtsonl": //POST
                urlToken= "URL_TOKEN_GTCHTSONL"; break;

            case "gtsngchtmsgs": //POST
                urlToken= "URL_TOKEN_GTSNGCHTMSGS"; break;
            // Shares its token with "gtsngchtmsgs" rather than having its own.
            case "gtsngchtmsglist": //POST
                urlToken= "URL_TOKEN_GTSNGCHTMSGS"; break;
            case "gtsngchtd": //POST
                urlToken= "URL_TOKEN_GTSNGCHTD"; break;
            case "gtgrpchtdtl": //POST
                urlToken= "URL_TOKEN_GTGRPCHTDTL"; break;
            case "gtmchts": //POST
                urlToken= "URL_TOKEN_GTMCHTS"; break;
            case "lvgrp": //POST
                urlToken= "URL_TOKEN_LVGRP"; break;
            case "updtgrp": //POST
                urlToken= "URL_TOKEN_UPDTGRP"; break;
            case "sndaudntfy": //POST
                urlToken= "URL_TOKEN_SNDAUDNTFY"; break;
            case "synusrcnt": //POST
                urlToken= "URL_TOKEN_SYNUSRCNT"; break;
            case "svusrlcn": //POST
                urlToken= "URL_TOKEN_SVUSRLCN"; break;
            case "svcmts": //POST
                urlToken= "URL_TOKEN_SVCMTS"; break;
            case "rmusrgrp": //POST
                urlToken= "URL_TOKEN_RMUSRGRP"; break;
            case "mkusradm": //POST
                urlToken= "URL_TOKEN_MKUSRADM"; break;
            case "myfavs": //POST
                urlToken= "URL_TOKEN_MYFAVS"; break;
            case "svmlocscrh": //POST
                urlToken= "URL_TOKEN_SVMLOCSCRH"; break;
            // Fall-through cases: "ptmtxns" and "pypltxns" share URL_TOKEN_TXNS, as "rdmp" and
            // "rdmpypl" below share URL_TOKEN_RDMP.
            case "ptmtxns": //POST
            case "pypltxns": //POST
                urlToken= "URL_TOKEN_TXNS"; break;
            case "rdmp": //POST
            case "rdmpypl": //POST
                urlToken= "URL_TOKEN_RDMP"; break;

            case "gtfdcmts": //POST
                urlToken= "URL_TOKEN_GTFDCMTS"; break;
            case "gtfdcmtrpls": //POST
                urlToken= "URL_TOKEN_GTFDCMTRPLS"; break;
        }

        Log.d("NNNNNNNN==", ApiURL +"->"+jsonReq.toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonReq, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("PPPPPPPRR=", response.toString());
                try {

                    // "response" takes precedence: {"response":{...},"error":"x"} completes with
                    // the inner object, {"error":"x"} fails with "x", and {} completes with null.
                    if (listener != null)
                    {
                        if (response.has("response")) {
                            // If "response" is not an object this throws, the catch below prints
                            // it, and the listener hears nothing more.
                            JSONObject jsonObject = response.getJSONObject("response");
                            listener.onFetchComplete(jsonObject);
                        }
                        else if(response.has("error")) {
                            listener.onFetchFailure(response.getString("error"));
                        }
                        else
                            listener.onFetchComplete(null);

                    }

                    // Runs whether or not there is a listener, after it has been notified.
                    if (response.has("response")) {
                        JSONObject jsonObject = response.getJSONObject("response");

                        Log.d("NNNNNNRESP== ",jsonObject.toString());

                        // Notification count
                        if(jsonObject.has("mainNotificationCount")) {
                            // getInt accepts a number or a numeric string; anything else throws
                            // into the catch below, after the listener has already been told of
                            // success.
                            int notificationCount = jsonObject.getInt("mainNotificationCount");
                            boolean isEmergencyNotification =false;
                            if(jsonObject.has("hasEmergencyNotification")) {
                                isEmergencyNotification = jsonObject.getBoolean("hasEmergencyNotification");
                            }
                            // The user is updated, stored back in GlobalDataService and then
                            // serialized with context so the new count persists; with no signed-in
                            // user the count is dropped.
                            User user = GlobalDataService.getInstance().getCurrentUser();
                            if (user != null) {
                                user.setMainNotificationCount(notificationCount);
                                GlobalDataService.getInstance().setCurrentUser(user);
                                GlobalDataService.getInstance().serializeCurrentUser(context);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the staging requests, the listener is also told of the failure, with the
                // localized internet_error text.
                if(error instanceof NoConnectionError){
                    Log.d("CHEKC_CONNECTION", "onErrorResponse: NODE API");
                    if (!GlobalDataService.getInstance().isInternetPopUpShow())
                        RequestQueueService.showNoInternetDialog(context);
                    if (listener != null)
                        listener.onFetchFailure(context.getString(R.string.internet_error));

                }else {
                        // An error body's "error" string goes to the listener; any other JSON
                        // body, or a body that is not JSON, gives onFetchFailure(null).
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                            String errorMsg = "";
                            try {
                                JSONObject jsonObject = new JSONObject(volleyError.getMessage());
                                if (jsonObject.has("error")){
                                    errorMsg = jsonObject.getString("error");
                                    if (listener != null)
                                        listener.onFetchFailure(errorMsg);
                                }else {
                                    if (listener != null)
                                        listener.onFetchFailure(null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (listener != null)
                                    listener.onFetchFailure(null);
                            }

                            if (errorMsg.isEmpty())
                                errorMsg = volleyError.getMessage();

                        }else if(ApiURL.equalsIgnoreCase("user/register")){
                            // For "user/register", matched ignoring case, a body-less error is
                            // reported as onFetchComplete(null).
                            if (listener != null)
                                listener.onFetchComplete(null);

                        }else if(ApiURL.equalsIgnoreCase("restrictedplace/sharePlace")){
                            // A body-less error on "restrictedplace/sharePlace" is reported as
                            // success with {"success":"true"}, where the value is the string
                            // "true".
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("success", "true");
                                if (listener != null)
                                    listener.onFetchComplete(jsonObject);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else {
                            // Any other body-less error, such as a timeout, reports
                            // onFetchFailure(null).
                            if (listener != null)
                                listener.onFetchFailure(null);
                        }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String authToken = GlobalDataService.getInstance().getAuthToken();
                String encTokenUserId = GlobalDataService.getInstance().getEncTokenUserId();
                // Joined with hyphens, so auth token A, constant URL_TOKEN_CGCHT and id B give
                // "A-URL_TOKEN_CGCHT-B".
                String token = authToken+"-"+urlToken+"-"+encTokenUserId;

                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                Log.d("NNNNNNHHHH=", ApiURL);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // The starting 1 is always overwritten: "gtmchts" and "synusrcnt" keep 1 and use
        // addToNewRequestQueue, every other action gets 0 and addToRequestQueue.
        int addToRequest = 1;
        switch (ApiURL){
            case "gtmchts":
            case "synusrcnt":
                addToRequest=1;break;
            default:addToRequest=0;
        }

        if(addToRequest==0)
            RequestQueueService.getInstance(context).addToRequestQueue(jsObjRequest.setShouldCache(false));
        else
            RequestQueueService.getInstance(context).addToNewRequestQueue(jsObjRequest.setShouldCache(false));
    }

    /**
     * Body a node request starts from: the signed-in user's encoded id as "userId".
     */
    public JSONObject getBasicReqJson(Context context) {
        JSONObject jsonReq = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so if no encoded id is held the
            // body has no "userId".
            jsonReq.put("userId", GlobalDataService.getInstance().getEncUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonReq;
    }

    /**
     * Completes the body for the endpoint actionName: a missing "userId" is filled in with the
     * signed-in user's encoded id. The same object is returned.
     */
    public JSONObject getRequestParams(String actionName, JSONObject requestParams) {
        try {
            // A "userId" the caller already set is kept; the caller's object is changed in place.
            if (!requestParams.has("userId")) {
                requestParams.put("userId", GlobalDataService.getInstance().getEncUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("NNNNNNNN==", actionName + "->" + requestParams);
        return requestParams;
    }
}
