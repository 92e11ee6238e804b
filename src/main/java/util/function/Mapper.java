/*
 * Maps one untyped object to another in a single call.
 */
package util.function;

public interface Mapper {
	Object apply(Object o);
}
