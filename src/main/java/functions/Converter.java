/*
 * Extends Function with a single-argument invoke that returns Object.
 */
package functions;

public interface Converter extends Function {

    Object invoke(Object argument);
}
