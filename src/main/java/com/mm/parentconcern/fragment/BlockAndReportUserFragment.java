/*
 * Shows a report-user popup with three reason options. Each option adds a HarrasmentPopupFragment
 * over this one in the realtabcontent container, with the type "Harassment", "Nudity" or "Violent
 * Threat". The close button goes back through the static TagsActivity.tagsActivity instance, which
 * must be set before this popup is used. setPostUserId stores the reported user's id in
 * rePostUserId.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;

public class BlockAndReportUserFragment extends TagsBaseFragment {

    TextView harassmentText,nudityText,violentText;
    RelativeLayout reportPopupView;
    String rePostUserId;
    public void setPostUserId(String uId){
        this.rePostUserId=uId;
        Log.d("VVVV","onCreateView: "+rePostUserId);

    }
    ImageView closeBtn;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_block_and_report_user,container,false);
        harassmentText= view.findViewById(R.id.harassmentText);
        reportPopupView= view.findViewById(R.id.reportPopupView);
        nudityText=view.findViewById(R.id.nudityText);
        violentText=view.findViewById(R.id.violentText);
        closeBtn=view.findViewById(R.id.closeBtn);

        // An empty click listener still makes the popup body clickable, so taps inside it are
        // consumed instead of reaching views behind it.
        reportPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is delegated to the activity's back handling instead of removing this
                // fragment directly.
                TagsActivity.tagsActivity.onBackPressed();

            }
        });

        harassmentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HarrasmentPopupFragment harrasmentPopupFragment=new HarrasmentPopupFragment();
                harrasmentPopupFragment.setType("Harassment");
                // shouldAdd is true, so the transaction goes on the back stack and Back returns to
                // this popup.
                pushFragments(harrasmentPopupFragment,false,true,null);
            }
        });

        nudityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HarrasmentPopupFragment harrasmentPopupFragment=new HarrasmentPopupFragment();
                harrasmentPopupFragment.setType("Nudity");
                pushFragments(harrasmentPopupFragment,false,true,null);
            }
        });

        violentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HarrasmentPopupFragment harrasmentPopupFragment=new HarrasmentPopupFragment();
                harrasmentPopupFragment.setType("Violent Threat");
                pushFragments(harrasmentPopupFragment,false,true,null);
            }
        });
        return view;
    }

    /**
     * Adds rather than replaces, so the current fragment stays in the container underneath. With
     * shouldAdd the transaction is recorded under "tagActivityStack"; otherwise the whole back
     * stack is popped first and the add is committed without a back stack entry. shouldAnimate is
     * not read. Any exception, such as a null fragment manager after detaching, is only printed.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            final FragmentManager manager =getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            }else{
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
