/*
 * Shows a list of users, each with a name, an avatar and a checkbox, and writes check changes into
 * the selected-user list held by an EditEventFragment. The adapter keeps two lists: userList,
 * which backs the rows, and userFilterList, a full snapshot. filter rebuilds userList from that
 * snapshot by matching first names. A check change updates the fragment's selection, sets the flag
 * on every copy of that user in both lists, and then redraws all rows.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.EditEventFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;
import java.util.List;

public class AddMoreEditArrayAdapter
        extends RecyclerView.Adapter<AddMoreEditArrayAdapter.ViewHolder> {

    /**
     * Holds the very list passed to the constructor or to setFamilyList, not a copy, so filter
     * clears and refills the caller's list in place.
     */
    private List<User> userList;
    private EditEventFragment editEventFragment;
    AddMoreEditArrayAdapter addMoreArrayAdapter;
    /**
     * Full, unfiltered copy taken when the list is set; filter always rebuilds userList from this
     * copy, so users removed by an earlier query can come back.
     */
    private ArrayList<User> userFilterList;

    public AddMoreEditArrayAdapter(EditEventFragment editEventFragment, ArrayList<User> joinEventList) {
        this.editEventFragment = editEventFragment;
        addMoreArrayAdapter = this;
        userList = joinEventList;
        userFilterList = new ArrayList<>();
        userFilterList.addAll(userList);
    }

    /**
     * Replaces both the shown list and the snapshot, but does not call notifyDataSetChanged
     * itself.
     */
    public void setFamilyList(ArrayList<User> userList) {
        this.userList = userList;
        userFilterList = new ArrayList<>();
        userFilterList.addAll(userList);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.share_member_list_cell, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.setIsRecyclable(true);
        // A null entry is skipped, so the reused row keeps whatever it showed before.
        User user = userList.get(position);
        if (user != null) {
            holder.showUser(user);
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Any exception, such as one from a null text, is caught and printed, which leaves userList as
     * far as it got.
     */
    public void filter(String text) {
        try {
            userList.clear();
            // An empty query shows every user in the snapshot again.
            if (text.length() == 0) {
                userList.addAll(userFilterList);
            } else {
                final ArrayList<User> filteredModelList = new ArrayList<>();
                final String query = text.toLowerCase();
                for (final User user : userFilterList) {
                    final String name = user.getFirstName();
                    // Matching is a case-insensitive substring test on the first name, so the
                    // query "an" keeps "Ann" and "Dan". Users with a null first name never match a
                    // non-empty query.
                    if (name != null && name.toLowerCase().contains(query)) {
                        filteredModelList.add(user);
                    }
                }
                userList.addAll(filteredModelList);
            }
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every row shows one User. The holder reads the fragment's activity for its font and images,
     * so it relies on the fragment being attached.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView dpRoundedImageView;
        public TextView familyMemberNameTextView;
        public CheckBox shareMemberCheckBox;
        RelativeLayout topArea;

        public ViewHolder(View itemView) {
            super(itemView);
            dpRoundedImageView = itemView.findViewById(R.id.familyMemberDisplayImageView);
            shareMemberCheckBox = itemView.findViewById(R.id.shareMemberCheckBox);
            familyMemberNameTextView = itemView.findViewById(R.id.familyMemberNameTextView);
            topArea = itemView.findViewById(R.id.topArea);
            // Failure to load the font is only printed, and the row keeps its default typeface.
            try {
                familyMemberNameTextView.setTypeface(Font.TYPEFACE.SourceSansRegular(editEventFragment.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void showUser(final User user) {
            // The old listener must come off before setChecked. Otherwise, when a recycled row is
            // bound to a new user, the new checked state would fire the listener still holding the
            // previous user.
            shareMemberCheckBox.setOnCheckedChangeListener(null);
            shareMemberCheckBox.setChecked(user.isChecked());
            // Tapping anywhere on the row acts like tapping the checkbox: performClick toggles it
            // and fires the listener below.
            topArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        shareMemberCheckBox.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Both branches below do the same work. The first branch first gives the fragment an
            // empty selection list when it has none, then reads that list back.
            shareMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (editEventFragment != null) {
                        String userID = user.getUserId();
                        List<User> selectedCatList = editEventFragment.getSelectedUserList();
                        if (selectedCatList == null) {
                            editEventFragment.setSelectedUserList(new ArrayList<>());
                            selectedCatList = editEventFragment.getSelectedUserList();
                            user.setIsChecked(isChecked);
                            if (isChecked) {
                                // contains and remove depend on User equality. The contains check
                                // stops one user from being added twice.
                                if (!selectedCatList.contains(user))
                                    selectedCatList.add(user);
                            } else {
                                selectedCatList.remove(user);
                            }
                            // Sets the flag on every entry, in both the shown list and the
                            // snapshot, whose id equals this one ignoring case. A later filter or
                            // rebind then shows the same state.
                            for (User user : userList) {
                                if (user.getUserId().equalsIgnoreCase(userID)) {
                                    user.setIsChecked(isChecked);
                                }
                            }
                            for (User user : userFilterList) {
                                if (user.getUserId().equalsIgnoreCase(userID)) {
                                    user.setIsChecked(isChecked);
                                }
                            }
                            // Rebinds every row, which runs showUser again and clears and
                            // re-attaches each row's listener.
                            notifyDataSetChanged();
                        } else {
                            user.setIsChecked(isChecked);
                            if (isChecked) {
                                if (!selectedCatList.contains(user)) {
                                    selectedCatList.add(user);
                                }
                            } else {
                                selectedCatList.remove(user);
                            }
                            for (User user : userList) {
                                if (user.getUserId().equalsIgnoreCase(userID)) {
                                    user.setIsChecked(isChecked);
                                }
                            }
                            for (User user : userFilterList) {
                                if (user.getUserId().equalsIgnoreCase(userID)) {
                                    user.setIsChecked(isChecked);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            if (user != null) {
                String imageUrl = user.getImageUrl();
                String firstName = user.getFirstName();
                String userId = user.getUserId();
                familyMemberNameTextView.setText(firstName);
                // Any URL starting with "http", including https, is loaded over the network.
                // Everything else, including a null URL, gets a local placeholder.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    dpRoundedImageView.setVisibility(View.VISIBLE);
                    try {
                        // Loads the image with a circle crop, a 500 ms cross-fade, and a thumbnail
                        // at half size shown first.
                        Glide.with(editEventFragment.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(dpRoundedImageView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No remote image: pick a placeholder avatar derived from the user id
                    int integer = Integer.parseInt(userId);
                    // The user id must be a decimal integer string here, because Integer.parseInt
                    // throws NumberFormatException otherwise and nothing in showUser catches it.
                    // The same id always yields the same placeholder argument.
                    int resourceId = Utils.getRandomProfileImage(editEventFragment.getActivity(), integer);
                    dpRoundedImageView.setImageResource(resourceId);
                }
            }
        }
    }

}
