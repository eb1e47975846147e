/*
 * Opens the list of people who shared a business post when its share control is tapped, but only
 * if the share count given at construction is above zero.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.view.View
import com.mm.parentconcern.model.BusinessPost

class BusinessActivityShareClickListener(
    private val shareCount: Int,
    private val adapter: BusinessOwnerActivityAdapter,
    private val businessPost: BusinessPost
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (shareCount > 0) {
            adapter.context!!.openBusinessPostSharesList(businessPost)
        }
    }
}
