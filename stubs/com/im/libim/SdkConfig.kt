// Stand-in for the IM SDK layer (com.im.libim): how the app configures it.
package com.im.libim

abstract class SdkConfig {
    /** The base URL of the server that the IM login goes to. */
    open fun getServerUrl(): String = ""
}
