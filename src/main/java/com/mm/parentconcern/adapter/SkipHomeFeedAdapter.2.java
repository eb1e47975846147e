package com.mm.parentconcern.adapter;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> homeFeedList = new ArrayList<>();
    private List<Object> fakeList;

    public class LessFriendViewHolder extends RecyclerView.ViewHolder {

        public LessFriendViewHolder(View itemView) {
            super(itemView);

        }
        /**
         * Every tap on this card opens the login/register popup with argument 1. The static
         * TagsActivity reference must be set when the tap happens, or the inner catch swallows the
         * error.
         */
        private void showData(LessFriendCard lessFriendCard){
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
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

    public class LessPostsViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView title;
        public LessPostsViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.userName);
        }
        private void showData(LessPostsCard lessPostsCard){
            try {
                // The result is discarded. The call only matters for its side effect of throwing
                // if the current user is missing, which skips setting the click listener.
                currentUser.getFirstNameEllipsize();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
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

    public class LessPrivateConnectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView userName;
        public LessPrivateConnectionViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.userName);
        }
        private void showData(LessPrivateConnectionCard lessPrivateConnectionCard){
            try {
                // The result is discarded. If there is no current user, the exception skips
                // attaching the click listener, so the card does nothing when tapped.
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no inner catch here, unlike some of the other cards. An
                        // exception in the popup call propagates out of the click handler.
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class NoPrivateCommentViewHolder extends RecyclerView.ViewHolder {
        private final TextView userName;
        public NoPrivateCommentViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.userName);
        }
        private void showData(NoPrivateCommentCard noPrivateCommentCard){
            try {
                GlobalDataService.getInstance().getCurrentUser().getFirstNameEllipsize();
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The listener is built first and then attached, so an exception from the
                // current-user lookup above means it is never set.
                itemView.setOnClickListener(onClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class PrivateCommentViewHolder extends RecyclerView.ViewHolder {

        public PrivateCommentViewHolder(View itemView) {
            super(itemView);

        }
        private void showData(PrivateCommentCard privateCommentCard){
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SharePostViewHolder extends RecyclerView.ViewHolder {

        public SharePostViewHolder(View itemView) {
            super(itemView);

        }
        private void showData(SharePostCard sharePostCard){
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class CallUnlimitedViewHolder extends RecyclerView.ViewHolder {

        public CallUnlimitedViewHolder(View itemView) {
            super(itemView);

        }
        private void showData(CallUnlimitedCard callUnlimitedCard){
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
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

        public void showData(DisappearingMsgCard disappearingMsgCard){
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        try {
            // This runs on every holder creation, not just once, so the emoji provider is
            // installed again each time a row is inflated.
            EmojiManager.install(new IosEmojiProvider());
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Each case pairs a view type from getItemViewType with its layout and holder. Adding
            // a model type means adding it in both places. An unmatched type, or an exception
            // during inflation, leaves viewHolder null.
            switch (viewType) {
                case 1:
                    View viewNews = inflater.inflate(R.layout.inner_home_cell_news, parent, false);
                    viewHolder = new NewsViewHolder(viewNews);
                    break;
                case 2:
                    View viewLykLive = inflater.inflate(R.layout.inner_cell_lyklive, parent, false);
                    viewHolder = new LYKLiveViewHolder(viewLykLive);
                    break;
                case 3:
                    View viewBirthday = inflater.inflate(R.layout.inner_birthday_cell, parent, false);
                    viewHolder = new BirthDayViewHolder(viewBirthday);
                    break;
                case 4:
                    View viewPost = inflater.inflate(R.layout.inner_home_cell_post, parent, false);
                    viewHolder = new PostViewHolder(viewPost);
                    break;
                case 5:
                    View viewSingleSurvey = inflater.inflate(R.layout.home_cell_survey, parent, false);
                    viewHolder = new SingleSurveyViewHolder(viewSingleSurvey);
                    break;
                case 6:
                    // Single and multi surveys inflate the same layout. Only the holder class
                    // differs between them.
                    View viewMultiSurvey = inflater.inflate(R.layout.home_cell_survey, parent, false);
                    viewHolder = new MultiSurveyViewHolder(viewMultiSurvey);
                    break;
                case 7:
                    View viewLessFriendCard = inflater.inflate(R.layout.home_cell_less_friend_card, parent, false);
                    viewHolder = new LessFriendViewHolder(viewLessFriendCard);
                    break;
                case 8:
                    View viewLessPostsCard = inflater.inflate(R.layout.home_cell_less_posts, parent, false);
                    viewHolder = new LessPostsViewHolder(viewLessPostsCard);
                    break;
                case 9:
                    View viewLessPrivateCommentCard = inflater.inflate(R.layout.home_cell_less_private_connection, parent, false);
                    viewHolder = new LessPrivateConnectionViewHolder(viewLessPrivateCommentCard);
                    break;
                case 10:
                    View viewNoPrivateCommentCard = inflater.inflate(R.layout.home_cell_no_private_comment, parent, false);
                    viewHolder = new NoPrivateCommentViewHolder(viewNoPrivateCommentCard);
                    break;
                case 11:
                    View viewCompanyPost = inflater.inflate(R.layout.inner_home_cell_company, parent, false);
                    viewHolder = new CompanyPostViewHolder(viewCompanyPost);
                    break;
                case 12:
                    View viewMultiBirthday = inflater.inflate(R.layout.inner_multi_birthday_cell, parent, false);
                    viewHolder = new MultiBirthDayViewHolder(viewMultiBirthday);
                    break;

                case 13:
                    View privateCommentView = inflater.inflate(R.layout.home_cell_comment_private, parent, false);
                    viewHolder = new PrivateCommentViewHolder(privateCommentView);
                    break;

                case 14:
                    View sharePostView = inflater.inflate(R.layout.home_cell_share_post, parent, false);
                    viewHolder = new SharePostViewHolder(sharePostView);
                    break;

                case 15:
                    View callUnlimitedView = inflater.inflate(R.layout.home_cell_unlimited_call, parent, false);
                    viewHolder = new CallUnlimitedViewHolder(callUnlimitedView);
                    break;

                case 16:
                    View disappearingView = inflater.inflate(R.layout.home_cell_disappearing_chat, parent, false);
                    viewHolder = new DisappearingMsgViewHolder(disappearingView);
                    break;

                case 17:
                    View phoneUpdateView = inflater.inflate(R.layout.home_cell_phonenumber_update, parent, false);
                    viewHolder = new PhonenumberUpdateViewHolder(phoneUpdateView);
                    break;

                case 18:
                    View walletCard = inflater.inflate(R.layout.home_cell_wallet_point, parent, false);
                    viewHolder = new WalletPointViewHolder(walletCard);
                    break;

                case 19:
                    View promoCard = inflater.inflate(R.layout.home_cell_promotion_card, parent, false);
                    viewHolder = new CplViewHolder(promoCard);
                    break;

                case 20:
                    View versionUpdateCard = inflater.inflate(R.layout.home_cell_version_update, parent, false);
                    viewHolder = new LykVersionViewHolder(versionUpdateCard);
                    break;

                case 21:
                    View viewEventCard = inflater.inflate(R.layout.inner_home_cell_event, parent, false);
                    viewHolder = new EventViewHolder(viewEventCard);
                    break;

                case 22:
                    View allPromoCard = inflater.inflate(R.layout.inner_home_cell_all_promo_card, parent, false);
                    viewHolder = new AllPromoViewHolder(allPromoCard);
                    break;

                case 23:
                    View businessPost = inflater.inflate(R.layout.inner_home_cell_business, parent, false);
                    viewHolder = new BusinessViewHolder(businessPost);
                    break;

                case 24:
                    View theaterPost = inflater.inflate(R.layout.inner_home_cell_theater_post, parent, false);
                    viewHolder = new TheaterPostViewHolder(theaterPost);
                    break;

                case 25:
                    View advertiseView = inflater.inflate(R.layout.home_cell_advertise_card, parent, false);
                    viewHolder = new AdvertiseViewHolder(advertiseView);
                    break;

                case 26:
                    View privateUserView = inflater.inflate(R.layout.home_cell_private_user_card, parent, false);
                    viewHolder = new PrivateUserViewHolder(privateUserView);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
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
        }
        return -1;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getItemCount() {
        // Logs the count every time RecyclerView asks for it, which happens often during layout.
        Log.d("NNNNIIII", "getItemCount: " + homeFeedList.size());
        return homeFeedList.size();
    }

    /**
     * Rebuilds the visible list from fakeList by tab position. Position 1 copies every item.
     * Position 2 keeps Post and CompanyPost. Position 3 keeps News. Position 4 keeps LYKLive and
     * only those Posts whose video link starts with "http". Any other position matches nothing and
     * leaves the feed empty. homeFeedList is swapped for a fresh list each time, so fakeList
     * itself is never modified by filtering.
     */
    public void filter(int position) {

        try {
            if (position == 1) {
//            Alltab
                homeFeedList = new ArrayList<>();
                // This copies the contents into a new list, so later changes to the feed do not
                // touch fakeList.
                homeFeedList.addAll(fakeList);
            } else {

                homeFeedList = new ArrayList<>();
                List<Object> mutableCellItems = new ArrayList<>();
                for (Object item : fakeList) {
                    if (position == 2){
                       if ((item instanceof Post) || (item instanceof CompanyPost))
                           mutableCellItems.add(item);
                    } else if (position == 3){
//                        News
                        if (item instanceof News) {
                            mutableCellItems.add(item);
                        }
                    } else if (position == 4) {
//                        Shorts
                        if (item instanceof Post) {
                            // A null link is checked first so startsWith is never called on null.
                            // A Post with no link, or a link without an "http" prefix, is left out
                            // of this tab.
                            if (((Post) item).getVideoLink() != null && ((Post) item).getVideoLink().startsWith("http")) {
                                mutableCellItems.add(item);
                            }
                        } else if (item instanceof LYKLive) {
                            mutableCellItems.add(item);
                        }
                    }
                }

                homeFeedList.addAll(mutableCellItems);
            }


            // The whole list may change in size and order, so every row is refreshed rather than
            // just the changed ranges.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a JPEG of the view to the external storage root, but only when write permission is
     * already granted. Otherwise it asks for permission and saves nothing. It then stores a
     * FileProvider URI for the file in photoURI.
     */
    private void takeScreenshot(View view) {
        try {
            Date now = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

            try {
                // check if permission is enabled
                if (ContextCompat.checkSelfPermission(context.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                    try {
//                    save image locally
                        String imageFile = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                        view.setDrawingCacheEnabled(true);
                        // Copies the drawing cache into a new bitmap. If the cache is null, for
                        // example when the view has no size, this throws and the catch below skips
                        // the save.
                        Bitmap viewBitmap = Bitmap.createBitmap(view.getDrawingCache());
                        Canvas canvas = new Canvas(viewBitmap);
                        view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColor(Color.WHITE);
                        // The white fill covers the copied cache before the view is redrawn on top
                        // of it.
                        canvas.drawPaint(paint);
                        view.draw(canvas);
                        File f = new File(imageFile);
                        FileOutputStream fos = new FileOutputStream(f);
                        // Quality 100 is the highest JPEG quality setting. The bitmap is
                        // compressed in full before the stream is flushed and closed below.
                        viewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        view.setDrawingCacheEnabled(false);
                        // The authority string must match a provider declared in the manifest, or
                        // getUriForFile throws.
                        photoURI = FileProvider.getUriForFile(context.getActivity(),
                                "com.mm.parentconcern.provider",
                                f);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //show dialog
                    context.askWriteExternalStoragePermission();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size. If the view has not been
     * measured yet, its width or height is zero and Bitmap.createBitmap throws. The exception is
     * caught, and null is returned.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap viewBitmap = null;

        try {
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(viewBitmap);
            // Lays the view out at its LayoutParams size before drawing. If those params are
            // MATCH_PARENT or WRAP_CONTENT, they are negative constants, not pixel sizes.
            view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setColor(Color.WHITE);
            // The canvas is filled white first, so any transparent parts of the view come out
            // white instead of clear.
            canvas.drawPaint(paint);

            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewBitmap;
    }

}
