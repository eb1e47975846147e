package com.mm.parentconcern.fragment.businesspagefragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.businesspageadapter.BusinessOwnerListAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.PHPPath
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONObject

/**
 * People who like, follow or subscribe to a business page ("LYKBusiness/getUsersListByType"), with a
 * name search over the loaded list.
 */
class BusinessOwnerListFragment : TagsBaseFragment() {

    private var mView: View? = null
    private var businessPageId: String? = null
    /**
     * Defaults to "like". Each setter changes the type only when passed true, so passing false
     * keeps the earlier type. Set the type before onCreateView, because the header and the request
     * read it there.
     */
    private var type = "like"
    private var userList = ArrayList<User>()
    private var userListRv: RecyclerView? = null
    private var listAdapter: BusinessOwnerListAdapter? = null
    private var noDataFound: TextView? = null

    fun setOwnerLike(like: Boolean) {
        if (like) type = "like"
    }

    fun setOwnerFollower(follower: Boolean) {
        if (follower) type = "follow"
    }

    fun setOwnerSubscribe(subscribe: Boolean) {
        if (subscribe) type = "subscribe"
    }

    fun setBusinessPageId(businessPageId: String?) {
        this.businessPageId = businessPageId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_owner_list, container, false)
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        mView!!.findViewById<ImageView>(R.id.backArrow)!!.setOnClickListener { activity?.onBackPressed() }
        // Any type other than "follow" or "subscribe" shows "Likes".
        mView!!.findViewById<TextView>(R.id.headerText)!!.text = when (type) {
            "follow" -> "Followers"
            "subscribe" -> "Subscribers"
            else -> "Likes"
        }
        noDataFound = mView!!.findViewById(R.id.noDataFound)
        userListRv = mView!!.findViewById(R.id.userListRv)
        userListRv!!.layoutManager = LinearLayoutManager(activity)
        // The adapter starts with the empty list. A fetched list replaces userList with a new
        // object, so it must reach the adapter through setFamilyList.
        listAdapter = BusinessOwnerListAdapter(this, userList)
        userListRv!!.adapter = listAdapter
        mView!!.findViewById<EditText>(R.id.searchText)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The query is lowercased before filtering, and only users already loaded are
                // searched. No new request is made.
                listAdapter?.filter(s.toString().lowercase())
            }
        })
        getUserList()
        return mView
    }

    private fun getUserList() {
        try {
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageId)
            params.put("type", type)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            PhpApiRequest().request(activity, params, userListListener, PHPPath.LIKE_FOLLOW_LIST, PHPPath.LIKE_FOLLOW_LIST_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val userListListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                val array = data.optJSONArray("userList")
                // If "userList" is missing, the previous list stays, and the empty label follows
                // that list.
                if (array != null) {
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    userList = ArrayList(gson.fromJson(array.toString(), Array<User>::class.java).toList())
                    listAdapter!!.setFamilyList(userList)
                    listAdapter!!.notifyDataSetChanged()
                }
                // Runs whether or not the array came back, so an empty or missing list shows "no
                // data".
                noDataFound?.visibility = if (userList.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
            Utils.displayToast(activity, msg)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }
}
