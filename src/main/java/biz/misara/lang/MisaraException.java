/*
 * A checked exception built from a message alone; its constructor attaches no cause.
 */
package biz.misara.lang;

/**
 * The checked exception of the toolkit: a failed write, a bad entry or a failed save.
 */
public class MisaraException extends Exception
{
    public MisaraException(String message)
    {
        super(message);
    }
}
