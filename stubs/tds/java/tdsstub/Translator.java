/*
 * Part of the stand-in for the SQL Server of the company's ERP, for runs and tests: not a real
 * server. Turns the T-SQL the app (and jTDS) sends into SQL that H2 runs in MSSQLServer mode.
 */
package tdsstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text rewriting only; string literals are left alone except dates. H2's MSSQLServer mode already
 * knows TOP, ISNULL, GETDATE(), SUBSTRING, DAY/MONTH/YEAR, CAST(.. AS varchar) and '+' between
 * strings, so those pass through as written.
 */
final class Translator {
    /** {@code <db>.dbo.<table>} or {@code <db>..<table>}: the database becomes an H2 schema. */
    private static final Pattern THREE_PART = Pattern.compile(
            "(?i)(?<![\\w.@#\"\\]])\\[?([A-Za-z_][\\w$#]*)\\]?\\s*\\.\\s*(?:\\[?dbo\\]?)?\\s*\\.(?=\\s*[\\[\"A-Za-z_])");
    /** {@code dbo.<table>} (and {@code dbo.<table>.<column>}): the current database. */
    private static final Pattern DBO = Pattern.compile("(?i)(?<![\\w.@#\"\\]])\\[?dbo\\]?\\s*\\.");
    private static final Pattern VARIABLE = Pattern.compile("(?i)@@(\\w+)|@P(\\d+)\\b");
    private static final Pattern DATE = Pattern.compile(
            "(\\d{1,4})([/.-])(\\d{1,4})\\2(\\d{1,4})((?:\\s+\\d{1,2}:\\d{2}(?::\\d{2}(?:\\.\\d{1,3})?)?)?)");
    /** Statement breaks inside a batch: ';', or a new line that starts a SET (jTDS's own batches). */
    private static final Pattern NEW_SET_LINE = Pattern.compile("(?i)\\r?\\n\\s*(?=SET\\s)");

    private Translator() {
    }

    /** Splits a batch into statements at ';' (outside quotes) and before lines starting with SET. */
    static List<String> split(String batch) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < batch.length(); ) {
            char c = batch.charAt(i);
            if (c == '\'' || c == '"' || c == '[') {
                int end = endOfQuoted(batch, i);
                cur.append(batch, i, end);
                i = end;
            } else if (c == ';') {
                out.add(cur.toString());
                cur.setLength(0);
                i++;
            } else {
                if (c == '\n' || c == '\r') {
                    Matcher m = NEW_SET_LINE.matcher(batch).region(i, batch.length());
                    if (m.lookingAt()) {
                        out.add(cur.toString());
                        cur.setLength(0);
                        i = m.end();
                        continue;
                    }
                }
                cur.append(c);
                i++;
            }
        }
        out.add(cur.toString());
        out.removeIf(s -> s.isBlank());
        return out;
    }

    /**
     * One statement in H2's dialect. Adds the index n of each {@code @Pn} marker (now '?') to
     * {@code params} in order, and each database named in a three-part name to {@code databases}.
     */
    static String toH2(String sql, String dateFormat, List<Integer> params, Set<String> databases) {
        StringBuilder out = new StringBuilder(), plain = new StringBuilder();
        for (int i = 0; i < sql.length(); ) {
            char c = sql.charAt(i);
            if (c == '\'') {
                int end = endOfQuoted(sql, i);
                out.append(rewrite(plain.toString(), params, databases));
                plain.setLength(0);
                String inner = sql.substring(i + 1, end - 1);
                String iso = isoDate(inner, dateFormat);
                out.append(iso != null ? "'" + iso + "'" : sql.substring(i, end));
                i = end;
            } else {
                plain.append(c);
                i++;
            }
        }
        return out.append(rewrite(plain.toString(), params, databases)).toString();
    }

    private static String rewrite(String s, List<Integer> params, Set<String> databases) {
        Matcher m = THREE_PART.matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String db = m.group(1).toUpperCase(Locale.ROOT);
            databases.add(db);
            m.appendReplacement(b, Matcher.quoteReplacement(Databases.schema(db) + "."));
        }
        s = DBO.matcher(m.appendTail(b).toString()).replaceAll("");
        m = VARIABLE.matcher(s);
        b = new StringBuilder();
        while (m.find()) {
            String r;
            if (m.group(2) != null) {
                params.add(Integer.parseInt(m.group(2)));
                r = "?";
            } else {
                r = switch (m.group(1).toUpperCase(Locale.ROOT)) {
                    case "MAX_PRECISION" -> "38";
                    case "TRANCOUNT" -> "0";
                    case "VERSION" -> "'Microsoft SQL Server 2000 - 8.00.2039 (tdsstub, a stand-in on H2)'";
                    case "IDENTITY" -> "SCOPE_IDENTITY()";
                    default -> m.group();
                };
            }
            m.appendReplacement(b, Matcher.quoteReplacement(r));
        }
        return m.appendTail(b).toString();
    }

    /**
     * A text date such as 17/12/26 or 17/12/2026 10:30 read in the session's DATEFORMAT (dmy,
     * mdy, ymd, ...) as 'yyyy-MM-dd[ time]'; null when the text is not such a date. Two-digit
     * years below 50 are 20xx, as in SQL Server.
     */
    static String isoDate(String text, String dateFormat) {
        Matcher m = DATE.matcher(text.trim());
        if (!m.matches()) return null;
        String[] part = {m.group(1), m.group(3), m.group(4)};
        int yi = dateFormat.indexOf('y'), mi = dateFormat.indexOf('m'), di = dateFormat.indexOf('d');
        if (part[mi].length() > 2 || part[di].length() > 2 || part[yi].length() == 1 || part[yi].length() == 3) return null;
        int y = Integer.parseInt(part[yi]), mo = Integer.parseInt(part[mi]), d = Integer.parseInt(part[di]);
        if (part[yi].length() == 2) y += y < 50 ? 2000 : 1900;
        if (mo < 1 || mo > 12 || d < 1 || d > 31) return null;
        return String.format("%04d-%02d-%02d%s", y, mo, d, m.group(5).isEmpty() ? "" : " " + m.group(5).trim());
    }

    /** Index just past a quoted run starting at i ('...' with '' inside, "...", or [...]). */
    private static int endOfQuoted(String s, int i) {
        char close = s.charAt(i) == '[' ? ']' : s.charAt(i);
        for (int j = i + 1; j < s.length(); j++) {
            if (s.charAt(j) == close) {
                if (j + 1 < s.length() && s.charAt(j + 1) == close && close != ']') j++;
                else return j + 1;
            }
        }
        return s.length();
    }
}
