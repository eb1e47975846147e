package com.mm.parentconcern.fragment.grouppagefragment

import android.graphics.Color
import android.os.AsyncTask
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.R
import com.mm.parentconcern.adapter.CommentUserSearchAdapter
import com.mm.parentconcern.adapter.grouppageadapter.GroupPagePostCommentsAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.CommonUtil
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.model.PostComment
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiPopup
import org.json.JSONObject

class GroupPagePostDetailsFragment : TagsBaseFragment() {
    /*variables declaration*/
    private var mView: View? = null
    private var groupPagePost: GroupPagePost? = null
    private var replyPostComment: PostComment? = null

    private var post: BusinessPost? = null
    private var postComments: ArrayList<PostComment>? = null
    private var commentIdList: ArrayList<String>? = null
    private var commentIds: ArrayList<String>? = null
    private var currentUserId: String? = null
    private var postCommentsAdapter: GroupPagePostCommentsAdapter? = null
    private var progressBar: ProgressBar? = null
    private var commentBlock: LinearLayout? = null
    private var commentText: EmojiEditText? = null
    private var emojiBtn: ImageView? = null
    private var parentCommentId: String? = null
    private var businessPageDetailsFragment: GroupPagePostDetailsFragment? = null
    private var emojiPopup: EmojiPopup? = null
    private var isReply: Boolean = false
    private var isPrivate: Boolean = false
    private var commentList: RecyclerView? = null
    private var privateCmdBtn: LinearLayout? = null
    private var publicCmdBtn: LinearLayout? = null
    private var publicMsgImage: ImageView? = null
    private var privateMsgImage: ImageView? = null
    private var publicText: TextView? = null
    private var privateText: TextView? = null
    private var mentionList: RecyclerView? = null
    private var start = 0
    private var privateToggle = true
    private var toUserId: String? = ""
    private var searchUserList: ArrayList<User> = ArrayList()
    private var commentUserSearchAdapter: CommentUserSearchAdapter? = null
    private var taggedUserIdList: ArrayList<String> = ArrayList()
    private var taggedUserList: ArrayList<String> = ArrayList()
    private var currentUser: User? = null
    private var tagSelectionEnd : Int = 0
    private var lastWord : String = ""
    lateinit var mentionWatcher : TextWatcher
    lateinit var searchListener  : FetchObjectListener
    lateinit var backArrowClickListener  : View.OnClickListener
    lateinit var followClickListener  : View.OnClickListener
    lateinit var businessPageFollowListener  : FetchObjectListener
    lateinit var copyListener  : View.OnClickListener
    lateinit var likeImageListener  : View.OnClickListener
    lateinit var deleteBoxClickListener  : View.OnClickListener
    lateinit var onScrollChangedListener  : ViewTreeObserver.OnScrollChangedListener
    lateinit var shareListListener  : View.OnClickListener
    lateinit var commentToggleListener  : View.OnClickListener

