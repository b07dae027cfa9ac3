/*
 * Callbacks that receive an abnormity code string on detection, clearing, reporting and dismissal.
 */
package com.example.basebean

/**
 * 异常监听接口
 */
interface AbnormityListener {
    
    fun onAbnormityDetected(abnormityCode: String)
    
    fun onAbnormityCleared(abnormityCode: String)
    
    fun onAbnormityReported(abnormityCode: String)
    
    fun onAbnormityDismissed(abnormityCode: String)
}
