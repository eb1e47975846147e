/*
 * Builds a screen where the signed-in user picks interests, with their picture, first name and
 * cover image shown above a three-column grid of interest choices. Building the view resets the
 * shared selection state and requests the full interest catalog. Only when that catalog arrives
 * does it request the user's own interests, so the adapter holds the catalog before the user's
 * picks are added. Saving turns the ids in the user's interest list into a JSON array and posts it
 * with the gender choice. A successful save marks the user as having interests and restarts
 * TagsActivity as a fresh task. The selection lists and JSON array are static, so every instance
 * of this fragment shares them.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MyPreferenceAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.UserInterest;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Depends on TagsActivity being the host, since it calls TagsActivity's static loader and tab
 * methods and later replaces fragments in that activity's realtabcontent container.
 */
public class MyPreferenceFragment extends TagsBaseFragment {

    private ImageView coverImage;
    private ImageView userImage;
    private TextView userName;

    private RecyclerView preferenceList;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout genderBox;

    private TextView btnText;
    private RadioButton male;
    private RadioButton female;
    private RadioButton others;

    private ArrayList<UserInterest> preferenceArrayList;
    /**
     * The user's own saved interests, replaced wholesale by getUserInterestListener; setCheckBox
     * and setPreferenceList rebuild their id lists from it.
     */
    private static ArrayList<UserInterest> userPreferenceArrayList;
    /**
     * Interest ids derived from userPreferenceArrayList; reset in onCreateView and cleared in
     * onDestroy.
     */
    private static ArrayList<String> selectUserInterest = new ArrayList<String>();
    /**
     * JSON form of selectUserInterest; saveInterests sends it as the "interests" field.
     */
    private static JSONArray jsonArray = new JSONArray();

    private LinearLayout saveBtn;

    private MyPreferenceAdapter myPreferenceAdapter;
    private String currentUserId;
    private User user;

    private View mView;
    private ShowMyProfileFragment showMyProfileFragment;
    private MyPreferenceFragment myPreferenceFragment;

    /**
     * Controls three things: whether the gender box is shown, the isRegister flag in the save
     * request, and whether gender is stored and sign-up analytics fire after a save.
     */
    private boolean isRegister = false;
    private boolean redirect;

