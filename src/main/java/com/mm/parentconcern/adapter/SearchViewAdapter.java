/*
 * Shows mixed search results in a RecyclerView, one row per Search item, with a separate cell
 * layout and holder class for each result type. getItemViewType maps each item's type string to an
 * integer code. onCreateViewHolder inflates the matching layout for that code, and
 * onBindViewHolder casts the holder back and calls its showData with the item at the same
 * position. Each showData fills text and loads images with Glide, choosing between a remote URL
 * and a fallback. Row clicks are routed back to the owning SearchFragment through its show*
 * methods. The list is swapped in through setSearchList.
 */
package com.mm.parentconcern.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.SearchFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Search;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The hosting fragment does several jobs here: it owns the Glide requests' lifecycle, supplies
     * string resources and the activity for profile images, and receives every row click.
     */
    private SearchFragment context;
    /**
     * View-type codes produced by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; each code pairs one cell layout with one holder class, so the three places
     * must be kept in step.
     */
    private final static int NEWS_TYPE = 1;
    private final static int POST_TYPE = 2;
    private final static int USER_TYPE = 3;
    private final static int SINGLE_CHAT_TYPE = 4;
    private final static int GROUP_CHAT_TYPE = 5;
    private final static int NOTIFICATION_TYPE = 6;
    /**
     * Matched case-insensitively against Search.getType() in getItemViewType to choose the view
     * type.
     */
    private String POST = "post";
    private String NEWS = "news";
    private String USER  = "users";
    private String SINGLE_CHAT="chat";
    private String GROUP_CHAT="groupchat";
    /**
     * Starts empty so getItemCount returns 0 until setSearchList supplies data.
     */
    private List<Search> searchFeedList=new ArrayList();
    public SearchViewAdapter(SearchFragment context){
        this.context=context;
    }
    /**
     * Stores the caller's list by reference and does not notify the adapter, so the rows only
     * change after the caller issues a notify call; later edits to the caller's list show up here
     * too.
     */
    public void setSearchList(List<Search> searchFeedList){
        this.searchFeedList=searchFeedList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each catch only prints the stack trace, so if inflation or holder construction throws,
        // this stays null and null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case NEWS_TYPE:
                try{
                    View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_news, parent, false);
                    viewHolder = new NewsViewHolder(cellView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case POST_TYPE:
                try{
                    View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_post, parent, false);
                    viewHolder = new PostViewHolder(cellView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case USER_TYPE:
                try{
                    View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_user, parent, false);
                    viewHolder = new UserViewHolder(cellView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case SINGLE_CHAT_TYPE:
                try{
                    View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_single_chat, parent, false);
                    viewHolder = new SingleChatViewHolder(cellView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case GROUP_CHAT_TYPE:
                try{
                    View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_group_chat, parent, false);
                    viewHolder = new GroupChatViewHolder(cellView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case NOTIFICATION_TYPE:
                try{
                    // Notification rows reuse the news cell layout but wrap it in a holder that
                    // looks up and binds no views.
                    View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_news, parent, false);
                    viewHolder = new NotificationViewHolder(cellView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Search searchFeed;
        int type = holder.getItemViewType();
        // Marking the holder as not recyclable means RecyclerView does not hand it to another
        // position, so click listeners and Glide loads set in showData stay attached to the row
        // they were made for.
        holder.setIsRecyclable(false);
        // Each case reads the item at the same position getItemViewType examined and casts to the
        // holder class onCreateViewHolder built for that code; a NOTIFICATION_TYPE holder has no
        // case and keeps its layout as inflated.
        switch (type) {
            case NEWS_TYPE:
                searchFeed = searchFeedList.get(position);
                ((NewsViewHolder) holder).showData(searchFeed, position);
                break;
            case POST_TYPE:
                searchFeed = searchFeedList.get(position);
                ((PostViewHolder) holder).showData(searchFeed, position);
                break;
            case USER_TYPE:
                searchFeed = searchFeedList.get(position);
                ((UserViewHolder) holder).showData(searchFeed, position);
                break;
            case SINGLE_CHAT_TYPE:
                searchFeed = searchFeedList.get(position);
                ((SingleChatViewHolder) holder).showData(searchFeed, position);
                break;
            case GROUP_CHAT_TYPE:
                searchFeed = searchFeedList.get(position);
                ((GroupChatViewHolder) holder).showData(searchFeed, position);
                break;
        }
    }
    @Override
    public int getItemCount() {
        // Row count comes straight from the current list, whether the empty default or the one
        // given to setSearchList.
        return searchFeedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and ignore case, so a type of "GroupChat" skips the first four tests
        // and returns GROUP_CHAT_TYPE (5); a string matching none of the five returns -1.
        if(searchFeedList.get(position).getType().equalsIgnoreCase(NEWS)){
            return NEWS_TYPE;
        }
        else if(searchFeedList.get(position).getType().equalsIgnoreCase(POST)) {
            return POST_TYPE;
        }
        else if(searchFeedList.get(position).getType().equalsIgnoreCase(USER)) {
            return USER_TYPE;
        }
        else if(searchFeedList.get(position).getType().equalsIgnoreCase(SINGLE_CHAT)) {
            return SINGLE_CHAT_TYPE;
        }
        else if(searchFeedList.get(position).getType().equalsIgnoreCase(GROUP_CHAT)) {
            return GROUP_CHAT_TYPE;
        }
        return -1;
    }
    @Override
    public long getItemId(int position) {
        // The id is just the row index, so an item's id changes whenever the list is replaced or
        // reordered.
        return position;
    }

    /**
     * Holds the image, title and source views of a news cell, looked up once when the holder is
     * created.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private ImageView newsImage;
        private EmojiTextView newsTitle;
        private TextView newsSource;

        public NewsViewHolder(View itemView) {
            super(itemView);
            newsImage = (ImageView) itemView.findViewById(R.id.newsImage);
            newsTitle = (EmojiTextView) itemView.findViewById(R.id.newsTitle);
            newsSource = (TextView) itemView.findViewById(R.id.newsSource);
        }

        public void showData(Search newsSearch, int position) {
            try {
                String typeUrl = newsSearch.getTypeUrl();
                // Built from the row's own URL and passed as the thumbnail request in both
                // branches below, including the fallback branch.
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(typeUrl);
                // A prefix check on "http" also accepts "https" URLs.
                if (typeUrl != null && typeUrl.startsWith("http")) {
                    Glide.with(context).load(typeUrl)
                            .thumbnail(thumbnailRequest)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(newsImage);
                } else {
                    // For a missing or non-http URL, a shared default image is loaded from the
                    // upload_base_url string resource with "newsimage.jpg" appended.
                    String newsURL=context.getString(R.string.upload_base_url)+"newsimage.jpg";
                    Glide.with(context).load(newsURL)
                            .thumbnail(thumbnailRequest)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(newsImage);
                }
                String typeTitle = newsSearch.getTypeTitle();
                // A null title or source leaves whatever text the layout already shows.
                if (typeTitle != null) {
                    newsTitle.setText(typeTitle);
                }
                String typeSource = newsSearch.getTypeSource();
                if (typeSource != null) {
                    newsSource.setText(typeSource);
                }
                // Clicking the row hands the item's type id to the fragment's showNews.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showNews(newsSearch.getTypeId());
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        private ImageView postImage;
        private TextView postUserName;
        private EmojiTextView titleText;

        public PostViewHolder(View itemView) {
            super(itemView);
            postImage = (ImageView) itemView.findViewById(R.id.postImage);
            postUserName = (TextView) itemView.findViewById(R.id.postUserName);
            titleText = (EmojiTextView) itemView.findViewById(R.id.titleText);
        }

        public void showData(Search postSearch, int position) {
            try {
                String url = postSearch.getTypeUrl();
                // Only "https" URLs are loaded as they are; any other non-null value is treated as
                // a path relative to the image_base_url string resource.
                if (url != null && url.startsWith("https")) {
                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(url);
                    Glide.with(context).load(url)
                            .thumbnail(thumbnailRequest)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(postImage);
                } else {
                    String imageUrl = context.getString(R.string.image_base_url);
                    // A null, "NA" or empty path has no image to load; for example a path "a.jpg"
                    // becomes image_base_url + "a.jpg", while "NA" falls through to the
                    // placeholder.
                    if (url != null && !url.equalsIgnoreCase("NA") && !url.equalsIgnoreCase("")) {
                        url = imageUrl + url;
                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(url);
                        Glide.with(context).load(url)
                                .thumbnail(thumbnailRequest)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(postImage);
                    } else {
                        // The placeholder is set as the view's background, not its image source.
                        postImage.setBackgroundResource(R.drawable.image_bg);
                    }
                }
                String typeCreatorName = postSearch.getTypeCreatorName();
                if (typeCreatorName != null) {
                    postUserName.setText(typeCreatorName);
                }
                String typeTitle = postSearch.getTypeTitle();
                if (typeTitle != null) {
                    titleText.setText(typeTitle);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showPost(postSearch.getTypeId());
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextView userName;

        public UserViewHolder(View itemView) {
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            userName = (TextView) itemView.findViewById(R.id.userName);
        }

        /**
         * Unlike the other holders, this method has no try block, so anything it throws leaves
         * onBindViewHolder.
         */
        public void showData(Search userSearch, int position) {
            String url = userSearch.getTypeUrl();
            // The type id must parse as an int; a non-numeric id makes parseInt throw before any
            // view is bound.
            int typeId=Integer.parseInt(userSearch.getTypeId());
            // The circle crop is applied to both the thumbnail request and the main request so
            // both render as a round avatar.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(url)
                    .apply(RequestOptions.circleCropTransform());
            if (url != null && url.startsWith("http")) {
                Glide.with(context).load(url)
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(thumbnailRequest)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(userImage);
            } else {
                // With no usable URL, the avatar comes from Utils.getRandomProfileImage, keyed by
                // the user's numeric type id.
                int profileImage=Utils.getRandomProfileImage(context.getActivity(),typeId);
                userImage.setImageResource(profileImage);
            }
            String typeTitle = userSearch.getTypeTitle();
            if (typeTitle != null) {
                userName.setText(typeTitle);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click passes the id as the original string, not the parsed int.
                    context.showUser(userSearch.getTypeId());
                }
            });
        }
    }
    /**
     * Binds a one-to-one chat result: the creator's name, the message text held in the item's
     * title, and a round avatar.
     */
    public class SingleChatViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;
        private AppCompatTextView singleMessage;
        private ImageView singleUserImage;

        public SingleChatViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.singleUserName);
            singleMessage=(AppCompatTextView)itemView.findViewById(R.id.singleMessage);
            singleUserImage=(ImageView)itemView.findViewById(R.id.singleUserImage);
        }
        public void showData(Search singleSearch, int position) {
            try{
                String typeCreatorName=singleSearch.getTypeCreatorName();
                if(typeCreatorName!=null){
                    userName.setText(typeCreatorName);
                }
                String typeTitle=singleSearch.getTypeTitle();
                if(typeTitle!=null){
                    singleMessage.setText(typeTitle);
                }
                String url = singleSearch.getTypeUrl();
                RequestBuilder<Drawable> thumbnailRequest2 = Glide.with(context).load(url)
                        .apply(RequestOptions.circleCropTransform());
                if (url != null && url.startsWith("http")) {
                    Glide.with(context).load(url)
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(thumbnailRequest2)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(singleUserImage);
                } else {
                    // The fallback avatar here is keyed by a constant rather than by an id from
                    // the row.
                    int profileImage=Utils.getRandomProfileImage(context.getActivity(),98218);
                    singleUserImage.setImageResource(profileImage);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole Search item is handed over, not just its id, unlike the news,
                        // post and user rows.
                        context.showSingleChat(singleSearch);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Binds a group chat result the same way as a single chat, with the group's own view ids and a
     * different constant for the fallback avatar.
     */
    public class GroupChatViewHolder extends RecyclerView.ViewHolder {
        private TextView groupUserName;
        private AppCompatTextView groupMessage;
        private ImageView groupUserImage;
        public GroupChatViewHolder(View itemView) {
            super(itemView);
            groupUserName = (TextView) itemView.findViewById(R.id.groupUserName);
            groupMessage=(AppCompatTextView)itemView.findViewById(R.id.groupMessage);
            groupUserImage=(ImageView)itemView.findViewById(R.id.groupUserImage);
        }
        public void showData(Search groupSearch, int position) {
            try{
                String typeCreatorName=groupSearch.getTypeCreatorName();
                if(typeCreatorName!=null){
                    groupUserName.setText(typeCreatorName);
                }
                String typeTitle=groupSearch.getTypeTitle();
                if(typeTitle!=null){
                    groupMessage.setText(typeTitle);
                }
                String url = groupSearch.getTypeUrl();
                RequestBuilder<Drawable> thumbnailRequest2 = Glide.with(context).load(url)
                        .apply(RequestOptions.circleCropTransform());
                if (url != null && url.startsWith("http")) {
                    Glide.with(context).load(url)
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(thumbnailRequest2)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(groupUserImage);
                } else {
                    int profileImage=Utils.getRandomProfileImage(context.getActivity(),95568);
                    groupUserImage.setImageResource(profileImage);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // As with single chats, the fragment receives the whole Search item.
                        context.showGroupChat(groupSearch);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries only the inflated cell view; it has no showData, so nothing is bound into it.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public NotificationViewHolder(View itemView) {
            super(itemView);
        }
    }
}
