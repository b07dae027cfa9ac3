/*
 * userAction starts at zero; the class is open to subclasses.
 */
package com.example.basebean.bean.im

/**
 * The app's part of an IM message: what the sender did, as a code.
 */
open class BaseIMMElem {
    var userAction = 0
}
