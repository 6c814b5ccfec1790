/*
 * Builds and parses every line of the wire protocol with stateless string work, so both ends share
 * one definition of the format. Builders join fields with "|" and never escape them, so only a
 * line's last field may hold "|"; parsers split into a fixed number of fields for the same reason.
 * A leading "@" marks both subscription keys and subscription error refs, and it is what tells
 * them apart from write ids.
 */
package biz.misara.io.translators;

import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPCTag50;

/**
 * The text line protocol between OPC_IO_Bridge and the OPC tag server; both ends build and read
 * their lines here. Fields are separated by '|'; the last field of a line may itself hold '|'.
 * <pre>
 * client to server
 *   HELLO|&lt;filter 0/1&gt;|&lt;zlib 0/1&gt;            first line: remote tag filtering, zlib compression
 *   SUB|&lt;path&gt;                                 subscribe: the current value now, then every change
 *   WRITE|&lt;id&gt;|&lt;server&gt;|&lt;path&gt;|&lt;value&gt;        write a value
 * server to client
 *   TAG|&lt;path&gt;|&lt;type&gt;|&lt;value&gt;                  a tag's value (type such as FLOAT, INT, STRING)
 *   #ACK|&lt;id&gt;|&lt;path&gt;                           the write was applied
 *   #ERR|&lt;ref&gt;|&lt;message&gt;                       refused: ref is the write id, or "@path" for a subscription
 * </pre>
 * Replies that start with "#" are acknowledgements (valid) or errors (not valid).
 */
public class CrossroadsBabelFish
{
    public static final String SEP = "|";
    public static final String HELLO = "HELLO";
    public static final String SUB = "SUB";
    public static final String WRITE = "WRITE";
    public static final String TAG = "TAG";
    public static final String ACK = "#ACK";
    public static final String ERR = "#ERR";
    /** Marks a subscription's hash key, and the ref of an error that answers a subscription. */
    public static final String KEY_MARK = "@";

    /** The key a bean subscribes with: one key per tag path. */
    public static String makeRequestHashKey(String path)
    {
        // Path "Line1.Temp" gives "@Line1.Temp".
        return KEY_MARK + path;
    }

    /** The tag path a hash key (or an error ref) stands for, or null when it is a write id. */
    public static String pathOfKey(String key)
    {
        // The inverse of makeRequestHashKey: "@Line1.Temp" gives "Line1.Temp" and "12" gives null;
        // a null key throws.
        return key.startsWith(KEY_MARK) ? key.substring(KEY_MARK.length()) : null;
    }

    public static String makeHello(boolean remoteFiltering, boolean zlib)
    {
        // Filtering on and zlib off gives "HELLO|1|0".
        return HELLO + SEP + (remoteFiltering ? 1 : 0) + SEP + (zlib ? 1 : 0);
    }

    public static String makeSubscribe(String path)
    {
        return SUB + SEP + path;
    }

    public static String makeWrite(String id, String server, String path, String value)
    {
        // A null server becomes an empty field: makeWrite("5", null, "Line1.SP", "42") gives
        // "WRITE|5||Line1.SP|42"; the value comes last because only it may hold "|".
        return WRITE + SEP + id + SEP + (server == null ? "" : server) + SEP + path + SEP + value;
    }

    public static String makeTagResponse(String path, String type, String value)
    {
        return TAG + SEP + path + SEP + type + SEP + value;
    }

    public static String makeAck(String id, String path)
    {
        return ACK + SEP + id + SEP + path;
    }

    public static String makeError(String ref, String message)
    {
        return ERR + SEP + ref + SEP + message;
    }

    /** Splits a line into at most n fields; the last keeps any further separators. */
    public static String[] fields(String line, int n)
    {
        // The separator is escaped for the regex; with n = 3, "#ERR|@a|bad|x" splits into "#ERR",
        // "@a" and "bad|x". A positive limit keeps trailing empty fields.
        return line.split("\\" + SEP, n);
    }

    /** The tag a "TAG" line carries, or null when the text is not a tag response. */
    public static OPCTag processTagResponse(String response)
    {
        // Requires the exact "TAG|" prefix; a null response gives null instead of throwing.
        if (response == null || !response.startsWith(TAG + SEP))
        {
            return null;
        }
        // At most four fields, so "TAG|a|STRING|x|y" keeps the value "x|y" whole, while
        // "TAG|a|FLOAT" has only three fields and is rejected.
        String[] f = fields(response, 4);
        if (f.length < 4)
        {
            return null;
        }
        return new OPCTag50(f[1], f[2], f[3]);
    }

    /** The write id or "@path" that an acknowledgement or error answers, or null. */
    public static String replyRef(String reply)
    {
        if (reply.startsWith(ACK + SEP) || reply.startsWith(ERR + SEP))
        {
            // Both reply kinds carry the ref in field 1; "#ACK|7" has no third field and gives
            // null, and a null reply throws.
            String[] f = fields(reply, 3);
            return f.length == 3 ? f[1] : null;
        }
        return null;
    }

    /** True for a good tag response or an acknowledgement; an error reply is not valid. */
    public static boolean isValid(String reply)
    {
        // A TAG line counts only if it parses; "#ACK|7|Line1.SP" is valid, while null or any
        // "#ERR" line is not.
        return reply != null && (processTagResponse(reply) != null || (reply.startsWith(ACK + SEP) && replyRef(reply) != null));
    }
}
