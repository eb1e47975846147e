/*
 * Shows a three-column grid of channels of one type and loads it page by page from the
 * LYKTheater/theaterChannel endpoint, nine items per request, sending back the lastId cursor from
 * the previous reply. onCreateView builds the grid and fires the first request. Every accepted
 * Channel is appended to one shared contentList, and each reply hands the whole list to the
 * adapter. Paging runs through a single InfiniteScrollListener: it is detached when a request
 * starts and reattached when a reply brings items, fails or throws, so scrolling does not ask for
 * another page while one is loading. Public methods open NewChannelsVideoFragment for a channel,
 * add TagMemberFragment for sharing, or post a favourite to LYKTheater/checkTheater.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.lyktheateradapter.ChannelsContentAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagMemberFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.Channel
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.service.GlobalDataService
import com.mm.parentconcern.service.RequestQueueService

import org.json.JSONObject

class ChannelsContentFragment : TagsBaseFragment() {

    /**
     * Root view inflated in onCreateView and returned to the framework; the other views are looked
     * up inside it.
     */
    private var mView: View? = null
    /**
     * Paging cursor sent as "lastId". It is null on the first request, and org.json's put drops a
     * key whose value is null, so that request carries no lastId. Later requests send the last
     * non-empty lastId a reply returned.
     */
    private var lastId: String? = null
    /**
     * Grows across pages and is never cleared here. The adapter gets this same list at
     * construction and again after every reply.
     */
    private val contentList = ArrayList<Channel>()
    private var backArrow: ImageView? = null
    private var searchBtn: ImageView? = null
    private var filterBtn: ImageView? = null
    private var contentView: RecyclerView? = null
    private var channelsContentAdapter: ChannelsContentAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Created once in onCreateView but not attached there. It is first attached after a successful
     * page that has items.
     */
    private var infiniteScrollListener: InfiniteScrollListener? = null
    /**
     * Sent as "type" in every page request. The first request goes out from onCreateView, so
     * setChannelType has to be called before the view is created; otherwise an empty string is
     * sent.
     */
    private var channelType : String = ""
    /**
     * Set to this fragment in onCreateView and passed to the adapter.
     */
    private var mContext: ChannelsContentFragment? = null


    fun setChannelType(channelType : String){
        try{
            this.channelType = channelType
        }catch(ex: Exception){
            ex.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_channel_content, container, false)
        // These calls change the hosting activity, not just this fragment: the navigation bar is
        // hidden with a stable layout, the activity's bar and tabs are hidden, and the screen is
        // locked to portrait. Nothing in this class restores them.
        activity!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        mContext = this
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        activity!!.requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT


        contentView = mView?.findViewById(R.id.contentView)
        backArrow = mView?.findViewById(R.id.backArrow)
        searchBtn = mView?.findViewById(R.id.searchBtn)
        filterBtn = mView?.findViewById(R.id.filterBtn)
        backArrow?.setOnClickListener(backArrowClickListener)
        searchBtn?.setOnClickListener(searchBtnListener)
        filterBtn?.setOnClickListener(filterBtnListener)

        // The adapter starts with a reference to contentList, so items appended later reach it
        // through setContentList and notifyDataSetChanged in the reply handler.
        channelsContentAdapter = ChannelsContentAdapter(mContext!!, contentList!!)
        // Three spans per row; the spacing decoration below is given the same count of 3 and must
        // change with it.
        gridLayoutManager = GridLayoutManager(activity, 3)
        gridLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        contentView?.layoutManager = gridLayoutManager
        val spacingInPixels = resources.getInteger(R.integer.grid_item_space)
        contentView?.addItemDecoration(Utils.GridSpacingItemDecoration(3, spacingInPixels, false))

        contentView?.adapter = channelsContentAdapter

        // Built only after gridLayoutManager exists, because the listener is constructed with it.
        infiniteScrollListener = createInfiniteScrollListener()

        fetchChannelLanding()
        return mView
    }

    private fun createInfiniteScrollListener(): InfiniteScrollListener {
        // limit is declared further down, but as a class property it is already 9 when
        // onCreateView runs, so the first argument is 9 - 3 = 6.
        return object : InfiniteScrollListener((limit - 3), gridLayoutManager) {
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                       // Starts the next page request. Its onFetchStart detaches this listener
                       // until the reply arrives.
                       fetchChannelLanding()
                       refreshView(contentView, channelsContentAdapter, firstVisibleItemPosition)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // The loader may already be showing from onFetchStart, so it is hidden when
                    // the request could not be made.
                    TagsActivity.showLoader(false)
                }
            }

        }
    }

    /**
     * Removing before adding keeps the listener registered at most once. RecyclerView keeps a list
     * of scroll listeners and would call a duplicate twice per scroll, which would request two
     * pages at once.
     */
    private fun reattachScrollListener() {
        infiniteScrollListener?.let {
            contentView?.removeOnScrollListener(it)
            contentView?.addOnScrollListener(it)
        }
    }

    /**
     * Hides the keyboard before leaving so it does not stay open over the previous screen.
     */
    var backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    private val filterBtnListener = View.OnClickListener {
        try {

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private val searchBtnListener = View.OnClickListener {
        try {
            Utils.screenActivity(activity, "Search click from channel content screen")
            // Replaces this screen with the search screen and adds a back-stack entry, so back
            // returns here.
            pushFragments(TheaterSearchFragment(),false,true,null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Page size sent with each request and used to derive the scroll listener's first argument.
     */
    private val limit: Int  = 9

    /**
     * Builds the page request from the current channelType and lastId; the reply is handled by
     * fetchChannelListener.
     */
    fun fetchChannelLanding() {
        try {
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("type", channelType)
            params.put("theaterType", "Channel")
            params.put("lastId", lastId)
            params.put("limit", limit)
            PhpApiRequest().request(activity, params, fetchChannelListener, "LYKTheater/theaterChannel", "tereCanl")

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Handles page replies. Each path ends with the listener either reattached (items, failure or
     * exception) or left detached (no items, or no "feeds" key), and the finally block refreshes
     * the adapter in every case.
     */
    var fetchChannelListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    // If a successful reply has no "feeds" key, neither branch below runs, so the
                    // listener stays detached from onFetchStart and paging stops.
                    if (data.has("feeds") == true) {
                        val contentArray = data.getJSONArray("feeds")
                        if (contentArray.length() > 0) {
                            // One top-level "type" applies to every item on the page. When it is
                            // absent it becomes "", which matches no branch of the when below, so
                            // the whole page is dropped while the listener is still reattached.
                            val type: String? = if (data.has("type")) data.getString("type") else ""
                            // IDENTITY naming means each JSON key must equal a Channel field name
                            // exactly, with no case conversion.
                            val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                            for (i in 0 until contentArray.length()) {
                                val contentObj = contentArray.getJSONObject(i)
                                if (contentObj != null) {
                                    val content = gson.fromJson(contentObj.toString(), Channel::class.java)
                                    if (content != null && type != null) {
                                        // Only the listed type strings keep an item. For example,
                                        // a reply with type "news" and three feeds adds three
                                        // channels, each with setType("news"); a reply with type
                                        // "sports" adds nothing.
                                        when (type) {
                                            ("music") -> {
                                                content.setType("music")
                                                contentList.add(content)
                                            }
                                            ("entertainment") -> {
                                                content.setType("entertainment")
                                                contentList.add(content)
                                            }
                                            ("news") -> {
                                                content.setType("news")
                                                contentList.add(content)
                                            }
                                            ("hulu") -> {
                                                content.setType("hulu")
                                                contentList.add(content)
                                            }
                                            ("landing") -> {
                                                content.setType("landing")
                                                contentList.add(content)
                                            }
                                            ("movies") -> {
                                                content.setType("movies")
                                                contentList.add(content)
                                            }
                                            ("preimeVideos") -> {
                                                content.setType("preimeVideos")
                                                contentList.add(content)
                                            }
                                            ("netflix") -> {
                                                content.setType("netflix")
                                                contentList.add(content)
                                            }
                                        }
                                    }
                                }
                            }
                            // On success the scroll listener is re-attached only when this page returned at
                            // least one item; an empty page leaves it removed, which stops further
                            // paging.
                            contentView!!.addOnScrollListener(infiniteScrollListener!!)
                        } else {
                            contentView!!.removeOnScrollListener(infiniteScrollListener!!)
                        }
                    }
                    // The cursor changes only when the reply gives a non-empty lastId. Otherwise
                    // the next request resends the previous cursor.
                    if (data.has("lastId") && data.getString("lastId") != "") {
                        lastId = data.getString("lastId")
                    }
                } else {
                    // A reply without success reattaches the listener, so scrolling to the end
                    // retries the same page.
                    reattachScrollListener()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                reattachScrollListener()
            } finally {
                try {
                    // Runs after every outcome, including exceptions. It passes the whole
                    // accumulated list and redraws the grid in full.
                    channelsContentAdapter!!.setContentList(contentList!!)
                    channelsContentAdapter!!.notifyDataSetChanged()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        // Hides the loader as soon as the network exchange completes, whatever the parsed result.
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
                // Detaching here keeps further scrolling from starting another page while this one
                // is loading.
                contentView!!.removeOnScrollListener(infiniteScrollListener!!)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Hides the loader, reattaches the listener so a later scroll can retry, and shows msg in
        // an alert.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                reattachScrollListener()
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A null channel does nothing. Otherwise a video screen is built from the channel's id and
     * type and replaces this one with a back-stack entry, so back returns to the grid with its
     * loaded items. The other open methods below do the same.
     */
    fun openNetfilx(netflix: Channel?){
        if(netflix != null){
            try{
                val newChannelsVideoFragment = NewChannelsVideoFragment()
                newChannelsVideoFragment.setChannelDetails(netflix.channelId,netflix.type)
                pushFragments(newChannelsVideoFragment,false,true,null)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Same steps as openNetfilx, for a Hulu channel.
     */
    fun openHulu(hulu: Channel?){
        if(hulu != null){
            try{
                val newChannelsVideoFragment = NewChannelsVideoFragment()
                newChannelsVideoFragment.setChannelDetails(hulu.channelId,hulu.type)
                pushFragments(newChannelsVideoFragment,false,true,null)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Same steps as openNetfilx, for a Prime Video channel.
     */
    fun openPrimeVideo(primeVideo: Channel?){
        if(primeVideo != null){
            try{
                val newChannelsVideoFragment = NewChannelsVideoFragment()
                newChannelsVideoFragment.setChannelDetails(primeVideo.channelId,primeVideo.type)
                pushFragments(newChannelsVideoFragment,false,true,null)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Same steps as openNetfilx, for an entertainment channel.
     */
    fun openEntertainment(entertainment: Channel?){
        if(entertainment != null){
            try{
                val newChannelsVideoFragment = NewChannelsVideoFragment()
                newChannelsVideoFragment.setChannelDetails(entertainment.channelId,entertainment.type)
                pushFragments(newChannelsVideoFragment,false,true,null)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Same steps as openNetfilx, for a news channel.
     */
    fun openNews(news: Channel?){
        if(news != null){
            try{
                val newChannelsVideoFragment = NewChannelsVideoFragment()
                newChannelsVideoFragment.setChannelDetails(news.channelId,news.type)
                pushFragments(newChannelsVideoFragment,false,true,null)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Same steps as openNetfilx, for a movie channel.
     */
    fun openMovie(movie: Channel?){
        if(movie != null){
            try{
                val newChannelsVideoFragment = NewChannelsVideoFragment()
                newChannelsVideoFragment.setChannelDetails(movie.channelId,movie.type)
                pushFragments(newChannelsVideoFragment,false,true,null)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Same steps as openNetfilx, for a music channel.
     */
    fun openMusic(music: Channel?){
        if(music != null){
            try{
                val newChannelsVideoFragment = NewChannelsVideoFragment()
                newChannelsVideoFragment.setChannelDetails(music.channelId,music.type)
                pushFragments(newChannelsVideoFragment,false,true,null)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Replaces whatever is in realtabcontent. With shouldAdd true, the transaction is recorded
     * under "tagActivityStack" so back undoes it. With false, every back-stack entry is popped
     * before committing, so back cannot return to earlier screens. A null fragment throws inside
     * the try, and nothing changes.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun shareChannel(channel: Channel?){
        try{
            // Checks what currently fills the container, so repeated share taps do not stack
            // several TagMemberFragment instances.
            val newMemberFragment = activity!!.supportFragmentManager.findFragmentById(R.id.realtabcontent)
            if(newMemberFragment !is TagMemberFragment){
                val tagMemberFragment = TagMemberFragment()
                tagMemberFragment.setChannel(channel)
                pushAddFragments(tagMemberFragment, false, true, null)
            }

        }catch(ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Posts a favourite for channelId. The reply goes to favouriteChannelListener, which only
     * manages the loader and shows failures; the grid is not updated.
     */
    fun favouriteChannel(channelId : String?){
        try{

            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("type","favourite")
            params.put("deviceId",GlobalDataService.getInstance().deviceId)
            params.put("deviceType", "android")
            params.put("theaterType", "Channel")
            params.put("channelId",channelId)
            PhpApiRequest().request(activity, params, favouriteChannelListener, "LYKTheater/checkTheater", "lkTetr")

        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Uses add rather than replace, so this fragment stays in the container under the new one and
     * keeps its view and list. It uses the fragment manager that holds this fragment rather than
     * the activity's.
     */
    fun pushAddFragments(fragment: TagsBaseFragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = fragmentManager!!
            val ft = manager.beginTransaction()
            ft.add(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Shows the loader when the request starts and hides it on completion or failure; on failure
     * msg is shown in an alert.
     */
    var favouriteChannelListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("status")) {
                        data.getInt("status")
                    }


                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
