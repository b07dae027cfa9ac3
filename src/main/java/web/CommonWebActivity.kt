/*
 * A WebActivity subclass whose start goes through WebActivity.start with this class. The page gets
 * the same layout under its own activity entry.
 */
package web

import android.content.Context
import com.example.basebean.bean.WebTransportModel

/**
 * A payment's web page; the payment, if any, runs in the page.
 */
class CommonWebActivity : WebActivity() {

    companion object {
        fun start(context: Context, model: WebTransportModel) = WebActivity.start(context, model, CommonWebActivity::class.java)
    }
}
