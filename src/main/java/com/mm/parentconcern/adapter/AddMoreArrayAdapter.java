/*
 * Lists family members as checkable rows in a RecyclerView and keeps a CreateEventFragment's
 * selected-user list in step with the checkboxes. userList holds the rows shown; userFilterList is
 * a full snapshot, and filter rebuilds userList from it by first name. Each bind attaches a
 * checkbox listener that adds or removes the user in the fragment's selection and copies the
 * checked flag to every entry with the same id in both lists. The listener then redraws all rows,
 * and a tap anywhere on a row is forwarded to its checkbox.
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
import com.mm.parentconcern.fragment.CreateEventFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;
import java.util.List;

public class AddMoreArrayAdapter  extends RecyclerView.Adapter<AddMoreArrayAdapter.ViewHolder>{

    private CreateEventFragment createEventFragment;

    /**
     * The constructor stores the caller's list itself, so filter's clear and addAll change the
     * caller's list as well.
     */
    private List<User> userList;

    /**
     * A separate list holding the same User objects; filtering never changes it, so it can restore
     * the full list.
     */
    private ArrayList<User> userFilterList;

    AddMoreArrayAdapter addMoreArrayAdapter;
    public AddMoreArrayAdapter(CreateEventFragment createEventFragment, ArrayList<User> userList)
    {
        this.createEventFragment = createEventFragment;
        this.userList = userList;
        this.userFilterList = new ArrayList<User>();
        this.userFilterList.addAll( this.userList);
        addMoreArrayAdapter = this;
    }

    /**
     * Replaces both lists but does not notify; callers must refresh the adapter to see the new
     * rows.
     */
    public void setFamilyList(ArrayList<User> userList){
        this.userList = userList;
        this.userFilterList = new ArrayList<User>();
        this.userFilterList.addAll( this.userList);

    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public CheckBox shareMemberCheckBox;
        public ImageView dpRoundedImageView;
        public TextView familyMemberNameTextView;
        RelativeLayout topArea;

        public ViewHolder(View view)
        {
            super(view);
            dpRoundedImageView = (ImageView) view.findViewById(R.id.familyMemberDisplayImageView);
            shareMemberCheckBox = (CheckBox) view.findViewById(R.id.shareMemberCheckBox);
            familyMemberNameTextView = (TextView) view.findViewById(R.id.familyMemberNameTextView);
            topArea = (RelativeLayout) view.findViewById(R.id.topArea);


            try
            {
                // The font needs the fragment's activity; if that is missing the exception is
                // logged and the default typeface stays.
                familyMemberNameTextView.setTypeface(Font.TYPEFACE.SourceSansRegular(createEventFragment.getActivity()));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        public void showUser(User user)
        {
            // Clearing the listener before setChecked stops a recycled row from firing the
            // listener of the user it showed before. That would toggle someone else's selection.
            shareMemberCheckBox.setOnCheckedChangeListener(null);
            shareMemberCheckBox.setChecked(user.isChecked());

            topArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // performClick toggles the checkbox and fires its listener, so the whole
                        // row behaves as the checkbox.
                        shareMemberCheckBox.performClick();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            shareMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {

                    if(createEventFragment!=null)
                    {
                        String userId = user.getUserId();

                        // The fragment's selected list is created lazily on the first change;
                        // after that, both branches do the same work.
                        if (createEventFragment.getSelectedUserList() == null)
                        {
                            createEventFragment.setSelectedUserList(new ArrayList<>());
                            user.setIsChecked(isChecked);

                            if (isChecked)
                            {
                                // The contains check keeps the selected list free of duplicates
                                // when the same user is checked again.
                                if (!createEventFragment.getSelectedUserList().contains(user))
                                    createEventFragment.getSelectedUserList().add(user);
                            }
                            else
                            {
                                createEventFragment.getSelectedUserList().remove(user);
                            }

                            // Every entry in both lists whose id matches ignoring case gets the
                            // flag, whichever list holds it. For example, checking user "7" while
                            // a filter is active still leaves "7" checked once the empty query
                            // restores the snapshot.
                            for (User changeUser : userList)
                            {
                                String id = changeUser.getUserId();
                                if (id.equalsIgnoreCase(userId))
                                {
                                    changeUser.setIsChecked(isChecked);
                                }
                            }

                            for (User changeUser : userFilterList)
                            {
                                String id = changeUser.getUserId();
                                if (id.equalsIgnoreCase(userId))
                                {
                                    changeUser.setIsChecked(isChecked);
                                }
                            }

                            // Rebinds every row so all entries sharing this id show the new state.
                            addMoreArrayAdapter.notifyDataSetChanged();

                        } else
                        {
                            user.setIsChecked(isChecked);

                            if (isChecked)
                            {
                                if (!createEventFragment.getSelectedUserList().contains(user))
                                    createEventFragment.getSelectedUserList().add(user);
                            }
                            else
                            {
                                createEventFragment.getSelectedUserList().remove(user);
                            }

                            for (User changeUser : userList)
                            {
                                String id = changeUser.getUserId();
                                if (id.equalsIgnoreCase(userId))
                                {
                                    changeUser.setIsChecked(isChecked);
                                }
                            }

                            for (User changeUser : userFilterList)
                            {
                                String id = changeUser.getUserId();
                                if (id.equalsIgnoreCase(userId))
                                {
                                    changeUser.setIsChecked(isChecked);
                                }
                            }

                            addMoreArrayAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            if (user != null)
            {
                String userDisplayImage = user.getImageUrl();
                String f_name = user.getFirstName();
                String userId = user.getUserId();

                familyMemberNameTextView.setText(f_name);

                if ((userDisplayImage != null) && userDisplayImage.startsWith("http"))
                {
                    dpRoundedImageView.setVisibility(View.VISIBLE);

                    try
                    {
                        Glide.with(createEventFragment.getActivity()).load(userDisplayImage).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(dpRoundedImageView);

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    // Without an "http" image, a placeholder is chosen from the user id, so the id
                    // must parse as an int.
                    int userId_integer = Integer.parseInt(userId);
                    int randomProfileImage = Utils.getRandomProfileImage(createEventFragment.getActivity(), userId_integer);

                    dpRoundedImageView.setImageResource(randomProfileImage);

                }
            }
        }
    }

    public AddMoreArrayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_member_list_cell, parent, false);

        return new AddMoreArrayAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AddMoreArrayAdapter.ViewHolder holder, int position)
    {
        holder.setIsRecyclable(true);
        // position indexes userList, which holds the currently filtered rows.
        User user = userList.get(position);
        if (user != null)
        {
            holder.showUser(user);
        }
    }

    @Override
    public int getItemCount()
    {
        return userList.size();
    }

    /**
     * Names and the query are both lower-cased, so matching ignores case. An empty query
     * brings back the full list; a null query is caught and leaves the list empty.
     */
    public void filter(String charText)
    {
        try
        {
            // Clearing first keeps repeated filtering from piling up rows.
            userList.clear();

            if (charText.length() == 0)
            {
                userList.addAll(userFilterList);
            }
            else
            {
                ArrayList<User> filteredList = new ArrayList<>();

                for (User user : userFilterList)
                {
                    String name = user.getFirstName();

                    // Users without a first name are left out whenever the query is not empty.
                    if (name != null)
                    {
                        if (name.toLowerCase().contains(charText.toLowerCase()))
                        {
                            filteredList.add(user);
                        }
                    }
                }

                userList.addAll(filteredList);
            }

            notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

}
