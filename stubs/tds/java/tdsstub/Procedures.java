/*
 * Part of the stand-in for the SQL Server of the company's ERP, for runs and tests: not a real
 * server. The system procedures jTDS calls for PreparedStatement.
 */
package tdsstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * sp_prepare / sp_execute / sp_prepexec / sp_unprepare / sp_executesql (jTDS 1.3.1 by default
 * sends sp_prepare and sp_execute, by procedure id). A handle stands for the statement text with
 * its {@code @Pn} markers; the text is translated and run at each execute.
 */
final class Procedures {
    private final Executor executor;

    Procedures(Executor executor) {
        this.executor = executor;
    }

    void call(String name, List<TdsIn.Param> ps, TdsOut out) {
        String proc = name.toLowerCase(Locale.ROOT).replaceFirst("^(master)?\\.?(dbo)?\\.", "");
        boolean ok = true;
        switch (proc) {
            case "sp_prepare": { // @handle OUT, @params, @stmt, @options
                int h = executor.prepare(text(ps, 2));
                out.returnStatus(0);
                out.returnInt(0, ps.get(0).name(), h);
                break;
            }
            case "sp_prepexec": { // @handle OUT, @params, @stmt, values...
                int h = executor.prepare(text(ps, 2));
                ok = executor.run(executor.prepared(h), values(ps, 3), out, true);
                out.returnStatus(ok ? 0 : 1);
                out.returnInt(0, ps.get(0).name(), h);
                break;
            }
            case "sp_execute": { // @handle, values...
                String sql = executor.prepared(intOf(ps.get(0).value()));
                if (sql == null) {
                    out.error(8179, 16, "Could not find prepared statement with handle " + ps.get(0).value() + ".");
                    ok = false;
                } else {
                    ok = executor.run(sql, values(ps, 1), out, true);
                }
                out.returnStatus(ok ? 0 : 1);
                break;
            }
            case "sp_executesql": // @stmt, @params, values...
                ok = executor.run(text(ps, 0), values(ps, 2), out, true);
                out.returnStatus(ok ? 0 : 1);
                break;
            case "sp_unprepare":
                executor.unprepare(intOf(ps.get(0).value()));
                out.returnStatus(0);
                break;
            default:
                out.error(2812, 16, "Could not find stored procedure '" + name + "' (the SQL Server stand-in knows only sp_prepare, sp_execute, sp_prepexec, sp_executesql and sp_unprepare).");
                ok = false;
        }
        out.done(TdsOut.DONEPROC, TdsOut.MORE | (ok ? 0 : TdsOut.ERROR), 0xE0, 0);
    }

    private static String text(List<TdsIn.Param> ps, int i) {
        return String.valueOf(ps.get(i).value());
    }

    private static List<Object> values(List<TdsIn.Param> ps, int from) {
        List<Object> v = new ArrayList<>();
        for (int i = from; i < ps.size(); i++) v.add(ps.get(i).value());
        return v;
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : -1;
    }
}
