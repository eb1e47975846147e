/*
 * Opens the preview's final URL in WebViewActivity, passing it as the "url" extra. The URL is
 * nullable and is passed on as it is.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.content.Intent
import android.view.View
import com.mm.parentconcern.activity.WebViewActivity

class PreviewLinkClickListener(
    private val adapter: BusinessOwnerActivityAdapter,
    private val finalUrl: String?
) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(adapter.context!!.activity, WebViewActivity::class.java)
        intent.putExtra("url", finalUrl)
        adapter.context!!.startActivity(intent)
    }
}
