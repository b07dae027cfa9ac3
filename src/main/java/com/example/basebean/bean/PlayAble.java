/*
 * Both methods may return null. MomentVideo derives them from its video path and its first
 * picture.
 */
package com.example.basebean.bean;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Something the video list plays. Java, because callers both read playUrl and override getPlayUrl().
 */
public interface PlayAble {

    @Nullable
    Uri getPlayUrl();

    @Nullable
    Uri getVideoCover();
}
