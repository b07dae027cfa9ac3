// Stand-in for the QQ/WeChat share wrapper (com.quararen.lib_multi_share): hears how a share ended.
package com.quararen.lib_multi_share

open class ShareListener {
    open fun onSuccess() {}
}
