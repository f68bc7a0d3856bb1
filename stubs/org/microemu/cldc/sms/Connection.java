// Stand-in for the phone's SMS service, which bills every message. MicroEmulator opens "sms://"
// addresses through this class. Nothing is paid for here, so every send fails with an
// IOException; only a test's own call to deliver(true) lets messages through, and it can then
// read them from sent().
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private static boolean delivering;
    private static final Vector sent = new Vector();
    private String address;

    public static synchronized void deliver(boolean on) {
        delivering = on;
    }

    // Each delivered message as "address text".
    public static Vector sent() {
        return sent;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        return new Text(address);
    }

    // Like a phone's, a send takes a moment before the network answers.
    public void send(Message message) throws IOException {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new IOException("SMS interrupted");
        }
        synchronized (Connection.class) {
            if (!delivering) {
                throw new IOException("SMS refused: not paid for");
            }
            sent.addElement(message.getAddress() + " " + ((TextMessage) message).getPayloadText());
        }
    }

    /**
     * Closing does nothing here, so a closed connection still sends, unlike WMA, where use after
     * close throws IOException.
     */
    public void close() {
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String data) {
            text = data;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
