// Stand-in for the video view of the LiteAV SDK (com.tencent.rtmp.ui): an empty frame, since nothing is played.
package com.tencent.rtmp.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class TXCloudVideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
