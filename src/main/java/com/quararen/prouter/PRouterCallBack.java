/*
 * Reports how a PRouter navigation ended; both methods are empty defaults, so an implementation
 * overrides only what it needs.
 */
package com.quararen.prouter;

/**
 * How a navigation ended.
 */
public interface PRouterCallBack {

    enum TYPE {
        /** No route has the path. */
        LOST,
        /** An interceptor stopped it. */
        INTERRUPT
    }

    default void onSuccess() {
    }

    default void onError(TYPE type, String message) {
    }
}
