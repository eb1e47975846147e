/*
 * Shows a contest the user is editing as a review screen and sends the edited contest to the
 * server on submit. A caller passes in a Contest through setContest before the view is built.
 * onCreateView then fills the header, two coloured link texts, the prize list and, when there are
 * options, an answer grid, all from that one object. The menu button opens an overlay, and its
 * entries or a tap on its background close it again. Submitting needs the terms box ticked and
 * turns the contest into one JSON body; a success reply swaps in the completion screen through
 * pushFragments.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.ContestPrizeListAdapter;
import com.mm.parentconcern.adapter.promotioncontestadapter.MultipleChoiceAnswerAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PrizeDescription;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * setContest must be called before the view is created, because every display method and the
 * submit handler read the contest field. With the field still null, each of them ends in its own
 * caught exception, and that part of the screen keeps its layout defaults.
 */
public class EditContestReviewFragment extends TagsBaseFragment
{
    private View mView;
    private RelativeLayout friendBox;
    private RelativeLayout submitBtn, morePopup;
    private ImageView backArrow, friendImage1, friendImage2, friendImage3, contestImage;
    /**
     * Set only through setContest. The same object feeds both the screen and the request body, so
     * later changes to it reach the next submit but not what is already displayed.
     */
    private Contest contest;
    /**
     * Read once in onCreateView from the global service; only its first name is used, for the
     * created-by label.
     */
    private User currentuser;
    private EditContestReviewFragment mContext;
    private ImageView moreBtn;
    private EditText answerDetails;
    private TextView contestName, createdBy, questionDetails, backBtn, editBtn, deleteBtn, cancelBtn, winingCondition, termConditionBtn;
    private RecyclerView prizeRv, answerRv;
    private LinearLayoutManager prizeLayoutManager;
    private ContestPrizeListAdapter contestPrizeListAdapter;
    private MultipleChoiceAnswerAdapter multipleChoiceAnswerAdapter;
    private GridLayoutManager gridLayoutManager;
    private CheckBox termConditionBox;


    /**
     * Stores the given reference as is. It has to be called before the fragment is shown, since
     * onCreateView reads it straight away.
     */
    public void setContest(Contest contest)
    {
        try
        {
            this.contest = contest;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_edit_contest_review, container, false);
        mContext = this;
        // Taken when the view is built, so a later change of signed-in user is not reflected in
        // the created-by label.
        currentuser = GlobalDataService.getInstance().getCurrentUser();
        // Hides the host activity's bar and tab strip through static calls on the activity class.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        moreBtn = (ImageView) mView.findViewById(R.id.moreBtn);
        contestImage = (ImageView) mView.findViewById(R.id.contestImage);
        friendImage1 = (ImageView) mView.findViewById(R.id.friendImage1);
        friendImage2 = (ImageView) mView.findViewById(R.id.friendImage2);
        friendImage3 = (ImageView) mView.findViewById(R.id.friendImage3);

        contestName = (TextView) mView.findViewById(R.id.contestName);
        createdBy = (TextView) mView.findViewById(R.id.createdBy);
        questionDetails = (TextView) mView.findViewById(R.id.questionDetails);
        termConditionBtn = (TextView) mView.findViewById(R.id.termConditionBtn);
        backBtn = (TextView) mView.findViewById(R.id.backBtn);
        editBtn = (TextView) mView.findViewById(R.id.editBtn);
        deleteBtn = (TextView) mView.findViewById(R.id.deleteBtn);
        cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
        winingCondition = (TextView) mView.findViewById(R.id.winingCondition);

        friendBox = (RelativeLayout) mView.findViewById(R.id.friendBox);
        submitBtn = (RelativeLayout) mView.findViewById(R.id.submitBtn);
        morePopup = (RelativeLayout) mView.findViewById(R.id.morePopup);

        answerDetails = (EditText) mView.findViewById(R.id.answerDetails);
        termConditionBox = (CheckBox) mView.findViewById(R.id.termConditionBox);

        prizeRv = (RecyclerView) mView.findViewById(R.id.prizeRv);
        answerRv = (RecyclerView) mView.findViewById(R.id.answerRv);

        // The arrow and the text back button share one listener, which hides the keyboard and
        // hands over to the activity's back handling.
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        moreBtn.setOnClickListener(moreBtnListener);
        editBtn.setOnClickListener(editBtnListener);
        deleteBtn.setOnClickListener(deleteBtnListener);
        cancelBtn.setOnClickListener(cancelBtnListener);

        submitBtn.setOnClickListener(submitBtnListener);
        // A tap on the overlay background closes it the same way the cancel entry does.
        morePopup.setOnClickListener(cancelBtnListener);
        // showContestDetails decides whether answerDetails or answerRv is visible, and
        // setAnswerAdapter fills the grid. Each step catches its own exceptions, so a failure in
        // one does not stop the rest.
        showContestDetails();
        showWiningConditionText();
        showTermConditionText();
        setPrizeAdapter();
        setAnswerAdapter();

        return mView;
    }

