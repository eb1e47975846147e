package com.mm.parentconcern.adapter;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllPromoCard;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONObject;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HomeFragment context;

    private Uri photoURI;

    /**
     * Ids equal positions, so they change whenever items move; they do not identify a card across
     * inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Saves a JPEG of the view at full quality under the activity's external DCIM directory and
     * stores a FileProvider URI for it in photoURI.
     */
    private void takeScreenshot(View view) {

        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {

            // image naming and path  to include sd card  appending name you choose for file
            if (ContextCompat.checkSelfPermission(context.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                context.askWriteExternalStoragePermission();
            } else {
                DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                // create bitmap screen capture

                String mPath = "";

                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    // The file name is Date.toString() of the capture time, so it contains spaces
                    // and colons; the formatted string from DateFormat.format above is discarded
                    // and never used in the path.
                    mPath = context.getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpeg";
                } else {
                    mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                }

                view.setDrawingCacheEnabled(true);
                // The copy is taken from the drawing cache, so the view must have been laid out
                // with a non-zero size; getDrawingCache() can return null otherwise and the copy
                // then throws, which the outer catch swallows.
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                Canvas canvas = new Canvas(bitmap);

                // Layout uses the layout params, so a view with MATCH_PARENT or WRAP_CONTENT gets
                // a negative width or height here.
                view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                //white background color
                paint.setColor(Color.WHITE);
                // Filling the whole canvas white draws over the bitmap copied from the cache, so
                // only what view.draw paints next appears in the saved image.
                canvas.drawPaint(paint);
                view.draw(canvas);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                view.setDrawingCacheEnabled(true);

                // photoURI is set only when the file was written without an exception; on failure
                // or when permission is missing it keeps the value from the previous screenshot,
                // or stays null.
                photoURI = FileProvider.getUriForFile(context.getActivity(), "com.mm.parentconcern.provider", imageFile);
                // The stream is closed only on the success path; if compress or getUriForFile
                // throws, the stream stays open.
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Draws the view onto a new white ARGB_8888 bitmap at its current size. Returns null if the
     * view has zero width or height, because createBitmap throws and the exception is caught.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // Like the screenshot path, this resizes the view to its layout params before drawing.
            v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);

            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setColor(Color.WHITE);
            c.drawPaint(paint);

            v.draw(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public class AllPromoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView shareUserImage;

        private final LinearLayout topBox;

        private final LinearLayout topBoxImage;

        private final TextView shareTime;

        private final TextView shareText;

        private final RelativeLayout shareImageBox;

        private final RelativeLayout shareBtn;

        private final LinearLayout shareByBox;

        private User shareBy;

        public AllPromoViewHolder(View itemView) {
            super(itemView);

            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            shareBtn = itemView.findViewById(R.id.shareBtn);

            shareByBox = itemView.findViewById(R.id.shareByBox);
            topBox = itemView.findViewById(R.id.topBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);

            shareTime = itemView.findViewById(R.id.shareTime);
            shareText = itemView.findViewById(R.id.shareText);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);

        }

        /**
         * Binds one promotion card. When the card has no sharer, the sharer row is hidden. Click
         * listeners are set again on every bind, so each one captures the card bound last.
         */
        public void showData(AllPromoCard lykACards) {

            try {

                shareBy = lykACards.getSharedByUser();

                if (shareBy != null) {

                    String shareUserImageURL = shareBy.getImageUrl();

                    // Only URLs starting with "http" are loaded remotely. Any other value,
                    // including null, falls back to a local profile image chosen from the user id.
                    if (shareUserImageURL != null && shareUserImageURL.startsWith("http")) {

                        try {
                            Glide.with(context.getActivity())
                                    .load(shareUserImageURL)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(shareUserImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        shareUserImage.setVisibility(View.VISIBLE);

                    } else {

                        // A user id that is not numeric throws NumberFormatException here. The
                        // outer catch then skips the rest of the bind, including the click
                        // listeners.
                        int shareUserId = Integer.parseInt(shareBy.getUserId());

                        int imageId = Utils.getRandomProfileImage(context.getActivity(), shareUserId);

                        shareUserImage.setImageResource(imageId);
                    }

                    String dateStr = lykACards.getFeedTime();

                    String dateDayTimeAgo = null;

                    if (dateStr != null) {
                        dateDayTimeAgo = Utils.getDateDayTimeAgo(dateStr);
                    }

                    if (dateDayTimeAgo != null) {
                        shareTime.setText(dateDayTimeAgo);
                        shareTime.setVisibility(View.VISIBLE);
                    } else {
                        shareTime.setVisibility(View.GONE);
                    }

                    String name = shareBy.getFirstNameEllipsize();
                    // When the name is null this builds "null shared this". The span range then
                    // stays 0..0, so no text is coloured.
                    String text = shareBy.getFirstNameEllipsize() + " shared this";
                    int underlineStartLength = 0;
                    int underlineEndLength = 0;

                    if (name != null && name.length() > 0) {

                        underlineStartLength = 0;
                        // The span covers exactly the name, for example 0..5 for "Priya" in "Priya
                        // shared ".
                        underlineEndLength = shareBy.getFirstNameEllipsize().length();
                        text = shareBy.getFirstNameEllipsize() + " shared ";
                        name.length();
                    }

                    // colour the sharer's name
                    Spannable spannable = new SpannableString(text);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1d80e2"));
                    spannable.setSpan(foregroundColorSpan, underlineStartLength, underlineEndLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shareText.setText(spannable);

                    shareText.setMovementMethod(LinkMovementMethod.getInstance());

                    shareByBox.setVisibility(View.VISIBLE);

                } else {
                    shareByBox.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition() is read at click time, so it can be NO_POSITION
                        // (-1) while the item is being removed or rebound.
                        context.showAllPromotions(getAdapterPosition());

                        Utils.screenActivity(context.getActivity(), "General promotion card click from timeline");
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickHomePromoCard", new JSONObject());
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // shareBy is a field read at click time, so this shows the sharer of the
                        // card bound last. If that card had no sharer, it is null and the call
                        // throws.
                        TagsActivity.showUserDetails(shareBy.getUserId());
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());

                            int[] location = new int[2];

                            shareBtn.getLocationOnScreen(location);

                            View view2 = layoutInflater.inflate(R.layout.share_type_layout, null, false);

                            // Passing true makes the popup focusable, so a touch outside it
                            // dismisses it.
                            PopupWindow popUp = new PopupWindow(view2,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, true);

                            popUp.setTouchable(true);
                            popUp.setFocusable(true);

                            LinearLayout sharePost = view2.findViewById(R.id.sharePost);

                            LinearLayout linearLayout = view2.findViewById(R.id.shareExternal);

                            String externalLink = lykACards.getExternalLink();

                            // The external-share option appears only for http(s) links. The
                            // margins change so the single remaining option keeps padding above
                            // and below.
                            if (externalLink != null && externalLink.startsWith("http")) {

                                sharePost.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.VISIBLE);

                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                                params.setMargins(10, 0, 0, 0);
                                sharePost.setLayoutParams(params);

                            } else {

                                sharePost.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);

                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                                params.setMargins(10, 10, 0, 10);
                                sharePost.setLayoutParams(params);
                            }

                            sharePost.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        popUp.dismiss();

                                        context.shareGeneralPromo(lykACards);

                                        Utils.screenActivity(context.getActivity(), "General promotion card share");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {

                                        popUp.dismiss();

                                        takeScreenshot(topBox);

                                        // This relies on takeScreenshot having finished
                                        // synchronously, since it reads the photoURI field that
                                        // the screenshot step writes.
                                        context.shareExternalAllPromoLink(lykACards, topBox, topBoxImage, photoURI);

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

                            // The popup opens below the share button and 50 px to the right of its
                            // left edge, in screen coordinates. For example, a button at (100,
                            // 800) that is 40 px tall puts the popup at (150, 840).
                            int x = location[0] + 50;
                            int y = location[1] + shareBtn.getHeight();

                            popUp.showAtLocation(shareBtn, Gravity.NO_GRAVITY, x, y);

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

    public class LYKLiveViewHolder extends RecyclerView.ViewHolder {

        private final TextView userOne;

        private final TextView userTwo;

        private final EmojiTextView userOneCmd;

        private final EmojiTextView userTwoCmd;

        private final TextView viewAllCmd;

        private final ImageView userOneDp;

        private final ImageView userTwoDp;

        private final LinearLayout commentBlockBox;

        private final TextView commentCountText;

        private final LinearLayout twoCmdBox;

        private final LinearLayout oneCmdBox;

        private final ImageView userDp;

        private final ImageView contentImageView;

        private final LikeButton likeImage;

        private final TextView time;

        private final TextView titleText;

        private final TextView likes;

        private final TextView comments;

        private final TextView shares;

        private final TextView userName;

        private final LinearLayout likeBox;

        private final LinearLayout commentBox;

        private final LinearLayout shareBox;

        private final LinearLayout dotsBox;

        private final LinearLayout shareByBox;

        private final RelativeLayout likeImageBox;

        private final LinearLayout topBoxImage;

        private final ImageView shareUserImage;

        private final ImageView userImage;

        private final RelativeLayout contentImageViewBox;

        private final RelativeLayout shareImageBox;

        private final RelativeLayout topBox;

        private final TextView shareText;

        private final AppCompatTextView livePlace;

        private final LinearLayout livePlaceBox;

        private final AppCompatTextView watchText;

        private final LinearLayout liveBox;

        private final PlayerView videoExoPlayerView;

        private final ImageView playBtn;

        private ImageView exoVolumeBtn;

        private User sharedBy;

        /**
         * SEEK_POSITION, soundStatus and simpleExoPlayer belong to this holder, so playback state
         * stays with the recycled view rather than with the item.
         */
        long SEEK_POSITION = 0;

        private int soundStatus = -1;

        public SimpleExoPlayer simpleExoPlayer = null;

        boolean liked = false;

        private int likeCount = 0;

        public LYKLiveViewHolder(View itemView) {

            super(itemView);

            userOne = itemView.findViewById(R.id.userOne);
            userTwo = itemView.findViewById(R.id.userTwo);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);

            userDp = itemView.findViewById(R.id.userDp);
            contentImageView = itemView.findViewById(R.id.contentImageView);

            likeImage = itemView.findViewById(R.id.likeImage);
            time = itemView.findViewById(R.id.time);

            titleText = itemView.findViewById(R.id.titleText);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            userName = itemView.findViewById(R.id.userName);

            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);

            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);

            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            userImage = itemView.findViewById(R.id.userImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);

            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            topBox = itemView.findViewById(R.id.topBox);
            shareText = itemView.findViewById(R.id.shareText);
            livePlace = itemView.findViewById(R.id.livePlace);
            livePlaceBox = itemView.findViewById(R.id.livePlaceBox);
            watchText = itemView.findViewById(R.id.watchText);
            liveBox = itemView.findViewById(R.id.liveBox);

            videoExoPlayerView = itemView.findViewById(R.id.videoView);
            playBtn = itemView.findViewById(R.id.playBtn);

        }

        /**
         * Sets the like state and swaps in the matching icon. For a liked item only the liked
         * drawable is changed; for an unliked item only the unliked drawable is changed.
         */
        private void toggleLike(boolean likeFlag) {

            try {

                if (likeFlag) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);

                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
