/*
 * Shows the user's redeemed coupons in a RecyclerView, one us_redeem_coupon_cell row per
 * UsMyWallet entry, and opens a full-screen coupon detail popup when a row's view button is
 * tapped. The adapter holds the list by reference and uses the owning UsMyWalletCouponListFragment
 * for its activity, resources and the email action. onBindViewHolder hands each entry to
 * ViewHolder.showList, which fills the row and attaches both click listeners. The view listener
 * rebuilds the popup from that same entry on every tap, adding one label/value row per credential
 * key. Exceptions during binding or popup building are caught and printed, leaving the views set
 * so far as they are.
 */
package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.usWalletPoint.UsMyWalletCouponListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.UsMyWallet;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Adapter whose rows and popups all read from the same UsMyWallet entries; the typefaces and
 * colours below are shared by every popup it builds.
 */
public class UsMyCouponListAdapter extends RecyclerView.Adapter<UsMyCouponListAdapter.ViewHolder> {

    /**
     * Read by position in onBindViewHolder and sized in getItemCount; it is the caller's list
     * itself, so changes made to it elsewhere show up here after a notify call.
     */
    private ArrayList<UsMyWallet> couponArrayList = new ArrayList<>();
    /**
     * A fragment, not an Android Context: every use goes through getActivity() or getResources(),
     * so the fragment must be attached whenever the constructor or a click listener runs.
     */
    private UsMyWalletCouponListFragment context;

    /**
     * Colours for the credential rows in the popup: black for labels, gray for values and azul for
     * linkified URLs inside values.
     */
    int black = Color.parseColor("#000000");
    int gray = Color.parseColor("#424242");
    int azul = Color.parseColor("#1d80e2");

    /**
     * Loaded once in the constructor and reused for every credential row: typeFace (semibold) for
     * labels, typeFaceVal (regular) for values.
     */
    Typeface typeFace;
    Typeface typeFaceVal;

    public UsMyCouponListAdapter(ArrayList<UsMyWallet> list, UsMyWalletCouponListFragment context) {
        this.couponArrayList = list;
        this.context = context;

        // Asset loading goes through the fragment's activity, so building the adapter before the
        // fragment is attached throws here, and nothing in the constructor catches it.
        typeFace =Typeface.createFromAsset(this.context.getActivity().getAssets(),  "fonts/sfprotext_semibold.ttf");
        typeFaceVal = Typeface.createFromAsset(this.context.getActivity().getAssets(), "fonts/sfprotext_regular.ttf");
    }
    /**
     * Only swaps the list reference; this method does not notify RecyclerView, so the caller must
     * trigger a refresh for the new items to appear.
     */
    public void setCouponList(ArrayList<UsMyWallet> couponArrayList)
    {
        this.couponArrayList = couponArrayList;
    }

    @Override
    public UsMyCouponListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the cell's layout params resolve against it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.us_redeem_coupon_cell, viewGroup, false);

