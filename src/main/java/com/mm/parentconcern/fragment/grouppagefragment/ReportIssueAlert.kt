package com.mm.parentconcern.fragment.grouppagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONObject

/**
 * Reports an item (here a group page post) with a reason typed by the user, through
 * Analytical/reportItem, then goes back.
 */
class ReportIssueAlert : TagsBaseFragment() {
    private var issueType: String? = null
    private var toUserId: String? = null
    private var issueValue: String? = null
    private var parentTitle: String? = null
    private var itemDet: GroupPagePost? = null
    private var reason: EditText? = null

    fun setIssueType(issueType: String?) {
        this.issueType = issueType
    }

    fun setToUserId(toUserId: String?) {
        this.toUserId = toUserId
    }

    fun setIssueValue(issueValue: String?) {
        this.issueValue = issueValue
    }

    fun setParentTitle(parentTitle: String?) {
        this.parentTitle = parentTitle
    }

    fun setItemDet(itemDet: GroupPagePost?) {
        this.itemDet = itemDet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_report_issue_alert, container, false)
        mView.findViewById<TextView>(R.id.title)?.text = parentTitle
        reason = mView.findViewById(R.id.reason)
        mView.findViewById<View>(R.id.backArrow)?.setOnClickListener { activity?.onBackPressed() }
        mView.findViewById<View>(R.id.submitBtn)?.setOnClickListener { report() }
        return mView
    }

    private fun report() {
        try {
            val text = reason!!.text.toString().trim()
            if (text.isEmpty()) {
                Toast.makeText(activity, R.string.report_enter_reason, Toast.LENGTH_SHORT).show()
                return
            }
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("itemId", issueValue)
            params.put("itemType", issueType)
            params.put("toUserId", toUserId)
            params.put("title", parentTitle)
            params.put("imageUrl", itemDet?.imageUrl)
            params.put("reason", text)
            PhpApiRequest().request(activity, params, reportListener, "Analytical/reportItem", "rprIe")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val reportListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            if (data.optBoolean("success")) {
                val act = activity ?: return
                Toast.makeText(act, R.string.report_sent, Toast.LENGTH_SHORT).show()
                act.onBackPressed()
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
