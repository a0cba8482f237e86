/*
 * Wraps an object or a Class and reads fields by name through reflection. Each value read is
 * wrapped again, so reads can be chained, as in wrap(obj).field("a").getField("b"). Lookup tries
 * public fields first, then fields declared up the superclass chain, and makes non-public ones
 * accessible. A wrapped Class reports itself as its type, which lets static fields be read. Every
 * failure surfaces as ReflectException.
 */
package com.vellatra.sq.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * Reflector简单地封装了Field的反射调用
 */
public class Reflector {

    /**
     * 目标对象
     */
    private final Object target;
    /**
     * 标志target是否是Class对象
     */
    private final boolean isClass;

    public static Reflector wrap(Object object) {
        return new Reflector(object);
    }

    /**
     * Returns null for null. A public member of a public class is returned untouched; anything
     * else is made accessible first.
     */
    public static <T extends AccessibleObject> T makeAccessible(final T accessibleObject) {
        if (accessibleObject == null) {
            return null;
        }
        if (accessibleObject instanceof Member) {
            Member member = (Member) accessibleObject;
            if (Modifier.isPublic(member.getModifiers())
                    && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessibleObject;
            }
        }
        if (!accessibleObject.isAccessible()) {
            accessibleObject.setAccessible(true);
        }
        return accessibleObject;
    }

    private Reflector(Object object) {
        this.target = object;
        this.isClass = object instanceof Class;
    }

    /**
     * 获取封装的目标对象的引用
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) target;
    }

    /**
     * The value is cast unchecked to the caller's T, so a wrong T fails with ClassCastException
     * only at the caller's assignment.
     */
    public <T> T getField(String name) throws ReflectException {
        return field(name).get();
    }

    public Reflector field(String name) throws ReflectException {
        try {
            Field field = findField(name);
            // For a static field the target is ignored. Reading an instance field while the target
            // is a Class fails and surfaces as ReflectException.
            return Reflector.wrap(field.get(target));
        } catch (Exception e) {
            // Catches everything, including ReflectException from findField, so that exception
            // arrives wrapped a second time.
            throw new ReflectException(e);
        }
    }

    private Field findField(String name) throws ReflectException {
        Class<?> type = type();
        try {
            // getField also finds public fields inherited from superclasses and interfaces.
            return makeAccessible(type.getField(name));
        } catch (NoSuchFieldException e) {
            // The loop starts at the type itself. A private field on the class is found on the
            // first pass; one in a superclass is found once type has moved up to it.
            do {
                try {
                    return makeAccessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException ignore) {}
                type = type.getSuperclass();
            } while (type != null);
            // The cause is the first NoSuchFieldException, from getField, not any of those thrown
            // inside the loop.
            throw new ReflectException(e);
        }
    }

    @Override
    public int hashCode() {
        // Hash, equality and string form all go to the target, so wrappers of equal objects
        // compare equal.
        return target.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Reflector) {
            return target.equals(((Reflector) obj).get());
        }
        return false;
    }

    @Override
    public String toString() {
        return target.toString();
    }

    /**
     * 获取封装的目标对象的类的引用
     */
    public Class<?> type() {
        if (isClass) {
            return (Class<?>) target;
        }
        return target.getClass();
    }
}
