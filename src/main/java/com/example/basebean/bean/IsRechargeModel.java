/*
 * The flag has no setter, so only reflective filling sets it; otherwise it stays false.
 */
package com.example.basebean.bean;

/**
 * Whether the user has ever recharged.
 */
public class IsRechargeModel {

    private boolean isRecharge;

    public boolean isRecharge() {
        return isRecharge;
    }
}
