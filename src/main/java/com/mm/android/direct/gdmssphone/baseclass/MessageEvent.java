/*
 * Base event carrying a message string, delivered to onMessageEvent subscribers through EventBus.
 */
package com.mm.android.direct.gdmssphone.baseclass;

public abstract class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }


}
