package com.mm.parentconcern.fragment.businesspagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mm.parentconcern.R
import com.mm.parentconcern.model.FetchObjectListener
import org.json.JSONObject
import android.app.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.adapter.businesspageadapter.BusinessOwnerKeyPeopleAdapter

/**
 * About screen of the owner's own business page: picture and cover (uploadable), name, tag line, contact details and key people; tabs lead to the page's activity and offerings, the edit box to the edit screen.
 */
class BusinessOwnerAboutFragment : BusinessPageHeaderFragment() {

    private var ownerName: TextView? = null
    private var email: TextView? = null
    private var phone: TextView? = null
    private var keyPeopleRv: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflateHeader must leave mView set; every !! below throws otherwise.
        inflateHeader(inflater, container, R.layout.fragment_business_owner_about)
        // The companion holds the latest created instance, and nothing here clears it.
        businessOwnerAboutFragment = this
        ownerName = mView!!.findViewById(R.id.ownerName)
        email = mView!!.findViewById(R.id.email)
        phone = mView!!.findViewById(R.id.phone)
        keyPeopleRv = mView!!.findViewById(R.id.keyPeopleRv)
        keyPeopleRv!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        keyPeopleRv!!.adapter = BusinessOwnerKeyPeopleAdapter(this)
        mView!!.findViewById<View>(R.id.activityTab)!!.setOnClickListener {
            val fragment = BusinessOwnerActivityFragment()
            // The activity and edit screens get the page id. The offerings screen is pushed
            // without it.
            fragment.setBusinessPageid(businessPageid)
            pushFragments(fragment, false, true, null)
        }
        mView!!.findViewById<View>(R.id.offeringsTab)!!.setOnClickListener { pushFragments(BusinessOwnerOfferingsFragment(), false, true, null) }
        mView!!.findViewById<View>(R.id.editBox)!!.setOnClickListener {
            val fragment = BusinessOwnerEditFragment()
            fragment.setBusinessPageid(businessPageid)
            pushFragments(fragment, false, true, null)
        }

        getPageDetails()
        return mView
    }

    override fun showPageDetails(details: JSONObject) {
        // optString gives "" for a missing key, so the field is blanked rather than left as it
        // was.
        ownerName?.text = details.optString("businessOwnerName")
        email?.text = details.optString("email")
        phone?.text = details.optString("phoneNumber")
    }

    /**
     * cover true gives the cover-upload listener; false gives the picture one.
     */
    override fun uploadListener(cover: Boolean): FetchObjectListener =
        if (cover) BusinessOwnerAboutUploadCoverListener() else BusinessOwnerAboutUploadDpListener()

    /** Asks before removing a key person; the key people list is not sent anywhere, so both answers only close it. */
    fun openRemoveBusinessPopup() {
        try {
            val dialog = Dialog(requireActivity(), R.style.custom_dialog)
            dialog.setContentView(R.layout.single_text_popup)
            dialog.findViewById<TextView>(R.id.header)!!.text = "Remove"
            dialog.findViewById<TextView>(R.id.footer)!!.text = "Remove this person from the key people of the page?"
            val yes = dialog.findViewById<TextView>(R.id.btn1)!!
            val no = dialog.findViewById<TextView>(R.id.btn2)!!
            yes.text = "Yes"
            no.text = "No"
            // Both buttons only dismiss the popup; nothing is removed.
            yes.setOnClickListener { dialog.dismiss() }
            no.setOnClickListener { dialog.dismiss() }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        var businessOwnerAboutFragment: BusinessOwnerAboutFragment? = null
    }
}
