/*
 * Shows a mixed list of one-to-one chats, group chats and plain users in a RecyclerView, where
 * each row is a swipeable cell whose hidden delete box removes the chat. getItemViewType picks a
 * row kind from the runtime class of each list element, and onCreateViewHolder inflates the
 * matching cell. onBindViewHolder then binds the row's swipe state through the shared
 * ViewBinderHelper and hands the model to the holder's show method. The holders fill in names,
 * avatars, unread badges, tick icons and last-message previews, and send taps back to the
 * ChatsHost to open a chat, show a user's details through TagsActivity, or remove a chat by
 * position and id. When attached, the adapter asks the host for online users, and user rows read
 * the host's online list when they are bound.
 */
package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.ChatsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.LastMessage;
import com.mm.parentconcern.model.SingleChat;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class ChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; the solo and user kinds share one layout but use
     * different holders.
     */
    private static final int TYPE_SOLO = 1;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_USER = 3;
    /**
     * Holds SingleChat, GroupChat and User objects side by side; each element's class decides its
     * row kind.
     */
    private ArrayList<Object> chatsList = new ArrayList<>();
    /**
     * Keeps each row's open or closed swipe state by a string key, and with open-only-one set,
     * opening one row closes any other.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Callback target for taps and the source of the Activity used for Glide and placeholder
     * images; ChatsFragment is assigned here, so it is a ChatsHost.
     */
    private ChatsHost context;
    /**
     * Compared case-insensitively with message senders and participant ids to tell the user's own
     * entries apart.
     */
    private String currentUserId;
    /**
     * Its first name starts the fallback title of a group that has no usable name.
     */
    private User currentUser;

    /**
     * The list is kept by reference, so later changes to it show up on the next bind or count.
     */
    public ChatsAdapter(ChatsFragment context, ArrayList<Object> chatsList,String currentUserId,User currentUser) {
        this.chatsList = chatsList;
        this.context = context;
        this.currentUserId =currentUserId;
        this.currentUser =currentUser;
        binderHelper.setOpenOnlyOne(true);
    }

    /** For the subclasses, whose fragments list chats the same way (see ChatsHost). */
    protected ChatsAdapter(ChatsHost context, ArrayList<Object> chatsList, String currentUserId, User currentUser) {
        this.chatsList = chatsList;
        this.context = context;
        this.currentUserId = currentUserId;
        this.currentUser = currentUser;
        binderHelper.setOpenOnlyOne(true);
    }

    /** Replaces the list the rows are read from (the Outside subclasses' search filter). */
    protected void setShownChats(ArrayList<Object> shownChats) {
        // Only swaps the reference and does not notify, so the caller has to call a notify method
        // for the rows to refresh.
        this.chatsList = shownChats;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

       // Runs each time the adapter is attached, so the online list that user rows read can be
       // requested before rows bind.
       context.requestOnlineUsers();
    }

    @Override
    public int getItemViewType(int position) {
        if (chatsList.get(position) instanceof SingleChat){
            return TYPE_SOLO;
        }else if (chatsList.get(position) instanceof GroupChat){
            return TYPE_GROUP;
        } else if (chatsList.get(position) instanceof User){
            return TYPE_USER;
        }
        // Any other element class gets -1, which onCreateViewHolder has no case for, so the list
        // should hold only the three model classes.
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {

            case TYPE_SOLO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_landing_solo_cell, parent, false);
                viewHolder = new SoloViewHolder(view);

                break;

            case TYPE_GROUP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_landing_group_cell, parent, false);
                viewHolder = new GroupViewHolder(view);

                break;
            case TYPE_USER:
                // User rows reuse the solo chat cell; the unread count, ticks and preview are
                // hidden or cleared in UserViewHolder.showSingleChat.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_landing_solo_cell, parent, false);
                viewHolder = new UserViewHolder(view);

                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return chatsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try{

            int type = holder.getItemViewType();
            // RecyclerView will not hand this holder to another position, so listeners and images
            // set below stay with this row.
            holder.setIsRecyclable(false);

            switch (type) {

                case TYPE_SOLO:
                    SingleChat singleChat = (SingleChat) chatsList.get(position);
                    // The swipe state is keyed by the model's toString(), so two models with the
                    // same string share one open or closed state.
                    binderHelper.bind(((SoloViewHolder) holder).swipeLayout, singleChat.toString());
                    binderHelper.setOpenOnlyOne(true);
                    ((SoloViewHolder) holder).showSingleChat(singleChat);
                    break;

                case TYPE_GROUP:
                    GroupChat groupChat = (GroupChat) chatsList.get(position);
                    binderHelper.bind(((GroupViewHolder) holder).swipeLayout, groupChat.toString());
                    binderHelper.setOpenOnlyOne(true);
                    ((GroupViewHolder) holder).showGroupChat(groupChat);
                    break;

                case TYPE_USER:
                    User user = (User) chatsList.get(position);
                    binderHelper.bind(((UserViewHolder) holder).swipeLayout, user.toString());
                    ((UserViewHolder) holder).swipeLayout.setLockDrag(true);
                    binderHelper.setOpenOnlyOne(true);
                    ((UserViewHolder) holder).showSingleChat(user);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public class SoloViewHolder extends RecyclerView.ViewHolder {

        private TextView userName,time,lastMsg,chatCount;
        private ImageView userImage,online,status;
        public SwipeRevealLayout swipeLayout;
        public LinearLayout deleteBox;
        public RelativeLayout totalBox;

        public SoloViewHolder(@NonNull View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.userName);
            time = itemView.findViewById(R.id.time);
            swipeLayout = itemView.findViewById(R.id.swipe);
            lastMsg = itemView.findViewById(R.id.lastMsg);
            chatCount = itemView.findViewById(R.id.chatCount);
            userImage = itemView.findViewById(R.id.userImage);
            online = itemView.findViewById(R.id.online);
            status = itemView.findViewById(R.id.status);
            deleteBox = itemView.findViewById(R.id.deleteBox);
            totalBox = itemView.findViewById(R.id.totalBox);
        }


        /**
         * Character.toChars gives a surrogate pair for code points above 0xFFFF, so the result can
         * be two chars long for a single symbol.
         */
        public String getEmojiByUnicode(int unicode){
            return new String(Character.toChars(unicode));
        }

        /**
         * Fills one solo row from the chat: online dot, unread badge and time colour, tick icon
         * and preview of the last message, the other participant's name and avatar, the time of
         * last activity, and tap handlers.
         */
        public void showSingleChat(SingleChat singleChat){

            try{
                boolean isOnline = singleChat.isOnline();

                if (isOnline){
                    online.setVisibility(View.VISIBLE);
                }else {
                    online.setVisibility(View.GONE);
                }

               int unseenChats = singleChat.getUnseenCount();

                // Badge shows the exact count up to 99, for example 5 shows "5", while 100 or more
                // shows "99+"; the time text uses #1d80e2 when anything is unread and #7e868f
                // otherwise.
                if (unseenChats > 0){

                    if (unseenChats < 100){
                        chatCount.setText(unseenChats+"");
                    }else {
                        chatCount.setText("99+");
                    }
                    chatCount.setVisibility(View.VISIBLE);
                    time.setTextColor(Color.parseColor("#1d80e2"));

                }else {
                    time.setTextColor(Color.parseColor("#7e868f"));
                    chatCount.setVisibility(View.GONE);
                }

                LastMessage lastMessage = singleChat.getLastMessage();

                if (lastMessage != null){

                    boolean seen = lastMessage.isSeen();
                    String userId = lastMessage.getUserId();
                    String msgText = lastMessage.getMsgText();
                    String msgImage = lastMessage.getImageUrl();
                    String placeName = lastMessage.getPlaceName();

                    // Ticks appear only on messages the current user sent: reach_received once
                    // seen, reach_sent before; a null sender id throws and ends the bind in the
                    // outer catch.
                    if (userId.equalsIgnoreCase(currentUserId)){

                        status.setVisibility(View.VISIBLE);

                        if (seen){
                            status.setImageResource(R.drawable.reach_received);
                        }else {
                            status.setImageResource(R.drawable.reach_sent);
                        }

                    }else {
                        status.setVisibility(View.GONE);

                    }

                  // The preview is built from parts: the photo symbol if there is a non-blank
                  // image URL, then the location symbol if a place name exists, then a space and
                  // the text. An image message with place and text "hi" gives photo, space, flag,
                  // space, space, "hi".
                  String preFix = "";

                    if (msgImage != null && !msgImage.trim().equalsIgnoreCase("")){
                        String photoEmoji = getEmojiByUnicode(0x1F4F7);
                        preFix = photoEmoji+" ";
                    }

                    if (placeName != null){
                        String locationEmoji = getEmojiByUnicode(0x1F6A9);
                        preFix = preFix + locationEmoji+ " ";
                    }

                    if (msgText != null){
                        preFix = preFix + " "+msgText;
                    }

                    lastMsg.setText(preFix);

                }else {
                    status.setVisibility(View.GONE);
                    lastMsg.setText("");
                }

                // Every non-null participant whose id differs from the current user sets the name
                // and avatar, so with several others the last one wins.
                ArrayList<User> userDetails = singleChat.getUserDetails();

                if (userDetails != null){
                    for (int i=0;i<userDetails.size();i++){

                        User _user = userDetails.get(i);

                        if (_user != null){

                            String userId = _user.getUserId();

                            if (!currentUserId.equalsIgnoreCase(userId)){

                                String firstName = _user.getFirstName();
                                userName.setText(firstName);

                                String imageUrl = _user.getImageUrl();

                                // Only URLs starting with "http" go to Glide; otherwise the
                                // placeholder drawable is chosen from the numeric user id.
                                if (imageUrl != null && imageUrl.startsWith("http")){

                                    try {
                                        Glide.with(context.getActivity())
                                                .load(imageUrl)
                                                .transition((DrawableTransitionOptions.withCrossFade(500)))
                                                .apply(RequestOptions.circleCropTransform())
                                                .thumbnail(0.5f)
                                                .into(userImage);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }else {
                                    // A user id that is not a number throws here, and the outer
                                    // catch then skips the rest of this bind, including the time
                                    // and the row tap.
                                    int theId = Integer.parseInt(userId);
                                    int randColorCode = Utils.getRandomProfileImage(context.getActivity(),theId);
                                    userImage.setImageResource(randColorCode);
                                }

                                userImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TagsActivity.showUserDetails(userId);
                                    }
                                });

                            }

                            // Set once for each non-null participant, each time with the same
                            // action; the position is read when tapped, so it reflects moves since
                            // binding.
                            deleteBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String chatId = singleChat.get_id();
                                    context.chatRemove(getAdapterPosition(),chatId);
                                }
                            });

                        }
                    }

                }

                // Unboxed for the comparison, so a null last activity throws into the outer catch;
                // zero or less leaves the time text as it was.
                Long lastActivity = singleChat.getLastActivity();

                if (lastActivity > 0){
                  String  dateTime = Utils.getDateTimeChatPost(lastActivity);
                    time.setText(dateTime);
                }

                totalBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showSingleChat(singleChat);
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }


    /**
     * Group row: the header image, up to two member avatars, a "+N" badge for further members, and
     * a title taken from the group name or built from member names.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView groupName,time,lastMsg,chatCount,plusUser;
        private ImageView groupImage,user1,user2,status;
        public SwipeRevealLayout swipeLayout;
        public RelativeLayout totalBox;
        private LinearLayout deleteBox;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            groupName = itemView.findViewById(R.id.groupName);
            time = itemView.findViewById(R.id.time);
            lastMsg = itemView.findViewById(R.id.lastMsg);
            chatCount = itemView.findViewById(R.id.chatCount);
            plusUser = itemView.findViewById(R.id.plusUser);
            swipeLayout = itemView.findViewById(R.id.swipe);
            groupImage = itemView.findViewById(R.id.groupImage);
            user1 = itemView.findViewById(R.id.user1);
            user2 = itemView.findViewById(R.id.user2);
            status = itemView.findViewById(R.id.status);
            totalBox = itemView.findViewById(R.id.totalBox);
            deleteBox = itemView.findViewById(R.id.deleteBox);
        }

        public String getEmojiByUnicode(int unicode){
            return new String(Character.toChars(unicode));
        }

        /**
         * Unread badge and preview follow the same rules as the solo row; the group image, member
         * avatars and title are worked out below.
         */
        public void showGroupChat(GroupChat groupChat){

            try{
                int unseenChats = groupChat.getUnseenCount();

                if (unseenChats > 0){

                    if (unseenChats < 100){
                        chatCount.setText(unseenChats+"");
                    }else {
                        chatCount.setText("99+");
                    }
                    chatCount.setVisibility(View.VISIBLE);
                    time.setTextColor(Color.parseColor("#1d80e2"));
                }else {
                    time.setTextColor(Color.parseColor("#7e868f"));
                    chatCount.setVisibility(View.GONE);
                }

                String groupNam = groupChat.getName();
                String groupImg = groupChat.getImageUrl();

                // A value containing a dot is taken as a file path and appended to the
                // image_base_url string; anything else gets a placeholder keyed by the name's
                // length, so a group called "Soccer Moms" uses 11.
                if (groupImg != null && groupImg.contains(".")){
                    String imageUrl = context.getString(R.string.image_base_url) + groupImg;

                    try {
                        Glide.with(context.getActivity())
                                .load(imageUrl)
                                .transition((DrawableTransitionOptions.withCrossFade(500)))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(groupImage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    if (groupNam == null){
                        // Turned into an empty string here, so the title check below falls back to
                        // member names for this group.
                        groupNam = "";
                    }

                    int theId = groupNam.length();
                    int randColorCode = Utils.getRandomProfileImage(context.getActivity(),theId);
                    groupImage.setImageResource(randColorCode);
                }

                LastMessage lastMessage = groupChat.getLastMessage();
                if (lastMessage != null){

                    boolean seen = lastMessage.isSeen();
                    String userId = lastMessage.getUserId();
                    String msgText = lastMessage.getMsgText();
                    String msgImage = lastMessage.getImageUrl();
                    String placeName = lastMessage.getPlaceName();

                    if (userId.equalsIgnoreCase(currentUserId)){

                        status.setVisibility(View.VISIBLE);

                        if (seen){
                            status.setImageResource(R.drawable.reach_received);
                        }else {
                            status.setImageResource(R.drawable.reach_sent);
                        }

                    }else {

                        status.setVisibility(View.GONE);

                    }

                    String preFix = "";

                    if (msgImage != null && !msgImage.trim().equalsIgnoreCase("")){
                        String photoEmoji = getEmojiByUnicode(0x1F4F7);
                        preFix = photoEmoji+" ";
                    }

                    if (placeName != null){
                        String locationEmoji = getEmojiByUnicode(0x1F6A9);
                        preFix = preFix + locationEmoji+ " ";
                    }

                    if (msgText != null){
                        preFix = preFix + " "+msgText;
                    }

                    lastMsg.setText(preFix);

                }else {
                    status.setVisibility(View.GONE);
                    lastMsg.setText("");
                }

                Long lastActivity = groupChat.getLastActivity();

                if (lastActivity > 0){
                    String  dateTime = Utils.getDateTimeChatPost(lastActivity);
                    time.setText(dateTime);
                }

                // The fallback title starts with the current user's first name and adds one
                // member, for example "Me, Ann", or with five members "Me, Bob +3".
                String name1 = currentUser.getFirstName();
                String name2 = "";
                ArrayList<User> userDetails = groupChat.getUserDetails();

                if (userDetails != null && userDetails.size() > 0){
                    int size = userDetails.size();

                    User user = userDetails.get(0);

                    // With one member its avatar goes into the first slot and the second slot and
                    // the "+N" badge are hidden.
                    if (size == 1){
                        name2 = name1 +", "+ user.getFirstName();
                        user1.setVisibility(View.VISIBLE);
                        user2.setVisibility(View.GONE);
                        plusUser.setVisibility(View.GONE);

                        String imageUrl = user.getImageUrl();
                        if (imageUrl != null && imageUrl.startsWith("http")){
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl)
                                        .transition((DrawableTransitionOptions.withCrossFade(500)))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(user1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {

                            int theId = Integer.parseInt(user.getUserId());
                            int randColorCode = Utils.getRandomProfileImage(context.getActivity(),theId);
                            user1.setImageResource(randColorCode);
                        }

                    }else if (size >= 2) {

                        // This local User hides the user2 ImageView field, which is why the
                        // ImageView is reached as this.user2 in this branch.
                        User user2 = userDetails.get(1);
                        String userId = user.getUserId();

                        // If the first member is the current user, the second member's name is
                        // used so the title does not repeat the user's own name.
                        if (userId.equalsIgnoreCase(currentUserId)){
                            name2 = name1 +", "+ user2.getFirstName();
                        }else {
                            name2 = name1 +", "+ user.getFirstName();
                        }

                        this.user1.setVisibility(View.VISIBLE);
                        this.user2.setVisibility(View.VISIBLE);

                        String imageUrl1 = user.getImageUrl();
                        String imageUrl2 = user2.getImageUrl();

                        if (imageUrl1 != null && imageUrl1.startsWith("http")){
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl1)
                                        .transition((DrawableTransitionOptions.withCrossFade(500)))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(user1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {

                            int theId = Integer.parseInt(user.getUserId());
                            int randColorCode = Utils.getRandomProfileImage(context.getActivity(),theId);
                            user1.setImageResource(randColorCode);
                        }

                        if (imageUrl2 != null && imageUrl2.startsWith("http")){
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl2)
                                        .transition((DrawableTransitionOptions.withCrossFade(500)))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(this.user2);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {

                            int theId = Integer.parseInt(user2.getUserId());
                            int randColorCode = Utils.getRandomProfileImage(context.getActivity(),theId);
                            this.user2.setImageResource(randColorCode);
                        }

                        // Members beyond the two shown are counted: a size of 5 shows "+3" on the
                        // badge and adds " +3" to the fallback title.
                        if (size > 2){
                            int leftUsers = size-2;
                            plusUser.setText("+"+leftUsers);
                            plusUser.setVisibility(View.VISIBLE);
                            name2 = name2+" +"+leftUsers;
                        }else {
                            plusUser.setVisibility(View.GONE);
                        }
                    }
                }else {
                    // No member details at all hides every avatar and the badge, and the title
                    // falls back to this text.
                    name2 = "Unknown Group";
                    this.user1.setVisibility(View.GONE);
                    this.user2.setVisibility(View.GONE);
                    plusUser.setVisibility(View.GONE);
                }

                // The stored name is used unless it is blank or the literal text "null" in any
                // case; otherwise the built member title is shown.
                if (groupNam != null && !groupNam.trim().equalsIgnoreCase("") && !groupNam.trim().equalsIgnoreCase("null")){
                    groupName.setText(groupNam);
                }else {
                    groupName.setText(name2);
                }

                totalBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.showGroupChat(groupChat);
                    }
                });

                deleteBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String chatId = groupChat.get_id();
                        context.chatRemove(getAdapterPosition(),chatId);
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }



    /**
     * Row for a user with no chat yet: shows the name, avatar and online dot and keeps the chat
     * fields empty; the row is opened by user id rather than by a chat object.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        private TextView userName,time,lastMsg,chatCount;
        private ImageView userImage,online,status;
        private SwipeRevealLayout swipeLayout;
        public RelativeLayout totalBox;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.userName);
            time = itemView.findViewById(R.id.time);
            lastMsg = itemView.findViewById(R.id.lastMsg);
            chatCount = itemView.findViewById(R.id.chatCount);
            userImage = itemView.findViewById(R.id.userImage);
            online = itemView.findViewById(R.id.online);
            status = itemView.findViewById(R.id.status);
            swipeLayout = itemView.findViewById(R.id.swipe);
            totalBox = itemView.findViewById(R.id.totalBox);
        }

        public void showSingleChat(User user){

            try{

                String userId = user.getUserId();

                // Online status comes from the host's list at bind time, not from the model; a
                // null list counts as offline.
                if (context.getUserOnlineList() != null && context.getUserOnlineList().contains(userId)){
                    online.setVisibility(View.VISIBLE);
                }else {
                    online.setVisibility(View.GONE);
                }

                // The solo layout's chat-only parts are cleared or hidden, since a plain user has
                // no unread count, ticks or last message.
                chatCount.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
                lastMsg.setText("");

                String firstName = user.getFirstName();
                userName.setText(firstName);

                String imageUrl = user.getImageUrl();

                if (imageUrl != null && imageUrl.startsWith("http")){

                    try {
                        Glide.with(context.getActivity())
                                .load(imageUrl)
                                .transition((DrawableTransitionOptions.withCrossFade(500)))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    // The placeholder needs a numeric id; a non-numeric one throws into the outer
                    // catch before the tap handlers below are set.
                    int theId = Integer.parseInt(userId);
                    int randColorCode = Utils.getRandomProfileImage(context.getActivity(),theId);
                    userImage.setImageResource(randColorCode);
                }

                Long lastActivity = 0L;

                if (lastActivity > 0){
                    String  dateTime = Utils.getDateTimeChatPost(lastActivity);
                    time.setText(dateTime);
                }

                totalBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a chat by the user's id, so the host, not this row, finds or
                        // starts the conversation.
                        context.showSingleUserChat(user.getUserId());
                    }
                });

                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            TagsActivity.showUserDetails(userId);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
