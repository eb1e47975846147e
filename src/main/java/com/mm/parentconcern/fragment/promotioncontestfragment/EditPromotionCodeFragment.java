package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.Promotion;

/**
 * The code / web site / location step of editing a promotion: the creation step shown with the
 * promotion's current values, whose Next leads to the edit flow's audience step
 * (EditPromotionTargetFragment) and from there to LYKPromotion/promotionEdit.
 */
public class EditPromotionCodeFragment extends CreatePromotionCodeFragment {
    /**
     * Kept here as well because the audience step swapped in below needs the promotion.
     * setPromotion fills both copies.
     */
    private Promotion promotion;

    @Override
    public void setPromotion(Promotion promotion) {
        super.setPromotion(promotion);
        this.promotion = promotion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the creation view first; the promotion's values then replace what it
        // shows.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null && promotion != null) {
            fill(view, R.id.code, R.id.applyCodeBtn, promotion.getPromotionCouponCode());
            fill(view, R.id.url, R.id.webSiteBtn, promotion.getPromotionUrl());
            fill(view, R.id.location, R.id.locationBtn, promotion.getPromotionAddress());
        }
        return view;
    }

    /** A value the promotion has: in its field, with its option ticked (Next keeps only ticked ones). */
    private void fill(View view, int id, int option, String value) {
        TextView field = view.findViewById(id);
        // A null or empty value leaves the field and its option as the parent set them.
        if (field != null && value != null && !value.isEmpty()) {
            field.setText(value);
            ((CheckBox) view.findViewById(option)).setChecked(true);
        }
    }

    @Override
    public void pushFragments(Fragment selctedFragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        // Replaces the creation flow's audience step with the edit one. This is what makes the
        // flow end in the edit request instead of a new promotion.
        if (selctedFragment instanceof CreatePromotionTargetFragment) {
            EditPromotionTargetFragment editPromotionTargetFragment = new EditPromotionTargetFragment();
            editPromotionTargetFragment.setPromotion(promotion);
            selctedFragment = editPromotionTargetFragment;
        }
        super.pushFragments(selctedFragment, shouldAnimate, shouldAdd, tag);
    }
}
