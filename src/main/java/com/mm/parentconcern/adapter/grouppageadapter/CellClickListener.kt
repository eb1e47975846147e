package com.mm.parentconcern.adapter.grouppageadapter

import android.view.View

/** Tap on a post cell outside its buttons: consumed, so it does not reach the list behind. */
class CellClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
