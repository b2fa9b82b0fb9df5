/*
 * Groups constants for an acknowledgement timeout: the 5000 ms wait, a negative error code and a
 * text reason.
 */
package io.socket;

public class Constant {

    public class TimeoutConstant {
        /**
         * emit （含RPC）发送之后，等待ACK的超时时间
         * 类型(5000 ms)
         */
        public static final int DEFALUT_API_TIMEOUT = 5 * 1000;
        public static final int DEFALUT_API_TIMEOUT_CODE = -0x1110;
        public static final String DEFALUT_API_TIMEOUT_REASON = "CALL API TIME OUT";
    }
}
