/*
 * Shows a list of call-log entries as swipeable rows, each with the other party's name, a photo or
 * fallback picture, a relative time, the call direction and the call type. The adapter holds the
 * list and the owning fragment. onBindViewHolder gives each row a swipe-state key and passes its
 * CallModel to ViewHolder.showData, which fills the views and wires three taps: the photo opens
 * user details, the revealed delete box asks the fragment to delete the entry, and the call button
 * starts an audio or video call or asks for microphone permission. The user and currentUser fields
 * belong to the adapter, so every row shares them rather than having its own.
 */
package com.mm.parentconcern.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.CallLogsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.CallModel;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {

    /**
     * Remembers by key which row is swiped open; with open-only-one set, opening one row closes
     * any other.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * setCallList swaps this reference but does not notify the adapter, so the rows change only
     * after the caller triggers a notify or a rebind.
     */
    private ArrayList<CallModel> callList;
    /**
     * Replaced by a new User on every showData call; the call button fills in whichever instance
     * the field holds at the moment of the tap.
     */
    private User user;
    private User currentUser;
    private CallLogsFragment callLogsFragment;

    public CallLogAdapter(CallLogsFragment callLogsFragment, ArrayList<CallModel> callList) {
        this.callLogsFragment = callLogsFragment;
        this.callList = callList;
        binderHelper.setOpenOnlyOne(true);
    }

    public void setCallList(ArrayList<CallModel> callList) {
        this.callList = callList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_log_cell, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final CallModel callModel = callList.get(position);
            // The key from toString ties the saved open or closed state to the model, so a
            // recycled row shows the state of its new item; models that give equal strings share
            // one state.
            binderHelper.bind(holder.swipeLayout, callModel.toString());
            binderHelper.setOpenOnlyOne(true);
            holder.showData(callModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return callList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView userName, callTime;
        ImageView userImage, callImage;
        LinearLayout deleteBox;
        RelativeLayout callBtn;
        ImageView callTypeImage;
        public SwipeRevealLayout swipeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.userName);
            callTime = itemView.findViewById(R.id.callTime);
            callImage = itemView.findViewById(R.id.callImage);
            userImage = itemView.findViewById(R.id.userImage);
            callTypeImage = itemView.findViewById(R.id.callTypeImage);
            deleteBox = itemView.findViewById(R.id.deleteBox);
            swipeLayout = itemView.findViewById(R.id.swipe);
            callBtn = itemView.findViewById(R.id.callBtn);
        }


        public void showData(final CallModel callModel) {
        if (callModel != null) {
            try {
                user = new User();
                final String userId = callModel.getUserId();
                final String userNameStr = callModel.getFirstName();
                    // A null name leaves the recycled row's previous text in place.
                    if (userNameStr != null) {
                    userName.setText(userNameStr);
                }
                final String userImageUrl = callModel.getImageUrl();
                // Only URLs starting with "http" go to Glide, which crops to a circle, shows a
                // half-size thumbnail first and fades in over 500 ms; null or any other value
                // takes the fallback branch.
                if (userImageUrl != null && userImageUrl.startsWith("http")) {
                    try {
                        Glide.with(callLogsFragment.getActivity()).load(userImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The fallback picture is picked by Utils from the id parsed as an int; a null
                    // or non-numeric id throws here, and the outer catch ends the bind, so the old
                    // listeners, time and icons stay.
                    int userIdInt = Integer.parseInt(userId);
                    int defaultImage = Utils.getRandomProfileImage(callLogsFragment.getActivity(), userIdInt);
                    userImage.setImageResource(defaultImage);
                }
                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.showUserDetails(userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                deleteBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, not bind time, so it reflects inserts
                        // or removals since binding; it is -1 (NO_POSITION) if the row was already
                        // removed.
                        callLogsFragment.deleteCallLog(callModel, getAdapterPosition());
                    }
                });

                final String timeStamp = callModel.getTimeStamp();
                if (timeStamp != null) {
                    // Utils turns the stored timestamp into relative text; a null timestamp leaves
                    // the old row's time.
                    String dateTimeAgo = Utils.getDateTimeAgo(timeStamp);
                    callTime.setText(dateTimeAgo);
                }
                String mode = callModel.getMode();
                // A null or unknown mode leaves the icon from the recycled row.
                if("misscall".equalsIgnoreCase(mode)){
                    callImage.setImageResource(R.drawable.ic_misscall);
                }else if("outgoing".equalsIgnoreCase(mode)){
                    callImage.setImageResource(R.drawable.ic_outgoing);
                }else if("incoming".equalsIgnoreCase(mode)){
                    callImage.setImageResource(R.drawable.ic_incoming);
                }

                final String typeCall = callModel.getCallType();
                if("audio".equalsIgnoreCase(typeCall)){
                    callTypeImage.setImageResource(R.drawable.ic_blue_call);
                }else if("video".equalsIgnoreCase(typeCall)){
                    callTypeImage.setImageResource(R.drawable.ic_blue_video);
                }
                callBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The current user is looked up at tap time; a null result throws, is
                            // only logged, and no call starts.
                            currentUser = GlobalDataService.getInstance().getCurrentUser();
                            String currentUserId = currentUser.getUserId();
                            user.setUserId(userId);
                            user.setFirstName(userNameStr);
                            user.setImageUrl(userImageUrl);
                            // typeCall is the receiver here, so a null call type throws
                            // NullPointerException, which is caught below, and the tap does
                            // nothing; any value other than audio or video also does nothing.
                            if(typeCall.equalsIgnoreCase("audio")){
                                // The callee is stored globally before the permission check, so it
                                // is set whether the call starts now or permission is requested.
                                GlobalDataService.setRelativeUser(user);
                                if (ActivityCompat.checkSelfPermission(callLogsFragment.getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                    // The first argument false marks an audio call; the video
                                    // branch passes true with the same other arguments.
                                    Utils.gcmStartCall(false, callLogsFragment.getActivity(),currentUserId,userId, user);
                                } else {
                                    // Without microphone permission no call starts here; the
                                    // fragment's permission result arrives with request code 151.
                                    callLogsFragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 151);
                                }
                            }else if(typeCall.equalsIgnoreCase("video")){
                                GlobalDataService.setRelativeUser(user);
                                if (ActivityCompat.checkSelfPermission(callLogsFragment.getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                    Utils.gcmStartCall(true, callLogsFragment.getActivity(),currentUserId,userId, user);
                                } else {
                                    callLogsFragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 151);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
  }
}
