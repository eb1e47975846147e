/*
 * Brackets a cover image upload with the TagsActivity loader. When the response's "success" is
 * true, it uses Glide to load the static BusinessUserAboutFragment.businessOwnerAboutFragment's
 * dpUrl into that fragment's coverImage. If that fragment, its activity or its coverImage is null,
 * a non-null assertion throws and the exception is printed, leaving the image unchanged.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener

import org.json.JSONObject

class CoverUploadListener internal constructor() : FetchObjectListener {
    override fun onFetchStart() {
        try {
            TagsActivity.showLoader(true)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    override fun onFetchComplete(data: JSONObject) {
        try {
            TagsActivity.showLoader(false)
            val status = data.getBoolean("success")
            // A false flag leaves the current cover image untouched.
            if (status) {
                // Crossfades over 500 ms, and thumbnail(0.5f) shows a half-resolution version
                // while the full image loads.
                Glide.with(BusinessUserAboutFragment.businessOwnerAboutFragment!!.activity!!)
                        .load(BusinessUserAboutFragment.businessOwnerAboutFragment!!.dpUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .thumbnail(0.5f)
                        .into(BusinessUserAboutFragment.businessOwnerAboutFragment!!.coverImage!!)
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

    override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
}
