/*
 * A chat input bar that switches its middle area between a text field, a hold-to-talk voice button
 * and a muted notice, with a bottom area that can hold an operations grid or an emoji pager, plus
 * a separate gift container. Clicks and touches arrive through onClick and onTouch, which combine
 * showXPanel, setVoiceButtonVisible, updateSendButton and updateBottomPanel to reach each state.
 * The operations and emoji panels are inflated from view stubs the first time they are shown, so
 * their view fields stay null until then. The banned flag is checked before any click or touch is
 * handled, and the voice fields carry recording state from one touch event to the next before it
 * is forwarded to IVoiceRecord.
 */
package com.galmeto.chatinput

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.basebean.bean.OutGiftWrap
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.quararen.ut.helper.KeyboardStateHelper
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.emoji.EmotionKindViewPager
import kotlinx.android.synthetic.main.base_chat_input.view.*

class ChatInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {

    // Gets the first chance at send clicks and operations grid clicks; for a grid item, a false or
    // missing result makes the view start the item's intent itself.
    private var listener: OperateActionClickListener? = null

    fun setOperateClickListener(listener: OperateActionClickListener?) {
        this.listener = listener
    }

    // Null until setOperatePanelVisible(true) inflates the operations stub; a null operateRecycler
    // is what marks the stub as not yet inflated.
    private var operateRecycler: RecyclerView? = null
    private var emptyTextView: TextView? = null
    private var operatePanel: RelativeLayout? = null
    // A null emotionPager marks the emoji stub as not yet inflated.
    private var emotionPager: EmotionKindViewPager? = null
    private var emotionPanel: RelativeLayout? = null

    // Read only when the emoji stub is first inflated; if it is still null then, the pager is not
    // set up, and a later setFragmentManager call will not set it up either.
    private var fragmentManager: FragmentManager? = null

    private var bottomShowListener: OnBottomShowListener? = null

    interface OnBottomShowListener {
        fun onBottomShowChanged(shown: Boolean)
    }

    fun setBottomShowListener(listener: OnBottomShowListener?) {
        bottomShowListener = listener
    }

    // The grid click handler looks up an item by its adapter position in this list, so change it
    // only through setOperateActions or addOperateActions, which both notify the adapter.
    private val operateActions: ArrayList<OperateAction> = ArrayList()

    // Return true when the action has been handled and the default behaviour should not run.
    interface OperateActionClickListener {
        fun onOperateActionClick(action: OperateAction): Boolean
    }

    interface InputingListener {
        fun onInputing(text: String, code: Int)
    }

    // Checked first in onClick and onTouch, so while it is true every button and touch only shows
    // a toast.
    private var banned = false

    private val keyboardStateHelper = KeyboardStateHelper(this)

    // Sends keyboard open and close to the same bottomShowListener callback that updateBottomPanel
    // uses, so the listener hears about the keyboard and the panels alike; it is registered in
    // init and removed in onDetachedFromWindow.
    private val keyboardListener = object : KeyboardStateHelper.SoftKeyboardStateListener {
        override fun onSoftKeyboardOpened(height: Int) {
            bottomShowListener?.onBottomShowChanged(true)
        }

        override fun onSoftKeyboardClosed() {
            bottomShowListener?.onBottomShowChanged(false)
        }
    }

    init {
        // Must run first in init, because the synthetic view references used below resolve against
        // the inflated layout.
        View.inflate(context, R.layout.base_chat_input, this)

        orientation = VERTICAL

        // Emptiness is checked without trimming here, so typing "  " passes false and shows
        // btn_send, while calls with showAdd true trim before deciding.
        RxTextView.textChanges(inputEt).map {
            it.isEmpty()
        }.subscribe {
            updateSendButton(it, true)
        }
        voice_panel.setOnTouchListener(this)
        btn_voice.setOnClickListener(this)
        btn_keyboard.setOnClickListener(this)
        btnEmoticon.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        bannedPanel.setOnClickListener(this)
        ivGift.setOnClickListener(this)
        // Touches on the field close the bottom panel; see onTouch.
        inputEt.setOnTouchListener(this)
        KeyboardStateHelper.addSoftKeyboardStateListener(keyboardListener)
    }

    override fun onDetachedFromWindow() {
        // Pairs with the registration in init so the listener does not stay registered after the
        // view is detached.
        KeyboardStateHelper.removeSoftKeyboardStateListener(keyboardListener)
        keyboardStateHelper.release()
        super.onDetachedFromWindow()
    }

