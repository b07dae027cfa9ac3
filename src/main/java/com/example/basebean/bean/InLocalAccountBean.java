/*
 * A mutable holder for one account string, which is null until setAccount is called.
 */
package com.example.basebean.bean;

/**
 * An account kept on this device.
 */
public class InLocalAccountBean {

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
