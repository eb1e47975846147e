/*
 * Shows the survey list screen and opens a question screen from it. onCreateView inflates the
 * layout and wires the create button. onResume builds a fresh layout manager and SurveyListAdapter
 * each time the fragment resumes, so the list is bound again on every return. The adapter is built
 * from the fragment alone, and the list screen itself sends no requests.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.promotioncontestadapter.SurveyListAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;

public class SurveyListFragment extends TagsBaseFragment {

    private View mView;
    private SurveyListFragment mContext;
    private ImageView createSurveyBtn;
    private RecyclerView surveyListRv;
    private LinearLayoutManager layoutManager;
    private LinearLayout noSurveyFound;

    private SurveyListAdapter surveyListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_survey_list, container, false);
        mContext = this;
        surveyListRv = (RecyclerView) mView.findViewById(R.id.surveyListRv);

        noSurveyFound = (LinearLayout) mView.findViewById(R.id.noSurveyFound);
        createSurveyBtn = (ImageView) mView.findViewById(R.id.createSurveyBtn);
        createSurveyBtn.setOnClickListener(createSurveyBtnListener);
        return mView;
    }

    public void showSurveyDetails(int surveyPageId) {
        try {
            // A new question screen is added to the back stack, so Back returns to this list.
            SurveyQuestionFragment surveyQuestionFragment = new SurveyQuestionFragment();
            pushFragments(surveyQuestionFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener createSurveyBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onResume runs after onCreateView, so surveyListRv is already set; each resume
            // replaces the previous adapter and layout manager with new ones.
            layoutManager = new LinearLayoutManager(getActivity());
            surveyListAdapter = new SurveyListAdapter(mContext);
            surveyListRv.setLayoutManager(layoutManager);
            surveyListRv.setAdapter(surveyListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tab content container; with shouldAdd true it adds a "tagActivityStack" entry,
     * and with false it first pops the whole back stack and makes the new fragment the root.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentName) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, fragmentName);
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
}
