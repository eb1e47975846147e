/*
 * Drives a loader through a fetch's lifecycle and, when the response reports success, loads the
 * static BusinessOwnerActivityFragment instance's dpUrl into its coverImage with Glide.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener

import org.json.JSONObject

class BusinessOwnerActivityFragmentCoverListener : FetchObjectListener{
    override fun onFetchComplete(data: JSONObject) {
        try {
            TagsActivity.showLoader(false)

            // getBoolean throws when "success" is missing or not a boolean; the catch only prints
            // that, so nothing is loaded.
            if (data.getBoolean("success")){

                // Any !! fails if the static fragment, its activity or coverImage is null, and the
                // catch below swallows that too; Glide shows a half-size thumbnail first, then
                // cross-fades over 500 ms.
                Glide.with(BusinessOwnerActivityFragment.businessOwnerActivityFragment!!.activity!!)
                    .load(BusinessOwnerActivityFragment.businessOwnerActivityFragment!!.dpUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .thumbnail(0.5f)
                    .into(BusinessOwnerActivityFragment.businessOwnerActivityFragment!!.coverImage!!)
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

    override fun onCompleteNetworkInteraction(networkResponse: Map<String, Any?>?) {}
}
