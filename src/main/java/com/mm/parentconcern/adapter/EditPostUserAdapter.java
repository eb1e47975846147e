/*
 * Backs a RecyclerView of users with a toggle button per row, used to choose who a post is shared
 * with. The adapter keeps its own list of the users it is given, and each bind shows the name, an
 * avatar and the user's checked flag. Tapping the row or the toggle reports the choice through the
 * fragment's selectUser and writes it into the matching User entries.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.EditPostFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class EditPostUserAdapter extends RecyclerView.Adapter<EditPostUserAdapter.ViewHolder>
{
	private int                 relationType;
	private ArrayList<User>     familyList;
	private EditPostFragment editPostFragment;

	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}
	public EditPostUserAdapter(EditPostFragment editPostFragment, ArrayList<User> familyList ) {
		// Copies the references into a new list, so later adds or removes on the caller's list do
		// not change the rows; the User objects themselves are shared.
		this.familyList 		= new ArrayList<User>();
		this.familyList.addAll(familyList);
		this.editPostFragment    = editPostFragment;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_user_list_cell, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public int getItemCount()
	{
		return this.familyList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position)
	{
		final User familyMemberAtRow = this.familyList.get(position);

		if(familyMemberAtRow != null) {
			viewHolder.showUser(familyMemberAtRow);
		}
	}

	/**
	 * Replaces the rows' list with a copy but does not refresh the views itself.
	 */
	public void setUserList(ArrayList<User> userList)
	{
	   this.familyList = new ArrayList<User>();
	   this.familyList.addAll(userList);	   
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public TextView        userNameView;
		public ImageView       feedDpImageView;
		public ToggleButton    selectUser;
		public RelativeLayout    main;
		public ViewHolder(View view)
		{
			super(view);
			
			try
			{
				this.userNameView     = view.findViewById(R.id.familyMemberNameTextView);
				this.feedDpImageView  = view.findViewById(R.id.familyMemberDisplayImageView);
				this.selectUser       = view.findViewById(R.id.selectUser);
				this.main       = view.findViewById(R.id.main);
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		private void showUser(final User friend)
		{
			try
			{
	            String firstName = friend.getFirstName();
	    		this.userNameView.setText(firstName);
	
	    		String userId     = friend.getUserId();
	    		// userId must be a decimal integer; otherwise the outer catch ends the bind early,
	    		// before the checked state and listeners are set.
	    		Integer personId  = Integer.parseInt(userId);
		        String imageUrl   = friend.getImageUrl();
		        
	            int defaultPhotoResId = Utils.getRandomProfileImage(editPostFragment.getActivity(), personId);
	
	            // The placeholder is set first so it shows while any remote image loads.
	            this.feedDpImageView.setImageResource(defaultPhotoResId);
	            
	            // Any non-blank URL is handed to Glide; a blank or null one clears the view's
	            // pending request so a load started for a recycled row cannot replace the
	            // placeholder.
	            if((imageUrl != null) && (imageUrl.trim().equalsIgnoreCase("") == false))
	            {
            		try 
	            	{
            			Glide.with(editPostFragment.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(this.feedDpImageView);
	            	}
	            	catch (Exception e) 
	            	{
						e.printStackTrace();
						this.feedDpImageView.setImageResource(defaultPhotoResId);
					}
	            }
	            else
	            {
	            	Glide.with(this.feedDpImageView).clear(this.feedDpImageView);
	            	this.feedDpImageView.setImageResource(defaultPhotoResId);
	            }
	
	            this.userNameView.setText(friend.getFirstName());
	    		
	    		// Removing the listener before restoring the checked state keeps setChecked from
	    		// calling selectUser for whichever user this recycled holder showed earlier.
	    		this.selectUser.setOnCheckedChangeListener(null);


	    		boolean isChecked = friend.isChecked();
	            this.selectUser.setChecked(isChecked);

               main.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Flipping the toggle from the row fires the listener below, so both tap
                       // targets take the same path.
                       selectUser.setChecked(!selectUser.isChecked());
                   }
               });



	    		this.selectUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{				
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean status) 
					{
						try
						{
             			   	// The fragment is told first; then this user and every list entry with
             			   	// the same id, compared ignoring case, get the new flag, and no rebind
             			   	// follows here.
             			   	editPostFragment.selectUser(status, friend.getUserId());

							friend.setIsChecked(status);

							for(User familyMember : familyList)
							{
								if(familyMember.getUserId().equalsIgnoreCase(userId))
								{
									familyMember.setIsChecked(status);
								}
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
