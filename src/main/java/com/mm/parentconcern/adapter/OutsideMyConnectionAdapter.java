/*
 * Lists users in cells with a name, an avatar, a mutual-connection count, a call button and chat,
 * more and close-type controls, routing every action back to an OutsideMyConnectionFragment.
 * connectionList holds the full set while fakeList holds what is shown; the constructor and both
 * setConnectionList methods fill fakeList with the full set, filterList narrows it by first name,
 * and all but the constructor then call notifyDataSetChanged. Binding reads from fakeList, so
 * every position, including those passed to unfriend and block, refers to the filtered rows. Two
 * popups anchored to cell icons start audio calls or unfriend and block the user.
 */
package com.mm.parentconcern.adapter;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.OutsideMyConnectionFragment;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

import static android.Manifest.permission.RECORD_AUDIO;

public class OutsideMyConnectionAdapter extends RecyclerView.Adapter<OutsideMyConnectionAdapter.ViewHolder> {

	private OutsideMyConnectionFragment myConnectionFragment;
	/**
	 * Full source list, held by reference; rows are never shown from it directly.
	 */
	private ArrayList<User> connectionList = new ArrayList<>();
	/**
	 * Rows actually displayed; it is only rebuilt from connectionList inside this class.
	 */
	private ArrayList<User> fakeList = new ArrayList<>();
	/**
	 * Caller whose audio flag and id drive the call buttons and call start.
	 */
	private User currentUser;

