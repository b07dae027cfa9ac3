/*
 * Shows a web page in a dialog fragment that reuses the web activity's layout; its back icon
 * closes the dialog.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.galmeto.base.R

/**
 * A web page over the screen; its address is the argument "fragmentData".
 */
class WebViewDailog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_web, container, false).apply {
            findViewById<View>(R.id.ivBack).setOnClickListener { dismiss() }
            // Without the argument the WebView stays empty; the page starts loading while the view
            // is being created.
            arguments?.getString("fragmentData")?.let { findViewById<WebView>(R.id.webView).loadUrl(it) }
        }
}
