/*
 * Shows the shared loader in TagsActivity while a follow request runs and hides it once the
 * request completes or fails. Each callback catches and prints any exception, so a loader problem
 * is not thrown back to the code driving the request.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener

import org.json.JSONObject

class BusinessFollowListener internal constructor() : FetchObjectListener {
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
            // getBoolean throws when "success" is absent or not a boolean, and the catch below
            // prints it; the loader is already hidden by then.
            data.getBoolean("success")
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Failure hides the loader.
     */
    override fun onFetchFailure(msg: String?) {
        try {
            TagsActivity.showLoader(false)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
}
