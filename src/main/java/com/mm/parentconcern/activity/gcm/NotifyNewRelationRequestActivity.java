/*
 * Shows a relation request that arrives through a push notification and lets the signed-in user
 * accept or decline it. onCreate sends the user to LoginActivity when no saved user exists.
 * Otherwise it reads the requester as JSON from the intent extras, fills the views, marks the
 * notification read on the server and wires the accept and delete boxes. Both boxes call
 * acceptRelation, whose reply arrives in requestResponder. That listener closes the progress
 * dialog, leaves through onBackPressed on success or on failure, and removes the system
 * notification keyed by the requester's numeric id. onBackPressed either goes back normally or
 * restarts TagsActivity in a fresh task.
 */
package com.mm.parentconcern.activity.gcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyNewRelationRequestActivity extends AppCompatActivity
{
    /**
     * Extras of the launching intent, read for the requester JSON, roleDesc, notificationId and
     * message. onCreate calls getString on it without a null check, so the launching intent must
     * carry extras.
     */
    private Bundle extraBundle;

    private User currentUser;

    private String notificationId;

    /**
     * The requester parsed from the extras. The listener's finally block reads it to find which
     * system notification to cancel.
     */
    private User user;

    private TextView headingTextView,nameTextView,statusTextView,relationTextView;

    private ImageView dpImageView,coverPic;

    private LinearLayout acceptBox,deleteBox,statusBox;

    /**
     * Set to the same object as user, and only when parsing succeeded. The click handlers test it,
     * so with no parsed requester both boxes do nothing.
     */
    private User requester;

    private TextView phoneTextView,contactTextView,emailTextView;

    /**
     * Self reference, used as the Context for the login intent.
     */
    NotifyNewRelationRequestActivity notifyNewRelationRequestActivity;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Stores the analytics instance in the shared singleton before any other work, including
        // the login redirect.
        GlobalDataService.getInstance().setmFirebaseAnalytics(FirebaseAnalytics.getInstance(this));

        notifyNewRelationRequestActivity = NotifyNewRelationRequestActivity.this;

        extraBundle = getIntent().getExtras();

        String eventClickType = extraBundle.getString("notificationType");

        setContentView(R.layout.notify_relation_request_activity);

        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getApplicationContext());

        // With no saved user, login starts with FLAG_ACTIVITY_CLEAR_TASK so this screen cannot be
        // returned to, and finish() ends it. All view binding lives in the else branch, so none of
        // it runs in this case.
        if(currentUser == null)
        {
            Intent loginIntent = new Intent(notifyNewRelationRequestActivity,LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            finish();
        }
        else
        {
           try
           {
               // Optional string extra under a fixed key; it is recorded in GlobalDataService only
               // when present.
               String notificationClickType = getIntent().getStringExtra("NNNNNNN");
               if(notificationClickType!=null)
                   GlobalDataService.getInstance().setNotificationClickType(notificationClickType);
           }
           catch (Exception ex)
           {
               ex.printStackTrace();
           }

           headingTextView = findViewById(R.id.headingTextView);
           nameTextView = findViewById(R.id.nameTextView);
           statusTextView = findViewById(R.id.statusTextView);
           coverPic = findViewById(R.id.coverPic);
           relationTextView = findViewById(R.id.relation);
           dpImageView = findViewById(R.id.dpImageView);
           acceptBox = findViewById(R.id.acceptBox);
           deleteBox = findViewById(R.id.deleteBox);
           statusBox = findViewById(R.id.statusBox);

            String userDetails = extraBundle.getString("userDetails");

            GsonBuilder gsonBuilder = new GsonBuilder();

            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);

            Gson gson = gsonBuilder.create();

            // String.valueOf turns a missing extra into the text "null", which Gson parses to a
            // null User. The binding block below is then skipped.
            user = gson.fromJson(String.valueOf(userDetails), User.class);

            String roleDesc="N/A";

           // getString returns null for a missing key, replacing the "N/A" default. The check
           // before relationTextView shows "N/A" again for null or empty.
           try {
              roleDesc = extraBundle.getString("roleDesc");
           }catch (Exception ex)
           {
               ex.printStackTrace();
           }

            if (user != null)
            {
                String firstName = user.getFirstNameEllipsize();

                String dummyImageText = CommonUtil.getDummyImageText(firstName);

                user.setRelation(roleDesc);

                String status = user.getStatus();

                String imageUrl = user.getImageUrl();

                String email = user.getEmail();

                String countryCode = user.getCountryCode();

                if((firstName!=null))
                {
                    nameTextView.setText(firstName);
                }

                // A missing or empty status hides both the text and its surrounding box.
                if((status!=null) && !(status.equalsIgnoreCase("")))
                {
                    statusTextView.setText(status);
                }
                else
                {
                    statusTextView.setVisibility(View.GONE);

                    statusBox.setVisibility(View.GONE);
                }

                if((roleDesc!=null) && !(roleDesc.equalsIgnoreCase("")))
                {
                    relationTextView.setText(roleDesc);
                }
                else
                {
                    relationTextView.setText("N/A");
                }

                // Only URLs starting with "http" go to Glide, which shows a half-size thumbnail
                // first, cross-fades over 500 ms and crops to a circle. Anything else gets a
                // placeholder picked from the user id, which must then parse as an int.
                if((imageUrl!=null) && (imageUrl.startsWith("http")))
                {
                    try
                    {
                        Glide.with(this).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(dpImageView);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    int randomProfileImage = Utils.getRandomProfileImage(NotifyNewRelationRequestActivity.this, Integer.parseInt(user.getUserId()));
                    dpImageView.setImageResource(randomProfileImage);
                }

               String coverImage = user.getCoverUrl();

               if((coverImage!=null) && (coverImage.startsWith("http")))
               {
                   Glide.with(this).load(coverImage).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(coverPic);
               }


                requester = user;

            }

            // The notification is marked read only when the extras carry its id.
            if(extraBundle.getString("notificationId")!=null)
            {
                notificationId = extraBundle.getString("notificationId");

                markNotificationRead();
            }

            String message = extraBundle.getString("message");

            if(message!=null)
            {
                headingTextView.setText(message);
            }

            // Accept sends "1" as the accept flag; the delete box below sends "0" through the same
            // method.
            acceptBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        if(requester!=null)
                        {
                            acceptRelation(requester,"1");
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            deleteBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        if(requester!=null)
                        {
                            acceptRelation(requester,"0");
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Reloads the saved user and publishes it to GlobalDataService with the current auth
            // token for later screens.
            currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(this);

            if(currentUser!=null)
            {
                GlobalDataService.getInstance().setCurrentUser(currentUser);

                currentUser.setAccessToken(GlobalDataService.getInstance().getAuthToken());
            }
        }

    }

    /**
     * Without an auth token no request is sent. The null listener means the server's reply is
     * ignored, and any failure is only logged.
     */
    private void markNotificationRead()
    {
        try
        {
            if(notificationId!=null)
            {
                PhpApiRequest markReadRequest = new PhpApiRequest();

                JSONObject requestParams = new JSONObject();

                requestParams.put("notificationId",notificationId);

                if(currentUser!=null)
                {
                    requestParams.put("userId",GlobalDataService.getInstance().getEncUserId());
                }

                String authToken = GlobalDataService.getInstance().getAuthToken();

                if(authToken!=null)
                {
                    requestParams.put("token", authToken);

                    markReadRequest.request(this, requestParams, null, "Notification/markReadNotification", "mrRaNtfcto");
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Both ids are encrypted through GlobalDataService before sending, and type goes out as
     * "accept". Every exception is caught inside, so the declared JSONException never leaves the
     * shown body.
     */
    private void acceptRelation(User user, String type) throws JSONException
    {

        try
        {
            PhpApiRequest acceptRequest = new PhpApiRequest();

            JSONObject requestParams = new JSONObject();

            String encUserId = GlobalDataService.getInstance().getEncUserId();

            String relId = user.getUserId();

            String encRelId = GlobalDataService.getInstance().encUserId(relId);

            requestParams.put("userId", encUserId);

            requestParams.put("relativeId", encRelId);

            requestParams.put("accept", type);

            acceptRequest.request(this, requestParams, requestResponder, "LYKUser/acceptRelationRequest", "acpRltoRqet");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Created along with the activity instance, so it exists before either box can be clicked.
     */
    FetchObjectListener requestResponder = new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            RequestQueueService.showProgressDialog(NotifyNewRelationRequestActivity.this);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject)
        {
            try
            {
                RequestQueueService.cancelProgressDialog();

                // The screen is left only when the reply has both keys and success is true;
                // otherwise it stays open.
                if (jsonObject!=null)
                {
                    if (jsonObject.has("success") && jsonObject.has("accept"))
                    {
                        boolean success = jsonObject.getBoolean("success");

                        String accept = jsonObject.getString("accept");

                        if (success)
                        {
                            NotifyNewRelationRequestActivity.this.onBackPressed();
                        }

                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                // The finally block runs for every completed reply, so the requester's
                // notification is cleared even when the server reports failure. The notification
                // id is the requester's user id as an int: user id "42" cancels notification 42.
                try
                {
                    if (user != null)
                    {
                        int senderUserNotificationId = Integer.parseInt(user.getUserId());

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        if (notificationManager != null)
                        {
                            notificationManager.cancel(senderUserNotificationId);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String s)
        {
            try
            {
                RequestQueueService.cancelProgressDialog();

                // A failed request also leaves the screen, through the same back handling as a
                // success.
                NotifyNewRelationRequestActivity.this.onBackPressed();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data)
        {
            RequestQueueService.cancelProgressDialog();
        }
    };

    /**
     * Asks for at most two running tasks. Exactly two leads to goToHome; fewer leads to the
     * default back. If no ActivityManager is returned, it also goes home.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

            if(am!=null)
            {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);

                int runningTaskSize = taskInfo.size();

                if (runningTaskSize == 2)
                {
                    goToHome();

                } else
                {
                    super.onBackPressed();
                }
            }
            else
            {
                goToHome();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK discards the current task, this
     * activity included, so TagsActivity becomes the root; a slide animation replaces the default
     * transition.
     */
    private void goToHome()
    {
        try
        {
            Intent i = new Intent(NotifyNewRelationRequestActivity.this, TagsActivity.class);

            i.addFlags(  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(i);

            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
