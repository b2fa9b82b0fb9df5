/*
 * Receives the ACK's arguments, or a timeout code and reason.
 */
package io.socket.client;

/**
 * Callback handed in by the caller, called with what the ACK carries.
 */
public interface Ack {
    void call(Object... args);
}
