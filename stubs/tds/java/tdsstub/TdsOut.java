/*
 * Part of the stand-in for the SQL Server of the company's ERP, for runs and tests: not a real
 * server. Writes the reply tokens jTDS reads.
 */
package tdsstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;

/** One reply message under construction: TDS 7.1 tokens, little-endian. */
final class TdsOut {
    static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    static final int MORE = 0x01, ERROR = 0x02, COUNT = 0x10, ATTN = 0x20;
    /** SQL_Latin1_General_CP1_CI_AS: LCID 0x0409, flags, sort id 52. */
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final int INTN = 0x26, BITN = 0x68, FLTN = 0x6D, DECN = 0x6A, DATETIMEN = 0x6F, NVARCHAR = 0xE7;

    private byte[] a = new byte[256];
    private int n;
    private int lastDone = -1;

    // ---- primitives
    TdsOut u8(int v) {
        if (n == a.length) a = Arrays.copyOf(a, n * 2);
        a[n++] = (byte) v;
        return this;
    }

    TdsOut u16(int v) {
        return u8(v).u8(v >> 8);
    }

    TdsOut i32(int v) {
        return u16(v).u16(v >> 16);
    }

    TdsOut i64(long v) {
        return i32((int) v).i32((int) (v >> 32));
    }

    TdsOut bytes(byte[] v) {
        for (byte x : v) u8(x);
        return this;
    }

    private TdsOut ucs2(String s) {
        return bytes(s.getBytes(StandardCharsets.UTF_16LE));
    }

    /** B_VARCHAR: length in characters as one byte, then UCS-2. */
    private TdsOut bvarchar(String s) {
        s = s.length() > 255 ? s.substring(0, 255) : s;
        return u8(s.length()).ucs2(s);
    }

    byte[] toBytes() {
        return Arrays.copyOf(a, n);
    }

    // ---- tokens
    void envChange(int type, String newValue, String oldValue) {
        u8(0xE3).u16(3 + 2 * (newValue.length() + oldValue.length())).u8(type).bvarchar(newValue).bvarchar(oldValue);
    }

    void collation() {
        u8(0xE3).u16(8).u8(7).u8(5).bytes(COLLATION).u8(0);
    }

    void loginAck() {
        String prog = "Microsoft SQL Server";
        u8(0xAD).u16(10 + 2 * prog.length()).u8(1).bytes(new byte[] {7, 1, 0, 0}) // TDS 7.1
                .bvarchar(prog).bytes(new byte[] {8, 0, 0x07, (byte) 0xF7});   // 8.0.2039
    }

    void done(int token, int status, int cmd, long count) {
        u8(token);
        lastDone = n;
        u16(status).u16(cmd).i32((int) count);
    }

    /** Ends the reply: the last DONE gets no MORE bit; a reply without any DONE gets one. */
    byte[] finish() {
        if (lastDone < 0) done(DONE, 0, 0, 0);
        else a[lastDone] &= ~MORE;
        return toBytes();
    }

    void error(int number, int cls, String msg) {
        msg = msg.length() > 4000 ? msg.substring(0, 4000) : msg;
        String server = "TDSSTUB";
        // The server name is always TDSSTUB, the procedure name is empty and the line number is 1,
        // whereas SQL Server reports its own name and the procedure and line that raised the
        // error.
        u8(0xAA).u16(4 + 1 + 1 + 2 + 2 * msg.length() + 1 + 2 * server.length() + 1 + 2)
                .i32(number).u8(1).u8(cls).u16(msg.length()).ucs2(msg).bvarchar(server).bvarchar("").u16(1);
    }

    void returnStatus(int status) {
        u8(0x79).i32(status);
    }

    /** RETURNVALUE of an int OUTPUT parameter (a prepared statement handle). */
    void returnInt(int ordinal, String name, int value) {
        u8(0xAC).u16(ordinal).bvarchar(name).u8(1).u16(0).u16(0).u8(INTN).u8(4).u8(4).i32(value);
    }

