package biz.misara.interfaces;

/**
 * A bean whose value can be drawn as a pen of a trend graph.
 */
public interface iGraphable
{
}
