/*
 * Plain data holder pairing an Ack callback with a packet id, start time, timeout (default 5000)
 * and two status flags.
 */
package io.socket.bean;

import io.socket.Constant;
import io.socket.client.Ack;

public class EmitEvent {
    public long startTime;
    public long timeOut = Constant.TimeoutConstant.DEFALUT_API_TIMEOUT;
    public boolean isTimeout = false;
    public boolean triggered = false;
    public Ack ack;
    public int packetId;
}
