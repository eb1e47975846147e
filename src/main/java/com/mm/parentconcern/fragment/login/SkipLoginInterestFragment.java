package com.mm.parentconcern.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.loginadapter.SkipInterestMainListAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.MainInterest;
import com.mm.parentconcern.model.SubInterest;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

/**
 * Guest interest picker (explore without an account), after SkipLoginFragment chose the country:
 * main interests in a grid with search; "+" opens the sub-interests (SkipLoginSubInterestFragment).
 * Nothing is sent: Next stores the country and the picks as the guest's skip data and opens the
 * app as a guest. setCountry must be called before the screen opens.
 */
public class SkipLoginInterestFragment extends TagsBaseFragment {

    private View mView;
    private String country;
    private ArrayList<MainInterest> mainInterests;
    private SkipInterestMainListAdapter mainListAdapter;
    private RecyclerView mainListRv;
    private LinearLayout dotBox;
    private LinearLayout myNameBox;
    private ImageView backArrow;
    private ImageView leftCircleBtn;
    private TextView nextBtn;
    private EditText searchEt;

    /**
     * Stored as given and written out by Next with the picks; if it is never set, Next stores
     * null.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_skip_login_interest, container, false);
        dotBox = mView.findViewById(R.id.dotBox);
        myNameBox = mView.findViewById(R.id.myNameBox);
        mainListRv = mView.findViewById(R.id.mainListRv);
        backArrow = mView.findViewById(R.id.backArrow);
        leftCircleBtn = mView.findViewById(R.id.leftCircleBtn);
        nextBtn = mView.findViewById(R.id.nextBtn);
        searchEt = mView.findViewById(R.id.searchEt);

        // A guest has no name to welcome.
        dotBox.setVisibility(View.VISIBLE);
        myNameBox.setVisibility(View.GONE);
        backArrow.setOnClickListener(backArrowClickListener);
        leftCircleBtn.setOnClickListener(backArrowClickListener);
        searchEt.addTextChangedListener(searchWatcher);

        // Built once per instance, so the picks survive a return from the sub-interest screen.
        if (mainInterests == null) {
            mainInterests = new ArrayList<>();
            // The picks live on the MainInterest objects in this list, so every later screen reads
            // them from here.
            mainInterests.addAll(Utils.getInterests());
        }
        mainListAdapter = new SkipInterestMainListAdapter(this, mainInterests);
        // Three interests per row.
        mainListRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mainListRv.setAdapter(mainListAdapter);
        // Restored picks decide the Next button state straight away, before any tap.
        showHideNextOption();
        return mView;
    }

    /**
     * The sub-interest screen works on the same lists, so its picks show here.
     */
    public void showSubInterest(int position) {
        try {
            SkipLoginSubInterestFragment subInterestFragment = new SkipLoginSubInterestFragment();
            // position indexes mainInterests; an out-of-range value is caught and nothing opens.
            ArrayList<SubInterest> subInterests = mainInterests.get(position).getSubInterests();
            subInterestFragment.setSubInterest(position, subInterests, mainInterests);
            // Added to the back stack, so Back comes here again; onCreateView then runs on this
            // same instance and keeps mainInterests.
            pushFragments(subInterestFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * wasSelected is the state before the tap: true deselects the main interest and clears its
     * sub-interests, false selects it.
     */
    public void updateInterest(int position, boolean wasSelected) {
        try {
            // Example: tapping a picked interest passes true, so it ends unpicked and its
            // sub-interests are reset; tapping an unpicked one passes false and only picks it.
            mainInterests.get(position).setSelected(!wasSelected);
            if (wasSelected) {
                mainInterests.get(position).restSubInterests();
            }
            // A tap can pick the first interest or drop the last one, so the Next state is checked
            // again each time.
            showHideNextOption();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Next works once at least one interest is picked.
     */
    private void showHideNextOption() {
        try {
            // Stops at the first picked interest; an empty list leaves Next disabled.
            boolean isAnySelected = false;
            for (MainInterest mainInterest : mainInterests) {
                if (mainInterest.isSelected()) {
                    isAnySelected = true;
                    break;
                }
            }
            if (isAnySelected) {
                // The listener is set only while something is picked; the colours alone would not
                // stop a tap.
                nextBtn.setOnClickListener(nextBtnClickListener);
                nextBtn.setTextColor(getResources().getColor(R.color.white));
                nextBtn.setBackground(getResources().getDrawable(R.drawable.background_tealish_2_cerulean_blue_four_corner_20dp));
            } else {
                // Removing the listener is what disables Next.
                nextBtn.setOnClickListener(null);
                nextBtn.setTextColor(getResources().getColor(R.color.black));
                nextBtn.setBackground(getResources().getDrawable(R.drawable.stoke_cerulear_blue2_tealish_corner_20dp));
            }
            // Set in both states, so the label never depends on the layout default.
            nextBtn.setText(getString(R.string.next));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener nextBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                // Passes the whole list, picked and unpicked interests alike, together with the
                // country.
                GlobalDataService.getInstance().setSkipData(getActivity(), true, country, mainInterests);
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                // CLEAR_TASK with NEW_TASK drops the login screens, so Back from the guest app
                // does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                // Pops the back stack, returning to the previous login screen.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Runs on every keystroke; only the adapter's view is filtered, mainInterests is
                // not touched here.
                mainListAdapter.filterList(s.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Replaces the contents of loginViewHolder; with shouldAdd the entry goes on
     * "tagActivityStack" so Back returns here, and a null key leaves the fragment untagged.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String key) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.loginViewHolder, fragment, key);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack");
            }
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
