/*
 * Extends Function with a three-argument invoke that returns Object.
 */
package functions;

public interface Merger extends Function {

    Object invoke(Object first, Object second, Object third);
}
