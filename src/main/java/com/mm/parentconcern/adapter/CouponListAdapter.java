/*
 * Shows a list of wallet coupons as RecyclerView rows, and opens a full-screen coupon detail popup
 * when a row is tapped. The owning fragment supplies the coupon list, a currency code and the
 * user's point balance as a string, either through the constructor or through setCouponList.
 * onBindViewHolder hands each coupon to ViewHolder.showList, which fills the row and attaches the
 * click listener that builds the popup. The popup's redeem button checks the point balance against
 * limits derived from the coupon amount, and if they pass it calls the fragment's redeemCoupon and
 * dismisses itself. The fragment also provides the Activity used for Glide and inflation, so it
 * must be attached while rows bind and popups open.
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

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointAllCouponListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.WalletCoupon;

import java.util.ArrayList;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {
    private ArrayList<WalletCoupon> couponArrayList = new ArrayList<>();
    /**
     * Owning fragment. Its getActivity() feeds Glide and the popup inflater, and its redeemCoupon
     * receives every redemption that passes the point checks.
     */
    private WalletPointAllCouponListFragment context;
    /**
     * Currency code. A value equal to "INR", ignoring case, selects the rupee sign, and any other
     * non-null value gets "$".
     */
    private String currency;
    /**
     * Point balance kept as text. It is parsed with Integer.parseInt only when redeem is pressed,
     * so a non-numeric value fails there and is swallowed by that handler's catch.
     */
    private String point;

    /**
     * Keeps the caller's list reference rather than a copy, and also replaces currency and points.
     * It does not notify the adapter, so the caller must call notifyDataSetChanged or similar for
     * the rows to refresh.
     */
    public void setCouponList(ArrayList<WalletCoupon> couponArrayList, String currency, String point) {
        this.couponArrayList = couponArrayList;
        this.currency = currency;
        this.point = point;
    }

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
         * Fills one row from the coupon and wires its taps. The whole body sits in one try, so any
         * failure, such as a null currency reaching equalsIgnoreCase, ends binding at that step
         * without crashing the list.
         */
        private void showList(WalletCoupon walletCoupon) {
            try {
                String imageUrl = walletCoupon.getProductImage();
                // The image is loaded only when the URL starts with "http" and passes both URLUtil
                // and Utils validation; otherwise the image view is left as it is. The placeholder
                // and error drawables are both image_bg, and the catch falls back to the same
                // drawable if the Glide call itself throws.
                if (imageUrl != null && imageUrl.startsWith("http") && URLUtil.isValidUrl(imageUrl) && Utils.isValidUrl(imageUrl)) {
                    try {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.image_bg);
                        requestOptions.error(R.drawable.image_bg);
                        Glide.with(context.getActivity()).setDefaultRequestOptions(requestOptions).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(postImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postImage.setImageResource(R.drawable.image_bg);
                    }
                }
                String prodctName = walletCoupon.getProductName();
                if (prodctName != null)
                    companyName.setText(prodctName);

                String productDescription = walletCoupon.getProductDescription();
                if (productDescription != null) {
                    // On API 24 and up, HtmlCompat's legacy mode parses the description; older
                    // devices use the single-argument Html.fromHtml.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        titleText.setText(HtmlCompat.fromHtml(productDescription, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } else {
                        titleText.setText(Html.fromHtml(productDescription));
                    }
                }

                // Tapping the description lifts the single-line limit so the full text shows.
                // Nothing in this adapter sets it back.
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setSingleLine(false);
                    }
                });

                // The integer redeem amount becomes text, so 250 shows as "₹ 250" for INR and "$
                // 250" otherwise.
                String amountRedeem = Integer.toString(walletCoupon.getAmountRedeem());
                if (amountRedeem != null) {
                    if (currency.equalsIgnoreCase("INR")) {
                        amount.setText("\u20B9 " + amountRedeem);
                    } else {
                        amount.setText("$ " + amountRedeem);
                    }
                }

                // Each tap builds a new popup from coupon_popup, fills it from the coupon captured
                // by this listener, and shows it centered.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater.from(context.getActivity());
                        final View popUpView = layoutInflater.inflate(R.layout.coupon_popup, null, false);

                        int height = ViewGroup.LayoutParams.MATCH_PARENT;
                        int width = ViewGroup.LayoutParams.MATCH_PARENT;

                        // create a focusable PopupWindow with the given layout and correct size
                        final PopupWindow popUp = new PopupWindow(popUpView, width, height, true);
                        popUp.setTouchable(true);
                        popUp.setFocusable(true);
                        TextView title = (TextView) popUpView.findViewById(R.id.title);
                        // This titleText is the popup's own view and shadows the row's titleText
                        // field inside this listener.
                        TextView titleText = (TextView) popUpView.findViewById(R.id.titleText);
                        TextView redeemInfo = (TextView) popUpView.findViewById(R.id.redeemInfo);
                        TextView redeemAmount = (TextView) popUpView.findViewById(R.id.redeemAmount);
                        TextView validity = (TextView) popUpView.findViewById(R.id.validity);
                        TextView terms = (TextView) popUpView.findViewById(R.id.terms);
                        ImageView image = (ImageView) popUpView.findViewById(R.id.image);
                        final LinearLayout redeemBtn = popUpView.findViewById(R.id.redeemBtn);
                        final ImageView backArrow = popUpView.findViewById(R.id.backArrow);

                        final String imageUrl = walletCoupon.getProductImage();
                        // Unlike the row, the popup checks only the "http" prefix before handing
                        // the URL to Glide.
                        if (imageUrl != null && imageUrl.startsWith("http")) {
                            try {
                                RequestOptions requestOptions = new RequestOptions();
                                requestOptions.placeholder(R.drawable.image_bg);
                                requestOptions.error(R.drawable.image_bg);
                                Glide.with(context.getActivity()).setDefaultRequestOptions(requestOptions).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(image);
                            } catch (Exception e) {
                                e.printStackTrace();
                                image.setImageResource(R.drawable.image_bg);
                            }
                        }

                        final String prodctName = walletCoupon.getProductName();
                        if (prodctName != null)
                            title.setText(prodctName);


                        String productDescription = walletCoupon.getProductDescription();
                        // LinkMovementMethod makes links in the parsed HTML tappable. It is set
                        // before the text is applied.
                        titleText.setMovementMethod(LinkMovementMethod.getInstance());
                        if (productDescription != null) {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                titleText.setText(HtmlCompat.fromHtml(productDescription, HtmlCompat.FROM_HTML_MODE_LEGACY));
                            } else {
                                titleText.setText(Html.fromHtml(productDescription));
                            }
                        }

                        redeemInfo.setMovementMethod(LinkMovementMethod.getInstance());
                        String redemptionInfo = walletCoupon.getRedemptionInfo();
                        if (redemptionInfo != null) {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                redeemInfo.setText(HtmlCompat.fromHtml(redemptionInfo, HtmlCompat.FROM_HTML_MODE_LEGACY));
                            } else {
                                redeemInfo.setText(Html.fromHtml(redemptionInfo));
                            }
                        }

                        // The expiration text first goes through the fragment's static html2text
                        // helper. It is then prefixed with "Validity: " and parsed as HTML again
                        // for display.
                        String expirationDescription = WalletPointAllCouponListFragment.html2text(walletCoupon.getExpirationDescription());
                        if (expirationDescription != null) {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                validity.setText(HtmlCompat.fromHtml("Validity: " + expirationDescription, HtmlCompat.FROM_HTML_MODE_LEGACY));
                            } else {
                                validity.setText(Html.fromHtml("Validity: " + expirationDescription));
                            }
                        }

                        String couponDescription = walletCoupon.getTerms();
                        if (couponDescription != null) {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                terms.setText(HtmlCompat.fromHtml(couponDescription, HtmlCompat.FROM_HTML_MODE_LEGACY));
                            } else {
                                terms.setText(Html.fromHtml(couponDescription));
                            }
                        }

                        // Recomputed from the coupon and kept final, so the redeem listener below
                        // can capture it.
                        final String amountRedeem = Integer.toString(walletCoupon.getAmountRedeem());
                        if (amountRedeem != null) {
                            if (currency.equalsIgnoreCase("INR")) {
                                redeemAmount.setText("\u20B9 " + amountRedeem);
                            } else {
                                redeemAmount.setText("$ " + amountRedeem);
                            }
                        }

                        backArrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dismiss the popup window when the back arrow is tapped
                                popUp.dismiss();
                            }
                        });

                        redeemBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    // Reports the click, with the point balance, through
                                    // Utils.screenActivity before any check runs, so it is sent
                                    // even when redemption is refused.
                                    Utils.screenActivity(context.getActivity(), "Indian user redeem button click from all rewards point:" + point);
                                    int total = Integer.parseInt(point);
                                    // The coupon needs five points per unit of amount; for
                                    // example, an amount of 200 needs 1000 points.
                                    int minVaue = Integer.parseInt(amountRedeem) * 5;
                                    // The per-coupon requirement is enforced only when it exceeds
                                    // 500. With amount 200 (1000 needed) and 800 points, the toast
                                    // says short by 200. With amount 50 (250 needed), this branch
                                    // is skipped and the flat 500-point floor below applies
                                    // instead, so 300 points shows short by 200 while 600 points
                                    // redeems.
                                    if (total < minVaue && minVaue > 500) {
                                        int val = minVaue - total;
                                        Toast.makeText(v.getContext(), "You are short by " + val + " points to start redeeming your rewards.", Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        // A balance under 500 is always refused here, whatever the
                                        // coupon amount.
                                        if (total < 500) {
                                            int val = 500 - total;
                                            Toast.makeText(v.getContext(), "You are short by " + val + " points to start redeeming your rewards.", Toast.LENGTH_LONG)
                                                    .show();
                                        } else {
                                            // The content provider code is the coupon id sent to
                                            // the fragment, together with the amount, image URL
                                            // and name. The popup closes only after that call
                                            // returns without throwing.
                                            String couponId = walletCoupon.getContentProviderCode();
                                            context.redeemCoupon(couponId, amountRedeem, imageUrl, prodctName);
                                            popUp.dismiss();
                                        }
                                    }

                                } catch (Exception e) {
                                    // A non-numeric point balance lands here; the popup stays open
                                    // and no toast is shown.
                                    e.printStackTrace();
                                }
                            }
                        });

                        popUp.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.wallet_coupon_cell, parent, false);
        ViewHolder postViewHolder = new ViewHolder(view);
        return postViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // get throws for an out-of-range position and the catch absorbs it. Null entries are
            // skipped, so their rows keep whatever they showed before.
            WalletCoupon walletCoupon = couponArrayList.get(position);
            if (walletCoupon != null)
                holder.showList(walletCoupon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return couponArrayList.size();
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it appear after a
     * notify.
     */
    public CouponListAdapter(ArrayList<WalletCoupon> couponList, WalletPointAllCouponListFragment mainContext, String currency, String point) {
        this.couponArrayList = couponList;
        this.context = mainContext;
        this.currency = currency;
        this.point = point;
    }
}
