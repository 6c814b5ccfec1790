/*
 * STAND-IN for the NQS web service (DatabaseService), which can't be had here. It serves the
 * Thrift service of src/main/thrift/nqs.thrift over HTTP (binary protocol, one call per POST) at
 * "/DatabaseService/nqs", backed by MariaDB: a named query is read from `Misara`.`nqs_queries`,
 * its "%<NAME>" markers are replaced by the caller's substitutions and it is run. A marker inside
 * single quotes ('%<NAME>') stands for a value and is bound as a JDBC parameter; any other marker
 * stands for an identifier or an expression and is spliced into the text.
 *
 * Run (after mvn compile; the class path holds target/classes, libthrift and the MariaDB driver):
 *   java -cp "$(cat target/classpath.txt)" stubs/nqs/NQSServer.java [port] [JDBC URL]
 * The JDBC URL defaults to jdbc:mariadb://127.0.0.1:3306/Misara?user=root&sslMode=disable
 */
import com.misara.io.nqs.thrift.NQS;
import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;
import com.misara.io.nqs.thrift.SQLTypes;
import com.misara.io.nqs.thrift.SingleRow;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

public class NQSServer implements NQS.Iface
{
    static final Pattern MARKER = Pattern.compile("'%<(\\w+)>'|%<(\\w+)>");

    final String jdbcURL;

    NQSServer(String jdbcURL)
    {
        this.jdbcURL = jdbcURL;
    }

    /** The named query with its markers replaced, and the values to bind in order. */
    PreparedStatement prepare(Connection c, String queryId, Map<String, String> subs, List<String> sqlOut)
        throws SQLException, OperationException
    {
        String stored;
        try (PreparedStatement ps = c.prepareStatement("SELECT `sql_query` FROM `Misara`.`nqs_queries` WHERE `name` = ?"))
        {
            ps.setString(1, queryId);
            java.sql.ResultSet rs = ps.executeQuery();
            if (!rs.next())
            {
                throw new OperationException("no such query with name " + queryId, queryId, new ArrayList<>());
            }
            stored = rs.getString(1);
        }
        List<String> values = new ArrayList<>();
        Matcher m = MARKER.matcher(stored);
        StringBuilder sql = new StringBuilder();
        while (m.find())
        {
            String name = m.group(1) != null ? m.group(1) : m.group(2);
            if (!subs.containsKey(name))
            {
                throw new OperationException("no substitution for %<" + name + "> in " + queryId, stored, new ArrayList<>());
            }
            if (m.group(1) != null)
            {
                values.add(subs.get(name));
                m.appendReplacement(sql, "?");
            }
            else
            {
                m.appendReplacement(sql, Matcher.quoteReplacement(subs.get(name)));
            }
        }
        m.appendTail(sql);
        sqlOut.add(sql.toString());
        PreparedStatement ps = c.prepareStatement(sql.toString());
        for (int i = 0; i < values.size(); i++)
        {
            ps.setString(i + 1, values.get(i));
        }
        return ps;
    }

    static SQLTypes typeOf(int sqlType)
    {
        switch (sqlType)
        {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.BIT:
                return SQLTypes.INTEGER;
            case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
                return SQLTypes.FLOAT;
            case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
                return SQLTypes.DATETIME;
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
                return SQLTypes.STRING;
            default:
                return SQLTypes.OTHER;
        }
    }

    static OperationException failure(SQLException e, String query)
    {
        List<String> trace = new ArrayList<>();
        for (StackTraceElement line : e.getStackTrace())
        {
            trace.add(line.toString());
        }
        return new OperationException(e.getMessage(), query, trace);
    }

    @Override
    public ResultSet runSelect(String queryId, Map<String, String> subs) throws OperationException
    {
        List<String> sql = new ArrayList<>();
        long start = System.currentTimeMillis();
        try (Connection c = DriverManager.getConnection(jdbcURL); PreparedStatement ps = prepare(c, queryId, subs, sql))
        {
            java.sql.ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            ResultSet result = new ResultSet(0, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0);
            for (int i = 1; i <= md.getColumnCount(); i++)
            {
                // the column's own name, as the callers read it: TABLE_ROWS of SHOW TABLE STATUS
                // (its label is "Rows"), Message of "Message AS M"
                result.columns.add(md.getColumnName(i));
                result.column_types.add(typeOf(md.getColumnType(i)));
            }
            while (rs.next())
            {
                List<String> data = new ArrayList<>();
                for (int i = 1; i <= md.getColumnCount(); i++)
                {
                    String value = rs.getString(i);
                    data.add(value == null ? "" : value); // a Thrift list holds no nulls

                }
                result.rows.add(new SingleRow(data));
            }
            result.setNum_rows(result.rows.size());
            result.setExecution_time(System.currentTimeMillis() - start);
            return result;
        }
        catch (SQLException e)
        {
            throw failure(e, sql.isEmpty() ? queryId : sql.get(0));
        }
    }

    @Override
    public int runUpdate(String queryId, Map<String, String> subs) throws OperationException
    {
        List<String> sql = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(jdbcURL); PreparedStatement ps = prepare(c, queryId, subs, sql))
        {
            return ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw failure(e, sql.isEmpty() ? queryId : sql.get(0));
        }
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
        String url = args.length > 1 ? args[1] : "jdbc:mariadb://127.0.0.1:3306/Misara?user=root&sslMode=disable";
        NQS.Processor<NQSServer> processor = new NQS.Processor<>(new NQSServer(url));
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/DatabaseService/nqs", exchange -> {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try
            {
                processor.process(new TBinaryProtocol(new TIOStreamTransport(exchange.getRequestBody())),
                    new TBinaryProtocol(new TIOStreamTransport(reply)));
            }
            catch (Exception e)
            {
                System.out.println("request failed: " + e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/x-thrift");
            exchange.sendResponseHeaders(200, reply.size());
            exchange.getResponseBody().write(reply.toByteArray());
            exchange.close();
        });
        http.start();
        System.out.println("NQS stand-in serving http://127.0.0.1:" + port + "/DatabaseService/nqs on " + url);
    }
}
