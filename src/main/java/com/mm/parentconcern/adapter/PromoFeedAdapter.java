/*
 * Binds a list of promotion objects to a RecyclerView and draws each LykCpl entry as a promotion
 * card. A card shows an image, wallet points, a tappable T&C link, an enter button and a share
 * menu. getItemViewType tags LykCpl items as LYK_CPL, onCreateViewHolder inflates a CplViewHolder
 * for that type, and onBindViewHolder casts the item and calls showData. The owning
 * AllPromoFragment provides the Activity for intents, fonts and permission checks, and it handles
 * the share, terms and permission actions. For an external share, takeScreenshot writes the card
 * to a JPEG and stores its content URI in the adapter-wide photoURI field, which the share click
 * reads right after.
 */
package com.mm.parentconcern.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.CplViewActivity;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.AllPromoFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.LykCpl;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type code for LykCpl items. Every other item gets -1, and onCreateViewHolder returns
     * null for that type.
     */
    private static final int LYK_CPL = 19;

    /**
     * May hold items of any type, but only LykCpl entries are drawn. Every position lookup in the
     * adapter reads this list.
     */
    private List<Object> promoFeedList = new ArrayList<Object>();

    private List<Object> fakeList;
    /**
     * Host fragment. Its getActivity() is the Context for intents, fonts, permission checks and
     * the FileProvider. It also receives the share, terms and permission callbacks.
     */
    private AllPromoFragment context;
    private User currentUser;

    /**
     * Starts with an empty list; the items arrive later through setPromoFeedList.
     */
    public PromoFeedAdapter(AllPromoFragment context, int friendsPage) {
        this.context = context;
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        fakeList = new ArrayList<>();
    }

    /**
     * Swaps in the caller's list reference without calling any notify method, so the caller must
     * refresh the RecyclerView itself.
     */
    public void setPromoFeedList(List<Object> promoList) {
        this.promoFeedList = promoList;
    }

    public void setPromoFakeList(List<Object> feedFakeList) {
        this.fakeList = feedFakeList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only LYK_CPL holders are bound. The position indexes promoFeedList directly, so the list
        // must match the one getItemViewType saw. A ClassCastException or index error is printed,
        // and the holder is left as it was.
        try {
            if (viewHolder.getItemViewType() == LYK_CPL) {
                LykCpl productsDTO = (LykCpl) promoFeedList.get(position);
                ((CplViewHolder) viewHolder).showData(productsDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CplViewHolder cplViewHolder = null;
        try {
            // Runs on every holder creation, before the card layout is inflated.
            EmojiManager.install(new IosEmojiProvider());

            if (viewType == LYK_CPL) {
                View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_cell_promotion_card, viewGroup, false);
                cplViewHolder = new CplViewHolder(layoutView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null for any viewType other than LYK_CPL.
        return cplViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for the list [LykCpl, String], position 0 gives 19 and position 1 gives -1.
        if (promoFeedList.get(position) instanceof LykCpl) return LYK_CPL;
        else return -1;
    }

    @Override
    public int getItemCount() {
        return promoFeedList.size();
    }

    private Uri photoURI;

    /**
     * Renders the given view through its drawing cache and writes it as a JPEG into the root of
     * external storage, named after the current time. It then publishes the file's content URI in
     * photoURI. It runs synchronously inside the external-share click, just before that click
     * reads photoURI.
     */
    private void takeScreenshot(View frameLayoutImage) {
        try {
            // Cleared first, so a missing permission or a failed write cannot hand on the previous
            // card's URI.
            photoURI = null;
            Date now = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

            // Without the permission the capture is skipped and the permission is requested
            // instead, so photoURI stays null.
            int permissionStatus = ContextCompat.checkSelfPermission(context.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                String mPath;

                DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                try {
                    // image naming and path  to include sd card  appending name you choose for file
                    mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                    // create bitmap screen capture
                    View v1 = frameLayoutImage;
                    // The drawing cache is on only around the capture, so getDrawingCache can
                    // build the view's bitmap, and it is switched off right after.
                    v1.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);

                    File imageFile = new File(mPath);
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    // 100 is the top of JPEG's 0 to 100 quality range.
                    int quality = 100;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    // photoURI is a field shared by every holder; the external-share click reads
                    // it right after this call, so a failed capture leaves it null.
                    photoURI = FileProvider.getUriForFile(context.getActivity(), "com.mm.parentconcern.provider", imageFile);

                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else context.askWriteExternalStoragePermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes an ARGB_8888 bitmap the view's current size, fills it white and draws the view on top,
     * so transparent parts come out white. An unmeasured view has a width or height of 0, which
     * makes createBitmap throw, so null is returned.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Re-applies the view's current bounds so it is laid out in place before it is drawn.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            c.drawPaint(paint);
            v.draw(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the stable item id.
        return position;
    }

    /**
     * Holds one promotion card. Its views are found once in the constructor, and showData fills
     * them again each time the holder is recycled for another item.
     */
    public class CplViewHolder extends RecyclerView.ViewHolder {

        private ImageView campaignImage;
        private TextView campaignName;
        private TextView enterPromotionBtn;
        private TextView campaignWalletPoint;
        private TextView campaignText;
        private RelativeLayout shareBtn;
        private LinearLayout shareByBox;
        private RelativeLayout totalBox;
        private ImageView shareUserImage;
        private TextView shareText;
        private TextView shareTime;
        /**
         * Set on every bind from the promo's terms URL.
         */
        private String cplLink;
        /**
         * Set on every bind; showTermsConditions quotes it in the T&C sentence.
         */
        private String walletPointInt;
        private PopupWindow popUp;
        private TextView loadingTextView;
        private View popupView = null;
        /**
         * Creator of a shared promotion, set only for items of type cplShare.
         */
        private User shareBy;

        /**
         * If an id is absent from the layout, findViewById returns null, and the first use of that
         * view in showData throws into its catch.
         */
        public CplViewHolder(View itemView) {

            super(itemView);
            try {
                campaignImage = (ImageView) itemView.findViewById(R.id.campaignImage);
                campaignName = (TextView)itemView.findViewById(R.id.campaignName);
                enterPromotionBtn = (TextView)itemView.findViewById(R.id.enterPromotionBtn);
                campaignWalletPoint = (TextView)itemView.findViewById(R.id.campaignWalletPoint);
                campaignText = (TextView)itemView.findViewById(R.id.campaignText);
                shareBtn = (RelativeLayout)itemView.findViewById(R.id.shareBtn);
                shareByBox = (LinearLayout)itemView.findViewById(R.id.shareByBox);
                totalBox = (RelativeLayout) itemView.findViewById(R.id.totalBox);
                shareUserImage = (ImageView) itemView.findViewById(R.id.shareUserImage);
                shareText = (TextView) itemView.findViewById(R.id.shareText);
                shareTime = (TextView) itemView.findViewById(R.id.shareTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the card from the promo. Null name, image URL and points are skipped rather than
         * cleared. The enter listener, share listener and sharer box are set on every path that
         * does not throw.
         */
        public void showData(LykCpl promo) {

            // A null promo leaves the holder showing whatever it held before.
            if (promo == null)
                return;
            try {

                final String campaignNameStr = promo.getPromotionName();

                if (campaignNameStr != null)
                    campaignName.setText(campaignNameStr);

                String imageUrl = promo.getImageUrl();

                if (imageUrl != null) {

                    // Glide bound to the fragment ties the load to the fragment's lifecycle, with
                    // a 500 ms cross-fade.
                    Glide.with(context)
                            .load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(campaignImage);

                } else
                    campaignImage.setImageResource(R.drawable.image_bg);

                String walletPoint = promo.getWalletPoint();

                // Both fields are stored before showTermsConditions runs, because it reads
                // walletPointInt.
                cplLink = promo.getTermsAndConditionUrl();
                walletPointInt = promo.getWalletPoint();
                if (walletPoint != null){
                    // Example: a wallet point value of "50" shows "50 Wallet Points".
                    campaignWalletPoint.setText(walletPoint + " Wallet Points");
                    // The T&C sentence is built only when points exist, because it quotes them.
                    showTermsConditions(promo);
                    campaignWalletPoint.setTypeface(Font.TYPEFACE.SFProTextHeavy(context.getActivity()));
                }

                final String urlName = promo.getUrl();

                if(urlName != null) {

                    // The enter button gets a listener only when the promo has a URL; otherwise
                    // its listener is cleared.
                    enterPromotionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Opens CplViewActivity with the promo URL and name passed as the
                                // "url" and "promotionName" extras.
                                Intent intent = new Intent(context.getActivity(), CplViewActivity.class);
                                intent.putExtra("url", urlName);
                                intent.putExtra("promotionName", campaignNameStr);
                                context.startActivity(intent);

                                // screen activity
                                Utils.screenActivity(context.getActivity(), "Click enter cpl promotion from CPL Screen");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else
                    enterPromotionBtn.setOnClickListener(null);

                // Rebuilt on every bind, so the listener captures the promo currently bound to
                // this holder.
                shareBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // totalBox is made visible before the menu opens, so it can be
                            // captured if an external share is chosen.
                            totalBox.setVisibility(View.VISIBLE);

                            LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater.from(context.getActivity());

                            int popUpOffsetX, popUpOffsetY;

                            int[] location = new int[2];
                            // The button's screen coordinates anchor the popup, because
                            // showAtLocation with NO_GRAVITY takes absolute offsets.
                            shareBtn.getLocationOnScreen(location);

                            View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);

                            // The popup wraps its content and is focusable, so it takes input and
                            // closes on Back.
                            final PopupWindow popup = new PopupWindow(popupView,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    true);
                            popup.setTouchable(true);
                            popup.setFocusable(true);

                            LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
                            LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);

                            String externalLink = promo.getExternalLink();
                            // External sharing is offered only for links that start with "http".
                            // In that case both options show with no margins. Otherwise only the
                            // in-app share shows, with 10 px margins above and below.
                            if (externalLink != null && externalLink.startsWith("http")) {
                                sharePost.setVisibility(View.VISIBLE);
                                shareExternal.setVisibility(View.VISIBLE);

                                LinearLayout.LayoutParams params =
                                        (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                                params.setMargins(0, 0, 0, 0);
                                sharePost.setLayoutParams(params);
                            } else {
                                sharePost.setVisibility(View.VISIBLE);
                                shareExternal.setVisibility(View.GONE);

                                LinearLayout.LayoutParams params =
                                        (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                                params.setMargins(0, 10, 0, 10);
                                sharePost.setLayoutParams(params);
                            }

                            // In-app share closes the menu, then passes the promo to the fragment.
                            sharePost.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        popup.dismiss();
                                        context.shareCPL(promo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            shareExternal.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        popup.dismiss();
                                        // The capture must finish before shareExternalCpl runs.
                                        // photoURI then holds the new file's URI, or null if the
                                        // permission was missing or the write failed.
                                        takeScreenshot(totalBox);
                                        context.shareExternalCpl(promo, totalBox, photoURI);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });

                            // show the popup just below the share button, shifted to the left
                            popUpOffsetX = location[0] - 240;
                            // Example: a button at x=300, y=800 that is 100 px tall gives offsets
                            // 60 and 900.
                            popUpOffsetY = location[1] + shareBtn.getHeight();
                            popup.showAtLocation(shareBtn, Gravity.NO_GRAVITY, popUpOffsetX, popUpOffsetY);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                String type = promo.getType();
                // Only type "cplShare", in any letter case, shows the sharer's box. Other types,
                // and a null creator, hide it.
                if (type != null && type.equalsIgnoreCase("cplShare")) {
                    shareBy = promo.getCreatedBy();
                    if (shareBy != null) {

                        String userImageUrl = shareBy.getImageUrl();
                        // The avatar loads only for http URLs, circle-cropped, with a half-size
                        // thumbnail shown first.
                        if(userImageUrl != null && userImageUrl.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(userImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            shareUserImage.setVisibility(View.VISIBLE);
                        } else {
                            // Without a usable URL, an avatar is chosen from the numeric user id.
                            // A non-numeric id makes parseInt throw into showData's catch, and the
                            // rest of the binding is skipped.
                            int shareByUserId = Integer.parseInt(shareBy.getUserId());
                            int randomImageId = Utils.getRandomProfileImage(context.getActivity(), shareByUserId);
                            shareUserImage.setImageResource(randomImageId);
                        }

                        String feedTime = promo.getFeedTime();
                        String timeInString = null;
                        // The relative time shows only when feedTime exists and the conversion
                        // returns text; otherwise the time view is hidden.
                        if(feedTime != null) {
                            timeInString = Utils.getDateDayTimeAgo(feedTime);
                        }
                        if(timeInString != null) {
                            shareTime.setText(timeInString);
                            shareTime.setVisibility(View.VISIBLE);
                        } else
                            shareTime.setVisibility(View.GONE);

                        String nameStrOriginal = shareBy.getFirstName();
                        String nameStr = shareBy.getFirstName() + " shared this";
                        // Example: the first name "Ann" gives "Ann shared " with characters 0 to 3
                        // in blue. A null or empty name keeps the " shared this" ending, and the
                        // colour span stays empty.
                        int startIndexClick = 0;
                        if (nameStrOriginal != null && nameStrOriginal.length() > 0) {
                            startIndexClick = shareBy.getFirstName().length();
                            nameStr = shareBy.getFirstName() + " shared ";
                        }
                        Spannable spanText = new SpannableString(nameStr);
                        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0,
                                startIndexClick, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shareText.setText(spanText);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());
                        shareByBox.setVisibility(View.VISIBLE);

                    } else
                        shareByBox.setVisibility(View.GONE);
                } else
                    shareByBox.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stops the WebView from loading any http or https URL by dismissing popUp and returning
         * true. URLs with other schemes get the default handling.
         */
        class MyWebViewClient extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("http")) {
                    popUp.dismiss();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                try {
                    // The loading label is hidden once any page finishes.
                    loadingTextView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Builds the promo sentence in three parts: a prefix with walletPointInt, a tappable
         * "T&C", and the rest. Example: "50" gives "...get 50 points to your LYK Wallet (subject
         * to T&C). Grow..." where only "T&C" reacts to taps.
         */
        private void showTermsConditions(final LykCpl promo) {
            try {

                SpannableStringBuilder statusBuilder = new SpannableStringBuilder("Participate in the Promotion & you can get " + walletPointInt + " points to your LYK Wallet (subject to ");
                // The start offset is the builder's length before the append, so the span covers
                // exactly the appended text.
                addClickableText(statusBuilder, statusBuilder.length(), "T&C", promo);

                final String statement = "). Grow your LYK Wallet and redeem your points for exciting rewards.";
                statusBuilder.append(statement);

                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                campaignText.setMovementMethod(LinkMovementMethod.getInstance());
                campaignText.setText(statusBuilder);

                campaignText.setTypeface(Font.TYPEFACE.SFProTextRegular(context.getActivity()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends the text and spans it from start to the new end. SPAN_EXCLUSIVE_EXCLUSIVE keeps
         * text appended later out of the clickable range.
         */
        private void addClickableText(SpannableStringBuilder sb, int start, String text, LykCpl promo) {
            try {

                sb.append(text);

                sb.setSpan(new MyClickableSpan(promo),
                        start,
                        sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hands the terms display to the fragment, passing the promo.
         */
        private void showTermsConditionsPopup(LykCpl promo) {
            try {

                context.showCplTerms(promo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Draws the link in a fixed colour with no underline. A tap opens the terms for the promo
         * captured when the span was made.
         */
        class MyClickableSpan extends ClickableSpan {
            LykCpl lykCpl;
            public MyClickableSpan(LykCpl lykCpl) {

                this.lykCpl = lykCpl;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                try {

                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#39fcc8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View widget) {
                try {
                    showTermsConditionsPopup(lykCpl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

}