    fun setFragmentManager(fm: FragmentManager) {
        fragmentManager = fm
    }

    // Replaces the whole list; null leaves it empty.
    fun setOperateActions(data: List<OperateAction>?) {
        operateActions.clear()
        if (data != null) {
            operateActions.addAll(data)
        }
        operateRecycler?.adapter?.notifyDataSetChanged()
    }

    // Null input is ignored and triggers no adapter refresh.
    fun addOperateActions(data: List<OperateAction>?) {
        if (data != null) {
            operateActions.addAll(data)
            operateRecycler?.adapter?.notifyDataSetChanged()
        }
    }

    fun setInputText(text: CharSequence?) {
        inputEt.setText(text)
        // The caret goes to the trimmed length, so for "hi " it lands at 2, before the trailing
        // space.
        inputEt.setSelection(inputEt.text.toString().trim().length)
    }

    fun getInputText(): String {
        return inputEt.text.toString().trim()
    }

    fun getInputEditText(): EditText {
        return inputEt
    }

    // Changes only the flag; use updateBannedLayout to switch the visible panels as well.
    fun setBanned(banned: Boolean) {
        this.banned = banned
    }

    fun isBanned(): Boolean {
        return this.banned
    }

    // Both branches close the keyboard, show the voice button, show btn_add and close the bottom
    // area; they differ only in which middle panel is shown.
    fun updateBannedLayout(banned: Boolean) {
        this.banned = banned
        hideSoftInput()
        if (banned) {
            setVoiceButtonVisible(true)
            showBannedPanel()
            updateSendButton(true, false)
            updateBottomPanel(false, false)
        } else {
            setVoiceButtonVisible(true)
            showTextPanel()
            updateSendButton(true, false)
            updateBottomPanel(false, false)
        }
    }

