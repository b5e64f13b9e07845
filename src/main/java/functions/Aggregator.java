/*
 * Extends Function with a four-argument invoke that returns Object.
 */
package functions;

public interface Aggregator extends Function {

    Object invoke(Object first, Object second, Object third, Object fourth);
}
