/*
 * Counts up atomically from 1000, so the first code is 1001 and threads calling at once get
 * different codes.
 */
package com.quararen.ut.helper

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out request codes that are distinct within the process.
 */
object RequestCodeCreator {

    private val next = AtomicInteger(1000)

    fun generate(): Int = next.incrementAndGet()
}