        return new UsMyCouponListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UsMyCouponListAdapter.ViewHolder viewHolder, final int i) {
        // Any failure while reading the entry, such as a position beyond the list, is printed and
        // the row is left unbound.
        try {
            final UsMyWallet usMyWallet = couponArrayList.get(i);
            // A null entry is skipped, so its row keeps whatever the recycled view last showed.
            if (usMyWallet != null) {
                viewHolder.showList(usMyWallet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return couponArrayList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView postImage;
        private TextView companyName;
        private TextView progressBtn;
        private TextView transactionId;
        private LinearLayout orderBox;
        private TextView orderNum;
        private LinearLayout infoBtnBox;
        private LinearLayout completeBox;
        private TextView viewCouponBtn;
        private TextView getEmailBtn;

        /**
         * Looks up the cell's child views once per inflated row so showList can reuse them on
         * every rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            try {
                postImage = (ImageView) itemView.findViewById(R.id.postImage);
                companyName = (TextView) itemView.findViewById(R.id.companyName);
                progressBtn = (TextView) itemView.findViewById(R.id.progressBtn);

                transactionId = (TextView) itemView.findViewById(R.id.transactionId);
                orderBox =  (LinearLayout) itemView.findViewById(R.id.orderBox);
                orderNum = (TextView) itemView.findViewById(R.id.orderNum);

                infoBtnBox =  (LinearLayout) itemView.findViewById(R.id.infoBtnBox);

                completeBox = (LinearLayout) itemView.findViewById(R.id.completeBox);
                viewCouponBtn = (TextView) itemView.findViewById(R.id.viewCouponBtn);
                getEmailBtn = (TextView)  itemView.findViewById(R.id.getEmailBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Fills one row from the entry and replaces both button listeners, so a recycled row
         * always acts on the entry it currently shows. One try/catch covers the whole method, so
         * an exception stops the remaining fields from being set.
         */
        public void showList(final UsMyWallet usMyWallet)
        {

            if(usMyWallet !=  null)
            {
                try
                {
                    // The row image is loaded only when the URL starts with "http" and both
                    // URLUtil.isValidUrl and Utils.isValidUrl accept it; otherwise no load is
                    // started.
                    String url = usMyWallet.getImageUrl();
                    if (url != null) {
                        if (url.startsWith("http")) {
                            if(URLUtil.isValidUrl(url)) {
                                    if(Utils.isValidUrl(url)) {
                                        try {
                                            // The placeholder and error drawable are the same
                                            // round background, so loading and a failed load look
                                            // identical.
                                            RequestOptions options = new RequestOptions();
                                            options.placeholder(R.drawable.round_image_bg);
                                            options.error(R.drawable.round_image_bg);

                                            // The chain cross-fades over 500 ms, crops the image
                                            // to a circle and first shows a thumbnail at half the
                                            // requested size.
                                            Glide
                                                    .with(context.getActivity())
                                                    .setDefaultRequestOptions(options)
                                                    .load(url)
                                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                                    .apply(RequestOptions.circleCropTransform())
                                                    .thumbnail(0.5f)
                                                    .into(postImage);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();

                                            // If setting up the load throws, the round background
                                            // is shown directly.
                                            postImage.setImageResource(R.drawable.round_image_bg);
                                        }
                                    }
                            }
                        }
                    }
                    String name = usMyWallet.getBrandName();
                    if (name != null) {
                        companyName.setText(name);
                    }

                    // Status is compared case-insensitively, and any value other than "Complete"
                    // is shown as "Failed". A null status throws here, and the outer catch skips
                    // the rest of the row.
                    if(usMyWallet.getStatus().equalsIgnoreCase("Complete"))
                    {
                        progressBtn.setText("Complete");
                        // This visibility is provisional: the reference order check below decides
                        // whether orderBox is finally shown.
                        orderBox.setVisibility(View.VISIBLE);
                        progressBtn.setTextColor(context.getResources().getColor(R.color.lykgreen));
                    }
                    else
                    {
                        progressBtn.setTextColor(context.getResources().getColor(R.color.dark_coral));
                        orderBox.setVisibility(View.GONE);
                        progressBtn.setText("Failed");
                    }

                    final String orderNumberStr = usMyWallet.getReferenceOrderID();
                    // The order box shows only when a reference order ID exists and is not a
                    // single space; for example "ABC123" shows, while null or " " hides the box
                    // whatever the status.
                    if(orderNumberStr != null    && !orderNumberStr.equalsIgnoreCase(" ") )
                    {
                        orderBox.setVisibility(View.VISIBLE);
                        orderNum.setText(orderNumberStr);
                    }
                    else
                        orderBox.setVisibility(View.GONE);

                    String numStr = usMyWallet.getUtid();
                    // The transaction id is written only for non-null values other than a single
                    // space; otherwise the view's text is left unchanged.
                    if( numStr != null && !numStr.equalsIgnoreCase(" ") )
                        transactionId.setText(numStr);


                    // orderNumberStr is captured at bind time and passed to the fragment as is,
                    // and it may be null.
                    getEmailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.getEmail(orderNumberStr);
                        }
                    });


                    // Builds a new popup on every tap by inflating my_coupon_popup and filling it
                    // from this entry, so nothing is kept between taps.
                    viewCouponBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try
                            {

                                LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context.getActivity());
                                View group =  inflater.inflate(R.layout.my_coupon_popup, null, false);
                                // The popup fills the screen and is focusable, so it takes input
                                // until the back arrow dismisses it.
                                final PopupWindow popUp = new PopupWindow(group, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                popUp.setTouchable(true);
                                popUp.setFocusable(true);

                                // The variable names do not follow the ids: description holds the
                                // view with id titleText, and titleText holds the one with id
                                // redeemInfoText.
                                ImageView backArrow = group.findViewById(R.id.backArrow);
                                ImageView image = group.findViewById(R.id.image);
                                TextView title = group.findViewById(R.id.title);
                                TextView topTitle = group.findViewById(R.id.topTitle);
                                TextView description = group.findViewById(R.id.titleText);
                                TextView titleText = group.findViewById(R.id.redeemInfoText);
                                TextView redeemInfo = group.findViewById(R.id.redeemInfo);
                                TextView terms = group.findViewById(R.id.terms);
                                LinearLayout creds = group.findViewById(R.id.creds);

                                // Unlike the row image, the popup image needs only the "http"
                                // prefix, uses the rectangular image_bg drawable and is not
                                // circle-cropped.
                                String url = usMyWallet.getImageUrl();
                                if (url != null) {
                                    if (url.startsWith("http")) {

                                        try {
                                            RequestOptions options = new RequestOptions();
                                            options.placeholder(R.drawable.image_bg);
                                            options.error(R.drawable.image_bg);
                                            Glide
                                                    .with(context.getActivity())
                                                    .setDefaultRequestOptions(options)
                                                    .load(url)
                                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                                    .thumbnail(0.5f)
                                                    .into(image);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            image.setImageResource(R.drawable.image_bg);
                                        }
                                    }
                                }

                                String brandName = usMyWallet.getBrandName();
                                if (brandName != null) {
                                    topTitle.setText(brandName);
                                }

                                String rewardName = usMyWallet.getRewardName();
                                if (rewardName != null) {
                                    title.setText(rewardName);
                                }
                                String desc11 = usMyWallet.getDescription();
                                // The movement method is set before the text so links in the
                                // parsed HTML can be tapped; a null description leaves the
                                // layout's default text in place.
                                description.setMovementMethod(LinkMovementMethod.getInstance());
                                if(desc11 != null)
                                {
                                    // On API 24 and later HtmlCompat with legacy mode is used, and
                                    // older releases fall back to Html.fromHtml; the same split
                                    // repeats for terms and redemption instructions.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        description.setText(HtmlCompat.fromHtml(desc11, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                    }
                                    else
                                        description.setText(Html.fromHtml(desc11));
                                }
                                String str1 = usMyWallet.getTerms();
                                terms.setMovementMethod(LinkMovementMethod.getInstance());
                                if(str1 != null)
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        terms.setText(HtmlCompat.fromHtml(str1, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                    }
                                    else
                                        terms.setText(Html.fromHtml(str1));

                                }
                                String str2 = usMyWallet.getRedemptionInstructions();
                                redeemInfo.setMovementMethod(LinkMovementMethod.getInstance());
                                if(str2 != null)
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        redeemInfo.setText(HtmlCompat.fromHtml(str2, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                    }
                                    else
                                        redeemInfo.setText(Html.fromHtml(str2));

                                }

                                // The back arrow is the only dismiss action wired in this code.
                                backArrow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popUp.dismiss();
                                    }
                                });


                                // A null credentials object throws on keys(); the outer catch then
                                // prints it, and the popup is never shown.
                                JSONObject credsJsonObject = usMyWallet.getCredentials();
                                Iterator<String> keys = credsJsonObject.keys();
                                // Set once an expirationDate key is seen, so that the default
                                // validity row below is skipped.
                                boolean validityFlag = false;
                                // Each credential key becomes one horizontal "key : value" row,
                                // added in the order the iterator yields. For example, keys "pin"
                                // and "expirationDate" give "pin : <value>" and "Validity :
                                // <value>" and no default row.
                                while(keys.hasNext() )
                                {
                                    String key = keys.next();
                                    try
                                    {
                                        // If getString throws for a key, only that key's row is
                                        // skipped and the loop moves on to the next key.
                                        String value = credsJsonObject.getString(key);

                                        Log.d("PPPPPA::::", key);

                                        // The match ignores case, so "ExpirationDate" is also
                                        // relabelled "Validity" and counts toward the flag.
                                        if (key.equalsIgnoreCase("expirationDate")) {
                                            validityFlag = true;
                                            key = "Validity";
                                        }
                                        LinearLayout cell = new LinearLayout(context.getActivity());
                                        LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // setMargins takes pixels, so the 10-pixel gap above each
                                        // row is not scaled for screen density.
                                        LLparams.setMargins(0, 10, 0, 0);
                                        cell.setLayoutParams(LLparams);

                                        TextView tv = new TextView(context.getActivity());
                                        tv.setLayoutParams(new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT));
                                        tv.setTextColor(black);
                                        tv.setTextSize(14);
                                        tv.setTypeface(typeFace);
                                        // The label carries the " : " separator, so the value view
                                        // holds only the raw credential text.
                                        tv.setText(key + " : ");

                                        TextView et = new TextView(context.getActivity());
                                        et.setLayoutParams(new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT));
                                        et.setTextColor(gray);
                                        et.setTextSize(14);
                                        et.setTypeface(typeFaceVal);

                                        et.setText(value);
                                        // Web URLs inside a credential value become tappable links
                                        // in azul; other text stays plain gray.
                                        Linkify.addLinks(et, Linkify.WEB_URLS);
                                        et.setLinksClickable(true);
                                        et.setLinkTextColor(azul);

                                        cell.setOrientation(LinearLayout.HORIZONTAL);

                                        // The fixed indexes keep the label to the left of the
                                        // value in the horizontal row.
                                        cell.addView(tv, 0);
                                        cell.addView(et, 1);
                                        creds.addView(cell);
                                    }
                                    catch (Exception ex)
                                    {
                                        Log.d("pppp", "onClick: ");
                                        ex.printStackTrace();
                                    }
                                }

                                // No expiration date among the credentials: show a default validity row
                                if(!validityFlag)
                                {
                                    // Built the same way as a credential row, but the label and
                                    // value texts are fixed.
                                    LinearLayout cell = new LinearLayout(context.getActivity());
                                    LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    LLparams.setMargins(0, 10, 0, 0);
                                    cell.setLayoutParams(LLparams);


                                    TextView tv = new TextView(context.getActivity());
                                    tv.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT));
                                    tv.setTextColor(black);
                                    tv.setTextSize(14);
                                    tv.setTypeface(typeFace);
                                    tv.setText("Validity : ");

                                    TextView et = new TextView(context.getActivity());
                                    et.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT));
                                    et.setTextColor(gray);
                                    et.setTextSize(14);
                                    et.setTypeface(typeFaceVal);

                                    et.setText("No expire");
                                    Linkify.addLinks(et, Linkify.WEB_URLS);
                                    et.setLinksClickable(true);
                                    et.setLinkTextColor(azul);

                                    cell.setOrientation(LinearLayout.HORIZONTAL);

                                    cell.addView(tv, 0);
                                    cell.addView(et, 1);
                                    creds.addView(cell);
                                }


                                // The popup is shown only after every credential row has been
                                // added, centred with no offset.
                                popUp.showAtLocation(group, Gravity.CENTER, 0, 0);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();

                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

        }

       }
}
