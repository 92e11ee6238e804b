/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package gallatia.orig.outsource;

public abstract class OutsourceBase {
}
