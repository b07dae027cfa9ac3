/*
 * Only Gift exists; WebTransportModel carries one as rechargeType.
 */
package com.example.basebean.bean

/**
 * What a recharge is made for; [type] is reported with it.
 */
enum class RechargeType(val type: String) {
    Gift("gift")
}
