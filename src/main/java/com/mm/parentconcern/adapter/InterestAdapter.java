/*
 * Backs a ListView of checkboxes, one per InterestModel, with a box ticked when its name appears
 * in the selected names. A click builds a JSON object holding the adapter's type and the interest
 * name, then passes it to MyInterestListFragment.saveInterest along with the box's new checked
 * state.
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.MyInterestListFragment;
import com.mm.parentconcern.model.InterestModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestAdapter extends BaseAdapter {
    Context context;
    String logos[];
    /**
     * Category sent as "type" in every save request from this list.
     */
    String type;

    String[] trueString;

    LayoutInflater inflter;

    ArrayList<InterestModel> interestList;
    /**
     * Names already chosen; they are matched against interest names ignoring case.
     */
    ArrayList<String> selectedInterestNames;
    MyInterestListFragment myInterestListFragment;

    public InterestAdapter(Context applicationContext, MyInterestListFragment myInterestListFragment,
                           ArrayList<InterestModel> interestList, ArrayList<String> selectedInterestNames, String type) {
        this.context = applicationContext;
        this.myInterestListFragment = myInterestListFragment;
        this.interestList = interestList;
        this.selectedInterestNames = selectedInterestNames;
        this.type = type;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return interestList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the recycled view is ignored, so no ticked
        // state carries over from another row.
        view = inflter.inflate(R.layout.interest_cell, null);
        final CheckBox interestChk = (CheckBox) view.findViewById(R.id.interestChk);
        interestChk.setText(interestList.get(i).getInterestName());
        // A box is ticked when its name matches an entry in selectedInterestNames, ignoring case. A
        // null entry in that list throws.
        for (String s : selectedInterestNames) {
            if (s.equalsIgnoreCase(interestList.get(i).getInterestName())) {
                interestChk.setChecked(true);
            }
        }

        interestChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The checkbox label, which is the interest name, becomes "subType".
                    String str = interestChk.getText().toString();
                    JSONObject object = new JSONObject();
                    object.put("type", type);
                    object.put("subType", str);
                    // The checkbox has already toggled when onClick runs, so isChecked is the
                    // state after the tap.
                    if (interestChk.isChecked()) {
                        myInterestListFragment.saveInterest(true, object,type);
                    } else {
                        myInterestListFragment.saveInterest(false, object,type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
