/*
 * Drives TagsActivity's loader around a fetch, showing it on start and hiding it on completion or
 * failure. When the response's success flag is true, Glide loads the imageUrl held by
 * GroupPageOwnerActivityFragment.mContext into its coverImage. That static reference must
 * therefore be set before the response arrives.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener

import org.json.JSONObject

/** upload Dp Listener */
internal class UploadDpListener : FetchObjectListener {
    override fun onFetchStart() {
        try {
            TagsActivity.showLoader(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onFetchComplete(data: JSONObject) {
        try {
            TagsActivity.showLoader(false)
            // getBoolean throws if success is missing or not a boolean; the loader is already
            // hidden and the catch just logs it.
            val success = data.getBoolean("success")
            if (success) {
                Glide.with(GroupPageOwnerActivityFragment.mContext!!).load(GroupPageOwnerActivityFragment.mContext!!.imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(0))
                    .thumbnail(0.5f)
                    .into(GroupPageOwnerActivityFragment.mContext!!.coverImage!!)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onFetchFailure(msg: String?) {
        try {

            TagsActivity.showLoader(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

    }
}