    /**
     * Must be called before the view is created, because onCreateView reads the flag to show or
     * hide the gender box.
     */
    public void setRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    /**
     * onCreateView replaces this value with the global current user, so a user set here is
     * overwritten once the view is built.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.my_profile_edit_preference, container, false); // initialize the layout to inflate
            userImage = (ImageView) mView.findViewById(R.id.userImage);
            userName = (TextView) mView.findViewById(R.id.userName);
            coverImage = (ImageView) mView.findViewById(R.id.coverImage);
            genderBox = (LinearLayout) mView.findViewById(R.id.genderBox);
            btnText = (TextView) mView.findViewById(R.id.btnText);
            male = (RadioButton) mView.findViewById(R.id.male);
            female = (RadioButton) mView.findViewById(R.id.female);
            others = (RadioButton) mView.findViewById(R.id.others);

            // Three columns, so interests fill the grid in rows of three.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            preferenceList = (RecyclerView) mView.findViewById(R.id.preferences);

            btnText.setText("Update");

            // If there is no current user, user becomes null; showDetails then throws inside its
            // own try, and the header stays unfilled.
            User currentUser = GlobalDataService.getInstance().getCurrentUser();
            user = currentUser;
            if (currentUser != null) {
                currentUserId = currentUser.getUserId();
            }

            if(isRegister){
                genderBox.setVisibility(View.VISIBLE);
            } else {
                genderBox.setVisibility(View.GONE);
            }

            myPreferenceFragment = this;

            // Hides the tab bar while this screen is shown.
            TagsActivity.showTab(false, 0);

            preferenceList.setLayoutManager(gridLayoutManager);
            preferenceList.setHasFixedSize(true);
            preferenceList.setAdapter(myPreferenceAdapter);

            saveBtn = (LinearLayout) mView.findViewById(R.id.saveBtn);

            // Created before getAllInterests runs, so fetchInterestList has an adapter to fill.
            myPreferenceAdapter = new MyPreferenceAdapter(myPreferenceFragment);

            // Clears the global selection and this class's static lists, so a new instance does
            // not start with selections from an earlier one.
            GlobalDataService.getInstance().selectedInterests = new ArrayList<>();

            selectUserInterest = new ArrayList<String>();
            userPreferenceArrayList = new ArrayList<UserInterest>();
            jsonArray = new JSONArray();

            saveBtn.setOnClickListener(saveBtnListener);
            // Starts the chain: the catalog fetch, and on success, the user-interest fetch.
            getAllInterests();
            showDetails();
            // Runs last so the typeface reaches every view inflated above.
            Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If inflation failed, this returns null; if a later step failed, the view comes back only
        // partly set up.
        return mView;
    }

    // Shows the user's profile image, first name and cover image
    private void showDetails() {
        try {
            // The numeric id is used only to pick a fallback avatar. A non-numeric id throws here,
            // and the outer catch then skips the name and cover as well.
            int userId = Integer.parseInt(user.getUserId());
            String userURL = user.getImageUrl();
            // A null or empty image URL falls back to a bundled image chosen from the user id.
            if (userURL != null && !userURL.equalsIgnoreCase("")) {
                try {
                    // Crops to a circle, fades in over 500 ms, and shows a half-size thumbnail
                    // while the full image loads.
                    Glide.with(getActivity()).
                            load(userURL)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                int randomImage = Utils.getRandomProfileImage(getActivity(), userId);
                userImage.setImageResource(randomImage);
            }

            String firstName = user.getFirstName();
            if (firstName != null) {
                userName.setText(firstName);
            }

            String coverURL = user.getCoverUrl();
            // Without a cover URL, coverImage keeps whatever the layout gives it.
            if (coverURL != null && !coverURL.equalsIgnoreCase("")) {
                try {
                    Glide.with(getActivity()).
                            load(coverURL)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .thumbnail(0.5f)
                            .into(coverImage);
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty body; the catalog arrives in fetchInterestList.
     */
    private void getAllInterests() {
        try {
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject postData = new JSONObject();

            apiRequest.request(getActivity(), postData, fetchInterestList, "LYKUser/getInterestList", "gtneetit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the encrypted user id and auth token. It is called only from the catalog listener's
     * success path.
     */
    private void getUserInterest() {
        try {
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject postData = new JSONObject();
            postData.put("userId", GlobalDataService.getInstance().getEncUserId());
            postData.put("token", GlobalDataService.getInstance().getAuthToken());

            apiRequest.request(getActivity(), postData, getUserInterestListener, "LYKUser/getUserInterests", "gtsrneet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the id list from userPreferenceArrayList and then applies one toggle. With saved
     * ids [3, 7], setCheckBox(true, "9") gives [3, 7, 9], and setCheckBox(false, "7") gives [3].
     * Because each call starts over from userPreferenceArrayList, one call's toggle does not carry
     * into the next.
     */
    public void setCheckBox(boolean check, String id) {
        try {
            selectUserInterest = new ArrayList<String>();
            for (UserInterest userInterest : userPreferenceArrayList) {
                String s = userInterest.getInterestId();
                selectUserInterest.add(s);
            }

            if (check == true) {
                if (selectUserInterest.contains(id)) {
                } else {
                    selectUserInterest.add(id);
                }
            } else {
                if (selectUserInterest.contains(id)) {
                    // id is a String, so this removes by value, not by index.
                    selectUserInterest.remove(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Running in finally keeps jsonArray matching whatever selectUserInterest holds, even
            // if the loop threw part-way through.
            jsonArray = new JSONArray();
            for (String s : selectUserInterest) {
                jsonArray.put(s);
            }
        }
    }

    /**
     * Same rebuild as setCheckBox without a toggle, so jsonArray ends up with exactly the ids in
     * userPreferenceArrayList.
     */
    public void setPreferenceList() {
        try {
            selectUserInterest = new ArrayList<String>();
            for (UserInterest userInterest : userPreferenceArrayList) {
                String s = userInterest.getInterestId();
                selectUserInterest.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            jsonArray = new JSONArray();
            for (String s : selectUserInterest) {
                jsonArray.put(s);
            }
        }
    }

    View.OnClickListener saveBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveInterests();
        }
    };

    private void saveInterests() {
        try {
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject postData = new JSONObject();

            postData.put("isRegister", isRegister);
            // Checks male, then female, then others, and the first checked one wins. If none is
            // checked, gender stays null, and org.json drops the "gender" key when given a null
            // value.
            String gender = null;
            if(male.isChecked()){
                gender = "Male";
            } else if(female.isChecked()){
                gender = "Female";
            } else if(others.isChecked()){
                gender = "Others";
            }
            postData.put("gender", gender);
            postData.put("userId", GlobalDataService.getInstance().getEncUserId());
            postData.put("token", GlobalDataService.getInstance().getAuthToken());
            // Must come before the put below, because it replaces jsonArray with a new instance;
            // putting the array first would send the old one.
            setPreferenceList();
            postData.put("interests", jsonArray);
            apiRequest.request(getActivity(), postData, interestSaveListener, "LYKUser/saveUserInterests", "svsrneet");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the loader on start and hides it on completion or failure. If "interests" is missing
     * or parses to null, the grid stays empty and the user's interests are never requested.
     */
    FetchObjectListener fetchInterestList = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                // IDENTITY naming maps JSON keys straight to UserInterest field names, with no
                // case conversion.
                final Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();

                if (data.has("interests")) {
                    final UserInterest[] userInterests = gson.fromJson(data.getJSONArray("interests").toString(),
                            UserInterest[].class);
                    if (userInterests != null) {
                        preferenceArrayList = new ArrayList<UserInterest>();
                        preferenceArrayList.addAll(Arrays.asList(userInterests));
                        myPreferenceAdapter.setPreferenceList(preferenceArrayList);
                        // Reattaching here puts the now-filled adapter on the RecyclerView.
                        preferenceList.setAdapter(myPreferenceAdapter);
                        myPreferenceAdapter.notifyDataSetChanged();
                        // Chained here so the user's picks are requested only after the catalog is
                        // loaded.
                        getUserInterest();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    /**
     * Stores the user's saved interests in the static list and passes them to the adapter, which
     * then has both the catalog and the user's picks.
     */
    FetchObjectListener getUserInterestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                final Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();

                if (data.has("interests")) {
                    final UserInterest[] userInterests = gson.fromJson(data.getJSONArray("interests").toString(),
                            UserInterest[].class);
                    if (userInterests != null) {
                        // Replaces the whole list, so earlier entries do not remain.
                        userPreferenceArrayList = new ArrayList<UserInterest>();
                        userPreferenceArrayList.addAll(Arrays.asList(userInterests));
                        myPreferenceAdapter.setUserPreferenceList(userPreferenceArrayList);
                        myPreferenceAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    FetchObjectListener interestSaveListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                displayToast("We connect you with Lykers who spark your interests. Thank you for updating your profile.");
                // Recomputes gender from the radio buttons when the response arrives, in the same
                // order as saveInterests.
                if(isRegister){
                    String gender = null;
                    if(male.isChecked()) {
                        gender = "Male";
                    } else if(female.isChecked()){
                        gender = "Female";
                    } else if(others.isChecked()){
                        gender = "Others";
                    }

                    user.setGender(gender);
                    GlobalDataService.getInstance().setCurrentUser(user);
                    // Writes the updated user to storage after replacing the in-memory copy, so
                    // the new gender survives a restart.
                    GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                }
                // Set on every successful save, whether or not isRegister is set.
                GlobalDataService.getInstance().setHasInterest(1);
                if(isRegister){
                    GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), user.getUserId(), "Track_Sign_Up_Complete_Home", "Home Screen", "Home");
                    GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity().getApplicationContext(), "userId", user.getUserId(), "Track_Sign_Up_Complete_Home", "Home Screen");
                }
                // CLEAR_TASK with NEW_TASK removes the current back stack and starts TagsActivity
                // as the new root, so Back cannot return to this screen.
                Intent tagsActivityIntent = new Intent(getActivity(), TagsActivity.class);
                tagsActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(tagsActivityIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            // Unlike the other listeners, this checks for a detached fragment before showing the
            // loader.
            if (getActivity() != null) {
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };


    /**
     * Catches any failure from Toast, for example when getActivity is null.
     */
    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only selectUserInterest is cleared here; the other static fields keep their contents
        // until the next onCreateView resets them.
        selectUserInterest.clear();
    }

    /**
     * Replaces the fragment in realtabcontent. With addToBackStack true, the change is pushed
     * under the name "tagActivityStack", so Back returns here. With false, the whole back stack is
     * popped first, so the new fragment becomes the base with nothing to go back to.
     */
    public void pushFragments(Fragment fragment, boolean isClear, boolean addToBackStack, String tag) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }
}
