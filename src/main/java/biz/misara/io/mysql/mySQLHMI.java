/*
 * Gives each HMI a pooled MariaDB data source and a helper that runs a query and copies every row
 * into memory. The connection URL is fixed when the object is built, so system properties changed
 * later do not affect an existing instance. Execute borrows a connection for each call and returns
 * it when done. It also records the column description per thread, so getMetaData must run on the
 * same thread, after Execute.
 */
package biz.misara.io.mysql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.sql.DataSource;
import javax.sql.rowset.RowSetMetaDataImpl;

import org.mariadb.jdbc.MariaDbPoolDataSource;

/**
 * The database connection of an HMI: a pool of connections to the MariaDB/MySQL database named by
 * the system properties biz.misara.network.dbhost ("host" or "host:port") and
 * biz.misara.network.dbname, as the user biz.misara.network.dbuser (default root) with the
 * password biz.misara.network.dbpassword (default empty).
 */
public class mySQLHMI
{
    public static final String PROP_DB_HOST = "biz.misara.network.dbhost";
    public static final String PROP_DB_NAME = "biz.misara.network.dbname";
    public static final String PROP_DB_USER = "biz.misara.network.dbuser";
    public static final String PROP_DB_PASSWORD = "biz.misara.network.dbpassword";

    /**
     * Built once in the constructor and shared by all threads; every method borrows from it rather
     * than holding a connection.
     */
    private final MariaDbPoolDataSource gPool;
    /** The columns of the last statement each thread ran through Execute. */
    private final ThreadLocal<ResultSetMetaData> gLastMetaData = new ThreadLocal<ResultSetMetaData>();

    public mySQLHMI(String connectionName)
    {
        try
        {
            gPool = new MariaDbPoolDataSource("jdbc:mariadb://" + System.getProperty(PROP_DB_HOST, "localhost") + "/"
                + System.getProperty(PROP_DB_NAME, "Misara") + "?sslMode=disable&user="
                + System.getProperty(PROP_DB_USER, "root") + "&password=" + System.getProperty(PROP_DB_PASSWORD, ""));
        }
        catch (SQLException e)
        {
            // The pool's checked SQLException is rethrown unchecked, keeping its cause;
            // connectionName appears only in this message.
            throw new IllegalArgumentException("bad database settings for " + connectionName, e);
        }
    }

    /**
     * Exposes the shared pool; connections taken from it return to it when closed.
     */
    public DataSource getPooledDataSource()
    {
        return gPool;
    }

    /** True when the database answers now. */
    public boolean isConnected()
    {
        // Borrows a connection and has the driver confirm it within 2 seconds; failing to get one
        // counts as not connected instead of throwing.
        try (Connection c = gPool.getConnection())
        {
            return c.isValid(2);
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /** Runs a query; its rows, each a Vector of column values. getMetaData then describes them. */
    public Vector<Vector> Execute(String sql) throws SQLException
    {
        // Connection, statement and result set all close when the block ends, so every row is
        // copied out first and the whole result sits in memory.
        try (Connection c = gPool.getConnection(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            // The driver's metadata is tied to the result set, so labels, names and types are
            // copied into a detached RowSetMetaDataImpl that stays readable after the close.
            ResultSetMetaData md = rs.getMetaData();
            RowSetMetaDataImpl columns = new RowSetMetaDataImpl();
            columns.setColumnCount(md.getColumnCount());
            // JDBC columns count from 1; for a two-column query i takes the values 1, then 2.
            for (int i = 1; i <= md.getColumnCount(); i++)
            {
                columns.setColumnLabel(i, md.getColumnLabel(i));
                columns.setColumnName(i, md.getColumnName(i));
                columns.setColumnType(i, md.getColumnType(i));
            }
            // Stored before the rows are read, so a failure while reading still leaves this
            // query's columns recorded; other threads never see them.
            gLastMetaData.set(columns);
            Vector<Vector> rows = new Vector<Vector>();
            while (rs.next())
            {
                Vector row = new Vector();
                for (int i = 1; i <= md.getColumnCount(); i++)
                {
                    // getObject gives each column's value as the driver's Java type, and SQL NULL
                    // becomes a null element.
                    row.add(rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /** The columns of the last statement this thread ran through Execute. */
    public ResultSetMetaData getMetaData()
    {
        // Null on a thread that has not yet got a result from Execute; if a later Execute fails
        // before reading its columns, the earlier description remains.
        return gLastMetaData.get();
    }
}
