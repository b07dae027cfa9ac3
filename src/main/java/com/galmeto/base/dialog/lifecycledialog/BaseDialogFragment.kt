/*
 * Base for the app's dialog fragments: subclasses give a layout id and an init() that wires the
 * views, and callers attach one BaseDialogListener. onCreateView inflates the layout,
 * onViewCreated runs createViewModelAndObserveLiveData and then init, and onStart styles the
 * window with the stored gravity. Because gravity is read only in onStart, applyGravityStyle must
 * be called before the dialog starts, as the subclasses do in their constructors.
 */
package com.galmeto.base.dialog.lifecycledialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * A dialog with its own layout; init() runs once the layout's views exist.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Every method has an empty default, so a listener overrides only the clicks it needs.
     */
    interface BaseDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}
        fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
        fun onDismiss(dialog: DialogFragment, any: Any) {}
    }

    /**
     * Protected so subclasses fire it from their own buttons; when it is null, their ?. calls do
     * nothing.
     */
    protected var mDefaultListener: BaseDialogListener? = null

    private var gravityEnum = GravityEnum.Center

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    open fun createViewModelAndObserveLiveData() {}

    fun applyCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    fun applyGravityStyle(gravity: GravityEnum) {
        gravityEnum = gravity
    }

    /**
     * Returns the dialog itself so the call can be chained into show.
     */
    fun setDefaultListener(listener: BaseDialogListener): BaseDialogFragment = apply {
        mDefaultListener = listener
    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    open fun show(fm: FragmentManager) {
        show(fm, javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getViewLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view-model hook runs before init, so init can use whatever it set up.
        createViewModelAndObserveLiveData()
        init()
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog; otherwise the window turns
        // transparent so the layout's own background shows, spans the full width and wraps its
        // content's height.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(gravityEnum.gravity)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