    /**
     * Lists the contest's prizes vertically. A null contest ends in the caught exception, which
     * leaves the list empty.
     */
    private void setPrizeAdapter()
    {
        try
        {
            contestPrizeListAdapter = new ContestPrizeListAdapter(getActivity(), contest.getPrizeList());
            prizeLayoutManager = new LinearLayoutManager(getActivity());
            prizeRv.setLayoutManager(prizeLayoutManager);
            prizeRv.setAdapter(contestPrizeListAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setAnswerAdapter()
    {
        try
        {
            // The grid is built only when there is at least one option. An empty list leaves
            // answerRv without an adapter, and a null list throws and is caught.
            if(contest.getOptionList().size()>0)
            {
                multipleChoiceAnswerAdapter = new MultipleChoiceAnswerAdapter(getActivity(), contest.getOptionList());
                // Lays the options out in two columns, filled top to bottom. spanCount below
                // repeats the 2 so that the spacing decoration matches the column count.
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                answerRv.setLayoutManager(gridLayoutManager);
                final int spanCount = 2;
                // The gap size comes from an integer resource rather than a constant here.
                final int spacing = getResources().getInteger(R.integer.grid_item_space);
                answerRv.addItemDecoration(new Utils.GridSpacingItemDecoration(spanCount, spacing, false));
                answerRv.setAdapter(multipleChoiceAnswerAdapter);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showTermConditionText()
    {
        try
        {
            SpannableString spannableString = new SpannableString("I agree with the terms and conditions of posting a contest in LYK.");
            ClickableSpan clickableSpan = new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {

                }

                // Keeps the default link paint, then removes the underline and applies the azul
                // colour. This changes only the characters covered by the span.
                @Override
                public void updateDrawState(TextPaint ds)
                {
                    super.updateDrawState(ds);
                    try
                    {
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.azul));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at either
            // edge.
            spannableString.setSpan(clickableSpan,17,37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            termConditionBtn.setText(spannableString);
            // The span only receives taps with LinkMovementMethod set; without it the text is just
            // coloured.
            termConditionBtn.setMovementMethod(LinkMovementMethod.getInstance());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showWiningConditionText()
    {
        try
        {
            SpannableString spannableString = new SpannableString("Read here the conditions and rules for winning");
            ClickableSpan clickableSpan = new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {

                }

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    super.updateDrawState(ds);
                    try
                    {
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.azul));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            };
            // On "Read here the…", indices 4 to 10 cover the space before "here", the word itself
            // and the space after it. Those six characters take the link colour.
            spannableString.setSpan(clickableSpan,4,10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            winingCondition.setText(spannableString);
            winingCondition.setMovementMethod(LinkMovementMethod.getInstance());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setContestDetails()
    {

    }

    private void showContestDetails()
    {
        try
        {
            String contestImageString = contest.getContestImage();
            String contestNameString = contest.getContestName();
            // The creator label uses the signed-in user, not any field of the contest.
            String createdByString = currentuser.getFirstName();
            String questionDetailsString = contest.getContestQuestions();
            String answerDetailsString = contest.getAnswer();

            // Only null hides the image view; any non-null string is passed on to Glide.
            if(contestImageString != null)
            {
                contestImage.setVisibility(View.VISIBLE);
                // Glide cross-fades over 500 ms, centre-crops to the view, and first shows a
                // thumbnail at half the target size.
                Glide.with(getActivity()).load(contestImageString).transition(DrawableTransitionOptions.withCrossFade(500)).
                        apply(RequestOptions.centerCropTransform()).thumbnail(0.5f).into(contestImage);
            }
            else
            {
                contestImage.setVisibility(View.GONE);
            }

            contestName.setText(contestNameString);

            // A null first name leaves the label with its layout text.
            if(createdByString != null)
            {
                createdBy.setText("Created by " + createdByString);
            }

            // A null or empty question leaves the layout's default text in place.
            if(questionDetailsString != null && !questionDetailsString.equalsIgnoreCase(""))
            {
                questionDetails.setText(questionDetailsString);
            }

            // Answer type "1" shows the stored free-text answer in the edit field, and "2" shows
            // the option grid that setAnswerAdapter fills. Any other value changes neither view. A
            // null type throws and is caught, but only after the name, creator and question have
            // already been set.
            if(contest.getAnswerType().equalsIgnoreCase("1"))
            {
                answerRv.setVisibility(View.GONE);
                answerDetails.setVisibility(View.VISIBLE);
                answerDetails.setText(answerDetailsString);
            }
            else if(contest.getAnswerType().equalsIgnoreCase("2"))
            {
                answerDetails.setVisibility(View.GONE);
                answerRv.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Used by both back controls.
     */
    private View.OnClickListener backArrowClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the overlay menu. The edit, delete and cancel entries and the overlay background each
     * close it again.
     */
    private View.OnClickListener moreBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                morePopup.setVisibility(View.VISIBLE);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    private View.OnClickListener editBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                morePopup.setVisibility(View.GONE);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    private View.OnClickListener deleteBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                morePopup.setVisibility(View.GONE);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    /**
     * Shared by the cancel entry and the overlay background.
     */
    private View.OnClickListener cancelBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                morePopup.setVisibility(View.GONE);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    private View.OnClickListener submitBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // With no contest set a tap sends nothing; with the terms not agreed to, a toast
                // asks for them.
                if(contest != null && termConditionBox != null && termConditionBox.isChecked())
                {
                    // A new request object is made for each tap, and the reply comes back through
                    // editContestListener.
                    PhpApiRequest phpApiRequest = new PhpApiRequest();
                    Gson gsonPrize;
                    // Stays null when the contest has no prize list, which later keeps the
                    // prizeList key out of the body.
                    JSONArray jsonArrayPrize = null;
                    if(contest.getPrizeList() != null)
                    {
                        gsonPrize = new Gson();
                        // Gson turns the list into a JSON array string, which is parsed again into
                        // an org.json array. This makes it nest in jsonBody as a real array rather
                        // than as one quoted string.
                        String prizeString = gsonPrize.toJson(contest.getPrizeList());
                        jsonArrayPrize = new JSONArray(prizeString);
                    }
                    Gson gsonAnswer;
                    JSONArray jsonArrayAnswer = null;
                    // The answer values go through the same Gson-to-JSONArray conversion as the
                    // prizes.
                    if(contest.getAnswerValue() != null)
                    {
                        gsonAnswer = new Gson();
                        String answerString = gsonAnswer.toJson(contest.getAnswerValue());
                        jsonArrayAnswer = new JSONArray(answerString);
                    }

                    String encUserId = GlobalDataService.getInstance().getEncUserId();
                    JSONObject jsonBody = new JSONObject();
                    // The user id comes from getEncUserId on the global service, not from the User
                    // object.
                    jsonBody.put("userId", encUserId);
                    jsonBody.put("deviceId", GlobalDataService.getInstance().deviceId);
                    jsonBody.put("deviceType","android");
                    // contestId tells the server which contest to update; the other fields are
                    // sent as the contest currently holds them. org.json's put removes the mapping
                    // for a null value, so any getter returning null leaves its key out of the
                    // body.
                    jsonBody.put("contestId",contest.getContestId());
                    jsonBody.put("contestName",contest.getContestName());
                    jsonBody.put("contestDetails",contest.getContestDetails());
                    jsonBody.put("contestQuestions",contest.getContestQuestions());
                    jsonBody.put("contestStartDate",contest.getContestStartDate());
                    jsonBody.put("contestEndDate",contest.getContestEndDate());
                    jsonBody.put("contestImage",contest.getContestImage());
                    jsonBody.put("answerType",contest.getAnswerType());

                    // answerValue is added only when the array exists and has at least one entry.
                    if(jsonArrayAnswer != null && jsonArrayAnswer.length()>0)
                    {
                        jsonBody.put("answerValue", jsonArrayAnswer);
                    }

                    jsonBody.put("shareContestType",contest.getShareContestType());
                    jsonBody.put("answer",contest.getAnswer());
                    jsonBody.put("prize",contest.getPrize());
                    jsonBody.put("country",contest.getCountry());
                    jsonBody.put("state",contest.getState());
                    jsonBody.put("city",contest.getCity());
                    jsonBody.put("maxAge",contest.getMaxAge());
                    jsonBody.put("minAge",contest.getMinAge());
                    jsonBody.put("gender",contest.getGender());
                    jsonBody.put("interest",contest.getInterest());
                    jsonBody.put("profession",contest.getProfession());
                    jsonBody.put("limit",contest.getLimit());

                    // prizeList follows the same rule: a null or empty list leaves the key out.
                    if(jsonArrayPrize != null && jsonArrayPrize.length() > 0)
                    {
                        jsonBody.put("prizeList",jsonArrayPrize);
                    }

                    // Hands over the body, the listener, the endpoint path and a further string
                    // argument; the network work and the callbacks happen inside PhpApiRequest.
                    phpApiRequest.request(getActivity(), jsonBody, editContestListener,"LYKContest/editContest","dtCtst");
                }
                else if(contest != null)
                {
                    Toast.makeText(getActivity(), "Please agree to the terms and conditions", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Drives the shared loader: it is shown when the request starts and hidden on failure or
     * completion.
     */
    private FetchObjectListener editContestListener = new FetchObjectListener()
    {
        @Override
        public void onFetchStart()
        {
            try
            {
                TagsActivity.showLoader(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg)
        {
            // A failure only hides the loader; msg is not shown to the user.
            try
            {
                TagsActivity.showLoader(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response)
        {
            try
            {
                TagsActivity.showLoader(false);
                // A reply without a success key counts as a failure, as does success set to false.
                // In both cases this screen stays in place with no message.
                if (response != null)
                {
                    boolean success = false;
                    if(response.has("success"))
                    {
                        success = response.getBoolean("success");
                    }
                    if (success)
                    {
                        // The server's message, when there is one, is shown as a toast before the
                        // screen changes.
                        if (response.has("message"))
                        {
                            String message = response.getString("message");
                            Utils.displayToast(getActivity(), message);
                        }
                        EditContestCompleteFragment editContestCompleteFragment = new EditContestCompleteFragment();
                        // shouldAdd is true, so this screen goes on the back stack, and Back from
                        // the completion screen returns here.
                        pushFragments(editContestCompleteFragment, false, true, null);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> statusMap)
        {

        }
    };

    /**
     * Hides the keyboard whenever the fragment stops, so it does not stay up over the next screen.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        hideSoftKeyBoard();
    }

    /**
     * Replaces whatever occupies the activity's realtabcontent container. With shouldAdd, the
     * transaction joins the back stack under the name tagActivityStack. Otherwise the whole back
     * stack is popped first, because a null name with POP_BACK_STACK_INCLUSIVE pops every entry,
     * and the new fragment becomes the root. A detached fragment, with getActivity null, ends in
     * the caught exception and nothing changes.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag)
    {
        try
        {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd)
            {
                transaction.addToBackStack("tagActivityStack").commit();
            }
            else
            {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
