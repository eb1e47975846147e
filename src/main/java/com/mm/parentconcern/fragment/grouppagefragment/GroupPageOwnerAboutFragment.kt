package com.mm.parentconcern.fragment.grouppagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPage
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONObject

/**
 * About a group page: name, type, information, member count and its admins, read from
 * LYKGroupPage/getGroupPageDetails.
 */
class GroupPageOwnerAboutFragment : TagsBaseFragment() {
    private var groupPageId: String? = null
    private var groupName: TextView? = null
    private var groupType: TextView? = null
    private var groupInfo: TextView? = null
    private var groupMember: TextView? = null
    private var groupAdmin: TextView? = null

    fun setGroupPageId(groupPageId: String?) {
        this.groupPageId = groupPageId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_group_page_owner_about, container, false)
        groupName = mView.findViewById(R.id.groupName)
        groupType = mView.findViewById(R.id.groupType)
        groupInfo = mView.findViewById(R.id.groupInfo)
        groupMember = mView.findViewById(R.id.groupMember)
        groupAdmin = mView.findViewById(R.id.groupAdmin)
        mView.findViewById<View>(R.id.backArrow).setOnClickListener { activity?.onBackPressed() }
        getGroupPageDetails()
        return mView
    }

    private fun getGroupPageDetails() {
        try {
            val request = JSONObject()
            request.put("userId", GlobalDataService.getInstance().encUserId)
            request.put("deviceId", GlobalDataService.getInstance().deviceId)
            request.put("deviceType", "android")
            // Sent even when no id was set; org.json then drops the key.
            request.put("groupPageId", groupPageId)
            PhpApiRequest().request(activity, request, detailsListener, "LYKGroupPage/getGroupPageDetails", "gtruPgDtis")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showGroupPage(page: GroupPage) {
        groupName!!.text = page.groupPageName
        groupType!!.text = page.closeType
        groupInfo!!.text = page.groupInformation
        // memberCount is text; null shows "0 Members", and "12" shows "12 Members".
        groupMember!!.text = (page.memberCount ?: "0") + " Members"
        val admins = page.groupAdmin
        // Without an admin list, the admins field keeps its layout text.
        if (admins != null) {
            // An admin without a first name leaves an empty slot, e.g. "A, , B".
            groupAdmin!!.text = admins.joinToString(", ") { it.firstName ?: "" }
        }
    }

    private val detailsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // Details are shown only when success is true and details is present; anything
                // else leaves the layout's defaults.
                if (data.has("success") && data.getBoolean("success") && data.has("details")) {
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    showGroupPage(gson.fromJson(data.getJSONObject("details").toString(), GroupPage::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }
}
