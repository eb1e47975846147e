/*
 * Shows a paged list of promotions from a server endpoint and appends each page to one list shared
 * with a RecyclerView adapter. onCreateView builds the views, resets the paging cursors and
 * requests the first page. getPromotionListener turns each JSON item into a Promotion with Gson,
 * appends it, stores the returned cursors and attaches an infinite-scroll listener. Reaching the
 * end of the list sends the next request with those cursors and detaches that listener until the
 * next non-empty response adds a new one. Tapping create or an item replaces the tab content and
 * adds it to the back stack, and promotionInterest posts an interest whose response only hides the
 * loader.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.mm.parentconcern.adapter.promotioncontestadapter.PromotionListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionListFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Holds this fragment itself, handed to PromotionListAdapter as its owner.
     */
    private PromotionListFragment mContext;
    private ImageView createPromotionBtn;

    private RecyclerView promotionListRv;
    private LinearLayoutManager layoutManager;
    private LinearLayout noPromotionFound;

    private PromotionListAdapter promotionListAdapter;

    /**
     * The same list object is given to the adapter, so appending here and calling
     * notifyDataSetChanged is enough to show a new page; only onCreateView replaces it.
     */
    private ArrayList<Promotion> promotionPageList;
    /**
     * Paging cursors sent with every list request; they are empty for the first page and replaced
     * only from a non-empty response that carries them, so a response without them leaves the next
     * request on the same cursor.
     */
    private String lastPromotionId = "", lastBusinessPageId = "";
    /**
     * Latest scroll listener created for a page; it stays null until the first non-empty response
     * arrives.
     */
    private InfiniteScrollListener infiniteScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_promotion_list, container, false);
        // The adapter takes the fragment itself, not the activity.
        mContext = this;
        promotionListRv = (RecyclerView) mView.findViewById(R.id.promotionListRv);

        noPromotionFound = (LinearLayout) mView.findViewById(R.id.noPromotionFound);
        createPromotionBtn = (ImageView) mView.findViewById(R.id.createPromotionBtn);
        createPromotionBtn.setOnClickListener(createPromotionBtnListener);

        layoutManager = new LinearLayoutManager(getActivity());
        promotionListRv.setLayoutManager(layoutManager);

        // The list and cursors are reset whenever the view is rebuilt, such as on return from a
        // back-stack entry, so the list starts again from the first page with no stale items.
        promotionPageList = new ArrayList<>();
        lastPromotionId = "";
        lastBusinessPageId = "";
        promotionListAdapter = new PromotionListAdapter(mContext, promotionPageList);
        promotionListRv.setAdapter(promotionListAdapter);
        // The first request is sent only after the adapter is attached, so the response can append
        // and notify it.
        getPromotionPageList();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * get the promotion list that are not created by this user..
     */
    private void getPromotionPageList() {
        try {
            // Each call sends the current cursors, so calling it again before a response arrives
            // asks for the same page again.
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject postMap = new JSONObject();
            postMap.put("userId", GlobalDataService.getInstance().getEncUserId());
            postMap.put("deviceType", "android");
            postMap.put("deviceId", GlobalDataService.getInstance().deviceId);
            postMap.put("lastPromotionId", lastPromotionId);
            postMap.put("lastBusinessPageId", lastBusinessPageId);
            // The response goes to getPromotionListener; any exception while building or sending
            // is only printed and no retry follows.
            phpApiRequest.request(getActivity(), postMap, getPromotionListener, "LYKPromotion/getPromotionListForNonCreater", "gtrmtoLsFroCetr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each page response; the loader is hidden first, so it also goes away when parsing
     * later throws.
     */
    FetchObjectListener getPromotionListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject objectMap) {
            try {
                TagsActivity.showLoader(false);
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if (objectMap != null) {
                    JSONArray promotionList = new JSONArray();
                    // getJSONArray throws when promotionList is missing or not an array; the outer
                    // catch then skips every later step, including the adapter refresh.
                    promotionList = objectMap.getJSONArray("promotionList");
                    if (promotionList != null && promotionList.length() > 0) {
                        // The new listener takes this page's length as its per-request item count,
                        // for example 10 for a page of 10 items.
                        infiniteScrollListener = createInfiniteScrollListener(promotionList.length());
                        promotionListRv.addOnScrollListener(infiniteScrollListener);
                        promotionListRv.setVisibility(View.VISIBLE);
                        noPromotionFound.setVisibility(View.GONE);
                        // Elements that are null or that Gson maps to null are skipped, so the
                        // list can grow by fewer items than the page length.
                        for(int i=0; i<promotionList.length(); i++){
                            JSONObject promotionObject = promotionList.getJSONObject(i);
                            if(promotionObject != null) {
                                Promotion promotion = gson.fromJson(promotionObject.toString(), Promotion.class);
                                if (promotion != null) {
                                    promotionPageList.add(promotion);
                                }
                            }
                        }
                        // Cursors move forward only on a non-empty page, so an empty page keeps
                        // the last ones.
                        if (objectMap.has("lastPromotionId")) {
                            lastPromotionId = objectMap.getString("lastPromotionId");
                        }
                        if (objectMap.has("lastBusinessPageId")) {
                            lastBusinessPageId = objectMap.getString("lastBusinessPageId");
                        }
                    } else {
                        // The empty-state view replaces the list only when nothing was loaded
                        // before; an empty later page leaves the shown items in place.
                        if(promotionPageList.size() == 0){
                            promotionListRv.setVisibility(View.GONE);
                            promotionListRv.removeOnScrollListener(infiniteScrollListener);
                            noPromotionFound.setVisibility(View.VISIBLE);
                        }
                    }

                    // An empty page means no more data, so the current listener is removed to stop
                    // further end-of-list requests.
                    if(promotionList != null && promotionList.length() == 0) {
                        promotionListRv.removeOnScrollListener(infiniteScrollListener);
                    }
                    // The refresh is posted to the UI thread and runs for empty pages as well.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                promotionListAdapter.notifyDataSetChanged();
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

        @Override
        public void onFetchStart() {
            try {
                // Shows the shared loader when the request starts.
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {
            try {
                TagsActivity.showLoader(false);
                // Re-arm scrolling so the same cursor can be requested again.
                if (infiniteScrollListener != null && promotionListRv != null) {
                    // Removing before adding keeps the listener registered only once, even when it
                    // had not been detached.
                    promotionListRv.removeOnScrollListener(infiniteScrollListener);
                    promotionListRv.addOnScrollListener(infiniteScrollListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {

        }
    };

    /**
     * Opens the banner creation screen and adds it to the back stack so Back returns to this list.
     */
    private View.OnClickListener createPromotionBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CreatePromotionBannerFragment createPromotionBannerFragment = new CreatePromotionBannerFragment();
                pushFragments(createPromotionBannerFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void showPromotionDetails(Promotion promotion) {
        try {
            PromotionDetailsFragment promotionDetailsFragment = new PromotionDetailsFragment();
            // Only the promotion id is handed to the details fragment.
            promotionDetailsFragment.setPromotionId(promotion.getPromotionId());
            pushFragments(promotionDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tab content container with the given fragment, using fragmentName as its tag,
     * which may be null. With shouldAdd true the change goes on the "tagActivityStack" back-stack
     * entry, so Back restores this screen. With false the whole back stack is popped first and the
     * new fragment becomes the root.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentName) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, fragmentName);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * postPerPage is the size of the page that created this listener.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int postPerPage) {
        return new InfiniteScrollListener(postPerPage, layoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {

                try {
                    TagsActivity.showLoader(true);
                    getPromotionPageList();
                    if (promotionListRv != null) {
                        promotionListRv.removeOnScrollListener(infiniteScrollListener);
                    }
                    refreshView(promotionListRv, promotionListAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * interest a promotion given by non - creator..
     *
     * @param promotion
     */
    public void promotionInterest(Promotion promotion) {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject postMap = new JSONObject();
            postMap.put("userId", GlobalDataService.getInstance().getEncUserId());
            postMap.put("deviceType", "android");
            postMap.put("deviceId", GlobalDataService.getInstance().deviceId);
            postMap.put("type", "interest");
            postMap.put("promotionId", promotion.getPromotionId());
            phpApiRequest.request(getActivity(), postMap, getPromotionInterestListener, "LYKPromotion/interestPromotion", "itrsPooin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only shows and hides the loader; the response body is not read, so the list does not change
     * after an interest.
     */
    FetchObjectListener getPromotionInterestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject objectMap) {
            try {
                TagsActivity.showLoader(false);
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
        public void onFetchFailure(String errorMsg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {

        }
    };
}
