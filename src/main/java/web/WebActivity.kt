/*
 * Reads a WebTransportModel from its intent, shows the model's title and loads its url in the
 * WebView. start builds that intent for this class or for a subclass such as CommonWebActivity.
 */
package web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.example.basebean.bean.WebTransportModel
import com.quararen.frame.FinalActivity
import com.talbevia.live.R

/**
 * Shows a web page under its title.
 */
open class WebActivity : FinalActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // A missing extra gives null, which leaves the title empty and loads no page.
        val model = intent.getSerializableExtra(KEY_MODEL) as WebTransportModel?
        findViewById<TextView>(R.id.tvTitle).text = model?.title
        findViewById<TextView>(R.id.ivBack).setOnClickListener { finish() }
        model?.url?.let { findViewById<WebView>(R.id.webView).loadUrl(it) }
    }

    companion object {
        private const val KEY_MODEL = "webTransportModel"

        fun start(context: Context?, model: WebTransportModel, page: Class<out WebActivity> = WebActivity::class.java) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, page).putExtra(KEY_MODEL, model))
        }
    }
}
