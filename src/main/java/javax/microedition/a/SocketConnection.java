package javax.microedition.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * An open stream connection over a socket.
 */
public final class SocketConnection {
    private final Socket socket;

    public SocketConnection(Socket socket) {
        this.socket = socket;
    }

    /** The output stream. */
    public OutputStream openOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /** The input stream. */
    public InputStream openInputStream() throws IOException {
        return socket.getInputStream();
    }

    /** Closes the socket, which ends a read blocked on it. */
    public void close() throws IOException {
        socket.close();
    }
}
