package com.syrelia.xtkjniso;

/**
 * Stands in for the class backed by the app's native library, which is not available: a() is
 * plain Java and does nothing, so that start-up goes on. No value of the native code is decoded
 * or invented here.
 */
public class constantJNI {

    public void a() {
    }
}
