package com.mm.parentconcern.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.AdvertiseModel;
import com.mm.parentconcern.model.AllPromoCard;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.BusinessPost;
import com.mm.parentconcern.model.CallUnlimitedCard;
import com.mm.parentconcern.model.CompanyPost;
import com.mm.parentconcern.model.DisappearingMsgCard;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.LessFriendCard;
import com.mm.parentconcern.model.LessPostsCard;
import com.mm.parentconcern.model.LessPrivateConnectionCard;
import com.mm.parentconcern.model.LykCpl;
import com.mm.parentconcern.model.LykVersion;
import com.mm.parentconcern.model.MultiBirthday;
import com.mm.parentconcern.model.MultiSurvey;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.NoPrivateCommentCard;
import com.mm.parentconcern.model.PhonenumberUpdateCard;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.PrivateCommentCard;
import com.mm.parentconcern.model.PrivateUser;
import com.mm.parentconcern.model.SharePostCard;
import com.mm.parentconcern.model.SingleSurvey;
import com.mm.parentconcern.model.TheaterPost;
import com.mm.parentconcern.model.WalletPointIntroCard;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * This is the list the adapter displays. getItemViewType, getItemCount and filter all read
     * from it, and filter rebuilds it from fakeList.
     */
    private List<Object> homeFeedList = new ArrayList<>();
    /**
     * This is the full, unfiltered source that filter copies from. It must be set before filter is
     * called.
     */
    private List<Object> fakeList;

    /**
     * Binds the card shown when the user has few private connections. Tapping it opens post
     * creation.
     */
    public class LessPrivateConnectionViewHolder extends RecyclerView.ViewHolder {

        private final TextView userName;

        public LessPrivateConnectionViewHolder(View itemView) {
            super(itemView);

            userName = (TextView) itemView.findViewById(R.id.userName);
        }

        private void showData(LessPrivateConnectionCard lessPrivateConnectionCard) {
            try {

                // The result is discarded, so this call is only here for its side effect or to
                // throw. If the current user is null, the catch block skips setting the click
                // listener.
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();

                // :::::::::::::: Private Connect Card Trigger :::::::::::::::: //

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.createPost();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the share-post card. Tapping it opens the user's own posts, the same target as
     * PrivateCommentViewHolder.
     */
    public class SharePostViewHolder extends RecyclerView.ViewHolder {

        public SharePostViewHolder(View itemView) {
            super(itemView);
        }

        private void showData(SharePostCard sharePostCard) {
            try {

                // :::::::::::::: Share Post Card Trigger :::::::::::::::: //

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showMyPost();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the unlimited-call card. Tapping it opens the call list.
     */
    public class CallUnlimitedViewHolder extends RecyclerView.ViewHolder {

        public CallUnlimitedViewHolder(View itemView) {
            super(itemView);
        }

        private void showData(CallUnlimitedCard callUnlimitedCard) {
            try {

                // :::::::::::::: Call Unlimited Card Trigger :::::::::::::::: //

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showCallList();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the disappearing-message card. Tapping it opens the user's chats.
     */
    public class DisappearingMsgViewHolder extends RecyclerView.ViewHolder {

        public DisappearingMsgViewHolder(View itemView) {
            super(itemView);
        }

        public void showData(DisappearingMsgCard disappearingMsgCard) {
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

    /**
     * Binds the private-comment card. Tapping it opens the user's own posts.
     */
    public class PrivateCommentViewHolder extends RecyclerView.ViewHolder {

        public PrivateCommentViewHolder(View itemView) {
            super(itemView);
        }

        private void showData(PrivateCommentCard privateCommentCard) {
            try {

                // :::::::::::::: Comment Private Card Trigger :::::::::::::::: //

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showMyPost();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the no-private-comment card. The userName view is looked up, but no text is set on it
     * here.
     */
    public class NoPrivateCommentViewHolder extends RecyclerView.ViewHolder {

        private final TextView userName;

        public NoPrivateCommentViewHolder(View itemView) {
            super(itemView);

            userName = (TextView) itemView.findViewById(R.id.userName);
        }

        private void showData(NoPrivateCommentCard noPrivateCommentCard) {
            try {

                // As in the other cards, the value is unused. A failure here leaves the row
                // without a click listener.
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();

                // :::::::::::::: Private comment Card Trigger :::::::::::::::: //

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                itemView.setOnClickListener(onClickListener);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the less-friends card. Tapping it starts an invite and logs an analytics event.
     */
    public class LessFriendViewHolder extends RecyclerView.ViewHolder {

        public LessFriendViewHolder(View itemView) {
            super(itemView);
        }

        private void showData(LessFriendCard lessFriendCard) {
            try {

                // :::::::::::::: Less Friend Card Trigger :::::::::::::::: //

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event is sent only after inviteUser returns normally. If
                        // inviteUser throws, the event is skipped.
                        try {
                            context.inviteUser();
                            // This sends an empty JSON object, so the event carries no properties
                            // beyond its name.
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickLessFriendCard", new JSONObject());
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

    /**
     * The title field is declared but never looked up, so it stays null.
     */
    public class LessPostsViewHolder extends RecyclerView.ViewHolder {

        TextView userName, title;

        public LessPostsViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.userName);
        }

        private void showData(LessPostsCard lessPostsCard) {
            try {

                // This reads currentUser directly instead of going through GlobalDataService like
                // the other cards. If that field is null, the click listener below is never set.
                currentUser.getFirstNameEllipsize();

                // :::::::::::::: Less Posts Card Trigger :::::::::::::::: //

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            context.goToCreatePost();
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

    /**
     * Inflates the layout for one view type and wraps it in the matching holder. Any exception is
     * caught and printed, so a failure shows up only as a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        try {

            // This runs on every holder creation, not once per adapter, so each new row installs
            // the emoji provider again before inflating.
            EmojiManager.install(new IosEmojiProvider());
            // The log tag and message name onBindViewHolder, but this line runs during holder
            // creation. Search logcat for it with that in mind.
            Log.d("LLL", "onBindViewHolder: " + viewType);

            // Every number here must match what getItemViewType returns for the same model class.
            // Changing one side without the other sends items to the wrong layout or to no holder
            // at all.
            switch (viewType) {

                case 1:  // Feed new and update

                    View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_news, parent, false);
                    holder = new NewsViewHolder(news);
                    break;

                case 2:  // ::::::::::::  LYK Live ::::::::::::::

                    View lykLive = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_cell_lyklive, parent, false);
                    holder = new LYKLiveViewHolder(lykLive);
                    break;

                case 3: // ::::::::::::::::::::  Birth Day ::::::::::::::::::::::::

                    View birthDay = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_birthday_cell, parent, false);
                    holder = new BirthDayViewHolder(birthDay);
                    break;

                // Case 12 is listed out of numeric order. The order does not matter in a switch,
                // but it makes gaps harder to spot.
                case 12: // :::::::::::::::::: Multi Birthday :::::::::::::::: ::::::

                    View birthDayMulti = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_multi_birthday_cell, parent, false);
                    holder = new MultiBirthDayViewHolder(birthDayMulti);
                    break;

                case 4:   // :::::::::::::::::::: Feed Post :::::::::::::::: ::::::

                    View feedPost = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_post, parent, false);
                    holder = new PostViewHolder(feedPost);
                    break;

                case 21:   // :::::::::::::::::::: Feed Event :::::::::::::::: ::::::

                    View event = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_event, parent, false);
                    holder = new EventViewHolder(event);
                    break;

                // Cases 5 and 6 inflate the same survey layout and differ only in the holder class
                // that binds it.
                case 5:  // :::::::::::::::::::: Single Survey ::::::::::::::::: :::::::

                    View survey = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_survey, parent, false);
                    holder = new SingleSurveyViewHolder(survey);
                    break;

                case 6:  // ::::::::::::::::: Multi Survey ::::::::::::::::::::: :::::::

                    View surveyMulti = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_survey, parent, false);
                    holder = new MultiSurveyViewHolder(surveyMulti);
                    break;

                case 7:  // ::::::::::::::::: Less Friends Card ::::::::::::::::::::: :::::::

                    View lessFriendCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_less_friend_card, parent, false);
                    holder = new LessFriendViewHolder(lessFriendCard);
                    break;

                case 8:  // ::::::::::::::::: Less Post Card ::::::::::::::::::::: :::::::

                    View lessPostCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_less_posts, parent, false);
                    holder = new LessPostsViewHolder(lessPostCard);
                    break;

                case 9:  // ::::::::::::::::: Less Private connection Card ::::::::::::::::::::: :::::::

                    View lessPrivateConnectionCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_less_private_connection, parent, false);
                    holder = new LessPrivateConnectionViewHolder(lessPrivateConnectionCard);
                    break;

                case 10:  // ::::::::::::::::: No Private comment Card ::::::::::::::::::::: :::::::

                    View noPrivateCommentCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_no_private_comment, parent, false);
                    holder = new NoPrivateCommentViewHolder(noPrivateCommentCard);
                    break;

                case 11: // ::::::::::::::::::::  Company Post ::::::::::::::::::::::::

                    View companyPost = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_company, parent, false);
                    holder = new CompanyPostViewHolder(companyPost);
                    break;

                case 13:  // ::::::::::::::::: Comment Private Card ::::::::::::::::::::: :::::::

                    View privateComment = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_comment_private, parent, false);
                    holder = new PrivateCommentViewHolder(privateComment);
                    break;

                case 14:  // ::::::::::::::::: Share Post Card ::::::::::::::::::::: :::::::

                    View sharePost = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_share_post, parent, false);
                    holder = new SharePostViewHolder(sharePost);
                    break;

                case 15:  // ::::::::::::::::: Unlimited Call ::::::::::::::::::::: :::::::

                    View unlimitedCall = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_unlimited_call, parent, false);
                    holder = new CallUnlimitedViewHolder(unlimitedCall);
                    break;

                case 16:  // ::::::::::::::::: Disappearing Message ::::::::::::::::::::: :::::::

                    View disappearingMsg = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_disappearing_chat, parent, false);
                    holder = new DisappearingMsgViewHolder(disappearingMsg);
                    break;

                case 17:  // ::::::::::::::::: Phone Number Update ::::::::::::::::::::: :::::::

                    View phoneNumerUpdate = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_phonenumber_update, parent, false);
                    holder = new PhonenumberUpdateViewHolder(phoneNumerUpdate);
                    break;

                case 18:  // ::::::::::::::::: Wallet Point ::::::::::::::::::::: :::::::

                    View walletPoint = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_wallet_point, parent, false);
                    holder = new WalletPointViewHolder(walletPoint);
                    break;

                case 19:  // ::::::::::::::::: Cpl ::::::::::::::::::::: :::::::

                    View cpl = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_promotion_card, parent, false);
                    holder = new CplViewHolder(cpl);
                    break;

                case 20:  // ::::::::::::::::: version ::::::::::::::::::::: :::::::

                    View version = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_version_update, parent, false);
                    holder = new LykVersionViewHolder(version);
                    break;

                case 22:  // ::::::::::::::::: All Promo Card ::::::::::::::::::::: ::::::::

                    View allPromo = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_all_promo_card, parent, false);
                    holder = new AllPromoViewHolder(allPromo);
                    break;

                case 23:  // ::::::::::::::::: Company/business card ::::::::::::::::::::: ::::::::

                    View business = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_business, parent, false);
                    holder = new BusinessViewHolder(business);
                    break;

                case 24:  // ::::::::::::::::: Theater card ::::::::::::::::::::: ::::::::

                    View theatPost = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_theater_post, parent, false);
                    holder = new TheaterPostViewHolder(theatPost);

                    break;

                case 25:  // ::::::::::::::::: Advertise card ::::::::::::::::::::: ::::::::

                    View advertiseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_advertise_card, parent, false);
                    holder = new AdvertiseViewHolder(advertiseView);

                    break;

                case 26:  // ::::::::::::::::: Private User ::: :::::::

                    View privateUser = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cell_private_user_card, parent, false);
                    holder = new PrivateUserViewHolder(privateUser);

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is returned when the view type has no case here (such as -1 from getItemViewType)
        // or when inflation threw inside the try block. The caller gets no holder for that row in
        // either case.
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Checks run in order and stop at the first match, so a class that subclasses two of these
        // types takes the earlier branch. An item matching none of them maps to -1, for which
        // onCreateViewHolder has no case.
        if (homeFeedList.get(position) instanceof LYKLive) {
            return 2;
        } else if (homeFeedList.get(position) instanceof AllPromoCard) {
            return 22;
        } else if (homeFeedList.get(position) instanceof News) {
            return 1;
        } else if (homeFeedList.get(position) instanceof Birthday) {
            return 3;
        } else if (homeFeedList.get(position) instanceof MultiBirthday) {
            return 12;
        } else if (homeFeedList.get(position) instanceof Post) {
            return 4;
        } else if (homeFeedList.get(position) instanceof EventList) {
            return 21;
        } else if (homeFeedList.get(position) instanceof SingleSurvey) {
            return 5;
        } else if (homeFeedList.get(position) instanceof MultiSurvey) {
            return 6;
        } else if (homeFeedList.get(position) instanceof LessFriendCard) {
            return 7;
        } else if (homeFeedList.get(position) instanceof LessPostsCard) {
            return 8;
        } else if (homeFeedList.get(position) instanceof LessPrivateConnectionCard) {
            return 9;
        } else if (homeFeedList.get(position) instanceof NoPrivateCommentCard) {
            return 10;
        } else if (homeFeedList.get(position) instanceof CompanyPost) {
            return 11;
        } else if (homeFeedList.get(position) instanceof PrivateCommentCard) {
            return 13;
        } else if (homeFeedList.get(position) instanceof SharePostCard) {
            return 14;
        } else if (homeFeedList.get(position) instanceof CallUnlimitedCard) {
            return 15;
        } else if (homeFeedList.get(position) instanceof DisappearingMsgCard) {
            return 16;
        } else if (homeFeedList.get(position) instanceof PhonenumberUpdateCard) {
            return 17;
        } else if (homeFeedList.get(position) instanceof WalletPointIntroCard) {
            return 18;
        } else if (homeFeedList.get(position) instanceof LykCpl) {
            return 19;
        } else if (homeFeedList.get(position) instanceof LykVersion) {
            return 20;
        } else if (homeFeedList.get(position) instanceof BusinessPost) {
            return 23;
        } else if (homeFeedList.get(position) instanceof TheaterPost) {
            return 24;
        } else if (homeFeedList.get(position) instanceof AdvertiseModel) {
            return 25;
        } else if (homeFeedList.get(position) instanceof PrivateUser) {
            return 26;
        } else {
            return -1;
        }

    }

    /**
     * Reports zero rows instead of throwing when no list is set.
     */
    @Override
    public int getItemCount() {

        // homeFeedList starts as an empty list and filter only assigns new lists, so this guard
        // matters only if another path sets it to null.
        if (homeFeedList != null) {
            return homeFeedList.size();
        } else {
            return 0;
        }
    }

    /**
     * Rebuilds the visible list from fakeList by tab index. 1 restores everything, 2 keeps Post
     * and CompanyPost, 3 keeps News, and 4 keeps video posts and LYKLive items. Any other index
     * leaves the list empty. fakeList must already be set, or the loop throws and the catch block
     * swallows it.
     */
    public void filter(final int index) {

        try {

            if (index == 1) {
                // A new list is assigned instead of clearing the old one, so a list reference held
                // elsewhere does not change when the filter runs.
                homeFeedList = new ArrayList<>();
                homeFeedList.addAll(fakeList);
            } else {

                // The list is replaced before the loop, so if the loop throws, the feed stays
                // empty and notifyDataSetChanged is skipped.
                homeFeedList = new ArrayList<>();

                List<Object> filteredList = new ArrayList<>();

                for (Object obj : fakeList) {

                    if (index == 2) {

                        // This check uses instanceof, so subclasses of Post or CompanyPost also
                        // pass.
                        if (obj instanceof Post || obj instanceof CompanyPost) {
                            filteredList.add(obj);
                        }

                    } else if (index == 3) {

                        if (obj instanceof News) {
                            filteredList.add(obj);
                        }

                    } else if (index == 4) {

                        if (obj instanceof Post) {

                            Post post = (Post) obj;

                            if (post.getVideoLink() != null &&
                                    post.getVideoLink().startsWith("http")) {
                                filteredList.add(obj);
                            }

                        } else if (obj instanceof LYKLive) {
                            filteredList.add(obj);
                        }

                    }

                }

                homeFeedList.addAll(filteredList);
            }

            // The whole list was replaced, so item-level change notifications would not line up. A
            // full refresh forces every row to rebind.
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
