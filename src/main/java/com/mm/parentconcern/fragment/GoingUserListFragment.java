/*
 * Shows the users attending an event in a RecyclerView and lets the user open a profile or start a
 * chat from that list. setEventId must be called before the view is created, because onCreateView
 * starts the LYKEvent/attendUserList request at once. getGoingListener turns each entry of the
 * reply into a User with Gson and adds it to familyList, which onResume creates. showUserDetails
 * and startChatWithFriend open other screens through pushFragments, which replaces the content of
 * realtabcontent and keeps this list on the back stack.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.GoingUserAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoingUserListFragment extends TagsBaseFragment {
    private View mView;
    private RecyclerView attendingRecyclerView;
    private GoingUserListFragment goingUserListFragment;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created empty in onResume and filled only by getGoingListener; the adapter is given this
     * same list instance.
     */
    public ArrayList<User> familyList;
    private ImageView backArrow;
    private GoingUserAdapter goingUserAdapter;
    private User currentUser;
    private InfiniteScrollListener infiniteScrollListener;
    private String eventId;

    public GoingUserListFragment() {

    }

    /**
     * Must be called before the fragment's view is created; showGoingMembers sends this value as
     * eventId.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_going_user_list, container, false);
        // Hides the activity's bar and its tabs (line below) while the list is shown; these are
        // static TagsActivity calls.
        TagsActivity.showHideBar(false);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        attendingRecyclerView = (RecyclerView) mView.findViewById(R.id.attendingRecyclerView);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        goingUserListFragment = this;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        attendingRecyclerView.setHasFixedSize(true);
        attendingRecyclerView.setLayoutManager(linearLayoutManager);
        TagsActivity.showTab(false, 0);
        backArrow.setOnClickListener(backArrowListener);
        attendingRecyclerView = (RecyclerView) mView.findViewById(R.id.attendingRecyclerView);
        showGoingMembers();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getGoingListener appends to this list, so it has to exist by the time a reply is
        // handled, and each resume starts it empty.
        familyList = new ArrayList<User>();

    }

    /**
     * Sends the value from getEncUserId for the current user and the encUserId result for the
     * tapped user to "gtsngcht". The chat screen opens only later, in getSingleChatListener.
     */
    public void startChatWithFriend(User user) {
        try {
            JSONObject json = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String relativeId = user.getUserId();
            relativeId = GlobalDataService.getInstance().encUserId(relativeId);
            json.put("userId", userId);
            json.put("relativeId", relativeId);
            new NODEApiRequest().request(getActivity(), json, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject objectResponse) {
            TagsActivity.showLoader(false);
            if (objectResponse != null) {
                try {
                    // A chat screen is pushed only when "success" is true and a non-null chatId is
                    // present; any other reply just hides the loader.
                    if (objectResponse.has("success") && objectResponse.getBoolean("success")) {
                        if (objectResponse.has("chatId")) {
                            String chatId = objectResponse.getString("chatId");
                            if (chatId != null) {
                                SingleChatFragment singleChatFragment = new SingleChatFragment();
                                singleChatFragment.setChatId(chatId);
                                pushFragments(singleChatFragment, false, true, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Ids are compared ignoring case, so a match in any case opens the user's own profile and not
     * the other-user screen.
     */
    public void showUserDetails(String userId) {
        if (userId != null) {
            try {
                if (!userId.equalsIgnoreCase(currentUser.getUserId())) {
                    NewOtherUserDetailsFragment newOtherUserDetailsFragment = new NewOtherUserDetailsFragment();
                    newOtherUserDetailsFragment.setOtherUserId(userId);
                    pushFragments(newOtherUserDetailsFragment, false, true, null);
                } else {
                    pushFragments(new ShowMyProfileFragment(), false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Goes through the activity's back handling, which pops the back-stack entry that
                // pushFragments added.
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each caller in this class passes shouldAdd as true, so every screen opened from here gets a
     * "tagActivityStack" back-stack entry.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentTag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, fragmentTag);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }


    FetchObjectListener getGoingListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response.has("userList")) {
                    // IDENTITY naming means each JSON key must equal the User field name exactly,
                    // or that field stays unset.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                    JSONArray jsonArray = response.getJSONArray("userList");
                    // An empty userList leaves the current adapter in place, so the list stays as
                    // it was.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                User user = gson.fromJson(jsonObject.toString(), User.class);
                                if (user != null) {
                                    String name = user.getFirstName();
                                    // Skip users without a first name.
                                    if (name != null && !name.trim().isEmpty()) {
                                        familyList.add(user);
                                    }
                                }
                            }
                        }
                        // A new adapter is built on every reply and given this fragment, so rows
                        // can call back into its public methods.
                        goingUserAdapter = new GoingUserAdapter(goingUserListFragment, familyList);
                        goingUserAdapter.setuserList(familyList);
                        attendingRecyclerView.setAdapter(goingUserAdapter);
                        goingUserAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // Failure only hides the loader; unlike the chat listener, no alert is shown.
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    private void showGoingMembers() {
        try {
            // Nothing is requested when no current user is stored, and the list stays empty.
            if (currentUser != null) {
                PhpApiRequest fetchEventReplyUsers = new PhpApiRequest();
                JSONObject json = new JSONObject();
                json.put("userId", GlobalDataService.getInstance().getEncUserId());
                json.put("eventId", eventId);
                // Sends to LYKEvent/attendUserList with a second string argument; getGoingListener
                // handles the reply.
                fetchEventReplyUsers.request(getActivity(), json, getGoingListener, "LYKEvent/attendUserList", "atnUeLs");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
