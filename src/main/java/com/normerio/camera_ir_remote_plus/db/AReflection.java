/*
 * Thin helpers returning an enum class's simple name and its constants in declaration order.
 */
package com.normerio.camera_ir_remote_plus.db;

public class AReflection<T extends Enum<?>> {

    public String getClassName(Class<T> value) {
        return value.getSimpleName();
    }

    public T[] getEnumValues(Class<T> value) {
        return value.getEnumConstants();
    }
}
