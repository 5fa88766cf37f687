package com.mirilix.syscan;

import android.content.Context;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import tdsstub.TdsServer;

/**
 * Test rule: runs the SQL Server stand-in on 127.0.0.1 for one test and points the app's
 * connection settings at it, as the settings screen would store them.
 */
public class ErpServer extends ExternalResource {

    public TdsServer server;

    @Override
    protected void before() throws Throwable {
        server = TdsServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE).edit()
                .putString("strSqlIp", "127.0.0.1")
                .putString("strSqlPort", String.valueOf(server.getPort()))
                .putString("strSqlUser", TdsServer.USER)
                .putString("strSqlPassword", TdsServer.PASSWORD)
                .putString("strSqlDatabase", "SYSCAN1")
                .putString("strBusinessDitta", "PROVA")
                .putString("strSqlDatabase2", "SYSCAN2")
                .putString("strBusinessDitta2", "PROVA2")
                .commit();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
