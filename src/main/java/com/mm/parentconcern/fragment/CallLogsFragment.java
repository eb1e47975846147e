/*
 * Shows the user's call history as a paged list loaded from the server, and lets the user delete
 * one entry after a confirmation dialog. onResume either rebinds a list already loaded or starts a
 * new one and fetches the first page. Each page request goes through PhpApiRequest, and
 * fetchCallHistoryListener appends the parsed CallModel rows to callList. The infinite-scroll
 * listener is detached while a request runs and attached again after a non-empty page, so
 * scrolling cannot start overlapping fetches. Deletion records the row index in positionLog before
 * the request, and delLogListener removes that row when the server reports success.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.mm.parentconcern.adapter.CallLogAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.CallModel;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the call-log tab; the tab buttons and the empty-state box navigate to other
 * fragments through pushFragments.
 */
public class CallLogsFragment extends TagsBaseFragment {
    private View mView;
    private LinearLayoutManager linearLayoutManager;
    private InfiniteScrollListener infiniteScrollListener;
    private RecyclerView callLogView;
    /**
     * Holds this fragment so the anonymous listeners can pass it to CallLogAdapter.
     */
    private CallLogsFragment callLogsFragment;
    private ArrayList<CallModel> callList;
    private CallLogAdapter callLogAdapter;
    /**
     * Start index sent with each page request; it is replaced by the server's "nextOffset" rather
     * than counted up locally.
     */
    private int offset = 0;
    /**
     * Page size sent to the server; also sets the scroll listener's count, limit - 2 = 13 with the
     * default value.
     */
    private int limit = 15;
    private User currentUser;
    private RelativeLayout noDataFoundBox;
    private LinearLayout tabPostBtn, tabChatBtn;
    /**
     * Kept from onCreateOptionsMenu so onStop can clear it.
     */
    private Menu topMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_call_logs, container, false);
        // Shows the activity bar and selects tab index 3.
        TagsActivity.showHideBar(true);
        setHasOptionsMenu(true);
        TagsActivity.showTab(true, 3);

        currentUser = GlobalDataService.getInstance().getCurrentUser();

        callLogsFragment = CallLogsFragment.this;

        callLogView = mView.findViewById(R.id.callLogView);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        tabPostBtn = mView.findViewById(R.id.tabPostBtn);
        tabChatBtn = mView.findViewById(R.id.tabChatBtn);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        callLogView.setLayoutManager(linearLayoutManager);
        // Created here but attached only after a page of rows arrives.
        infiniteScrollListener = createInfiniteScrollListener();

        tabPostBtn.setOnClickListener(tabPostBtnClickListener);
        tabChatBtn.setOnClickListener(tabChatBtnClickListener);
        // The empty-state box doubles as a button that opens the invite screen.
        noDataFoundBox.setOnClickListener(makeConnections);

        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            // Clears the menu before inflating so items from a previous fragment do not pile up
            // with this one's.
            menu.clear();
            inflater.inflate(R.menu.menu_main, menu);
            topMenu = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.search) {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch",
                        new JSONObject());
                SearchNewFragment fragment = new SearchNewFragment();
                // Passes the screen name "ct" to the search screen, which is then added to the
                // back stack through the activity's fragment manager.
                fragment.setScreenName("ct");
                fragmentPush(fragment, false, true, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the superclass result even after handling search.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Items cleared here are rebuilt when onResume calls invalidateOptionsMenu.
        if (null != topMenu) {
            topMenu.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != getActivity()) {
            getActivity().invalidateOptionsMenu();
        }
        try {
            // Removed first so returning to the fragment never leaves the listener attached twice.
            callLogView.removeOnScrollListener(infiniteScrollListener);
            // A list loaded on an earlier visit is rebound without a network call.
            if (null != callList && callList.size() > 0) {
                callLogView.addOnScrollListener(infiniteScrollListener);
                callLogAdapter.setCallList(callList);
                callLogView.setAdapter(callLogAdapter);
                callLogAdapter.notifyDataSetChanged();
            } else {
                // Starts a new list and listener and requests a page; offset keeps whatever value
                // the last response set.
                callList = new ArrayList<>();
                infiniteScrollListener = createInfiniteScrollListener();
                callLogView.setAdapter(callLogAdapter);
                getCallDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        // Fires onScrolledToEnd near the end of the list, which requests the next page.
        return new InfiniteScrollListener(limit - 2, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    getCallDetails();
                    // refreshView is inherited; it receives the first visible position reported by
                    // the listener.
                    refreshView(callLogView, callLogAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Hides the loader if the request could not be started, since no response will
                    // arrive to hide it.
                    TagsActivity.showLoader(false);
                }
            }
        };
    }

    /**
     * Handles page responses: shows the loader at the start, appends rows on success, and stops
     * paging on an empty page or a failure.
     */
    FetchObjectListener fetchCallHistoryListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                // Detaching during the request keeps further scrolling from sending a second
                // request for the same offset.
                callLogView.removeOnScrollListener(infiniteScrollListener);
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            if (null != object) {
                try {
                    // The server decides the next start: if it returns nextOffset 30, the next
                    // request sends start 30.
                    if (object.has("nextOffset")) {
                        int localCount = object.getInt("nextOffset");
                        offset = localCount;
                    }
                    if (object.has("callLogList")) {
                        // IDENTITY naming means JSON keys must match CallModel field names
                        // exactly.
                        Gson gson = new GsonBuilder()
                                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                                .create();
                        JSONArray tagConversationArray = object.getJSONArray("callLogList");
                        // A non-empty page hides the empty-state box and appends its rows to the
                        // existing list.
                        if (tagConversationArray.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            for (int i = 0; i < tagConversationArray.length(); i++) {
                                JSONObject jsonObject = tagConversationArray.getJSONObject(i);
                                // Null entries and entries that Gson maps to null are skipped, so
                                // a page may add fewer rows than it holds.
                                if (null != jsonObject) {
                                    CallModel callModel = gson.fromJson(jsonObject.toString(), CallModel.class);
                                    if (null != callModel) {
                                        callList.add(callModel);
                                    }
                                }
                            }
                            // Reattached only after a non-empty page, so paging resumes only while
                            // the server keeps returning rows.
                            callLogView.addOnScrollListener(infiniteScrollListener);
                            // A new adapter is built over the same callList on every page and
                            // replaces the previous one.
                            callLogAdapter = new CallLogAdapter(callLogsFragment, callList);
                            callLogAdapter.setCallList(callList);
                            callLogView.setAdapter(callLogAdapter);
                            callLogAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page ends paging. The empty-state box appears only if
                            // nothing has been loaded: an empty first page shows it, but an empty
                            // page after 15 rows leaves it hidden.
                            callLogView.removeOnScrollListener(infiniteScrollListener);
                            if (null == callList || callList.size() == 0) {
                                noDataFoundBox.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String message) {

            try {
                // Paging stays detached after a failure until a later non-empty page or onResume
                // attaches it again.
                TagsActivity.showLoader(false);
                callLogView.removeOnScrollListener(infiniteScrollListener);
                RequestQueueService.showAlert(message, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponse) {
        }
    };

    /**
     * Requests one page of limit rows starting at offset for the current user, with
     * fetchCallHistoryListener receiving the result. Nothing is sent while the fragment has no
     * activity.
     */
    private void getCallDetails() {
        try {
            if (null != getActivity()) {
                JSONObject infoObj = new JSONObject();
                infoObj.put("userId", GlobalDataService.getInstance().getEncUserId());
                infoObj.put("start", offset);
                infoObj.put("limit", limit);
                new PhpApiRequest().request(getActivity(), infoObj, fetchCallHistoryListener, "LYKCallHistory/getCallHistory", "gtclhtr");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before deleting. "Yes" records the position and sends the deletion,
     * while "No" or a tap on the outer box only closes the dialog. Does nothing if callModel is
     * null or the fragment is detached.
     */
    public void deleteCallLog(final CallModel callModel, final int position) {
        try {
            if (null != callModel && null != getActivity()) {
                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.single_text_popup);
                TextView headerView = dialog.findViewById(R.id.header);
                TextView footerView = dialog.findViewById(R.id.footer);
                TextView button1 = dialog.findViewById(R.id.btn1);
                TextView button2 = dialog.findViewById(R.id.btn2);
                LinearLayout outBox = dialog.findViewById(R.id.outBox);
                LinearLayout mainDialog = dialog.findViewById(R.id.mainBox);
                // Setting a click listener, even null, marks the view clickable, so taps on the
                // inner box are consumed instead of being passed on.
                mainDialog.setOnClickListener(null);
                outBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                footerView.setText("Are you sure you want to remove this call log?");
                button1.setText("No");
                button2.setText("Yes");
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Must be set before deleteCall, because delLogListener finds the row
                            // to remove through positionLog rather than through the model.
                            positionLog = position;
                            deleteCall(callModel);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
                // With cancel turned off, the back key does not close the dialog; only the buttons
                // or the outer box do.
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the row awaiting server deletion; -1 means no deletion is pending.
     */
    private int positionLog = -1;

    /**
     * Sends the call id together with the user id, device type and device id; the list changes
     * only when delLogListener gets a response.
     */
    private void deleteCall(CallModel callModel) {
        try {
            String callId = callModel.getId();
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObject.put("callId", callId);
            jsonObject.put("userId", userId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            phpApiRequest.request(getActivity(), jsonObject, delLogListener, "LYKCallHistory/deleteCalllogById", "soeal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the delete response and shows the loader while the request runs.
     */
    FetchObjectListener delLogListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                if (null != object) {
                    // A row is removed only when "success" is present and true. For example, with
                    // positionLog 4 the fifth row is removed, later rows move up by one, and the
                    // index resets to -1.
                    if (object.has("success") && object.getBoolean("success")) {
                        if (positionLog >= 0) {
                            callList.remove(positionLog);
                            callLogAdapter.notifyDataSetChanged();
                            positionLog = -1;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            // A failed deletion only hides the loader and leaves the list as it was.
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponse) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Params.fromCreateBtn decides whether the posts tab opens the new-post screen or the user's
     * own posts.
     */
    View.OnClickListener tabPostBtnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                if (Params.fromCreateBtn) {
                    CreateNewPostFragment fragment = new CreateNewPostFragment();
                    CallLogsFragment.this.pushFragments(fragment, false, true, null);
                } else {
                    GlobalDataService.getInstance().hitApxorAnalytics("ClickMyPosts",
                            new JSONObject());
                    MyPostsFragment fragment = new MyPostsFragment();
                    CallLogsFragment.this.pushFragments(fragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener tabChatBtnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickMyChats", new JSONObject());
                ChatLandingFragment fragment = new ChatLandingFragment();
                CallLogsFragment.this.pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Opens the invite options screen from the empty-state box and records the click with
     * Utils.screenActivity.
     */
    View.OnClickListener makeConnections = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                InviteOptionsFragment fragment = new InviteOptionsFragment();
                pushFragments(fragment, false, true, null);
                Utils.screenActivity(getActivity(), "Make connection button click from call logs");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces the tab content area with the given fragment using this fragment's own fragment
     * manager. With shouldAdd set, the change goes onto the back stack named "tagActivityStack";
     * otherwise the whole back stack is popped first, so Back cannot return here.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like pushFragments, but it uses the activity's support fragment manager, accepts any
     * Fragment and has no exception guard, so it needs an attached activity.
     */
    public void fragmentPush(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String stackName) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.realtabcontent, fragment, stackName);
        if (shouldAdd)
            transaction.addToBackStack("tagActivityStack").commit();
        else
            transaction.commit();
    }

}
