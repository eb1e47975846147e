/*
 * Binds a RecyclerView of UsaWalletCoupon rows and opens a full-screen PopupWindow with the
 * coupon's details when a row is tapped. Rows show an image loaded with Glide, the brand, the
 * description rendered from HTML and a face value with a currency prefix. The popup adds
 * redemption instructions and terms, and its redeem button checks the stored point balance against
 * the coupon's cost. If the check passes, the coupon goes to the owning UsWalletPointCouponList
 * through redeemCoupon. The same fragment provides the Activity used for inflation and for Glide.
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
import com.mm.parentconcern.fragment.usWalletPoint.UsWalletPointCouponList;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.UsaWalletCoupon;

import java.util.ArrayList;

public class UsaCouponListAdapter extends RecyclerView.Adapter<UsaCouponListAdapter.ViewHolder> {
    /**
     * Rows are read from this list. The constructor and setCouponList keep the caller's object
     * rather than a copy of it.
     */
    private ArrayList<UsaWalletCoupon> couponArrayList = new ArrayList<>();
    /**
     * The fragment's Activity drives the popup inflation and Glide loads, and its redeemCoupon is
     * called when the points check succeeds.
     */
    private UsWalletPointCouponList context;
    /**
     * point holds the balance as a decimal string and is parsed again on every redeem tap, so a
     * new balance takes effect once setCouponList passes it in.
     */
    private String currency, point;

    public UsaCouponListAdapter(ArrayList<UsaWalletCoupon> couponArrayList,
                                UsWalletPointCouponList context,
                                String currency,
                                String point) {
        this.couponArrayList = couponArrayList;
        this.context = context;
        this.currency = currency;
        this.point = point;
    }

    /**
     * No notify call is made, so the caller must notify the adapter, for example with
     * notifyDataSetChanged, before the visible rows reflect the new list.
     */
    public void setCouponList(ArrayList<UsaWalletCoupon> couponList, String currency, String point) {
        couponArrayList = couponList;
        this.currency = currency;
        this.point = point;
    }

    @NonNull
    @Override
    public UsaCouponListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is inflated with the parent only for layout params; RecyclerView attaches the
        // view itself, hence false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_coupon_cell, parent, false);
        return new UsaCouponListAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull UsaCouponListAdapter.ViewHolder holder, int position) {
        // A null entry is skipped, and an exception such as an out-of-range position is printed;
        // in both cases the holder keeps what it showed before.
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
     * Caches the cell's image and three text views once. showList refreshes them and replaces the
     * click listeners on every bind, so the listeners capture the current coupon.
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
         * Each coupon field updates its view only when non-null; a null field leaves that view
         * showing its current content.
         */
        private void showList(UsaWalletCoupon walletCoupons) {
            try {
                String imageURL = walletCoupons.getImageUrl();
                if (imageURL != null) {
                    // Loading starts only when the URL begins with "http" and both
                    // URLUtil.isValidUrl and Utils.isValidUrl accept it; otherwise postImage is
                    // not touched.
                    if (imageURL.startsWith("http") && URLUtil.isValidUrl(imageURL) && Utils.isValidUrl(imageURL)) {
                        try {
                            // image_bg appears while loading and when the load fails. The catch
                            // sets it directly if constructing the request throws.
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions.placeholder(R.drawable.image_bg);
                            requestOptions.error(R.drawable.image_bg);
                            // The image appears with a 500 ms cross-fade, preceded by a thumbnail
                            // at half the target size.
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
                    // HtmlCompat in legacy mode is used from API 24 (N), and the one-argument
                    // Html.fromHtml below that, so tags in the description render as formatting on
                    // every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        titleText.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } else {
                        titleText.setText(Html.fromHtml(description));
                    }
                }

                // A tap on the description lifts the single-line limit so the whole text wraps;
                // nothing here restores the limit.
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        titleText.setSingleLine(false);
                    }
                });

                // The currency check is case-insensitive, so "inr" also gets the rupee sign; any
                // other value uses "USD ".
                String currencyCode = walletCoupons.getCurrencyCode();
                String faceValue = walletCoupons.getFaceValue();
                if (faceValue != null) {
                    // A null currencyCode is shown as USD.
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
                            // The popup view is built fresh on each tap with a null root, since
                            // the PopupWindow hosts it and its MATCH_PARENT size fills the screen.
                            View popupView = LayoutInflater.from(context.getActivity()).inflate(R.layout.coupon_popup, null, false);

                            // create the popup window
                            int width = LinearLayout.LayoutParams.MATCH_PARENT;
                            int height = LinearLayout.LayoutParams.MATCH_PARENT;
                            // true makes the window focusable, so it takes focus and back-key
                            // handling from the list underneath.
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

                            String imageURL = walletCoupons.getImageUrl();
                            // The popup image checks only for a non-null URL starting with "http",
                            // without the extra validation the cell applies.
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
                            // LinkMovementMethod makes links inside the rendered description
                            // tappable; redeemInfo below is set up the same way, while terms is
                            // not.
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

                            // The popup uses the "US$ " prefix for non-rupee amounts. The same
                            // amountStr is parsed as the face value in the redeem check.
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

                            // Cost is face value times five, and at least 500 points are always
                            // required. Face value 120 with 400 points costs 600, so the toast
                            // reports short by 200. Face value 80 with 450 points costs 400, which
                            // is not above 500, so the minimum rule reports short by 50. Face
                            // value 80 with 500 points redeems.
                            redeemBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // parseInt throws for a null balance or for text that is
                                        // not a plain integer, such as "25.00"; the catch only
                                        // prints, so the tap gives no feedback.
                                        int myPoint = Integer.parseInt(point);
                                        int pointNeeded = Integer.parseInt(amountStr) * 5;
                                        // The cost-based message applies only when the cost is
                                        // above 500; lower-cost coupons are checked against the
                                        // 500-point minimum instead.
                                        if ((myPoint < pointNeeded) && (pointNeeded > 500)) {
                                            int diff = pointNeeded - myPoint;
                                            String msg = "You are short by " + diff + " points to start redeeming your rewards.";
                                            Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
                                        } else if (myPoint < 500) {
                                            int diff = 500 - myPoint;
                                            String msg = "You are short by " + diff + " points to start redeeming your rewards.";
                                            Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
                                        } else {
                                            // The fragment handles the redemption. The dismiss
                                            // runs after redeemCoupon returns, so an exception
                                            // from it leaves the popup open.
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
