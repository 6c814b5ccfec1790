/*
 * Turns URL-encoded tag text back into plain text as UTF-8, e.g. "Pump%201+A" gives "Pump 1 A".
 */
package biz.misara.io.web;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * URL-encoding helpers for text that arrives encoded in tag values.
 */
public class URLHelper
{
    public static String decodeURLString(String encoded)
    {
        return URLDecoder.decode(encoded, StandardCharsets.UTF_8);
    }
}
