/*
 * Fresco drawee for resource or network images, with optional autoplay. Every load goes through
 * load, which remembers the uri and builds a new controller with the current autoPlay value.
 * setAutoPlay reloads the remembered uri so the new flag reaches the image already on screen. Once
 * a listener is set, it is attached to each animated image as that image arrives.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A drawee for animated WebP: it shows a drawable resource or a network image and plays its
 * animation when auto play is on. Java, because callers use both setAutoPlay() and autoPlay.
 */
public class SimpleWebpView extends SimpleDraweeView {

    /**
     * The last uri loaded, or null after an empty url. setAutoPlay reloads it.
     */
    private Uri uri;

    private boolean autoPlay;

    private AnimationListener animationListener;

    public SimpleWebpView(Context context) {
        super(context);
    }

    public SimpleWebpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadRes(@DrawableRes int resId) {
        // Turns the resource id into a uri, so local drawables go through the same controller path
        // as network images.
        load(UriUtil.getUriForResourceId(resId));
    }

    /** An empty url clears the view. */
    public void loadNet(@Nullable String url) {
        // Null and empty both give a null uri.
        load(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    /** Applies to the image shown now, which is loaded again with it, and to those loaded later. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (uri != null) {
            load(uri);
        }
    }

    /** As setAutoPlay(boolean), and the animation of each image loaded from now on reports to the listener. */
    public void setAutoPlay(boolean autoPlay, AnimationListener listener) {
        // The listener is stored before the reload, so the image loaded again already gets it.
        animationListener = listener;
        setAutoPlay(autoPlay);
    }

    public void stop() {
        DraweeController controller = getController();
        // If there is no controller, or the image is still, there is no animatable and nothing
        // happens.
        Animatable animatable = controller == null ? null : controller.getAnimatable();
        if (animatable != null) {
            animatable.stop();
        }
    }

    /**
     * Passing the old controller lets Fresco reuse it where it can.
     */
    private void load(@Nullable Uri uri) {
        this.uri = uri;
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(autoPlay)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // The field is read when the final image arrives, so a listener set after
                        // load but before that moment still applies. Still images and other
                        // animation types are skipped.
                        if (animationListener != null && animatable instanceof AnimatedDrawable2) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(animationListener);
                        }
                    }
                })
                .build());
    }
}
