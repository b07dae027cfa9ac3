/*
 * Setting either value through ImageLoader.diskCacheStrategy turns on the file cache; leaving it
 * unset keeps loads uncached.
 */
package com.quararen.imageloader.config

/**
 * How a load keeps what it fetched: both keep the fetched bytes in the app's cache folder.
 */
enum class DiskCacheStrategy {
    ALL,
    AUTOMATIC
}
