/*
 * Shows a popup that, once its view is built, asks a PHP endpoint for a point distribution and
 * fills a heading, an image, a list of points and a terms line from the JSON reply. onCreateView
 * binds the views, restores the terms list, starts the request and wires the buttons. The reply
 * arrives later in getWalletPointDistributionListener, which writes into those views, so they must
 * be bound before the request goes out. The terms list given through setTerms is never displayed
 * here. It is only handed on to TermsAndConditionPopupFragment when the Terms & Conditions phrase
 * in the description is tapped. The chat-now button replaces this popup with ChatLandingFragment,
 * while the back button and the transparent box both run a back press.
 */
package com.mm.parentconcern;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.ChatConditionAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.ChatLandingFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.CustomTypefaceSpan;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowMoreChatPopupFragment extends TagsBaseFragment {
    TextView headingText;
    RecyclerView termRv;
    RelativeLayout chatNowBtn;
    ChatConditionAdapter chatConditionAdapter;
    KnowMoreChatPopupFragment knowMoreChatPopupFragment;
    ImageView chatImage;
    /**
     * Set through setTerms before the fragment is shown, or restored from the arguments in
     * onCreateView; read only when the terms link is tapped.
     */
    ArrayList<String> terms;
    RelativeLayout transparentBox;
    /**
     * Strings from the reply's pointsBreak array, in reply order; a new list is started for each
     * reply and handed to a fresh ChatConditionAdapter.
     */
    ArrayList<String> points = new ArrayList<>();
    TextView termsandcondition;
    ImageView backBtn;


    public void setTerms(ArrayList<String> terms) {
        this.terms = terms;
        Log.d("termm", "setTerms: " + terms);
        // Kept in the arguments too, so a fragment the system re-creates still has its list.
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("terms", terms);
        setArguments(arguments);
    }


    public KnowMoreChatPopupFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_know_more_chat_popup, container, false);
        TagsActivity.showTab(false,0);
        chatNowBtn = view.findViewById(R.id.chatNowBtn);
        backBtn = view.findViewById(R.id.backBtn);
        headingText = view.findViewById(R.id.heading);
        chatImage = view.findViewById(R.id.chatImage);
        termRv = view.findViewById(R.id.termRv);
        termsandcondition = view.findViewById(R.id.termsandcondition);
        // Kept in a field because, inside the anonymous listener below, this would name the
        // listener rather than the fragment the adapter is given.
        knowMoreChatPopupFragment = this;
        // Falls back to the list saved by setTerms only when the field is null, as in a fragment
        // the system re-created through the empty constructor; a list set directly on this
        // instance wins.
        if (terms == null && getArguments() != null) {
            terms = getArguments().getStringArrayList("terms");
        }
        transparentBox = view.findViewById(R.id.transparentBox);
        // The request starts only after every view has been found, because its reply writes
        // straight into headingText, termsandcondition, chatImage and termRv.
        getPointDistribution();
        chatNowBtn.setOnClickListener(chatNowListener);
        // Tapping the box does the same as the back button below: both hand off to the activity's
        // back handling.
        transparentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    /**
     * Replaces this popup with ChatLandingFragment and records the replacement on the back stack
     * under tagActivityStack, so popping that entry brings this popup back.
     */
    View.OnClickListener chatNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pushFragments1(new ChatLandingFragment(), false, true, null);

        }
    };

    /**
     * Adds the new fragment over whatever is in realtabcontent, leaving this popup in place
     * underneath. With addToBackStack false, every back stack entry is popped first, and the pop
     * is queued ahead of this commit. Any exception, such as getActivity() returning null after
     * the fragment is detached, is printed and the transaction is dropped.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean animate, boolean addToBackStack, String tag) {
        try {
            FragmentManager fmanager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fmanager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if (addToBackStack)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same as pushFragments, except that replace removes every fragment currently in
     * realtabcontent before the new one is added.
     */
    public void pushFragments1(TagsBaseFragment fragment, boolean animate, boolean addToBackStack, String tag) {
        try {
            FragmentManager fmanager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fmanager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (addToBackStack)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                fmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the encoded user id and the type FMCONNCHAT to LYKWallet/getWalletPointsDistribution,
     * and the reply is routed to getWalletPointDistributionListener. A JSON or request exception
     * is only printed, which leaves the popup with its layout defaults.
     */
    private void getPointDistribution() {
        try {
            PhpApiRequest aprequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type", "FMCONNCHAT");
            aprequest.request(getActivity(), jsonObject, getWalletPointDistributionListener, "LYKWallet/getWalletPointsDistribution", "YOUR_PHP_ACCESS_TOKEN");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener getWalletPointDistributionListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {

                // The reply can arrive after the fragment has left its activity. getContext() is
                // then null and the fonts and Glide below can't be used, so the reply is dropped.
                if (getContext() == null) {
                    return;
                }
                // Empties the previous reply's list and starts a new one, so points from two
                // replies never mix.
                if (points != null) {
                    points.clear();
                    points = new ArrayList<>();
                }
                JSONArray ActivityJArray = null;
                if (data != null) {
                    new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                    // Each optional key is checked with has(), so a reply with no heading,
                    // description or image leaves that view as it was.
                    if (data.has("heading")) {
                        String heading = data.getString("heading");
                        headingText.setText(heading);

                    }


                    if (data.has("description")) {
                        String str = data.getString("description");
                        ClickableSpan clickableSpan = new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                try {
                                    TermsAndConditionPopupFragment dPopup = new TermsAndConditionPopupFragment();
                                    dPopup.setTerms(terms);
                                    Log.d("termm", "onClick: " + terms);
                                    pushFragments(dPopup, false, true, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                // super applies the link color and underline from the paint; only
                                // the underline is turned off afterwards.
                                super.updateDrawState(ds);
                                try {
                                    ds.setUnderlineText(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        };

                        // Splits on the literal phrase. With "Read our Terms & Conditions here",
                        // s[0] is "Read our " and s[1] is " here". If the phrase ends the string,
                        // the trailing empty part is kept, so s still has length 2.
                        if (str.contains("Terms & Conditions")) {
                            String[] s = str.split("Terms & Conditions", -1);
                            // Only s[0] and s[1] are used. For "A Terms & Conditions B Terms &
                            // Conditions C", the text shown is "A Terms & Conditions B ", with
                            // only the first phrase linked.
                            if (s.length > 1) {
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                SpannableString beforeTerms = new SpannableString(s[0]);
                                builder.append(beforeTerms);

                                SpannableString termsText = new SpannableString("Terms & Conditions");
                                Typeface callFont = ResourcesCompat.getFont(getActivity(), R.font.lato_bold);
                                // Flags 0 still applies the bold font across all 18 characters of
                                // the phrase.
                                termsText.setSpan(new CustomTypefaceSpan("", callFont), 0, termsText.length(), 0);

                                builder.append(termsText);

                                // Captures the text up to the end of the phrase before the tail is
                                // appended. Its length is the span end, and beforeTerms.length() is
                                // the span start. In the example, that is 9 to 27.
                                String textUpToTerms = String.valueOf(builder);

                                SpannableString afterTerms = new SpannableString(s[1]);
                                builder.append(afterTerms);


                                // Without LinkMovementMethod, the TextView would not pass taps on
                                // to the ClickableSpan.
                                termsandcondition.setMovementMethod(LinkMovementMethod.getInstance());
                                // EXCLUSIVE_EXCLUSIVE keeps any text later inserted at either edge
                                // outside the link.
                                builder.setSpan(clickableSpan, beforeTerms.length(), textUpToTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                termsandcondition.setText(builder, TextView.BufferType.SPANNABLE);
                            }


                        } else {
                            // Without the phrase, the description is shown as plain text, and
                            // there is no way to open the terms popup from it.
                            termsandcondition.setText(str);

                        }
                    }// description if end

                    // getJSONArray throws when pointsBreak is missing or is not an array. The
                    // catch below then ends the method, so the image and the list are not set
                    // either.
                    ActivityJArray = data.getJSONArray("pointsBreak");
                    for (int a = 0; a < ActivityJArray.length(); a++) {
                        // getString turns elements that are not strings, such as numbers, into
                        // their text.
                        points.add(ActivityJArray.getString(a));
                        Log.d("hhhh", "onFetchComplete: " + ActivityJArray.getString(a));
                    }

                    if (data.has("image")) {
                        String logo = data.getString("image");
                        Log.d("kkk", "onFetchComplete: " + logo);
                        // Glide loads the image URL into chatImage, tied to the context checked as
                        // non-null above.
                        Glide.with(getContext()).load(logo).into(chatImage);


                    }


                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    termRv.setLayoutManager(linearLayoutManager);
                    // A new layout manager and adapter are set on every reply, so the list shows
                    // only the latest points.
                    chatConditionAdapter = new ChatConditionAdapter(points, knowMoreChatPopupFragment);
                    termRv.setAdapter(chatConditionAdapter);

                    Log.d("OOOOOOO", "onFetchComplete: " + chatConditionAdapter);
                    chatConditionAdapter.notifyDataSetChanged();


                }


            } catch (JSONException e) {
                // Only JSON errors are caught here; other exceptions propagate out of
                // onFetchComplete.
                e.printStackTrace();
            }


        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stringMap) {

        }
    };
}
