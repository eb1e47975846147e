/*
 * Renders a one-to-one chat as a RecyclerView whose list mixes SingleMessage and ChatDateTime
 * items. getItemViewType maps each item to 1 (sent by the current user), 2 (sent by the other
 * user) or 3 (date row). onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the list entry and hands it to the holder. ChatMessageViewHolder.showMessage works out the
 * text, decoding encrypted bodies and checking them against chatId. It also sets the status ticks,
 * avatar, attached image or video, location map, quoted reply and link preview, and sends taps and
 * long-presses back to the owning SingleChatFragment. The list is the caller's own object, kept
 * without copying.
 */
package com.mm.parentconcern.adapter;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.content.Intent;
import android.net.Uri;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.fragment.SingleChatFragment;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ChatDateTime;
import com.mm.parentconcern.model.SingleMessage;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Type codes used throughout: 1 means a current user's message (right layout), 2 means the other
 * user's message (left layout) and 3 means a date separator.
 */
public class SingleMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds both SingleMessage and ChatDateTime objects, and positions index straight into it. The
     * owning fragment changes this same list, so it must notify the adapter after any edit.
     */
    private final ArrayList<Object> msgList;
    /**
     * Compared with the first segment of each decoded encrypted message; the text is shown only
     * when the two are equal.
     */
    private final String chatId;
    private final User otherUser;

    /**
     * Copied from currentUser at construction. showMessage compares it case-insensitively with
     * sender and recipient ids to choose status icons, avatar and decoding key.
     */
    private final String currentUserId;
    /**
     * Read once from GlobalDataService when the adapter is built; a later change of user there is
     * not seen by this adapter.
     */
    private final User currentUser;
    /**
     * Key passed to stringXORer.decode for messages whose recipient is the current user.
     */
    private final String currentUserIdEnc = GlobalDataService.getInstance().getEncUserId();
    private final SingleChatFragment singleChatFragment;
    /**
     * One decoder instance is shared by every holder this adapter binds.
     */
    private final StringXORer stringXORer = new StringXORer();

    /**
     * Preview Link
     */
    private TextCrawler textCrawler;
    /**
     * Prefix for message image paths that do not already start with "http".
     */
    private final String baseUrl;

    /**
     * GlobalDataService must already hold a current user, because its id is read here. The
     * fragment must be attached so getString can resolve new_image_base_url.
     */
    public SingleMessageAdapter(SingleChatFragment singleChatFragment, String
            chatId, ArrayList<Object> msgList, User otherUser) {
        this.msgList = msgList;
        this.chatId = chatId;
        this.singleChatFragment = singleChatFragment;
        this.otherUser = otherUser;
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        currentUserId = currentUser.getUserId();
        this.baseUrl = singleChatFragment.getString(R.string.new_image_base_url);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        // Runs on every holder creation, before any layout containing an EmojiTextView is
        // inflated.
        EmojiManager.install(new IosEmojiProvider());
        RecyclerView.ViewHolder vh = null;
        // Any viewType other than 1, 2 or 3, such as the -1 that getItemViewType returns on
        // failure, leaves vh as null.
        switch (viewType) {

            case 1:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_single_right, parent, false);
                vh = new ChatMessageViewHolder(view1);
                break;

            case 2:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_single_left, parent, false);
                vh = new ChatMessageViewHolder(view2);
                break;

            case 3:
                View view3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.type_chat_time, parent, false);
                vh = new ChatDateTimeViewHolder(view3);
                break;

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own type rather than recomputing it, so the casts below always match
        // the holder class built for that type.
        int viewType = holder.getItemViewType();

        switch (viewType) {

            case 1: // Current User
            case 2: // Other User
                // getItemViewType returns 1 or 2 only for SingleMessage entries, so this cast
                // matches the list item.
                SingleMessage singleMessage = (SingleMessage) msgList.get(position);
                //Preview
                textCrawler = new TextCrawler();
                if (singleMessage != null) {
                    ((ChatMessageViewHolder) holder).showMessage(singleMessage);
                }
                break;

            case 3:
                // Type 3 is returned only for ChatDateTime entries.
                ChatDateTime chatDateTime = (ChatDateTime) msgList.get(position);
                ((ChatDateTimeViewHolder) holder).showDate(chatDateTime.getDateTime());
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception here, for example a SingleMessage with a null userId or a stale position,
        // is printed and ends in -1.
        try {
            Object itemObj = msgList.get(position);
            if (itemObj instanceof SingleMessage) {
                // Msg Pack
                SingleMessage singleMessage = (SingleMessage) itemObj;

                // Case-insensitive match, so sender "AB12" and current user "ab12" still give type
                // 1.
                if (singleMessage.getUserId().equalsIgnoreCase(currentUser.getUserId())) {
                    return 1;   // Current User
                } else {
                    return 2;   // Other User
                }

            } else if (itemObj instanceof ChatDateTime) {
                return 3;   // Date Time
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached for list entries of any class other than SingleMessage or ChatDateTime.
        return -1;
    }

    @Override
    public int getItemCount() {
        // Logs on every call; RecyclerView calls this often during layout and scrolling.
        Log.d("MESSAVGE_SIZE: ", "getItemCount: " + msgList.size());
        return msgList.size();
    }

    /**
     * Used for both the right and the left message layouts. Every child view that showMessage
     * touches is looked up once here, in whichever layout was inflated.
     */
    public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView status;
        private final ImageView image;
        private final ImageView userImage;
        private final ImageView mapImage;
        private final ImageView replyMapImage;
        private final EmojiTextView msgText;
        private final TextView timeText;
        private final TextView location;
        private final RelativeLayout placeBox;

        private final LinearLayout replyStreamBox;

        private final RelativeLayout imageBox;

        private final ImageView replyImage;
        private final TextView replyPlace;
        private final EmojiTextView replyMsg;
        private final RelativeLayout replyLocBox;

        /**
         * showMessage hides this view and clears its image in every case.
         */
        private final ImageView icon;

        private final RelativeLayout preview;
        private final ImageView previewImage;
        private final TextView previewTitle;
        private final TextView previewDesc;
        private final TextView previewUrl;
        private final ProgressBar previewLoader;
        private final RelativeLayout previewVideoBox;
        private final ImageView previewVideoImage;
        private final ImageView replyVideoImage;
        private final RelativeLayout replyVideoBox;

        /**
         * The link card that replaces the msg block whenever the message text contains a link.
         */
        private final RelativeLayout linkTotalBox;
        private final ImageView linkImage;
        private final ImageView linkCloseBtn;
        private final TextView linkTitle;
        private final TextView linkOfArticle;
        /**
         * Message body block, swapped with linkTotalBox depending on whether a link was found.
         */
        private final LinearLayout msg;

        public ChatMessageViewHolder(View view) {
            super(view);
            status = (ImageView) view.findViewById(R.id.status);
            image = (ImageView) view.findViewById(R.id.image);
            userImage = view.findViewById(R.id.userImage);
            mapImage = view.findViewById(R.id.mapImage);
            replyMapImage = view.findViewById(R.id.replyMapImage);
            msgText = view.findViewById(R.id.msgText);
            timeText = view.findViewById(R.id.timeText);
            location = view.findViewById(R.id.location);
            placeBox = view.findViewById(R.id.placeBox);
            replyStreamBox = view.findViewById(R.id.replyStreamBox);
            imageBox = view.findViewById(R.id.imageBox);
            replyImage = view.findViewById(R.id.replyImage);
            replyPlace = view.findViewById(R.id.replyPlace);
            replyMsg = view.findViewById(R.id.replyMsg);
            replyLocBox = view.findViewById(R.id.replyLocBox);
            icon = view.findViewById(R.id.icon);

            preview = view.findViewById(R.id.preview);
            previewImage = view.findViewById(R.id.previewImage);
            previewTitle = view.findViewById(R.id.previewTitle);
            previewDesc = view.findViewById(R.id.previewDesc);
            previewUrl = view.findViewById(R.id.previewUrl);
            previewLoader = view.findViewById(R.id.previewLoader);
            previewVideoBox = view.findViewById(R.id.previewVideoBox);
            previewVideoImage = view.findViewById(R.id.previewVideoImage);
            replyVideoImage = view.findViewById(R.id.replyVideoImage);
            replyVideoBox = view.findViewById(R.id.replyVideoBox);
            //After Link Init
            linkTotalBox = view.findViewById(R.id.linkTotalBox);
            linkImage = view.findViewById(R.id.linkImage);
            linkCloseBtn = view.findViewById(R.id.linkCloseBtn);
            linkTitle = view.findViewById(R.id.linkTitle);
            linkOfArticle = view.findViewById(R.id.linkOfArticle);
            msg = view.findViewById(R.id.msg);

        }

        /**
         * Binds every part of the row from one message. The whole body sits in one try, so an
         * exception part-way leaves the views after that point holding whatever a previous bind of
         * this recycled holder set.
         */
        public void showMessage(SingleMessage message) {
            try {

                // The tag records which message the holder currently shows. The asynchronous link
                // preview callback compares against it before writing any results.
                itemView.setTag(message);
                boolean disappearing = message.isDisappearing();
                String otherImageUrl = otherUser.getImageUrl();
                String msgImageUrl = message.getImageUrl();
                Long msgTime = message.getMsgTime();
                String msgPlaceName = message.getPlaceName();
                String timeAgo = Utils.getTimeAgo(msgTime);
                boolean isEncrypted = message.isEnc();
                boolean isSeen = message.isSeen();
                boolean isSent = message.isSent();
                boolean isDelivered = message.isDelivered();
                String msgTalk = message.getMsgTalk();
                message.getMsgText();
                String userId = message.getUserId();
                String toUserId = message.getToUserId();

                // Avatar defaults to the other user and switches to the current user's image for
                // own messages.
                String imageUrl = otherImageUrl;
                if (userId != null && currentUserId.equalsIgnoreCase(userId)) {
                    // My message
                    imageUrl = currentUser.getImageUrl();
                }

                //Video
                String videoUrl = message.getVideoUrl();
                // Only URLs starting with "http" get a video preview. The thumbnail URL comes from
                // the suffix: "x/clip.m3u8" becomes "x/clip.png", and "x/clip_dash.mpd" becomes
                // "x/clip.jpg". Any other URL without "_dash.mpd" is loaded unchanged.
                if (videoUrl != null && videoUrl.startsWith("http")) {

                    String previewUrl = videoUrl;
                    // Final copy captured by the click listener below.
                    final String videoUrlFinal = videoUrl;
                    if (videoUrl.endsWith(".m3u8")) {
                        previewUrl = videoUrl.replace(".m3u8", ".png");
                    } else {
                        previewUrl = videoUrl.replace("_dash.mpd", ".jpg");
                    }

                    Glide.with(singleChatFragment.getActivity()).load(previewUrl)
                            .transition(withCrossFade(500)).thumbnail(0.5f).into(previewVideoImage);

                    previewVideoBox.setVisibility(View.VISIBLE);
                    previewVideoImage.setVisibility(View.VISIBLE);
                    previewVideoBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // FullScreenVideoActivity receives its URLs and start position
                                // through static setters, so they are set before the activity
                                // starts. The same URL serves as both HD and normal source, and
                                // playback begins at 0.
                                FullScreenVideoActivity.setHDUrl(videoUrlFinal);
                                FullScreenVideoActivity.setNormalUrl(videoUrlFinal);
                                FullScreenVideoActivity.setSeekPosition(0L);
                                Intent intent = new Intent(singleChatFragment.getActivity(),
                                        FullScreenVideoActivity.class);
                                singleChatFragment.getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Hides the video area that a recycled holder may still show from an earlier
                    // message.
                    previewVideoBox.setVisibility(View.GONE);
                    previewVideoImage.setVisibility(View.GONE);
                }

                // Stays null when the message is encrypted but decoding or the chat id check
                // fails. A null value hides the text and skips the link preview.
                String messageText = null;
                if (isEncrypted) {
                    // An encrypted message needs both sender and recipient ids; without them the
                    // text stays null and the status icon is left as it was.
                    if (userId != null && toUserId != null) {
                        // The key depends on direction. When the current user is not the
                        // recipient, the body is decoded with the value encUserId gives for
                        // toUserId; otherwise the else branch uses currentUserIdEnc.
                        String otherUserEnc = GlobalDataService.getInstance().encUserId(toUserId);
                        if (!currentUserId.equalsIgnoreCase(toUserId)) {
                            String desMsg = stringXORer.decode(msgTalk, otherUserEnc);
                            // Decoded text must have the form "chatId<->text". With chatId "c42",
                            // "c42<->hello" shows "hello". Both "c9<->hello" and "c42<->a<->b"
                            // (three parts) give null.
                            String[] chatDataArr = desMsg.split("<->");
                            if (chatDataArr.length == 2) {
                                messageText = chatDataArr[0];
                                if (messageText != null && messageText.equals(chatId)) {
                                    messageText = chatDataArr[1];
                                } else {
                                    messageText = null;
                                }
                            } else {
                                messageText = null;
                            }
                            // Only the first true flag applies, in priority order: seen, then
                            // delivered, then sent, then pending (hourglass).
                            if (isSeen) {
                                status.setImageResource(R.drawable.reach_received);
                            } else if (isDelivered) {
                                status.setImageResource(R.drawable.reach_sent);
                            } else {
                                if (isSent) {
                                    status.setImageResource(R.drawable.ic_tick_gray);
                                } else {
                                    status.setImageResource(R.drawable.ic_hourglass_gray);
                                }
                            }
                        } else {
                            // Received encrypted messages get no status icon. If decode returns
                            // null, split throws and the outer catch ends this bind.
                            String desMsg = stringXORer.decode(msgTalk, currentUserIdEnc);
                            String[] chatDataArr = desMsg.split("<->");
                            if (chatDataArr.length == 2) {
                                messageText = chatDataArr[0];
                                if (messageText != null && messageText.equals(chatId)) {
                                    messageText = chatDataArr[1];
                                } else {
                                    messageText = null;
                                }
                            }
                        }


                    }
                } else {
                    // Plain messages use getMsgText as they are, and status ticks are set only
                    // when the current user is the sender.
                    messageText = message.getMsgText();
                    if (userId != null && currentUserId.equalsIgnoreCase(userId)) {
                        if (isSeen) {
                            status.setImageResource(R.drawable.reach_received);
                        } else if (isDelivered) {
                            status.setImageResource(R.drawable.reach_sent);
                        } else if (isSent) {
                            status.setImageResource(R.drawable.ic_tick_gray);
                        } else {
                            status.setImageResource(R.drawable.ic_hourglass_gray);
                        }
                    }
                }

                // Both branches hide the icon and clear its drawable.
                if (disappearing) {
                    icon.setVisibility(View.GONE);
                    icon.setImageResource(0);
                } else {
                    icon.setVisibility(View.GONE);
                    icon.setImageResource(0);
                }

                // Linkify runs after setText so that web URLs in the new text become clickable
                // spans.
                if (messageText != null && messageText.length() > 0) {
                    msgText.setVisibility(View.VISIBLE);
                    msgText.setText(messageText);
                    Linkify.addLinks(msgText, Linkify.WEB_URLS);
                } else {
                    msgText.setVisibility(View.GONE);
                }
                timeText.setText(timeAgo);

                // Remote avatars are loaded circle-cropped. Otherwise a local drawable is chosen
                // by Utils.getRandomProfileImage from the numeric user id.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        //Load Profile Image
                        Glide.with(singleChatFragment.getActivity()).load(imageUrl)
                                .transition(withCrossFade(500)).apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f).into(userImage);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A null userId fails this comparison, so the other user's id is used.
                    if (currentUserId.equalsIgnoreCase(userId)) {
                        // parseInt throws NumberFormatException for a non-numeric id. The outer
                        // catch then ends the bind before the image, location, reply and link
                        // sections.
                        int userIdInt = Integer.parseInt(currentUserId);
                        int imageResId = Utils.getRandomProfileImage(singleChatFragment.getActivity(), userIdInt);
                        userImage.setImageResource(imageResId);
                    } else {
                        int userIdInt = Integer.parseInt(otherUser.getUserId());
                        int imageResId = Utils.getRandomProfileImage(singleChatFragment.getActivity(), userIdInt);
                        userImage.setImageResource(imageResId);
                    }
                }

                if (msgImageUrl != null && msgImageUrl.length() > 0) {
                    // Relative paths are prefixed, so "chat/p1.jpg" becomes baseUrl +
                    // "chat/p1.jpg"; full http URLs are kept.
                    final String fullUrl = msgImageUrl.startsWith("http") ? msgImageUrl : baseUrl + msgImageUrl;
                    try {
                        Glide.with(singleChatFragment.getActivity()).load(fullUrl)
                                .transition(withCrossFade(500)).thumbnail(0.5f).into(image);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tapped view goes along with the URL to the fragment's
                                // full-image display.
                                singleChatFragment.showFullImage(fullUrl, view);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    image.setVisibility(View.VISIBLE);

                } else {
                    image.setVisibility(View.GONE);
                }
                String placeName = null;
                // A place name made only of whitespace counts as no location.
                if (msgPlaceName != null && msgPlaceName.trim().length() > 0) {
                    placeName = msgPlaceName;
                    location.setText(placeName);
                    final Double lat = message.getLat();
                    final Double lng = message.getLng();
                    final String locationName = placeName;

                    // Builds a Static Maps image URL centred on lat/lng at zoom 15, 250x150, with
                    // a red marker at the same point and the key from decryptedKey. A null
                    // coordinate is concatenated as "null".
                    String apiKey = GlobalDataService.getInstance().decryptedKey(singleChatFragment.getContext());

                    String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=15&size=250x150&maptype=roadmap&markers=color:red%7C" + lat + "," + lng + "&key=" + apiKey;
                    if (mapUrl.startsWith("http")) {
                        try {
                            // This request is tied to the fragment's lifecycle, while the other
                            // loads here use its activity.
                            Glide.with(singleChatFragment).load(mapUrl)
                                    .transition(withCrossFade(500)).thumbnail(0.5f).into(mapImage);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        mapImage.setVisibility(View.VISIBLE);
                        mapImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // Opens a "loc:lat,lng (name)" query with the component set
                                // explicitly to the Google Maps app's MapsActivity.
                                String uri = "http://maps.google.com/maps?q=loc:" + String.valueOf(lat) + "," + String.valueOf(lng) + " (" + locationName + ")";
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                singleChatFragment.startActivity(intent);
                            }
                        });
                    }
                    placeBox.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the listener stops a recycled holder from opening the previous
                    // message's location.
                    mapImage.setVisibility(View.GONE);
                    mapImage.setOnClickListener(null);
                    placeBox.setVisibility(View.GONE);
                }

                // One listener is shared by the row and by the media and location children, since
                // those children take their own touches. It passes the row's Y position and
                // adapter position to showOptions, and returning true consumes the long press.
                final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        float y = itemView.getY();
                        singleChatFragment.showOptions(message, y,
                                getAdapterPosition());
                        return true;
                    }
                };
                itemView.setOnLongClickListener(onLongClickListener);
                image.setOnLongClickListener(onLongClickListener);
                mapImage.setOnLongClickListener(onLongClickListener);
                location.setOnLongClickListener(onLongClickListener);
                previewVideoBox.setOnLongClickListener(onLongClickListener);
                // A plain tap anywhere on the row closes the options shown by a long press.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        singleChatFragment.hideOptions();
                    }
                });

                boolean isReply = message.isReply();
                final SingleMessage replyToMsg = message.getReplyToMsg();
                // The quoted block appears only when the reply flag is set and the replied-to
                // message is present; otherwise the whole block is hidden.
                if (isReply && replyToMsg != null) {
                    replyStreamBox.setVisibility(View.VISIBLE);
                    final String replyImageUrl = replyToMsg.getImageUrl();
                    final String replyVideoUrl = replyToMsg.getVideoUrl();
                    final String fullUrl;
                    // A reply image needs a non-empty path containing "." and is always prefixed
                    // with new_image_base_url. The main image, by contrast, keeps URLs that start
                    // with "http".
                    if (replyImageUrl != null && !replyImageUrl.isEmpty() && replyImageUrl.contains(".")) {
                        fullUrl = singleChatFragment.getString(R.string.new_image_base_url) + replyImageUrl;
                        try {
                            Glide.with(singleChatFragment.getActivity()).load(fullUrl)
                                    .transition(withCrossFade(500)).thumbnail(0.5f)
                                    .into(replyImage);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        replyImage.setVisibility(View.VISIBLE);
                        replyImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    singleChatFragment.showFullImage(fullUrl, view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        replyImage.setOnClickListener(null);
                        replyImage.setVisibility(View.GONE);
                    }

                    String previewUrl;
                    // Uses the same suffix mapping as the main video to get a thumbnail, but only
                    // requires the URL to contain ".".
                    if (replyVideoUrl != null && replyVideoUrl.contains(".")) {
                        if (replyVideoUrl.endsWith(".m3u8")) {
                            previewUrl = replyVideoUrl.replace(".m3u8", ".png");
                        } else {
                            previewUrl = replyVideoUrl.replace("_dash.mpd", ".jpg");
                        }

                        try {
                            Glide.with(singleChatFragment.getActivity()).load(previewUrl)
                                    .transition(withCrossFade(500)).thumbnail(0.5f)
                                    .into(replyVideoImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        replyVideoImage.setVisibility(View.VISIBLE);
                        replyVideoBox.setVisibility(View.VISIBLE);
                        replyVideoBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    FullScreenVideoActivity.setHDUrl(replyVideoUrl);
                                    FullScreenVideoActivity.setNormalUrl(replyVideoUrl);
                                    FullScreenVideoActivity.setSeekPosition(0L);
                                    Intent intent = new Intent(singleChatFragment.getActivity(),
                                            FullScreenVideoActivity.class);
                                    singleChatFragment.getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        replyVideoBox.setOnClickListener(null);
                        replyVideoImage.setVisibility(View.GONE);
                        replyVideoBox.setVisibility(View.GONE);
                    }

                    String replyMsgText = null;
                    // A quoted encrypted message is always decoded with the key for its own
                    // toUserId, whichever way it was sent. A null result is checked, and the same
                    // "chatId<->text" format and chat id rule apply.
                    if (replyToMsg.isEnc()) {
                        String replyToUserId = replyToMsg.getToUserId();
                        if (replyToUserId != null) {
                            String otherUserEnc = GlobalDataService.getInstance().encUserId(replyToUserId);

                            // Encrypted Msg
                            String msgTalkR = replyToMsg.getMsgTalk();
                            String desMsgR = stringXORer.decode(msgTalkR, otherUserEnc);
                            if(desMsgR != null) {
                                String[] chatDataArrR = desMsgR.split("<->");
                                if (chatDataArrR.length == 2) {
                                    replyMsgText = chatDataArrR[0];
                                    if (replyMsgText != null && replyMsgText.equals(chatId)) {
                                        replyMsgText = chatDataArrR[1];
                                    } else {
                                        replyMsgText = null;
                                    }
                                }
                            }
                        }
                    } else {
                        // Plain replies show their stored text unchanged.
                        replyMsgText = replyToMsg.getMsgText();
                    }

                    if (replyMsgText != null && !replyMsgText.isEmpty()) {
                        replyMsg.setVisibility(View.VISIBLE);
                        replyMsg.setText(replyMsgText);
                    } else {
                        replyMsg.setVisibility(View.GONE);
                    }

                    final String replyLocation = replyToMsg.getPlaceName();
                    final Double lat, lon;
                    lat = replyToMsg.getLat();
                    lon = replyToMsg.getLng();

                    // The reply location shows the place name and a static map; lat and lon may be
                    // null and are then written into the URL as "null".
                    if (replyLocation != null && !replyLocation.isEmpty()) {
                        replyPlace.setText(replyLocation);
                        replyLocBox.setVisibility(View.VISIBLE);
                        String apiKey = GlobalDataService.getInstance().decryptedKey(singleChatFragment.getContext());
                        String mapUrlR = "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=15&size=250x150&maptype=roadmap&markers=color:red%7C" + lat + "," + lon + "&key=" + apiKey;
                        if (mapUrlR.startsWith("http")) {
                            try {
                                Glide.with(singleChatFragment).load(mapUrlR)
                                        .transition(withCrossFade(500)).thumbnail(0.5f)
                                        .into(replyMapImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            replyMapImage.setVisibility(View.VISIBLE);
                        }
                        // Tapping anywhere on the quoted location box opens the same Maps query
                        // form as the main location.
                        replyLocBox.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String uri = "http://maps.google.com/maps?q=loc:" + String.valueOf(lat) + "," + String.valueOf(lon) + " (" + replyLocation + ")";

                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                singleChatFragment.startActivity(intent);
                            }
                        });

                    } else {
                        replyLocBox.setOnClickListener(null);
                        replyLocBox.setVisibility(View.GONE);
                    }
                } else {
                    replyStreamBox.setVisibility(View.GONE);
                }

                // The sender id is captured so that tapping the avatar box opens that sender's
                // details through TagsActivity.
                final String msgSenderId = userId;
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(msgSenderId);
                    }
                });

                // TextCrawler calls onPre before fetching the page and onPos with the parsed
                // result. onPre shows the message's cached urlImage only if the message marks it
                // loaded, and shows feed_bg otherwise.
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                        try {
                            String urlImage = message.getUrlImage();
                            boolean isLoadedUrlImage = message.isLoadedUrlImage();

                            if (isLoadedUrlImage) {
                                Glide.with(singleChatFragment.getActivity()).load(urlImage)
                                        .transition(withCrossFade(500)).apply(RequestOptions.centerCropTransform())
                                        .thumbnail(0.5f)
                                        .into(previewImage);
                            } else {
                                previewImage.setImageResource(R.drawable.feed_bg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPos(final SourceContent sourceContent, boolean b) {
                        // Identity check against the tag set at the start of showMessage. If the
                        // holder was rebound to another message while the page loaded, the result
                        // is dropped and the loader is left as it is.
                        if (itemView.getTag() != message) {
                            return;
                        }
                        try {
                            sourceContent.getTitle();
                            sourceContent.getDescription();
                            final String finalUrl = sourceContent.getFinalUrl();
                            final String cacheImageUrl;
                            List<String> imgList = sourceContent.getImages();
                            // The first image found on the page becomes the card thumbnail; with
                            // no image, or one not starting with "http", no_camera is shown.
                            if (imgList != null && imgList.size() > 0) {
                                cacheImageUrl = imgList.get(0);
                            } else {
                                cacheImageUrl = null;
                            }

                            linkTotalBox.setVisibility(View.VISIBLE);
                            msg.setVisibility(View.GONE);
                            final String title2, url;
                            title2 = sourceContent.getTitle();
                            // The card displays the canonical URL, while a tap opens finalUrl in
                            // WebViewActivity under the "url" extra.
                            url = sourceContent.getCannonicalUrl();
                            linkTitle.setText(title2);
                            linkOfArticle.setText(url);
                            if (cacheImageUrl != null && cacheImageUrl.startsWith("http")) {
                                Glide.with(singleChatFragment.getActivity()).load(cacheImageUrl)
                                        .transition(withCrossFade(500)).thumbnail(0.5f)
                                        .into(linkImage);
                            } else {
                                linkImage.setImageResource(R.drawable.no_camera);
                            }
                            linkTotalBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(singleChatFragment.getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", finalUrl);
                                    singleChatFragment.startActivity(intent);
                                }
                            });    //Click Event
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The loader is hidden whether or not filling the card succeeded.
                            previewLoader.setVisibility(View.GONE);
                        }
                    }
                };

                // Utils.extractLink looks for a link in the shown text. When it finds an http
                // link, the card replaces the msg block at once and a preview is requested, so
                // every bind of such a message starts a new fetch.
                if (messageText != null && messageText.length() > 0) {
                    String messageLink = Utils.extractLink(messageText);
                    if (messageLink != null && messageLink.startsWith("http")) {
                        linkTotalBox.setVisibility(View.VISIBLE);
                        msg.setVisibility(View.GONE);

                        // Uses the textCrawler that onBindViewHolder assigned just before calling
                        // showMessage.
                        textCrawler.makePreview(linkPreviewCallback, messageLink);
                    } else {
                        linkTotalBox.setVisibility(View.GONE);
                        msg.setVisibility(View.VISIBLE);

                    }
                } else {
                    // Text messageText is null or empty
                    linkTotalBox.setVisibility(View.GONE);
                    msg.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holder for date separator rows; it only shows the text that ChatDateTime supplies.
     */
    public class ChatDateTimeViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeText;

        public ChatDateTimeViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.timeText);
        }

        /**
         * Shows the string exactly as given, with no formatting; a failure is printed and the old
         * text stays.
         */
        private void showDate(String date) {
            try {
                timeText.setText(date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
