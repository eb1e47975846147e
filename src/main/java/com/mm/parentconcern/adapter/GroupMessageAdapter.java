/*
 * Turns a mixed list of group chat rows, holding messages and date separators, into RecyclerView
 * rows for a group chat fragment. getItemViewType sorts each entry into one of three types: the
 * current user's messages are type 1 (right layout), other senders' messages are type 2 (left
 * layout) and ChatDateTime entries are type 3. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder casts the entry and hands it to the matching holder.
 * ChatMessageViewHolder.showMessage fills a message row with a reply quote, video thumbnail,
 * decoded text, avatar, attached image, place map, delivery ticks, touch handlers and a link
 * preview that loads in the background. The holders read the adapter's message list, user list,
 * current user, hosting fragment and chat id.
 */
package com.mm.parentconcern.adapter;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.content.Intent;
import android.net.Uri;
import android.text.util.Linkify;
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
import com.mm.parentconcern.fragment.GroupChatFragment;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ChatDateTime;
import com.mm.parentconcern.model.GroupMessage;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class GroupMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for a type 3 row, whose only content is the separator's date text.
     */
    public class ChatDateTimeViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeText;

        public ChatDateTimeViewHolder(View itemView) {
            super(itemView);
            this.timeText = itemView.findViewById(R.id.timeText);
        }

        /**
         * Sets the separator label; any exception is printed and swallowed so one bad entry does
         * not abort binding of the list.
         */
        private void showDate(String date) {
            try {
                timeText.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One holder class serves both the right-hand and the left-hand message layouts, so every
     * field is looked up by the same id in either layout.
     */
    public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView status;
        private final ImageView image;
        private final ImageView userImage;
        private final ImageView mapImage;
        private final ImageView replyMapImage;
        private final EmojiTextView msgText;
        private final TextView nameText;
        private final TextView timeText;
        private final TextView location;
        private final RelativeLayout placeBox;
        private final LinearLayout replyStreamBox;
        private final TextView replyPlace;
        private final TextView replyMsg;
        private final RelativeLayout replyLocBox;
        private final RelativeLayout imageBox;
        private final ImageView replyImage;
        private final ImageView msgType;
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
        private final RelativeLayout linkTotalBox;
        private final LinearLayout msg;
        private final ImageView linkImage;
        private final ImageView linkCloseBtn;
        private final TextView linkTitle;
        private final TextView linkOfArticle;
        /**
         * The message most recently passed to showMessage; the link preview callback compares
         * against it so that a preview finishing after this recycled row was rebound to another
         * message is ignored.
         */
        private GroupMessage boundMessage;

        /**
         * Every child view is looked up once here so that each rebind only sets content and does
         * not search the view tree again.
         */
        public ChatMessageViewHolder(View itemView) {
            super(itemView);

            this.status = itemView.findViewById(R.id.status);
            this.image = itemView.findViewById(R.id.image);
            this.userImage = itemView.findViewById(R.id.userImage);
            this.mapImage = itemView.findViewById(R.id.mapImage);
            this.replyMapImage = itemView.findViewById(R.id.replyMapImage);
            this.msgText = itemView.findViewById(R.id.msgText);
            this.nameText = itemView.findViewById(R.id.nameText);
            this.timeText = itemView.findViewById(R.id.timeText);
            this.location = itemView.findViewById(R.id.location);
            this.placeBox = itemView.findViewById(R.id.placeBox);
            this.replyStreamBox = itemView.findViewById(R.id.replyStreamBox);
            this.replyPlace = itemView.findViewById(R.id.replyPlace);
            this.replyMsg = itemView.findViewById(R.id.replyMsg);
            this.replyLocBox = itemView.findViewById(R.id.replyLocBox);
            this.imageBox = itemView.findViewById(R.id.imageBox);
            this.replyImage = itemView.findViewById(R.id.replyImage);
            this.msgType = itemView.findViewById(R.id.msgType);
            this.preview = itemView.findViewById(R.id.preview);
            this.previewImage = itemView.findViewById(R.id.previewImage);
            this.previewTitle = itemView.findViewById(R.id.previewTitle);
            this.previewDesc = itemView.findViewById(R.id.previewDesc);
            this.previewUrl = itemView.findViewById(R.id.previewUrl);
            this.previewLoader = itemView.findViewById(R.id.previewLoader);
            this.previewVideoBox = itemView.findViewById(R.id.previewVideoBox);
            this.previewVideoImage = itemView.findViewById(R.id.previewVideoImage);
            this.replyVideoImage = itemView.findViewById(R.id.replyVideoImage);
            this.replyVideoBox = itemView.findViewById(R.id.replyVideoBox);
            this.linkTotalBox = itemView.findViewById(R.id.linkTotalBox);
            this.linkImage = itemView.findViewById(R.id.linkImage);
            this.linkCloseBtn = itemView.findViewById(R.id.linkCloseBtn);
            this.linkTitle = itemView.findViewById(R.id.linkTitle);
            this.linkOfArticle = itemView.findViewById(R.id.linkOfArticle);
            this.msg = itemView.findViewById(R.id.msg);
        }

        /**
         * Holders are recycled, so each optional section is explicitly shown or hidden and its
         * listener set or cleared on every bind; otherwise the previous message's content would
         * leak into this row. The whole body runs inside one try, so an exception stops binding at
         * that point and leaves the remaining sections as they were.
         */
        public void showMessage(final GroupMessage message) {
            boundMessage = message;
            try {
                String userId = message.getUserId();
                // getUser falls back to a new empty User when the id is unknown, so user is not
                // null here, but its image URL and first name may be.
                User user = getUser(userId);
                String userImageUrl = user.getImageUrl();
                final String firstName = user.getFirstNameEllipsize();

                String imageName = message.getImageUrl();
                String encMsg = message.getMsgTalk();
                boolean isEnc = message.isEnc();
                Long msgTimestamp = message.getMsgTime();
                String location = message.getPlaceName();

                // Converts the message timestamp into relative text through Utils.getTimeAgo; it
                // is shown in timeText further down.
                String msgTime = Utils.getTimeAgo(msgTimestamp);

                boolean isPrivate = message.isPrivate();
                boolean isReply = message.isReply();
                // The privacy icon is set and made visible on every bind, so a recycled row always
                // shows the current message's state.
                if(isPrivate){
                    msgType.setImageResource(R.drawable.eye_close_gray);
                } else {
                    msgType.setImageResource(R.drawable.vc_world);
                }
                msgType.setVisibility(View.VISIBLE);
                final GroupMessage replyToMsg = message.getReplyToMsg();
                // The quote block needs both the reply flag and an attached quoted message; if
                // either is missing the whole block is hidden in the else branch.
                if (isReply && replyToMsg != null) {
                    replyStreamBox.setVisibility(View.VISIBLE);
                    String replyImageUrl = replyToMsg.getImageUrl();
                    final String replyVideoUrl = replyToMsg.getVideoUrl();
                    // A quoted image is used only if its name is non-empty and contains a dot, and
                    // the name is always appended to the new_image_base_url string resource. For
                    // example "abc.jpg" becomes that base followed by "abc.jpg".
                    if (replyImageUrl != null && !replyImageUrl.isEmpty() && replyImageUrl.contains(".")) {
                        final String fullUrl = mContext.getString(R.string.new_image_base_url) + replyImageUrl;
                        try {
                            Glide.with(mContext.getActivity())
                                    .load(fullUrl)
                                    .transition(withCrossFade(500))
                                    .thumbnail(0.5f)
                                    .into(replyImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        replyImage.setVisibility(View.VISIBLE);
                        // Tapping the quoted image asks the fragment to open the full image,
                        // passing the tapped view along with the URL.
                        replyImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.showFullImage(fullUrl, view);
                            }
                        });
                    } else {
                        // Clearing the listener matters because a recycled view would otherwise
                        // still open the previous message's image.
                        replyImage.setOnClickListener(null);
                        replyImage.setVisibility(View.GONE);
                    }
                    // Video Load

                    if (replyVideoUrl != null && !replyVideoUrl.isEmpty() && replyVideoUrl.contains(".")) {
                        String replyVideoUrlImage = "";

                        // The thumbnail URL is derived from the stream URL. ".../clip.m3u8"
                        // becomes ".../clip.png", and otherwise "_dash.mpd" is replaced, so
                        // ".../clip_dash.mpd" becomes ".../clip.jpg". A URL with neither suffix is
                        // loaded unchanged.
                        if (replyVideoUrl.endsWith(".m3u8")) {
                            replyVideoUrlImage = replyVideoUrl.replace(".m3u8", ".png");
                        } else {
                            replyVideoUrlImage = replyVideoUrl.replace("_dash.mpd", ".jpg");
                        }

                        try {
                            final String finalReplyVideoUrlImage = replyVideoUrlImage;
                            Glide.with(mContext.getActivity())
                                    .load(finalReplyVideoUrlImage)
                                    .transition(withCrossFade(500))
                                    .thumbnail(0.5f)
                                    .into(replyVideoImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // FullScreenVideoActivity receives its URLs through static setters, so
                        // they must run before startActivity. The same URL is given as both the HD
                        // and normal source, and seek position 0 starts playback at the beginning.
                        replyVideoBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FullScreenVideoActivity.setHDUrl(replyVideoUrl);
                                FullScreenVideoActivity.setNormalUrl(replyVideoUrl);
                                FullScreenVideoActivity.setSeekPosition(0l);
                                Intent intent = new Intent(mContext.getActivity(), FullScreenVideoActivity.class);
                                mContext.getActivity().startActivity(intent);
                            }
                        });
                        replyVideoImage.setVisibility(View.VISIBLE);
                        replyVideoBox.setVisibility(View.VISIBLE);
                    } else {
                        replyVideoBox.setOnClickListener(null);
                        replyVideoImage.setVisibility(View.GONE);
                        replyVideoBox.setVisibility(View.GONE);
                    }

                    // The quoted text comes from getMsgText as stored and is not passed through
                    // the decoding applied to the main message below.
                    String txt = replyToMsg.getMsgText();
                    if (txt != null && !txt.isEmpty()) {
                        replyMsg.setVisibility(View.VISIBLE);
                        replyMsg.setText(txt);
                    } else {
                        replyMsg.setVisibility(View.GONE);
                    }

                    final String replyPlaceName = replyToMsg.getPlaceName();
                    final Double replyLat = replyToMsg.getLat();
                    final Double replyLng = replyToMsg.getLng();
                    // The quote's map appears only when the quoted message has a non-empty place
                    // name. Its coordinates are put into the URL as they are.
                    if (replyPlaceName != null && !replyPlaceName.isEmpty()) {
                        replyPlace.setText(replyPlaceName);
                        replyLocBox.setVisibility(View.VISIBLE);

                        // The map key comes from GlobalDataService and is appended to a static map
                        // request. This quote thumbnail is 250x150, smaller than the 750x300 map
                        // of the main message.
                        String API_KEY = GlobalDataService.getInstance().decryptedKey(mContext.getContext());
                        String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + String.valueOf(replyLat) + "," + String.valueOf(replyLng) + "&zoom=15&size=250x150&maptype=roadmap&markers=color:red%7C" + String.valueOf(replyLat) + "," + String.valueOf(replyLng) + "&key=" + API_KEY;
                        if (mapUrl.startsWith("http")) {
                            try {
                                // Glide is bound to the fragment here rather than its activity,
                                // which ties this request to the fragment's lifecycle.
                                Glide.with(mContext)
                                        .load(mapUrl)
                                        .transition(withCrossFade(500))
                                        .thumbnail(0.5f)
                                        .into(replyMapImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            replyMapImage.setVisibility(View.VISIBLE);
                        }

                        replyLocBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap opens the coordinates with the place name in parentheses
                                // as the label, for example "loc:12.5,77.1 (Park)". setClassName
                                // sends the intent explicitly to the maps application's activity.
                                String uri = "http://maps.google.com/maps?q=loc:" + String.valueOf(replyLat) + "," + String.valueOf(replyLng) + " (" + replyPlaceName + ")";
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        replyLocBox.setOnClickListener(null);
                        replyLocBox.setVisibility(View.GONE);
                    }
                } else {
                    replyStreamBox.setVisibility(View.GONE);
                }

                // The message's own video is shown only when its URL starts with "http", a
                // stricter test than the quoted video's check for a dot.
                final String videoURL = message.getVideoUrl();
                if (videoURL != null && videoURL.startsWith("http")) {
                    String videoURLImage = "";
                    if (videoURL.endsWith(".m3u8")) {
                        videoURLImage = videoURL.replace(".m3u8", ".png");
                    } else {
                        videoURLImage = videoURL.replace("_dash.mpd", ".jpg");
                    }

                    Glide.with(mContext.getActivity())
                            .load(videoURLImage)
                            .transition(withCrossFade(500))
                            .thumbnail(0.5f)
                            .into(previewVideoImage);

                    previewVideoBox.setVisibility(View.VISIBLE);
                    previewVideoImage.setVisibility(View.VISIBLE);

                    previewVideoBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                FullScreenVideoActivity.setHDUrl(videoURL);
                                FullScreenVideoActivity.setNormalUrl(videoURL);
                                FullScreenVideoActivity.setSeekPosition(0l);
                                Intent intent = new Intent(mContext.getActivity(), FullScreenVideoActivity.class);
                                mContext.getActivity().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {

                    previewVideoBox.setVisibility(View.GONE);
                    previewVideoImage.setVisibility(View.GONE);
                }

                // Encrypted messages decode to "<chatId><-><text>"; text is shown only for this chat
                String decMsg = null;
                // With an encrypted message and a null sender id, decMsg stays null and the text
                // bubble is hidden. Otherwise the key comes from encUserId of the sender. For
                // example "42<->hi" shows "hi" in chat "42" and nothing in chat "7", and
                // "42<->a<->b" splits into three parts and is hidden.
                if (isEnc) {
                    if (userId != null) {
                        String encKey = GlobalDataService.getInstance().encUserId(userId);
                        decMsg = stringXORer.decode(encMsg, encKey);
                        String[] decMsgArr = decMsg.split("<->");
                        if (decMsgArr.length == 2) {
                            String msgChatId = decMsgArr[0];
                            if (msgChatId != null && msgChatId.equals(chatId)) {
                                decMsg = decMsgArr[1];
                            } else {
                                decMsg = null;
                            }
                        } else {
                            decMsg = null;
                        }
                    }
                } else {
                    decMsg = message.getMsgText();
                }

                // Linkify runs after setText so that web URLs in the shown text become tappable.
                if (decMsg != null && decMsg.length() > 0) {
                    msgText.setVisibility(View.VISIBLE);
                    msgText.setText(decMsg);
                    Linkify.addLinks(msgText, Linkify.WEB_URLS);
                } else {
                    msgText.setVisibility(View.GONE);
                }

                timeText.setText(msgTime);
                // Only other senders' rows get a name; on the current user's rows nameText is left
                // untouched. currentUser must have a non-null id for this comparison.
                if (!currentUser.getUserId().equalsIgnoreCase(userId) && firstName != null) {
                    nameText.setText(firstName);
                }

                // An http avatar URL is loaded and cropped to a circle. Otherwise a placeholder is
                // picked by Utils.getRandomProfileImage from the numeric sender id, so a
                // non-numeric or null id throws here and the outer catch ends the bind.
                if (userImageUrl != null && userImageUrl.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity())
                                .load(userImageUrl)
                                .transition(withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int userTemp = Integer.parseInt(userId);
                    int userRandom = Utils.getRandomProfileImage(mContext.getActivity(), userTemp);
                    userImage.setImageResource(userRandom);
                }

                if (imageName != null && imageName.length() > 0) {
                    // The attached image accepts an absolute http URL as is; any other name is
                    // prefixed with baseUrl, the same resource used for quoted images.
                    final String fullUrl = imageName.startsWith("http") ? imageName : baseUrl + imageName;
                    try {
                        Glide.with(mContext.getActivity())
                                .load(fullUrl)
                                .transition(withCrossFade(500))
                                .thumbnail(0.5f)
                                .into(image);

                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.showFullImage(fullUrl, view);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }

                // The local String location shadows the TextView field, so the field must be
                // written as this.location. The place box needs a non-blank name, and the map
                // inside it additionally needs both coordinates.
                if (location != null && location.trim().length() > 0) {
                    this.location.setText(location);
                    final Double lat = message.getLat();
                    final Double lng = message.getLng();
                    String API_KEY = GlobalDataService.getInstance().decryptedKey(mContext.getContext());
                    if (lat != null && lng != null) {
                        String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + String.valueOf(lat) + "," + String.valueOf(lng) + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + String.valueOf(lat) + "," + String.valueOf(lng) + "&key=" + API_KEY;
                        if (mapUrl.startsWith("http")) {
                            try {
                                Glide.with(mContext)
                                        .load(mapUrl)
                                        .transition(withCrossFade(500))
                                        .thumbnail(0.5f)
                                        .into(mapImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mapImage.setVisibility(View.VISIBLE);


                            mapImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the captured place name string, not the TextView, as
                                    // the map label.
                                    String uri = "http://maps.google.com/maps?q=loc:" + String.valueOf(lat) + "," + String.valueOf(lng) + " (" + location + ")";
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    mContext.startActivity(intent);
                                }
                            });
                        }

                    } else {
                        mapImage.setVisibility(View.GONE);
                        mapImage.setOnClickListener(null);
                    }
                    placeBox.setVisibility(View.VISIBLE);
                } else {
                    placeBox.setVisibility(View.GONE);
                }

                // Delivery status is shown only on the current user's messages. If any of the
                // three id lists is missing the row falls back to the gray tick.
                if (currentUser.getUserId().equalsIgnoreCase(userId)) {
                    JSONArray seenBy = message.getSeenBy();
                    JSONArray deliveredTo = message.getDeliveredTo();
                    JSONArray toUsers = message.getToUsers();

                    if (toUsers == null || seenBy == null || deliveredTo == null) {
                        status.setImageResource(R.drawable.ic_tick_gray);
                    } else {
                        // Duplicates are removed before counting so that a repeated id cannot make
                        // a partial audience look complete.
                        toUsers = removeDuplicateString(toUsers);
                        deliveredTo = removeDuplicateString(deliveredTo);
                        seenBy = removeDuplicateString(seenBy);

                        // For example toUsers [a,b], deliveredTo [a,b,b] and seenBy [a] become
                        // [a,b], [a,b] and [a], so blueTick is true (2 >= 2) and greenTick is
                        // false (1 < 2), which shows reach_sent. An empty toUsers makes both
                        // false.
                        boolean greenTick = toUsers.length() > 0 && seenBy.length() >= toUsers.length();
                        boolean blueTick = toUsers.length() > 0 && deliveredTo.length() >= toUsers.length();
                        String msgFromServer = message.getMsgId();
                        // A message without a server id has not been confirmed yet and shows the
                        // hourglass whatever the tick counts say.
                        boolean isGotFromServer = msgFromServer != null && !msgFromServer.isEmpty();
                        if (isGotFromServer) {
                            if (greenTick) {
                                status.setImageResource(R.drawable.reach_received);
                            } else if (blueTick) {
                                status.setImageResource(R.drawable.reach_sent);
                            } else {
                                status.setImageResource(R.drawable.ic_tick_gray);
                            }
                        } else {
                            status.setImageResource(R.drawable.ic_hourglass_gray);
                        }
                    }
                } else {
                    // Rows from other senders carry no status icon, which also clears an icon left
                    // from a recycled row.
                    status.setImageDrawable(null);
                }

                // One listener is shared by the row, image, map, place label and video box, so a
                // long press on any of them opens the fragment's options with the row's y position
                // and adapter position. Returning true consumes the press, so no click follows it.
                View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        float y = itemView.getY();
                        mContext.showOptions(message, y, getAdapterPosition());
                        return true;
                    }
                };
                this.itemView.setOnLongClickListener(longClickListener);
                image.setOnLongClickListener(longClickListener);
                this.mapImage.setOnLongClickListener(longClickListener);
                this.location.setOnLongClickListener(longClickListener);
                this.previewVideoBox.setOnLongClickListener(longClickListener);
                // A plain tap on the row dismisses any options the fragment is showing.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.hideOptions();
                    }
                });

                // Tapping the avatar area shows the sender's details through TagsActivity, looked
                // up by the message's user id.
                this.imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(message.getUserId());
                    }
                });

                // TextCrawler calls onPre before it fetches the page and onPos with the scraped
                // content. onPos checks boundMessage because the row may have been recycled by the
                // time the page arrives.
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                        try {
                            String urlImage = message.getUrlImage();
                            // Until the crawl finishes, previewImage shows an image URL already
                            // stored on the message when its loaded flag is set, and the feed_bg
                            // placeholder otherwise.
                            if (message.isLoadedUrlImage()) {
                                Glide.with(mContext.getActivity()).load(urlImage)
                                        .transition(withCrossFade(500))
                                        .apply(RequestOptions.centerCropTransform())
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
                        if (boundMessage != message) {
                            return;
                        }
                        try {
                            String title = sourceContent.getTitle();
                            String desc = sourceContent.getDescription();
                            final String finalUrl = sourceContent.getFinalUrl();

                            // Only the first scraped image is used; when the page has none,
                            // imageUrl stays null and the no_camera placeholder is shown.
                            String imageUrl = null;
                            List<String> images = sourceContent.getImages();
                            if (images != null && images.size() > 0) {
                                imageUrl = images.get(0);
                            }

                            // The link card replaces the plain text bubble and shows the page
                            // title with its canonical URL.
                            linkTotalBox.setVisibility(View.VISIBLE);
                            msg.setVisibility(View.GONE);
                            String linkTitle2 = sourceContent.getTitle();
                            String cannonicalUrl = sourceContent.getCannonicalUrl();
                            linkTitle.setText(linkTitle2);
                            linkOfArticle.setText(cannonicalUrl);

                            if (imageUrl != null && imageUrl.startsWith("http")) {
                                Glide.with(mContext.getActivity())
                                        .load(imageUrl)
                                        .transition(withCrossFade(500))
                                        .thumbnail(0.5f)
                                        .into(linkImage);
                            } else {
                                linkImage.setImageResource(R.drawable.no_camera);
                            }

                            // Tapping the card opens WebViewActivity with the crawler's final URL
                            // under the "url" extra.
                            linkTotalBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(mContext.getActivity(), WebViewActivity.class);
                                    i.putExtra("url", finalUrl);
                                    mContext.startActivity(i);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The loader is hidden in finally so that it disappears even when
                            // filling the card throws.
                            previewLoader.setVisibility(View.GONE);
                        }
                    }
                };

                // A preview is requested only for shown text from which Utils.extractLink returns
                // an http link. The card is made visible and the bubble hidden before the crawl
                // starts, and onPos fills the card later.
                if (decMsg != null && decMsg.length() > 0) {
                    String link = Utils.extractLink(decMsg);
                    if (link != null && link.startsWith("http")) {
                        msg.setVisibility(View.GONE);
                        linkTotalBox.setVisibility(View.VISIBLE);

                        textCrawler.makePreview(linkPreviewCallback, link);
                    } else {
                        msg.setVisibility(View.VISIBLE);
                        linkTotalBox.setVisibility(View.GONE);
                    }
                } else {
                    msg.setVisibility(View.VISIBLE);
                    linkTotalBox.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single decoder instance is shared by every holder for decoding encrypted message text.
     */
    private final StringXORer stringXORer = new StringXORer();
    /**
     * Holds GroupMessage and ChatDateTime entries in display order; getItemViewType and
     * onBindViewHolder both rely on each entry's class.
     */
    private final ArrayList<Object> msgList;
    private final ArrayList<User> users;
    private final User currentUser;
    private final GroupChatFragment mContext;
    private final String baseUrl;
    private final String chatId;
    /**
     * Not final because it is replaced on every holder creation and every message bind, so each
     * showMessage call starts a preview with a fresh crawler.
     */
    private TextCrawler textCrawler;

    /**
     * The lists are kept by reference, so the caller's later changes show up here once the adapter
     * is notified. currentUser is read once at construction, and baseUrl comes from the fragment's
     * resources, which requires the fragment to be attached at this point.
     */
    public GroupMessageAdapter(GroupChatFragment context, String chatId, ArrayList<Object> msgList, ArrayList<User> users) {
        super();
        this.msgList = msgList;
        this.mContext = context;
        this.chatId = chatId;
        this.users = users;
        this.currentUser = GlobalDataService.getInstance().getCurrentUser();
        this.baseUrl = mContext.getString(R.string.new_image_base_url);
    }

    /**
     * A linear, case-insensitive search in which the first match wins. A null id or an unknown id
     * returns a new empty User rather than null.
     */
    private User getUser(String userId) {
        User user = new User();
        for (User i : users) {
            String iUserId = i.getUserId();
            if (userId != null && userId.equalsIgnoreCase(iUserId)) {
                user = i;
                break;
            }
        }
        return user;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type other than 1, 2 or 3 matches no case and leaves this null.
        RecyclerView.ViewHolder viewHolder = null;
        // The emoji provider is installed before inflating, because the message layouts contain an
        // EmojiTextView; it is repeated on every holder creation.
        EmojiManager.install(new IosEmojiProvider());
        this.textCrawler = new TextCrawler();

        switch (viewType) {
            case 1:
                // Create a new view.
                View viewMy = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_group_right, parent, false);
                viewHolder = new ChatMessageViewHolder(viewMy);
                break;
            case 2:
                // Create a new view.
                View viewOp = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_group_left, parent, false);
                viewHolder = new ChatMessageViewHolder(viewOp);
                break;
            case 3:
                // Create a new view.
                View viewChatDateTime = LayoutInflater.from(parent.getContext()).inflate(R.layout.type_chat_time, parent, false);
                viewHolder = new ChatDateTimeViewHolder(viewChatDateTime);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatches on the holder's type and casts the entry to match it, so the entry's class at
        // this position must agree with what getItemViewType returned for it.
        int viewType = viewHolder.getItemViewType();

        switch (viewType) {
            case 1:
            case 2:
                // A null entry passes the cast and is skipped by the check below, so the row keeps
                // whatever it showed before.
                final GroupMessage groupMessage = (GroupMessage) msgList.get(position);
                this.textCrawler = new TextCrawler();
                if (groupMessage != null) {
                    ((ChatMessageViewHolder) viewHolder).showMessage(groupMessage);
                }
                break;
            case 3:
                final ChatDateTime chatDateTime = (ChatDateTime) msgList.get(position);
                ((ChatDateTimeViewHolder) viewHolder).showDate(chatDateTime.getDateTime());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 for an entry of any other class or when the lookup throws, for example when the
        // position is out of range.
        int type = -1;
        try {
            Object obj = msgList.get(position);
            if (obj instanceof GroupMessage) {
                String userId = ((GroupMessage) obj).getUserId();
                // The sender comparison ignores case; a null sender id falls to type 2 and shows
                // the left layout.
                if (userId != null && userId.equalsIgnoreCase(this.currentUser.getUserId())) {
                    type = 1;
                } else {
                    type = 2;
                }
            } else if (obj instanceof ChatDateTime) {
                type = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, date separators included.
        return this.msgList.size();
    }

    /**
     * Keeps the first occurrence of each value in its original order, so ["a","b","a"] becomes
     * ["a","b"]. Elements are read with getString, so a number and its string form count as the
     * same value. A null array throws inside the try and yields an empty array, and an exception
     * partway through returns the elements collected so far.
     */
    public JSONArray removeDuplicateString(JSONArray arry) {
        JSONArray resultantArray = new JSONArray();
        try {
            Set<String> setStr = new HashSet<>();
            for (int i = 0; i < arry.length(); i++) {
                String str = arry.getString(i);
                if (!setStr.contains(str)) {
                    setStr.add(str);
                    resultantArray.put(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultantArray;
    }
}
