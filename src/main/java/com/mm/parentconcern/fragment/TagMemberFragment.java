package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.TagMemberArrayAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.PHPPath;
import com.mm.parentconcern.model.FetchObjectListener;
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
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Share-to-members screen. It is handed the item to share through one of the setters before it is
 * pushed, and shows that item. The user's connections ("LYKUser/getMyConnections") are listed with
 * TagMemberArrayAdapter, which keeps the members picked in selectedUserList. Share sends the item
 * to the feed ("Analytical/shareFeed"), a channel, movie or radio to "LYKTheater/theaterShare": for
 * everyone when no one is picked, else for the members picked. A status goes to the members picked
 * ("LYKUser/shareStatus").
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
    private final ArrayList<User> connections = new ArrayList<>();
    private TagMemberArrayAdapter tagMemberArrayAdapter;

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
        RecyclerView memberList = mView.findViewById(R.id.memberList);
        memberList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tagMemberArrayAdapter = new TagMemberArrayAdapter(this, connections);
        memberList.setAdapter(tagMemberArrayAdapter);
        mView.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        fetchConnections();
        return mView;
    }

    private void fetchConnections() {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("start", 0);
            params.put("limit", 100);
            new PhpApiRequest().request(getActivity(), params, connectionsListener, "LYKUser/getMyConnections", "gtyoncin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener connectionsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                JSONArray relations = response != null ? response.optJSONArray("relations") : null;
                connections.clear();
                for (int i = 0; relations != null && i < relations.length(); i++) {
                    connections.add(new Gson().fromJson(relations.getJSONObject(i).toString(), User.class));
                }
                tagMemberArrayAdapter.setFamilyList(connections);
                tagMemberArrayAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
        }
    };

    /**
     * The feed type and id of whichever item was handed in, or null.
     */
    private Object[] getSharedItem() {
        if (post != null) return new Object[]{"post", post.getPostId()};
        if (news != null) return new Object[]{"news", news.getNewsId()};
        if (birthday != null) return new Object[]{"birthday", birthday.getBirthdayId()};
        if (lykLive != null) return new Object[]{"golive", lykLive.get_id()};
        if (event != null) return new Object[]{"event", event.getEventId()};
        if (eventList != null) return new Object[]{"event", eventList.getEventId()};
        if (company != null) return new Object[]{"companypost", company.getPostId()};
        if (businessPost != null) return new Object[]{"businesspagepost", businessPost.getBusinessPagePostId()};
        if (theaterPost != null) return new Object[]{"theaterpost", theaterPost.get_id()};
        if (walletPointIntroCard != null) return new Object[]{"walletShare", walletPointIntroCard.get_id()};
        if (allPromoCard != null) return new Object[]{allPromoCard.getFeedType(), allPromoCard.get_id()};
        if (lykCpl != null) return new Object[]{"cplShare", lykCpl.getpId()};
        if (promotion != null) return new Object[]{"cplShare", promotion.getPromotionId()};
        return null;
    }

    /**
     * The theaterType ("Movies", "Channel", "Radio"), id and type of the theater item handed in,
     * or null.
     */
    private Object[] getTheaterItem() {
        if (movie != null) return new Object[]{"Movies", movie.getMovieId(), movie.getType()};
        if (channel != null) return new Object[]{"Channel", channel.getChannelId(), channel.getType()};
        if (radio != null) return new Object[]{"Radio", radio.getRadioId(), radio.getType()};
        return null;
    }

    private void share() {
        try {
            if (userStatus != null) {
                userStatus.setSharedWithUser(selectedUserList);
                new PhpApiRequest().request(getActivity(), userStatus.shareParams(), shareListener, PHPPath.SHARE_STATUS, PHPPath.SHARE_STATUS_SHORT);
                return;
            }
            Object[] theater = getTheaterItem();
            Object[] item = getSharedItem();
            if (item == null && theater == null) return;
            User currentUser = GlobalDataService.getInstance().getCurrentUser();
            JSONArray userList = new JSONArray();
            if (selectedUserList != null) {
                for (User user : selectedUserList) {
                    userList.put(GlobalDataService.getInstance().encUserId(user.getUserId()));
                }
            }
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("myName", currentUser != null ? currentUser.getFirstName() : null);
            params.put("city", currentUser != null ? currentUser.getCity() : null);
            params.put("selectionType", userList.length() > 0 ? 2 : 1);
            params.put("userList", userList);
            if (theater != null) {
                params.put("theaterType", theater[0]);
                params.put("channelId", theater[1]);
                params.put("type", theater[2]);
                params.put("deviceType", "android");
                params.put("deviceId", GlobalDataService.getInstance().deviceId);
                new PhpApiRequest().request(getActivity(), params, shareListener, PHPPath.THEATER_SHARE, PHPPath.THEATER_SHARE_SHORT);
                return;
            }
            params.put("feedId", item[1]);
            params.put("feedType", item[0]);
            new PhpApiRequest().request(getActivity(), params, shareListener, PHPPath.SHARE_FEED, PHPPath.SHARE_FEED_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener shareListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            if (response != null && response.optBoolean("success") && getActivity() != null) {
                Toast.makeText(getActivity(), R.string.tag_member_shared, Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }
    };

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
