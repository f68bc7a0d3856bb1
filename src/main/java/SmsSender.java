import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message through the phone's messaging service (Wireless Messaging API).
 */
public final class SmsSender {
    private static SmsSender instance;
    private String port;
    private String text;

    public static SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }
        return instance;
    }

    /**
     * The values stay until the next call, so every send repeats the last message that was set.
     */
    public void setMessage(String port, String text) {
        this.port = port;
        this.text = text;
    }

    // Blocks until the message is sent; false when the service refuses it.
    public boolean send() {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + port);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            return true;
        } catch (Exception e) {
            // Any failure ends as false, including a refused send or a failed open or cast; the
            // finally block still closes a connection that was opened.
            return false;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
