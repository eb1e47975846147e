/*
 * Shows a list of interests as rows with a name, an icon and a checkbox, and keeps a list of the
 * selected interests in step with the checkboxes. The fragment supplies both lists through the
 * setters before binding. Each bind fills a row and pre-checks it when its interest id is already
 * in the selected list. It then attaches a listener that reports every change to the fragment and
 * adds or removes that interest. The selected list is static, so every instance of this adapter
 * reads and writes the same list, and tapping anywhere on the row toggles the checkbox and runs
 * the same listener.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.MyPreferenceFragment;
import com.mm.parentconcern.model.UserInterest;

import java.util.ArrayList;
import java.util.List;

public class MyPreferenceAdapter extends RecyclerView.Adapter<MyPreferenceAdapter.ViewHolder> {

    private MyPreferenceFragment myPreferenceFragment;
    private List<UserInterest> preferenceList = new ArrayList<>();
    /**
     * Static, so it outlives any one adapter and is shared by all of them; the setter stores the
     * caller's list by reference rather than copying it.
     */
    private static List<UserInterest> userPreferenceList = new ArrayList<>();
    private String baseIconUrl = "";

    public MyPreferenceAdapter(MyPreferenceFragment myPreferenceFragment) {
        this.myPreferenceFragment = myPreferenceFragment;
        // In showDetails, each interest's icon path is appended to this prefix to form the full
        // image address.
        this.baseIconUrl = myPreferenceFragment.getString(R.string.static_image_url);
    }

    public void setPreferenceList(ArrayList<UserInterest> preferenceList) {
        this.preferenceList = preferenceList;
    }
    public void setUserPreferenceList(ArrayList<UserInterest>userPreferenceList){
        MyPreferenceAdapter.userPreferenceList=userPreferenceList;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Holders are kept out of the recycling pool, so each bound position keeps its own views
        // and listeners.
        viewHolder.setIsRecyclable(false);
        UserInterest userInterest = preferenceList.get(position);
        viewHolder.showDetails(userInterest);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.preference_cell, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.preferenceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView preferenceName;
        ImageView icon;
        CheckBox selectInterest;

        public ViewHolder(View itemView) {
            super(itemView);
            preferenceName = (TextView) itemView.findViewById(R.id.preferenceName);
            selectInterest = (CheckBox) itemView.findViewById(R.id.selectInterest);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            ViewGroup vg = (ViewGroup)itemView;
            Font.applyCustomFont(vg, Font.TYPEFACE.SourceSansRegular(myPreferenceFragment.getActivity()));
        }


        public void showDetails(UserInterest interest) {
            try {
                preferenceName.setText(interest.getName());
                String iconUrl = interest.getIcon();
                String url = baseIconUrl + iconUrl;
                try {
                    if (myPreferenceFragment.getActivity() != null) {
                        // A null or empty icon path falls back to a bundled drawable; if the
                        // fragment has no activity, neither branch runs and the icon stays as
                        // inflated.
                        if (iconUrl != null && !iconUrl.isEmpty()) {
                            Glide.with(myPreferenceFragment.getActivity()).load(url)
                                    .transition(DrawableTransitionOptions.withCrossFade(500)).into(icon);
                        }
                        else{
                            icon.setImageResource(R.drawable.like_line);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
                        new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                try {
                                    String inrId = interest.getInterestId();
                                    myPreferenceFragment.setCheckBox(isChecked, inrId);

                                    if (isChecked) {
                                        // The interest is added only when no entry already has
                                        // this id, so checking the same row again never creates a
                                        // duplicate.
                                        boolean flag = false;
                                        for (UserInterest ui : userPreferenceList) {
                                            if (ui.getInterestId().equals(inrId)) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        if (!flag) userPreferenceList.add(interest);
                                    } else {
                                        // The loop finds the index of the first entry with this
                                        // id: with ids [A, B, C], unchecking B gives idx 1 and
                                        // removes B, while an absent id leaves idx at -1 and
                                        // nothing is removed.
                                        int idx = -1, i = 0;
                                        boolean flag = false;
                                        for (UserInterest ui : userPreferenceList) {
                                            if (ui.getInterestId().equals(inrId)) {
                                                flag = true;
                                                idx = i;
                                                break;
                                            }
                                            i++;
                                        }

                                        if (flag && idx >= 0) userPreferenceList.remove(idx);
                                    }

                                    // Sets the state the box already has; CompoundButton only
                                    // notifies on an actual change, so this does not fire the
                                    // listener again.
                                    selectInterest.setChecked(isChecked);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                // The listener is detached while the saved state is applied, so pre-checking the
                // box neither calls setCheckBox nor edits the selected list.
                selectInterest.setOnCheckedChangeListener(null);
                // Rows are matched by interest id rather than object identity, so a selected entry
                // that is a different object with the same id still checks this row.
                for (UserInterest userInterest : userPreferenceList) {
                    if (userInterest.getInterestId().equals(interest.getInterestId())) {
                        selectInterest.setChecked(true);
                    }
                }
                selectInterest.setOnCheckedChangeListener(onCheckedChangeListener);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle flips the checked state, which runs the listener attached
                        // above just as a direct tap on the box would.
                        selectInterest.toggle();
                    }
                });
            }catch(Exception e){
               e.printStackTrace();
            }


        }
    }
}
