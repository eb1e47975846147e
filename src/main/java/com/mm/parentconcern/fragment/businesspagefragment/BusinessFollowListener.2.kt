/*
 * Shows the TagsActivity loader when a fetch starts and hides it when data arrives, printing and
 * swallowing any exception; failure and network-interaction callbacks do nothing.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener
import org.json.JSONObject

class BusinessFollowListener : FetchObjectListener {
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
            // The result is discarded; this call only throws, which the catch absorbs, if
            // "success" is missing or not boolean-like.
            data.getBoolean("success")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFetchFailure(msg: String?) {

    }

    override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {
    }
}
