/*
 * Shows the details of one contest and lets the user edit, delete or resubmit it. The host sets
 * the contest id with setContestId before the view exists. onCreateView then binds the views and
 * starts a details request. getContestDetailsListener turns the response into the shared contest
 * field and fills the screen from it. The options popup leads to editing (a new fragment that
 * receives the contest) or deleting (a second request, then going back). The submit button sends
 * the loaded contest to the create endpoint and, on success, opens the completion screen.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.ContestPrizeListAdapter;
import com.mm.parentconcern.adapter.promotioncontestadapter.MultipleChoiceAnswerAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.ContestOption;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every network callback, click handler and fill method catches and prints its own exceptions. A
 * failure therefore leaves the screen partly filled rather than crashing.
 */
public class MyContestDetailsFragment extends TagsBaseFragment {
    private View mView;
    private MyContestDetailsFragment mContext;
    private ImageView backArrow,contestImage,friendImage1,friendImage2,friendImage3,moreBtn;
    private RelativeLayout morePopup,friendBox,submitBtn;
    private TextView contestNameInHeader,contestName,createdBy,questionDetails,termConditionBtn,winingCondition;
    private TextView backBtn,editBtn,deleteBtn,cancelBtn;
    /**
     * Null until the details request succeeds. The edit and submit handlers read it, so before
     * loading finishes edit passes null and submit does nothing.
     */
    private Contest contest;
    /**
     * Sent in both the details and the delete requests, so it must be set before onCreateView
     * runs.
     */
    private String contestId;
    /**
     * Read once per view creation. Only its first name is used, as the creator text.
     */
    private User currentuser;
    private CheckBox termConditionBox;
    private EditText answerDetails;
    private RecyclerView prizeRv,answerRv;
    private ContestPrizeListAdapter contestPrizeListAdapter;
    private LinearLayoutManager prizeLayoutManager;
    private MultipleChoiceAnswerAdapter multipleChoiceAnswerAdapter;
    private GridLayoutManager gridLayoutManager;
    private TextView receiveCount,participateCount;
    private LinearLayout participateView;

    /**
     * Only stores the id and fetches nothing. The value is used when onCreateView calls
     * getContestDetails, so calling this after the view exists has no effect on what is shown.
     */
    public void setContestId(String contestId){
        try {
            this.contestId = contestId;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_contest_details,container,false);
        mContext = this;
        // The current user is taken from the global service here and not refreshed later in this
        // fragment.
        currentuser = GlobalDataService.getInstance().getCurrentUser();
        // The activity's top bar and bottom tabs are hidden while this screen shows. This fragment
        // does not show them again; the back handlers only hide the keyboard and go back.
        TagsActivity.showHideBar(false);//hide top bar
        TagsActivity.showTab(false,0);//hide bottom tab bar
        backArrow = mView.findViewById(R.id.backArrow);
        moreBtn = mView.findViewById(R.id.moreBtn);
        contestImage = mView.findViewById(R.id.contestImage);
        friendImage1 = mView.findViewById(R.id.friendImage1);
        friendImage2 = mView.findViewById(R.id.friendImage2);
        friendImage3 = mView.findViewById(R.id.friendImage3);
        contestName = mView.findViewById(R.id.contestName);
        createdBy = mView.findViewById(R.id.createdBy);
        questionDetails = mView.findViewById(R.id.questionDetails);
        termConditionBtn = mView.findViewById(R.id.termConditionBtn);
        backBtn = mView.findViewById(R.id.backBtn);
        editBtn = mView.findViewById(R.id.editBtn);
        deleteBtn = mView.findViewById(R.id.deleteBtn);
        cancelBtn = mView.findViewById(R.id.cancelBtn);
        winingCondition = mView.findViewById(R.id.winingCondition);
        friendBox = mView.findViewById(R.id.friendBox);
        submitBtn = mView.findViewById(R.id.submitBtn);
        morePopup = mView.findViewById(R.id.morePopup);
        answerDetails = mView.findViewById(R.id.answerDetails);
        termConditionBox = mView.findViewById(R.id.termConditionBox);
        prizeRv = mView.findViewById(R.id.prizeRv);
        answerRv = mView.findViewById(R.id.answerRv);
        contestNameInHeader = mView.findViewById(R.id.contestNameInHeader);
        receiveCount = mView.findViewById(R.id.receiveCount);
        participateCount = mView.findViewById(R.id.participateCount);
        participateView = mView.findViewById(R.id.participateView);
        // The header arrow and the bottom back button share one listener, so both hide the
        // keyboard before going back.
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        moreBtn.setOnClickListener(moreBtnListener);
        editBtn.setOnClickListener(editBtnListener);
        deleteBtn.setOnClickListener(deleteBtnListener);
        cancelBtn.setOnClickListener(cancelBtnListener);
        submitBtn.setOnClickListener(submitBtnListener);
        // Tapping the popup's own background uses the cancel listener, so a tap outside its
        // buttons closes it.
        morePopup.setOnClickListener(cancelBtnListener);
        // The two static link texts are built before the request starts, so they appear even if
        // loading fails.
        showWiningConditionText();
        showTermConditionText();
        // The request runs asynchronously, and the result arrives in getContestDetailsListener.
        // The view is returned right away with only static text set.
        getContestDetails();
        return mView;
    }

