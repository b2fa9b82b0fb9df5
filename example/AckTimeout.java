/*
 * Simulates two emits that each wait for an ACK, with a timeout check for each posted to the
 * shared ThreadPoolManager after its delay. Packet 1 is marked triggered, answered, and its check
 * withdrawn by the same Runnable. Packet 2's check fires after 300 ms and calls its ack with the
 * timeout code and reason.
 */
import io.socket.Constant.TimeoutConstant;
import io.socket.ThreadPoolManager;
import io.socket.bean.EmitEvent;
import java.util.Arrays;

/**
 * Two emits wait for their ACK: packet 1 is answered in time, packet 2 times out.
 */
public class AckTimeout {
    public static void main(String[] args) throws InterruptedException {
        ThreadPoolManager pool = ThreadPoolManager.getInstance();
        EmitEvent answered = emit(1);
        EmitEvent silent = emit(2);
        // Set before posting, since postTimeoutCheck reads timeOut as the delay.
        silent.timeOut = 300;
        Runnable answeredCheck = postTimeoutCheck(answered);
        postTimeoutCheck(silent);

        // Set before answering, so a check that still runs returns without a second ack call.
        answered.triggered = true;
        answered.ack.call("answer");
        pool.remove(answeredCheck);

        Thread.sleep(silent.timeOut + 200);
        pool.clear();
    }

    static EmitEvent emit(int packetId) {
        EmitEvent event = new EmitEvent();
        event.packetId = packetId;
        event.startTime = System.currentTimeMillis();
        event.ack = ackArgs -> System.out.println("packet " + packetId + ": " + Arrays.toString(ackArgs));
        return event;
    }

    static Runnable postTimeoutCheck(EmitEvent event) {
        Runnable check = () -> {
            if (event.triggered) return;
            event.isTimeout = true;
            event.ack.call(TimeoutConstant.DEFALUT_API_TIMEOUT_CODE, TimeoutConstant.DEFALUT_API_TIMEOUT_REASON);
        };
        ThreadPoolManager.getInstance().postRunnableDelay(check, event.timeOut);
        return check;
    }
}
