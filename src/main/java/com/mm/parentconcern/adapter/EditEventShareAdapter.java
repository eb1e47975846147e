/*
 * Backs a RecyclerView of users, each row with a checkbox, from which an event's share list is
 * picked. Rows are bound from userList, while userFilterList holds the full set so filter() can
 * rebuild userList from it. A bulk mode set through setAllChecked is applied at bind time and
 * written into each User. Tapping a row returns to per-user state and toggles the box. Each box
 * change adds or removes the user in the fragment's selected list, marks every entry with that id
 * in both lists and rebinds all rows.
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
import com.mm.parentconcern.fragment.EditEventShareFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;
import java.util.List;

public class EditEventShareAdapter extends RecyclerView.Adapter<EditEventShareAdapter.ViewHolder>
{

	EditEventShareAdapter  tagMemberArrayAdapter;
	private List<User> 						userList;
	private ArrayList<User> 				userFilterList;
	private EditEventShareFragment         eventShareFragment;
	// -1 keeps each user's own state, 0 unchecks all, 1 checks family only, 2 checks all
	private int userSelectedStatus = -1;


	public EditEventShareAdapter(EditEventShareFragment eventShareFragment, ArrayList<User> userList)
	{
		this.eventShareFragment = eventShareFragment;
		// userList is the caller's own list object, so filter() clears and refills that same list
		// in place.
		this.userList          = userList;
		this.userFilterList    = new ArrayList<User>();
		// A second list holding the same User objects; it stays complete while userList is
		// filtered, and filter() restores from it.
		this.userFilterList.addAll(this.userList);
		this.tagMemberArrayAdapter= this;
	}
	/**
	 * Swaps in a new full set for both lists but does not refresh the rows itself.
	 */
	public void setFamilyList(ArrayList<User> familyList)
	{
		this.userList       = familyList;
		this.userFilterList = new ArrayList<User>();
		this.userFilterList.addAll(this.userList);
	}

	/**
	 * Stores the bulk mode and rebinds every row, which is where showUser applies it; for example
	 * status 1 checks each user whose relation is "family" in any case and unchecks everyone else,
	 * and status 2 checks all.
	 */
	public void setAllChecked(int status)
	{
		try
		{
			this.userSelectedStatus = status;
			this.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public EditEventShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_member_list_cell, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(EditEventShareAdapter.ViewHolder viewHolder, final int position)
	{
		viewHolder.setIsRecyclable(true);
		// position indexes the filtered userList, so only matching users are shown.
		final User familyMemberUser = this.userList.get(position);
		
		if(familyMemberUser != null)
		{
			viewHolder.showUser(familyMemberUser);
		}
	}

	@Override
	public int getItemCount()
	{
		return this.userList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView                     dpRoundedImageView;
		public CheckBox                     shareMemberCheckBox;
		public TextView					   familyMemberNameTextView;
		RelativeLayout selectUser;

		public ViewHolder(View view)
		{
			super(view);
			this.dpRoundedImageView     = view.findViewById(R.id.familyMemberDisplayImageView);
			this.shareMemberCheckBox    = view.findViewById(R.id.shareMemberCheckBox);
			this.familyMemberNameTextView = view.findViewById(R.id.familyMemberNameTextView);
			this.selectUser=view.findViewById(R.id.selectUser);



			try
			{
				familyMemberNameTextView.setTypeface(Font.TYPEFACE.SourceSansRegular(eventShareFragment.getActivity()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public void showUser(final User user)
		{
			// The box is disabled so it takes no direct touches; it changes only through the row
			// tap's toggle() or the setChecked calls below.
			shareMemberCheckBox.setEnabled(false);
			// Detaching the listener first keeps the setChecked calls below from firing the
			// listener left on a recycled holder, which would edit the selected list for a
			// different user.
			shareMemberCheckBox.setOnCheckedChangeListener(null);

			switch (userSelectedStatus)
			{
				case -1:
				{
					shareMemberCheckBox.setChecked(user.isChecked());
				}
				break;

				case 0:
				{
					user.setChecked(false);
					shareMemberCheckBox.setChecked(false);
				}
				break;

				case 1:
				{
					try
					{
						String relation = user.getRelation();
						// A null relation throws here and is caught, leaving both the user and the
						// box unchanged.
						if (relation.equalsIgnoreCase("Family"))
						{
							user.setChecked(true);
							shareMemberCheckBox.setChecked(true);
						}
						else
						{
							user.setChecked(false);
							shareMemberCheckBox.setChecked(false);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;

				case 2:
				{
					user.setChecked(true);
					shareMemberCheckBox.setChecked(true);
				}
				break;
			}

            selectUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {

                        // Returning to -1 before toggling makes the rebind triggered by the
                        // checkbox listener show each user's own state instead of reapplying the
                        // bulk mode to every row.
                        userSelectedStatus = -1;
                        // toggle() still works on the disabled box and fires the listener
                        // installed below.
                        shareMemberCheckBox.toggle();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });


			shareMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
																{
																	@Override
																	public void onCheckedChanged(CompoundButton compoundButton, boolean status)
		{

			if(eventShareFragment != null)
			{
				String       userId       = user.getUserId();
				// Without a selected list the fragment first gets an empty one; after that both
				// branches make the same updates.
				if(eventShareFragment.getSelectedUserList() == null)
				{
					eventShareFragment.setSelectedUserList(new ArrayList<User>());

					user.setIsChecked(status);
					if(status == true)
					{
						// The contains check keeps a user from being listed twice; removing a user
						// who is not listed changes nothing.
						if(eventShareFragment.getSelectedUserList().contains(user) == false)
						{
							eventShareFragment.getSelectedUserList().add(user);
						}
					}
					else
					{
						eventShareFragment.getSelectedUserList().remove(user);
					}

					// Matching by id, ignoring case, also updates any other User entry that
					// carries the same id in either list.
					for(User familyMember : userList)
					{
						String id = familyMember.getUserId();
						if(id.equalsIgnoreCase(userId))
						{
							familyMember.setIsChecked(status);
						}
					}

					for(User familyMember : userFilterList)
					{
						String id = familyMember.getUserId();
						if(id.equalsIgnoreCase(userId))
						{
							familyMember.setIsChecked(status);
						}
					}

					// Rebinding every row shows the new state; because a tap has set the mode to
					// -1, rows read each user's own flag.
					notifyDataSetChanged();
				}
				else
				{
					user.setIsChecked(status);
					if( status  == true)
					{
						if(eventShareFragment.getSelectedUserList().contains(user) == false)
						{
							eventShareFragment.getSelectedUserList().add(user);
						}
					}
					else
					{
						eventShareFragment.getSelectedUserList().remove(user);
					}

					for(User familyMember : userList)
					{
						String id = familyMember.getUserId();
						if(id.equalsIgnoreCase(userId))
						{
							familyMember.setIsChecked(status);
						}
					}

					for(User familyMember : userFilterList)
					{
						String id = familyMember.getUserId();
						if(id.equalsIgnoreCase(userId))
						{
							familyMember.setIsChecked(status);
						}
					}

					notifyDataSetChanged();
				}
			}
		}
	});

			if(user != null)
			{
				String imageUrl           = user.getImageUrl();
				String familyMemberName   = user.getFirstName();
				String userId             = user.getUserId();

				familyMemberNameTextView.setText(familyMemberName);

				// Only URLs starting with "http" go through Glide, with a 500 ms cross-fade, a
				// circle crop and a half-size thumbnail shown first.
				if((imageUrl != null) && (imageUrl.startsWith("http")))
				{
					dpRoundedImageView.setVisibility(View.VISIBLE);
					try 
					{
						Glide.with(eventShareFragment.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(dpRoundedImageView);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Clearing cancels any load still pending from the row this holder showed
					// before, so it cannot overwrite the placeholder.
					Glide.with(dpRoundedImageView).clear(dpRoundedImageView);
					// userId must parse as a decimal integer; Utils.getRandomProfileImage picks
					// the placeholder image from it.
					int uid               = Integer.parseInt(userId);
					int randomImageResId = Utils.getRandomProfileImage(eventShareFragment.getActivity(), uid);

					dpRoundedImageView.setImageResource(randomImageResId);
				}
			}
		}
		
	}

	public void filter(String filterText)
	{
		try
		{
			this.userList.clear();

			// Empty text restores the full set.
			if(filterText.length() == 0)
			{
				this.userList.addAll(this.userFilterList);
			} else
			{
				ArrayList<User> filterList = new ArrayList<User>();
				for(User user : this.userFilterList)
				{
					String friendName = user.getFirstName();
					if(friendName != null)
					{
						// Names are lowercased but filterText is used as given, so filterText "an"
						// matches the name "DANA" (compared as "dana"), while "An" matches no
						// name; users without a first name are skipped.
						friendName = friendName.toLowerCase();
						if (friendName.contains(filterText))
						{
							filterList.add(user);
						}
					}
				}

				this.userList.addAll(filterList);
			}

			this.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
