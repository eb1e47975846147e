/*
 * Shows a paged list of users for one promotion. Pages are fetched from the server as the list is
 * scrolled. The caller sets the promotion id before the fragment is shown. onCreateView binds the
 * views and reads the current user, and onResume either starts a fresh list with a first fetch or
 * reattaches the existing adapter. Each fetch sends lastId as a cursor. The response listener
 * appends the returned users to the shared users list and stores the next cursor. A new scroll
 * listener, sized to the page just received, triggers the next fetch when the list reaches its
 * end.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.AvilListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvilListFragment extends TagsBaseFragment{

    private View mView;
    private TextView noDataFound;
    private EditText search;
    private RecyclerView avilList;
    private User user;
    private AvilListAdapter avilListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private InfiniteScrollListener infiniteScrollListener;
    private ProgressBar progressBar;
    /**
     * Paging cursor sent as lastId. It is empty on the first request and is replaced by the
     * server's lastId after each page that carries a details array.
     */
    private String lastId = "";
    /**
     * Users accumulated across all pages, and the same list the adapter is built over. Null means
     * no list has been built yet, which is how onResume decides whether to start over.
     */
    private ArrayList<User> users;
    private int start = 0;
    /**
     * Page size given to the scroll listener rebuilt in onResume; listeners built after a fetch
     * use the number of items actually returned instead.
     */
    private int limit = 10;
    /**
     * Sent as promotionId with every page request.
     */
    private String promotionId;
    private String currentUserId;

    /**
     * Must be called before onResume triggers the first fetch. If it is not, promotionId is left
     * out of the request, because JSONObject.put with a null value removes the key.
     */
    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_avil_list, container, false);

        TagsActivity.showHideBar(true);

        search = mView.findViewById(R.id.search);
        noDataFound = mView.findViewById(R.id.noDataFound);
        avilList = mView.findViewById(R.id.likeList);
        progressBar = mView.findViewById(R.id.progressBar);
        TagsActivity.showTab(false, 0);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        avilList.setHasFixedSize(true);
        avilList.setLayoutManager(linearLayoutManager);

        // The current user gates the first fetch in onResume: with no current user the list is
        // created empty and nothing is requested.
        user = GlobalDataService.getInstance().getCurrentUser();
        if(user!=null)
        {
            currentUserId = user.getUserId();
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cursor is reset only when the list is first created, so coming back to this screen
        // reuses the loaded users and keeps paging from where it stopped.
        // users stays non-null across view recreation, so a returning fragment attaches the
        // existing adapter to the new RecyclerView instead of starting over.
        if (users == null) {
            lastId = "";
            users = new ArrayList<User>();
            avilListAdapter = new AvilListAdapter(this, users);
            avilList.setAdapter(avilListAdapter);

            if (user != null) {
                fetchAvilList();
            }
        } else {
            // A scroll listener is rebuilt only when one is still set. A null listener means an
            // empty page came back and paging has stopped, so no new one is attached.
            avilList.setAdapter(avilListAdapter);
            if (infiniteScrollListener != null) {
                avilList.removeOnScrollListener(infiniteScrollListener);
                // A new listener instance built with limit replaces the old one before it is added
                // to this view.
                infiniteScrollListener = createInfiniteScrollListener(limit);
                avilList.addOnScrollListener(infiniteScrollListener);
            }
        }
    }

    /**
     * Requests the page after lastId for the current promotion; the result arrives in
     * fetchAvilListener. If building the parameters throws, the error is printed and no request is
     * sent.
     */
    private void fetchAvilList() {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("deviceType", "android");
            params.put("deviceId", GlobalDataService.getInstance().deviceId);
            params.put("promotionId", promotionId);
            params.put("lastId",lastId);

            new PhpApiRequest().request(getActivity(), params, fetchAvilListener, "LYKPromotion/availList", "aalit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each page response. It hides the loader, appends users, advances the cursor and
     * decides whether paging continues.
     */
    FetchObjectListener fetchAvilListener = new FetchObjectListener() {

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                // A null response changes nothing, so the listener that was removed when this page
                // was requested stays removed and paging stops.
                if (response == null) {
                    return;
                } else {
                    try {
                        if (response.has("details")) {
                            // IDENTITY maps JSON keys to User fields by their exact Java names.
                            Gson gsonExpose = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            JSONArray userArray = response.getJSONArray("details");

                            if (userArray != null) {
                                User[] userList = gsonExpose.fromJson(userArray.toString(), User[].class);
                                // The new listener is sized by this page's item count; for
                                // example, a page of 10 users gives a listener built with 10.
                                infiniteScrollListener = createInfiniteScrollListener(userArray.length());
                                // A non-empty page attaches the new listener so the next page can
                                // be requested. An empty page removes it and sets the field to
                                // null, which ends paging and also stops onResume from rebuilding
                                // one.
                                if (userList != null && userList.length > 0) {
                                    for (int i = 0; i < userList.length; i++) {
                                        // Null entries in the parsed array are skipped.
                                        if (userList[i] != null) {
                                            users.add(userList[i]);
                                        }
                                    }
                                    try {
                                        avilList.addOnScrollListener(infiniteScrollListener);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        avilList.removeOnScrollListener(infiniteScrollListener);
                                        infiniteScrollListener = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The empty-state text appears only when no users have been loaded
                                // across all pages, not merely when this page was empty.
                                if (users.size() > 0) {
                                    avilListAdapter.setuserList(users);
                                    avilListAdapter.notifyDataSetChanged();
                                    noDataFound.setVisibility(View.GONE);
                                } else {
                                    noDataFound.setVisibility(View.VISIBLE);
                                }
                            } else {
                                try {
                                    avilList.removeOnScrollListener(infiniteScrollListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The cursor advances only when details was present. If lastId is
                            // absent, getString throws; the users already added stay, and the
                            // exception is printed.
                            lastId = response.getString("lastId");
                        } else {
                            // A response without details stops paging by detaching the current
                            // listener.
                            try {
                                avilList.removeOnScrollListener(infiniteScrollListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On failure the listener is removed and then added again, so it ends up registered once
        // and scrolling to the end can retry the same page.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                if (avilList != null && infiniteScrollListener != null) {
                    avilList.removeOnScrollListener(infiniteScrollListener);
                    avilList.addOnScrollListener(infiniteScrollListener);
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
     * Builds the scroll listener that loads the next page; listSize is passed to the library as
     * its page-size argument.
     */
    private InfiniteScrollListener createInfiniteScrollListener(final int listSize) {
        return new InfiniteScrollListener(listSize, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            // Shows the loader and starts the request, then detaches this listener so repeated
            // end-of-list events cannot send duplicate requests. The response attaches a new
            // listener when it has items.
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                try {
                    TagsActivity.showLoader(true);
                    fetchAvilList();
                    if (avilList != null) {
                        avilList.removeOnScrollListener(infiniteScrollListener);
                    }
                    // refreshView, from the base fragment, receives the first visible position.
                    refreshView(avilList, avilListAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
