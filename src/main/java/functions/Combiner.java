/*
 * Extends Function with a two-argument invoke that returns Object.
 */
package functions;

public interface Combiner extends Function {

    Object invoke(Object first, Object second);
}
