package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

import java.util.Map;

/**
 * The owner's view of one of their promotions (LYKPromotion/getPromotionDetails): banner, name,
 * description, code, dates and how many availed it, with edit (the edit flow from its dates step),
 * the list of people who availed it, and delete (LYKPromotion/deletePromotion).
 */
public class MyPromotionDetailsFragment extends TagsBaseFragment {

    /**
     * Set before the fragment is shown. It is sent as promotionId with the details and delete
     * requests and handed to the avail list.
     */
    private String promotionId;
    /**
     * Null until a successful details reply is parsed.
     */
    private Promotion promotion;
    private ImageView promotionImage;
    private TextView promotionName, promotionDescription, couponCode, promotionDates, availCount;

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_my_promotion_details, container, false);
        promotionImage = mView.findViewById(R.id.promotionImage);
        promotionName = mView.findViewById(R.id.promotionName);
        promotionDescription = mView.findViewById(R.id.promotionDescription);
        couponCode = mView.findViewById(R.id.couponCode);
        promotionDates = mView.findViewById(R.id.promotionDates);
        availCount = mView.findViewById(R.id.availCount);
        mView.findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mView.findViewById(R.id.editBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit needs the loaded promotion, so taps before the details arrive are ignored.
                if (promotion == null) return;
                EditPromotionDateFragment fragment = new EditPromotionDateFragment();
                fragment.setPromotion(promotion);
                TagsActivity.pushFragmentStatic(fragment, false, true, null);
            }
        });
        availCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avail list needs only the id, so it opens even before the details load.
                AvilListFragment fragment = new AvilListFragment();
                fragment.setPromotionId(promotionId);
                TagsActivity.pushFragmentStatic(fragment, false, true, null);
            }
        });
        mView.findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent at once on tap. The screen goes back only when the reply reports success.
                request("LYKPromotion/deletePromotion", "dltrmto", deleteListener);
            }
        });
        // Fetched each time the view is made, so coming back from the edit flow loads the details
        // again.
        request("LYKPromotion/getPromotionDetails", "gtrmtoDtis", detailsListener);
        return mView;
    }

    /**
     * Every request sends the same body: encoded user id, device type and id, and promotionId.
     * Only the path, tag and listener differ. If building the body throws, the error is logged and
     * nothing is sent.
     */
    private void request(String path, String tag, FetchObjectListener listener) {
        try {
            JSONObject js = new JSONObject();
            js.put("userId", GlobalDataService.getInstance().getEncUserId());
            js.put("deviceType", "android");
            js.put("deviceId", GlobalDataService.getInstance().deviceId);
            js.put("promotionId", promotionId);
            new PhpApiRequest().request(getActivity(), js, listener, path, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after promotion has been parsed from a details reply.
     */
    private void showPromotion() {
        promotionName.setText(promotion.getPromotionName());
        promotionDescription.setText(promotion.getPromotionDescription());
        couponCode.setText(promotion.getPromotionCouponCode());
        // an immediate promotion (type "1") has no dates
        if (promotion.getStartDate() != null && promotion.getEndDate() != null) {
            promotionDates.setText(getString(R.string.promotion_dates, promotion.getStartDate(), promotion.getEndDate()));
        }
        availCount.setText(getString(R.string.promotion_avail_count, promotion.getAvailCount()));
        String image = promotion.getPromotionImage();
        // Only values starting with "http" are loaded. Anything else leaves the image from the
        // layout.
        if (image != null && image.startsWith("http")) {
            Glide.with(this).load(image).into(promotionImage);
        }
    }

    private final FetchObjectListener detailsListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                // Needs success true and a details object; otherwise the views keep their layout
                // text. The loader is hidden either way.
                if (data.has("success") && data.getBoolean("success") && data.has("details")) {
                    // IDENTITY keeps the JSON keys unchanged, so Promotion's fields must carry
                    // exactly the server's key names.
                    promotion = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                            .fromJson(data.getJSONObject("details").toString(), Promotion.class);
                    showPromotion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // A failure only hides the loader; no message is shown.
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };

    private final FetchObjectListener deleteListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                // The reply can come after the fragment has left its activity; then nothing is
                // done.
                if (data.has("success") && data.getBoolean("success") && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };
}
