// Stand-in for the Wireless Messaging API (JSR 120), which neither MicroEmulator nor any Maven
// package provides: only the members the game calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);

    String getPayloadText();
}
