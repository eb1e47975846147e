package com.mm.parentconcern.adapter.promotioncontestadapter;

import com.mm.parentconcern.fragment.promotioncontestfragment.CreatePrizeDescriptionFragment;
import com.mm.parentconcern.model.PrizeDescription;

import java.util.ArrayList;

/**
 * The create-contest screen's prize rows: EditPrizeDescriptionAdapter's rows, forwarding edits
 * and deletes to CreatePrizeDescriptionFragment.
 */
public class PrizeDescriptionAdapter extends EditPrizeDescriptionAdapter {

    /**
     * The create-contest fragment is passed up as the context the rows report to, together with
     * the prize list they show.
     */
    public PrizeDescriptionAdapter(CreatePrizeDescriptionFragment context, ArrayList<PrizeDescription> prizeList) {
        super(context, prizeList);
    }
}
