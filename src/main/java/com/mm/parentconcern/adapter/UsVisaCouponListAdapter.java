/*
 * Shows wallet coupons in a RecyclerView and opens a full-screen detail popup when a row is
 * tapped. Each row is filled from one UsaWalletCoupon: an image loaded with Glide, the brand name,
 * the description rendered from HTML, and the face value with a currency prefix. The popup repeats
 * these details and adds redemption instructions and terms. Its redeem button checks the user's
 * point balance, held as a string, against the coupon's cost. If the check passes, the coupon goes
 * to the owning fragment's redeemCoupon. That fragment also supplies the Activity used to inflate
 * the popup and to start Glide loads.
 */
package com.mm.parentconcern.adapter;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.usWalletPoint.UsVisaCardCouponListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.UsaWalletCoupon;

import java.util.ArrayList;

public class UsVisaCouponListAdapter extends RecyclerView.Adapter<UsVisaCouponListAdapter.ViewHolder> {
    /**
     * Backing list for the rows. The constructor and setCouponList store the caller's list object
     * itself, so later changes the caller makes to that same object are what the adapter reads.
     */
    private ArrayList<UsaWalletCoupon> couponArrayList = new ArrayList<>();
    /**
     * Owning fragment. Its Activity inflates the popup and starts Glide loads, and its
     * redeemCoupon receives a coupon once the points check passes.
     */
    private UsVisaCardCouponListFragment context;
    /**
     * point is the user's balance as text. It is parsed with Integer.parseInt on every redeem tap,
     * so it reflects the value given at construction or by the latest setCouponList.
     */
    private String currency, point;

    public UsVisaCouponListAdapter(ArrayList<UsaWalletCoupon> couponArrayList,
                                   UsVisaCardCouponListFragment context,
                                   String currency,
                                   String point) {
        this.couponArrayList = couponArrayList;
        this.context = context;
        this.currency = currency;
        this.point = point;
    }

    /**
     * Replaces the list and balance without calling any notify method, so rows already on screen
     * change only after the caller notifies the adapter, for example with notifyDataSetChanged.
     */
    public void setCouponList(ArrayList<UsaWalletCoupon> couponList, String currency, String point) {
        couponArrayList = couponList;
        this.currency = currency;
        this.point = point;
    }

