package com.example.basebean.bean

import android.view.View

/**
 * An ad shown as a page of the video feed.
 */
class MomentVideoAd(var adView: View?) : MomentVideo()
