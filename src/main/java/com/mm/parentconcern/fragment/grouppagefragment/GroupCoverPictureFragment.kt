/*
 * Lets the user pick, crop and upload a cover picture for a group page being created, and then
 * sends the create-group request. The upload button checks storage permission and offers camera or
 * gallery. onActivityResult sends either image through the square cropper and starts
 * UploadCoverImageToServer on the cropped file. The task's onPostExecute stores the returned URL,
 * shows it and calls createGroupPage, whose listener opens the owner screen. The skip button calls
 * createGroupPage directly. Shared state sits in fragment fields that the nested task reaches
 * through the companion's mContext, so onCreateView and setGroup must run before either path
 * reaches createGroupPage.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPage
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * Drives one step of group creation: it receives the GroupPage through setGroup and ends by
 * replacing itself with the owner activity fragment.
 */
class GroupCoverPictureFragment : TagsBaseFragment() {
    private var mView: View? = null
    private var backArrow: ImageView? = null
    private var coverImage: ImageView? = null
    private var uploadCoverPictureBtn: LinearLayout?= null
    private var skipBtn: TextView?= null
    private var user: User? = null
    private var file: File? = null
    /**
     * Byte length of rawfile, taken in the upload task's onPreExecute and used as the divisor of
     * the progress percentage.
     */
    private var totalSize = 0L
    /**
     * Image file on disk: first the camera output or gallery copy, then replaced by the cropped
     * output, whose name and bytes are what gets uploaded.
     */
    private var rawfile: File? = null
    /**
     * FileProvider URI given to the camera as EXTRA_OUTPUT; the capture result is found through
     * this field rather than through the result intent.
     */
    private var imageUri: Uri? = null
    private var groupPage: GroupPage?= null
    /**
     * URL returned by the image upload, sent as "groupImage" by createGroupPage; it stays null
     * when the user skips and is reset to null on most upload failures.
     */
    private var groupImageUrl: String?= null
    /**
     * Hides the keyboard before going back so it does not stay open over the previous screen.
     */
    private val backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private val uploadCoverPictureBtnListener = View.OnClickListener {
        try {
            selectImage()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Creates the page with no upload; the request's image field comes from groupImageUrl, which
     * is still null unless an earlier upload set it.
     */
    private val skipBtnListener = View.OnClickListener {
        try {
            groupPage!!.groupImage = null
            createGroupPage()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Besides binding views, stores this instance in the companion's mContext; the upload task and
     * the cropper's result routing both depend on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_group_cover_picture, container, false)
        // The upload task is a nested class with no reference to the fragment, so it reads and
        // writes this fragment's fields through this static field, which holds the most recently
        // created instance.
        mContext = this
        // Hides the activity's bar and tabs for this full-screen step.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        user = GlobalDataService.getInstance().currentUser
        backArrow = mView?.findViewById(R.id.backArrow)
        uploadCoverPictureBtn = mView?.findViewById(R.id.uploadCoverPictureBtn)
        coverImage = mView?.findViewById(R.id.coverImage)
        skipBtn = mView?.findViewById(R.id.skipBtn)
        backArrow?.setOnClickListener(backArrowClickListener)
        uploadCoverPictureBtn?.setOnClickListener(uploadCoverPictureBtnListener)
        skipBtn?.setOnClickListener(skipBtnListener)
        return mView
    }
    /**
     * Must be called before the fragment is shown, because createGroupPage and the skip button
     * dereference groupPage with !!.
     */
    fun setGroup(groupPage: GroupPage?) {
        try {
            this.groupPage = groupPage
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Builds the create request from the stored GroupPage and the uploaded image URL, with empty
     * admin and co-admin arrays, and hands it to PhpApiRequest; the outcome arrives in
     * createGroupListener.
     */
    private fun createGroupPage() {
        try {
            val userId = GlobalDataService.getInstance().encUserId
            val requestData = JSONObject()
            requestData.put("userId", userId)
            requestData.put("deviceId", GlobalDataService.getInstance().deviceId)
            requestData.put("deviceType", "android")
            requestData.put("groupImage", groupImageUrl)
            requestData.put("groupPageName", groupPage!!.groupPageName)
            requestData.put("groupInformation", groupPage!!.groupInformation)
            requestData.put("selectionType", groupPage!!.selectionType)
            requestData.put("closeType", groupPage!!.closeType)
            requestData.put("groupAdmin", JSONArray())
            requestData.put("groupCoAdmin", JSONArray())
            val phpApiRequest = PhpApiRequest()
            // The endpoint path and the last argument are passed to PhpApiRequest as given.
            phpApiRequest.request(activity, requestData, createGroupListener, "LYKGroupPage/createGroupPage", "cetGopae")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Shows the loader when the request starts and hides it on completion or failure;
     * onCompleteNetworkInteraction does nothing.
     */
    private val createGroupListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // Navigation needs success true, a "message" and a "details" object with
                // "groupPageId"; with success false, or without a message, only the loader is
                // hidden.
                if (data.getBoolean("success")) {
                    if (data.has("message")) {
                        val msg = data.getString("message")
                        Utils.displayToast(activity, msg)
                        if (data.has("details")) {
                            val detailsObj = data.getJSONObject("details")
                            val groupPageId = detailsObj.getString("groupPageId")
                            if (activity != null) {
                                // Pops the top two back-stack entries before pushing the owner
                                // screen; both pops are asynchronous and are skipped if the
                                // fragment is no longer attached.
                                val fm = activity!!.supportFragmentManager
                                fm.popBackStack()
                                fm.popBackStack()
                            }
                            val gopOwnerActivityFragment = GroupPageOwnerActivityFragment()
                            gopOwnerActivityFragment.setGroupPageId(groupPageId)
                            // With shouldAdd true, the owner fragment replaces the content and is
                            // added to the back stack under "tagActivityStack".
                            pushFragments(gopOwnerActivityFragment, false, true, null)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Shows the image-source dialog only once WRITE_EXTERNAL_STORAGE is granted; otherwise it asks
     * for that permission and returns, and this method does not reopen the dialog when the answer
     * comes.
     */
    private fun selectImage() {
        try {
            if (ContextCompat.checkSelfPermission(this.context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                val items = arrayOf<CharSequence>("Open Camera", "Choose Image from Gallery", "Cancel")
                val builder = AlertDialog.Builder(activity!!)
                builder.setTitle("Add Image")
                // The item index follows the items array: 0 for camera and 1 for gallery.
                builder.setItems(items) { dialog, item ->
                    try {
                        when (item) {
                            0 -> try {
                                Log.d("yyyy","hiii")
                                // Camera needs its own permission; without it the request below is
                                // made and the user has to choose the option again.
                                if (ContextCompat.checkSelfPermission(this.activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                                    // The path is the external storage root, then a folder named
                                    // after the app, then "lykBusiness" followed by the user id
                                    // and a second-resolution timestamp, so each capture for a
                                    // user gets its own file.
                                    val imagePath = Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.app_name) + "/lykBusiness" + user!!.userId + timeStamp + ".jpg"
                                    rawfile = File(imagePath)
                                    // The app-name folder must exist before the camera app can
                                    // write the output file into it.
                                    rawfile!!.parentFile!!.mkdirs()
                                    rawfile!!.setReadable(true)
                                    rawfile!!.setWritable(true)
                                    rawfile!!.setExecutable(true)
                                    // The authority string must match a FileProvider declared in
                                    // the manifest, or getUriForFile throws and the catch below
                                    // swallows it.
                                    imageUri = FileProvider.getUriForFile(this.activity!!, "com.mm.parentconcern.provider", this.rawfile!!)
                                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                                    // The result comes back to onActivityResult under request code
                                    // 7777.
                                    startActivityForResult(intent, 7777)
                                } else {
                                    requestPermissions(arrayOf(Manifest.permission.CAMERA), 1000)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            1 -> try {
                                // Gallery pick limited to images through a chooser; the result
                                // comes back under request code 4444.
                                val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                pickIntent.type = "image/*"
                                val chooserIntent = Intent.createChooser(pickIntent, "Select File")
                                startActivityForResult(chooserIntent, 4444)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            3 -> try {
                                dialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                builder.show()
            } else {
                askWriteExternalStoragePermission()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Asks for storage permission with request code 105. The rationale check picks between two
     * identical requests, so the outcome is the same either way.
     */
    fun askWriteExternalStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 105)
                } else {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 105)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Handles three request codes: 7777 for camera capture, the cropper's own code for crop
     * results, and 4444 for gallery picks. Only the crop branch starts the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("iiiiii45454", requestCode.toString() + "---" + resultCode + "--" + data)

        try {
            // 7777 is the camera capture. The loader turned on here stays visible through cropping
            // and is hidden when the upload finishes or when the crop fails or is cancelled.
            if (requestCode == 7777 && resultCode == Activity.RESULT_OK) {
                TagsActivity.showLoader(true)
                try {
                    if (imageUri != null && activity != null) {
                        // Crops to a 1:1 square at output compress quality 15. Passing the
                        // fragment makes the cropper deliver its result back to this fragment's
                        // onActivityResult.
                        CropImage.activity(imageUri).setAspectRatio(1, 1)
                            .setGuidelines(CropImageView.Guidelines.ON).setOutputCompressQuality(15)
                            .start(this!!.activity!!, mContext!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    TagsActivity.showLoader(false)
                }
            }
            else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop result is parsed before checking resultCode; each of the three branches
                // hides the loader, except the success branch, where the upload task does it.
                val result = CropImage.getActivityResult(data)
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val resultUri: Uri? = result.getUri()
                        val realPath = resultUri?.let { this!!.getRealPathFromURI(it) }
                        if (resultUri != null) {
                            // The cropped file replaces rawfile, so the upload reads the cropped
                            // image. If the path lookup returned null, the !! throws and the outer
                            // catch ends the flow.
                            rawfile = File(realPath!!)
                            // The lock is held only while the task is created and started; execute
                            // returns at once, so the upload itself runs outside it.
                            synchronized(this) {
                                val uploadImage = UploadCoverImageToServer()
                                uploadImage.execute()
                            }
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        TagsActivity.showLoader(false)
                    }
                    CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                        TagsActivity.showLoader(false)
                        val error = result.getError()
                    }
                }
            }
            else if (requestCode == 4444) {
                if (data != null) {
                    val selectedImage = data.getData()
                    val bitmap = MediaStore.Images.Media.getBitmap(activity!!.getContentResolver(), selectedImage)
                    // This local shadows the imageUri field, so the field keeps any earlier camera
                    // URI on this path.
                    var imageUri: Uri?
                    try {
                        val rotateBitmap = getRotateBitmap(bitmap, getRealPathFromURI(selectedImage))
                        imageUri = getImageUri(activity, rotateBitmap)
                    } catch (e: Exception) {
                        imageUri = getImageUri(activity, bitmap)
                        e.printStackTrace()
                    }
                    if (imageUri != null) {
                        // rawfile is set to the MediaStore copy here, but a successful crop
                        // replaces it with the cropped file before upload.
                        val realPath = getRealPathFromURI(imageUri)
                        rawfile = File(realPath!!)
                        coverImage!!.visibility = View.VISIBLE
                        TagsActivity.showLoader(true)
                        CropImage.activity(imageUri).setAspectRatio(1, 1).setOutputCompressQuality(15)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this!!.activity!!, mContext!!)
                    } else {
                        // When no URI was produced the cover preview is hidden and nothing is
                        // cropped or uploaded.
                        coverImage!!.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }
    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row. With no
     * cursor it falls back to the URI's own path. Any exception, including an empty cursor, gives
     * null.
     */
    private fun getRealPathFromURI(contentURI: Uri?): String? {
        var result: String?
        try {
            val cr = activity!!.contentResolver
            val cursor = cr.query(contentURI!!, null, null, null, null)
            if (cursor == null) {
                result = contentURI.path
            } else {
                cursor.moveToFirst()
                val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                result = cursor.getString(idx)
                cursor.close()
            }
        } catch (e: Exception) {
            result = null
            e.printStackTrace()
        }
        return result
    }

    /**
     * Scales the bitmap within 480 by 720, compresses it to JPEG at quality 40, overwrites rawfile
     * with those bytes and asks the media scanner to index it. The scaled bitmap is returned even
     * if writing the file fails.
     */
    fun saveScaledPhotoToFile(photoBm: Bitmap): Bitmap {
        var photoBm = photoBm
        try {
            val bmOriginalWidth = photoBm.width
            val bmOriginalHeight = photoBm.height
            val originalWidthToHeightRatio = 1.0 * bmOriginalWidth / bmOriginalHeight
            val originalHeightToWidthRatio = 1.0 * bmOriginalHeight / bmOriginalWidth
            val maxHeight = 720
            val maxWidth = 480
            // Example: a 1000x2000 bitmap is taller than wide, so the height path gives max(720,
            // 2000 x 0.55) = 1100 high and 1100 x 0.5 = 550 wide.
            photoBm = getScaledBitmap(photoBm, bmOriginalWidth, bmOriginalHeight, originalWidthToHeightRatio, originalHeightToWidthRatio, maxHeight, maxWidth)

            val bytes = ByteArrayOutputStream()
            photoBm.compress(Bitmap.CompressFormat.JPEG, 40, bytes)

            rawfile!!.setReadable(true)
            rawfile!!.setWritable(true)
            rawfile!!.setExecutable(true)

            try {
                rawfile!!.createNewFile()
                val fo = FileOutputStream(rawfile)
                fo.write(bytes.toByteArray())
                fo.close()
                MediaScannerConnection.scanFile(activity, arrayOf(rawfile.toString()), null, null)
            } catch (e: Exception) {

                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return photoBm
    }

    /**
     * Reads the EXIF orientation from the file at imagePath and applies it. A null path, an
     * unreadable file or a null from rotateBitmap all give back the bitmap passed in.
     */
    private fun getRotateBitmap(bitmap: Bitmap, imagePath: String?): Bitmap {
        var rotateBitmap = bitmap
        try {
            val file = File(imagePath!!)
            val ei = ExifInterface(file.absolutePath)
            val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val rotated = Companion.rotateBitmap(bitmap, orientation)
            if (rotated != null) rotateBitmap = rotated
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rotateBitmap
    }
    /**
     * Saves the bitmap to MediaStore under the title "Title" and returns the content URI string
     * that insertImage reports, parsed into a Uri.
     */
    private fun getImageUri(context: Context?, image: Bitmap): Uri {
        val path = MediaStore.Images.Media.insertImage(context!!.contentResolver, image, "Title", null)
        return Uri.parse(path)
    }
    /**
     * Toasts only while attached; the upload task uses it to report a rejected image URL.
     */
    fun displayToast(msg: String?) {
        try {
            if (activity != null) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Shows a one-button popup. The inner box gets a null click listener, which still makes it
     * clickable, so taps on the content are consumed while taps on the outer area close the
     * dialog. setCancelable(false) keeps the back key from closing it.
     */
    private fun showAlert(message: String, title: String, btnTitle: String) {
        try {
            val dialog = Dialog(activity!!, R.style.custom_dialog)
            dialog.setContentView(R.layout.single_button_popup)

            val headerTxt = dialog.findViewById<TextView>(R.id.header)
            val footerTxt = dialog.findViewById<TextView>(R.id.footer)
            val okBtn = dialog.findViewById<TextView>(R.id.btn1)

            val outerBox = dialog.findViewById<LinearLayout>(R.id.outBox)
            val mainBox = dialog.findViewById<LinearLayout>(R.id.mainBox)

            mainBox.setOnClickListener(null)
            outerBox.setOnClickListener { dialog.dismiss() }
            headerTxt.text = title
            footerTxt.text = message
            okBtn.text = btnTitle
            okBtn.setOnClickListener { v ->
                dialog.dismiss()
            }

            dialog.show()
            dialog.setCancelable(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Replaces the content in realtabcontent. With shouldAdd the transaction goes on the back
     * stack under "tagActivityStack"; otherwise the whole back stack is popped first and the new
     * fragment becomes the root.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val fm: FragmentManager = activity!!.supportFragmentManager
            val ft = fm.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)

            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Uploads rawfile as a multipart POST and feeds the response into the fragment held in
     * mContext. It must be started only after rawfile points at the file to send.
     */
    class UploadCoverImageToServer : AsyncTask<Void, Int?, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread before the background work, so totalSize is set before the
            // first progress calculation reads it.
            mContext!!.totalSize = mContext!!.rawfile!!.length()
        }
        override fun doInBackground(vararg params: Void?): String? {
            return uploadFile()
        }
        /**
         * Returns the response body as one string, or "{}" when anything fails; onPostExecute then
         * finds no "response" key and shows the error alert.
         */
        private fun uploadFile(): String? {
            var serverResponseMessage = (JSONObject()).toString()
            var connection: HttpURLConnection? = null
            val dataOutputStream: DataOutputStream
            val lineEnd = "\r\n"
            val twoHyphens = "--"
            val boundary = "---------------------------boundary"
            val paramNameForMetadata = "metadata"
            val paramNameForImage = "groupImage"

            var bytesRead = 0
            val buffer: ByteArray
            val maxBufferSize = 1024
            val url: URL
            // setFollowRedirects is static, so this turns off redirect following for every
            // HttpURLConnection created afterwards in the process, not only this one.
            HttpURLConnection.setFollowRedirects(false)
            // The multipart body is written by hand: metadata part, file part headers, raw file bytes, closing boundary
            try {
                val serverUrl = mContext!!.resources.getString(R.string.base_url_Image) + "LYKGroupPage/groupImageUpload"
                url = URL(serverUrl)
                HttpURLConnection.setFollowRedirects(false)
                val fileName = mContext!!.rawfile!!.name
                connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                // Closing boundary: CRLF, two hyphens, the boundary, two hyphens and CRLF; its
                // character count is part of the declared length.
                val closingBoundary = lineEnd + twoHyphens + boundary + twoHyphens + lineEnd
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                connection.doOutput = true
                // trimIndent strips the raw string's leading indentation and its blank first and
                // last lines, leaving the boundary line, the disposition header and the following
                // empty lines.
                val contentMetaData = """
                    --$boundary
                    Content-Disposition: form-data; name="$paramNameForMetadata"
                    
                    
                    
                    """.trimIndent()

                val contentFile = """
                    --$boundary
                    Content-Disposition: form-data; name="$paramNameForImage"; filename="$fileName"
                    Content-Type: application/octet-stream
                    Content-Transfer-Encoding: binary
                    
                    """.trimIndent()

                // Bytes still to be sent after the headers: the file's length plus the closing
                // boundary. For a 50,000-byte file this is 50,000 plus the boundary's character
                // count.
                val lengthOfDataSection = mContext!!.rawfile!!.length() + closingBoundary.length
                val contentLength = "Content-length: $lengthOfDataSection$lineEnd"

                val streamData = contentMetaData + """
                    $contentFile$contentLength
                    
                    """.trimIndent()

                // writeBytes emits one byte per character, so character counts equal byte counts,
                // and the total must exactly match what is written. Fixed-length streaming makes
                // the connection fail if the count differs.
                val totalLength = streamData.length + lengthOfDataSection
                connection.setRequestProperty("Content-length", "" + totalLength)
                connection.setFixedLengthStreamingMode(totalLength.toInt())
                connection.connect()
                dataOutputStream = DataOutputStream(connection.getOutputStream())
                dataOutputStream.writeBytes(streamData)
                dataOutputStream.flush()

                var len = 0
                buffer = ByteArray(maxBufferSize)
                val fileInputStream = FileInputStream(mContext!!.rawfile)
                val bufferedInputStream = BufferedInputStream(fileInputStream)

                // Copies the file in 1024-byte chunks. With totalSize 512,000, progress is 0 after
                // the first chunk and 50 after 256,000 bytes; onProgressUpdate ignores these
                // values.
                while ((bufferedInputStream.read(buffer)).also { bytesRead = it } != -1) {
                    dataOutputStream.write(buffer, 0, bytesRead)
                    dataOutputStream.flush()
                    len += bytesRead
                    publishProgress((len * 100 / mContext!!.totalSize).toInt())
                }

                dataOutputStream.writeBytes(closingBoundary)
                dataOutputStream.flush()
                var line: String? = null
                dataOutputStream.close()

                // The response is read line by line and joined without line breaks; connection
                // errors thrown here leave the "{}" default.
                val response: InputStream = connection.getInputStream()
                val inputStreamReader = InputStreamReader(response)
                val bufferedReader = BufferedReader(inputStreamReader)
                val stringBuilder = StringBuilder()
                while ((bufferedReader.readLine().also { line = it }) != null) {
                    stringBuilder.append(line)
                }
                serverResponseMessage = stringBuilder.toString()
            }
            catch (ex: Exception) {
                ex.printStackTrace()
            }
            finally {
                connection?.disconnect()
            }
            return serverResponseMessage
        }
        /**
         * Runs on the main thread and expects {"response":{"details":{"ImageUrl":...}}}. On
         * success it shows the image and starts group creation. Every other shape, and any parse
         * error, ends in the error alert. The finally block always hides the loader.
         */
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            try {
                val responseJson = JSONObject(result)
                if (responseJson.has("response")) {
                    val responseObj = responseJson.getJSONObject("response")
                    if (responseObj.has("details")) {
                        val detailsObj = responseObj.getJSONObject("details")
                        if (detailsObj.has("ImageUrl")) {
                            mContext!!.groupImageUrl = detailsObj.getString("ImageUrl")
                            // A returned URL containing "%2" is treated as a failed upload: the
                            // URL is cleared and no group is created.
                            if (mContext!!.groupImageUrl!!.contains("%2")) {
                                mContext!!.groupImageUrl = null
                                mContext!!.displayToast("Something went wrong! Image not uploaded.")
                            } else {
                                try {
                                    if (mContext!!.groupImageUrl != null) {
                                        mContext!!.coverImage!!.visibility = View.VISIBLE
                                        // Glide loads asynchronously, so createGroupPage is sent
                                        // right away and does not wait for the preview to appear.
                                        Glide.with(mContext!!)
                                            .load(mContext!!.groupImageUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform())
                                            .thumbnail(0.5f)
                                            .into(mContext!!.coverImage!!)
                                        mContext!!.createGroupPage()
                                    } else {
                                        mContext!!.coverImage!!.visibility = View.GONE
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            mContext!!.groupImageUrl = null
                            mContext!!.showAlert(
                                mContext!!.resources.getString(R.string.upload_error_txt),
                                mContext!!.resources.getString(R.string.upload_error),
                                "OK"
                            )
                        }
                    } else {
                        mContext!!.groupImageUrl = null
                        mContext!!.showAlert(
                            mContext!!.resources.getString(R.string.upload_error_txt),
                            mContext!!.resources.getString(R.string.upload_error),
                            "OK"
                        )
                    }
                } else {
                    // Without a "response" key the alert is shown, but groupImageUrl keeps
                    // whatever value it had before.
                    mContext!!.showAlert(
                        mContext!!.resources.getString(R.string.upload_error_txt),
                        mContext!!.resources.getString(R.string.upload_error),
                        "OK"
                    )
                }
            } catch (ex: Exception) {
                // Parse errors land here; the alert is shown and the URL cleared, and only a
                // missing-resource error from the alert itself is caught again.
                try {
                    mContext!!.groupImageUrl = null
                    mContext!!.showAlert(
                        mContext!!.resources.getString(R.string.upload_error_txt),
                        mContext!!.resources.getString(R.string.upload_error),
                        "OK"
                    )
                    ex.printStackTrace()
                } catch (exx: Resources.NotFoundException) {
                    exx.printStackTrace()
                }
            } finally {
                TagsActivity.showLoader(false)
            }
        }
        override fun onProgressUpdate(vararg progress: Int?) {}
    }
    companion object {
        /**
         * Holds the fragment most recently set in onCreateView; the upload task reads and writes
         * through it.
         */
        private var mContext: GroupCoverPictureFragment? = null
        /**
         * Turns an EXIF orientation into a matrix and draws a new bitmap. For normal or unknown
         * orientations it returns the input itself. Otherwise it returns the new bitmap and
         * recycles the input, so callers must stop using the original. It returns null if creating
         * the bitmap throws.
         */
        fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap? {
            var bmRotated: Bitmap? = null
            try {
                val matrix = Matrix()
                when (orientation) {
                    ExifInterface.ORIENTATION_NORMAL -> return bitmap
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1F, 1F)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180F)
                    // Vertical flip as a 180-degree rotation followed by a horizontal mirror;
                    // postScale applies the mirror after the rotation.
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                        matrix.setRotate(180F)
                        matrix.postScale(-1F, 1F)
                    }
                    // Transpose is a 90-degree rotation followed by a horizontal mirror;
                    // transverse below uses -90 degrees with the same mirror.
                    ExifInterface.ORIENTATION_TRANSPOSE -> {
                        matrix.setRotate(90F)
                        matrix.postScale(-1F, 1F)
                    }
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90F)
                    ExifInterface.ORIENTATION_TRANSVERSE -> {
                        matrix.setRotate(-90F)
                        matrix.postScale(-1F, 1F)
                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90F)
                    else -> return bitmap
                }
                // Filtering is on, so rotated and mirrored pixels are interpolated rather than
                // sampled.
                bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                bitmap.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bmRotated
        }
        /**
         * Scales only when the bitmap is wider than maxWidth or taller than maxHeight. A square
         * bitmap matches neither inner branch and is returned unchanged, whatever its size.
         */
        private fun getScaledBitmap(bm: Bitmap, bmOriginalWidth: Int, bmOriginalHeight: Int,
                                     originalWidthToHeightRatio: Double, originalHeightToWidthRatio: Double, maxHeight: Int, maxWidth: Int): Bitmap {
            var bm = bm
            if (bmOriginalWidth > maxWidth || bmOriginalHeight > maxHeight) {
                try {
                    if (bmOriginalWidth > bmOriginalHeight) {
                        bm = scaleDeminsFromWidth(bm, maxWidth, bmOriginalHeight, originalHeightToWidthRatio)
                    } else if (bmOriginalHeight > bmOriginalWidth) {
                        bm = scaleDeminsFromHeight(bm, maxHeight, bmOriginalHeight, originalWidthToHeightRatio)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return bm
        }
        /**
         * The new height is the larger of maxHeight and 55% of the original height, and the width
         * follows from the aspect ratio. For a height of 1000 this gives max(720, 550) = 720.
         */
        private fun scaleDeminsFromHeight(bm: Bitmap, maxHeight: Int, bmOriginalHeight: Int, originalWidthToHeightRatio: Double): Bitmap {
            var bm = bm
            try {
                val newHeight = Math.max(maxHeight.toDouble(), bmOriginalHeight * .55).toInt()
                val newWidth = (newHeight * originalWidthToHeightRatio).toInt()
                bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bm
        }
        /**
         * The new width is the larger of maxWidth and 75% of bmOriginalWidth, and the height
         * follows from the ratio. With maxWidth 480, an argument of 1000 and a ratio of 0.5, this
         * gives max(480, 750) = 750 wide and 375 high.
         */
        private fun scaleDeminsFromWidth(bm: Bitmap, maxWidth: Int, bmOriginalWidth: Int, originalHeightToWidthRatio: Double): Bitmap {
            var bm = bm
            try {
                val newWidth = Math.max(maxWidth.toDouble(), bmOriginalWidth * .75).toInt()
                val newHeight = (newWidth * originalHeightToWidthRatio).toInt()
                bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bm
        }
    }
}
