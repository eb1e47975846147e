/*
 * Handles fetch callbacks for BusinessOwnerEditFragment: the loader is shown on start and cleared
 * on completion or failure, and a successful response loads the fragment's dpUrl into its
 * profileImage with a circle crop.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener

import org.json.JSONObject

class BusinessOwnerEditFragmentDpListener : FetchObjectListener{
    override fun onFetchComplete(data: JSONObject) {
        try {
            TagsActivity.showLoader(false)

            if (data.getBoolean("success")){

                // The fragment is read from a static field when the callback runs, so it and its
                // activity must still be set; otherwise the NullPointerException is printed and
                // the image stays unchanged.
                Glide.with(BusinessOwnerEditFragment.businessOwnerEditFragment!!.activity!!)
                    .load(BusinessOwnerEditFragment.businessOwnerEditFragment!!.dpUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .apply(RequestOptions.circleCropTransform())
                    .thumbnail(0.5f)
                    .into(BusinessOwnerEditFragment.businessOwnerEditFragment!!.profileImage!!)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * msg is not used; a failure only passes false to showLoader.
     */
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
