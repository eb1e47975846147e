package com.mm.parentconcern.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.mm.parentconcern.PostConditionAdapter;
import com.mm.parentconcern.R;
import com.mm.parentconcern.TermsAndConditionPopupFragment;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.CustomTypefaceSpan;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Know-more popup of the post card (type "FMVDO"): fetches the card's point distribution and shows
 * its heading, description (with a link to the card's terms), icon and list of points.
 */
public class KnowMorePostPopupFragment extends TagsBaseFragment {
    private static final String TERMS = "Terms & Conditions.";

    TextView headingText;
    ImageView Icon;
    RecyclerView termRV;
    ImageView backBtn;
    RelativeLayout transparentBox;
    TextView termsandcondition;
    ArrayList<String> points = new ArrayList<>();
    ArrayList<String> terms;

    /** The terms handed to the terms popup when its link is tapped. */
    public void setTerms(ArrayList<String> terms) {
        this.terms = terms;
        // Kept in the arguments too, so a fragment the system re-creates still has its list.
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("terms", terms);
        setArguments(arguments);
    }

    public KnowMorePostPopupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_know_more_post_popup, container, false);
        TagsActivity.showTab(false, 0);
        backBtn = view.findViewById(R.id.backBtn);
        termRV = view.findViewById(R.id.termRv);
        termsandcondition = view.findViewById(R.id.termsandcondition);
        if (terms == null && getArguments() != null) {
            terms = getArguments().getStringArrayList("terms");
        }
        headingText = view.findViewById(R.id.heading);
        Icon = view.findViewById(R.id.Icon);
        transparentBox = view.findViewById(R.id.transparentBox);
        termRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        termRV.setAdapter(new PostConditionAdapter(this, points));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        };
        transparentBox.setOnClickListener(close);
        backBtn.setOnClickListener(close);
        getPointDistribution();
        return view;
    }

    /** Adds the fragment over this one. */
    public void pushFragments(TagsBaseFragment fragment, boolean animate, boolean addToBackStack, String tag) {
        try {
            FragmentManager fmanager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fmanager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if (addToBackStack)
                ft.addToBackStack("tagActivityStack");
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPointDistribution() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type", "FMVDO");
            new PhpApiRequest().request(getActivity(), jsonObject, distributionListener, "LYKWallet/getWalletPointsDistribution", "YOUR_PHP_ACCESS_TOKEN");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener distributionListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            if (data == null || getActivity() == null) return;
            try {
                if (data.has("heading")) headingText.setText(data.getString("heading"));
                if (data.has("description")) showDescription(data.getString("description"));
                if (data.has("image")) Glide.with(getActivity()).load(data.getString("image")).into(Icon);
                points.clear();
                JSONArray pointsBreak = data.optJSONArray("pointsBreak");
                if (pointsBreak != null) {
                    for (int a = 0; a < pointsBreak.length(); a++) points.add(pointsBreak.getString(a));
                }
                termRV.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stringMap) {
        }
    };

    /** Shows the description with its "Terms & Conditions." phrase in bold, opening the terms popup. */
    private void showDescription(String str) {
        int start = str.indexOf(TERMS);
        if (start < 0) {
            termsandcondition.setText(str);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int end = start + TERMS.length();
        Typeface bold = ResourcesCompat.getFont(getActivity(), R.font.lato_bold);
        builder.setSpan(new CustomTypefaceSpan("", bold), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TermsAndConditionPopupFragment dPopup = new TermsAndConditionPopupFragment();
                dPopup.setTerms(terms);
                pushFragments(dPopup, false, true, null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsandcondition.setMovementMethod(LinkMovementMethod.getInstance());
        termsandcondition.setText(builder, TextView.BufferType.SPANNABLE);
    }
}
