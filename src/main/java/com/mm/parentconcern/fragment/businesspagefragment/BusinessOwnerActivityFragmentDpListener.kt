/*
 * Toggles TagsActivity.showLoader around a fetch and, when the response's "success" flag is true,
 * loads the static BusinessOwnerActivityFragment instance's dpUrl into its profileImage, cropped
 * to a circle.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener

import org.json.JSONObject

class BusinessOwnerActivityFragmentDpListener : FetchObjectListener{
    override fun onFetchComplete(data: JSONObject) {
        try {
            TagsActivity.showLoader(false)

            if (data.getBoolean("success")){

                // Glide.with(activity) ties the load to that activity's lifecycle; the !! on the
                // fragment, its activity and profileImage throw if any is null, and the catch
                // below only prints it.
                Glide.with(BusinessOwnerActivityFragment.businessOwnerActivityFragment!!.activity!!)
                    .load(BusinessOwnerActivityFragment.businessOwnerActivityFragment!!.dpUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .apply(RequestOptions.circleCropTransform())
                    .thumbnail(0.5f)
                    .into(BusinessOwnerActivityFragment.businessOwnerActivityFragment!!.profileImage!!)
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

    /**
     * Only onFetchComplete and onFetchFailure pass false, so the loader shown here is cleared only
     * if the fetch reaches one of them.
     */
    override fun onFetchStart() {
        try {
            TagsActivity.showLoader(true)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onCompleteNetworkInteraction(networkResponse: Map<String, Any?>?) {}
}
