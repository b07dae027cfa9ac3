/*
 * Every field except rechargeType has a default, so a page can open with only title and url set.
 */
package com.example.basebean.bean

import java.io.Serializable

/**
 * What a web page opens with: its title, its address, and whether the protocol was read.
 */
class WebTransportModel : Serializable {
    var title: String? = null
    var url: String? = null
    var isReadProtocol: Boolean = false
    var auid: String? = null
    var isRecharge: Boolean = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var rechargeType: RechargeType
    /** The statistic a payment page reports under. */
    var burType: Int = 0
    /** The points shown on the points page. */
    var diamond: String? = null
}
