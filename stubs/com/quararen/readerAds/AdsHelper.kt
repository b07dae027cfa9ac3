// Stand-in for the ad SDK wrapper (com.quararen.readerAds): the callbacks an ad reports through.
package com.quararen.readerAds

class AdsHelper {
    interface OnLoadAdSimpleHandler {
        fun onLoadAdSuccess()
        fun onLoadAdError()
        fun onAdOver()
        fun onAdClick(type: Int)
    }
}
