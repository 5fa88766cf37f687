/*
 * Part of the stand-in for the SQL Server of the company's ERP, for runs and tests: not a real
 * server. Holds the H2 side.
 */
package tdsstub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * One in-memory H2 database per server, kept until {@link #close()}; each SQL Server database
 * name (given at login, in USE or in a three-part name) is a schema of it, made on first use from
 * the shipped script {@code /tdsstub/erp.sql}. Schemas make {@code <db>.dbo.<table>} resolve to
 * the right database whichever database the connection is in.
 */
final class Databases {
    static final String SCRIPT = "/tdsstub/erp.sql";
    private final String url;
    private final Connection admin; // keeps the database open and makes the schemas
    private final Set<String> made = new HashSet<>();

    Databases(String id) throws SQLException {
        url = "jdbc:h2:mem:" + id + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
        admin = DriverManager.getConnection(url);
    }

    /** The quoted H2 schema of a SQL Server database name (names are case-insensitive). */
    static String schema(String database) {
        return "\"" + database.toUpperCase(Locale.ROOT).replace("\"", "") + "\"";
    }

    /** Makes the database from the script unless it exists already. */
    synchronized void ensure(String database) throws SQLException {
        String key = database.toUpperCase(Locale.ROOT);
        if (made.contains(key)) return;
        try (Statement st = admin.createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS " + schema(key));
            st.execute("SET SCHEMA " + schema(key));
            for (String sql : script().split(";\\s*\\r?\\n")) {
                if (!sql.replaceAll("(?m)^\\s*--.*$", "").isBlank()) st.execute(sql);
            }
            st.execute("SET SCHEMA PUBLIC");
        }
        made.add(key);
    }

    /** A new H2 connection whose current schema is that database. */
    Connection open(String database) throws SQLException {
        ensure(database);
        Connection c = DriverManager.getConnection(url);
        use(c, database);
        return c;
    }

    void use(Connection c, String database) throws SQLException {
        ensure(database);
        try (Statement st = c.createStatement()) {
            st.execute("SET SCHEMA " + schema(database));
        }
    }

    void close() {
        try (Statement st = admin.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException ignored) {
        }
    }

    private static String script() throws SQLException {
        try (InputStream in = Databases.class.getResourceAsStream(SCRIPT)) {
            if (in == null) throw new SQLException("The stand-in's script " + SCRIPT + " is not on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException("Cannot read " + SCRIPT + ": " + e.getMessage(), e);
        }
    }
}
