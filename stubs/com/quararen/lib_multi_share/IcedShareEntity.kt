// Stand-in for the QQ/WeChat share wrapper (com.quararen.lib_multi_share): what is shared, and to which platform.
package com.quararen.lib_multi_share

class IcedShareEntity(val platformType: PlatformType) {

    var title: String? = null
        private set

    var description: String? = null
        private set

    var imageUrl: String? = null
        private set

    var url: String? = null
        private set

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    fun setUrl(url: String?) {
        this.url = url
    }
}
