/*
 * Inflates the activity_web layout inside a dialog and fills it from the model set before showing.
 * The back view dismisses the dialog.
 */
package web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.example.basebean.bean.WebTransportModel
import com.talbevia.live.R

/**
 * Shows a web page over the screen.
 */
class WebDialogFragment : DialogFragment() {

    /**
     * Set this before the view is created, because onCreateView reads it only once.
     */
    private var model: WebTransportModel? = null

    fun setWebTransportModel(model: WebTransportModel) {
        this.model = model
    }

    /**
     * Always uses the tag "WebDialogFragment", so findFragmentByTag with that tag finds the
     * dialog.
     */
    fun show(fm: FragmentManager) = show(fm, "WebDialogFragment")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_web, container, false).apply {
            findViewById<TextView>(R.id.tvTitle).text = model?.title
            findViewById<View>(R.id.ivBack).setOnClickListener { dismiss() }
            // A null model or url leaves the WebView blank.
            model?.url?.let { findViewById<WebView>(R.id.webView).loadUrl(it) }
        }

    companion object {
        @JvmStatic
        fun newInstance() = WebDialogFragment()
    }
}
