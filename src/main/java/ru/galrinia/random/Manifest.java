/*
 * Exposes one permission name string as a constant, nested under a permission holder class.
 */
package ru.galrinia.random;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.random.permission.C2D_MESSAGE";
    }
}
