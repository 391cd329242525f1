/*
 * Stand-in for the obfuscated module registry com.a.a.a.a_2, which no registry serves:
 * a(Class) creates the module, and a(Application) starts it by calling its public
 * onCreate(Application).
 */
package com.a.a.a;

import android.app.Application;

public class a_2 {

    private final Object module;

    private a_2(Object module) {
        this.module = module;
    }

    public static a_2 a(Class<?> moduleClass) throws com.a.a.a.a.a_2 {
        try {
            return new a_2(moduleClass.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new com.a.a.a.a.a_2(e);
        }
    }

    public void a(Application application) throws com.a.a.a.a.a_2 {
        try {
            module.getClass().getMethod("onCreate", Application.class).invoke(module, application);
        } catch (ReflectiveOperationException e) {
            throw new com.a.a.a.a.a_2(e);
        }
    }
}
