/*
 * Part of the stand-in for the SQL Server of the company's ERP, for runs and tests: not a real
 * server. Runs T-SQL batches of one connection on H2.
 */
package tdsstub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The SQL side of one connection: its H2 connection, current database and DATEFORMAT. */
final class Executor implements AutoCloseable {
    private static final Pattern DATEFORMAT = Pattern.compile("(?is)\\s*SET\\s+DATEFORMAT\\s+(\\w+)\\s*");
    private static final Pattern IMPLICIT_TX = Pattern.compile("(?is)\\s*SET\\s+IMPLICIT_TRANSACTIONS\\s+(ON|OFF)\\s*");
    private static final Pattern OTHER_SET = Pattern.compile("(?is)\\s*SET\\s+.*");
    private static final Pattern USE = Pattern.compile("(?is)\\s*USE\\s+\\[?([^\\]\\s;]+)\\]?\\s*");
    private static final Pattern UNPREPARE = Pattern.compile("(?is)\\s*EXEC(?:UTE)?\\s+sp_unprepare\\s+(\\d+)\\s*");
    private static final Pattern END_TX = Pattern.compile(
            "(?is)\\s*(?:IF\\s+@@TRANCOUNT\\s*>\\s*0\\s+)?(COMMIT|ROLLBACK)(?:\\s+TRAN(?:SACTION)?)?\\s*");

    private final Databases databases;
    private final Connection h2;
    private String database;
    private String dateFormat = "mdy"; // us_english
    private final Map<Integer, String> prepared = new HashMap<>(); // sp_prepare handles
    private int nextHandle = 1;

    Executor(Databases databases, String database) throws SQLException {
        this.databases = databases;
        this.database = database;
        this.h2 = databases.open(database);
    }

    /** Keeps a statement text (with its @Pn markers) under a new handle. */
    int prepare(String sql) {
        prepared.put(nextHandle, sql);
        return nextHandle++;
    }

    String prepared(int handle) {
        return prepared.get(handle);
    }

    void unprepare(int handle) {
        prepared.remove(handle);
    }

    /**
     * Runs every statement of a batch; {@code params} are the values of the {@code @Pn} markers.
     * Inside an RPC (inProc) results end with DONEINPROC and a SET DATEFORMAT ends with the call,
     * as it does in SQL Server. Returns false when a statement failed (the rest is skipped).
     */
    boolean run(String batch, List<Object> params, TdsOut out, boolean inProc) {
        String savedFormat = dateFormat;
        try {
            for (String st : Translator.split(batch)) {
                if (!runOne(st, params, out, inProc ? TdsOut.DONEINPROC : TdsOut.DONE)) return false;
            }
            return true;
        } finally {
            if (inProc) dateFormat = savedFormat;
        }
    }

    private boolean runOne(String st, List<Object> params, TdsOut out, int doneToken) {
        Matcher m;
        try {
            if ((m = DATEFORMAT.matcher(st)).matches()) {
                dateFormat = m.group(1).toLowerCase(Locale.ROOT);
            } else if ((m = IMPLICIT_TX.matcher(st)).matches()) {
                h2.setAutoCommit(m.group(1).equalsIgnoreCase("OFF"));
            } else if (OTHER_SET.matcher(st).matches()) {
                return true; // session options jTDS sets (TEXTSIZE, isolation level, ...): nothing to do
            } else if ((m = UNPREPARE.matcher(st)).matches()) {
                unprepare(Integer.parseInt(m.group(1)));
            } else if ((m = USE.matcher(st)).matches()) {
                use(m.group(1), out);
            } else if ((m = END_TX.matcher(st)).matches()) {
                if (!h2.getAutoCommit()) {
                    if (m.group(1).equalsIgnoreCase("COMMIT")) h2.commit();
                    else h2.rollback();
                }
            } else {
                query(st, params, out, doneToken);
            }
            return true;
        } catch (SQLException e) {
            out.error(sqlServerNumber(e), 16, e.getMessage());
            out.done(doneToken, TdsOut.MORE | TdsOut.ERROR, 0, 0);
            return false;
        }
    }

    void use(String name, TdsOut out) throws SQLException {
        databases.use(h2, name);
        out.envChange(1, name, database);
        database = name;
    }

    private void query(String st, List<Object> params, TdsOut out, int doneToken) throws SQLException {
        List<Integer> markers = new ArrayList<>();
        Set<String> named = new HashSet<>();
        String sql = Translator.toH2(st, dateFormat, markers, named);
        for (String db : named) databases.ensure(db);
        try (PreparedStatement ps = h2.prepareStatement(sql)) {
            for (int i = 0; i < markers.size(); i++) {
                int n = markers.get(i);
                if (n >= params.size()) throw new SQLException("No value was given for parameter @P" + n, "07001");
                bind(ps, i + 1, params.get(n));
            }
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    out.done(doneToken, TdsOut.MORE | TdsOut.COUNT, 0xC1, out.resultSet(rs));
                }
            } else {
                out.done(doneToken, TdsOut.MORE | TdsOut.COUNT, 0xC3, ps.getUpdateCount());
            }
        }
    }

    /**
     * Text bound to a datetime place is read in the session's DATEFORMAT, and '' becomes
     * 1900-01-01 there and 0 in an integer place: SQL Server's implicit conversions.
     */
    private void bind(PreparedStatement ps, int i, Object v) throws SQLException {
        if (v instanceof String s && (s.isEmpty() || Translator.isoDate(s, dateFormat) != null)) {
            int t;
            try {
                t = ps.getParameterMetaData().getParameterType(i);
            } catch (SQLException e) {
                t = Types.OTHER;
            }
            boolean date = t == Types.DATE || t == Types.TIMESTAMP || t == Types.TIME;
            boolean integer = t == Types.TINYINT || t == Types.SMALLINT || t == Types.INTEGER || t == Types.BIGINT;
            if (s.isEmpty()) v = date ? "1900-01-01" : integer ? (Object) 0 : s;
            else if (date || t == Types.OTHER) v = Translator.isoDate(s, dateFormat);
        }
        ps.setObject(i, v);
    }

    /** SQL Server's number for the commonest H2 errors, so that jTDS picks the matching SQLState. */
    private static int sqlServerNumber(SQLException e) {
        switch (e.getErrorCode()) {
            case 42101: case 42102: case 42103: case 42104: case 90079: return 208; // invalid object name
            case 42122: return 207;                                                // invalid column name
            case 42000: case 42001: return 102;                                    // syntax
            case 23505: return 2627;                                               // duplicate key
            case 23502: return 515;                                                // NULL not allowed
            case 22001: return 8152;                                               // would be truncated
            case 22007: case 22018: return 241;                                    // conversion failed
            default: return 50000;
        }
    }

    @Override
    public void close() {
        try {
            h2.close();
        } catch (SQLException ignored) {
        }
    }
}
