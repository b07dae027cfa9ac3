package com.galmeto.chatinput.bean

import android.content.Intent

/**
 * An entry of the chat input's "+" grid: its title and icon, and the screen it opens unless the
 * click listener takes it. The send button hands over one without an intent.
 */
class OperateAction(var title: String = "", var icon: Int = 0, var intent: Intent? = null)
