/*
 * Builds lookup tables of one class's accessors and fields, then hands out Setter and Getter
 * objects that apply them to any instance of that class. The constructor scans public instance
 * methods for one-argument setX, no-argument getX and isX, plus non-static, non-final fields up
 * the hierarchy. A Setter scores each overload against the runtime value with fit, then invokes
 * the best one after convert adapts the value. It uses the field only when no setter method
 * exists.
 */
package com.sybevan.kamigamiapp.managers.programming;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets and sets properties of one class by name: public setX/getX/isX methods, otherwise a
 * (private) field x anywhere up the class hierarchy. Among overloaded setters the one that best
 * fits the value is used, and numbers and enum names are converted to the parameter type.
 */
public class IntrospectionHelper {

    public interface Setter {
        void set(Object target, Object value) throws IllegalAccessException, InvocationTargetException;
    }

    public interface Getter {
        Object get(Object target) throws IllegalAccessException, InvocationTargetException;
    }

    private Map<String, List<Method>> setters = new HashMap<String, List<Method>>();
    private Map<String, Method> getters = new HashMap<String, Method>();
    private Map<String, Field> fields = new HashMap<String, Field>();

    public IntrospectionHelper(Class type) {
        // getMethods lists only public methods, inherited ones included. Bridge methods are
        // skipped so an override of a generic setter is not recorded twice with an erased
        // parameter type.
        for (Method method : type.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.isBridge()) {
                continue;
            }
            String name = method.getName();
            int parameters = method.getParameterTypes().length;
            // All overloads share one list per property; for example, setSpeed(int) and
            // setSpeed(double) both go under speed.
            if (name.startsWith("set") && name.length() > 3 && parameters == 1) {
                String property = propertyName(name.substring(3));
                if (!setters.containsKey(property)) {
                    setters.put(property, new ArrayList<Method>());
                }
                setters.get(property).add(method);
            } else if (name.startsWith("get") && name.length() > 3 && parameters == 0) {
                // getX always wins over isX: it overwrites an earlier isX entry, and a later isX
                // is skipped once getX is recorded.
                getters.put(propertyName(name.substring(3)), method);
            } else if (name.startsWith("is") && name.length() > 2 && parameters == 0 && !getters.containsKey(propertyName(name.substring(2)))) {
                getters.put(propertyName(name.substring(2)), method);
            }
        }
        // Subclass fields hide superclass fields of the same name.
        for (Class c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final and synthetic fields are left out, so neither the setter nor the getter
                // fallback reaches them.
                if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic() && !fields.containsKey(field.getName())) {
                    fields.put(field.getName(), field);
                }
            }
        }
    }

    /**
     * Returns null if the class has neither a setter nor a field for the property. A value that
     * fits no setter gives an IllegalArgumentException.
     */
    public Setter setter(String property) {
        final List<Method> methods = setters.get(property);
        final Field field = fields.get(property);
        if (methods == null && field == null) {
            return null;
        }
        return new Setter() {
            @Override
            public void set(Object target, Object value) throws IllegalAccessException, InvocationTargetException {
                // The field is written only when no setX exists at all. If setters exist but none
                // fits, the call throws instead.
                if (methods == null) {
                    field.setAccessible(true);
                    // Field.set throws IllegalArgumentException if the converted value still does
                    // not fit the field type.
                    field.set(target, convert(field.getType(), value));
                    return;
                }
                Method best = null;
                // Starting at 0 means a method scoring 0 is never picked, and ties keep the
                // earlier method. For example, Integer 5 scores 2 against setX(long) and 1 against
                // setX(double), so setX(long) runs with 5L.
                int bestFit = 0;
                for (Method method : methods) {
                    int fit = fit(method.getParameterTypes()[0], value);
                    if (fit > bestFit) {
                        best = method;
                        bestFit = fit;
                    }
                }
                if (best == null) {
                    throw new IllegalArgumentException("no setter for '" + property + "' takes " + value);
                }
                best.invoke(target, convert(best.getParameterTypes()[0], value));
            }
        };
    }

    /**
     * Returns null if the class has neither a getter nor a field for the property.
     */
    public Getter getter(String property) {
        final Method method = getters.get(property);
        final Field field = fields.get(property);
        if (method == null && field == null) {
            return null;
        }
        return new Getter() {
            @Override
            public Object get(Object target) throws IllegalAccessException, InvocationTargetException {
                // A getX or isX method takes precedence over the field.
                if (method != null) {
                    return method.invoke(target);
                }
                field.setAccessible(true);
                return field.get(target);
            }
        };
    }

    private static String propertyName(String suffix) {
        // Lowercases only the first character: Speed gives speed, and URL gives uRL.
        return Character.toLowerCase(suffix.charAt(0)) + suffix.substring(1);
    }

    /**
     * 3: the value is of the type; 2: a number of the same kind (integral or decimal); 1: another
     * number, an enum name, or null for a reference type; 0: does not fit.
     */
    private static int fit(Class type, Object value) {
        Class boxed = box(type);
        if (value == null) {
            // Null cannot go into a primitive, so it scores 0 there and 1 for any reference type.
            return type.isPrimitive() ? 0 : 1;
        }
        if (boxed.isInstance(value)) {
            return 3;
        }
        if (value instanceof Number && Number.class.isAssignableFrom(boxed)) {
            // For example, an Integer into long scores 2, a Double into int scores 1, and a
            // BigDecimal into double scores 1. Boolean and Character are not Numbers, so numbers
            // never fit them.
            return isDecimal(boxed) == (value instanceof Double || value instanceof Float) ? 2 : 1;
        }
        return value instanceof String && type.isEnum() ? 1 : 0;
    }

    private static Object convert(Class type, Object value) {
        Class boxed = box(type);
        // Only numbers not already of the target type are converted, through Number's xxxValue
        // methods, so a Double 2.7 into an int becomes 2.
        if (value instanceof Number && !boxed.isInstance(value)) {
            Number number = (Number) value;
            if (boxed == Double.class) return number.doubleValue();
            if (boxed == Float.class) return number.floatValue();
            if (boxed == Long.class) return number.longValue();
            if (boxed == Integer.class) return number.intValue();
            if (boxed == Short.class) return number.shortValue();
            if (boxed == Byte.class) return number.byteValue();
        }
        if (value instanceof String && type.isEnum()) {
            // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for
            // any other string.
            return Enum.valueOf(type, (String) value);
        }
        return value;
    }

    private static boolean isDecimal(Class boxed) {
        return boxed == Double.class || boxed == Float.class;
    }

    private static Class box(Class type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // Only char is left here, because void is never a parameter or field type.
        return Character.class;
    }
}
