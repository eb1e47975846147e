/*
 * Shows the connection popup. Once its view is built, it asks a PHP endpoint for a point
 * distribution of type FMCONN and fills a heading, an icon, a points list and a terms line from
 * the JSON reply. onCreateView binds the views, restores the terms list and starts the request.
 * The reply lands in getWalletPointDistributionListener, which writes into those views. The terms
 * list is only passed on to TermsAndConditionPopupFragment when the linked phrase is tapped. The
 * create-connection button reports a click to TagsActivity.tagsActivity and replaces this popup
 * with InviteFragment, while the back button and the transparent box both run a back press.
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
import com.mm.parentconcern.adapter.ConnectionConditionAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.InviteFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.CustomTypefaceSpan;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowMoreConnectionPopupFragment extends TagsBaseFragment {
    TextView headingText;
    ImageView Icon;
    RecyclerView termRV;
    RelativeLayout createConnectionBtn;
    ConnectionConditionAdapter connectionConditionAdapter;
    private KnowMoreConnectionPopupFragment knowMoreConnectionPopupFragment;
    /**
     * Strings from the reply's pointsBreak array, in reply order; a new list is started for each
     * reply and given to a fresh ConnectionConditionAdapter.
     */
    ArrayList<String> points = new ArrayList<>();
    /**
     * Set through setTerms or restored from the arguments, and read only when the terms link is
     * tapped.
     */
    ArrayList<String> terms;
    ImageView backBtn;
    RelativeLayout transparentBox;
    TextView termsandcondition;
    /**
     * Written by setClickedKnowMore and set to true by the create-connection button, which passes
     * it on to the activity.
     */
    boolean isClicked;
    boolean isClickedKnowmore;

    /**
     * Stores the value in isClicked, the same field the create-connection button later sets to
     * true.
     */
    public void setClickedKnowMore(boolean clickedKnowMore) {
        isClicked = clickedKnowMore;
        Log.d("Pointt", "setPoint: " + clickedKnowMore);
    }

    public void setTerms(ArrayList<String> terms) {
        this.terms = terms;
        Log.d("termm", "setTerms: " + terms);
        // Kept in the arguments too, so a fragment the system re-creates still has its list.
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("terms", terms);
        setArguments(arguments);
    }

    public KnowMoreConnectionPopupFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_know_more_connection_popup, container, false);
        TagsActivity.showTab(false,0);
        createConnectionBtn = view.findViewById(R.id.createConnectionBtn);
        // Attaching the listener before the other views are found is harmless, since the listener
        // field exists from construction and touches none of those views.
        createConnectionBtn.setOnClickListener(createConnectionBtnListener);
        backBtn = view.findViewById(R.id.backBtn);
        // Kept in a field because, inside the anonymous listener below, this would name the
        // listener and not the fragment the adapter takes.
        knowMoreConnectionPopupFragment = this;
        // Falls back to the list saved by setTerms only when the field is null, as in a fragment
        // the system re-created through the empty constructor.
        if (terms == null && getArguments() != null) {
            terms = getArguments().getStringArrayList("terms");
        }
        termRV = view.findViewById(R.id.termRv);
        termsandcondition = view.findViewById(R.id.termsandcondition);
        headingText = view.findViewById(R.id.heading);
        Icon = view.findViewById(R.id.Icon);
        transparentBox = view.findViewById(R.id.transparentBox);
        // Started after every view is found, because the reply writes straight into headingText,
        // termsandcondition, Icon and termRV.
        getPointDistribution();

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
     * Sets the flag and tells the activity before the transaction, then replaces this popup with
     * InviteFragment on the back stack. Any exception, including a null TagsActivity.tagsActivity,
     * is printed, and no fragment is pushed.
     */
    View.OnClickListener createConnectionBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                isClicked = true;
                InviteFragment dPopup = new InviteFragment();
                TagsActivity.tagsActivity.setClicked(isClicked);
                pushFragments1(dPopup, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds the new fragment over this popup in realtabcontent. Unlike pushFragments1, with
     * addToBackStack false it commits without clearing the back stack. Exceptions, such as a null
     * activity after detaching, are printed and the transaction is dropped.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean animate, boolean addToBackStack, String tag) {
        try {
            FragmentManager fmanager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fmanager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if (addToBackStack)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces every fragment in realtabcontent. When the change is not kept on the back stack,
     * all entries are popped first, queued ahead of this commit.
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
     * Sends the encoded user id and the type FMCONN to LYKWallet/getWalletPointsDistribution, and
     * the reply goes to getWalletPointDistributionListener. Exceptions are only printed, which
     * leaves the layout defaults in place.
     */
    private void getPointDistribution() {
        try {
            PhpApiRequest aprequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type", "FMCONN");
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

                // A reply that arrives after the fragment has left its activity finds getContext()
                // null, and it is dropped before any view, font or Glide call.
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

                    // Optional keys are checked with has(), so a missing heading, description or
                    // image leaves that view unchanged.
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
                                // super applies the link color and underline; only the underline
                                // is removed afterwards.
                                super.updateDrawState(ds);
                                try {
                                    ds.setUnderlineText(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        };

                        // The split phrase includes the trailing period, and String.split treats
                        // it as a regex. So "." matches any character, and "Terms & Conditions!"
                        // would also match there, even though contains() checks for a literal
                        // period. If the phrase ends the description, the trailing empty part is
                        // kept, so s still has length 2.
                        if (str.contains("Terms & Conditions.")) {
                            String[] s = str.split("Terms & Conditions.", -1);
                            // Only s[0] and s[1] are used, so any text after a second match of the
                            // phrase is not shown.
                            if (s.length > 1) {
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                SpannableString beforeTerms = new SpannableString(s[0]);
                                builder.append(beforeTerms);

                                SpannableString termsText = new SpannableString("Terms & Conditions.");
                                Typeface callFont = ResourcesCompat.getFont(getActivity(), R.font.lato_bold);
                                // Flags 0 still applies the bold font across the whole
                                // 19-character phrase, including the period.
                                termsText.setSpan(new CustomTypefaceSpan("", callFont), 0, termsText.length(), 0);

                                builder.append(termsText);

                                // The text up to the end of the phrase; its length is the span
                                // end, and beforeTerms.length() is the span start. For "See Terms &
                                // Conditions. Thanks", that is 4 to 23.
                                String textUpToTerms = String.valueOf(builder);

                                SpannableString afterTerms = new SpannableString(s[1]);
                                builder.append(afterTerms);


                                // Without LinkMovementMethod, taps would never reach the
                                // ClickableSpan.
                                termsandcondition.setMovementMethod(LinkMovementMethod.getInstance());
                                // EXCLUSIVE_EXCLUSIVE keeps any text later inserted at either edge
                                // outside the link.
                                builder.setSpan(clickableSpan, beforeTerms.length(), textUpToTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                termsandcondition.setText(builder, TextView.BufferType.SPANNABLE);
                            }


                        } else {
                            // Without the phrase, the description is shown as plain text, with no
                            // link to the terms popup.
                            termsandcondition.setText(str);
                        }
                    }// description if end

                    // getJSONArray throws when pointsBreak is missing or is not an array. The
                    // catch then ends the method, so the icon and the list are also left unset.
                    ActivityJArray = data.getJSONArray("pointsBreak");
                    for (int a = 0; a < ActivityJArray.length(); a++) {
                        // getString turns elements that are not strings, such as numbers, into
                        // text.
                        points.add(ActivityJArray.getString(a));
                        Log.d("hhhh", "onFetchComplete: " + ActivityJArray.getString(a));
                    }

                    if (data.has("image")) {
                        String logo = data.getString("image");
                        Log.d("kkk", "onFetchComplete: " + logo);
                        // Glide loads the image URL into Icon, tied to the context checked as
                        // non-null above.
                        Glide.with(getContext()).load(logo).into(Icon);


                    }


                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    termRV.setLayoutManager(linearLayoutManager);
                    // Unlike ChatConditionAdapter, this adapter takes the fragment first and the
                    // list second. A new adapter and layout manager are set on every reply.
                    connectionConditionAdapter = new ConnectionConditionAdapter(knowMoreConnectionPopupFragment, points);
                    termRV.setAdapter(connectionConditionAdapter);

                    Log.d("OOOOOOO", "onFetchComplete: " + connectionConditionAdapter);
                    connectionConditionAdapter.notifyDataSetChanged();


                }


            } catch (JSONException e) {
                // Only JSON errors are caught; other exceptions propagate out of onFetchComplete.
                e.printStackTrace();
            }


        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stringMap) {

        }
    };
}
