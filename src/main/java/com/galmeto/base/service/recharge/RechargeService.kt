/*
 * recharge only stores its argument in a process-wide field that nothing else may write; a later
 * call replaces an earlier one.
 */
package com.galmeto.base.service.recharge

/**
 * What the recharge page is opened for: the kind of the last recharge asked for (RechargeType).
 * Paying happens on the page; nothing pays here.
 */
object RechargeService {

    var rechargeType = ""
        private set

    fun recharge(type: String) {
        rechargeType = type
    }
}