    // ---- result sets
    /** COLMETADATA, then one ROW per row; returns the row count. */
    long resultSet(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int cols = md.getColumnCount();
        int[] kind = new int[cols], size = new int[cols], prec = new int[cols], scale = new int[cols];
        u8(0x81).u16(cols);
        for (int i = 0; i < cols; i++) {
            int c = i + 1;
            u16(0).u16(md.isNullable(c) == ResultSetMetaData.columnNoNulls ? 0 : 1); // user type, flags
            switch (md.getColumnType(c)) {
                case Types.TINYINT: case Types.SMALLINT: kind[i] = INTN; size[i] = 2; break;
                case Types.INTEGER: kind[i] = INTN; size[i] = 4; break;
                case Types.BIGINT: kind[i] = INTN; size[i] = 8; break;
                case Types.BIT: case Types.BOOLEAN: kind[i] = BITN; size[i] = 1; break;
                case Types.REAL: kind[i] = FLTN; size[i] = 4; break;
                case Types.FLOAT: case Types.DOUBLE: kind[i] = FLTN; size[i] = 8; break;
                case Types.DECIMAL: case Types.NUMERIC:
                    if (md.getColumnTypeName(c).equals("DECFLOAT")) { // e.g. 1.5e0
                        kind[i] = FLTN; size[i] = 8; break;
                    }
                    kind[i] = DECN;
                    prec[i] = Math.max(1, Math.min(38, md.getPrecision(c)));
                    scale[i] = Math.max(0, Math.min(prec[i], md.getScale(c)));
                    size[i] = 1 + (prec[i] <= 9 ? 4 : prec[i] <= 19 ? 8 : prec[i] <= 28 ? 12 : 16);
                    break;
                case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                    kind[i] = DATETIMEN; size[i] = 8; break;
                // Every other column type, binary included, goes out as NVARCHAR text read with
                // getString, whereas SQL Server sends binary columns in their own binary type.
                default: kind[i] = NVARCHAR; size[i] = 8000;
            }
            u8(kind[i]);
            if (kind[i] == NVARCHAR) u16(size[i]).bytes(COLLATION);
            else u8(size[i]);
            if (kind[i] == DECN) u8(prec[i]).u8(scale[i]);
            bvarchar(md.getColumnLabel(c));
        }
        long rows = 0;
        while (rs.next()) {
            u8(0xD1);
            for (int i = 0; i < cols; i++) value(rs, i + 1, kind[i], size[i], scale[i]);
            rows++;
        }
        return rows;
    }

    private void value(ResultSet rs, int c, int kind, int size, int scale) throws SQLException {
        if (kind == NVARCHAR) {
            String s = rs.getString(c);
            if (s == null) {
                u16(0xFFFF);
                return;
            }
            s = s.length() > 4000 ? s.substring(0, 4000) : s;
            u16(s.length() * 2).ucs2(s);
            return;
        }
        Object v = rs.getObject(c);
        if (v == null) {
            u8(0);
            return;
        }
        switch (kind) {
            case INTN:
                long l = ((Number) v).longValue();
                u8(size);
                if (size == 2) u16((int) l);
                else if (size == 4) i32((int) l);
                else i64(l);
                break;
            case BITN:
                u8(1).u8(Boolean.TRUE.equals(v) || (v instanceof Number && ((Number) v).intValue() != 0) ? 1 : 0);
                break;
            case FLTN:
                if (size == 4) u8(4).i32(Float.floatToIntBits(((Number) v).floatValue()));
                else u8(8).i64(Double.doubleToLongBits(((Number) v).doubleValue()));
                break;
            case DECN:
                BigDecimal d = (v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString()))
                        .setScale(scale, RoundingMode.HALF_UP);
                byte[] be = d.unscaledValue().abs().toByteArray();
                u8(size).u8(d.signum() < 0 ? 0 : 1);
                for (int k = 0; k < size - 1; k++) u8(k < be.length ? be[be.length - 1 - k] : 0);
                break;
            default: // DATETIMEN
                LocalDateTime t = v instanceof LocalTime ? ((LocalTime) v).atDate(TdsIn.EPOCH.toLocalDate())
                        : v instanceof java.sql.Time ? ((java.sql.Time) v).toLocalTime().atDate(TdsIn.EPOCH.toLocalDate())
                        : v instanceof java.sql.Date ? ((java.sql.Date) v).toLocalDate().atStartOfDay()
                        : v instanceof LocalDate ? ((LocalDate) v).atStartOfDay()
                        : rs.getTimestamp(c).toLocalDateTime();
                long days = Duration.between(TdsIn.EPOCH.toLocalDate().atStartOfDay(), t.toLocalDate().atStartOfDay()).toDays();
                long ticks = Math.round(t.toLocalTime().toNanoOfDay() * 300 / 1e9);
                if (ticks == 300L * 86400) {
                    days++;
                    ticks = 0;
                }
                u8(8).i32((int) days).i32((int) ticks);
        }
    }
}
