// Stand-in for a network receipt printer: a plain TCP listener on 127.0.0.1 that keeps every byte
// it receives (the raw ESC/POS stream the app sends to port 9100 of a real printer).
package printerstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class PrinterStub implements AutoCloseable {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int connections;

    private PrinterStub(ServerSocket server) {
        this.server = server;
        Thread accept = new Thread(this::acceptLoop, "printer-stub");
        accept.setDaemon(true);
        accept.start();
    }

    /** Listens on 127.0.0.1 at the given port (0 picks a free one). */
    public static PrinterStub start(int port) throws IOException {
        return new PrinterStub(new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1")));
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Everything received so far, over all connections. */
    public synchronized byte[] bytes() {
        return received.toByteArray();
    }

    public synchronized int connections() {
        return connections;
    }

    /** Waits until at least minBytes have arrived and the sender has closed its connection. */
    public byte[] awaitBytes(int minBytes, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            while ((received.size() < minBytes || open > 0) && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return received.toByteArray();
        }
    }

    private int open;

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                synchronized (this) {
                    connections++;
                    open++;
                }
                Thread reader = new Thread(() -> read(socket), "printer-stub-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket socket) {
        byte[] chunk = new byte[4096];
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            int n;
            // Only reads: nothing is ever written back, whereas a real ESC/POS printer answers
            // status requests such as DLE EOT, so a sender that waits for such a reply gets none
            // here.
            while ((n = in.read(chunk)) != -1) {
                synchronized (this) {
                    received.write(chunk, 0, n);
                    notifyAll();
                }
            }
        } catch (IOException ignored) {
            // the connection ended
        } finally {
            synchronized (this) {
                open--;
                notifyAll();
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
