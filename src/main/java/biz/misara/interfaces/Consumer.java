/*
 * Declares the callback a producer invokes once per delivered item, plus access to the
 * implementor's thread.
 */
package biz.misara.interfaces;

/**
 * Takes the products (raw replies) that an OPC_IO_Bridge delivers for a subscription.
 */
public interface Consumer
{
    /** Handles one product; false when it could not be used. */
    public boolean acceptProduct(Object product);

    public Thread getConsumerThreadRef();
}
