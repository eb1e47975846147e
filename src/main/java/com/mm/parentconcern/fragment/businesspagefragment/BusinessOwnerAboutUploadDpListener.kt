package com.mm.parentconcern.fragment.businesspagefragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener

import org.json.JSONObject

/**
 * Handles the response to a business profile-picture upload: the loader is shown at start and
 * hidden on completion or failure. On a success flag it takes the static
 * BusinessOwnerAboutFragment instance, loads its dpUrl with Glide and shows it in profileImage,
 * circle-cropped, cross-faded over 500 ms and preceded by a half-size thumbnail.
 */
class BusinessOwnerAboutUploadDpListener internal constructor() : FetchObjectListener {

    override fun onFetchStart() {
        try {
            TagsActivity.showLoader(true)
        } catch (err: Exception) {
            err.printStackTrace()
        }

    }

    override fun onFetchComplete(data: JSONObject) {
        try {
            TagsActivity.showLoader(false)
            // A response without the success key throws here and is printed; the loader has
            // already been hidden by then.
            if (data.getBoolean("success") == true) {
                val fragment = BusinessOwnerAboutFragment.businessOwnerAboutFragment
                // A null static reference or a fragment without an activity ends in the catch,
                // leaving the picture unchanged.
                val context = fragment!!.activity
                Glide.with(context!!).load(fragment.dpUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(0.5f)
                        .into(fragment.profileImage!!)
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }

    }

    override fun onFetchFailure(msg: String?) {
        try {
            TagsActivity.showLoader(false)
        } catch (err: Exception) {
            err.printStackTrace()
        }

    }

    override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
}