    fun setBannedText(bannedText: String) {
        bannedPanel.text = bannedText
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftInput() {
        SoftInputUtil.hideSoftInput(this.inputEt)
        // The keyboard icon is set while the keyboard is hidden and the face icon while it is
        // shown, so btnEmoticon always offers the other mode.
        btnEmoticon?.setImageResource(R.drawable.ic_keyboard_input)
    }

    private fun showSoftInput() {
        // Showing the keyboard always closes the gift container first.
        setGiftPanelVisible(false)
        inputEt.requestFocus()
        btnEmoticon?.setImageResource(R.drawable.ic_face_input)
        SoftInputUtil.showSoftInput(inputEt)
    }

    fun closeAllPanels() {
        hideSoftInput()
        updateBottomPanel(false, false)
    }

    // One shared action object is handed to the listener on every send click; it is created on
    // first use.
    private val textOperateAction: OperateAction by lazy { OperateAction() }

    override fun onClick(v: View?) {
        if (banned) {
            ToastUtil.show(context, "您已被禁言，请稍后重试!")
            return
        }
        when (v) {
            // Switches to the voice button and closes the keyboard and bottom area.
            btn_voice -> {
                hideSoftInput()
                setVoiceButtonVisible(false)
                showVoicePanel()
                updateSendButton(true, false)
                updateBottomPanel(false, false)
            }
            btn_keyboard -> {
                setGiftPanelVisible(false)
                setVoiceButtonVisible(true)
                showTextPanel()
                updateSendButton(true, true)
                updateBottomPanel(false, false)
                // Posted so the keyboard is requested only after this click's visibility changes
                // have been applied.
                post { showSoftInput() }
            }
            btnEmoticon -> {
                hideSoftInput()
                setGiftPanelVisible(false)
                setVoiceButtonVisible(true)
                showTextPanel()
                updateSendButton(true, true)
                // Acts as a toggle: if the emoji panel is open it closes and the keyboard opens;
                // otherwise the keyboard is hidden and the emoji panel opens 100 ms later.
                if (isEmotionPanelVisible()) {
                    updateBottomPanel(false, false)
                    showSoftInput()
                    return
                }
                hideSoftInput()
                postDelayed({ updateBottomPanel(false, true) }, 100)
            }
            btn_add -> {
                setVoiceButtonVisible(true)
                showTextPanel()
                setGiftPanelVisible(false)
                // Same toggle as the emoji button, but for the operations grid.
                if (isOperatePanelVisible()) {
                    updateBottomPanel(false, false)
                    showSoftInput()
                    return
                }
                hideSoftInput()
                postDelayed({ updateBottomPanel(true, false) }, 100)
            }
            btn_send -> {
                // Only the listener sees send clicks; its result changes nothing here.
                val consume = listener?.onOperateActionClick(textOperateAction)
                if (consume == null || !consume) {
                    //do nothing
                }
            }
            // Toggles the gift container using its current visibility.
            ivGift -> setGiftPanelVisible(flGiftRoot.visibility != View.VISIBLE)
            bannedPanel -> {
            }
        }
    }

    // Makes the gift icon visible, gets the gift fragment through the router provider and adds it
    // to flGiftRoot; the cast throws if that route does not return an IOutGifProvider.
    fun showGiftFragment(fragmentTransaction: FragmentTransaction, auid: String, function: ((OutGiftWrap) -> Unit)? = null) {
        ivGift.visibility = View.VISIBLE
        val fragment = (PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutRoomGiftFragment(auid, "3","", function)
        fragmentTransaction.add(R.id.flGiftRoot, fragment).show(fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    // Opening the gift container closes the keyboard and bottom area first; closing it only hides
    // the container.
    fun setGiftPanelVisible(visible: Boolean) {
        if (visible) {
            hideSoftInput()
            updateBottomPanel(false, false)
        }
        flGiftRoot.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // btn_voice and btn_keyboard are never visible at the same time.
    private fun setVoiceButtonVisible(visible: Boolean) {
        btn_voice.visibility = if (visible) View.VISIBLE else View.GONE
        btn_keyboard.visibility = if (visible) View.GONE else View.VISIBLE
    }

    // showVoicePanel, showBannedPanel and showTextPanel each leave exactly one of the three middle
    // panels visible.
    private fun showVoicePanel() {
        voice_panel.visibility = View.VISIBLE
        bannedPanel.visibility = View.GONE
        text_panel.visibility = View.GONE
    }

    private fun showBannedPanel() {
        voice_panel.visibility = View.GONE
        bannedPanel.visibility = View.VISIBLE
        text_panel.visibility = View.GONE
    }

    private fun showTextPanel() {
        voice_panel.visibility = View.GONE
        bannedPanel.visibility = View.GONE
        text_panel.visibility = View.VISIBLE
    }

    // true shows btn_add and hides btn_send. With needMidState the trimmed text decides, so "   "
    // keeps btn_add and "hi" shows btn_send. When showAdd is false, needMidState has no
    // effect.
    private fun updateSendButton(showAdd: Boolean, needMidState: Boolean) {
        var showAdd = showAdd
        if (showAdd && needMidState) {
            showAdd = TextUtils.isEmpty(this.inputEt.text.toString().trim())
        }
        btn_add.visibility = if (showAdd) View.VISIBLE else View.GONE
        btn_send.visibility = if (showAdd) View.GONE else View.VISIBLE
    }

    // Inflates the stub once, builds a four-column grid over operateActions and hooks up item
    // clicks; later calls only change visibility.
    private fun setOperatePanelVisible(visible: Boolean) {
        if (visible && operateRecycler == null) {
            val operateLayout = viewStubOperate.inflate()
            emptyTextView = operateLayout.findViewById(R.id.tv_none)
            operateRecycler = operateLayout.findViewById(R.id.operateRv)
            operatePanel = operateLayout.findViewById(R.id.rlOperate)
            operateRecycler?.layoutManager = GridLayoutManager(context, 4)
            operateRecycler?.adapter = OperateActionAdapter(operateActions)
            if (operateActions.size == 0) {
                emptyTextView?.visibility = View.VISIBLE
            } else {
                emptyTextView?.visibility = View.GONE
            }

            operateRecycler?.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // The position indexes operateActions directly.
                    val action = operateActions[position]
                    val consume = listener?.onOperateActionClick(action)
                    if (consume == null || !consume) {
                        //启动对应的界面
                        context.startActivity(action.intent)
                    }
                }
            })
        }
        // Before the first inflation operatePanel is null, so hiding is a no-op.
        operatePanel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Lazy inflation works as it does for the operations panel; the pager is bound to inputEt so
    // that it can write into the field.
    private fun setEmotionPanelVisible(visible: Boolean) {
        if (visible && emotionPager == null) {
            val emotionLayout = viewStubEmoji.inflate()
            emotionPager = emotionLayout.findViewById<View>(R.id.emotionView) as EmotionKindViewPager
            emotionPanel = emotionLayout.findViewById<View>(R.id.rlEmotionView) as RelativeLayout
            fragmentManager?.let {
                emotionPager!!.setup(it, inputEt)
            }
        }
        emotionPanel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // The bottom area is shown if either flag is set; callers here pass at most one true, e.g.
    // (false, true) shows bottomView, inflates the emoji panel on first use and reports true.
    private fun updateBottomPanel(showOperatePanel: Boolean, showEmotionPanel: Boolean) {
        bottomView.visibility = if ((showOperatePanel or showEmotionPanel)) View.VISIBLE else View.GONE
        setOperatePanelVisible(showOperatePanel)
        setEmotionPanelVisible(showEmotionPanel)
        if (showOperatePanel || showEmotionPanel) {
            // Posted so the listener is called after the visibility change has been queued for
            // layout.
            bottomView.post { bottomShowListener?.onBottomShowChanged(true) }
        } else {
            bottomView.post { bottomShowListener?.onBottomShowChanged(false) }
        }
    }

    private fun isBottomVisible(): Boolean = bottomView.visibility == View.VISIBLE
    private fun isEmotionPanelVisible(): Boolean = emotionPanel?.visibility == View.VISIBLE
    private fun isOperatePanelVisible(): Boolean = operatePanel?.visibility == View.VISIBLE
    private fun isFloatingPanelShown(): Boolean = false
    fun isKeyboardShown(): Boolean = false

    // Returning true consumes the event; inputEt returns false so the field's own touch handling
    // still runs, while voice_panel returns true so that it keeps receiving the gesture.
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (banned) {
            // The toast is shown only on ACTION_DOWN, so one gesture gives one toast rather than
            // one per move event.
            if (event.action == MotionEvent.ACTION_DOWN) {
                ToastUtil.show(context, "您已被禁言，请稍后重试!")
            }
            return true
        }
        when (v) {
            inputEt -> {
                inputEt.requestFocus()
                inputEt.setSelection(inputEt.text.length)
                if (event.action == MotionEvent.ACTION_DOWN) {
                    updateBottomPanel(false, false)
                }
            }
            voice_panel -> {
                LogUtil.tag("voice_panel").e("action:${event.action}")
                when (event.action) {
                    //点击录音
                    MotionEvent.ACTION_DOWN -> {
                        // voiceCanceled starts true on press, ACTION_MOVE may change it, and
                        // ACTION_UP passes it unchanged to finishVoiceRecord as the canceled
                        // argument.
                        voiceRecording = true
                        voiceCanceled = true
                        voice_panel.setText(R.string.voice_record_release_end)
                        voice_panel.setBackgroundResource(R.drawable.btn_voice_pressed)
                        voiceRecord?.onStartRecord()
                    }
                //释放录音
                    MotionEvent.ACTION_UP -> {
                        if (voiceRecording) {
                            finishVoiceRecord(voiceCanceled)
                        }
                    }
                //录音取消或挂断
                    MotionEvent.ACTION_CANCEL -> {
                        cancelVoiceRecord()
                    }
                //移动手指，取消录音
                    MotionEvent.ACTION_MOVE -> {
                        if (voiceRecording) {
                            // event.y is relative to voice_panel, so off > 100 means y < -200; y =
                            // -250 gives off 150 and calls onSlideToCancel, while y = -150 gives
                            // off 50 and calls onSlideBack.
                            val voiceCanceledY = -100f
                            val off = voiceCanceledY - event.y
                            if (off > 100) {
                                voiceCanceled = false
                                voiceRecord?.onSlideToCancel()
                            } else {
                                voiceCanceled = true
                                voiceRecord?.onSlideBack()
                            }
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    // Set on ACTION_DOWN and updated on ACTION_MOVE while recording.
    private var voiceCanceled: Boolean = false
    // Set on ACTION_DOWN and cleared by finishVoiceRecord; ACTION_UP and ACTION_MOVE act only
    // while it is true.
    private var voiceRecording: Boolean = false
    private var voiceRecord: IVoiceRecord? = null

    // Public and unguarded: it resets the button and calls onStopRecord(false) even if no
    // recording is in progress.
    fun cancelVoiceRecord() {
        finishVoiceRecord(false)
    }

    // The flag and button visuals are reset before the recorder is told to stop.
    private fun finishVoiceRecord(canceled: Boolean) {
        voiceRecording = false
        voice_panel.setText(R.string.voice_record_press_talk)
        voice_panel.setBackgroundResource(R.drawable.btn_voice_normal)
        voiceRecord?.onStopRecord(canceled)
    }

    fun isVoiceRecording(): Boolean {
        return voiceRecording
    }

    fun setVoiceRecord(voiceRecord: IVoiceRecord) {
        this.voiceRecord = voiceRecord
    }

}
