/*
 * Shows the TagsActivity loader while a fetch is running and hides it on completion or failure.
 * Exceptions are printed and swallowed, and the network-interaction callback does nothing, so the
 * loader is the only visible effect of a response.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.model.FetchObjectListener
import org.json.JSONObject

class BusinessSubscribeListener : FetchObjectListener {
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
            // The value is read and thrown away, so this listener treats a true and a false
            // "success" the same way.
            data.getBoolean("success")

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


    override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {
    }


}
