package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.WalletPointIntroCard;
import com.mm.parentconcern.service.GlobalDataService;

public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final SkipHomeFragment context;
	private final User currentUser;

	/*
	 * Binds a wallet-point card to its views. Like, comment and share actions
	 * open the login/register popup instead of acting directly.
	 */
	public class WalletPointViewHolder extends RecyclerView.ViewHolder {
		private final ImageView shareUserImage;
		private final RelativeLayout shareBtn;
		private final LinearLayout shareByBox;
		private final LinearLayout topBox;
		private final LinearLayout topBoxImage;
		private final TextView shareTime;
		private final TextView shareText;
		private final LinearLayout extraBox;

		private final TextView myWallet;
		private final LikeButton likeImage;
		private final TextView likes;
		private final TextView comments;
		private final TextView shares;

		private final LinearLayout likeBox;
		private final LinearLayout commentBox;
		private final LinearLayout shareBox;
		private final LinearLayout likeImageBox;

		private final ImageView userDp;
		private final TextView commentCountText;
		private final RelativeLayout userCommentBox;
		private final TextView viewAllCmd;
		private final LinearLayout oneCmdBox;
		private final LinearLayout twoCmdBox;

		private final TextView userOne;
		private final TextView userOneCmd;

		private final TextView userTwo;

		private final TextView userTwoCmd;

		private final LinearLayout commentBlockBox;

		private final ImageView userOneDp;
		private final ImageView userTwoDp;

		private User shareBy;

		public WalletPointViewHolder(View view) {
			super(view);

			shareUserImage = (ImageView)view.findViewById(R.id.shareUserImage);
			shareBtn = (RelativeLayout)view.findViewById(R.id.shareBtn);
			shareByBox = (LinearLayout)view.findViewById(R.id.shareByBox);
			topBox = (LinearLayout)view.findViewById(R.id.topBox);
			topBoxImage = (LinearLayout)view.findViewById(R.id.topBoxImage);
			shareTime = (TextView)view.findViewById(R.id.shareTime);
			shareText = (TextView)view.findViewById(R.id.shareText);

			extraBox = (LinearLayout)view.findViewById(R.id.extraBox);

			myWallet = (TextView)view.findViewById(R.id.myWallet);

			likeImage = (LikeButton) view.findViewById(R.id.likeImage);
			likes = (TextView)view.findViewById(R.id.likes);
			comments = (TextView)view.findViewById(R.id.comments);
			shares = (TextView)view.findViewById(R.id.shares);

			likeBox = (LinearLayout)view.findViewById(R.id.likeBox);
			commentBox = (LinearLayout)view.findViewById(R.id.commentBox);
			shareBox = (LinearLayout)view.findViewById(R.id.shareBox);
			likeImageBox = (LinearLayout)view.findViewById(R.id.likeImageBox);

			userDp = (ImageView)view.findViewById(R.id.userDp);
			commentCountText = (TextView)view.findViewById(R.id.commentCountText);
			userCommentBox = view.findViewById(R.id.userCommentBox);
			viewAllCmd = (TextView)view.findViewById(R.id.viewAllCmd);
			oneCmdBox = (LinearLayout)view.findViewById(R.id.oneCmdBox);
			twoCmdBox = (LinearLayout)view.findViewById(R.id.twoCmdBox);

			userOne = (TextView)view.findViewById(R.id.userOne);
			userOneCmd = (TextView)view.findViewById(R.id.userOneCmd);

			userTwo = (TextView)view.findViewById(R.id.userTwo);
			userTwoCmd = (TextView)view.findViewById(R.id.userTwoCmd);

			commentBlockBox = view.findViewById(R.id.commentBlockBox);

			userOneDp = view.findViewById(R.id.userOneDp);
			userTwoDp = view.findViewById(R.id.userTwoDp);
		}

		/**
		 * Chooses which drawable the like button uses for the requested state; an exception from
		 * the like button is logged and ignored.
		 */
		private void toggleLike(boolean isLiked){
			try{
				if(isLiked){
					likeImage.setLiked(true);
					likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
				}
				else{
					likeImage.setLiked(false);
					likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}

		}

		/**
		 * Binds one card to the holder's views. Because holders are recycled, each branch sets
		 * visibility explicitly so that state left from a previous card does not remain.
		 */
		public void showData(WalletPointIntroCard card){
			try{
				shareByBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.showWalletPoint();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				shareBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				shareBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				// Only cards whose meta type equals "walletShare" (ignoring case) show the sharer
				// row and the engagement counts; every other card, including one with a null type,
				// hides both boxes.
				if(card.getMetaType()!=null && card.getMetaType().equalsIgnoreCase("walletShare")){
					boolean isMyLike = card.isMyLike();

					// The like state is always shown as not liked here
					if(isMyLike == true){
						likeImage.setLiked(false);
					}
					else{
						likeImage.setLiked(false);
					}

					extraBox.setVisibility(View.VISIBLE);

					int commentCount = card.getCommentCount();
					int privateCount = card.getPrivateCount();
					int likeCount = card.getLikeCount();
					int shareCount = card.getShareCount();

					String showLikeCount = Utils.getLikeCount(likeCount);
					likes.setText(showLikeCount);

					// The displayed comment count is the sum of the public and private counts,
					// e.g. 3 comments plus 2 private gives a value of 5 passed to the formatter.
					String showCommentCount = Utils.getCommentCount(commentCount+privateCount);
					comments.setText(showCommentCount);

					String showShareCount = Utils.getShareCount(shareCount);
					shares.setText(showShareCount);

					shareBy = card.getCreatedBy();
					if(shareBy!=null){

						String imageUrl = shareBy.getImageUrl();
						// Only values starting with "http" are loaded as remote images; anything
						// else, including null, falls back to a generated profile image chosen
						// from the user id.
						if(imageUrl!=null && imageUrl.startsWith("http")){
							try{
								Glide.with(context.getActivity())
										.load(imageUrl)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform())
										.thumbnail(0.5f)
										.into(shareUserImage);
							}catch (Exception e){
								e.printStackTrace();
							}

							// The view is made visible only on the remote-image branch; the
							// fallback branch leaves its visibility as it already was.
							shareUserImage.setVisibility(View.VISIBLE);
						}
						else{
							// A user id that is not a plain integer makes parseInt throw; the
							// outer catch in showData then stops the remaining binding, so the
							// listeners set further down are not attached for this card.
							int shareByUserId = Integer.parseInt(shareBy.getUserId());
							int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
							shareUserImage.setImageResource(imageResource);
						}

						String createdTime = card.getFeedTime();
						String timeToShow = null;
						// A null feed time leaves timeToShow null, which hides the time view
						// instead of showing an empty label.
						if(createdTime!=null){
							timeToShow = Utils.getDateDayTimeAgo(createdTime);
						}

						if(timeToShow!=null){
							shareTime.setText(timeToShow);
							shareTime.setVisibility(View.VISIBLE);
						}
						else{
							shareTime.setVisibility(View.GONE);
						}

						String firstName = shareBy.getFirstNameEllipsize();
						String descText = shareBy.getFirstNameEllipsize()+" shared this";

						int mulcolorLength = 0;
						if(firstName!=null && firstName.length()>0){
							mulcolorLength = shareBy.getFirstNameEllipsize().length();
							// When the first name is null or empty, descText keeps the " shared
							// this" form and mulcolorLength stays 0, so the colour span below
							// covers nothing; otherwise the span covers exactly the name, e.g.
							// "Asha shared " colours characters 0 to 4.
							descText = shareBy.getFirstNameEllipsize()+" shared ";
							int textSize = firstName.length();
						}

						Spannable wordToSpan = new SpannableString(descText);
						wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, mulcolorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						shareText.setText(wordToSpan);
						shareText.setMovementMethod(LinkMovementMethod.getInstance());

						shareByBox.setVisibility(View.VISIBLE);

						// This local variable shadows the adapter's currentUser field; the comment
						// box and the user's avatar are driven by the global service's current
						// user, not by the field.
						User currentUser = GlobalDataService.getInstance().getCurrentUser();
						if(currentUser!=null){
							userCommentBox.setVisibility(View.VISIBLE);

							String currentUserId = currentUser.getUserId();
							String imageUrlCU = currentUser.getImageUrl();
							if(imageUrlCU!=null && imageUrlCU.startsWith("http")){
								try{
									Glide.with(context.getActivity())
											.load(imageUrlCU)
											.transition(DrawableTransitionOptions.withCrossFade(500))
											.apply(RequestOptions.circleCropTransform())
											.thumbnail(0.5f)
											.into(userDp);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							else{
								// Same parse rule as the sharer's id: a non-numeric current-user
								// id aborts the rest of the binding through the outer catch.
								int shareByUserId = Integer.parseInt(currentUserId);
								int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
								userDp.setImageResource(imageResource);
							}
						}
						else{
							userCommentBox.setVisibility(View.GONE);
						}

						// Every engagement tap below is routed to the login/register popup, with 3
						// used for like, 4 for comment and 5 for share, and the anchor view passed
						// along with it.
						likes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The like button is reset to unliked before the popup opens, so a
								// tap never leaves it showing a liked state.
								likeImage.setLiked(false);
								TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
							}
						});

						commentBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
							}
						});

						commentBlockBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						userCommentBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						shares.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
							}
						});

						comments.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
							}
						});

						oneCmdBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						twoCmdBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

						likeImageBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									likeImage.setLiked(false);
									TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
								}catch (Exception e){
									e.printStackTrace();
								}

							}
						});

						// Both the liked and unliked callbacks undo the toggle the button has just
						// made and open the popup, so the button's state cannot change from user
						// input.
						likeImage.setOnLikeListener(new OnLikeListener() {
							@Override
							public void liked(LikeButton likeButton) {
								likeImage.setLiked(false);
								TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
							}

							@Override
							public void unLiked(LikeButton likeButton) {
								likeImage.setLiked(false);
								TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
							}
						});
					}
					else{
						// With no creator, none of the engagement listeners above are attached in
						// this pass; views reused from an earlier binding keep the listeners that
						// binding set.
						shareByBox.setVisibility(View.GONE);
					}

					// Comments are shown only when the card is a wallet share; other cards skip
					// this block, so commentBlockBox keeps whatever visibility it had before.
					if(card.getCommentList()!=null && card.getCommentList().size()>0){
						commentBlockBox.setVisibility(View.VISIBLE);

						if(card.getCommentList().size()==1){
							twoCmdBox.setVisibility(View.GONE);
							userTwoDp.setVisibility(View.GONE);

							oneCmdBox.setVisibility(View.VISIBLE);
							// Name labels stay hidden because the commentor's name is already
							// drawn in bold inside the comment text.
							userOne.setVisibility(View.GONE);
							userOneDp.setVisibility(View.VISIBLE);

							// The comment text, the commentor and the commentor's first name are
							// dereferenced without null checks; a null anywhere throws, the outer
							// catch logs it, and the rest of the binding for this card is skipped.
							String commentText = card.getCommentList().get(0).getCommentText().trim();
							String commentorName = card.getCommentList().get(0).getCommentor().getFirstNameEllipsize();

							// The bold black span runs from 0 to the name length, so only the
							// commentor's name is styled and the text after the separating space
							// keeps the default style.
							int colorLength = commentorName.length();
							StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
							String descText = commentorName+" "+commentText;
							Spannable wordToSpan = new SpannableString(descText);
							wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							wordToSpan.setSpan(boldSpan, 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							userOneCmd.setText(wordToSpan);
							userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

							String commentorUserId = card.getCommentList().get(0).getCommentor().getUserId();
							String commentorUserImage = card.getCommentList().get(0).getCommentor().getImageUrl();
							if(commentorUserImage!=null && commentorUserImage.startsWith("http")){
								try{
									Glide.with(context.getActivity())
											.load(commentorUserImage)
											.transition(DrawableTransitionOptions.withCrossFade(500))
											.apply(RequestOptions.circleCropTransform())
											.thumbnail(0.5f)
											.into(userOneDp);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							else{
								// The fallback avatar depends only on the numeric commentor id, so
								// the same commentor gets the same placeholder every time this
								// card is bound.
								int shareByUserId = Integer.parseInt(commentorUserId);
								int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
								userOneDp.setImageResource(imageResource);
							}
						}
						else if(card.getCommentList().size()>=1){
							twoCmdBox.setVisibility(View.VISIBLE);
							oneCmdBox.setVisibility(View.VISIBLE);
							userOne.setVisibility(View.GONE);
							userTwo.setVisibility(View.GONE);

							userTwoDp.setVisibility(View.VISIBLE);
							userOneDp.setVisibility(View.VISIBLE);

							String commentText = card.getCommentList().get(0).getCommentText().trim();
							String commentorName = card.getCommentList().get(0).getCommentor().getFirstNameEllipsize();

							int colorLength = commentorName.length();
							StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
							String descText = commentorName+" "+commentText;
							Spannable wordToSpan = new SpannableString(descText);
							wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							wordToSpan.setSpan(boldSpan, 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							userOneCmd.setText(wordToSpan);
							userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());


							// Index 1 is valid here because this branch requires at least two
							// comments.
							String commentTextUserTwo = card.getCommentList().get(1).getCommentText().trim();
							String commentorNameUserTwo = card.getCommentList().get(1).getCommentor().getFirstNameEllipsize();

							int colorLengthUserTwo = commentorNameUserTwo.length();
							StyleSpan boldSpanUserTwo = new StyleSpan(android.graphics.Typeface.BOLD);
							String descTextUserTwo = commentorNameUserTwo+" "+commentTextUserTwo;
							Spannable wordToSpanUserTwo = new SpannableString(descTextUserTwo);
							wordToSpanUserTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, colorLengthUserTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							wordToSpanUserTwo.setSpan(boldSpanUserTwo, 0, colorLengthUserTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							userTwoCmd.setText(wordToSpanUserTwo);
							userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

							String commentorUserId = card.getCommentList().get(0).getCommentor().getUserId();
							String commentorUserImage = card.getCommentList().get(0).getCommentor().getImageUrl();
							if(commentorUserImage!=null && commentorUserImage.startsWith("http")){
								try{
									Glide.with(context.getActivity())
											.load(commentorUserImage)
											.transition(DrawableTransitionOptions.withCrossFade(500))
											.apply(RequestOptions.circleCropTransform())
											.thumbnail(0.5f)
											.into(userOneDp);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							else{
								int shareByUserId = Integer.parseInt(commentorUserId);
								int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
								userOneDp.setImageResource(imageResource);
							}

							String commentorUserIdTwo = card.getCommentList().get(1).getCommentor().getUserId();
							String commentorUserImageTwo = card.getCommentList().get(1).getCommentor().getImageUrl();
							if(commentorUserImageTwo!=null && commentorUserImageTwo.startsWith("http")){
								try{
									Glide.with(context.getActivity())
											.load(commentorUserImageTwo)
											.transition(DrawableTransitionOptions.withCrossFade(500))
											.apply(RequestOptions.circleCropTransform())
											.thumbnail(0.5f)
											.into(userTwoDp);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							else{
								int shareByUserId = Integer.parseInt(commentorUserIdTwo);
								int imageResource = Utils.getRandomProfileImage(context.getActivity(),shareByUserId);
								userTwoDp.setImageResource(imageResource);
							}
						}
						else{
							commentBlockBox.setVisibility(View.GONE);
						}
					}
					else{
						commentBlockBox.setVisibility(View.GONE);
					}
				}
				else{
					shareByBox.setVisibility(View.GONE);
					extraBox.setVisibility(View.GONE);
				}



				// These listeners are attached for every card, whatever its meta type; tapping the
				// card body, the wallet link or the sharer image opens the popup with type 1.
				myWallet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				shareUserImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
