/*
 * Sets up a database and a server process for tests. The constructor first runs seed.sql through
 * execute, then passes the StandIn superclass the server source, the text "serving" and the JDBC
 * URL.
 */
package biz.misara.testutil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * Loads stubs/nqs/seed.sql into the MariaDB of this machine, then runs stubs/nqs/NQSServer.java
 * as its own process on a free port.
 */
public class NQSStandIn extends StandIn
{
    public static final String JDBC = "jdbc:mariadb://127.0.0.1:3306/Misara?user=root&sslMode=disable";

    public NQSStandIn() throws Exception
    {
        // seeded is evaluated as an argument of the super call, so the database is loaded before
        // the superclass constructor starts the server.
        super("stubs/nqs/NQSServer.java", "serving", seeded(JDBC));
    }

    private static String seeded(String url) throws Exception
    {
        execute(new String(Files.readAllBytes(Paths.get("stubs/nqs/seed.sql")), "UTF-8"));
        return url;
    }

    /** Runs SQL (several statements allowed) on the stand-in's database, binding the values to its '?'s. */
    public static void execute(String sql, Object... values) throws Exception
    {
        // This connection names no database and allows several statements in one execute, so the
        // whole seed script runs in a single call.
        try (Connection c = DriverManager.getConnection(
            "jdbc:mariadb://127.0.0.1:3306/?user=root&sslMode=disable&allowMultiQueries=true"); PreparedStatement s = c.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                // JDBC parameters are numbered from 1, so values[0] binds the first '?'.
                s.setObject(i + 1, values[i]);
            }
            s.execute();
        }
    }

    public String url()
    {
        return "http://127.0.0.1:" + port;
    }
}
