/*
 * Presents a list of terms as a popup screen over a dimmed area. A caller hands in the list with
 * setTerms before the fragment is shown, and onCreateView builds a TermsAdapter over that list.
 * The back button and taps on the surrounding transparent area both leave through the activity's
 * back handling. pushFragments adds another fragment into the activity's realtabcontent container,
 * either on the back stack or after clearing it.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;

import java.util.ArrayList;

public class TermsAndConditionPopupFragment extends TagsBaseFragment {

    ImageView backBtn;
    RecyclerView termsRv;
    TermsAndConditionPopupFragment mContext;
    ArrayList<String> terms;
    LinearLayout transparentBox;
    RelativeLayout mainLayout;
    TermsAdapter termsAdapter;

    public TermsAndConditionPopupFragment() {
    }
    /**
     * Must run before onCreateView, which reads terms once to build the adapter; calling it later
     * does not change the list already shown.
     */
    public void setTerms( ArrayList<String> terms)
    {
        this.terms = terms;
        // Kept in the arguments too, so a fragment the system re-creates still has its list.
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("terms", terms);
        setArguments(arguments);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_terms_and_condition_popup, container, false);
        TagsActivity.showTab(false,0);
        backBtn = rootView.findViewById(R.id.backBtn);
        termsRv = rootView.findViewById(R.id.termsRv);
        mContext = this;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        termsRv.setLayoutManager(mLayoutManager);
        transparentBox = rootView.findViewById(R.id.transparentBox);
        mainLayout = rootView.findViewById(R.id.mainLayout);

        // The field wins when it is set, and the saved argument list is the fallback when the
        // fragment was rebuilt without setTerms running.
        if (terms == null && getArguments() != null) {
            terms = getArguments().getStringArrayList("terms");
        }
        termsAdapter = new TermsAdapter(terms, mContext);
        termsRv.setAdapter(termsAdapter);
        termsAdapter.notifyDataSetChanged();

        // A tap on the dimmed area outside the content closes the popup the same way the back
        // button does.
        transparentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    getActivity().onBackPressed();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        // The empty listener still makes mainLayout clickable, so taps on the content itself are
        // consumed here and do nothing.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    getActivity().onBackPressed();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    /**
     * With shouldAdd the new fragment is added over the current one and recorded under the
     * back-stack name "tagActivityStack", so back returns here. Without it, every back-stack entry
     * is popped first (null name with POP_BACK_STACK_INCLUSIVE), and the fragment is then added
     * with no entry to go back to.
     */
    public void pushFragments(TagsBaseFragment tagBaseFragment, boolean shouldAnimate,
                                 boolean shouldAdd, String fragmentTag) {

        try
        {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, tagBaseFragment, fragmentTag);
            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
