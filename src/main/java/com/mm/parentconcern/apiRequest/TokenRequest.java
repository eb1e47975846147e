/*
 * Validates the stored auth token with the base_url server's validateToken_2_0 endpoint. From the
 * reply's inner "response" object it refreshes global state: update flags, the current user's
 * profile fields, the feedback and interest settings, and finally the token. The current user is
 * taken from GlobalDataService when the reply arrives and patched field by field. It is saved back
 * and serialized only when a token is present and a user is held. The listener hears success only
 * after that save, so on completion the global user and token match the reply.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.FetchDataListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest {


    public void request(final Context context, final User user, final FetchDataListener listener) throws JSONException {
        if(listener != null)
            listener.onFetchStart();

        String url = context.getResources().getString(R.string.base_url) + "LYKUser/validateToken_2_0";
        JSONObject params = new JSONObject();

        // The user id is the global store's encrypted id, so this validates the logged-in account.
        params.put("userId",GlobalDataService.getInstance().getEncUserId());
        params.put("deviceType","android");
        params.put("token",GlobalDataService.getInstance().getAuthToken());
        Log.d("KKKKKKKKK5675", params.names()+"---");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                GlobalDataService.getInstance().setNotificationClickType(null);
                // The whole reply is stored as the token source first, and it is stored again from
                // the inner object once a token is confirmed.
                GlobalDataService.getInstance().setAuthToken(response);
                // curUser is the in-memory user at the moment the reply arrives, and the edits
                // below change this object directly.
                User curUser = GlobalDataService.getInstance().getCurrentUser();
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                JSONObject jsonObject;
                try {
                    if (response.has("response")) {
                        jsonObject = response.getJSONObject("response");
                        Log.d("KKKKKKKKK123", jsonObject.names() + "--");

                        if (jsonObject.has("android")) {
                            String upToDate = jsonObject.getString("android");
                            if (upToDate != null) {
                                try {
                                    // The server's "android" value is passed to setUpToDate with
                                    // the context, and a failure there is printed without stopping
                                    // the rest of the update.
                                    GlobalDataService.getInstance().setUpToDate(context, upToDate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                GlobalDataService.getInstance().setUpToDate(context, null);
                            }

                        }
                        // androidVersionCode is handled the same way and independently of
                        // "android", so either key may be missing.
                        if (jsonObject.has("androidVersionCode")) {
                            String versionCode = jsonObject.getString("androidVersionCode");
                            if (versionCode != null) {
                                try {
                                    GlobalDataService.getInstance().setVersionCode(context, versionCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                GlobalDataService.getInstance().setVersionCode(context, null);
                            }

                        }
                        if (jsonObject.has("userDetails")) {
                            JSONObject userDetail = jsonObject.getJSONObject("userDetails");
                            if (curUser != null) {
                                if (userDetail != null) {
                                    // isDelete is compared as text ignoring case, so "1" marks the
                                    // user deleted. Any other value leaves the flag as it was and
                                    // never clears it.
                                    if (userDetail.has("isDelete")) {
                                        String isDelete = userDetail.getString("isDelete");
                                        if (isDelete.equalsIgnoreCase("1")) {
                                            curUser.setDelete(true);
                                        }
                                    }

                                    // Gson maps userDetails onto a separate User with exact field
                                    // names. Only non-null values among email verification, first
                                    // name, image, cover, referral and status are copied, so a
                                    // field missing from the reply keeps its old value.
                                    User am = gson.fromJson(userDetail.toString(), User.class);
                                    if (am != null) {
                                        String emailValied = am.getEmailValied();
                                        if (emailValied != null) {
                                            GlobalDataService.getInstance().setEmailVerified(emailValied);
                                        }
                                        String fName = am.getFirstName();
                                        if (fName != null) {
                                            curUser.setFirstName(fName);
                                        }

                                        String uImg = am.getImageUrl();
                                        if(uImg != null) {
                                            curUser.setImageUrl(uImg);
                                        }
                                        String uCover = am.getCoverUrl();;
                                        if(uCover != null) {
                                            curUser.setCoverUrl(uCover);
                                        }

                                        String uMyRefferal = am.getMyrefferel();
                                        if (uMyRefferal != null) {
                                            curUser.setMyrefferel(uMyRefferal);
                                        }
                                        String status = am.getStatus();
                                        if (status != null) {
                                            curUser.setStatus(status);
                                        }


                                    }
                                }
                            } else {
                                // When no user is held in memory, the saved copy is loaded
                                // instead, but userDetails is not applied to it.
                                curUser = GlobalDataService.getInstance().deSerializeCurrentUser(context);
                            }

                        } else {
                            // Without userDetails the user is read again from the global store.
                            curUser = GlobalDataService.getInstance().getCurrentUser();
                        }
                        // A top-level myrefferel in the inner object is applied after userDetails,
                        // so it overrides the referral copied from there.
                        if (jsonObject.has("myrefferel")) {
                            String referrelStr = jsonObject.getString("myrefferel");
                            if (referrelStr != null && curUser!=null) {
                                curUser.setMyrefferel(referrelStr);
                            }
                        }

                        if(jsonObject.has("feedback")){
                            // getBoolean accepts a JSON boolean or the strings "true" and "false".
                            // Any other value throws and stops the rest of the update, including
                            // the token step.
                            boolean feedbackAccess = jsonObject.getBoolean("feedback");
                            GlobalDataService.getInstance().setFeedback(feedbackAccess);
                        }

                        boolean hasInterest = false;
                        if(jsonObject.has("hasInterest") ){
                            hasInterest = jsonObject.getBoolean("hasInterest");
                            // The interest state changes only while it is not already 1, so once 1
                            // is recorded later replies leave it alone. A true reply stores 1 with
                            // interestStatus "0", and a false reply stores 2 with interestStatus
                            // "1".
                            if(GlobalDataService.getInstance().getHasInterest() != 1) {
                                if(hasInterest ) {
                                    GlobalDataService.getInstance().setHasInterest(1);
                                    GlobalDataService.getInstance().storeLYKOpts(context,"interestStatus","0");
                                }else {
                                    GlobalDataService.getInstance().setHasInterest(2);
                                    GlobalDataService.getInstance().storeLYKOpts(context,"interestStatus","1");
                                }

                            }

                        }


                        if (jsonObject.has("token")) {

                            String token = jsonObject.getString("token");
                            if (token != null) {
                                // audioEnable defaults to "0" when the reply does not include it.
                                String audioEnable = "0";
                                if(jsonObject.has("audioEnable")){
                                    audioEnable = jsonObject.getString("audioEnable");
                                }
                                // The bare token is stored even when no current user is held, but
                                // in that case the listener is not called.
                                GlobalDataService.getInstance().setDirectAuthToken(token);
                                if (curUser != null) {
                                    curUser.setAudioEnable(audioEnable);
                                    curUser.setAccessToken(token);
                                    GlobalDataService.getInstance().setCurrentUser(curUser);
                                    // The inner object replaces the full reply stored earlier as
                                    // the token source.
                                    GlobalDataService.getInstance().setAuthToken(jsonObject);
                                    GlobalDataService.getInstance().serializeCurrentUser(context);
                                    // When GlobalDataService holds a static adapter, that adapter
                                    // is told its data changed after the user is saved.
                                    if(GlobalDataService.adapter != null) {
                                        GlobalDataService.adapter.notifyDataSetChanged();
                                    }
                                    if (listener != null) {
                                        listener.onFetchComplete(null);
                                    }
                                }

                            }
                        } else {
                            // A missing token is a failure with an empty message. The profile
                            // fields patched above stay on the in-memory user but are not
                            // serialized.
                            if (listener != null) {
                                listener.onFetchFailure("");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the steps above is only printed. Whatever was already
                    // applied remains, and the listener gets no callback.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are reported to the listener with the parsed error message, or an
                // empty message when none is available.
                String errorMessage = "";
                // A NoConnectionError yields an empty message, the same as a body that cannot be
                // read.
                if (!(volleyError instanceof NoConnectionError)) {
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                        try {
                            JSONObject responseObj = new JSONObject(volleyError.getMessage().toString());
                            if (responseObj.has("error"))
                                errorMessage = responseObj.getString("error");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                if (listener != null) {
                    listener.onFetchFailure(errorMessage);
                }
            }
        });
        // Caching is turned off so each validation goes to the server.
        RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
    }

}
