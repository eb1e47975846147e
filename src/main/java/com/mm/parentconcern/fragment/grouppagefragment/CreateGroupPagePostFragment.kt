package com.mm.parentconcern.fragment.grouppagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.grouppageadapter.CreateGroupPagePostAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPage
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes a post in a group page (LYKGroupPage/createPost); connections ticked in the list below
 * are tagged in it.
 */
class CreateGroupPagePostFragment : TagsBaseFragment() {
    private var groupPage: GroupPage? = null
    private var postText: EditText? = null
    private var listMembers: RecyclerView? = null
    private var adapter: CreateGroupPagePostAdapter? = null
    /**
     * Ids of ticked connections with no duplicates; each one is encoded only when the post is
     * sent.
     */
    private val selectedUsers = ArrayList<String>()

    fun setGroupPageDetails(groupPage: GroupPage?) {
        this.groupPage = groupPage
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_create_group_page_post, container, false)
        postText = mView.findViewById(R.id.postText)
        listMembers = mView.findViewById(R.id.listMembers)
        listMembers!!.layoutManager = LinearLayoutManager(activity)
        mView.findViewById<View>(R.id.backArrow).setOnClickListener { activity?.onBackPressed() }
        mView.findViewById<View>(R.id.postBtn).setOnClickListener { createPost() }
        getConnections()
        return mView
    }

    /** Called by the list when a connection is ticked or unticked. */
    fun selectUser(isChecked: Boolean, userId: String?, relationType: Int) {
        // Rows without a user id cannot be tagged and are ignored.
        if (userId == null) return
        if (isChecked) {
            if (!selectedUsers.contains(userId)) selectedUsers.add(userId)
        } else {
            selectedUsers.remove(userId)
        }
    }

    /**
     * Fields every request from this screen sends; callers add their own fields to the returned
     * object.
     */
    private fun baseRequest(): JSONObject {
        val request = JSONObject()
        request.put("userId", GlobalDataService.getInstance().encUserId)
        request.put("deviceId", GlobalDataService.getInstance().deviceId)
        request.put("deviceType", "android")
        return request
    }

    private fun getConnections() {
        try {
            val request = baseRequest()
            request.put("start", 0)
            // Only the first 25 connections are asked for; there is no paging.
            request.put("limit", 25)
            PhpApiRequest().request(activity, request, connectionsListener, "LYKUser/getMyConnections", "gtyoncin")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createPost() {
        try {
            val text = postText!!.text.toString().trim()
            // Trimmed so that whitespace-only text counts as empty.
            if (text.isEmpty()) {
                Toast.makeText(activity, getString(R.string.group_post_empty), Toast.LENGTH_SHORT).show()
                return
            }
            val request = baseRequest()
            // With no group page set, the value is null and org.json drops the key, so the request
            // goes without groupPageId.
            request.put("groupPageId", groupPage?.groupPageId)
            request.put("postText", text)
            val tagged = JSONArray()
            // Each ticked id goes through encUserId before it is sent, not as it was held in the
            // list.
            for (id in selectedUsers) tagged.put(GlobalDataService.getInstance().encUserId(id))
            request.put("taggedUsers", tagged)
            PhpApiRequest().request(activity, request, createPostListener, "LYKGroupPage/createPost", "cetPs")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val connectionsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                if (data.has("relations")) {
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    // The whole array is parsed at once, and each reply builds a new adapter that
                    // replaces the old list.
                    val users = gson.fromJson(data.getJSONArray("relations").toString(), Array<User>::class.java)
                    adapter = CreateGroupPagePostAdapter(this@CreateGroupPagePostFragment, ArrayList(users.toList()))
                    listMembers!!.adapter = adapter
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}

        override fun onFetchStart() {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    private val createPostListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // Only a true success closes the screen. Any other reply, or a failure, leaves it
                // open with no message.
                if (data.has("success") && data.getBoolean("success")) {
                    activity?.onBackPressed()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A failed request only hides the loader and shows nothing to the user.
        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }
}
