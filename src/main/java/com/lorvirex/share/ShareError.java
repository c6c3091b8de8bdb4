/*
 * Holds the message text that a failed share hands to ShareListener.onError.
 */
package com.lorvirex.share;

public class ShareError {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
