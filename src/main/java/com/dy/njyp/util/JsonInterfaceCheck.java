package com.dy.njyp.util;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Map;

/**
 * Checks, before JsonUtil parses, that the target type is one Gson may fill: a JsonInterface or
 * Serializable bean, a String/number/boolean, or a collection/map/array of those. Anything else is
 * a programming error and throws IllegalArgumentException.
 */
public class JsonInterfaceCheck {

    private JsonInterfaceCheck() {
    }

    public static void assetType(Type type) {
        if (type == null) {
            throw new IllegalArgumentException("json type is null");
        }
        if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            if (cls.isArray()) {
                assetType(cls.getComponentType());
                return;
            }
            if (cls.isPrimitive() || cls == String.class || Number.class.isAssignableFrom(cls) || cls == Boolean.class
                    || cls == Character.class || cls == Object.class || JsonInterface.class.isAssignableFrom(cls)
                    || Serializable.class.isAssignableFrom(cls) || Collection.class.isAssignableFrom(cls)
                    || Map.class.isAssignableFrom(cls)) {
                return;
            }
            throw new IllegalArgumentException(cls.getName() + " must implement JsonInterface");
        }
        if (type instanceof ParameterizedType) {
            assetType(((ParameterizedType) type).getRawType());
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                assetType(arg);
            }
            return;
        }
        if (type instanceof GenericArrayType) {
            assetType(((GenericArrayType) type).getGenericComponentType());
            return;
        }
        if (type instanceof WildcardType) {
            for (Type bound : ((WildcardType) type).getUpperBounds()) {
                assetType(bound);
            }
        }
        // type variables are checked where they are bound
    }
}
