package app.compat;

import java.lang.reflect.Field;

public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    /**
     * The value of a declared field of the object's class or a superclass, or null when there is
     * none or it can't be read.
     */
    public static Object getFieldValue(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