    @NonNull
    @Override
    public UsVisaCouponListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates wallet_coupon_cell with the parent for layout params but does not attach it,
        // because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_coupon_cell, parent, false);
        return new UsVisaCouponListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UsVisaCouponListAdapter.ViewHolder holder, int position) {
        // An exception here, such as an index outside a list that changed without notification, is
        // printed and the row keeps its previous content; null entries are likewise skipped.
        try {
            UsaWalletCoupon walletCoupon = couponArrayList.get(position);
            if (walletCoupon != null) {
                holder.showList(walletCoupon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return couponArrayList.size();
    }

    /**
     * Looks up the four cell views once at creation and fills them in showList on each bind. Click
     * listeners are set again on every bind, so they capture the coupon currently shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView postImage;
        private TextView companyName, titleText, amount;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                postImage = itemView.findViewById(R.id.postImage);
                companyName = itemView.findViewById(R.id.companyName);
                titleText = itemView.findViewById(R.id.titleText);
                amount = itemView.findViewById(R.id.amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each view is written only when the matching coupon value is non-null, so a null value
         * leaves that view's current content unchanged.
         */
        private void showList(UsaWalletCoupon walletCoupons) {
            try {
                String imageURL = walletCoupons.getImageUrl();
                if (imageURL != null) {
                    // The cell image is requested only for a URL that starts with "http" and
                    // passes both URLUtil.isValidUrl and Utils.isValidUrl; any other URL leaves
                    // postImage as it is.
                    if (imageURL.startsWith("http") && URLUtil.isValidUrl(imageURL) && Utils.isValidUrl(imageURL)) {
                        try {
                            // image_bg is both the placeholder while loading and the image shown
                            // if the load fails; the catch below handles the case where building
                            // the request itself throws.
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions.placeholder(R.drawable.image_bg);
                            requestOptions.error(R.drawable.image_bg);
                            // The load cross-fades over 500 ms and first shows a thumbnail at half
                            // the target size.
                            Glide.with(context.getActivity())
                                    .setDefaultRequestOptions(requestOptions)
                                    .load(imageURL)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .thumbnail(0.5f)
                                    .into(postImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            postImage.setImageResource(R.drawable.image_bg);
                        }
                    }
                }

                String brandName = walletCoupons.getBrandName();
                if (brandName != null) {
                    companyName.setText(brandName);
                }

                String description = walletCoupons.getDescription();
                if (description != null) {
                    // From API 24 (N), HtmlCompat with FROM_HTML_MODE_LEGACY renders the HTML;
                    // older devices use the one-argument Html.fromHtml, so both paths show
                    // formatted text rather than raw tags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        titleText.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } else {
                        titleText.setText(Html.fromHtml(description));
                    }
                }

                // Tapping the description turns off single-line mode so the full text can wrap; no
                // code here switches it back.
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        titleText.setSingleLine(false);
                    }
                });

                // Only "INR", in any letter case, gets the rupee sign; every other code gets the
                // "USD " prefix.
                String currencyCode = walletCoupons.getCurrencyCode();
                String faceValue = walletCoupons.getFaceValue();
                if (faceValue != null) {
                    // A null currency code is shown as USD.
                    if ("INR".equalsIgnoreCase(currencyCode)) {
                        amount.setText("₹ " + faceValue);
                    } else {
                        amount.setText("USD " + faceValue);
                    }
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The popup layout is inflated with a null root because the
                            // PopupWindow supplies its own window; the MATCH_PARENT sizes below
                            // then make it cover the screen.
                            View popupView = LayoutInflater.from(context.getActivity()).inflate(R.layout.coupon_popup, null, false);

                            // create the popup window
                            int width = LinearLayout.LayoutParams.MATCH_PARENT;
                            int height = LinearLayout.LayoutParams.MATCH_PARENT;
                            // The last constructor argument makes the window focusable, so it
                            // takes input focus, including the back key, away from the list
                            // underneath.
                            final PopupWindow popUp = new PopupWindow(popupView, width, height, true);

                            popUp.setTouchable(true);
                            popUp.setFocusable(true);

                            TextView title = popupView.findViewById(R.id.title);
                            TextView titleText = popupView.findViewById(R.id.titleText);
                            TextView redeemInfo = popupView.findViewById(R.id.redeemInfo);
                            TextView redeemAmount = popupView.findViewById(R.id.redeemAmount);
                            TextView validity = popupView.findViewById(R.id.validity);
                            TextView terms = popupView.findViewById(R.id.terms);
                            ImageView image = popupView.findViewById(R.id.image);
                            LinearLayout redeemBtn = popupView.findViewById(R.id.redeemBtn);
                            ImageView backArrow = popupView.findViewById(R.id.backArrow);

                            // Unlike the cell, the popup image only needs a non-null URL that
                            // starts with "http"; no further URL check is applied here.
                            String imageURL = walletCoupons.getImageUrl();
                            if (imageURL != null
                                    && imageURL.startsWith("http")) {
                                try {
                                    RequestOptions requestOptions = new RequestOptions();
                                    requestOptions.placeholder(R.drawable.image_bg);
                                    requestOptions.error(R.drawable.image_bg);
                                    Glide.with(context.getActivity())
                                            .setDefaultRequestOptions(requestOptions)
                                            .load(imageURL)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .thumbnail(0.5f)
                                            .into(image);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    image.setImageResource(R.drawable.image_bg);
                                }
                            }

                            String brandName = walletCoupons.getBrandName();
                            if (brandName != null) {
                                title.setText(brandName);
                            }

                            String description = walletCoupons.getDescription();
                            // LinkMovementMethod is set so that links in the rendered HTML can be
                            // tapped; redeemInfo gets the same below, while terms does not.
                            titleText.setMovementMethod(LinkMovementMethod.getInstance());
                            if (description != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    titleText.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                } else {
                                    titleText.setText(Html.fromHtml(description));
                                }
                            }

                            redeemInfo.setMovementMethod(LinkMovementMethod.getInstance());
                            String redeemInstructions = walletCoupons.getRedemptionInstructions();
                            if (redeemInstructions != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    redeemInfo.setText(HtmlCompat.fromHtml(redeemInstructions, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                } else {
                                    redeemInfo.setText(Html.fromHtml(redeemInstructions));
                                }
                            }

                            String termsCondition = walletCoupons.getTerms();
                            if (termsCondition != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    terms.setText(HtmlCompat.fromHtml(termsCondition, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                } else {
                                    terms.setText(Html.fromHtml(termsCondition));
                                }
                            }

                            // Non-rupee amounts show "US$ " here rather than the cell's "USD ".
                            // amountStr is also parsed later by the redeem check.
                            String amountStr = walletCoupons.getFaceValue();
                            String currencyCode = walletCoupons.getCurrencyCode();
                            if (amountStr != null) {
                                if ("INR".equalsIgnoreCase(currencyCode)) {
                                    redeemAmount.setText("₹ " + amountStr);
                                } else {
                                    redeemAmount.setText("US$ " + amountStr);
                                }
                            }

                            backArrow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popUp.dismiss();
                                }
                            });

                            // Redeeming costs five points per unit of face value, and a balance
                            // below 500 never passes. Face value 200 with 600 points needs 1000,
                            // so the toast says short by 400. Face value 50 with 300 points needs
                            // 250, which is not above 500, so the second branch reports short by
                            // 200. Face value 50 with 700 points passes and the coupon is
                            // redeemed.
                            redeemBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // A null or non-integer balance or face value, such as
                                        // "10.50", makes parseInt throw. The catch prints the
                                        // exception and the tap shows nothing.
                                        int myPoint = Integer.parseInt(point);
                                        int pointNeeded = Integer.parseInt(amountStr) * 5;
                                        // The shortfall against the cost is reported only when the
                                        // cost is above 500; cheaper coupons fall through to the
                                        // 500-point minimum check.
                                        if ((myPoint < pointNeeded) && (pointNeeded > 500)) {
                                            int diff = pointNeeded - myPoint;
                                            String msg = "You are short by " + diff + " points to start redeeming your rewards.";
                                            Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
                                        } else if (myPoint < 500) {
                                            int diff = 500 - myPoint;
                                            String msg = "You are short by " + diff + " points to start redeeming your rewards.";
                                            Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
                                        } else {
                                            // The fragment carries out the redemption. The popup
                                            // is dismissed only after that call returns, so it
                                            // stays open if redeemCoupon throws.
                                            context.redeemCoupon(walletCoupons);
                                            popUp.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // show the popup window
                            // which view you pass in doesn't matter, it is only used for the window token
                            popUp.showAtLocation(popupView, Gravity.CENTER, 0, 0);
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
}
