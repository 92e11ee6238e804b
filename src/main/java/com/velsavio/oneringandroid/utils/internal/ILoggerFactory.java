/*
 * Declares a single method that returns a di2 for a given name string.
 */
package com.velsavio.oneringandroid.utils.internal;

public interface ILoggerFactory {
    di2 a(String name);
}
