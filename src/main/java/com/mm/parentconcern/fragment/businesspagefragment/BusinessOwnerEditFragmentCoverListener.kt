/*
 * Passes true to TagsActivity.showLoader when a fetch starts and false when it completes or fails;
 * on success it loads the static BusinessOwnerEditFragment instance's dpUrl into its coverImage.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener

import org.json.JSONObject

class BusinessOwnerEditFragmentCoverListener : FetchObjectListener{
    override fun onFetchComplete(data: JSONObject) {
        try {
            TagsActivity.showLoader(false)

            // A missing or non-boolean "success" makes getBoolean throw; like a null hit by any !!
            // below, it is only printed by the catch.
            if (data.getBoolean("success")){

                Glide.with(BusinessOwnerEditFragment.businessOwnerEditFragment!!.activity!!)
                    .load(BusinessOwnerEditFragment.businessOwnerEditFragment!!.dpUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .thumbnail(0.5f)
                    .into(BusinessOwnerEditFragment.businessOwnerEditFragment!!.coverImage!!)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onFetchFailure(msg: String?) {
        try {
            TagsActivity.showLoader(false)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onFetchStart() {
        try {
            TagsActivity.showLoader(true)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Left empty, so the raw network response map is ignored.
     */
    override fun onCompleteNetworkInteraction(networkResponse: Map<String, Any?>?) {}
}
