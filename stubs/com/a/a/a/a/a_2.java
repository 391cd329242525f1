/*
 * Stand-in for the obfuscated module registry's exception com.a.a.a.a.a_2, which no registry
 * serves: thrown when a module cannot be created or started.
 */
package com.a.a.a.a;

public class a_2 extends Exception {

    public a_2(Throwable cause) {
        super(cause);
    }
}
