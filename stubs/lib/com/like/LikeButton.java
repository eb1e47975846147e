// Stand-in for the LikeButton library (com.like): a liked/unliked toggle, written from the app's calls.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A button that holds a liked/unliked state and shows one drawable for each state. A click flips
 * the state and tells the {@link OnLikeListener}; {@link #setLiked} changes the state silently.
 */
public class LikeButton extends FrameLayout implements View.OnClickListener {

    private final ImageView icon;
    private int likeDrawableRes = android.R.drawable.btn_star_big_on;
    private int unlikeDrawableRes = android.R.drawable.btn_star_big_off;
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        setClickable(true);
        setOnClickListener(this);
        updateIcon();
    }

    /** Flips the state, shows the matching drawable and tells the listener. */
    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        // The icon changes at once, with no animation; the library also plays its circle-and-dots
        // burst on a like.
        liked = !liked;
        updateIcon();
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    /** Sets the state without telling the listener. */
    public void setLiked(boolean liked) {
        this.liked = liked;
        updateIcon();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setLikeDrawableRes(int resId) {
        likeDrawableRes = resId;
        updateIcon();
    }

    public void setUnlikeDrawableRes(int resId) {
        unlikeDrawableRes = resId;
        updateIcon();
    }

    private void updateIcon() {
        icon.setImageResource(liked ? likeDrawableRes : unlikeDrawableRes);
        setSelected(liked);
    }
}
