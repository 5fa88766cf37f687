/*
 * Part of the stand-in for the SQL Server of the company's ERP, for runs and tests: not a real
 * server. One client connection.
 */
package tdsstub;

import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;
import java.util.List;

/** Pre-login, login, then SQL batches, RPCs and attentions until the client closes. */
final class TdsSession implements Runnable {
    /** -Dtdsstub.trace=true prints every batch and RPC to stderr. */
    private static final boolean TRACE = Boolean.getBoolean("tdsstub.trace");
    private final Socket socket;
    private final Databases databases;
    private Executor executor;
    private Procedures procedures;

    TdsSession(Socket socket, Databases databases) {
        this.socket = socket;
        this.databases = databases;
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            Packets io = new Packets(s.getInputStream(), s.getOutputStream());
            for (Packets.Message m; (m = io.read()) != null; ) {
                TdsOut out = new TdsOut();
                boolean keep = true;
                try {
                    keep = handle(m, out, io);
                } catch (RuntimeException e) { // a request the stand-in cannot read: say so, keep the connection
                    out = new TdsOut();
                    out.error(50000, 16, "The SQL Server stand-in cannot handle this request: " + e);
                }
                io.reply(m.type() == Packets.PRELOGIN ? preLogin() : out.finish());
                if (!keep) return;
            }
        } catch (IOException e) {
            if (!socket.isClosed()) System.err.println("tdsstub: connection dropped: " + e);
        } finally {
            if (executor != null) executor.close();
        }
    }

    /** Fills the reply to one message; false when the connection is to be closed after it. */
    private boolean handle(Packets.Message m, TdsOut out, Packets io) {
        TdsIn in = new TdsIn(m.data());
        switch (m.type()) {
            case Packets.PRELOGIN:
                return true;
            case Packets.LOGIN7:
                return login(in.login(), out, io);
            case Packets.SQL_BATCH:
                if (loggedIn(out)) {
                    String sql = in.text();
                    trace("batch: " + sql);
                    executor.run(sql, List.of(), out, false);
                }
                return true;
            case Packets.RPC:
                if (loggedIn(out)) rpc(in, out);
                return true;
            case Packets.ATTENTION:
                out.done(TdsOut.DONE, TdsOut.ATTN, 0, 0);
                return true;
            default:
                out.error(50000, 16, "TDS packet type " + m.type() + " is not supported by the stand-in");
                return true;
        }
    }

    /** PRELOGIN reply: version 8.0.2039 and encryption not supported (so no TLS). */
    private static byte[] preLogin() {
        return new TdsOut().u8(0).u16(0x0B00).u16(0x0600) // big-endian offset 11, length 6
                .u8(1).u16(0x1100).u16(0x0100)              // offset 17, length 1
                .u8(0xFF).bytes(new byte[] {8, 0, 0x07, (byte) 0xF7, 0, 0}).u8(2).toBytes();
    }

    private boolean login(TdsIn.Login login, TdsOut out, Packets io) {
        if (!TdsServer.USER.equalsIgnoreCase(login.user()) || !TdsServer.PASSWORD.equals(login.password())) {
            out.error(18456, 14, "Login failed for user '" + login.user() + "'.");
            out.done(TdsOut.DONE, TdsOut.ERROR, 0, 0);
            return false;
        }
        String db = login.database().isEmpty() ? "master" : login.database();
        try {
            executor = new Executor(databases, db);
        } catch (SQLException e) {
            out.error(4060, 11, "Cannot open database \"" + db + "\" requested by the login. The login failed. " + e.getMessage());
            out.done(TdsOut.DONE, TdsOut.ERROR, 0, 0);
            return false;
        }
        procedures = new Procedures(executor);
        int size = login.packetSize() >= 512 && login.packetSize() <= 32767 ? login.packetSize() : 4096;
        out.envChange(1, db, "master");
        out.collation();
        out.loginAck();
        out.envChange(4, String.valueOf(size), String.valueOf(io.packetSize));
        out.done(TdsOut.DONE, 0, 0, 0);
        io.packetSize = size;
        return true;
    }

    private boolean loggedIn(TdsOut out) {
        if (executor == null) out.error(50000, 16, "Not logged in");
        return executor != null;
    }

    private static void trace(String what) {
        if (TRACE) System.err.println("tdsstub: " + what);
    }

    /** One or more RPCs, separated by a batch flag byte. */
    private void rpc(TdsIn in, TdsOut out) {
        do {
            String name = in.procName();
            List<TdsIn.Param> params = in.params();
            trace("rpc " + name + " " + params);
            procedures.call(name, params, out);
        } while (in.more() && in.u8() >= 0x80 && in.more());
    }
}
