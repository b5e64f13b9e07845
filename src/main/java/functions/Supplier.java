/*
 * Extends Function with a no-argument invoke that returns Object.
 */
package functions;

public interface Supplier extends Function {

    Object invoke();
}
