/*
 * Lets the user choose relatives to share an event with and hands that choice back to the
 * event-creation fragment held by GlobalDataService. onCreateView wires the views and listeners,
 * then requests the first page of relatives. getFamilyListener appends each page to familyList,
 * which the adapter displays, and advances start so the next request continues where the last one
 * ended. The infinite scroll listener is detached while a request runs and reattached only after a
 * non-empty page, so an empty page, a missing key or a failure ends paging. The share button turns
 * selectedUserList and the two checkbox modes into a selection type and an array of encoded ids,
 * then goes back.
 */
package com.mm.parentconcern.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.mm.parentconcern.adapter.EventShareAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventShareFragment extends TagsBaseFragment{

    private View mView;
    private EditText search;
    private RelativeLayout myFamilyBox,inviteAllBox,actionArea;
    private CheckBox inviteAllButton,familyButton;
    private RecyclerView memberListView;
    private EventShareAdapter eventShareAdapter;
    private LinearLayout shareButton;
    /**
     * Collects only entries whose relation equals "Family", ignoring case; it is filled here but
     * the adapter is given familyList.
     */
    private ArrayList<User> familyArrayList;
    /**
     * Every relative loaded so far across all pages, in response order; the adapter is built on
     * this same list instance.
     */
    private ArrayList<User > familyList;
    /**
     * Taken from GlobalDataService in onCreateView; it receives the selection type and user array
     * when share is tapped.
     */
    CreateMyEventDetailsFragment createMyEventDetailsFragment;
    private InfiniteScrollListener infiniteScrollListener;
    private LinearLayoutManager linearLayoutManager;
    private ProgressBar progressBar;
    private User currentUser;
    /**
     * Paging offset sent as "start"; it grows by one per array entry received, skipped ones
     * included, so a first page of 25 entries makes the next request start at 25.
     */
    private int start=0;
    private int limit=25;
    /**
     * Created empty in onCreateView and read by the share button, which encodes each entry's user
     * id.
     */
    private List<User> selectedUserList;
    ArrayList<User> userList =new ArrayList<>();
    public List<User> getSelectedUserList() {
        return selectedUserList;
    }

    public void setSelectedUserList(List<User> selectedUserList) {
        this.selectedUserList = selectedUserList;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView= inflater.inflate(R.layout.fragment_event_share,container,false);

        createMyEventDetailsFragment= GlobalDataService.getInstance().getCreateMyEventDetailsFragment();
        currentUser= GlobalDataService.getInstance().getCurrentUser();
        memberListView=mView.findViewById(R.id.listMembers);
        inviteAllButton=mView.findViewById(R.id.inviteAllButton);
        progressBar=mView.findViewById(R.id.progressBar);
        shareButton=mView.findViewById(R.id.shareButton);
        familyButton=mView.findViewById(R.id.familyButton);
        actionArea=mView.findViewById(R.id.actionArea);
        myFamilyBox=mView.findViewById(R.id.myFamilyBox);
        inviteAllBox=mView.findViewById(R.id.inviteAllBox);
        search=mView.findViewById(R.id.search);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up);
        actionArea.startAnimation(animation);

        linearLayoutManager= new LinearLayoutManager(getActivity());
        memberListView.setHasFixedSize(true);
        memberListView.setLayoutManager(linearLayoutManager);
        TagsActivity.showTab(false, 0);

        familyList = new ArrayList<>();
        familyArrayList = new ArrayList<>();
        selectedUserList=new ArrayList<>();
        // The threshold is limit - 5 = 20. This runs after linearLayoutManager is created because
        // the listener is built with it.
        infiniteScrollListener = createInfiniteScrollListener(limit - 5);
        // The adapter gets this fragment and the same familyList instance, so entries appended in
        // onFetchComplete appear after notifyDataSetChanged.
        eventShareAdapter= new EventShareAdapter(this, familyList);
        memberListView.addOnScrollListener(infiniteScrollListener);
        memberListView.setAdapter(eventShareAdapter);

        shareButton.setOnClickListener(shareButtonClickListener);
        inviteAllButton.setOnClickListener(inviteAllButtonListener);
        familyButton.setOnClickListener(familyButtonListener);
        myFamilyBox.setOnClickListener(myFamilyBoxListener);
        inviteAllBox.setOnClickListener(inviteAllBoxListener);
        search.addTextChangedListener(searchTextChangeListener);
        // First page request, sent with start 0.
        showFamilyMembers();
        return mView;
    }

    /**
     * Sends one page request using the current start and limit; nothing is sent when there is no
     * current user, and errors building the JSON are only printed.
     */
    private void showFamilyMembers() {
        try{
            if(currentUser!=null){

                PhpApiRequest phpApiRequest = new PhpApiRequest();
                JSONObject joRequest = new JSONObject();
                joRequest.put("userId", GlobalDataService.getInstance().getEncUserId());
                joRequest.put("token", GlobalDataService.getInstance().getAuthToken());
                joRequest.put("start", start);
                joRequest.put("limit", limit);
                phpApiRequest.request(getActivity(), joRequest, getFamilyListener, "HomeFeed/getRelativesForShare", "gteaieoSae");
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    FetchObjectListener getFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
            try{
                // Detaching during the fetch keeps a second scroll to the end from sending another
                // request with the same, not yet advanced, start.
                memberListView.removeOnScrollListener(infiniteScrollListener);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }


        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                if(response!=null && response.has("relatives")) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (familyArrayList == null)
                        familyArrayList = new ArrayList<>();
                    if (familyList == null)
                        familyList = new ArrayList<>();
                    JSONArray jsonArray = response.getJSONArray("relatives");
                    if(jsonArray!=null && jsonArray.length() > 0)
                    {
                        User[] users = gson.fromJson(jsonArray.toString(), User[].class);
                        // New entries take the current state of the invite-all checkbox, so a page
                        // loaded after invite all was checked arrives already checked.
                        boolean inviteSelectionPreference=inviteAllButton.isChecked();
                        for (User user : users) {
                            // Entries with no user id are not shown but still count toward start,
                            // keeping the offset aligned with the server's list.
                            if(user!=null && user.getUserId()!=null) {
                                familyList.add(user);
                                user.setIsChecked(inviteSelectionPreference);
                            }
                            start++;
                            // Relation is checked for every non-null entry, including one skipped
                            // above for a missing user id. An entry with no relation is not family.
                            if(user!=null && "Family".equalsIgnoreCase(user.getRelation())){
                                familyArrayList.add(user);
                            }
                        }
                        // The adapter is refreshed before the scroll listener is reattached, so
                        // the next scroll-to-end is measured against the new item count.
                        eventShareAdapter.setFamilyList(familyList);
                        eventShareAdapter.notifyDataSetChanged();
                        try{
                            memberListView.addOnScrollListener(infiniteScrollListener);
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }                    }
                    else{
                        // An empty page is treated as the end of the list: the scroll listener
                        // stays detached and no further pages are requested.
                        familyList.size();
                        try{
                            memberListView.removeOnScrollListener(infiniteScrollListener);
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }

                    }
                }
                else{
                    // A null response or one without "relatives" also ends paging the same way.
                    familyList.size();
                    try{
                        memberListView.removeOnScrollListener(infiniteScrollListener);
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String errorMessage) {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("error", errorMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TagsActivity.showLoader(false);
            // The error message is shown in an alert, and paging stops because the scroll listener
            // is removed.
            RequestQueueService.showAlert(errorMessage, getActivity());
            try{
                memberListView.removeOnScrollListener(infiniteScrollListener);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }


        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };



    /**
     * Builds the scroll listener that triggers the next page once the list nears its end, within
     * the given number of items.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int threshold) {
        return new InfiniteScrollListener(threshold, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // Shows the progress bar, requests the page beginning at start, then calls the
                // library's refreshView with the first visible position.
                simulateLoading();
                showFamilyMembers();
                refreshView(memberListView, eventShareAdapter, firstVisibleItemPosition);
            }
        };
    }

    /**
     * Shows progressBar, sleeps three seconds on a background thread, then hides the bar on the
     * main thread; the null checks cover a view that was never found.
     */
    private void simulateLoading() {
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
                    Thread.sleep(3000); // simulate loading
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    TextWatcher searchTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (eventShareAdapter != null) {
                    // The query is lowercased with Locale.ENGLISH, so the device locale's casing
                    // rules, such as the Turkish dotted i, do not change it.
                    eventShareAdapter.filter(s.toString().toLowerCase(Locale.ENGLISH));
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Tapping the surrounding box calls performClick, which toggles the checkbox and runs
     * inviteAllButtonListener.
     */
    View.OnClickListener inviteAllBoxListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                inviteAllButton.performClick();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener myFamilyBoxListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                familyButton.performClick();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Family and invite all are exclusive: checking family clears invite all, then the adapter
     * gets mode 1 if family is now checked or 0 if not.
     */
    View.OnClickListener familyButtonListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                inviteAllButton.setChecked(false);
                if(familyButton.isChecked()){
                    eventShareAdapter.setAllChecked(1);
                }
                else{
                    eventShareAdapter.setAllChecked(0);
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

        }
    };

    /**
     * Clears family first, then passes mode 2 to the adapter when invite all is checked or 0 when
     * it is unchecked.
     */
    View.OnClickListener inviteAllButtonListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                familyButton.setChecked(false);
                if(inviteAllButton.isChecked()){
                    eventShareAdapter.setAllChecked(2);
                }
                else{
                    eventShareAdapter.setAllChecked(0);
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };


    /**
     * Selection type: invite all gives "3" and family gives "2", each with the array; otherwise
     * any picked users give "3", and none gives "1" with no array set. For example, no box checked
     * and two users picked gives "3" with two ids.
     */
    View.OnClickListener shareButtonClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                JSONArray userArray= new JSONArray();
                // Each selected user's id is passed through GlobalDataService.encUserId before it
                // is added.
                for(User user : selectedUserList){
                    String userId= user.getUserId();
                    String encUserId=  GlobalDataService.getInstance().encUserId(userId);
                    userArray.put(encUserId);
                }
                if(inviteAllButton.isChecked()){
                    createMyEventDetailsFragment.setSelectionType("3");
                    createMyEventDetailsFragment.setUserArray(userArray);
                }
                else if(familyButton.isChecked()){
                    createMyEventDetailsFragment.setSelectionType("2");
                    createMyEventDetailsFragment.setUserArray(userArray);
                }
                else if(userArray.length() > 0){
                    createMyEventDetailsFragment.setSelectionType("3");
                    createMyEventDetailsFragment.setUserArray(userArray);
                }
                else{
                    createMyEventDetailsFragment.setSelectionType("1");
                }
                // Going back returns to the event-creation screen; requireNonNull throws when the
                // fragment is detached, and the catch below only prints that.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };


    /**
     * Adds the fragment over realtabcontent without removing the current one. With shouldAdd it
     * joins the "tagActivityStack" back stack; otherwise every back stack entry is popped before
     * the commit.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tagName) {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tagName);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