    /**
     * Builds the payload from the encrypted user id, the contest id and device info, and posts it
     * to the contest-details endpoint. The last argument is passed as the request's short tag.
     */
    private void getContestDetails(){
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject json = new JSONObject();
            json.put("userId",GlobalDataService.getInstance().getEncUserId());
            json.put("contestId",contestId);
            json.put("deviceType","android");
            json.put("deviceId",GlobalDataService.getInstance().deviceId);
            request.request(getActivity(), json,getContestDetailsListener, "LYKContest/getContestDetails", "gtCntstDtls");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs contest to be loaded, since it reads its prize list. It is called only from the
     * details callback, after showContestDetails. A new adapter and layout manager replace any
     * earlier ones on each call.
     */
    private void setPrizeAdapter(){
        try {
            contestPrizeListAdapter = new ContestPrizeListAdapter(getActivity(),contest.getPrizeList());
            prizeLayoutManager = new LinearLayoutManager(getActivity());
            prizeRv.setLayoutManager(prizeLayoutManager);
            prizeRv.setAdapter(contestPrizeListAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns the answer strings into ContestOption rows for a two-column grid and flags the one
     * matching the stored answer. With a null or empty list nothing is set up, and the grid keeps
     * whatever visibility showContestDetails gave it.
     */
    private void setAnswerAdapter(){
        try {
            ArrayList<String> contestOption = contest.getAnswerValue();
            if(contestOption != null && contestOption.size() > 0){
                ArrayList<ContestOption> options = new ArrayList<>();
                // Only the first option equal to the answer is marked correct. For values
                // ["A","B","A"] with answer "A", index 0 is correct, and indices 1 and 2 are not.
                boolean isSet = false;
                for (int i = 0;i < contestOption.size();i++){
                    ContestOption option = new ContestOption();
                    option.setOption(contestOption.get(i));
                    // The match is exact and case-sensitive. A null answer throws here, which
                    // skips the adapter for the whole list.
                    if(!isSet && contest.getAnswer().equals(contestOption.get(i))){
                        option.setCorrect(true);
                        isSet = true;
                    }else{
                        option.setCorrect(false);
                    }
                    options.add(option);
                }
                multipleChoiceAnswerAdapter = new MultipleChoiceAnswerAdapter(getActivity(),options);
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                answerRv.setLayoutManager(gridLayoutManager);
                int spanCount = 2; // 2 columns
                int spacing = getResources().getInteger(R.integer.grid_item_space);

                // The decoration gets the same span count as the layout manager so spacing is
                // worked out per column. The false flag is the last parameter of
                // Utils.GridSpacingItemDecoration.
                answerRv.addItemDecoration(new Utils.GridSpacingItemDecoration(spanCount, spacing, false));
                answerRv.setAdapter(multipleChoiceAnswerAdapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Colours part of the consent sentence as a link. Because the movement method is set, taps on
     * the span reach the span's own onClick.
     */
    private void showTermConditionText(){
        try {
            String name = "I agree with the terms and conditions of posting a contest in LYK.";
            SpannableString ss = new SpannableString(name);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                }
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    try {
                        textPaint.setUnderlineText(false);
                        // Colour and underline are set here rather than through a style.
                        // updateDrawState runs on each redraw of the span, so the colour is
                        // reapplied every time.
                        textPaint.setColor(getResources().getColor(R.color.azul));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // Offsets 17 to 37 (end exclusive) cover exactly "terms and conditions" in the
            // sentence above. Changing the sentence's wording requires recounting them.
            ss.setSpan(clickableSpan,17,37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termConditionBtn.setText(ss);
            // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan.
            termConditionBtn.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the winning-rules line the same way as the terms text, with a coloured,
     * non-underlined clickable span.
     */
    private void showWiningConditionText(){
        try {
            String name = "Read here the conditions and rules for winning";
            SpannableString ss = new SpannableString(name);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                }
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    try {
                        textPaint.setUnderlineText(false);
                        textPaint.setColor(getResources().getColor(R.color.azul));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // Offsets 4 to 10 (end exclusive) cover " here " together with the spaces around it.
            // Editing the sentence requires recounting them.
            ss.setSpan(clickableSpan,4,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            winingCondition.setText(ss);
            winingCondition.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the header, texts, answer area, participant avatars and counts from contest. One try
     * block covers it all, so an exception at any step leaves every later step undone.
     */
    private void showContestDetails(){
        try {
            String contestImageUrl = contest.getContestImage();
            String contestNameStr = contest.getContestName();
            // The creator line shows the signed-in user's first name, not a name read from the
            // contest.
            String businessName = currentuser.getFirstName();
            String questionDetail = contest.getContestQuestions();
            String answer = contest.getAnswer();
            // The image view is only made visible when a URL exists. It loads with a 500 ms
            // cross-fade and a half-size thumbnail first.
            if(contestImageUrl != null){
                contestImage.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(contestImageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.centerCropTransform())
                        .thumbnail(0.5f)
                        .into(contestImage);
            }
            contestNameInHeader.setText(contestNameStr);
            contestName.setText(contestNameStr);
            if(businessName != null){
                createdBy.setText("Created by "+businessName);
            }
            // An empty or null question leaves the layout's existing text in place.
            if(questionDetail != null && !questionDetail.equalsIgnoreCase("")){
                questionDetails.setText(questionDetail);
            }
            // Answer type "1" shows the stored answer in the text field. Type "2" shows the
            // options grid. Any other value changes neither view. A null answer type throws, which
            // skips the avatars and counts below.
            if(contest.getAnswerType().equalsIgnoreCase("1")){
                answerRv.setVisibility(View.GONE);
                answerDetails.setVisibility(View.VISIBLE);
                answerDetails.setText(answer);
            }else if(contest.getAnswerType().equalsIgnoreCase("2")){
                answerDetails.setVisibility(View.GONE);
                answerRv.setVisibility(View.VISIBLE);
                setAnswerAdapter();
            }
            // Each of the first three participants is mapped by index to one of the three friend
            // image views.
            if(contest.getParticipateList() != null && contest.getParticipateList().size() > 0){
                // The loop stops at the list size or three, whichever comes first. With two
                // participants only friendImage1 and friendImage2 are loaded, and friendImage3
                // keeps its layout content.
                for(int i = 0;i < contest.getParticipateList().size() && i < 3;i++){
                    ImageView friendImageView = null;
                    switch (i){
                        case 0:
                            friendImageView = friendImage1;
                            break;
                        case 1:
                            friendImageView = friendImage2;
                            break;
                        case 2:
                            friendImageView = friendImage3;
                            break;
                        default:
                            friendImageView = friendImage1;
                            break;
                    }
                    String imageUrl = contest.getParticipateList().get(i).getImageUrl();
                    try {
                        // Each avatar load has its own try, so one failed load does not stop the
                        // rest.
                        Glide.with(getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.centerCropTransform())
                                .thumbnail(0.5f)
                                .into(friendImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // These counts are set after the avatars. Anything thrown earlier in the method leaves
            // them at their layout defaults.
            participateCount.setText(contest.getParticipateCount());
            receiveCount.setText(contest.getReceivedCount());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setContestDetails(){

    }

    /**
     * Hides the keyboard whenever the fragment stops, so it does not stay open over the next
     * screen.
     */
    @Override
    public void onStop() {
        super.onStop();
       hideSoftKeyBoard();
    }

    /**
     * Posts the same four identifying fields as the details request to the delete endpoint. The
     * result is handled by deleteContestListener.
     */
    private void deleteContest(){
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject json = new JSONObject();
            json.put("userId",GlobalDataService.getInstance().getEncUserId());
            json.put("contestId",contestId);
            json.put("deviceType","android");
            json.put("deviceId",GlobalDataService.getInstance().deviceId);
            request.request(getActivity(), json,deleteContestListener, "LYKContest/deleteContest", "dltCntst");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of the realtabcontent container. With shouldAdd true, the transaction
     * goes on the back stack under one shared name, so back returns here. With shouldAdd false,
     * the whole back stack is popped first, and the new fragment then becomes the bottom screen.
     * All callers here pass true and a null tag.
     */
    public void pushFragments(Fragment frg, boolean shouldAnimate, boolean shouldAdd, String transactionTag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // replace removes this fragment from the container. It is rebuilt, including a new
            // details request, when the user comes back.
            ft.replace(R.id.realtabcontent, frg, transactionTag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The loader is shown when the fetch starts and hidden on both completion and failure. On
     * failure the screen keeps only its static texts.
     */
    private com.mm.parentconcern.model.FetchObjectListener getContestDetailsListener = new com.mm.parentconcern.model.FetchObjectListener() {

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                // The contest is parsed only when success is true and contestDetails is present.
                // Any other reply is ignored silently after the loader is hidden.
                if (data != null && data.has("success") && data.getBoolean("success") && data.has("contestDetails")) {
                    JSONObject contestDetails = data.getJSONObject("contestDetails");
                    // IDENTITY naming maps JSON keys to Contest fields by their exact names, so a
                    // renamed key leaves that field at its default.
                    contest = gson.fromJson(contestDetails.toString(), Contest.class);
                    // showContestDetails catches its own errors, so the prize list is still set up
                    // even if filling the details fails partway.
                    showContestDetails();
                    setPrizeAdapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    private View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                // Goes back through the activity's back handling, which pops this fragment when it
                // was pushed onto the back stack.
                MyContestDetailsFragment.this.getActivity().onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Only shows the options popup. Edit, delete, cancel and a tap on the popup background each
     * hide it again.
     */
    private View.OnClickListener moreBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                morePopup.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the popup and opens the edit screen on the back stack. The edit screen receives the
     * contest object loaded here rather than an id.
     */
    private View.OnClickListener editBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                morePopup.setVisibility(View.GONE);
                EditContestFragment editContestFragment = new EditContestFragment();
                // If the details have not loaded yet, contest is still null at this point.
                editContestFragment.setContest(contest);
                pushFragments(editContestFragment,false,true,null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Deletes at once with no confirmation step, after closing the popup.
     */
    private View.OnClickListener deleteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                morePopup.setVisibility(View.GONE);
                deleteContest();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by the cancel button and the popup background.
     */
    private View.OnClickListener cancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                morePopup.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Controls the loader like the details listener. It leaves the screen only after a reply that
     * reports success and carries a message.
     */
    private FetchObjectListener deleteContestListener = new FetchObjectListener() {

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                 // success, read with getBoolean, must be true. A reply with success but no
                 // message shows nothing and stays on this screen.
                 if (data != null && data.has("success") && data.getBoolean("success") && data.has("message")) {
                    String msg = data.getString("message");
                    Utils.displayToast(getActivity(),msg);
                    // Shows the server's message, then goes back to the previous screen.
                    MyContestDetailsFragment.this.getActivity().onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Rebuilds a create-contest payload from the loaded contest and posts it to the create
     * endpoint. Nothing is sent before the details load, or after they fail to load.
     */
    private View.OnClickListener submitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(contest != null){
                    PhpApiRequest request = new PhpApiRequest();
                    Gson gson = new Gson();
                    // Gson writes the prize list as a JSON string, which is then parsed into a
                    // JSONArray so it nests as an array in the payload. A null list serialises to
                    // "null", and parsing that as a JSONArray throws, which aborts the submit.
                    String prizeListStr = gson.toJson(contest.getPrizeList());
                    JSONArray prizeArray = new JSONArray(prizeListStr);
                    String userId = GlobalDataService.getInstance().getEncUserId();
                    JSONObject json = new JSONObject();
                    json.put("userId",userId);
                    json.put("deviceId", GlobalDataService.getInstance().deviceId);
                    json.put("deviceType","android");
                    json.put("businessPageId",contest.getBusinessPageId());
                    json.put("contestName",contest.getContestName());
                    json.put("contestDetails",contest.getContestDetails());
                    json.put("contestQuestions",contest.getContestQuestions());
                    json.put("contestStartDate",contest.getContestStartDate());
                    json.put("contestEndDate",contest.getContestEndDate());
                    json.put("contestImage",contest.getContestImage());
                    json.put("answerType",contest.getAnswerType());
                    // answerValue is sent only when the answer type string is non-empty. A null
                    // answer type throws here, so nothing is sent.
                    if(contest.getAnswerType().length()>0){
                        json.put("answerValue",contest.getAnswerValue());
                    }
                    json.put("shareContestType",contest.getShareContestType());
                    json.put("answer",contest.getAnswer());
                    json.put("prize",contest.getPrize());
                    json.put("country",contest.getCountry());
                    json.put("city",contest.getCity());
                    json.put("maxAge",contest.getMaxAge());
                    json.put("minAge",contest.getMinAge());
                    json.put("gender",contest.getGender());
                    json.put("interest",contest.getInterest());
                    json.put("profession",contest.getProfession());
                    json.put("limit",contest.getLimit());
                    // prizeList is left out of the payload when the array is empty.
                    if(prizeArray.length() > 0){
                        json.put("prizeList",prizeArray);
                    }
                    request.request(getActivity(), json, createContestListener, "LYKContest/createContest", "crtCntst");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * On a success flag of true, opens the completion screen on the back stack. A reply without
     * success, or with a non-boolean success, throws inside the try and is only printed.
     */
    private FetchObjectListener createContestListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                if(data != null){
                    // The message is read but not shown. If it is missing, getString throws and
                    // skips the navigation even after a successful reply.
                    boolean isSuccess = data.getBoolean("success");
                    data.getString("message");
                    if(isSuccess){
                        CreateContestCompleteFragment complete = new CreateContestCompleteFragment();
                        pushFragments(complete,false,true,null);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // A failed create only hides the loader, leaving the user on this screen with no message.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

}
