/*
 * Lists the signed-in user's own promotions page by page and opens screens to create one or view
 * one. onCreateView binds the adapter to promotionPageList and requests the first page through
 * getPromotionPageList. getPromotionListener appends each parsed Promotion to that list, stores
 * the server's lastId cursor and attaches a new InfiniteScrollListener. Reaching the end of the
 * list requests the next page and detaches the listener, so more scrolling cannot start another
 * request until a response arrives. Navigation goes through pushFragments, which swaps the
 * activity's realtabcontent container.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.mm.parentconcern.adapter.promotioncontestadapter.MyPromotionListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPromotionListFragment extends TagsBaseFragment {
    private RecyclerView promotionListRv;
    private MyPromotionListAdapter promotionListAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView createPromotionBtn;
    private LinearLayout noPromotionFound;
    private View mView;
    /**
     * Holds this fragment so it can be handed to the adapter as its owner.
     */
    private MyPromotionListFragment mContext;
    /**
     * Shared backing list for the adapter; this class only appends to it, so rows from every
     * loaded page stay in order.
     */
    private ArrayList<Promotion> promotionPageList;
    /**
     * Paging cursor sent with each request and replaced by the server's lastId after every
     * non-empty page.
     */
    private String lastId = "";
    private InfiniteScrollListener infiniteScrollListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_promotion_list, container, false);
        mContext = this;
        promotionListRv = mView.findViewById(R.id.promotionListRv);
        noPromotionFound = mView.findViewById(R.id.noPromotionFound);
        createPromotionBtn = mView.findViewById(R.id.createPromotionBtn);
        createPromotionBtn.setOnClickListener(createPromotionBtnListener);
        layoutManager = new LinearLayoutManager(getActivity());
        promotionListRv.setLayoutManager(layoutManager);
        promotionPageList = new ArrayList<>();
        // The first request always sends this single-space value, because the cursor is reset here
        // each time the view is created.
        lastId = " ";
        // The adapter and the fragment share promotionPageList, so items appended in
        // onFetchComplete show up once notifyDataSetChanged runs.
        promotionListAdapter = new MyPromotionListAdapter(mContext, promotionPageList);
        promotionListRv.setAdapter(promotionListAdapter);
        // The first page is fetched at once, and the response is handled in getPromotionListener.
        getPromotionPageList();
        Utils.screenActivity(getActivity(), "Own promotion Creating listing page");
        return mView;
    }
    public void onResume() {
        super.onResume();

    }
    /**
     * Posts the encrypted user id, device type, device id and current cursor to the promotion-list
     * endpoint. If building the body throws, the trace is printed and no request is sent.
     */
    private void getPromotionPageList() {
        try {
            PhpApiRequest postMyPost = new PhpApiRequest();
            JSONObject jObj = new JSONObject();
            jObj.put("userId", GlobalDataService.getInstance().getEncUserId());
            jObj.put("deviceType", "android");
            jObj.put("deviceId", GlobalDataService.getInstance().deviceId);
            jObj.put("lastId", lastId);
            postMyPost.request(getActivity(), jObj, getPromotionListener, "LYKPromotion/fetchPromotionList", "fthrmtoLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives paging responses; onFetchStart shows the activity's shared loader, and each outcome
     * below hides it.
     */
    FetchObjectListener getPromotionListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> details) {

        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                // Re-attaches the listener that onScrolledToEnd detached, so scrolling to the end
                // can retry. Removing it first keeps it from being registered twice.
                if (promotionListRv != null && infiniteScrollListener != null) {
                    promotionListRv.removeOnScrollListener(infiniteScrollListener);
                    promotionListRv.addOnScrollListener(infiniteScrollListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject resultObj) {
            try {
                TagsActivity.showLoader(false);
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                Gson gson = gsonBuilder.create();
                if (resultObj != null) {
                    // The response is expected to hold details.promotionList, with lastId at the
                    // top level rather than inside details.
                    JSONObject responseObj = resultObj.getJSONObject("details");
                    if (responseObj != null) {
                        JSONArray promotionList = new JSONArray();
                        promotionList = responseObj.getJSONArray("promotionList");
                        if(promotionList != null && promotionList.length()>0)
                        {
                            // Each non-empty page gets a new listener whose per-request size is
                            // this page's item count, for example 10 when 10 promotions came back.
                            infiniteScrollListener = createInfiniteScrollListener(promotionList.length());
                            promotionListRv.addOnScrollListener(infiniteScrollListener);
                            promotionListRv.setVisibility(View.VISIBLE);
                            noPromotionFound.setVisibility(View.GONE);
                            for (int i = 0; i < promotionList.length(); i++) {
                                JSONObject feedsDataObj = promotionList.getJSONObject(i);
                                if (feedsDataObj != null) {
                                    // Gson with IDENTITY naming maps JSON keys to Promotion fields
                                    // by their exact names; null entries and null results are
                                    // skipped.
                                    Promotion promotionDataObj = gson.fromJson(feedsDataObj.toString(), Promotion.class);
                                    if (promotionDataObj != null) {
                                        promotionPageList.add(promotionDataObj);
                                    }
                                }
                            }
                            // Cursor for the next page request.
                            lastId = resultObj.getString("lastId");
                        }
                        else
                            if(promotionPageList.size()==0)
                            {
                                // The empty panel is shown only when nothing has ever loaded; an
                                // empty later page keeps the existing rows visible.
                                promotionListRv.setVisibility(View.GONE);
                                promotionListRv.removeOnScrollListener(infiniteScrollListener);
                                noPromotionFound.setVisibility(View.VISIBLE);
                            }
                        // An empty page ends paging: the listener stays detached, so scrolling to
                        // the end sends no further requests.
                        if(promotionList.length()==0)
                        {
                            promotionListRv.removeOnScrollListener(infiniteScrollListener);
                        }
                        // Adapter refresh is posted to the UI thread; the list was already updated
                        // above.
                        getActivity().runOnUiThread(new Runnable() {

                            public void run() {
                                try {
                                    promotionListAdapter.notifyDataSetChanged();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Replaces this screen with the banner-creation fragment and adds it to the back stack, so
     * Back returns here.
     */
    private View.OnClickListener createPromotionBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CreatePromotionBannerFragment fr = new CreatePromotionBannerFragment();
                pushFragments(fr, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the detail screen for the given promotion's id, also on the back stack.
     */
    public void showPromotionDetails(Promotion promotion) {
        try {
            MyPromotionDetailsFragment fr = new MyPromotionDetailsFragment();
            fr.setPromotionId(promotion.getPromotionId());
            pushFragments(fr, false, true, null);
            Utils.screenActivity(getActivity(), "Own promotion Details from listing page");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the activity's realtabcontent container. With shouldAdd the transaction is recorded
     * under "tagActivityStack"; otherwise the whole back stack is popped first, so the new
     * fragment becomes the root.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tagname) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tagname);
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
     * Wraps the library listener around the shared layoutManager, with dataSetCount as the page
     * size used to detect the end.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int dataSetCount) {
        return new InfiniteScrollListener(dataSetCount, layoutManager) {
            @Override public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    TagsActivity.showLoader(true);
                    // Starts the next request, then detaches the current listener so repeated
                    // end-of-list scroll events do not send duplicate requests.
                    getPromotionPageList();
                    if(promotionListRv!=null)
                    {
                        promotionListRv.removeOnScrollListener(infiniteScrollListener);
                    }
                    // Passes the first visible position so the list can be kept at the same place
                    // after the refresh.
                    refreshView(promotionListRv, promotionListAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
