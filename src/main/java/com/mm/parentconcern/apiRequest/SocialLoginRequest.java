/*
 * Logs a user in through the base_url server's socialLogin endpoint, with params built from the
 * User. On a reply with a user, it replaces the globally held current user with the one parsed
 * from the reply. The listener is told only whether login succeeded, and the user data itself is
 * read from GlobalDataService afterwards. Server and network errors are mapped to fixed messages
 * instead of being passed through, and a lost connection also shows a toast.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchDataListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginRequest {

    public void request(final Context context, final User user, final FetchDataListener listener) throws JSONException {
        if(listener != null)
            listener.onFetchStart();

        String url = context.getResources().getString(R.string.base_url) + "user/socialLogin";
        // params is final so the response callback can read it back to check for a socialMedia
        // field.
        final JSONObject params = user.toParamsSocialLogin();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST , url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                try {
                    if (response.has("response")) {
                        // The "response" value is read as a string and parsed by Gson with field
                        // names matched exactly, so JSON keys must equal the User field names.
                        User u = gson.fromJson(String.valueOf(response.getString("response")), User.class);
                        if (u != null) {
                            // The saved user is removed before the new one is set and serialized,
                            // so the stored copy is replaced by this login's user.
                            GlobalDataService.getInstance().removeSerializedCurrentUser(context);
                            GlobalDataService.getInstance().setCurrentUser(u);
                            GlobalDataService.getInstance().setAuthToken(response);

                            GlobalDataService.getInstance().serializeCurrentUser(context);
                        }
                    }

                    // The user update above runs even when the reply also has "error"; the
                    // listener outcome depends only on "error".
                    if(listener != null) {
                        if(response.has("error")) {
                            try{
                                // getString throws when the params lack socialMedia, so
                                // "nouserexist" is reported only for social-media logins.
                                // Otherwise the exception is printed and the listener gets no
                                // callback.
                                params.getString("socialMedia");
                                listener.onFetchFailure("nouserexist");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Success carries null, and callers read the logged-in user from
                            // GlobalDataService.
                            listener.onFetchComplete(null);
                        }
                    }
                } catch (JSONException e1) {
                    // A JSONException while reading the reply is only printed, and the listener
                    // gets no callback.
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NoConnectionError) {
                    // A lost connection is shown to the user as a toast and also sent to the
                    // listener with the same text.
                    Utils.displayToast(context, context.getString(R.string.internet_error));
                    if (listener != null) {
                        listener.onFetchFailure(context.getString(R.string.internet_error));
                    }
                } else {
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        String errorMessage = "";
                        try {
                            // The body is decoded with the platform default charset. A body that
                            // is not JSON lands in the catch below and is reported as the internet
                            // error.
                            JSONObject responseObj = new JSONObject(volleyError.getMessage().toString());
                            if (responseObj.has("error"))
                                errorMessage = responseObj.getString("error");

                            // An HTTP error body that contains "error" is always reported as "No
                            // user exist", whatever the server's text says. Any other error body
                            // is reported with the generic connection message.
                            if(listener != null && responseObj.has("error")) {
                                listener.onFetchFailure("No user exist");
                            } else if (listener != null) {
                                listener.onFetchFailure(context.getString(R.string.internet_error));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            if (listener != null) {
                                listener.onFetchFailure(context.getString(R.string.internet_error));
                            }
                        }
                    } else if (listener != null) {
                        listener.onFetchFailure(context.getString(R.string.internet_error));
                    }
                }
            }
        });
        RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
    }

}
