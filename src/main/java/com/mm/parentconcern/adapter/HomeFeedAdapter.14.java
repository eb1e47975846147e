package com.mm.parentconcern.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.model.CallUnlimitedCard;
import com.mm.parentconcern.model.DisappearingMsgCard;
import com.mm.parentconcern.model.PhonenumberUpdateCard;
import com.mm.parentconcern.model.PrivateCommentCard;
import com.mm.parentconcern.model.SharePostCard;
import com.mm.parentconcern.model.User;

/*
 * Nested view holders for the feed card types. Each one binds its card and
 * wires a click handler that opens a screen on the owning HomeFragment.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * All card holders open screens by calling back into this fragment, so a holder's click
     * handler keeps the fragment reachable for as long as its view is attached.
     */
    private final HomeFragment context;

    public class WalletPointViewHolder extends RecyclerView.ViewHolder {
        /**
         * Not assigned in the constructor, so it stays null until something binds a user to this
         * holder.
         */
        private User shareBy;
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

        /**
         * Looks up every child view once per holder instead of on each bind; the holder's layout
         * must contain every id used here, or the matching field is null and first use of it
         * throws.
         */
        public WalletPointViewHolder(View itemView) {
            super(itemView);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            topBox = itemView.findViewById(R.id.topBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            shareTime = itemView.findViewById(R.id.shareTime);
            shareText = itemView.findViewById(R.id.shareText);
            extraBox = itemView.findViewById(R.id.extraBox);
            myWallet = itemView.findViewById(R.id.myWallet);
            likeImage = itemView.findViewById(R.id.likeImage);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            userDp = itemView.findViewById(R.id.userDp);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            userCommentBox = itemView.findViewById(R.id.userCommentBox);
            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            userOne = itemView.findViewById(R.id.userOne);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwo = itemView.findViewById(R.id.userTwo);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
        }

        /**
         * Sets both the liked state and the drawable for that state; only the drawable for the
         * current state is replaced, so the other state keeps whatever drawable it had before.
         */
        private void toggleLike(boolean active) {
            // Any exception thrown by the like button is printed and swallowed, so the button can
            // be left in a partly updated state without the caller knowing.
            try {
                if (active) {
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

    public class PhonenumberUpdateViewHolder extends RecyclerView.ViewHolder {
        public PhonenumberUpdateViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The listener is set again on every bind; because it reads the fragment at click time
         * rather than capturing the card, a recycled holder never opens a screen for a stale card.
         */
        public void showData(PhonenumberUpdateCard d) {
            try {
                // setOnClickListener replaces any earlier listener on itemView, so repeated binds
                // never stack handlers.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showProfileEdit();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class DisappearingMsgViewHolder extends RecyclerView.ViewHolder {
        public DisappearingMsgViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binding ignores the card's contents; every card of this type opens the same chat screen.
         */
        public void showData(DisappearingMsgCard d) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showMyChat();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class CallUnlimitedViewHolder extends RecyclerView.ViewHolder {
        public CallUnlimitedViewHolder(View view) {
            super(view);

        }

        /**
         * Private, unlike the showData methods of the phone number and disappearing message
         * holders, so it can be called only from code inside this adapter.
         */
        private void showData(CallUnlimitedCard d) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showCallList();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class PrivateCommentViewHolder extends RecyclerView.ViewHolder {
        public PrivateCommentViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Opens the same post screen as the share post card, so both card types lead to one
         * destination.
         */
        private void showData(PrivateCommentCard d) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showMyPost();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SharePostViewHolder extends RecyclerView.ViewHolder {
        public SharePostViewHolder(View view) {
            super(view);

        }

        /**
         * Ignores the card argument; the post screen opened does not depend on which share card
         * was tapped.
         */
        private void showData(SharePostCard d) {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showMyPost();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
