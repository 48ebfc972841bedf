/*
 * Shows a full-screen dialog whose body text is the string passed to the constructor, with a close
 * icon that dismisses it.
 */
package com.taltador.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import `in`.torritix.callforwarding.R

class ViewMoreDialog(internal var mCtx: Context, detailMsg: String) : Dialog(mCtx, R.style.full_screen_dialog) {
    lateinit var title: TextView
    lateinit var details: TextView
    lateinit var btnClose: ImageView
    init {
        setContentView(R.layout.dialog_viewmore)
        // After the content view is set, the window is stretched to fill the screen in both
        // directions and given the DialogAnimation style.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.attributes.windowAnimations = R.style.DialogAnimation
        title = findViewById(R.id.title)
        details = findViewById(R.id.details)
        details.text = detailMsg
        btnClose = findViewById(R.id.img_close)
        btnClose.setOnClickListener{
            dismiss()
        }

    }
}
