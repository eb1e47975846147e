/*
 * Posts a JSON body to an endpoint under node_base_url and attaches a token header built from the
 * stored auth token, a per-endpoint code chosen from ApiURL, and the encrypted user id. A call
 * runs onFetchStart, picks the code, builds the request and then enqueues it. The header is
 * assembled later, when Volley asks for headers, by reading urlToken from the instance field.
 * Successful replies are unwrapped to their 'response' object for the listener, and they also
 * update the saved user's main notification count.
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
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactApiRequest {
    /**
     * Set by request before the request is enqueued and read in getHeaders. It is null until some
     * call matches a case.
     */
    String urlToken = null;

    public void request(final Context context, JSONObject requestParam, final FetchObjectListener listener, final String ApiURL) throws JSONException
    {
        if (listener != null) {
            listener.onFetchStart();
        }

        String fullUrl = context.getResources().getString(R.string.node_base_url) +  ApiURL;
        // requestParam must be non-null, because toString is called on it for this log before the
        // request is built.
        Log.d("PPPPPPCONTACT=", ApiURL + "-" + requestParam.toString());

        // Maps each known endpoint path to its fixed header code, and paths that share a case
        // share a code. A path that matches no case leaves urlToken at its previous value.
        switch (ApiURL){
            case "dlmsg":
                urlToken = "mcP2a3";
                break;
            case "updtgrp":
                urlToken = "sdhSd5";
                break;
            case "rmusrgrp":
                urlToken = "di3tmQ";
                break;
            case "lvgrp":
                urlToken = "ghp29Pc";
                break;
            case "gtgrpchtmsgs":
            case "gtgrpchtmsglist":
                urlToken = "vlabtQ7";
                break;
            case "gtsngchtmsgs":
            case "gtsngchtmsglist":
                urlToken = "5S2rYn";
                break;
            case "clmsg":
                urlToken = "mns5Gt4";
                break;
            case "sndaudntfy":
                urlToken = "fQtL21J";
                break;
            case "mkusradm":
                urlToken = "c334HnQ";
                break;
            case "admbgrpcht":
                urlToken = "bcNd03";
                break;
            case "gtsngcht":
                urlToken = "alm4Ycp";
                break;
            case "cgcht":
                urlToken = "chloe8Tk";
                break;
            case "svusrlcn":
                urlToken = "rfTamKi2";
                break;
            case "svmlocscrh":
                urlToken = "throCrew";
                break;
            case "myfavs":
                urlToken = "anslsWy4";
                break;
            case "gtmchts":
                urlToken = "ebc3DeR";
                break;
            case "synusrcnt":
                urlToken = "dgpct56";
                break;
            case "gtsngchtd":
                urlToken = "tXpkL9";
                break;
            case "gtchtsonl":
                urlToken = "torQm4b";
                break;
            case "gtgrpchtdtl":
                urlToken = "pepTqC8";
                break;
            case "gtfdcmts":
                urlToken = "bH3m8q";
                break;
            case "svcmts":
                urlToken = "g4QyL";
                break;
            case "gtfdcmtrpls":
                urlToken = "mS72Lc";
                break;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, fullUrl, requestParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("_______TTTTTTTTTT", "onResponse: " + response);
                    if (listener != null) {
                        // Unlike AnalyticsAPIRequest, the listener gets the inner 'response'
                        // object rather than the whole reply. If 'response' is not an object,
                        // getJSONObject throws, the JSONException is caught below, and the
                        // listener is not called.
                        if (response.has("response")) {
                            JSONObject resJO = response.getJSONObject("response");
                            listener.onFetchComplete(resJO);
                        } else if (response.has("error"))
                            listener.onFetchFailure(response.getString("error"));
                        else
                            listener.onFetchComplete(null);
                    }

                    // Independently of the listener, a reply that carries
                    // response.mainNotificationCount updates the current user, which is then
                    // stored and serialized through GlobalDataService. For example,
                    // {"response":{"mainNotificationCount":3}} sets the count to 3.
                    if(response.has("response")) {
                        JSONObject resJO = response.getJSONObject("response");
                        if(resJO.has("mainNotificationCount")) {
                            int mainNotificationCount = resJO.getInt("mainNotificationCount");
                            if(resJO.has("hasEmergencyNotification")) {
                                boolean hasEmergencyNotification = resJO.getBoolean("hasEmergencyNotification");
                            }
                            // The update is skipped when no current user is loaded.
                            User user = GlobalDataService.getInstance().getCurrentUser();
                            if(user != null) {
                                user.setMainNotificationCount(mainNotificationCount);

                                GlobalDataService.getInstance().setCurrentUser(user);
                                GlobalDataService.getInstance().serializeCurrentUser(context);
                            }
                        }
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Utils.displayToast(context, context.getString(R.string.internet_error));
                    if (listener != null)
                        listener.onFetchFailure(context.getString(R.string.internet_error));
                }
                else if (error.networkResponse != null && error.networkResponse.data != null) {
                    VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                    String errorMsg = "";
                    try {
                        // A JSON body with 'error' reports that string. A JSON body without it, or
                        // a body that is not JSON, reports null as the message.
                        JSONObject jsonObject = new JSONObject(volleyError.getMessage());

                        if (jsonObject.has("error")) {
                            errorMsg = jsonObject.getString("error");
                            if (listener != null)
                                listener.onFetchFailure(errorMsg);
                        } else if (listener != null)
                            listener.onFetchFailure(null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(listener != null) listener.onFetchFailure(null);
                    }
                    if (errorMsg.isEmpty()) volleyError.getMessage();
                }
                else {
                    // With no response body, two paths are special-cased: user/register completes
                    // with null, and restrictedplace/sharePlace completes with a built
                    // {"success":"true"} object. Every other path fails with a null message.
                    if(ApiURL.equalsIgnoreCase("user/register")) {
                        if(listener != null) listener.onFetchComplete(null);
                    }
                    else if(ApiURL.equalsIgnoreCase("restrictedplace/sharePlace")) {
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("success", "true");
                            if(listener != null) listener.onFetchComplete(jsonObject);
                        }
                        catch (Exception ex) { ex.printStackTrace(); }
                    }
                    else {
                        if(listener != null) listener.onFetchFailure(null);
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Runs at send time and joins the token, the endpoint code and the encrypted id
                // with hyphens, so abc, X and 42 give abc-X-42. A null part appears as the text
                // null.
                GlobalDataService globalDataService = GlobalDataService.getInstance();
                String token = globalDataService.getAuthToken();
                String userEncId = globalDataService.getEncTokenUserId();

                String finalTokenValue = token+ "-" + urlToken + "-" + userEncId;

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", finalTokenValue);
                Log.d("PPPPPPPPPPPXCONTACT", ApiURL);
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };

        // gtmchts and synusrcnt go through addToNewRequestQueue, and every other path goes to the
        // default queue. Caching is off in both cases.
        switch (ApiURL) {
            case "gtmchts":
            case "synusrcnt":
                RequestQueueService.getInstance(context).addToNewRequestQueue(request.setShouldCache(false));
                break;
            default:
                RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
                break;
        }
    }
}