	/**
	 * fakeList gets a copy of the entries without a notify call, while connectionList keeps the
	 * caller's list itself; a null list throws NullPointerException from addAll.
	 */
	public OutsideMyConnectionAdapter(OutsideMyConnectionFragment myConnectionFragment, ArrayList<User> connectionList, User currentUser) {
		this.connectionList = connectionList;
		this.fakeList.addAll(connectionList);
		this.myConnectionFragment = myConnectionFragment;
		this.currentUser = currentUser;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.outside_my_connection_list_cell, parent, false);
		return new OutsideMyConnectionAdapter.ViewHolder(view);
	}

	/**
	 * Case-insensitive substring match on first name: "an" keeps "Dana" and "ANNA" but drops
	 * "Bob". Only the emptiness test trims, so " an" with a leading space matches just names
	 * containing " an"; blank or whitespace-only input restores the full list.
	 */
	public void filterList(String s) {

		try {
			if (s.trim().length() > 0) {
				fakeList.clear();
				for (int i = 0; i < connectionList.size(); i++) {

					final User friends = connectionList.get(i);
					if (friends.getFirstName().toLowerCase().contains(s.toLowerCase())) {
						fakeList.add(friends);
					}
				}

			} else {
				fakeList.clear();
				fakeList.addAll(connectionList);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return fakeList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		try {

			final User friends = fakeList.get(position);
			if (friends != null) {
				holder.showUser(friends);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewAttachedToWindow(ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		System.currentTimeMillis();
	}


	/**
	 * Replaces the source and discards any active filter, so fakeList again mirrors the whole new
	 * list.
	 */
	public void setConnectionList(ArrayList<User> list) {

		try {
			this.connectionList = list;
			fakeList.clear();
			fakeList.addAll(connectionList);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds fakeList from the unchanged source, undoing any filterList result.
	 */
	public void setConnectionList() {

		try {
			fakeList.clear();
			fakeList.addAll(connectionList);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView feedDpImageView, callUserIcon, moreBtn, dummyImage;
		public TextView userNameView, mutualConnection;
		public LinearLayout chatBox, callUser, closeBox;
		public ImageView closeTypeBtn;
		public RelativeLayout main;
		public ImageView dots;
		private RelativeLayout dotIcon;
		LinearLayout sharePost;

		public ViewHolder(View itemView) {
			super(itemView);

			// findViewById returns null for an id missing from the layout rather than throwing, so
			// such a field fails later in showUser, whose catch logs it.
			try {
				userNameView = itemView.findViewById(R.id.userName);
				feedDpImageView = itemView.findViewById(R.id.userImage);
				callUserIcon = itemView.findViewById(R.id.callUserIcon);
				dummyImage = itemView.findViewById(R.id.dummyImage);
				chatBox = itemView.findViewById(R.id.chatBox);
				callUser = itemView.findViewById(R.id.callUser);
				closeTypeBtn = itemView.findViewById(R.id.closeType);
				dots = itemView.findViewById(R.id.dots);
				dotIcon = itemView.findViewById(R.id.dotIcon);
				moreBtn = itemView.findViewById(R.id.moreBtn);
				main = itemView.findViewById(R.id.main);
				closeBox = itemView.findViewById(R.id.closeBox);
				mutualConnection = itemView.findViewById(R.id.mutualConnection);
				sharePost = itemView.findViewById(R.id.sharePost);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private void showUser(final User friend) {
			try {

				// Audio calling depends on both users' flags equalling "1", compared
				// case-insensitively; any other value, including null, counts as off.
				String calleeEnable = friend.getAudioEnable();
				String callerEnable = currentUser.getAudioEnable();
				final String imageUrl = friend.getImageUrl();
				// Falls back to the row position when the user id is null or not numeric; otherwise
				// the numeric id picks a stable placeholder drawable. The rest of the bind still runs.
				int imageIndex = getAdapterPosition();
				String senderId = friend.getUserId();
				if (senderId != null) {

					try {
						imageIndex = Integer.parseInt(senderId);
						imageIndex = Utils.getRandomProfileImage(myConnectionFragment.getActivity(), imageIndex);
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
					}
				}

				// The call row is hidden in every branch; only the icon and click action it would
				// carry differ between a callee with the feature and one without it.
				if (callerEnable != null && callerEnable.equalsIgnoreCase("1")) {
					callUser.setVisibility(View.GONE);

					//if caller is subscribed
					if (calleeEnable != null && calleeEnable.equalsIgnoreCase("1")) {
						//if callee is subscribed

						callUser.setVisibility(View.GONE);
						callUserIcon.setImageResource(R.drawable.ic_call);
						callUser.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								try {
									if (currentUser != null) {
										// The friend is stored globally before the call starts,
										// with senderId as the callee; the false first argument
										// matches the closePrivateBox popup path, while
										// shareExternal passes true.
										GlobalDataService.setRelativeUser(friend);
										String calerId = currentUser.getUserId();
										Log.i("AUDIOCALL", "Calling with GCM");
										Utils.gcmStartCall(false, myConnectionFragment.getActivity(), calerId, senderId, currentUser);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {

						//callee is not subscribed

						callUser.setVisibility(View.GONE);
						callUserIcon.setImageResource(R.drawable.ic_call_disabled);
						callUser.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								try {

									myConnectionFragment.displayToast("Callee doesn't have Audio Call Feature");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} else {

					//if caller is not subscribed
					callUser.setVisibility(View.GONE);
				}

				final String closeType = friend.getCloseType();
				String userRelationship = friend.getRelation();
				final String firstName = friend.getFirstName();
				userNameView.setText(firstName);

				// The chat and more buttons only get listeners when a relation is set; otherwise
				// their listeners are cleared.
				if (userRelationship != null) {

					chatBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								openPopup(friend);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					moreBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								openMorePopup(friend);
								// Marks the button while its popup is open; the popup's dismiss
								// listener restores the white dot.
								moreBtn.setImageResource(R.drawable.ic_blue_dot);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// Only a "Close" relation, compared case-insensitively, gets a close-type
					// handler; the button itself stays hidden in both branches.
					if (userRelationship.equalsIgnoreCase("Close")) {

						closeTypeBtn.setVisibility(View.GONE);

						if (closeType != null) {
							// A closeType of "0" shows the locked icon and any other non-null
							// value the unlocked one; a null closeType leaves the icon from the
							// previous bind.
							if (closeType.equalsIgnoreCase("0")) {

								closeTypeBtn.setImageResource(R.drawable.red_lock);

							} else {
								closeTypeBtn.setImageResource(R.drawable.red_unlock);

							}
						}
						closeTypeBtn.setAlpha(1f);
						closeTypeBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								if (closeType != null) {
									// Passes true only for "1": with closeType "0" the locked icon
									// is set and a tap sends false. A null closeType makes the tap
									// do nothing.
									boolean isPrivate = closeType.equalsIgnoreCase("1");
									myConnectionFragment.changeCloseType(friend, isPrivate);
								}
							}
						});

					} else {
						closeTypeBtn.setVisibility(View.GONE);
					}
				} else {
					chatBox.setOnClickListener(null);
					moreBtn.setOnClickListener(null);
				}

				// Set first so the view shows the placeholder until Glide delivers the remote
				// image.
				feedDpImageView.setImageResource(imageIndex);
				if (imageUrl != null && imageUrl.startsWith("http")) {
					feedDpImageView.setVisibility(View.VISIBLE);
					dummyImage.setVisibility(View.GONE);
					try {
						// Glide is given the fragment's activity; with no activity, or if Glide
						// throws, the cell falls back to the placeholder in dummyImage.
						if (myConnectionFragment.getActivity() != null) {
							Glide.with(myConnectionFragment.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500))
									.apply(RequestOptions.circleCropTransform())
									.thumbnail(0.5f)
									.into(feedDpImageView);
						} else {

							dummyImage.setImageResource(imageIndex);
							dummyImage.setVisibility(View.VISIBLE);
							feedDpImageView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						dummyImage.setImageResource(imageIndex);
						dummyImage.setVisibility(View.VISIBLE);
						feedDpImageView.setVisibility(View.GONE);
					}

				} else {
					CommonUtil.getDummyImageText(firstName);
					dummyImage.setImageResource(imageIndex);
					dummyImage.setVisibility(View.VISIBLE);
					feedDpImageView.setVisibility(View.GONE);
				}

				userNameView.setText(friend.getFirstName());
				// Zero and negative counts both just hide the text here; unlike the short
				// connection cells there is no loading spinner.
				int mutualConnectionCount = friend.getMutualConnectionCount();
				if (mutualConnectionCount >= 1) {
					mutualConnection.setVisibility(View.VISIBLE);
					mutualConnection.setText(Utils.getMutualConnectionCount(mutualConnectionCount));
				} else {
					mutualConnection.setVisibility(View.GONE);
				}

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses senderId captured from this bind, which may be null if the user has
						// no id.
						myConnectionFragment.showUserDetails(senderId);
					}
				});

				sharePost.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// The share row opens a chat with this friend through the fragment
							// whether or not a relation is set.
							myConnectionFragment.startChatWithFriend(friend);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});


			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		/**
		 * Opens a popup below the dot icon offering two audio-call paths. Each dismisses it first,
		 * stores the friend globally and starts the call only when RECORD_AUDIO is already
		 * granted; otherwise it asks the fragment to request the permission with code 151, which
		 * the platform delivers to the fragment's permission-result callback.
		 */
		private void openPopup(final User friend) {

			try {

				LayoutInflater layoutInflater = LayoutInflater.from(myConnectionFragment.getActivity());
				int[] location = new int[2];
				dotIcon.getLocationOnScreen(location);

				View popupView = layoutInflater.inflate(R.layout.share_chat_type_layout, null, false);
				final PopupWindow popUp = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				popUp.setTouchable(true);
				popUp.setFocusable(true);

				// Read once when the popup opens and captured by both buttons.
				final String senderId = friend.getUserId();


				LinearLayout closePrivateBox = popupView.findViewById(R.id.closePrivateBox);

				LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);
				shareExternal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							popUp.dismiss();
							GlobalDataService.setRelativeUser(friend);
							String calerId = currentUser.getUserId();
							if (ActivityCompat.checkSelfPermission(myConnectionFragment.getActivity(), RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
								// The true first argument is the only difference from the
								// closePrivateBox path below.
								Utils.gcmStartCall(true, myConnectionFragment.getActivity(), calerId, senderId, currentUser);
							} else {
								myConnectionFragment.requestPermissions(new String[]{RECORD_AUDIO}, 151);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				closePrivateBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							popUp.dismiss();
							GlobalDataService.setRelativeUser(friend);
							String calerId = currentUser.getUserId();
							if (ActivityCompat.checkSelfPermission(myConnectionFragment.getActivity(), RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
								Utils.gcmStartCall(false, myConnectionFragment.getActivity(), calerId, senderId, currentUser);
							} else {
								myConnectionFragment.requestPermissions(new String[]{RECORD_AUDIO}, 151);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});

				// Places the popup 200 px left of the icon and 10 px above its bottom edge: an
				// icon at (600, 900) with height 48 gives (400, 938).
				int OFFSET_X = -200;
				int OFFSET_Y = 10;
				int x = location[0] + OFFSET_X;
				int y = location[1] + dotIcon.getHeight() - OFFSET_Y;
				popUp.showAtLocation(dotIcon, Gravity.NO_GRAVITY, x, y);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Opens the unfriend and block popup under the more button; each action dismisses the
		 * popup before calling the fragment.
		 */
		private void openMorePopup(final User friend) {
			try {

				LayoutInflater layoutInflater = LayoutInflater.from(myConnectionFragment.getActivity());

				int[] location = new int[2];
				moreBtn.getLocationOnScreen(location);

				View popupView = layoutInflater.inflate(R.layout.popup_unfriend_block, null, false);
				final PopupWindow popUp = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				popUp.setTouchable(true);
				popUp.setFocusable(true);

				friend.getUserId();

				LinearLayout unfriendBtn = popupView.findViewById(R.id.unfriendBtn);
				LinearLayout blockBtn = popupView.findViewById(R.id.blockBtn);

				unfriendBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							popUp.dismiss();
							// getAdapterPosition is read at tap time and indexes fakeList, the
							// filtered rows; it is RecyclerView.NO_POSITION (-1) when the row's
							// position is not currently known.
							myConnectionFragment.deleteFamilyMember(friend, getAdapterPosition());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				blockBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							popUp.dismiss();
							myConnectionFragment.userBlock(friend, getAdapterPosition());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						try {
							moreBtn.setImageResource(R.drawable.ic_white_dot);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Opens 130 px left of the button, directly beneath it: a button at (700, 300)
				// with height 40 gives (570, 340).
				int OFFSET_X = -130;
				int OFFSET_Y = 0;
				int x = location[0] + OFFSET_X;
				int y = location[1] + moreBtn.getHeight() - OFFSET_Y;
				popUp.showAtLocation(moreBtn, Gravity.NO_GRAVITY, x, y);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
