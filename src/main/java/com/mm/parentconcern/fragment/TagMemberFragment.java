package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.AllPromoCard;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.BusinessPost;
import com.mm.parentconcern.model.Channel;
import com.mm.parentconcern.model.CompanyPost;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.LykCpl;
import com.mm.parentconcern.model.Movies;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.model.Radio;
import com.mm.parentconcern.model.Search;
import com.mm.parentconcern.model.TheaterPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.UserStatus;
import com.mm.parentconcern.model.WalletPointIntroCard;

import java.util.ArrayList;

/**
 * Share-to-members screen. It is handed the item to share through one of the setters before it is
 * pushed, and shows that item. The members picked in TagMemberArrayAdapter are kept in
 * selectedUserList.
 */
public class TagMemberFragment extends TagsBaseFragment {

    private View mView;

    private Post post;
    private Search search;
    private News news;
    private Birthday birthday;
    private LYKLive lykLive;
    private Event event;
    private EventList eventList;
    private CompanyPost company;
    private UserStatus userStatus;
    private LykCpl lykCpl;
    private BusinessPost businessPost;
    private Channel channel;
    private Movies movie;
    private Radio radio;
    private Promotion promotion;
    private WalletPointIntroCard walletPointIntroCard;
    private AllPromoCard allPromoCard;
    private TheaterPost theaterPost;
    private boolean fromActivity;

    private ArrayList<User> selectedUserList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tag_member, container, false);
        ImageView backArrow = mView.findViewById(R.id.tagMemberBackArrow);
        TextView sharedItemText = mView.findViewById(R.id.sharedItemText);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        String summary = getSharedItemSummary();
        if (summary != null) {
            sharedItemText.setText(summary);
            sharedItemText.setVisibility(View.VISIBLE);
        } else {
            sharedItemText.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * The title of whichever item was handed in, or null when there is none or it has no title.
     */
    private String getSharedItemSummary() {
        if (post != null) return post.getTitle();
        if (search != null) return search.getTypeTitle();
        if (news != null) return news.getNewsTitle();
        if (birthday != null) return birthday.getFirstNameEllipsize();
        if (lykLive != null) return lykLive.getLiveTitle();
        if (event != null) return event.getEventSubject();
        if (eventList != null) return eventList.getEventSubject();
        if (company != null) return company.getPost_name();
        if (userStatus != null) return userStatus.getUserStatus();
        if (lykCpl != null) return lykCpl.getPromotionName();
        if (businessPost != null) return businessPost.getTitle();
        if (channel != null) return channel.getName();
        if (movie != null) return movie.getName();
        if (radio != null) return radio.getName();
        if (promotion != null) return promotion.getPromotionName();
        if (walletPointIntroCard != null) return walletPointIntroCard.getExternalLink();
        if (allPromoCard != null) return allPromoCard.getExternalLink();
        if (theaterPost != null) return theaterPost.getChannelName();
        return null;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setPost(Search search) {
        this.search = search;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setBirthday(Birthday birthday) {
        this.birthday = birthday;
    }

    public void setLykLive(LYKLive lykLive) {
        this.lykLive = lykLive;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setEventList(EventList eventList) {
        this.eventList = eventList;
    }

    public void setCompany(CompanyPost company) {
        this.company = company;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public void setLykCpl(LykCpl lykCpl) {
        this.lykCpl = lykCpl;
    }

    public void setBusinessPost(BusinessPost businessPost) {
        this.businessPost = businessPost;
    }

    /**
     * True when the share was started from a business page's activity list.
     */
    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setMovie(Movies movie) {
        this.movie = movie;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public void setWalletPointIntroCard(WalletPointIntroCard walletPointIntroCard) {
        this.walletPointIntroCard = walletPointIntroCard;
    }

    public void setAllPromoCard(AllPromoCard allPromoCard) {
        this.allPromoCard = allPromoCard;
    }

    public void setTheaterPost(TheaterPost theaterPost) {
        this.theaterPost = theaterPost;
    }

    public ArrayList<User> getSelectedUserList() {
        return selectedUserList;
    }

    public void setSelectedUserList(ArrayList<User> selectedUserList) {
        this.selectedUserList = selectedUserList;
    }

    /**
     * shouldAdd keeps this screen on the back stack. Otherwise the whole back stack is popped
     * before the replace is committed.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        if (getActivity() == null) return;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }
}
