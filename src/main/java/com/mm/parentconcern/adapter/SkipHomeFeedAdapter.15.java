package com.mm.parentconcern.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.BusinessPage;
import com.mm.parentconcern.model.BusinessPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;
import java.util.List;

/**
 * Feed adapter for the skip-home screen. Almost every interaction on a row opens the
 * login/register popup through TagsActivity.tagsActivity instead of acting on the post.
 */
public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final int displayWidth;
	private final SkipHomeFragment context;
	private final User currentUser;

	private TextCrawler textCrawler;
	private Timeline.Window window;
	private DataSource.Factory mediaDataSourceFactory;
	private boolean shouldAutoPlay;
	private BandwidthMeter bandwidthMeter;

	public class BusinessViewHolder extends RecyclerView.ViewHolder {
		private final TextView placeName, placeAddress, placeCategory;
		private final ImageView mapImage, placeImage;
		private final ImageView contentImageView;
		private final ImageView userImage, shareUserImage;
		private final TextView shareText, follow, shareTime;
		private final TextView comments;
		private final TextView shares;
		private final LikeButton likeImage;
		private final RelativeLayout titleBox, previewBox;
		private final TextView time;
		private final TextView likes;
		private final TextView commentCountText;
		private final EmojiTextView titleText;
		private final LinearLayout dotsBox, shareBox, likeImageBox, commentBox;
		private final ImageView previewImage;
		private final TextView previewSite;
		private final TextView previewText;
		private final TextView userName;
		private final LinearLayout shareByBox;
		private final LinearLayout topBoxImage, locationBox;
		private final PlayerView videoExoPlayerView;
		private final RelativeLayout userCommentBox, videoPreviewBox;
		private User sharedBy;
		private final ImageView userDp;
		private final ImageView playBtn;
		private final RelativeLayout videoCover;
		private final ImageView coverImg;
		long SEEK_POSITION = 0;

		private final LinearLayout commentBlockBox, twoCmdBox, oneCmdBox;
		private final TextView userOne, userTwo;
		private final EmojiTextView userOneCmd, userTwoCmd;
		private final TextView viewAllCmd;
		private final ImageView userOneDp, userTwoDp;
		boolean liked = false;
		private int likeCount = 0;
		public SimpleExoPlayer simpleExoPlayer = null;
		private int soundStatus = -1;
		private ImageView exoVolumeBtn;

		/**
		 * Binds one BusinessPost into this recycled row. Every view is set on both branches so a
		 * reused row keeps no state from an earlier post. The whole body sits in one try/catch, so
		 * an exception part-way leaves the later views unbound.
		 */
		private void showData(BusinessPost businessPost) {
			try {
				String contentImage = businessPost.getImageUrl();
				if (contentImage != null) {
					contentImageView.setVisibility(View.VISIBLE);

					// Resets the old layout before new sizing, then the height is derived from the
					// display width and the image name.
					contentImageView.layout(0, 0, 0, 0);
					contentImageView.setVisibility(View.VISIBLE);
					int height = (int) Utils.getResoloutionHeight(displayWidth, contentImage);
					contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, height));

					String imageUrl = context.getString(R.string.image_base_url);
					String finalImage;
					// Relative image names get the base URL from resources. Absolute http(s) URLs
					// are used as is.
					if (contentImage.startsWith("http")) {
						finalImage = contentImage;
					} else {
						finalImage = imageUrl + contentImage;
					}
					// The blur thumbnail always uses the base URL plus a "blur_" prefix. For
					// example, "a.jpg" becomes base + "blur_a.jpg". This holds even when
					// contentImage is already absolute.
					String blurImageUrl = imageUrl + "blur_" + contentImage;
					// GIFs load through asGif with a scaled thumbnail and skip the blur preview.
					if(contentImage.endsWith(".gif")){
						Glide.with(context)
								.asGif()
								.load(finalImage)
								.thumbnail(0.1f)
								.transition(DrawableTransitionOptions.withCrossFade(500))
								.into(contentImageView);
					}else {
						RequestBuilder<Drawable> thumbnailLoader = Glide.with(context).load(blurImageUrl);
						Glide.with(context)
								.load(finalImage)
								.transition(DrawableTransitionOptions.withCrossFade(500))
								.thumbnail(thumbnailLoader)
								.into(contentImageView);
					}
				} else {
					contentImageView.setVisibility(View.GONE);
				}

				topBoxImage.setVisibility(View.GONE);
				previewImage.setImageResource(R.drawable.feed_bg);

				BusinessPage companyDetails = businessPost.getCompanyDetails();
				String companyName;
				String title = businessPost.getTitle();
				String placeLatNum = businessPost.getPostLat();
				String placeLngNum = businessPost.getPostLng();
				String time2 = businessPost.getTime();
				String shareTimeStr = businessPost.getFeedTime();
				int commentCount = businessPost.getCommentCount();
				likeCount = businessPost.getLikeCount();
				int shareCount = businessPost.getShareCount();
				liked = businessPost.isMyLike();
				String companyImage;

				// Only the first two comments are shown inline, so the link is needed only when
				// there are more than two.
				if (commentCount > 2) {
					viewAllCmd.setVisibility(View.VISIBLE);
					viewAllCmd.setText("View all comments");
				} else {
					viewAllCmd.setVisibility(View.GONE);
				}
				// Resets the default text and emoji size before any preview logic may enlarge it.
				titleText.setTextSize(16);
				titleText.setEmojiSize(50);

				if (title == null || title.trim().isEmpty()) {
					titleBox.setVisibility(View.GONE);
				} else {
					titleText.setText(title);
					titleBox.setVisibility(View.VISIBLE);
					Linkify.addLinks(titleText, Linkify.WEB_URLS);
				}
				int isFollowing = businessPost.getIsFollowing();
				// On the viewer's own post, Follow is hidden and the overflow dots are shown. On
				// anyone else's post it is the reverse.
				if (currentUser.getUserId().equalsIgnoreCase(businessPost.getUserId())) {
					follow.setVisibility(View.GONE);
					dotsBox.setVisibility(View.VISIBLE);
				} else {
					follow.setVisibility(View.VISIBLE);
					dotsBox.setVisibility(View.INVISIBLE);
					// An isFollowing value of 1 means already followed. The listener is cleared so
					// a recycled row cannot keep an old Follow action.
					if (isFollowing == 1) {
						follow.setText("Following");
						follow.setOnClickListener(null);
					} else {
						follow.setText("Follow");
						follow.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								TagsActivity.tagsActivity.openLoginRegisterPopup(1);
							}
						});
					}
				}
				User user = GlobalDataService.getInstance().getCurrentUser();
				String userDp, userId;
				if (user != null) {
					userCommentBox.setVisibility(View.VISIBLE);
					userId = user.getUserId();
					userDp = user.getImageUrl();
					// A remote avatar loads only for http(s) URLs. Otherwise a placeholder is
					// picked from the numeric user id. A non-numeric id throws here, and the outer
					// catch then skips the rest of the binding.
					if (userDp != null && userDp.startsWith("http")) {
						try {
							Glide.with(context.getActivity())
									.load(userDp)
									.transition(DrawableTransitionOptions.withCrossFade(500))
									.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
									.into(this.userDp);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						// The user id is parsed to pick a placeholder from the profile image set.
						int id = Integer.parseInt(userId);
						Activity activity = context.getActivity();
						int randomImage = Utils.getRandomProfileImage(activity, id);
						this.userDp.setImageResource(randomImage);
					}
				} else {
					userCommentBox.setVisibility(View.GONE);
				}

				if (companyDetails != null) {
					companyName = companyDetails.getBusinessPageName();
					companyImage = companyDetails.getBusinessDPImage();
					userName.setText(companyName);
					if (companyImage != null && companyImage.startsWith("http")) {
						try {
							Glide.with(context.getActivity())
									.load(companyImage)
									.transition(DrawableTransitionOptions.withCrossFade(500))
									.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
									.into(userImage);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						userImage.setImageResource(R.drawable.dummy_profile_image);
					}
				} else {
					companyName = "";
				}
				String timeStr = Utils.getDateDayTimeAgo(time2);
				String shareTimeValue = null;
				if (shareTimeStr != null) {
					shareTimeValue = Utils.getDateDayTimeAgo(shareTimeStr);
				}
				time.setText(timeStr);
				if (shareTimeValue != null) {
					shareTime.setText(shareTimeValue);
					shareTime.setVisibility(View.VISIBLE);
				} else {
					shareTime.setVisibility(View.GONE);
				}
				String likeCountText = Utils.getLikeCount(likeCount);
				likes.setText(likeCountText);
				String commentCountStr = Utils.getCommentCount(commentCount);
				comments.setText(commentCountStr);
				String shareCountStr = Utils.getShareCount(shareCount);
				shares.setText(shareCountStr);
				if (businessPost.getCommentList() != null && businessPost.getCommentList().size() > 0) {
					commentBlockBox.setVisibility(View.VISIBLE);

					// With exactly one comment, the second row and its avatar are hidden.
					if (businessPost.getCommentList().size() == 1) {
						twoCmdBox.setVisibility(View.GONE);
						userTwoDp.setVisibility(View.GONE);
						oneCmdBox.setVisibility(View.VISIBLE);
						userOne.setVisibility(View.GONE);
						userOneDp.setVisibility(View.VISIBLE);

						String cmd = businessPost.getCommentList().get(0).getCommentText().trim();
						String cmdor = businessPost.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
						// The bold black span covers only the commenter's name. For example, "Ann"
						// + " " + "hi" gives a span from 0 to 3.
						int len = cmdor.length();
						String postText = cmdor + " " + cmd;
						StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
						// Commenter name shown bold and black before the comment text
						Spannable spannable = new SpannableString(postText);
						spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(spanBold, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						userOneCmd.setText(spannable);
						userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

						userId = businessPost.getCommentList().get(0).getCommentor().getUserId();
						userDp = businessPost.getCommentList().get(0).getCommentor().getImageUrl();

						if (userDp != null && userDp.startsWith("http")) {
							try {
								Glide.with(context.getActivity())
										.load(userDp)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userOneDp);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							int id = Integer.parseInt(userId);
							Activity activity = context.getActivity();
							int randomImage = Utils.getRandomProfileImage(activity, id);
							userOneDp.setImageResource(randomImage);
						}
					} else if (businessPost.getCommentList().size() >= 1) {
						twoCmdBox.setVisibility(View.VISIBLE);
						oneCmdBox.setVisibility(View.VISIBLE);
						userOne.setVisibility(View.GONE);
						userTwo.setVisibility(View.GONE);
						userTwoDp.setVisibility(View.VISIBLE);
						userOneDp.setVisibility(View.VISIBLE);

						String cmd = businessPost.getCommentList().get(0).getCommentText().trim();
						String cmdor = businessPost.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
						int len = cmdor.length();
						String postText = cmdor + " " + cmd;
						StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
						Spannable spannable = new SpannableString(postText);
						spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(spanBold, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						userOneCmd.setText(spannable);
						userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

						String cmd1 = businessPost.getCommentList().get(1).getCommentText().trim();
						String cmdor1 = businessPost.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
						int len1 = cmdor1.length();
						String postText1 = cmdor1 + " " + cmd1;
						StyleSpan spanBold1 = new StyleSpan(Typeface.BOLD);
						Spannable spannable1 = new SpannableString(postText1);
						spannable1.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable1.setSpan(spanBold1, 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						userTwoCmd.setText(spannable1);
						userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

						userId = businessPost.getCommentList().get(0).getCommentor().getUserId();
						userDp = businessPost.getCommentList().get(0).getCommentor().getImageUrl();

						if (userDp != null && userDp.startsWith("http")) {
							try {
								Glide.with(context.getActivity())
										.load(userDp)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userOneDp);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							int id = Integer.parseInt(userId);
							Activity activity = context.getActivity();
							int randomImage = Utils.getRandomProfileImage(activity, id);
							userOneDp.setImageResource(randomImage);
						}

						userId = businessPost.getCommentList().get(1).getCommentor().getUserId();
						userDp = businessPost.getCommentList().get(1).getCommentor().getImageUrl();

						if (userDp != null && userDp.startsWith("http")) {
							try {
								Glide.with(context.getActivity())
										.load(userDp)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(userTwoDp);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							int id = Integer.parseInt(userId);
							Activity activity = context.getActivity();
							int randomImage = Utils.getRandomProfileImage(activity, id);
							userTwoDp.setImageResource(randomImage);
						}

					} else {
						commentBlockBox.setVisibility(View.GONE);
					}

				} else {
					commentBlockBox.setVisibility(View.GONE);
				}

				// commentCountText uses the server count, not the list size, so it can say "View
				// all comments" even when no comments are inline.
				if (commentCount > 0) {
					commentCountText.setText("View all comments");
				} else {
					commentCountText.setText("No comments");
				}

				likeImage.setOnLikeListener(new OnLikeListener() {
					@Override
					public void liked(LikeButton likeButton) {
						TagsActivity.tagsActivity.openLoginRegisterPopup(1);
					}

					@Override
					public void unLiked(LikeButton likeButton) {
						// A guest cannot unlike, so the button is set back before the popup opens.
						likeImage.setLiked(false);
						TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
					}

				});

				shareBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
					}
				});

				String type = businessPost.getType();
				if (type != null && type.equalsIgnoreCase("sharebusinesspagepost")) {
					sharedBy = businessPost.getSharedByUser();
					if (sharedBy != null) {
						String shareUserImg = sharedBy.getImageUrl();
						shareUserImage.setVisibility(View.VISIBLE);

						if (shareUserImg != null && shareUserImg.startsWith("http")) {
							try {
								Glide.with(context.getActivity())
										.load(shareUserImg)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
										.into(shareUserImage);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							int id = Integer.parseInt(sharedBy.getUserId());
							Activity activity = context.getActivity();
							int randomImage = Utils.getRandomProfileImage(activity, id);
							shareUserImage.setImageResource(randomImage);
						}
						shareUserImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									TagsActivity.tagsActivity.openLoginRegisterPopup(1);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						// The name is coloured only when a company name exists. Otherwise len
						// stays 0 and the whole "shared this" text is plain.
						int len = 0;
						String postText = sharedBy.getFirstNameEllipsize() + " shared this";
						if (companyName != null && companyName.length() > 0) {
							len = sharedBy.getFirstNameEllipsize().length();
							postText = sharedBy.getFirstNameEllipsize() + " shared ";
						}
						Spannable spannable = new SpannableString(postText);
						spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						shareText.setText(spannable);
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
					public void onClick(View v) {
						try {
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				userImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				likes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						likeImage.setLiked(false);
						TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
						int unlike = likeCount;
					}
				});
				shares.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
					}
				});
				comments.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
					}
				});
				dotsBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							TagsActivity.tagsActivity.openLoginRegisterPopup(1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				// The callback stores the crawled preview fields on the post. A later rebind then
				// takes the isloadedUrlImage branch and skips the network crawl.
				LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
					@Override
					public void onPre() {
					}

					@Override
					public void onPos(SourceContent sourceContent, boolean isNull) {
						try {
							try {
								String title = sourceContent.getTitle();
								String description = sourceContent.getDescription();
								String finalUrl = sourceContent.getFinalUrl();
								String cannonical = sourceContent.getCannonicalUrl();
								List<String> images = sourceContent.getImages();
								String image = null;
								businessPost.setPreviewUrl(cannonical);
								businessPost.setPreviewDesc(description);
								businessPost.setFinalUrl(finalUrl);
								businessPost.setPreviewTitle(title);

								if (images != null && images.size() > 0) {
									image = images.get(0);
								}
								// Preview views are filled only for a non-empty crawled title that
								// has not already been applied to this post.
								if (title != null && title.length() > 0 && !businessPost.isloadedUrlImage()) {
									previewSite.setText(cannonical+"");
									// A hidden title means the post text was just the URL. The
									// crawled title then stands in as the title, and the post is
									// flagged urlOnly.
									if (titleText.getVisibility() == View.GONE) {
										businessPost.setUrlOnly(true);
										titleText.setVisibility(View.VISIBLE);
										previewText.setText(description);
										// Titles of 20 characters or fewer are drawn large: text
										// size 30 and emoji size 80 instead of 16 and 50.
										if (!title.isEmpty() && title.length() <= 20) {
											titleText.setTextSize(30);
											titleText.setEmojiSize(80);
										} else {
											titleText.setTextSize(16);
											titleText.setEmojiSize(50);
										}
										titleText.setText(title + " ");
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
										if (!businessPost.isUrlOnly()) {
											previewText.setText(title+"");
										}
									}

									previewBox.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											TagsActivity.tagsActivity.openLoginRegisterPopup(1);
										}
									});
									// The image is recorded on the post only when it loads. This
									// is what marks the preview as fetched.
									if (context.getActivity() != null && image != null && image.startsWith("http")) {
										previewImage.setVisibility(View.VISIBLE);
										businessPost.setLoadedUrlImage(true);
										businessPost.setUrlImage(image);
										Glide.with(context.getActivity())
												.load(image)
												.transition(DrawableTransitionOptions.withCrossFade(500))
												.apply(RequestOptions.centerCropTransform())
												.thumbnail(0.5f)
												.into(previewImage);
									}
								} else {
									// With no usable crawled title, the post's own title stays
									// visible.
									titleText.setVisibility(View.VISIBLE);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} finally {

						}
					}
				};
				titleText.setTextSize(16);
				titleText.setEmojiSize(50);
				String previewUrl = businessPost.getUrl();

				// A preview is attempted when there is a title or a URL. An empty URL falls back
				// to the first link found in the title.
				if ((title != null && title.length() > 0) || previewUrl != null) {
					if (previewUrl == null || previewUrl.trim().equalsIgnoreCase("")) {
						previewUrl = Utils.extractLink(title);
					}

					if (previewUrl != null && previewUrl.startsWith("http")) {
						if(!businessPost.isloadedUrlImage()) {
							// If the title is nothing but the link, the text is hidden and the
							// preview card stands in for it.
							if(title.trim().equalsIgnoreCase(previewUrl.trim())){
								titleText.setVisibility(View.GONE);
							}else {
								titleText.setVisibility(View.VISIBLE);
							}
							textCrawler.makePreview(linkPreviewCallback, previewUrl);
							previewBox.setVisibility(View.VISIBLE);
						}else{
							// Preview already fetched earlier: reuse the values stored on the post
							previewBox.setVisibility(View.VISIBLE);

							// The cached values were written by the crawl callback on an earlier
							// bind.
							String previewImage = businessPost.getUrlImage();
							String previewTitle = businessPost.getPreviewTitle();
							String cannonicalUrl = businessPost.getPreviewUrl();
							String previewDescription = businessPost.getPreviewDesc();

							if (businessPost.isloadedUrlImage()) {
								previewSite.setText(cannonicalUrl+"");
								String finalURl = businessPost.getFinalUrl();
								if (businessPost.isUrlOnly()) {
									titleText.setVisibility(View.VISIBLE);
									previewText.setText(previewDescription+"");
									// For urlOnly posts, size follows the cached preview title.
									// Otherwise it follows the description length, with the same
									// 20-character cutoff.
									if (cannonicalUrl != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
										titleText.setTextSize(30);
										titleText.setEmojiSize(80);
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
									}
									titleText.setText(previewTitle+"");
								} else {
									if (cannonicalUrl != null && previewDescription.length() > 0 && previewDescription.length() <= 20) {
										titleText.setTextSize(30);
										titleText.setEmojiSize(80);
									} else {
										titleText.setTextSize(16);
										titleText.setEmojiSize(50);
									}
									previewText.setText(previewTitle+"");
								}

								previewBox.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										TagsActivity.tagsActivity.openLoginRegisterPopup(1);
									}
								});
								Glide.with(context)
										.load(previewImage)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.apply(RequestOptions.centerCropTransform())
										.thumbnail(0.5f)
										.into(this.previewImage);
							} else {
								this.previewImage.setImageResource(R.drawable.feed_bg);
							}
						}
					} else {
						titleText.setVisibility(View.VISIBLE);
						previewBox.setVisibility(View.GONE);
						// Large text applies to titles of 20 characters or fewer. It also applies
						// to titles up to 100 characters when the post has no image and no
						// location. For example, a 60-character text-only post is drawn large.
						if ((!title.isEmpty() && title.length() <= 20) ||
								((contentImage == null || contentImage.isEmpty())
										&& title.length() <= 100 && placeLatNum == null && placeLngNum == null)) {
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

				String videoUrl = businessPost.getVideoUrl();
				// The adapter position is read at bind time and passed to the player setup.
				int currentPos = getAdapterPosition();
				if (videoUrl != null && videoUrl.startsWith("http")) {
					initializeDashPlayer(videoUrl, SEEK_POSITION, currentPos);
					initFullscreenButton(videoUrl, businessPost);
					videoPreviewBox.setVisibility(View.VISIBLE);
					exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);
					// Autoplay follows the global video-playing flag each time a row binds.
					shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();
					bandwidthMeter = new DefaultBandwidthMeter();
					mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(),
							Util.getUserAgent(context.getActivity(), "LYK"));
					window = new Timeline.Window();

					// The cover image sits beside the DASH manifest: "clip_dash.mpd" becomes
					// "clip.jpg".
					String coverImage = videoUrl.replace("_dash.mpd", ".jpg");
					playBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The player takes the cover's height so the row does not collapse
							// when the cover is hidden.
							videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
							videoCover.setVisibility(View.GONE);
							videoExoPlayerView.setVisibility(View.VISIBLE);
							if (simpleExoPlayer != null) {
								simpleExoPlayer.setPlayWhenReady(true);
							}
						}
					});

					try {
						// A soundStatus of -1 means no pending override. Any other value is
						// applied once, with 1 meaning sound on, and the global status is then
						// reset to -1.
						if (soundStatus != -1) {
							businessPost.setVolumeEnable(soundStatus == 1);
							GlobalDataService.getInstance().setSoundStatus(-1);
						}
						if (businessPost.isVolumeEnable()) {
							exoVolumeBtn.setImageResource(R.drawable.sound_on);
							if (simpleExoPlayer != null) {
								simpleExoPlayer.setVolume(1f);
							}
						} else {
							exoVolumeBtn.setImageResource(R.drawable.sound_off);
							if (simpleExoPlayer != null) {
								simpleExoPlayer.setVolume(0f);
							}
						}
						exoVolumeBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// The volume choice is stored on the post, so it survives
									// rebinding of this row.
									businessPost.setVolumeEnable(!businessPost.isVolumeEnable());
									if (businessPost.isVolumeEnable()) {
										exoVolumeBtn.setImageResource(R.drawable.sound_on);
										if (simpleExoPlayer != null) {
											simpleExoPlayer.setVolume(1f);
										}
									} else {
										exoVolumeBtn.setImageResource(R.drawable.sound_off);
										if (simpleExoPlayer != null) {
											simpleExoPlayer.setVolume(0f);
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					Glide.with(context)
							.load(coverImage)
							.transition(DrawableTransitionOptions.withCrossFade(500))
							.listener(new RequestListener<Drawable>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									videoCover.setVisibility(View.GONE);
									return false;
								}

								@Override
								public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
									videoCover.setVisibility(View.VISIBLE);
									return false;
								}
							})
							.into(coverImg);
				} else {
					videoPreviewBox.setVisibility(View.GONE);
				}

				// The location block needs both coordinates. If either is missing, the whole box
				// is hidden.
				if (placeLatNum != null && placeLngNum != null) {
					String company, offerImage, category, address;

					company = businessPost.getPlaceName();
					address = businessPost.getAddress();
					category = businessPost.getCategory();
					offerImage = businessPost.getIcon();
					placeName.setText(company);
					// Missing address or category shows as empty text, so no stale value is left
					// from a recycled row.
					placeAddress.setText(address!=null?address:"");
					placeCategory.setText(category!=null?category:"");

					if (offerImage != null && offerImage.startsWith("http") && context != null) {
						Glide.with(context)
								.load(offerImage)
								.transition(DrawableTransitionOptions.withCrossFade(200))
								.into(placeImage);
					} else {
						placeImage.setImageResource(R.drawable.gps_white);
					}

					if (context != null) {
						// The static map is centred on the post's coordinates, with a red marker
						// at the same point. The key is resolved on every bind.
						String mapImgUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + placeLatNum + "," + placeLngNum + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + placeLatNum + "," + placeLngNum + "&key=" + GlobalDataService.getInstance().decryptedKey(context.getActivity());
						if (mapImgUrl.startsWith("http")) {
							try {
								Glide.with(context)
										.load(mapImgUrl)
										.transition(DrawableTransitionOptions.withCrossFade(500))
										.thumbnail(0.5f)
										.into(mapImage);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							mapImage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										TagsActivity.tagsActivity.openLoginRegisterPopup(1);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});
						}
						locationBox.setVisibility(View.VISIBLE);
					}
				} else {
					locationBox.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
