// Stand-in for the stations' stream servers: a small HTTP server on this machine that streams bytes
// without end, with ICY metadata (icy-metaint, StreamTitle='...') when the client asks for it,
// announcing the given titles in turn. Started by the tests, or for a run with the titles as arguments.
package stream;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StationStreamServer implements Closeable {

    /** The port that src/test/res points every station's address at. */
    public static final int PORT = 18765;
    public static final int METADATA_INTERVAL = 1024;

    private final ServerSocket serverSocket = new ServerSocket();
    private final String[] titles;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public StationStreamServer(int port, String... titles) throws IOException {
        this.titles = titles;
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::accept, "stream-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] titles) throws Exception {
        new StationStreamServer(PORT, titles);
        System.out.println("Streaming on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    private void accept() {
        while (true) {
            try {
                Socket client = serverSocket.accept();
                clients.add(client);
                Thread stream = new Thread(() -> serve(client), "stream-client");
                stream.setDaemon(true);
                stream.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            boolean metadata = false;
            for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                metadata |= line.replace(" ", "").equalsIgnoreCase("Icy-MetaData:1");
            }
            OutputStream out = socket.getOutputStream();
            // The audio written below is zero bytes rather than the encoded frames a station
            // sends, though the type says audio/mpeg; the request path is never read.
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n"
                    + (metadata ? "icy-metaint: " + METADATA_INTERVAL + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.US_ASCII));
            byte[] audio = new byte[METADATA_INTERVAL];
            for (int block = 0; ; block++) {
                Thread.sleep(100);
                out.write(audio);
                if (metadata) {
                    out.write(titles.length == 0 ? new byte[1] : metadataBlock(titles[block % titles.length]));
                }
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // The client went away.
        }
    }

    private static byte[] metadataBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int length = (text.length + 15) / 16;
        byte[] block = new byte[1 + length * 16];
        block[0] = (byte) length;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Socket client : clients) {
            client.close();
        }
    }
}
