package com.mm.parentconcern.fragment.businesspagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mm.parentconcern.R
import com.mm.parentconcern.model.FetchObjectListener
import org.json.JSONObject

/**
 * About screen of a business page seen by a visitor: picture, cover, name, tag line and the page's contact details.
 */
class BusinessUserAboutFragment : BusinessPageHeaderFragment() {

    private var ownerName: TextView? = null
    private var email: TextView? = null
    private var phone: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must come first: it sets mView, which the !! lookups below read.
        inflateHeader(inflater, container, R.layout.fragment_business_user_about)
        // The companion keeps the last created instance, so other code can reach the visible about
        // screen.
        businessOwnerAboutFragment = this
        ownerName = mView!!.findViewById(R.id.ownerName)
        email = mView!!.findViewById(R.id.email)
        phone = mView!!.findViewById(R.id.phone)

        // Sent after the views are found, because the reply writes into them.
        getPageDetails()
        return mView
    }

    override fun showPageDetails(details: JSONObject) {
        ownerName?.text = details.optString("businessOwnerName")
        email?.text = details.optString("email")
        phone?.text = details.optString("phoneNumber")
    }

    /**
     * Each upload gets a new listener, chosen by whether the cover or the picture was sent.
     */
    override fun uploadListener(cover: Boolean): FetchObjectListener =
        if (cover) CoverUploadListener() else DpUploadListener()

    companion object {
        var businessOwnerAboutFragment: BusinessUserAboutFragment? = null
    }
}
