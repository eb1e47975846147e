/*
 * Shows the user's redeemed coupons in redeem_coupon_cell rows. Each row shows the product image
 * and name, a Complete or In Progress status, the transaction id and the order number. Clicks open
 * the coupon URL or pass the row's captured values to
 * WalletPointMyCouponListFragment.getInfoBtnDetails.
 */
package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointMyCouponListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.RedeemCouponModel;

import java.util.ArrayList;

public class MyCouponListAdapter extends RecyclerView.Adapter<MyCouponListAdapter.ViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder. setCouponList only replaces the
     * reference, so the caller must notify the adapter afterwards.
     */
    private ArrayList<RedeemCouponModel> couponArrayList;
    private WalletPointMyCouponListFragment context;

    public MyCouponListAdapter(ArrayList<RedeemCouponModel> couponArrayList, WalletPointMyCouponListFragment context){
        this.couponArrayList = couponArrayList;
        this.context = context;
    }

    public void setCouponList(ArrayList<RedeemCouponModel> couponArrayListNew){
        couponArrayList = couponArrayListNew;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.redeem_coupon_cell, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        // Failures here are printed and the row is left as previously bound. That covers a bad
        // position and anything that escapes showList.
        try{
            RedeemCouponModel redeemCouponModel = couponArrayList.get(position);
            if (redeemCouponModel != null) {
                holder.showList(redeemCouponModel);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return couponArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView postImage;
        private TextView companyName;
        private TextView progressBtn;
        private TextView transactionId;
        private LinearLayout orderBox;
        private TextView orderNum;
        private LinearLayout infoBtnBox;
        private LinearLayout completeBox;
        private LinearLayout viewCouponBox;

        public ViewHolder(View itemView) {
            super(itemView);
            try{
                postImage = (ImageView)itemView.findViewById(R.id.postImage);
                companyName = (TextView)itemView.findViewById(R.id.companyName);
                progressBtn = (TextView)itemView.findViewById(R.id.progressBtn);
                transactionId = (TextView)itemView.findViewById(R.id.transactionId);
                orderBox = (LinearLayout)itemView.findViewById(R.id.orderBox);
                orderNum = (TextView)itemView.findViewById(R.id.orderNum);
                infoBtnBox = (LinearLayout)itemView.findViewById(R.id.infoBtnBox);
                completeBox = (LinearLayout)itemView.findViewById(R.id.completeBox);
                viewCouponBox = (LinearLayout)itemView.findViewById(R.id.viewCouponBox);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        public void showList(RedeemCouponModel redeemCouponModel){
            try{
                String imgUrl = redeemCouponModel.getImgUrl();
                // Only http-prefixed URLs that pass both URLUtil.isValidUrl and Utils.isValidUrl
                // are loaded. Otherwise postImage keeps the image from its previous binding.
                if(imgUrl != null && imgUrl.startsWith("http")){
                    if (URLUtil.isValidUrl(imgUrl) && Utils.isValidUrl(imgUrl)) {
                        try{
                            RequestOptions myOptions = new RequestOptions();
                            // The same round background serves as the placeholder during loading
                            // and as the image on a load error.
                            myOptions.placeholder(R.drawable.round_image_bg);
                            myOptions.error(R.drawable.round_image_bg);
                            Glide.with(context.getActivity())
                                    .setDefaultRequestOptions(myOptions)
                                    .load(imgUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(postImage);
                        }catch (Exception ex){
                            ex.printStackTrace();
                            // If building the request throws, for example because the fragment has
                            // no activity, the round background is set directly.
                            postImage.setImageResource(R.drawable.round_image_bg);
                        }
                    }
                }

                String productName = redeemCouponModel.getProductName();
                if (productName != null){
                    companyName.setText(productName);
                }

                // getOrderStatus is not null-checked. A null status throws to the outer catch,
                // which skips everything below, including the click listeners.
                if (redeemCouponModel.getOrderStatus().equalsIgnoreCase("Complete")){
                    progressBtn.setText("Complete");
                    orderBox.setVisibility(View.VISIBLE);
                    infoBtnBox.setVisibility(View.VISIBLE);
                    completeBox.setVisibility(View.VISIBLE);
                    // "Complete" (any case) shows green text and the order, info and complete
                    // boxes. Any other status shows "In Progress" in coral and hides all three.
                    progressBtn.setTextColor(context.getResources().getColor(R.color.lykgreen));
                }else{
                    progressBtn.setTextColor(context.getResources().getColor(R.color.dark_coral));
                    orderBox.setVisibility(View.GONE);
                    infoBtnBox.setVisibility(View.GONE);
                    completeBox.setVisibility(View.GONE);
                    progressBtn.setText("In Progress");
                }

                String urlName = redeemCouponModel.getUrl();
                if (urlName != null){
                    urlName.equalsIgnoreCase(" ");
                }

                viewCouponBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // A single space is treated as no URL, so the click does nothing.
                            // Otherwise the URL is opened with ACTION_VIEW, and a failure such as
                            // no app to handle it is only printed.
                            if (urlName != null && !urlName.equalsIgnoreCase(" ")){
                                Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlName));
                                context.startActivity(myIntent);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });

                String transctionIdStr = redeemCouponModel.getTransactionId();
                // A single space counts as "no id". In that case the text view is cleared.
                if (transctionIdStr != null && !transctionIdStr.equalsIgnoreCase(" ")){
                    transactionId.setText(transctionIdStr);
                }else{
                    transactionId.setText("");
                }

                String orderNumberStr = redeemCouponModel.getOrderNumber();
                // This runs after the status step and overrides its orderBox visibility. A
                // Complete coupon with no order number hides the box, and an In Progress coupon
                // with a number shows it.
                if (orderNumberStr != null && !orderNumberStr.equalsIgnoreCase(" ")){
                    orderBox.setVisibility(View.VISIBLE);
                    orderNum.setText(orderNumberStr);
                }else{
                    orderBox.setVisibility(View.GONE);
                }

                infoBtnBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // Passes the values captured when the row was bound, not values
                            // fetched at click time.
                            context.getInfoBtnDetails(orderNumberStr, transctionIdStr, productName, urlName, imgUrl);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }catch (Exception ex){
                // One catch covers the whole bind, so an exception partway through leaves the
                // remaining views and listeners from the previous coupon.
                ex.printStackTrace();
            }
        }
    }
}