    /**
     * Attaches the mention watcher and a suggestion list that shares the searchUserList instance
     * with the adapter.
     */
    private fun setCommentUserList() {
        try{
            commentText!!.addTextChangedListener(mentionWatcher)
            mentionList = mView!!.findViewById(R.id.mentionList)
            mentionList?.setHasFixedSize(true)
            mentionList?.layoutManager = LinearLayoutManager(activity)
            commentUserSearchAdapter = CommentUserSearchAdapter(businessPageDetailsFragment!!, searchUserList)
            commentUserSearchAdapter!!.setFamilyList(searchUserList)
            mentionList?.adapter = commentUserSearchAdapter
        }catch(e:Exception){
            e.printStackTrace()
        }
    }
    fun selectCommentUser(user: User) {
        try{
            Log.d("MMNN", user.firstName)
            val userId = user.userId
            // Each entry is stored as "@name:userId" so tagCommentShow can split on ":" and colour
            // only the "@name" part.
            val firstName: String = "@" + user.firstName + ":" + userId
            // Both lists skip duplicates, so tagging the same user twice adds nothing.
            if (!taggedUserList.contains(firstName)) {
                taggedUserList.add(firstName)
            }
            if (!taggedUserIdList.contains(userId)) {
                taggedUserIdList.add(userId)
            }

            val status: String = commentText!!.text.toString()
            // Searches for the typed fragment starting at its first possible position, the cursor
            // end minus the fragment length, so an earlier identical word is not picked.
            val last = status.indexOf(lastWord, tagSelectionEnd - lastWord.length)
            // Replaces every "@fragment" occurrence with the chosen first name plus a trailing
            // space, which ends the mention and the search.
            val finalStatus = status.replace("@$lastWord", "@" + user.firstName + " ")
            tagCommentShow(finalStatus)
            // Puts the cursor just past the inserted name. For example, with last = 10 and first
            // name "Ann", index = 10 + 3 + 1 = 14.
            val index = last + user.firstName.length + 1
            commentText!!.setSelection(index)
            // The list object is replaced rather than cleared, so the adapter gets the new empty
            // instance before it redraws and the suggestion list empties.
            searchUserList = ArrayList()
            commentUserSearchAdapter!!.setFamilyList(searchUserList)
            commentUserSearchAdapter!!.notifyDataSetChanged()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun tagCommentShow(commentStr:String) {
        try {
            // Private comments carry no mentions, so the text is set without spans.
            if(!isPrivate){
                val commentText2 = SpannableString(commentStr) as Spannable
                for (taggedUserItem in taggedUserList) {
                    // Entries whose name or id contains a colon split into more than two parts and
                    // are left uncoloured.
                    val words = taggedUserItem.split(":".toRegex()).toTypedArray()
                    if(words.size==2){
                        if (words[0].startsWith("@")) {
                            // Only the first occurrence of each tagged name is coloured.
                            val start: Int = commentStr.indexOf(words[0])
                            if (start >= 0) {
                                val end: Int = start + words[0].length
                                commentText2.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#1d80e2")), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }
                commentText!!.setText(commentText2)
            }else commentText!!.setText(commentStr)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun searchUserByName(searchText: String?) {
        try{
            // Mention search runs only for public comments, matching the private reply path that
            // clears all tags.
            if(!isPrivate){
                val input = JSONObject()
                input.put("userId", GlobalDataService.getInstance().encUserId)
                input.put("search", searchText)
                input.put("deviceType", "android")
                input.put("deviceId", GlobalDataService.getInstance().deviceId)
                PhpApiRequest().request(activity, input, searchListener, "LYKUser/userSearchFromConnectionList", "ueerhrmoncinit")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.heightPixels
        val screenHeight = metrics.widthPixels - CommonUtil.dpToPx(0, activity)
        return screenHeight
    }
    /**
     * Records comments whose replies were already requested; a null id is ignored and repeated ids
     * are kept once.
     */
    fun storeFetchReplyCommentIds(commentId: String?) {
        try{
            if (commentIds == null) commentIds = ArrayList()
            if(commentId!=null){
                if (!commentIds!!.contains(commentId)) {
                    commentIds!!.add(commentId)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Returns false when nothing has been recorded yet, because the list is created on the first
     * store.
     */
    fun isReplyFetchedForComment(commentId: String?): Boolean {
        if(commentId!=null && commentIds!=null){
            if (commentIds!!.contains(commentId)) {
                return true
            }
        }
        return false
    }
    /**
     * The popup is tied to the root view and the edit text. The button icon shows the keyboard
     * while the popup is open and the emoji icon once it closes.
     */
    private fun setUpEmojiPopup() {
        try{
            emojiPopup = EmojiPopup.Builder.fromRootView(mView)
                .setOnEmojiPopupShownListener { emojiBtn!!.setImageResource(R.drawable.ic_keyboard) }
                .setOnEmojiPopupDismissListener { emojiBtn!!.setImageResource(R.drawable.ic_emoji) }
                .build(commentText!!)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Shows the progress bar for about one second on a background thread, then hides it. The null
     * checks allow a missing bar.
     */
    private fun simulateLoading() {
        try{
            object : AsyncTask<Void?, Void?, Void?>() {
                override fun onPreExecute() {
                    if (progressBar != null) progressBar!!.visibility = View.VISIBLE
                }

                override fun doInBackground(vararg params: Void?): Void? {
                    try {
                        // Waits off the main thread so the UI stays responsive during the delay.
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(aVoid: Void?) {
                    if (progressBar != null) progressBar!!.visibility = View.GONE
                }
            }.execute()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Reset to the public style on every resume, before any reply selection can switch to private.
     */
    override fun onResume() {
        super.onResume()
        try{
            publicMsgImage!!.setImageResource(R.drawable.ic_azul_world)
            privateMsgImage!!.setImageResource(R.drawable.ic_close_eye)
            publicText!!.setTextColor(resources.getColor(R.color.azul))
            privateText!!.setTextColor(resources.getColor(R.color.cool_grey))
            // Comments already held from an earlier visit are reattached to a new adapter instead
            // of reloading the post.
            if (postComments != null && postComments!!.size > 0) {
                postCommentsAdapter = GroupPagePostCommentsAdapter(businessPageDetailsFragment, postComments!!, currentUserId!!)
                commentList!!.adapter = postCommentsAdapter

                if (post != null) showPostData()
                fetchComments()
            }else {
                // On a first load the lists start empty and the post is fetched only when a user
                // is known and the post id is not empty.
                commentIdList = ArrayList()
                postComments = ArrayList()
                if (currentUser != null) {
                    currentUserId = currentUser!!.userId
                    postCommentsAdapter = GroupPagePostCommentsAdapter(businessPageDetailsFragment, postComments!!, currentUserId!!)
                    commentList!!.adapter = postCommentsAdapter

                    if (groupPagePost!!.groupPagePostId.isNotEmpty()) {
                        // Paging restarts from zero for a fresh post load.
                        start = 0
                        fetchPost()
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Prepares the comment box to reply to the given comment, copying its privacy mode.
     */
    fun setReply(postComment: PostComment) {
        try{
            replyPostComment = postComment
            val isCommentPrivate = postComment.isPrivate
            if(postComment.commentor!=null){
                if(postComment.commentor!!.userId != null){
                    val commentorId = postComment.commentor!!.userId
                    // The id match ignores case. A private reply to one's own comment is refused
                    // before any state changes apart from replyPostComment.
                    if (commentorId.equals(currentUserId, ignoreCase = true)) {
                        if (isCommentPrivate) {
                            displayToast("You cannot sent a private reply to your own comment")
                            return
                        }
                    }
                    // The reply goes to the author of the comment being answered.
                    toUserId = commentorId
                    if (postComment.isPrivate) {
                        isPrivate = true
                        // privateToggle is the inverse of isPrivate after a reply is selected.
                        privateToggle = false
                        // Tags and suggestions are dropped in private mode so no mention survives
                        // into a private reply.
                        taggedUserIdList = ArrayList()
                        taggedUserList = ArrayList()
                        searchUserList = ArrayList()
                        commentUserSearchAdapter!!.setFamilyList(searchUserList)
                        commentUserSearchAdapter!!.notifyDataSetChanged()
                        mentionList!!.visibility = View.GONE
                    } else {
                        isPrivate = false
                        privateToggle = true
                    }
                    // Kept so the reply is posted under this comment.
                    parentCommentId = replyPostComment!!.commentId
                    isReply = true
                    commentText!!.requestFocus()
                    showSoftKeyBoard(commentText)
                    // Runs after isPrivate is set, because toggleComment reads it to choose the
                    // public or private style.
                    toggleComment(true)
                }
            }else
                toUserId = ""

        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Clears any draft text and shows the comment block in the current public or private style.
     */
    private fun toggleComment(replyedBool:Boolean) {
        try{
            isReply = replyedBool
            commentText!!.setText("")
            commentBlock!!.visibility = View.VISIBLE
            if (isPrivate) {
                publicMsgImage!!.setImageResource(R.drawable.ic_world)
                privateMsgImage!!.setImageResource(R.drawable.ic_close_eye_azul)
                publicText!!.setTextColor(resources.getColor(R.color.cool_grey))
                privateText!!.setTextColor(resources.getColor(R.color.azul))
                // In private mode both buttons lose their listeners, so the mode cannot be
                // switched while replying privately.
                publicCmdBtn!!.setOnClickListener(null)
                privateCmdBtn!!.setOnClickListener(null)
            } else {
                publicMsgImage!!.setImageResource(R.drawable.ic_azul_world)
                privateMsgImage!!.setImageResource(R.drawable.ic_close_eye)
                publicText!!.setTextColor(resources.getColor(R.color.azul))
                privateText!!.setTextColor(resources.getColor(R.color.cool_grey))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
