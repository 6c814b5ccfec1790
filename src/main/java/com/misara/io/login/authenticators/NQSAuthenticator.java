/*
 * Checks a login against a password stored behind an NQS query. authenticate records the given
 * username and password in instance fields, then isUserValid_v1 runs the configured query through
 * runSelectWS and compares the first row's password column with the given one. A match returns
 * normally, and every other outcome throws AuthenticationError after writing an access-log entry.
 * The query id can be swapped with setNQS before authenticating.
 */
package com.misara.io.login.authenticators;

import com.misara.config.GlobalConfig;
import com.misara.io.log.scalyr.ScalyrLogDelegator;
import com.misara.io.nqs.NQSClient;
import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;
import com.misara.io.nqs.thrift.SingleRow;
import com.misara.io.web.URLServiceManager;
import com.misara.logging.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.Crypt;
import org.apache.thrift.TException;

@Deprecated
public class NQSAuthenticator implements Authenticator {

    private static final String LOGIN_INVALID = "Invalid Username and/or Password";
    private static final String LOGIN_SUCCESS = "NQS: Login";

    /**
     * Overwritten on every authenticate call, so the getters return the last attempt's values even
     * when that attempt threw.
     */
    private String usr,
            secrt;

    /**
     * Not final, because setNQS replaces it; runSelectWS adds the configured prefix to it.
     */
    private String NQS_PASSWORD_USER_CHALLENGE = "ITREND_GET_USER_PASSWD";

    @Override
    public synchronized Authenticator authenticate(String username, String password) throws AuthenticationError {
        usr = username;
        secrt = password;
        isUserValid_v1();
        // Returned only when no exception was thrown, so a returned instance means the credentials
        // were accepted.
        return this;
    }

    // Looks up the stored password via NQS and accepts a crypt() match, or a plain match when the
    // password is stored plain (not as a "$id$salt$hash" crypt() string)
    boolean isUserValid_v1()
            throws AuthenticationError {
        Map<String, String> subs = new HashMap<>();
        subs.put("username", usr);
        List<List> data = runSelectWS(NQS_PASSWORD_USER_CHALLENGE, subs);
        // An empty list arises from a null result set, zero rows or an unknown user, and each is
        // treated as a rejected login.
        if (data.size() > 0) {
            List row = data.get(0);
            // The row must hold at least two columns: the user in column 0 and the stored password
            // in column 1.
            if (row.size() > 1) {
                String sqluser = (String) row.get(0);
                String sqlpassword = (String) row.get(1);

                // Crypt.crypt takes its salt and algorithm from the stored value, so re-hashing
                // the given password with it reproduces the stored string only on a match.
                if ((!sqlpassword.startsWith("$") && secrt.compareTo(sqlpassword) == 0) || sqlpassword.compareTo(Crypt.crypt(secrt, sqlpassword)) == 0) {
                    // Logs the username as returned by the query, not the one the caller typed.
                    ScalyrLogDelegator.logAccess(sqluser, LOGIN_SUCCESS);
                    return true;
                } else {
                    ScalyrLogDelegator.logAccess(sqluser, LOGIN_INVALID);
                    throw new AuthenticationError("NQS:" + LOGIN_INVALID);
                }
            } else {
                ScalyrLogDelegator.logAccess(usr, "NQS:" + NQS_PASSWORD_USER_CHALLENGE + " - missing results ");
                throw new AuthenticationError(LOGIN_INVALID);
            }
        } else {
            ScalyrLogDelegator.logAccess(usr, "NQS:" + NQS_PASSWORD_USER_CHALLENGE + " - size == 0");
            throw new AuthenticationError(LOGIN_INVALID);
        }
    }

    // Runs the prefixed NQS query and returns the data of each row; a failed call is a service error
    public synchronized List<List> runSelectWS(String query_id, Map<String, String> nqs_subs) throws AuthenticationError {
        String nqs_query_id = GlobalConfig.getNQSPrefix() + query_id;
        Trace.info(nqs_query_id);

        List<List> result = new ArrayList<>();
        Trace.info("hopefully, trying to get client for host:" + URLServiceManager.getManager().getHostURL());
        NQSClient client = new NQSClient();
        ResultSet resultSet = null;
        try {
            resultSet = client.runSelect(nqs_query_id, nqs_subs);
        } catch (TException ex) {
            Trace.err(ex);
            // OperationException carries its text in getMsg, while other Thrift exceptions use
            // getMessage.
            throw new AuthenticationError("NQS service error: " + (ex instanceof OperationException ? ((OperationException) ex).getMsg() : ex.getMessage()));
        }
        // A null result set or a zero row count leaves the list empty, with no exception.
        if (resultSet != null) {
            if (resultSet.getNum_rows() > 0) {
                List<SingleRow> rows = resultSet.getRows();
                for (SingleRow singleRow : rows) {
                    result.add(singleRow.getData());
                }
            }
        }
        Trace.info("rows: " + result.size());
        return result;
    }

    @Override
    public String getUsername() {
        return this.usr;
    }

    @Override
    public String getPassword() {
        return this.secrt;
    }

    /**
     * Returns this so it can be chained, and it must be called before authenticate to take effect.
     */
    public NQSAuthenticator setNQS(String id) {
        this.NQS_PASSWORD_USER_CHALLENGE = id;
        return this;
    }

    public String getNQS() {
        return this.NQS_PASSWORD_USER_CHALLENGE;
    }
}
