/*
 * Stand-in for the Microsoft SQL Server of the company's ERP, for runs and tests of the app only:
 * not a real server. It speaks enough TDS 7.1 ("TDS 8.0" in jTDS terms) for jTDS 1.3.1 on
 * 127.0.0.1 and hands every statement to an in-memory H2 database (see Databases).
 */
package tdsstub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Accepts connections and runs one {@link TdsSession} per connection on a daemon thread. */
public final class TdsServer {
    /** The only login the stand-in accepts. */
    public static final String USER = "sa";
    public static final String PASSWORD = "sa";

    private final ServerSocket listener;
    private final Databases databases;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;

    private TdsServer(int port) throws IOException, SQLException {
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        databases = new Databases("tdsstub_" + listener.getLocalPort() + "_" + System.nanoTime());
        daemon(this::acceptLoop, "tdsstub-accept-" + getPort());
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see {@link #getPort()}). */
    public static TdsServer start(int port) throws IOException {
        try {
            return new TdsServer(port);
        } catch (SQLException e) {
            throw new IOException("H2 could not be opened: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** Closes the listener and every open connection, and drops all databases. */
    public void stop() {
        running = false;
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        databases.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = listener.accept();
                s.setTcpNoDelay(true);
                clients.add(s);
                daemon(() -> {
                    try {
                        new TdsSession(s, databases).run();
                    } finally {
                        clients.remove(s);
                    }
                }, "tdsstub-session-" + s.getPort());
            } catch (IOException e) {
                if (running) System.err.println("tdsstub: accept failed: " + e.getMessage());
            }
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** Runs the stand-in as its own process: {@code java tdsstub.TdsServer [port]} (default 1433). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1433;
        TdsServer server = start(port);
        System.out.println("tdsstub: SQL Server stand-in listening on 127.0.0.1:" + server.getPort()
                + " (user " + USER + ", password " + PASSWORD + ")");
        Thread.currentThread().join();
    }
}
