/*
 * Callbacks the WebSocket manager invokes for opening, text and binary messages, closing and
 * errors.
 */
package com.evvelin.jxkmy.websocket;

public interface JxkmyWebSocketListener {
    void jxkmyOnConnected();
    void jxkmyOnMessage(String message);
    void jxkmyOnBinaryMessage(byte[] data);
    void jxkmyOnClosed();
    void jxkmyOnError(String error);
}
