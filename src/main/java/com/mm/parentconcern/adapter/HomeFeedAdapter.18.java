package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.BusinessPage;
import com.mm.parentconcern.model.BusinessPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;
import java.util.List;

import org.json.JSONObject;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private BandwidthMeter bandwidthMeter;
	private DataSource.Factory mediaDataSourceFactory;
	private boolean shouldAutoPlay;
	private TextCrawler textCrawler;
	private Timeline.Window window;
	private final HomeFragment context;
	private final User currentUser;
	private final int displayWidth;

	public class BusinessViewHolder extends RecyclerView.ViewHolder {
		private final ImageView userImage;
		private final ImageView contentImageView;
		private final LikeButton likeImage;
		private final TextView time;
		private final EmojiTextView titleText;
		private final TextView likes;
		private final TextView comments;
		private final TextView shares;
		private final TextView userName;
		private final LinearLayout shareBox;
		private final RelativeLayout topBox;
		private final LinearLayout topBoxImage;
		private final RelativeLayout previewBox;
		private final ImageView previewImage;
		private final TextView previewText;
		private final TextView previewSite;
		private final RelativeLayout titleBox;
		private final LinearLayout dotsBox;
		private final TextView commentCountText;
		private final RelativeLayout userCommentBox;
		private final ImageView userDp;
		private final ImageView playBtn;
		private final LinearLayout commentBlockBox;
		private final LinearLayout twoCmdBox;
		private final LinearLayout oneCmdBox;
		private final TextView userOne;
		private final TextView userTwo;
		private final ImageView userTwoDp;
		private final ImageView userOneDp;
		private final EmojiTextView userTwoCmd;
		private final EmojiTextView userOneCmd;
		private final TextView shareText;
		private final TextView shareTime;
		private final LinearLayout shareByBox;
		private final ImageView shareUserImage;
		private final RelativeLayout videoPreviewBox;
		private final TextView viewAllCmd;

		private User sharedBy;

		long SEEK_POSITION = 0;

		private final PlayerView videoExoPlayerView;
		ViewGroup.LayoutParams layoutParams;
		boolean liked = false;

		private int likeCount = 0;
		private final TextView placeName;
		private final ImageView placeImage;
		private final TextView placeAddress;
		private final TextView placeCategory;
		private final ImageView mapImage;
		private final LinearLayout locationBox;
		private final TextView follow;
		public SimpleExoPlayer simpleExoPlayer = null;
		private final RelativeLayout videoCover;
		private final ImageView coverImg;
		private ImageView exoVolumeBtn;
		private int soundStatus = -1; // 1 for sound on, 0 for mute, -1 default state

		/**
		 * Binds one business post into this recycled holder. Views that some posts show and others
		 * hide are set on both branches, because the holder still carries the previous post's
		 * state. Any exception is printed and swallowed, so a failure part-way leaves the later
		 * views as the previous bind left them.
		 */
		private void showData(BusinessPost businessPost) {
			try {
				final int display_width = displayWidth;

				String imgpath = businessPost.getImageUrl();
				if (imgpath != null) {
					contentImageView.setVisibility(View.VISIBLE);
					// This clears the view's old bounds from the previous bind before the new size
					// is applied.
					contentImageView.layout(0, 0, 0, 0);
					contentImageView.setVisibility(View.VISIBLE);
					// The height is derived from the display width, so the image box is sized
					// before the image arrives and the row does not jump.
					int paramHeight = (int) Utils.getResoloutionHeight(
							display_width, imgpath);
					contentImageView
							.setLayoutParams(new RelativeLayout.LayoutParams(
									display_width, paramHeight));

					String imageBaseUrl = context
							.getString(R.string.image_base_url);

					String imgpath2;
					// Absolute URLs are used as given. Relative paths are joined to
					// image_base_url, so "a.jpg" becomes the base followed by "a.jpg".
					if (imgpath.startsWith("http")) {
						imgpath2 = imgpath;
					} else {
						imgpath2 = imageBaseUrl + imgpath;
					}

					// The blurred variant is always built from the base URL plus "blur_" and the
					// raw path, even when imgpath is absolute.
					String blur_imgpath2 = imageBaseUrl + "blur_" + imgpath;
					// A GIF uses a tenth-size copy of itself as a placeholder. Other images show
					// the blurred variant until the full image loads.
					if (imgpath.endsWith(".gif")) {
						Glide.with(context).asGif()
								.load(imgpath2)
								.thumbnail(.1f)
								.transition(DrawableTransitionOptions.withCrossFade(500))
								.into(contentImageView);
					} else {
						RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
								.load(blur_imgpath2);

						Glide
								.with(context)
								.load(imgpath2)
								.transition(DrawableTransitionOptions.withCrossFade(500))
								.thumbnail(thumbnailRequest)
								.into(contentImageView);
					}

				} else {
					contentImageView.setVisibility(View.GONE);
				}

				// topBoxImage stays hidden except while the share popup is open.
				topBoxImage.setVisibility(View.GONE);
				previewImage.setImageResource(R.drawable.feed_bg);

				BusinessPage post_business = businessPost.getCompanyDetails();
				String title = businessPost.getTitle();
				final String postLat = businessPost.getPostLat();
				final String postLng = businessPost.getPostLng();
				String dateTime = businessPost.getTime();
				final String shareTime = businessPost.getFeedTime();
				int commentCount = businessPost.getCommentCount();
				likeCount = businessPost.getLikeCount();
				final int shareCount = businessPost.getShareCount();
				liked = businessPost.isMyLike();
				// At most two comments are drawn inline, so the link appears only when there are
				// more.
				if (commentCount > 2) {
					viewAllCmd.setVisibility(View.VISIBLE);
					viewAllCmd.setText("View all comments");
				} else {
					viewAllCmd.setVisibility(View.GONE);
				}
				titleText.setTextSize(16);
				titleText.setEmojiSize(50);
				if (title != null && !title.trim().isEmpty()) {
					titleText.setText(title);
					titleBox.setVisibility(View.VISIBLE);
					// 1 is Linkify.WEB_URLS, so only web links in the title become clickable.
					Linkify.addLinks(titleText, 1);
				} else {
					titleBox.setVisibility(View.GONE);
				}

				int isFollowing = businessPost.getIsFollowing();
				// The author's own posts show the options menu instead of a follow button.
				// INVISIBLE keeps dotsBox's space in the layout.
				if (currentUser.getUserId().equalsIgnoreCase(businessPost.getUserId())) {
					follow.setVisibility(View.GONE);
					dotsBox.setVisibility(View.VISIBLE);
				} else {
					follow.setVisibility(View.VISIBLE);
					dotsBox.setVisibility(View.INVISIBLE);
					if (isFollowing == 1) {
						follow.setText("Following");
						// The listener is cleared so a recycled row does not keep a follow action
						// from an earlier post.
						follow.setOnClickListener(null);
					} else {
						follow.setText("Follow");
						follow.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								context.followBusinessPage(businessPost);
								// The flag is set locally before the list is rebound, so the
								// button reads "Following" without waiting for the server.
								businessPost.setIsFollowing(1);
								notifyDataSetChanged();
							}
						});
					}
				}

				toggleLike(liked);

				// This value is read fresh from GlobalDataService. Within this block it hides the
				// currentUser field.
				User currentUser = GlobalDataService.getInstance().getCurrentUser();
				if (currentUser != null) {
					userCommentBox.setVisibility(View.VISIBLE);
					String mycomment_userid = currentUser.getUserId();
					String mycomment_userimage = currentUser.getImageUrl();
					if (mycomment_userimage != null && (mycomment_userimage.startsWith("http"))) {
						try {
							Glide.with(context.getActivity())
									.load(mycomment_userimage)
									.transition(DrawableTransitionOptions.withCrossFade(500))
									.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
									.into(userDp);
						} catch (Exception e) { e.printStackTrace(); }
					} else {
						// Without an http image, a placeholder is picked from the numeric user id.
						// A non-numeric id throws here, and the outer catch then skips the rest of
						// the bind.
						int mInt = Integer.parseInt(mycomment_userid);
						int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
						userDp.setImageResource(profileImg);
					}
				} else {
					userCommentBox.setVisibility(View.GONE);
				}

				String dateTime1;
				String dateTime2 = null;
				String user_name = "";
				if (post_business != null) {
					user_name = post_business.getBusinessPageName();
					String user_imageurl = post_business.getBusinessDPImage();

					userName.setText(user_name);

					if (user_imageurl != null && (user_imageurl.startsWith("http"))) {
						try {
							Glide.with(context.getActivity())
									.load(user_imageurl)
									.transition(DrawableTransitionOptions.withCrossFade(500))
									.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
									.into(userImage);
						} catch (Exception e) { e.printStackTrace(); }
					} else {
						userImage.setImageResource(R.drawable.dummy_profile_image);
					}
				}

				dateTime1 = Utils.getDateDayTimeAgo(dateTime);

				if (shareTime != null) {
					dateTime2 = Utils.getDateDayTimeAgo(shareTime);
				}

				time.setText(dateTime1);
				// The share time is shown only when the post has a feed time.
				if (dateTime2 != null) { this.shareTime.setText(dateTime2); this.shareTime.setVisibility(View.VISIBLE); }
				else { this.shareTime.setVisibility(View.GONE); }

				String totalLikes = Utils.getLikeCount(likeCount);
				likes.setText(totalLikes);

				String totalComments = Utils.getCommentCount(commentCount);
				comments.setText(totalComments);

				String totalShare = Utils.getShareCount(shareCount);
				shares.setText(totalShare);

				if (businessPost.getCommentList() != null
						&& businessPost.getCommentList().size() > 0) {
					commentBlockBox.setVisibility(View.VISIBLE);
					// With one comment, only the first row is shown and the second row's views are
					// hidden.
					if (businessPost.getCommentList().size() == 1) {
						twoCmdBox.setVisibility(View.GONE);
						userTwoDp.setVisibility(View.GONE);
						oneCmdBox.setVisibility(View.VISIBLE);
						userOne.setVisibility(View.GONE);
						userOneDp.setVisibility(View.VISIBLE);
						// The commenter's name is prefixed and styled black and bold. For "Ann" +
						// " great", characters 0 to 3 are styled.
						String comment_text = ((AllComment) businessPost.getCommentList().get(0)).getCommentText().trim();
						String user_text = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();
						int length = user_text.length();
						String comments = user_text + " " + comment_text;
						StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
						Spannable str = new SpannableString(comments);
						str.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						str.setSpan(boldSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						userOneCmd.setText(str);
						userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());
						String userOne = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getUserId();
						String commentURlOne = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getImageUrl();

						if (commentURlOne != null && (commentURlOne.startsWith("http"))) {
							try {
								Glide.with(context.getActivity())
										.load(commentURlOne)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userOneDp);
							} catch (Exception e) { e.printStackTrace(); }
						} else {
							int mInt = Integer.parseInt(userOne);
							int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
							userOneDp.setImageResource(profileImg);
						}

					} else if (businessPost.getCommentList().size() >= 1) {
						twoCmdBox.setVisibility(View.VISIBLE);
						oneCmdBox.setVisibility(View.VISIBLE);
						userOne.setVisibility(View.GONE);
						userTwo.setVisibility(View.GONE);
						userTwoDp.setVisibility(View.VISIBLE);
						userOneDp.setVisibility(View.VISIBLE);

						String comment_text = ((AllComment) businessPost.getCommentList().get(0)).getCommentText().trim();
						String user_text = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();
						int length = user_text.length();
						String comments = user_text + " " + comment_text;
						StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
						Spannable str = new SpannableString(comments);
						str.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						str.setSpan(boldSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						userOneCmd.setText(str);
						userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

						comment_text = ((AllComment) businessPost.getCommentList().get(1)).getCommentText().trim();
						user_text = ((AllComment) businessPost.getCommentList().get(1)).getCommentor().getFirstNameEllipsize();
						length = user_text.length();
						comments = user_text + " " + comment_text;
						boldSpan = new StyleSpan(Typeface.BOLD);
						str = new SpannableString(comments);
						str.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						str.setSpan(boldSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						userTwoCmd.setText(str);
						userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

						String userOne = ((AllComment) businessPost.getCommentList().get(0)).getCommentor().getUserId();
						String commentURlOne = ((AllComment) businessPost.getCommentList().get(0))
								.getCommentor().getImageUrl();

						if (commentURlOne != null && (commentURlOne.startsWith("http"))) {
							try {
								Glide.with(context.getActivity())
										.load(commentURlOne)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userOneDp);
							} catch (Exception e) { e.printStackTrace(); }
						} else {
							int mInt = Integer.parseInt(userOne);
							int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
							userOneDp.setImageResource(profileImg);
						}

						String userTwo = ((AllComment) businessPost.getCommentList().get(1)).getCommentor().getUserId();
						String commentURlTwo = ((AllComment) businessPost.getCommentList().get(1))
								.getCommentor().getImageUrl();

						if (commentURlTwo != null && (commentURlTwo.startsWith("http"))) {
							try {
								Glide.with(context.getActivity())
										.load(commentURlTwo)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userTwoDp);
							} catch (Exception e) { e.printStackTrace(); }
						} else {
							int mInt = Integer.parseInt(userTwo);
							int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
							userTwoDp.setImageResource(profileImg);
						}
					} else {
						commentBlockBox.setVisibility(View.GONE);
					}
				} else {
					commentBlockBox.setVisibility(View.GONE);
				}

				if (commentCount > 0) {
					commentCountText.setText("View all comments");
				} else {
					commentCountText.setText("No comments");
				}

				likeImage.setOnLikeListener(new OnLikeListener() {
					@Override
					public void liked(LikeButton likeButton) {
						// The liked flag makes each callback act once per state change. Both
						// directions call likeBusinessPost, and the count shown is adjusted
						// locally.
						if (!liked) {
							GlobalDataService.getInstance().hitApxorAnalytics("ClickLike", new JSONObject());
							likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
							context.likeBusinessPost(getAdapterPosition(), businessPost);
							likeCount = likeCount + 1;
							String totalLikes = Utils.getLikeCount(likeCount);
							likes.setText(totalLikes);
							liked = true;
						}
					}
					@Override
					public void unLiked(LikeButton likeButton) {
						if (liked) {
							likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
							context.likeBusinessPost(getAdapterPosition(), businessPost);
							likeCount = likeCount - 1;
							String totalLikes = Utils.getLikeCount(likeCount);
							likes.setText(totalLikes);
							liked = false;
						}
					}
				});

				shareBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalDataService.getInstance().hitApxorAnalytics("ClickShare", new JSONObject());
						topBoxImage.setVisibility(View.VISIBLE);
						LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
						// Screen coordinates are used because showAtLocation positions the popup
						// relative to the window, not to the row.
						int[] mLocation=new int[2];
						shareBox.getLocationOnScreen(mLocation);
						View popupView = layoutInflater.inflate(R.layout.share_external_type_layout, null, false);
						final PopupWindow popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
						popUp.setTouchable(true);
						popUp.setFocusable(true);

						final LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
						LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);
						shareExternal.setVisibility(View.GONE);

						String externalLink = businessPost.getExternalLink();
						if (externalLink != null && externalLink.startsWith("http")) {
							sharePost.setVisibility(View.VISIBLE);
							shareExternal.setVisibility(View.GONE);
							// Padding depends only on whether the post has an external link; the
							// external share option stays hidden in both cases.
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
							params.setMargins(0, 0, 0, 0);
							sharePost.setLayoutParams(params);
						} else {
							sharePost.setVisibility(View.VISIBLE);
							shareExternal.setVisibility(View.GONE);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
							params.setMargins(0, 10, 0, 10);
							sharePost.setLayoutParams(params);
						}

						sharePost.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									popUp.dismiss();
									context.shareBusinessPost(businessPost);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						shareExternal.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									popUp.dismiss();
									topBoxImage.setVisibility(View.VISIBLE);
									takeScreenshot(topBox);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						// This pairs with the VISIBLE set when the popup opens, so topBoxImage
						// shows only while the popup is up.
						popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                topBoxImage.setVisibility(View.GONE);
                            }


                        });

						// The popup opens 200px left of shareBox and overlaps its bottom edge by
						// 20px. For example, a shareBox at (500, 1200) with height 60 places the
						// popup at (300, 1240).
						int sharePostLeftMargin = 200;
						int sharePostTopMargin = mLocation[1]+shareBox.getHeight()-20;
						popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, mLocation[0]-sharePostLeftMargin, sharePostTopMargin);
					}
				});

				String post_type = businessPost.getType();

				if (post_type != null && post_type.equalsIgnoreCase("sharebusinesspagepost")) {
					sharedBy = businessPost.getSharedByUser();
					if (sharedBy != null) {
						String shareByUrl = sharedBy.getImageUrl();
						shareUserImage.setVisibility(View.VISIBLE);
						if (shareByUrl != null && (shareByUrl.startsWith("http"))) {
							try {
								Glide.with(context.getActivity())
										.load(shareByUrl)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(shareUserImage);
							} catch (Exception e) { e.printStackTrace(); }
						} else {
							int mInt = Integer.parseInt(sharedBy.getUserId());
							int profileImg = Utils.getRandomProfileImage(context.getActivity(), mInt);
							shareUserImage.setImageResource(profileImg);
						}
                        shareUserImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    TagsActivity.showUserDetails(sharedBy.getUserId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

						String str1 = sharedBy.getFirstNameEllipsize() + " shared this";
						int firstLength = 0;
						int secondLength = 0;
						// With a page name, the text ends in "shared " and only the sharer's name
						// is coloured. Without one, it reads "shared this" and the span has zero
						// length, so nothing is coloured.
						if (user_name != null && user_name.length() > 0) {
							firstLength = sharedBy.getFirstNameEllipsize().length();
							str1 = sharedBy.getFirstNameEllipsize() + " shared ";
							secondLength = user_name.length();
						}
						Spannable str = new SpannableString(str1);
						str.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, firstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						shareText.setText(str);
						shareText.setMovementMethod(LinkMovementMethod.getInstance());
						shareByBox.setVisibility(View.VISIBLE);
					} else {
						shareByBox.setVisibility(View.GONE);
					}
				} else {
					shareByBox.setVisibility(View.GONE);
				}

				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							context.showBusinessPage(businessPost);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				userImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							TagsActivity.showBusinessPageDetails(businessPost.getUserId(), businessPost.getBusinessPageId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				likes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The likers list opens only when there is at least one like.
						if (likeCount > 0) {
							context.openBusinessPostLikersList(businessPost);
						}
					}
				});

				shares.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The shares list opens only when there is at least one share.
						if (shareCount > 0) {
							context.openBusinessPostSharesList(businessPost);
						}
					}
				});

				comments.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						context.showBusinessPage(businessPost);
					}
				});

				dotsBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							context.showBusinessPostOptions(businessPost, getAdapterPosition());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Runs when the link crawl finishes. It stores the crawl results on the post and
				// sets isloadedUrlImage once a preview image loads, so later binds of the same
				// post take the cached branch instead of crawling again.
				LinkPreviewCallback previewCallback = new LinkPreviewCallback() {
					public void onPre() {}
					public void onPos(SourceContent sourceContent, boolean isNull) {
						try {
							String imgurl = null;
							try {
								String siteTitle = sourceContent.getTitle();
								String sitedescription = sourceContent.getDescription();
								final String finalUrl = sourceContent.getFinalUrl();
								String sitename = sourceContent.getCannonicalUrl();
								List<String> imgList = sourceContent.getImages();
								businessPost.setPreviewUrl(sitename);
								businessPost.setPreviewDesc(sitedescription);
								businessPost.setFinalUrl(finalUrl);
								businessPost.setPreviewTitle(siteTitle);
								if (imgList != null && imgList.size() > 0) {
									imgurl = imgList.get(0);
								}
								if (siteTitle != null && (siteTitle.length() > 0)
										&& !businessPost.isloadedUrlImage()) {
									previewSite.setText("" + sitename);
									// A hidden title means the post text was only the URL, so the
									// site title takes its place and the post is marked URL-only.
									// Titles of 20 characters or fewer get the large 30/80 text
									// size.
									if (titleText.getVisibility() == View.GONE) {
										businessPost.setUrlOnly(true);
										titleText.setVisibility(View.VISIBLE);
										previewText.setText(sitedescription);
										if (!siteTitle.isEmpty() && siteTitle.length() <= 20) {
											titleText.setTextSize(30);
											titleText.setEmojiSize(80);
										} else {
											titleText.setTextSize(16);
											titleText.setEmojiSize(50);
										}
										titleText.setText(siteTitle+" ");
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
										// For URL-only posts the preview text already holds the
										// description, so it is not overwritten with the site
										// title.
										if(!businessPost.isUrlOnly()) {
											previewText.setText("" + siteTitle);
										}
									}

									previewBox.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent i = new Intent(context.getActivity(), WebViewActivity.class);
											i.putExtra("url", finalUrl);
											context.startActivity(i);
										}
									});

									if (context.getActivity() != null && imgurl != null && imgurl.startsWith("http")) {
										previewImage.setVisibility(View.VISIBLE);
										businessPost.setLoadedUrlImage(true);
										businessPost.setUrlImage(imgurl);
										Glide.with(context.getActivity())
												.load(imgurl)
												.transition(DrawableTransitionOptions.withCrossFade(500))
												.apply(RequestOptions.centerCropTransform()).thumbnail(0.5f)
												.into(previewImage);
									}
								} else {
									titleText.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} finally { }
					}
				};

				titleText.setTextSize(16);
				titleText.setEmojiSize(50);
				String url_new = businessPost.getUrl();

				// The link comes from the post's URL field, or failing that, from the first link
				// found in the title text.
				if ((title != null && title.length() > 0) || (url_new != null)) {
                    if(url_new==null || url_new.trim().equalsIgnoreCase("")){
					    url_new = Utils.extractLink(title);
                    }
					if (url_new != null && url_new.startsWith("http")) {
						if (!businessPost.isloadedUrlImage()) {
							// When the title is nothing but the URL, it is hidden so the link does
							// not appear twice above its own preview.
							if(title.trim().equalsIgnoreCase(url_new.trim())){
								titleText.setVisibility(View.GONE);
							}else{
								titleText.setVisibility(View.VISIBLE);
							}
							textCrawler.makePreview(previewCallback, url_new);
							previewBox.setVisibility(View.VISIBLE);
						} else {
							previewBox.setVisibility(View.VISIBLE);
							String urlImage = businessPost.getUrlImage();
							String urlText = businessPost.getPreviewTitle();
							String urlSite = businessPost.getPreviewUrl();
							String urlDesc = businessPost.getPreviewDesc();
							// Cached branch: it shows the preview stored by the earlier crawl
							// without fetching the page again.
							if (businessPost.isloadedUrlImage()) {
								previewSite.setText("" + urlSite);
								final String finalurl = businessPost.getFinalUrl();
								if(businessPost.isUrlOnly()){
									titleText.setVisibility(View.VISIBLE);
									previewText.setText("" + urlDesc);
									if (urlSite != null
											&& (urlText.length() > 0)
											&& urlText.length() <= 20) {
										titleText.setTextSize(30);
										titleText.setEmojiSize(80);
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
									}
									titleText.setText("" + urlText);
								}else{
									if (urlSite != null
											&& (urlDesc.length() > 0)
											&& urlDesc.length() <= 20) {
										titleText.setTextSize(30);
										titleText.setEmojiSize(80);
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
									}
									previewText.setText("" + urlText);
								}
								previewBox.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent i = new Intent(context.getActivity(), WebViewActivity.class);
										i.putExtra("url", finalurl);
										context.startActivity(i);
									}
								});

								Glide.with(context)
										.load(urlImage)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.centerCropTransform()).thumbnail(0.5f)
										.into(previewImage);
							} else {
								previewImage.setImageResource(R.drawable.feed_bg);
							}
						}
					} else {
						titleText.setVisibility(View.VISIBLE);
						previewBox.setVisibility(View.GONE);
						// Large text is used for titles of at most 20 characters. It is also used
						// for text-only posts of at most 100 characters that have no image and no
						// location.
						if ((!title.isEmpty() && title.length() <= 20) || ((imgpath == null || imgpath.isEmpty()) && title.length() <= 100 && postLat == null && postLng == null)) {
							titleText.setTextSize(30);
							titleText.setEmojiSize(80);
						} else {
							titleText.setTextSize(16);
							titleText.setEmojiSize(50);
						}
						titleText.setText(title);
					}
				} else {
					previewBox.setVisibility(View.GONE);
				}

				String videourlReal = businessPost.getVideoUrl();
				final int currentVideoIndex = getAdapterPosition();

				if (videourlReal != null && videourlReal.startsWith("http")) {
					String videourl = videourlReal;

					initializePlayer(videourl, SEEK_POSITION, currentVideoIndex);
					initFullscreenButton(videourl, businessPost);
					videoPreviewBox.setVisibility(View.VISIBLE);
					// The thumbnail is expected next to the DASH manifest, so "clip_dash.mpd"
					// becomes "clip.jpg". URLs without that suffix load the manifest URL itself as
					// the image.
					String vThumb = videourlReal.replace("_dash.mpd", ".jpg");

					exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);
					shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();

					Log.d("CHECKKII", "showData: " + shouldAutoPlay);
					bandwidthMeter = new DefaultBandwidthMeter();
					mediaDataSourceFactory = new DefaultDataSourceFactory(
							context.getActivity(),
							Util.getUserAgent(context.getActivity(), "LYK"));
					window = new Timeline.Window();

					playBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
							videoCover.setVisibility(View.GONE);
							videoExoPlayerView.setVisibility(View.VISIBLE);
							if (simpleExoPlayer != null) {
								simpleExoPlayer.setPlayWhenReady(true);
							}
						}
					});

					try {
						// A sound status set on this holder overrides the post's volume flag once.
						// The global status is then reset to -1 so it is not applied again.
						if(soundStatus != -1) {
							businessPost.setVolumeEnable(soundStatus == 1 ? true : false);
							GlobalDataService.getInstance().setSoundStatus(-1); // -1 default state
						}
						if(businessPost.isVolumeEnable()) {
							exoVolumeBtn.setImageResource(R.drawable.sound_on);
							if(simpleExoPlayer != null) {
								simpleExoPlayer.setVolume(1f);
							}
						} else {
							exoVolumeBtn.setImageResource(R.drawable.sound_off);
							if(simpleExoPlayer != null) {
								simpleExoPlayer.setVolume(0f);
							}
						}

						exoVolumeBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									businessPost.setVolumeEnable(!businessPost.isVolumeEnable());
									if(businessPost.isVolumeEnable()) {
										exoVolumeBtn.setImageResource(R.drawable.sound_on);
										if(simpleExoPlayer != null) {
											simpleExoPlayer.setVolume(1f);
										}
									} else {
										exoVolumeBtn.setImageResource(R.drawable.sound_off);
										if(simpleExoPlayer != null) {
											simpleExoPlayer.setVolume(0f);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

					Glide.with(context)
							.load(vThumb)
							.transition(DrawableTransitionOptions.withCrossFade(500))
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e, Object model,
															Target<Drawable> target, boolean isFirstResource) {
									// If the thumbnail fails to load, the cover is hidden so no
									// empty cover with a play button sits over the player.
									videoCover.setVisibility(View.GONE);
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model,
															   Target<Drawable> target,
															   com.bumptech.glide.load.DataSource dataSource,
															   boolean isFirstResource) {
									videoCover.setVisibility(View.VISIBLE);
									return false;
								}
							})
							.into(coverImg);

				} else {
					videoPreviewBox.setVisibility(View.GONE);
				}
				// The location box needs both coordinates; if either is null, the box is hidden.
				if (postLat != null && postLng != null) {
					String placeNameStr = businessPost.getPlaceName();
					String placeAddressStr = businessPost.getAddress();
					String placeCategoryStr = businessPost.getCategory();
					String imgUrl = businessPost.getIcon();
					placeName.setText(placeNameStr);
					placeAddress.setText(placeAddressStr == null ? "" : placeAddressStr);
					placeCategory.setText(placeCategoryStr == null ? "" : placeCategoryStr);
					if (imgUrl != null && imgUrl.startsWith("http") && context != null) {
						Glide.with(context)
								.load(imgUrl)
								.transition(DrawableTransitionOptions.withCrossFade(200))
								.into(placeImage);
					} else {
						placeImage.setImageResource(R.drawable.gps_white);
					}
					if (context != null) {
						String keyValue = GlobalDataService.getInstance().decryptedKey(context.getActivity());
						// The static map is a 750x300 image at zoom 15, with a red marker on the
						// post's coordinates.
						String imageUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat + "," + postLng + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + postLat + "," + postLng + "&key=" + keyValue;
						if (imageUrl.startsWith("http")) {
							try {
								Glide.with(context)
										.load(imageUrl)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.thumbnail(0.5f)
										.into(mapImage);
							} catch (Exception e) { e.printStackTrace(); }
							mapImage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										String geoUri = "http://maps.google.com/maps?q=loc:" + postLat + "," + postLng + " (" + placeNameStr + ")";
										Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
										// This forces the Maps app. If it is not installed,
										// startActivity throws and the error is printed.
										intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
										context.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						locationBox.setVisibility(View.VISIBLE);
					}
				} else {
					locationBox.setVisibility(View.GONE);
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
	}
}
