/*
 * Part of the stand-in for the SQL Server of the company's ERP, for runs and tests: not a real
 * server. TDS packet framing.
 */
package tdsstub;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Joins incoming TDS packets into messages and splits replies into packets of the agreed size. */
final class Packets {
    static final int PRELOGIN = 0x12, LOGIN7 = 0x10, SQL_BATCH = 0x01, RPC = 0x03, ATTENTION = 0x06;
    private static final int REPLY = 0x04;

    record Message(int type, byte[] data) {
    }

    private final DataInputStream in;
    private final OutputStream out;
    int packetSize = 4096;

    Packets(InputStream in, OutputStream out) {
        this.in = new DataInputStream(in);
        this.out = new BufferedOutputStream(out);
    }

    /** The next whole message, or null when the client has gone. */
    Message read() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] h = new byte[8];
        int type = -1;
        while (true) {
            try {
                in.readFully(h);
            } catch (EOFException e) {
                return null;
            }
            if (type < 0) type = h[0] & 0xFF;
            byte[] p = new byte[((h[2] & 0xFF) << 8 | (h[3] & 0xFF)) - 8];
            in.readFully(p);
            body.write(p);
            if ((h[1] & 1) != 0) return new Message(type, body.toByteArray());
        }
    }

    void reply(byte[] data) throws IOException {
        int max = packetSize - 8, off = 0, id = 1;
        do {
            int n = Math.min(max, data.length - off), len = n + 8;
            boolean last = off + n >= data.length;
            out.write(new byte[] {REPLY, (byte) (last ? 1 : 0), (byte) (len >> 8), (byte) len, 0, 0, (byte) id++, 0});
            out.write(data, off, n);
            off += n;
        } while (off < data.length);
        out.flush();
    }
}
