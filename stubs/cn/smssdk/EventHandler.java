// Stands in for EventHandler of the SMSSDK verification-code service (cn.smssdk), which no
// registry serves: where SMSSDK answers.
package cn.smssdk;

public class EventHandler {
    /**
     * event 2 = code sent, 3 = code checked; result -1 = done, 0 = failed (data is then a
     * Throwable whose message is JSON with "status", "description" and "detail").
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
