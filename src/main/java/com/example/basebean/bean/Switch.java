/*
 * The flag has no setter, so only reflective filling sets it; otherwise it stays false.
 */
package com.example.basebean.bean;

/**
 * A server switch's state.
 */
public class Switch {

    private boolean isSwitchs;

    public boolean isSwitchs() {
        return isSwitchs;
    }
}
