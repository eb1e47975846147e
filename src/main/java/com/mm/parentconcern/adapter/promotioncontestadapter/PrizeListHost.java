package com.mm.parentconcern.adapter.promotioncontestadapter;

/**
 * A screen that keeps a contest's prize list: the prize rows forward edits and deletes to it by
 * position.
 */
public interface PrizeListHost {
    /**
     * pos is the row's index in the prize list this host keeps.
     */
    void updatePrizeDescription(int pos, String prizeDescription);

    void updatePrizeValue(int pos, String prizeValue);

    void deletePrize(int pos);
}
