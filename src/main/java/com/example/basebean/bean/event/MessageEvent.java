/*
 * The text is fixed at construction. model is null when the one-argument constructor is used, and
 * no setter can change it later.
 */
package com.example.basebean.bean.event;

/**
 * An EventBus message: its text, and what it carries.
 */
public class MessageEvent {

    private final String message;
    private Object model;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, Object model) {
        this.message = message;
        this.model = model;
    }

    public String getMessage() {
        return message;
    }

    public Object getModel() {
        return model;
    }
}
