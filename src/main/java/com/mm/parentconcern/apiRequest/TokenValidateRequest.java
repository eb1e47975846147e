/*
 * Posts the stored encrypted user id, device type and auth token to the validateToken endpoint
 * through the shared Volley queue, and reports the result to an optional FetchObjectListener. The
 * listener hears onFetchStart before sending, then normally one completion or failure call, then
 * onCompleteNetworkInteraction(null) from a finally block on both the success and the error path.
 * On success the reply also refreshes the auth token held in GlobalDataService. When the reply
 * carries a main notification count, it updates the current user and serializes that user through
 * the given context.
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
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenValidateRequest {


    /**
     * Throws JSONException only while building the request body. Network results arrive later on
     * the Volley callbacks, never through this method's return.
     */
    public void request(final Context context, final FetchObjectListener listener) throws JSONException {
        if(listener!=null){
            listener.onFetchStart();
        }
        // The path is appended directly to the new_base_url string resource, so any separator must
        // already be in the resource.
        String url=context.getString(R.string.new_base_url)+"LYKUser/validateToken_2_0";
        JSONObject params=new JSONObject();
        params.put("userId", GlobalDataService.getInstance().getEncUserId());
        params.put("deviceType","android");
        params.put("token", GlobalDataService.getInstance().getAuthToken());

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try{
                    if(listener!=null){
                        // A "response" member that is an object is passed on unwrapped. If it
                        // exists but is not an object, getJSONObject throws and the whole reply is
                        // passed instead. Only a reply without "response" has its "error" string
                        // reported as a failure, and a reply with neither completes with null.
                        if(jsonObject.has("response")){
                            try{
                                JSONObject response=jsonObject.getJSONObject("response");
                                listener.onFetchComplete(response);

                            }catch (JSONException e){
                                listener.onFetchComplete(jsonObject);
                            }


                        }else if(jsonObject.has("error")){
                            listener.onFetchFailure(jsonObject.getString("error"));
                        }else{
                            listener.onFetchComplete(null);
                        }
                    }
                    // A returned token is stored in two forms: setAuthToken receives the whole
                    // reply object, and setDirectAuthToken receives the token string alone.
                    if(jsonObject.has("token")){
                        GlobalDataService.getInstance().setAuthToken(jsonObject);
                        String tokens=jsonObject.getString("token");
                        if(tokens!=null)
                            GlobalDataService.getInstance().setDirectAuthToken(jsonObject.getString("token"));
                    }
                    // This runs even when listener is null, so the notification count is refreshed
                    // for callers that pass no listener. The user is written back and serialized
                    // only when a current user exists.
                    if(jsonObject.has("response")){
                        JSONObject jsonResponse=jsonObject.getJSONObject("response");
                        if(jsonResponse.has("mainNotificationCount")) {
                            int count=jsonResponse.getInt("mainNotificationCount");

                            User currentUser=GlobalDataService.getInstance().getCurrentUser();
                            if(currentUser!=null) {
                                currentUser.setMainNotificationCount(count);
                                GlobalDataService.getInstance().setCurrentUser(currentUser);
                                GlobalDataService.getInstance().serializeCurrentUser(context);

                             }
                        }
                    }


                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    if(listener!=null){
                        listener.onCompleteNetworkInteraction(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try{
                    // With no connection, the user sees a toast and the listener receives the same
                    // internet_error text as its failure message.
                    if(volleyError instanceof NoConnectionError){

                        try {
                            Utils.displayToast(context, context.getString(R.string.internet_error));
                            if (listener != null) {
                                listener.onFetchFailure(context.getString(R.string.internet_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        // For an HTTP error with a body, the body bytes are decoded with the
                        // platform default charset. Its "error" field is read if the body parses
                        // as JSON, otherwise errorMessage falls back to the raw body text.
                        if(volleyError.networkResponse != null && volleyError.networkResponse.data != null){
                            String errorMessage="";
                            VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                            try{
                                JSONObject jsonObject=new JSONObject(error.getMessage().toString());
                                if(jsonObject.has("error")){
                                    errorMessage=jsonObject.getString("error");
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }

                            if(errorMessage.isEmpty()){
                                errorMessage=error.getMessage();
                            }
                            if(listener!=null){
                                listener.onFetchFailure(null);
                            }

                        }else{
                            if(listener!=null){
                                listener.onFetchFailure(null);
                            }
                        }


                    }

                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    if(listener!=null){
                        listener.onCompleteNetworkInteraction(null);
                    }
                }
            }
        });
        // setShouldCache(false) stops Volley from serving or storing a cached reply, so every call
        // reaches the server.
        RequestQueueService.getInstance(context).addToRequestQueue(jsonObjectRequest.setShouldCache(false));
    }
}
