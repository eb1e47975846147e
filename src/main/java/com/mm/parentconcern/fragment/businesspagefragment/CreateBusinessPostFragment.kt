package com.mm.parentconcern.fragment.businesspagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.businesspageadapter.CreateBusinessUserAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.PHPPath
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONArray
import org.json.JSONObject

/**
 * Post editor of a business page: the post text and the connections to tag in it (picked from my
 * connections); "LYKBusiness/createBusinessPagePost" creates it, then the screen closes.
 */
class CreateBusinessPostFragment : TagsBaseFragment() {

    private var mView: View? = null
    private var businessPageId: String? = null
    private var postText: EditText? = null
    private var userListRv: RecyclerView? = null
    private var userAdapter: CreateBusinessUserAdapter? = null
    /**
     * The adapter gets this list, so rows are added to it in place and then the adapter is
     * notified.
     */
    private val userList = ArrayList<User>()
    /**
     * Ids of ticked connections, in the order they were ticked, with no duplicates; sent as
     * taggedUsers.
     */
    private val selectedUserIds = ArrayList<String>()

    fun setBusinessPageId(businessPageId: String?) {
        this.businessPageId = businessPageId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_create_business_post, container, false)
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        mView!!.findViewById<ImageView>(R.id.backArrow)!!.setOnClickListener { activity?.onBackPressed() }
        postText = mView!!.findViewById(R.id.postText)
        userListRv = mView!!.findViewById(R.id.userListRv)
        userListRv!!.layoutManager = LinearLayoutManager(activity)
        userAdapter = CreateBusinessUserAdapter(this, userList)
        userListRv!!.adapter = userAdapter
        mView!!.findViewById<View>(R.id.postBtn)!!.setOnClickListener { createPost() }
        getConnections()
        return mView
    }

    /** Called by the connection rows when one is ticked or unticked. */
    fun selectUser(isChecked: Boolean, userId: String?, relationType: Int) {
        // Rows without a user id cannot be tagged and are ignored.
        if (userId == null) return
        if (isChecked) {
            // Ticking the same row twice keeps a single entry.
            if (!selectedUserIds.contains(userId)) selectedUserIds.add(userId)
        } else {
            selectedUserIds.remove(userId)
        }
    }

    private fun getConnections() {
        try {
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("start", 0)
            // Only the first 100 connections are asked for; there is no paging.
            params.put("limit", 100)
            PhpApiRequest().request(activity, params, connectionsListener, "LYKUser/getMyConnections", "gtyoncin")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val connectionsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {}

        override fun onFetchComplete(data: JSONObject) {
            try {
                // A reply without relations leaves the list as it was.
                val relations = data.optJSONArray("relations") ?: return
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                for (i in 0 until relations.length()) {
                    val user = gson.fromJson(relations.getJSONObject(i).toString(), User::class.java)
                    // Connections with a null or blank first name are never listed, so they cannot
                    // be tagged.
                    if (user?.firstName != null && user.firstName.isNotBlank()) userList.add(user)
                }
                userAdapter!!.setUserList(userList)
                userAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    private fun createPost() {
        try {
            // Trimmed so that text made only of spaces or newlines counts as empty and is not
            // sent.
            val text = postText!!.text.toString().trim()
            if (text.isEmpty()) {
                Utils.displayToast(activity, "Please write something to post")
                return
            }
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageId)
            params.put("title", text)
            // Ids go as the rows gave them; when nothing is ticked, this is an empty array.
            params.put("taggedUsers", JSONArray(selectedUserIds))
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            PhpApiRequest().request(activity, params, createPostListener, PHPPath.CREATE_BUSINESS_POST, PHPPath.CREATE_BUSINESS_POST_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val createPostListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            if (data.optBoolean("success")) {
                // The keyboard is hidden before leaving, so it does not stay over the previous
                // screen.
                hideSoftKeyBoard()
                activity?.onBackPressed()
            } else {
                // A refused post keeps the text and the ticks, so the user can send it again.
                Utils.displayToast(activity, data.optString("message"))
            }
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
            Utils.displayToast(activity, msg)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }
}
