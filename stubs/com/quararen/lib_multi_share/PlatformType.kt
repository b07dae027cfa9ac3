// Stand-in for the QQ/WeChat sign-in and share wrapper (com.quararen.lib_multi_share).
package com.quararen.lib_multi_share

enum class PlatformType {
    WEIXIN, QQ
}
