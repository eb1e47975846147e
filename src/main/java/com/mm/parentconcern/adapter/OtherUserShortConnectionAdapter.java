/*
 * Binds up to five users into compact cells showing a first name, a round profile image and a
 * mutual-connection count, for a NewOtherUserDetailsFragment that supplies the list through
 * setFamilyList. As each cell is first bound, in position order, the fragment is asked to fetch
 * that user's mutual connections; the count shown comes from the User's getMutualConnectionCount,
 * with a negative value showing a loading spinner instead. Tapping a cell hands the user id back
 * to the fragment's showUserDetails.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;
import java.util.List;

public class OtherUserShortConnectionAdapter extends RecyclerView.Adapter<OtherUserShortConnectionAdapter.ViewHolder> {
	private List<User> userArrayList = new ArrayList<>();
	private List<User> fakeList = new ArrayList<>();
	/**
	 * Next position whose mutual connections have not yet been requested; it only moves forward,
	 * one step per matching bind.
	 */
	private int cellPosition = 0;
	private NewOtherUserDetailsFragment newOtherUserDetailsFragment;
	private User currentUser;

	public OtherUserShortConnectionAdapter(NewOtherUserDetailsFragment newOtherUserDetailsFragment) {

		this.newOtherUserDetailsFragment = newOtherUserDetailsFragment;
	}

	/**
	 * Stores the list by reference without notifying, so the caller must trigger a notify call for
	 * the RecyclerView to redraw; cellPosition keeps its current value.
	 */
	public void setFamilyList(List<User> userArrayList) {
		this.userArrayList = userArrayList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mutual_connection_cell, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(OtherUserShortConnectionAdapter.ViewHolder holder, int position) {

		try {

			User user = userArrayList.get(position);

			// Mutual connections are fetched once per cell, in binding order
			if (cellPosition == position) {
				// Binding 0, 1, 2 in turn requests each once and leaves cellPosition at 3, and
				// rebinding 0 later requests nothing. If position 3 binds before 2, it is skipped
				// then and requested on a later bind once 2 has bound.
				cellPosition = cellPosition + 1;
				newOtherUserDetailsFragment.fetchUserMutualConnection(position, user.getUserId());
			}

			holder.showDetails(user);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		// Caps the rows at five: a list of 8 shows 5 cells and a list of 3 shows 3. Only positions
		// 0 to 4 ever bind, so only those users get a fetch request.
		if (userArrayList.size() > 5) {
			return 5;
		} else {
			return userArrayList.size();
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView userImage;
		private TextView userName, userMutualConnection, userMutualInterest;
		private LottieAnimationView loadingView;

		public ViewHolder(View itemView) {
			super(itemView);
			userImage = itemView.findViewById(R.id.userImage);
			userName = itemView.findViewById(R.id.userName);
			userMutualConnection = itemView.findViewById(R.id.userMutualConnection);
			userMutualInterest = itemView.findViewById(R.id.userMutualInterest);
			loadingView = itemView.findViewById(R.id.loadingView);
		}

		public void showDetails(final User user) {

			final String userId = user.getUserId();

			String firstName = user.getFirstName();
			userName.setText(firstName);
			// Parsed outside the try below, so a null or non-numeric id throws out to
			// onBindViewHolder after only the name has been set; the number seeds the placeholder
			// image when there is no web URL.
			int imageIndex = Integer.parseInt(userId);
			String imageUrl = user.getImageUrl();
			try {
				// Only URLs starting with "http" go to Glide, cropped to a circle with a half-size
				// thumbnail and a 500 ms crossfade; anything else, including null, gets a
				// placeholder drawable.
				if (imageUrl != null && imageUrl.startsWith("http")) {

					try {

						Glide.with(newOtherUserDetailsFragment.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500))
								.apply(RequestOptions.circleCropTransform())
								.thumbnail(0.5f)
								.into(userImage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					imageIndex = Utils.getRandomProfileImage(newOtherUserDetailsFragment.getActivity(), imageIndex);
					userImage.setImageResource(imageIndex);
				}
				loadingView.setScale(.1f);
				int mutualConnectionCount = user.getMutualConnectionCount();
				loadingView.setVisibility(View.VISIBLE);
				// A count of 1 or more shows the text, exactly 0 hides the spinner and the text, and a
				// negative count keeps the spinner visible and hides the text while the count is
				// still being fetched.
				if (mutualConnectionCount >= 1) {
					userMutualConnection.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.INVISIBLE);
					userMutualConnection.setText(Utils.getMutualConnectionCount(mutualConnectionCount));
				} else if (mutualConnectionCount >= 0) {
					loadingView.setVisibility(View.INVISIBLE);
					userMutualConnection.setVisibility(View.GONE);
				} else {
					loadingView.setVisibility(View.VISIBLE);
					userMutualConnection.setVisibility(View.GONE);
				}

				// The listener captures this bind's userId, so a recycled cell opens the user it
				// currently shows.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							newOtherUserDetailsFragment.showUserDetails(userId);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
