/*
 * Shows a paged list of contests and opens the create, detail and share screens by replacing the
 * fragment in the activity's realtabcontent container. onCreateView binds the header controls,
 * builds an empty list and adapter, and requests the first page at once. Each page request sends
 * two cursors, lastContestId and lastBusinessPageId. getContestListener appends the returned
 * contests, updates whichever cursors the response carries, and attaches a fresh scroll listener.
 * That listener's end-of-list callback requests the next page and detaches itself until the next
 * response arrives.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.mm.parentconcern.adapter.promotioncontestadapter.ContestListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContestListFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Holds this fragment and is handed to the adapter as its owner.
     */
    private ContestListFragment mContext;
    private LinearLayoutManager layoutManager;
    private ImageView createContestBtn;
    private ImageView filterBtn;
    private ImageView searchBtn;
    private ImageView backArrow;
    private ImageView mainLogo;
    private RelativeLayout sharePopup;
    private TextView okBtn;
    private ContestListAdapter contestListAdapter;
    private LinearLayout noContestFound;
    /**
     * Contests accumulated across all pages. The adapter is built over this same list and is given
     * it again after each page.
     */
    private ArrayList<Contest> contestPageList;
    private RecyclerView contestListRv;
    /**
     * Paging cursors sent with every request. Each response replaces a cursor only when it carries
     * that key.
     */
    private String lastContestId = "";
    private String lastBusinessPageId = "";
    private InfiniteScrollListener infiniteScrollListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_contest_list, container, false);
        mContext = this;

        backArrow = mView.findViewById(R.id.backArrow);
        mainLogo = mView.findViewById(R.id.mainLogo);
        createContestBtn = mView.findViewById(R.id.createContestBtn);
        contestListRv = mView.findViewById(R.id.contestListRv);
        filterBtn = mView.findViewById(R.id.filterBtn);
        searchBtn = mView.findViewById(R.id.searchBtn);
        sharePopup = mView.findViewById(R.id.sharePopup);
        okBtn = mView.findViewById(R.id.okBtn);
        noContestFound = mView.findViewById(R.id.noContestFound);

        //listener
        backArrow.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        createContestBtn.setOnClickListener(createContestBtnListener);
        filterBtn.setOnClickListener(filterBtnListener);
        searchBtn.setOnClickListener(searchBtnListener);
        sharePopup.setOnClickListener(sharePopupListener);
        okBtn.setOnClickListener(okBtnListener);

        layoutManager = new LinearLayoutManager(getActivity());
        contestListRv.setLayoutManager(layoutManager);

        // Every view creation builds a new list, resets both cursors and requests the first page
        // again, so returning to this screen reloads it from the start.
        contestPageList = new ArrayList<>();
        // The first request sends these single-space values, not the empty strings from the field
        // initialisers.
        lastContestId    = " ";
        lastBusinessPageId = " ";
        contestListAdapter = new ContestListAdapter(mContext, contestPageList);
        contestListRv.setAdapter(contestListAdapter);

        getContestPageList();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hands back navigation to the hosting activity.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Restarts TagsActivity as the root of a new task. CLEAR_TASK with NEW_TASK finishes every
     * activity already in the task, so the whole current navigation stack is dropped. The keyboard
     * is hidden first so it does not remain over the new screen.
     */
    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                Intent homePageIntent = new Intent(getActivity(), TagsActivity.class);
                homePageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homePageIntent);
                // The slide-in and slide-out animations replace the default transition for this
                // start.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the create screen in place of this list with a back-stack entry, so back returns here.
     */
    View.OnClickListener createContestBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Fragment createContestFragment = new CreateContestFragment();
                pushFragments(createContestFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener filterBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    View.OnClickListener searchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    View.OnClickListener sharePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Dismisses the share popup overlay.
     */
    View.OnClickListener okBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                sharePopup.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Opens the share screen in place of this list with a back-stack entry.
     */
    public void showShareDetails(int position) {
        try {
            Fragment fragment = new ContestShareFragment();
            pushFragments(fragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMoreDetails(int position) {

    }
    /**
     * Opens contest details for contestId. The id is set on the new fragment before the
     * transaction is committed.
     */
    public void showContestDetails(String contestId) {
        try {
            Fragment fragment = new ContestDetailsFragment();
            ((ContestDetailsFragment) fragment).setContestId(contestId);
            pushFragments(fragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * push new fragment in running screen
     *
     * @param fragment
     * @param shouldAnimate
     * @param shouldAdd
     * @param tag
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        // With shouldAdd, the replacement gets a back-stack entry named tagActivityStack, so back
        // restores the previous fragment. Otherwise every back-stack entry is popped first, and
        // the new fragment becomes the bottom of the container's history. The tag is passed to
        // replace as the new fragment's tag.
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack");
                ft.commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued
                // before the replace transaction commits.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the contest page after both cursors; the response arrives in getContestListener. If
     * building the parameters throws, the error is printed and no request is sent.
     */
    private void getContestPageList() {
        try {
            PhpApiRequest phpApiReq = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("deviceType", "android");
            params.put("deviceId", GlobalDataService.getInstance().deviceId);
            params.put("lastContestId", lastContestId);
            params.put("lastBusinessPageId", lastBusinessPageId);
            phpApiReq.request(getActivity(), params, getContestListener, "LYKContest/getContestListForNonCreater", "gtCntstFrNnCrtr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles each contest page response; this is the only place the list grows.
     */
    private FetchObjectListener getContestListener = new FetchObjectListener() {

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                // IDENTITY maps JSON keys to Contest fields by their exact Java names.
                Gson gsonExpose = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if (response != null) {
                    JSONArray innerArray = new JSONArray();
                    // getJSONArray throws when contestDetails is missing or not an array. The
                    // outer catch prints it, the loader stays hidden and no new listener is
                    // attached, so paging stops.
                    JSONArray array = response.getJSONArray("contestDetails");
                    if (array != null && array.length() > 0) {
                        // A non-empty page gets a new scroll listener sized to its item count, for
                        // example 10 for a page of 10 contests. The list becomes visible and the
                        // empty view is hidden.
                        infiniteScrollListener = createInfiniteScrollListener(array.length());
                        contestListRv.addOnScrollListener(infiniteScrollListener);
                        contestListRv.setVisibility(View.VISIBLE);
                        noContestFound.setVisibility(View.GONE);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each element is parsed on its own; null objects and null parse
                            // results are skipped.
                            if (object != null) {
                                Contest contestList = gsonExpose.fromJson(object.toString(), Contest.class);
                                if (contestList != null) {
                                    contestPageList.add(contestList);
                                }
                            }
                        }
                        contestListAdapter.setContestListPage(contestPageList);
                        // A cursor the response does not carry keeps its previous value for the
                        // next request.
                        if (response.has("lastContestId")) {
                            lastContestId = response.getString("lastContestId");
                        }
                        if (response.has("lastBusinessPageId")) {
                            lastBusinessPageId = response.getString("lastBusinessPageId");
                        }
                    } else if (contestPageList.size() == 0) {
                        contestListRv.setVisibility(View.GONE);
                        contestListRv.removeOnScrollListener(infiniteScrollListener);
                        noContestFound.setVisibility(View.VISIBLE);
                    }

                    // Any empty page detaches the listener, which ends paging.
                    if (array.length() == 0) {
                        contestListRv.removeOnScrollListener(infiniteScrollListener);
                    }
                    // The adapter refresh is posted to the activity's UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                contestListAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On failure the listener is removed and added again, so it is registered once and
        // scrolling to the end can retry.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                if (contestListRv != null && infiniteScrollListener != null) {
                    contestListRv.removeOnScrollListener(infiniteScrollListener);
                    contestListRv.addOnScrollListener(infiniteScrollListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseValues) {

        }
    };
    /**
     * Builds the scroll listener that loads the next contest page; listSize is the library's
     * page-size argument.
     */
    private InfiniteScrollListener createInfiniteScrollListener(final int listSize) {
        return new InfiniteScrollListener(listSize, layoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            // Starts the request, then removes this listener so repeated end-of-list events cannot
            // send duplicate requests. The next non-empty page attaches a new one.
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                try {
                    TagsActivity.showLoader(true);
                    getContestPageList();
                    if (contestListRv != null) {
                        contestListRv.removeOnScrollListener(infiniteScrollListener);
                    }
                    // refreshView, from the base fragment, receives the first visible position.
                    refreshView(contestListRv, contestListAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
