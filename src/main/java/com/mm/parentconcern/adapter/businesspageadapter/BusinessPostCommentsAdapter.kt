/*
 * Binds a list of comments on a business post to rows in a RecyclerView, one inflated comment cell
 * per entry. The adapter hands each position to its ViewHolder, and showComment fills every view
 * from the PostComment and wires taps back to the PostCommentsHost passed in as mContext. The host
 * owns all follow-up work: replying, liking, fetching replies, remembering which comments already
 * had replies fetched, and opening user details. Link previews are fetched asynchronously per
 * holder through TextCrawler, and the callback writes into the holder's preview views when the
 * crawl finishes.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.activity.WebViewActivity
import com.mm.parentconcern.fragment.businesspagefragment.BusinessPageDetailsFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.PostComment
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiTextView
import com.vanniktech.emoji.ios.IosEmojiProvider

/**
 * Keeps the caller's list and reads it directly for every bind and count, so the host must call a
 * notify method after changing it. currentUserId is compared case-insensitively against comment
 * authors and recipients to decide how replies are counted and whether the connect button shows.
 */
open class BusinessPostCommentsAdapter(val mContext: PostCommentsHost, private val postComments: java.util.ArrayList<PostComment>, private val currentUserId: String) : RecyclerView.Adapter<BusinessPostCommentsAdapter.ViewHolder>() {
    private var fakeList: ArrayList<PostComment>? = null
    private var textCrawler: TextCrawler? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Installs the emoji provider before the cell holding an EmojiTextView is inflated; this
        // runs again for every holder created.
        EmojiManager.install(IosEmojiProvider())
        val view = LayoutInflater.from(parent.context).inflate(R.layout.post_comment_cell, parent, false)
        // Inflating with attachToRoot false returns the cell itself, which becomes the holder's
        // itemView.
        return ViewHolder(view!!)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.setIsRecyclable(true)
        val postComment = postComments.get(position)
        viewHolder.showComment(postComment, position)
    }

    override fun getItemCount(): Int {
        return postComments.size
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the position it was first created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up every view of one comment cell once. showComment rebinds them and replaces all of
     * their click listeners on each bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val likes: TextView
        private val comments: TextView
        private val time: TextView
        private val userName: TextView
        private val commentText: EmojiTextView
        private val likeImage: LikeButton
        private val imageBox: LinearLayout
        private val privateMsg: ImageView
        private val userImage: ImageView
        private val reply: LinearLayout
        private val connect: ImageView
        private val mainBox: LinearLayout
        /**
         * Internal so the link preview callback built in showComment can fill them when the crawl
         * result arrives.
         */
        internal val preview: RelativeLayout
        internal val previewImage: ImageView
        internal val previewTitle: TextView
        internal val previewDesc: TextView
        internal val previewUrl: TextView
        internal val previewLoader: ProgressBar
        private val privateMsgBox: RelativeLayout
        private val publicText: TextView
        private val viewComment: TextView
        private val textCrawler: TextCrawler


        init {
            // Each holder keeps its own crawler, so a preview request only replaces an earlier
            // request made by the same holder.
            textCrawler = TextCrawler()
            mainBox = itemView.findViewById(R.id.mainBox) as LinearLayout
            comments = itemView.findViewById(R.id.comments) as TextView
            time = itemView.findViewById(R.id.time) as TextView
            likes = itemView.findViewById(R.id.likes) as TextView
            userName = itemView.findViewById(R.id.userName) as TextView
            imageBox = itemView.findViewById(R.id.imageBox) as LinearLayout
            likeImage = itemView.findViewById(R.id.likeImage) as LikeButton
            commentText = itemView.findViewById(R.id.commentText) as EmojiTextView
            privateMsg = itemView.findViewById(R.id.privateMsg) as ImageView
            userImage = itemView.findViewById(R.id.userImage) as ImageView
            reply = itemView.findViewById(R.id.reply) as LinearLayout
            preview = itemView.findViewById(R.id.preview) as RelativeLayout
            previewImage = itemView.findViewById(R.id.previewImage) as ImageView
            previewTitle = itemView.findViewById(R.id.previewTitle) as TextView
            previewDesc = itemView.findViewById(R.id.previewDesc) as TextView
            connect = itemView.findViewById(R.id.connect) as ImageView
            previewUrl = itemView.findViewById(R.id.previewUrl) as TextView
            previewLoader = itemView.findViewById(R.id.previewLoader) as ProgressBar
            privateMsgBox = itemView.findViewById(R.id.privateMsgBox) as RelativeLayout
            publicText = itemView.findViewById(R.id.publicText) as TextView
            viewComment = itemView.findViewById(R.id.viewComment) as TextView
        }

        /**
         * Binds one comment. The whole body sits in a try block, so an exception at any step stops
         * binding there and leaves the remaining views as they were.
         */
        fun showComment(postComment: PostComment, position: Int) {
            try {
                val isReply = postComment.isReply
                val isPrivate = postComment.isPrivate
                val myLike = postComment.isMyLike

                if (isReply) {
                    // Replies get a light grey background so they stand apart from top-level
                    // comments, which get white.
                    mainBox.setBackgroundColor(Color.parseColor("#F8F8F8"))
                } else {
                    mainBox.setBackgroundColor(Color.parseColor("#FFFFFF"))
                }

                val user = postComment.commentor
                val userId = user.userId
                val commentTxt = postComment.commentText
                val userImageURL = user.imageUrl
                val commentTime = postComment.commentTime
                val likeCount = postComment.likeCount
                val commentCount = postComment.commentCount
                val privateCount = postComment.privateCount
                val commentId = postComment.commentId

                // Private comments show a closed-eye icon with "Private"; all others show a globe
                // icon with "Public".
                if (isPrivate) {
                    publicText.text = "Private"
                    privateMsg.setImageResource(R.drawable.ic_close_eye)
                } else {
                    publicText.text = "Public"
                    privateMsg.setImageResource(R.drawable.ic_world)
                }

                val mentions = postComment.mentions

                // Mention spans are only built for public comments. Each mention must look like
                // "@name:userId": split on ":" it needs exactly two parts, and the first must
                // start with "@". For example, "@sam:42" in "hi @sam" gives index 3 and a span
                // from 3 to 7, and tapping it calls showUserDetails("42"). Only the first
                // occurrence of the name is spanned.
                if (!isPrivate && mentions != null && mentions.size > 0) {
                    val ssb = SpannableString(commentTxt)
                    for (mention in mentions) {
                        val mentionParts = mention.split(":").toTypedArray()
                        if (mentionParts.size == 2 && mentionParts[0].startsWith("@")) {
                            val index = commentTxt!!.indexOf(mentionParts[0])
                            if (index >= 0) {
                                val clickableSpan: ClickableSpan = object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        mContext.showUserDetails(mentionParts[1])
                                    }
                                }
                                ssb.setSpan(clickableSpan,
                                		index, index + mentionParts[0].length,
                                		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                    }
                    // ClickableSpans only receive taps when the TextView uses LinkMovementMethod.
                    commentText.movementMethod = LinkMovementMethod.getInstance()
                    commentText.text = ssb
                } else {
                    commentText.text = commentTxt
                }

                // Runs after either branch has set the text, so web URLs become links in private
                // and public comments alike.
                Linkify.addLinks(commentText, Linkify.WEB_URLS)

                // Only URLs starting with "http" are loaded remotely, cropped to a circle with a
                // 500 ms cross-fade.
                if (userImageURL != null && userImageURL.startsWith("http")) {
                    try {
                        Glide.with(mContext.activity!!)
                            .load(userImageURL)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // With no usable URL, a numeric userId picks a local placeholder through
                    // Utils. A non-numeric id throws here, and the outer catch stops the rest of
                    // the binding.
                    val senderId = userId.toInt()
                    val imgResId = Utils.getRandomProfileImage(mContext.activity, senderId)
                    userImage.setImageResource(imgResId)
                }


                userName.text = user.firstName



                // Label examples: 0 gives "Like", 1 gives "1 Like", 5 gives "5 Likes".
                if (likeCount > 1) {
                    likes.text = "$likeCount Likes"
                } else {
                    if (likeCount > 0) {
                        likes.text = "$likeCount Like"
                    } else {
                        likes.text = "Like"
                    }
                }
                val toUserId = postComment.toUserId

                // The comment's author sees public and private replies together. For example,
                // commentCount 3 and privateCount 2 show 5 to the author, while other users in the
                // last branch see 3.
                if (currentUserId.equals(userId, ignoreCase = true)) {
                    val total = commentCount + privateCount
                    val str = Utils.getReplyCount(total)
                    comments.text = str
                    if (total > 0) {
                        // The "view replies" link is shown only while the host has not yet
                        // recorded a reply fetch for this comment, so it stays hidden after
                        // rebinding once replies are loaded.
                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.visibility = View.VISIBLE
                        } else {
                            viewComment.visibility = View.GONE
                        }
                        viewComment.text = str
                        // Tapping the count fetches replies again without recording the comment
                        // id, so the view-replies link stays as it is.
                        this.comments.setOnClickListener(View.OnClickListener {
                            mContext.fetchCommentReplies(postComment, adapterPosition)
                        })
                        // Records the id before fetching so later binds hide the link.
                        // fetchCommentReplies gets the holder's position at click time, while
                        // commandFetch gets the position captured when this row was bound.
                        viewComment.setOnClickListener(View.OnClickListener {
                            mContext.storeFetchReplyCommentIds(commentId)
                            mContext.fetchCommentReplies(postComment, adapterPosition)
                            viewComment.visibility = View.GONE
                            mContext.commandFetch(position)
                        })
                    } else {
                        viewComment.visibility = View.GONE
                        this.comments.setOnClickListener(null)
                    }
                } else if (toUserId != null && toUserId.equals(currentUserId, ignoreCase = true)) {
                    val total = commentCount + privateCount
                    val str = Utils.getReplyCount(total)
                    comments.text = str

                    if (total > 0) {
                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.visibility = View.VISIBLE
                        } else {
                            viewComment.visibility = View.GONE
                        }
                        viewComment.text = str
                        this.comments.setOnClickListener(View.OnClickListener {
                            mContext.fetchCommentReplies(postComment, adapterPosition)
                        })
                        viewComment.setOnClickListener(View.OnClickListener {
                            mContext.storeFetchReplyCommentIds(commentId)
                            mContext.fetchCommentReplies(postComment, adapterPosition)
                            viewComment.visibility = View.GONE
                            mContext.commandFetch(position)
                        })
                    } else {
                        viewComment.visibility = View.GONE
                        this.comments.setOnClickListener(null)
                    }
                } else {
                    // Everyone else sees only the public reply count.
                    val str = Utils.getReplyCount(commentCount)
                    comments.text = str
                    if (commentCount > 0) {
                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.visibility = View.VISIBLE
                        } else {
                            viewComment.visibility = View.GONE
                        }
                        viewComment.text = str
                        this.comments.setOnClickListener(View.OnClickListener {
                            mContext.fetchCommentReplies(postComment, adapterPosition)

                        })
                        viewComment.setOnClickListener(View.OnClickListener {
                            mContext.storeFetchReplyCommentIds(commentId)
                            mContext.fetchCommentReplies(postComment, adapterPosition)
                            viewComment.visibility = View.GONE
                            mContext.commandFetch(position)

                        })
                    } else {
                        viewComment.visibility = View.GONE
                        this.comments.setOnClickListener(null)
                    }
                }

                try {
                    // A null or unparsable time is caught here so the rest of the row still binds.
                    // In that case the time view keeps its earlier text.
                    val timeAgo = Utils.getDateTimeAgo(commentTime!!)
                    time.text = timeAgo
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The connect button is hidden on the current user's own comments and for authors
                // already marked as friends. Otherwise it opens the connection pop-up for the
                // author.
                if (userId.equals(currentUserId, ignoreCase = true)) {
                    connect.visibility = View.GONE
                } else {
                    if (user.isFriend) {
                        connect.visibility = View.GONE
                    } else {
                        connect.setOnClickListener(View.OnClickListener {
                            try {
                                Utils.connectionPopUp(mContext.activity, user)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        })
                        connect.visibility = View.VISIBLE
                    }
                }

                // Hands the whole comment to the host, which prepares a reply to it.
                reply.setOnClickListener {
                    mContext.setReply(postComment)
                }
                // myLike and likeCount are captured at bind time. Each callback forwards to
                // likeComment only when the tap reverses the state the row was bound with. A tap
                // back to the bound state is not forwarded until the row is rebound. The label is
                // rebuilt from the bind-time count.
                likeImage.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton) {
                        if (!myLike) {
                            mContext.likeComment(postComment, adapterPosition)
                            likes.setTextColor(mContext.resources.getColor(R.color.slate_grey))
                            if (likeCount > 0) {
                                likes.text = "$likeCount Like"
                            } else {
                                likes.text = "Like"
                            }
                        }
                    }

                    override fun unLiked(likeButton: LikeButton) {
                        if (myLike) {
                            mContext.likeComment(postComment, adapterPosition)
                            likes.setTextColor(mContext.resources.getColor(R.color.azul))
                            if (likeCount > 0) {
                                likes.text = "$likeCount Like"
                            } else {
                                likes.text = "Like"
                            }
                        }
                    }
                })

                // Sets the button state and label colour to match whether the current user had
                // liked the comment when it was bound.
                if (myLike) {
                    likeImage.isLiked = true
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue)
                    likes.setTextColor(mContext.resources.getColor(R.color.azul))
                } else {
                    likeImage.isLiked = false
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike)
                    likes.setTextColor(mContext.resources.getColor(R.color.slate_grey))
                }
                // Tapping the like label opens the list of users who liked the comment, separately
                // from the like button itself.
                likes.setOnClickListener{
                    mContext.openCommentLikersList(postComment)
                }
                // Tapping the author block opens user details through TagsActivity directly, not
                // through the host used by mention spans.
                imageBox.setOnClickListener { TagsActivity.showUserDetails(userId) }
                // The crawler calls this callback later: onPre when the request starts, and onPos
                // with the result. It writes into this holder's preview views.
                val linkPreviewCallback: LinkPreviewCallback = object : LinkPreviewCallback {

                    override fun onPre() {
                        try {
                            previewLoader.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Takes the first image found, if any. The card is filled only when the page
                    // has a non-empty title; with an empty title the preview's visibility is left
                    // as it was.
                    override fun onPos(sourceContent: SourceContent, b: Boolean) {
                        try {
                            val title = sourceContent.title
                            val desc = sourceContent.description

                            val finalUrl = sourceContent.finalUrl
                            var imageUrl: String? = null
                            val images = sourceContent.images
                            if (images != null && images.size > 0) {
                                imageUrl = images[0]
                            }
                            if (title != null && title.length > 0) {
                                preview.visibility = View.VISIBLE
                                previewTitle.text = "" + title
                                previewDesc.text = "" + desc

                                // The image is loaded only while the host still has an activity
                                // and the URL starts with "http"; otherwise the image view is
                                // hidden and the title and text remain.
                                if (mContext.activity != null && imageUrl != null && imageUrl.startsWith("http")) {
                                    previewImage.visibility = View.VISIBLE
                                    Glide.with(mContext.activity!!)
                                        .load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.centerCropTransform())
                                        .thumbnail(0.5f)
                                        .into(previewImage)
                                } else {
                                    previewImage.visibility = View.GONE
                                }
                                previewUrl.text = "" + finalUrl
                                // Opens the resolved final URL, not the URL found in the comment
                                // text, in WebViewActivity under the "url" extra.
                                preview.setOnClickListener {
                                    val intent = Intent(mContext.activity, WebViewActivity::class.java)
                                    intent.putExtra("url", finalUrl)
                                    mContext.startActivity(intent)
                                }
                                preview.setVisibility(View.VISIBLE)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs whether filling the preview succeeded or threw, so the loader
                            // never stays visible after a result arrives.
                            previewLoader.visibility = View.GONE
                        }
                    }
                }
                // If the text is non-empty but has no link, the preview is hidden.
                if (commentTxt != null && commentTxt.length > 0) {
                    val str = Utils.extractLink(commentTxt)
                    if (str != null) {
                        // Only the first link that Utils extracts from the text is crawled, using
                        // this holder's own crawler.
                        textCrawler!!.makePreview(linkPreviewCallback, str)
                    } else {
                        preview.visibility = View.GONE
                    }
                } else {
                    // Null or empty comment text has no link to preview.
                    preview.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
