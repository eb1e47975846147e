package com.mm.parentconcern.fragment.businesspagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.lib.PHPPath
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONObject
import android.widget.EditText

/**
 * The owner's edit screen of a business page: picture and cover uploads, and the page name and tag line, saved with "LYKBusiness/editBusinesspage".
 */
class BusinessOwnerEditFragment : BusinessPageHeaderFragment() {

    private var businessPageName: EditText? = null
    private var businessTagLine: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The lines below use mView with !!, so inflateHeader must leave mView set.
        inflateHeader(inflater, container, R.layout.fragment_business_owner_edit)
        // Points the companion reference at this instance every time its view is created, so it
        // always holds the most recently created edit screen.
        businessOwnerEditFragment = this
        businessPageName = mView!!.findViewById(R.id.businessPageName)
        businessTagLine = mView!!.findViewById(R.id.businessTagLine)
        mView!!.findViewById<View>(R.id.saveBtn)!!.setOnClickListener { savePage() }

        // Runs after both fields are bound. showPageDetails writes into them with ?., so fetching
        // earlier would drop the values without an error.
        getPageDetails()
        return mView
    }

    override fun showPageDetails(details: JSONObject) {
        // optString returns "" for a missing key, so an absent name or tag line clears the field.
        businessPageName?.setText(details.optString("businessPageName"))
        businessTagLine?.setText(details.optString("businessTagLine"))
    }

    override fun uploadListener(cover: Boolean): FetchObjectListener =
        if (cover) BusinessOwnerEditFragmentCoverListener() else BusinessOwnerEditFragmentDpListener()

    private fun savePage() {
        try {
            // The name is trimmed, so a name of only spaces counts as empty: it shows a toast and
            // sends no request.
            val name = businessPageName!!.text.toString().trim()
            if (name.isEmpty()) {
                Utils.displayToast(activity, "Please enter business page name")
                return
            }
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageid)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("businessPageName", name)
            // The tag line is optional and may be sent as "".
            params.put("businessTagLine", businessTagLine!!.text.toString().trim())
            PhpApiRequest().request(activity, params, saveListener, PHPPath.BUSINESS_PAGE_EDIT, PHPPath.BUSINESS_PAGE_EDIT_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val saveListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            // Success leaves the screen. Any other reply shows the server's message, which is ""
            // if the reply has none.
            if (data.optBoolean("success")) activity?.onBackPressed()
            else Utils.displayToast(activity, data.optString("message"))
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
            Utils.displayToast(activity, msg)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    companion object {
        var businessOwnerEditFragment: BusinessOwnerEditFragment? = null
    }
}
