package com.mm.parentconcern.fragment.grouppagefragment

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.facebook.FacebookSdk
import com.mm.parentconcern.R
import com.mm.parentconcern.apiRequest.NODEApiRequest
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.ShareListFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.model.PostComment
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.mm.parentconcern.utils.AppConstant
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import org.json.JSONObject

class GroupPagePostDetailsFragment : TagsBaseFragment() {

    private var groupPagePost: GroupPagePost? = null

    private var post: BusinessPost? = null

    private var start: Int = 0
    private val limit = AppConstant.LIMIT

    private var likePosition = -1
    private var commentPosition: Int = 0
    private var replyPosition: Int = 0




    private var currentUser: User? = null

    lateinit var reportListener: FetchObjectListener
    lateinit var likeApiListener: FetchObjectListener
    lateinit var deletePostListener: FetchObjectListener
    lateinit var getCommentsListener: FetchObjectListener

    private var mView: View? = null




    private var commentParentId: String? = null
    lateinit var fetchRepliesListener: FetchObjectListener


    
    private fun takeScreenshot() {
        val now = Date()
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now)
        try {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The file name is Date.toString(), which holds spaces and colons, and the result
                // of the DateFormat.format call above is not used for it.
                val mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg"
                val viewroot = mView!!.findViewById<View>(R.id.totalBox)
                viewroot.isDrawingCacheEnabled = true
                val bitmap = loadBitmapFromView(viewroot)
                viewroot.isDrawingCacheEnabled = false
                val imageFile = File(mPath)
                // The stream is closed only on the success path; if compress or flush throws, the
                // IOException is caught below and the stream stays open.
                val fos = FileOutputStream(imageFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                // photoURI is only set when permission is granted and the file is written;
                // otherwise it keeps its last value or stays null, and callers that share right
                // after this call send whatever it holds.
                photoURI = FileProvider.getUriForFile(requireActivity(), "com.mm.parentconcern.provider", imageFile)
            } else {
                askWriteExternalStoragePermission()
            }
        } catch (io: IOException) {
            io.printStackTrace()
        }
    }

    fun askWriteExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Both branches send the same request with request code 103, so the result has to
                // be handled wherever that code is checked, and no rationale is shown first.
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 103)
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 103)
            }
        }
    }


    private fun shareAppWhatsapp(shareUrl: String?) {
        try {
            val appInstalled = checkAppInstall("com.whatsapp")
            // currentUser must be set before sharing, since the force unwrap throws and the catch
            // below then shows the WhatsApp error toast; referealCode and share_txt are read but
            // not sent.
            val referealCode = currentUser!!.myrefferel
            val share_txt = resources.getString(R.string.share_text)
            if (appInstalled) {
                //share through whatsapp
                takeScreenshot()
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.setPackage("com.whatsapp")
                sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                sendIntent.type = "image/*"
                startActivity(sendIntent)
            } else {
                // The application context from FacebookSdk is used here, so the toast still shows
                // without relying on this fragment's activity.
                Toast.makeText(FacebookSdk.getApplicationContext(), "WhatsApp is not installed in this device", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            displayToast("Unable to access WhatsApp at this moment.")
        }

    }

    
    private fun shareIntent(shareUrl: String?) {

        try {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                val targetedShareIntents = ArrayList<Intent>()
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                shareIntent.type = "image/*"
                // Every app that accepts an image send is queried, and each one gets its own
                // explicit intent, so the chooser lists only the apps kept below.
                val resInfo = requireActivity().packageManager.queryIntentActivities(shareIntent, 0)
                if (!resInfo.isEmpty()) {
                    for (resolveInfo in resInfo) {
                        val packageName = resolveInfo.activityInfo.packageName

                        // The Facebook, Messenger, LinkedIn and this app's own packages are left
                        // out of the general list; the first three get their own intents further
                        // down and this app is never offered.
                        if (!packageName.lowercase().contains("com.facebook.katana") && !packageName.lowercase().contains("com.mm.parentconcern") && !packageName.lowercase().contains("com.facebook.orca") && !packageName.lowercase().contains("com.linkedin.android")) {
                            val intent = Intent()
                            intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                            intent.action = Intent.ACTION_SEND
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI)
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                            intent.type = "image/*"
                            intent.setPackage(packageName)
                            targetedShareIntents.add(intent)
                        }

                        if (packageName.contains("com.facebook.orca")) {
                            val intent = Intent()
                            intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                            intent.action = Intent.ACTION_SEND
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                            intent.type = "image/*"
                            intent.setPackage(packageName)
                            // A new Intent does not override equals, so contains is an identity
                            // check and is false for a freshly built intent; the add branch is the
                            // one that runs.
                            if (!targetedShareIntents.contains(intent)) {
                                targetedShareIntents.add(intent)
                            } else {
                                targetedShareIntents.remove(intent)
                            }

                        }


                        if (packageName.contains("com.facebook.katana")) {
                            val intent = Intent()
                            intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                            intent.action = Intent.ACTION_SEND
                            intent.type = "text/plain"
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                            // For this package the share URL itself is parsed into a Uri and sent
                            // as the stream, and the screenshot is not attached.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareUrl))
                            intent.setPackage(packageName)
                            if (!targetedShareIntents.contains(intent)) {
                                targetedShareIntents.add(intent)
                            } else {
                                targetedShareIntents.remove(intent)
                            }

                        }

                        if (packageName.contains("com.linkedin.android")) {
                            val intent = Intent()
                            intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                            intent.action = Intent.ACTION_SEND
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                            intent.type = "text/*"
                            intent.setPackage(packageName)
                            if (!targetedShareIntents.contains(intent)) {
                                targetedShareIntents.add(intent)
                            } else {
                                targetedShareIntents.remove(intent)
                            }

                        }


                    }

                    if (!targetedShareIntents.isEmpty()) {
                        // The first targeted intent becomes the chooser's main target and the rest
                        // go in EXTRA_INITIAL_INTENTS; removeAt(0) keeps that first one from being
                        // listed twice.
                        var chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), resources.getString(R.string.social_share_head))
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray())
                        startActivity(chooserIntent)
                    } else {
                        // This is only logged and the user sees nothing when no app is left after
                        // filtering.
                        Log.e("Error", "No Apps can perform your task")
                    }
                }
            } else {
                askWriteExternalStoragePermission()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    private var photoURI: Uri? = null




    private fun checkAppInstall(uri: String): Boolean {
        val pm = requireActivity().packageManager
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is used as the "not installed" answer.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    fun openPostSharesList(businessPost: BusinessPost?) {
        try {
            if (businessPost != null) {
                // The share list only opens when there is at least one share, so a null post or a
                // zero count leaves the screen as it is.
                if (businessPost.shareCount > 0) {
                    val shareListFragment = ShareListFragment()
                    shareListFragment.setBusinessPostDetails(true, businessPost.postId, businessPost.type)
                    pushFragments(shareListFragment, false, true, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    lateinit var addFamilyListener: FetchObjectListener

    private var inviteName: String? = null

    fun inviteUser(fUser: User?, relationCode: Int, closeType: Int) {
        try {
            if (fUser != null) {
                // inviteName is kept in a field so the addFamilyListener callback can read the
                // invited name after the request returns.
                inviteName = fUser.firstName

                val apiParams = JSONObject()
                val encUserId = GlobalDataService.getInstance().encUserId
                val encRelId = GlobalDataService.getInstance().encUserId(fUser.userId)
                apiParams.put("userId", encUserId)
                apiParams.put("inviteName", inviteName)
                apiParams.put("myName", currentUser!!.firstName)
                apiParams.put("relativeId", encRelId)
                apiParams.put("relationCode", relationCode)
                apiParams.put("closeType", closeType)

                val apiRequest = PhpApiRequest()
                // The request goes through the activity property, which is null while the fragment
                // is detached; what happens then depends on PhpApiRequest.
                apiRequest.request(activity, apiParams, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This only records the position; no request is made here.
     */
    fun commandFetch(position: Int) {
        commentPosition = position
    }


    fun fetchCommentReplies(postComment: PostComment, commentPosition: Int) {
        try {
            // replyPosition and commentParentId are stored before the request so
            // fetchRepliesListener can find which comment the replies belong to.
            replyPosition = commentPosition
            commentParentId = postComment.commentId
            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            // post must already be loaded by fetchPost; before that the force unwrap throws and
            // the catch turns the request into a no-op.
            apiParams.put("feedId", post!!.postId)
            apiParams.put("feedType", "businesspagepost")
            apiParams.put("commentId", commentParentId)
            val apiRequest = NODEApiRequest()
            apiRequest.request(activity, apiParams, fetchRepliesListener, "gtfdcmtrpls")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    fun likeComment(postComment: PostComment, commentPosition: Int) {
        try {
            // likePosition starts at -1 and is set here so likeApiListener knows which comment row
            // to update.
            likePosition = commentPosition

            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            apiParams.put("likerName", currentUser!!.firstName)
            apiParams.put("commentId", postComment.commentId)
            apiParams.put("commentUserId", GlobalDataService.getInstance().encUserId(postComment.commentor.userId))
            apiParams.put("feedId", post!!.postId)
            apiParams.put("feedType", "businesspagepost")
            // ownerName comes from the post creator, so post and its createdBy must both be
            // loaded.
            apiParams.put("ownerName", post!!.createdBy.firstName)
            val apiRequest = PhpApiRequest()
            apiRequest.request(activity, apiParams, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun reportPost() {
        try {
            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            apiParams.put("itemType", "post")
            apiParams.put("title", post!!.title)
            apiParams.put("imageUrl", post!!.imageUrl)
            apiParams.put("reason", "N/A")
            val apiRequest = PhpApiRequest()
            apiRequest.request(activity, apiParams, reportListener, "Analytical/reportItem", "rprIe")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun deletePost() {
        try {
            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            apiParams.put("deviceType", "android")
            apiParams.put("deviceId", GlobalDataService.getInstance().deviceId)
            // The page id comes from groupPagePost while the post id comes from the fetched post,
            // so both must be set before deleting.
            apiParams.put("businessPageId", groupPagePost!!.groupPageId)
            apiParams.put("businessPagePostId", post!!.postId)
            apiParams.put("type", post!!.type)
            val apiRequest = PhpApiRequest()
            apiRequest.request(activity, apiParams, deletePostListener, "LYKBusiness/businessPagePostDeleteFromActivity", "bsnsPgPsDltFoAtvt")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    private fun likePost() {
        try {
            val apiRequest = PhpApiRequest()
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("likerName", currentUser!!.firstName)
            params.put("itemId", post!!.postId)
            params.put("type", "businesspagepost")
            apiRequest.request(activity, params, fetchLikeListener, "HomeFeed/likeFeed", "lkFe")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun displayToast(msg: String) {
        try {
            // The activity check avoids making a toast after the fragment has been detached.
            if (activity != null) Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun fetchPost() {
        try {
            val params = JSONObject()
            // This uses only the ids in groupPagePost, so it can run before post is loaded;
            // groupPagePost must be set before this fragment runs it.
            params.put("businessPageId", groupPagePost!!.groupPageId)
            params.put("businessPagePostId", groupPagePost!!.groupPagePostId)
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            val apiRequest = PhpApiRequest()
            apiRequest.request(activity, params, fetchPostListener, "LYKBusiness/fetchBusinessPagePostDetails", "fthuiesPgPsDtis")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun fetchComments() {
        try {
            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            apiParams.put("feedId", groupPagePost!!.groupPagePostId)
            apiParams.put("feedType", "businesspagepost")
            /*
            * Start Limit for comment list
             */
            apiParams.put("start", start)
            apiParams.put("limit", limit)
            val apiRequest = NODEApiRequest()
            apiRequest.request(activity, apiParams, getCommentsListener, "gtfdcmts")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

 lateinit var fetchPostListener: FetchObjectListener


 lateinit var fetchLikeListener: FetchObjectListener




    companion object {

        fun loadBitmapFromView(v: View): Bitmap {
            // Bitmap.createBitmap throws if v.width or v.height is zero, so the view must already
            // be measured and laid out; a view that is gone or not yet drawn makes this fail.
            val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(b)
            // The view is laid out again at its layoutParams size before drawing; with
            // MATCH_PARENT or WRAP_CONTENT those values are negative, which gives a zero-sized
            // layout and the capture draws nothing from the view.
            v.layout(0, 0, v.layoutParams.width, v.layoutParams.height)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.color = Color.WHITE
            // The canvas is filled white first so transparent areas of the view come out white in
            // the JPEG, which has no alpha channel.
            c.drawPaint(paint)
            v.draw(c)
            return b
        }


    }
}
