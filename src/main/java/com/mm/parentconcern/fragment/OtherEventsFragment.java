/*
 * Loads the current user's events from a PHP API one page at a time and shows them in a
 * RecyclerView, with a local filter by event type. onCreateView asks for the first page with an
 * empty lastId. Each successful reply is handled by getAllEventsListener, which appends the events
 * to both the shown list and otherEventListTemp, stores the returned lastId and re-attaches the
 * infinite scroll listener. That listener asks for the next page when the end is reached and
 * detaches itself until the reply comes. selectEvent changes the static EVENT_TYPE_SELECTED,
 * empties the shown list and half a second later rebuilds it from otherEventListTemp. Replies only
 * change the lists while the filter is EVENT_ALL.
 */
package com.mm.parentconcern.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.mm.parentconcern.adapter.OtherEventsAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherEventsFragment extends TagsBaseFragment {
    private View mView;
    private RecyclerView otherEventsRv;
    private RelativeLayout noDataFoundBox;
    private ProgressBar progressBar;
    private OtherEventsAdapter otherEventsAdapter;
    private LinearLayoutManager manager;
    private OtherEventsFragment otherEventsFragment;
    /**
     * start is not read anywhere in this class, and limit only feeds the scroll threshold in
     * onCreateView; the request body carries no page size.
     */
    private int start=0,limit=10;
    /**
     * Paging cursor sent with every request and overwritten by each successful reply that has a
     * lastId key; the empty string is what the first request sends.
     */
    private String lastId="";
    /**
     * Static, so every instance of this fragment shares one filter value; it holds one of the
     * three constants below and onCreateView resets it to EVENT_ALL.
     */
    public static String EVENT_TYPE_SELECTED="2";
    public static final String EVENT_PRIVATE="0";
    public static final String EVENT_PUBLIC="1";
    public static final String EVENT_ALL="2";
    public static String previousOtherStartEventDate;
    private CountDownTimer countDownTimer;
    /**
     * otherEventList is what the adapter shows and is emptied and refilled in place, while
     * otherEventListTemp keeps every event loaded since onCreateView and is the source that
     * fetchEvents filters.
     */
    private ArrayList< EventList> otherEventList=new ArrayList<>();
    private ArrayList< EventList> otherEventListTemp=new ArrayList<>();

    private FetchObjectListener getAllEventsListener = new FetchObjectListener() {

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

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
        public void onFetchComplete(JSONObject result) {
            try {
                EventList eventList;
                TagsActivity.showLoader(false);
                // A reply that arrives after the user picked the public or private filter is
                // dropped entirely, so it neither moves lastId nor adds events to
                // otherEventListTemp.
                if (EVENT_TYPE_SELECTED.equalsIgnoreCase(EVENT_ALL) && result != null && result.has("success") && result.getBoolean("success")) {
                    if (result.has("lastId"))   {
                        lastId =result.getString("lastId");
                        // A non-empty lastId means another page can follow, so the scroll listener
                        // is attached again; an empty one ends paging.
                        if (!lastId.isEmpty()) {
                            otherEventsRv.removeOnScrollListener(infiniteScrollListener);
                            otherEventsRv.addOnScrollListener(infiniteScrollListener);
                        }
                    }
                    previousOtherStartEventDate=null;
                    // IDENTITY maps each JSON key to the EventList field with exactly the same
                    // name.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (result.has("events")) {
                        JSONArray jsonArray = result.getJSONArray("events");
                        for (int i=0; i<jsonArray.length(); i++ ) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject !=null) {
                                // Elements that are null or parse to null are skipped, so a page
                                // may add fewer events than the array holds.
                                eventList = gson.fromJson(jsonObject.toString(), EventList.class);
                                if (eventList != null)   {
                                    otherEventList.add(eventList);
                                    otherEventListTemp.add(eventList);
                                }
                            }
                        }
                        // The new list is handed to the adapter and refreshed here, then refreshed
                        // again on the UI thread in case this callback runs on another thread.
                        otherEventsAdapter.setOtherEventList(otherEventList);
                        otherEventsAdapter.notifyDataSetChanged();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    otherEventsAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The no-data box is shown only when nothing at all has been loaded; a
                        // later page with zero events leaves earlier events visible.
                        showNoData(otherEventList.size() == 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {
            try {
                // A failure only hides the loader; lastId stays as it was and the scroll listener
                // stays detached if the failed call came from scrolling.
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_other_events, container, false);
        otherEventsRv = mView.findViewById(R.id.otherEventsRv);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        progressBar = mView.findViewById(R.id.progressBar);
        otherEventsFragment = this;
        lastId ="";
        // Both the shown list and otherEventListTemp are emptied here, since the first page is fetched again.
        clearData();
        otherEventListTemp.clear();
        // The filter is reset before the request so the reply passes the EVENT_ALL check in
        // getAllEventsListener.
        EVENT_TYPE_SELECTED=EVENT_ALL;
        getOtherEventList();
        manager=new LinearLayoutManager(getActivity());
        otherEventsAdapter = new OtherEventsAdapter(otherEventsFragment,otherEventList);
        otherEventsRv.setLayoutManager(manager);
        otherEventsRv.setAdapter(otherEventsAdapter);
        // With limit 10 this passes 5, the value the scroll listener is given to decide when the
        // list end has been reached.
        // It is attached once a page arrives with a non-empty lastId.
        infiniteScrollListener = createInfiniteScrollListener(limit-5);
        return mView;
    }

    /////////////////////////////////////////////////////////////////////////////Pagination Listener//////////////////////////////////////////////////////////////

    private InfiniteScrollListener infiniteScrollListener;
    private InfiniteScrollListener createInfiniteScrollListener(int limit) {
        // The threshold goes to the library together with the layout manager, which it uses to
        // track how far the list has scrolled.
        return new InfiniteScrollListener(limit, manager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    // Under the public or private filter, reaching the end loads nothing, because
                    // those views are built only from events already held in otherEventListTemp.
                    if(EVENT_TYPE_SELECTED.equalsIgnoreCase(EVENT_ALL)) {
                        getOtherEventList();
                        // otherEventList is assigned at construction and never set to null, so
                        // this listener is always removed after it asks for the next page, until
                        // that page brings a non-empty lastId.
                        if (otherEventList != null) {
                            otherEventsRv.removeOnScrollListener(infiniteScrollListener);
                        }
                        refreshView(otherEventsRv, otherEventsAdapter, firstVisibleItemPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Shows the progress bar, waits about one second on a background thread, then hides it again;
     * no data is loaded.
     */
    private void simulateLoading() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /////////////////////////////////////////////////////////////////////////////////// Select Event Type ////////////////////////////////////////////////////////////////////////////

    public void selectEvent(final String eventType)  {
        // The filter is stored and the shown list emptied at once, so the user sees an empty list
        // with the loader until the timer fires.
        try {
            previousOtherStartEventDate=null;
            TagsActivity.showLoader(true);
            EVENT_TYPE_SELECTED=eventType;
            clearData();
            otherEventsAdapter.notifyDataSetChanged();
            // A single 500 ms countdown whose onFinish runs fetchEvents once; onTick has nothing
            // to do.
            new CountDownTimer(500,500) {
                @Override
                public void onTick(long l) {

                }
                @Override

                public void onFinish() {
                    previousOtherStartEventDate=null;
                    fetchEvents();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // TO SET LAST ID

    public void setLastId() {
        try {
            // Only resets the cursor; the lists and the scroll listener are left as they are.
            lastId="";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // TO CLEAR DATA

    public void clearData() {
        try {
            // otherEventListTemp is deliberately kept, so a later filter change can rebuild the
            // list without a new request.
            otherEventList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // TO GET OTHER EVENTS DATA

    public void getOtherEventList() {
        try {
            // The body has only the user id and the cursor, and the reply goes to
            // getAllEventsListener.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("lastId",lastId);
            new PhpApiRequest().request(getActivity(), jsonObject, getAllEventsListener, "LYKEvent/getOtherEventsV_2", "ohrvns");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // TO SHOW NO DATA AVAILABLE

    private void showNoData(boolean flag) {
        try {
            otherEventsAdapter.notifyDataSetChanged();
            // true shows the box and false hides it; the adapter is refreshed in both cases.
            if (flag) {
                noDataFoundBox.setVisibility(View.VISIBLE);
            } else {
                noDataFoundBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // TO FETCH EVENTS OF SELECTED TYPE

    private void fetchEvents() {
        try {
            // With nothing loaded yet, no filter can match, so the no-data box is shown straight
            // away.
            if (otherEventListTemp.size() > 0) {
                EventList eventListTemp = null;
                for (int i = 0; i < otherEventListTemp.size(); i++) {
                    eventListTemp = otherEventListTemp.get(i);
                    if (eventListTemp != null) {
                        String type = eventListTemp.getSelectedType();
                        // EVENT_ALL copies every cached event; EVENT_PUBLIC keeps those whose
                        // selected type is "1"; EVENT_PRIVATE keeps every other value, for example
                        // "0".
                        if (EVENT_TYPE_SELECTED.equalsIgnoreCase(EVENT_ALL)) {
                            otherEventList.add(eventListTemp);
                        } else if (EVENT_TYPE_SELECTED.equalsIgnoreCase(EVENT_PUBLIC)) {
                            if (type.equalsIgnoreCase("1")) {
                                otherEventList.add(eventListTemp);
                            }
                        } else if (EVENT_TYPE_SELECTED.equalsIgnoreCase(EVENT_PRIVATE)) {
                            if (!type.equalsIgnoreCase("1")) {
                                otherEventList.add(eventListTemp);
                            }
                        }
                    }
                }
                // Newest start date first
                Collections.sort(otherEventList, new Comparator<EventList>() {
                    @Override
                    public int compare(EventList o1, EventList o2) {
                        // The operands are swapped so larger strings come first: if o1 has "10"
                        // and o2 has "20", "20".compareTo("10") is positive and o2 is placed
                        // before o1. The comparison is plain string order.
                        String str1 = o2.getEventStartDate();

                        String str2 = o1.getEventStartDate();
                        if (str1 != null && str2 != null) {
                            return str1.compareTo(str2);
                        }

                        // When either date is null the result is -1 whichever way round the pair
                        // is asked, so those events have no fixed place in the order.
                        return -1;
                    }
                });
                otherEventsAdapter.notifyDataSetChanged();
                showNoData(otherEventList.size() == 0);
            } else {
                showNoData(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The loader that selectEvent turned on is hidden here even when filtering throws.
            TagsActivity.showLoader(false);
        }
    }

    // TO GET EVENT DETAILS DATA

    public void getEventDetails(String eventId) {
        try {
            // The detail screen only receives the event id, and is pushed onto the back stack so
            // Back returns to this list.
            OtherEventsDetailsFragment otherEventsDetailsFragment = new OtherEventsDetailsFragment();
            otherEventsDetailsFragment.setEventId(eventId);
            pushFragments(otherEventsDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd,String tag) {
        try {
            // A local manager is used here, hiding the layout manager field of the same name;
            // replace swaps out whatever is in the realtabcontent container.
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment,tag);
            // With shouldAdd the transaction goes on the back stack named "tagActivityStack".
            // Without it, all back stack entries are popped first, so the new fragment becomes the
            // only screen.
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            }else {
                manager .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
