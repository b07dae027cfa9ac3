/*
 * Layered player that shows either an SVGA animation or a transparent MP4 video in one frame and
 * reports start, end and error to playTarget. playAnimation picks the child by resource subtype
 * and hides the other one. The video status listener and the SVGA callbacks turn player events
 * into PlayTarget calls. A three-second timer reports an error unless cancelTimeOverMonitor stops
 * it, and an id-keyed cache speeds up child lookups.
 */
package com.example.comp_svga_mp4

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.example.comp_svga_mp4.adapter.PlayTarget
import com.hapi.player.PlayerStatusListener
import com.hapi.player.video.transparent.TranspVideoPlayer
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MP4AndSvgaPlayViewGroup(context: Context, attributeSet: AttributeSet):
    FrameLayout(context,attributeSet){
    var transpVideoPlayer: TranspVideoPlayer
    var  svgaImageView:SVGAImageView
    var svgaParser:SVGAParser
    init {
        transpVideoPlayer=TranspVideoPlayer(context,attributeSet)
        val layoutParams=LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.BOTTOM
        transpVideoPlayer.layoutParams=layoutParams
        svgaImageView=SVGAImageView(context,attributeSet)
        val svgaLp=LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            svgaImageView.layoutParams=svgaLp
        // The SVGA view is added first and the video second, so the video is drawn above it when
        // both are visible.
        addView(svgaImageView)
        addView(transpVideoPlayer)

        // Play mode 2 or play state 2 is reported as onPlayStart; states 9 and 10 hide the video
        // and report onPlayEnd.
        transpVideoPlayer.a(object :PlayerStatusListener{
            override fun onPlayModeChanged(model: Int) {
                if(model==2){
                    playTarget?.onPlayStart()
                }
            }
            override fun onPlayStateChanged(playState: Int) {
               if(playState==2){
                   playTarget?.onPlayStart()
               }
                if(playState==9||playState==10){
                    transpVideoPlayer.visibility=View.GONE
                    playTarget?.onPlayEnd()
                }
            }

        },true)
        svgaParser= SVGAParser(context)
    }



    /**
     * Hands arbitrary data to playTarget together with this view group, so the target can act on
     * the players directly.
     */
    fun notifyTarget(data:Any,targetName:String){
        playTarget?.handleData(data,this,targetName)
    }

    /**
     * A resource that is neither subtype is ignored. For SVGA, onPlayStart is sent only once
     * parsing succeeds, and onPlayEnd comes from onFinished. URL() throws MalformedURLException
     * for a string it cannot parse.
     */
    fun playAnimation(animationResource:AnimationResource){
            if(animationResource is AnimationResource.SvgaReource){
                svgaImageView.visibility= View.VISIBLE
                transpVideoPlayer.visibility= View.GONE
                svgaParser.a(URL(animationResource.animation),object :
                    SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        playTarget?.onPlayStart()
                        svgaImageView.setImageDrawable(SVGADrawable(videoItem))
                        svgaImageView.a(1)
                        svgaImageView.callback = object : SVGACallback {
                            override fun onPause() {
                            }

                            override fun onFinished() {
                                playTarget?.onPlayEnd()
                            }

                            override fun onRepeat() {
                            }

                            override fun onStep(frame: Int, percentage: Double) {
                            }
                        }
                        svgaImageView.h()

                    }
                    override fun onError() {
                        playTarget?.onPlayError()
                    }
                })
            }else if(animationResource is AnimationResource.Mp4Reource){
                svgaImageView.visibility= View.GONE
                transpVideoPlayer.visibility= View.VISIBLE
                transpVideoPlayer.a(Uri.parse(animationResource.animation),null,false)
                transpVideoPlayer.B()
            }
    }

    /**
     * Hides the video and clears the SVGA view, and it calls no playTarget method itself.
     */
    fun stopAnimation(){
        svgaImageView.c(true)
        svgaImageView.clearAnimation()
        transpVideoPlayer.visibility= View.GONE
        transpVideoPlayer.a().b(0)
        transpVideoPlayer.D()
    }


    var job: Job?=null
    var stopped:Boolean=false
    /**
     * Setting stopped as well as cancelling the job keeps the timer from reporting if it has
     * already left its delay.
     */
    fun cancelTimeOverMonitor(){
        stopped=true
        job?.cancel()
    }

    /**
     * Reports onPlayError unless cancelTimeOverMonitor is called within 3000 ms; starting again
     * cancels the earlier timer and resets the flag.
     */
    fun startTimeOverMonitor(){
        job?.cancel()
        stopped=false
        // GlobalScope ties the timer to no view lifecycle, so it keeps running after detachment
        // until cancelled. The report itself is switched to the main thread.
        job = GlobalScope.launch(Dispatchers.IO) {
            delay(3*1000)
            if(!stopped) {
                withContext(Dispatchers.Main) {
                    playTarget?.onPlayError()
                }
            }
        }
    }

    /**
     * Every callback goes through a null-safe call, so with no target set all events are dropped.
     */
    var playTarget: PlayTarget?=null


    /**
     * Caches findViewById results by id. A lookup that finds nothing is not cached and is searched
     * again next time. Cached views stay until clearViewCache is called, for example after
     * children are replaced.
     */
    val viewCache = HashMap<Int, View>()
    fun getCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (null == view) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }
    fun clearViewCache() {
        viewCache.clear()
    }
}
