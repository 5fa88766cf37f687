/*
 * Part of the stand-in for the SQL Server of the company's ERP, for runs and tests: not a real
 * server. Reads what jTDS sends: LOGIN7 fields and RPC parameters.
 */
package tdsstub;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** Little-endian reader over one request message. */
final class TdsIn {
    static final LocalDateTime EPOCH = LocalDateTime.of(1900, 1, 1, 0, 0);
    private static final Charset CP1252 = Charset.forName("windows-1252");

    record Param(String name, boolean output, Object value) {
    }

    record Login(String user, String password, String database, int packetSize) {
    }

    private final byte[] b;
    private int pos;

    TdsIn(byte[] b) {
        this.b = b;
    }

    boolean more() {
        return pos < b.length;
    }

    int peek() {
        return b[pos] & 0xFF;
    }

    int u8() {
        return b[pos++] & 0xFF;
    }

    int u16() {
        return u8() | u8() << 8;
    }

    int i32() {
        return u16() | u16() << 16;
    }

    long i64() {
        return (i32() & 0xFFFFFFFFL) | (long) i32() << 32;
    }

    byte[] bytes(int n) {
        byte[] r = java.util.Arrays.copyOfRange(b, pos, pos + n);
        pos += n;
        return r;
    }

    String ucs2(int chars) {
        String s = new String(b, pos, chars * 2, StandardCharsets.UTF_16LE);
        pos += chars * 2;
        return s;
    }

    /** The whole message as UCS-2 text (an SQL batch). */
    String text() {
        return ucs2((b.length - pos) / 2);
    }

    /** LOGIN7: fixed part of 36 bytes, then offset/length pairs (in characters). */
    Login login() {
        int packetSize = at(8);
        String user = field(40), database = field(68);
        pos = 44;
        int off = u16(), len = u16();
        byte[] p = java.util.Arrays.copyOfRange(b, off, off + len * 2);
        for (int i = 0; i < p.length; i++) { // undo the scrambling: XOR 0xA5, then swap nibbles
            int x = (p[i] & 0xFF) ^ 0xA5;
            p[i] = (byte) ((x << 4 | x >> 4) & 0xFF);
        }
        return new Login(user, new String(p, StandardCharsets.UTF_16LE), database, packetSize);
    }

    private int at(int offset) {
        pos = offset;
        return i32();
    }

    private String field(int offset) {
        pos = offset;
        int off = u16(), len = u16();
        pos = off;
        return ucs2(len);
    }

    /** RPC header: procedure name, or the well-known procedure id when the length is 0xFFFF. */
    String procName() {
        int len = u16();
        String name;
        if (len == 0xFFFF) {
            int id = u16();
            name = switch (id) {
                case 10 -> "sp_executesql";
                case 11 -> "sp_prepare";
                case 12 -> "sp_execute";
                case 13 -> "sp_prepexec";
                case 15 -> "sp_unprepare";
                default -> "procedure id " + id;
            };
        } else {
            name = ucs2(len);
        }
        u16(); // option flags
        return name;
    }

    /** Parameters up to the end of the message or the next RPC (batch flag 0x80 or 0xFF). */
    List<Param> params() {
        List<Param> ps = new ArrayList<>();
        while (more() && peek() != 0x80 && peek() != 0xFF) {
            String name = ucs2(u8());
            boolean output = (u8() & 1) != 0;
            ps.add(new Param(name, output, value()));
        }
        return ps;
    }

    /** TYPE_INFO followed by the value, for the types jTDS sends in TDS 7.1. */
    private Object value() {
        int t = u8();
        switch (t) {
            case 0x1F: return null;
            case 0x26: case 0x68: case 0x6D: case 0x6F: { // INTN, BITN, FLTN, DATETIMN
                u8();
                int len = u8();
                if (len == 0) return null;
                if (t == 0x68) return u8() != 0;
                if (t == 0x6D) return len == 4 ? (Object) Float.intBitsToFloat(i32()) : (Object) Double.longBitsToDouble(i64());
                if (t == 0x6F) return len == 4 ? EPOCH.plusDays(u16()).plusMinutes(u16()) : datetime(i32(), i32());
                return len == 1 ? u8() : len == 2 ? (int) (short) u16() : len == 4 ? (Object) i32() : (Object) i64();
            }
            case 0x6A: case 0x6C: { // DECIMALN, NUMERICN
                u8();
                u8(); // precision
                int scale = u8(), len = u8();
                if (len == 0) return null;
                boolean positive = u8() == 1;
                byte[] mag = bytes(len - 1);
                for (int i = 0, j = mag.length - 1; i < j; i++, j--) {
                    byte x = mag[i]; mag[i] = mag[j]; mag[j] = x;
                }
                BigDecimal v = new BigDecimal(new BigInteger(1, mag), scale);
                return positive ? v : v.negate();
            }
            case 0xA7: case 0xAF: case 0xE7: case 0xEF: case 0xA5: case 0xAD: { // (n)(var)char, (var)binary
                u16();
                if (t != 0xA5 && t != 0xAD) bytes(5); // collation
                int len = u16();
                return len == 0xFFFF ? null : decode(t, bytes(len));
            }
            case 0x23: case 0x63: case 0x22: { // text, ntext, image (strings over 4000 characters)
                i32();
                if (t != 0x22) bytes(5);
                int len = i32();
                return len == -1 ? null : decode(t, bytes(len));
            }
            default:
                throw new IllegalArgumentException("TDS type 0x" + Integer.toHexString(t) + " is not supported by the stand-in");
        }
    }

    private static Object decode(int t, byte[] v) {
        if (t == 0xE7 || t == 0xEF || t == 0x63) return new String(v, StandardCharsets.UTF_16LE);
        if (t == 0xA7 || t == 0xAF || t == 0x23) return new String(v, CP1252);
        return v;
    }

    /** SQL Server datetime: days since 1900-01-01 and ticks of 1/300 s. */
    static LocalDateTime datetime(int days, int ticks) {
        return EPOCH.plusDays(days).plusNanos(Math.round(ticks * (1_000_000_000.0 / 300)));
    }
}
