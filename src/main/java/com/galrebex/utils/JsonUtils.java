/*
 * Makes the bean with its no-argument constructor and then walks up through the class and its
 * superclasses. Each non-static field whose name is a key is set from that key's value. convert
 * chooses the conversion from the field's declared type, after resolving type variables through
 * the map that typeArguments builds once for each bean. Nested objects and list elements recurse
 * back through toBean and convert. Keys that have no matching field are ignored.
 */
package com.galrebex.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills beans from JSON by reflection: each key sets the field of the same name (leading "_"
 * included) anywhere in the class hierarchy. Handles String, int, long, double, boolean, List
 * fields (element type taken from the generic signature, type variables resolved through the
 * superclasses) and nested beans. Text that is not a JSON object gives IllegalArgumentException.
 */
public class JsonUtils {

	public static <T> T toBean(String json, Class<T> clazz) {
		try {
			return toBean(new JSONObject(json), clazz);
		} catch (JSONException e) {
			throw new IllegalArgumentException("Not a JSON object: " + json, e);
		}
	}

	private static <T> T toBean(JSONObject json, Class<T> clazz) throws JSONException {
		T bean;
		try {
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			// This lets beans keep a private constructor, while a class without a no-argument
			// constructor fails with IllegalArgumentException.
			ctor.setAccessible(true);
			bean = ctor.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
		}
		Map<TypeVariable<?>, Type> typeArgs = typeArguments(clazz);
		Set<String> done = new HashSet<String>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String name = field.getName();
				// done.add returns false for a name already handled lower in the hierarchy, so the
				// subclass field wins and a shadowed superclass field is never set.
				if (Modifier.isStatic(field.getModifiers()) || !done.add(name)
						|| !json.has(name)) {
					continue;
				}
				Object value = convert(json.get(name), field.getGenericType(), typeArgs);
				// A JSON null or a blank number gives null, which a primitive field cannot hold,
				// so the field keeps its default such as 0 or false.
				if (value == null && field.getType().isPrimitive()) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(bean, value);
				} catch (IllegalAccessException e) {
					throw new IllegalArgumentException("Cannot set " + name, e);
				}
			}
		}
		return bean;
	}

	/**
	 * Maps each type variable of the superclasses to the type the subclass gives it, e.g. T of
	 * BaseListResponse<T> to MissionBean.
	 */
	private static Map<TypeVariable<?>, Type> typeArguments(Class<?> clazz) {
		Map<TypeVariable<?>, Type> map = new HashMap<TypeVariable<?>, Type>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			Type sup = c.getGenericSuperclass();
			if (sup instanceof ParameterizedType) {
				Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
				// Working upward, an argument that is a variable from a lower class is replaced at
				// once. For example, with A extends B<String> and B<U> extends C<U>, both U and
				// C's variable map to String.
				TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
				for (int i = 0; i < vars.length && i < args.length; i++) {
					map.put(vars[i], resolve(args[i], map));
				}
			}
		}
		return map;
	}

	private static Type resolve(Type type, Map<TypeVariable<?>, Type> typeArgs) {
		while (type instanceof TypeVariable && typeArgs.containsKey(type)) {
			type = typeArgs.get(type);
		}
		return type;
	}

	private static Object convert(Object value, Type type, Map<TypeVariable<?>, Type> typeArgs)
			throws JSONException {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		type = resolve(type, typeArgs);
		Class<?> raw;
		Type element = Object.class;
		if (type instanceof ParameterizedType) {
			raw = (Class<?>) ((ParameterizedType) type).getRawType();
			// Only the first type argument is kept, and it is read only by the List branch below.
			element = ((ParameterizedType) type).getActualTypeArguments()[0];
		} else if (type instanceof Class) {
			raw = (Class<?>) type;
		} else {
			raw = Object.class;
		}
		if (raw == String.class) {
			return value.toString();
		}
		if (raw == int.class || raw == Integer.class) {
			// A number sent as text goes through parseDouble, so "12.7" for an int field becomes
			// 12, truncated toward zero. Text that is not numeric throws NumberFormatException out
			// of toBean.
			return value instanceof Number ? ((Number) value).intValue() : parseDouble(value, raw);
		}
		if (raw == long.class || raw == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : parseDouble(value, raw);
		}
		if (raw == double.class || raw == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : parseDouble(value, raw);
		}
		if (raw == boolean.class || raw == Boolean.class) {
			// Any value that is not a Boolean counts as true only when its text is "true", in any
			// case.
			return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
		}
		if (List.class.isAssignableFrom(raw) && value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i), element, typeArgs));
			}
			return list;
		}
		// Fields typed Object, or whose type stays unresolved, keep the raw JSONObject instead of
		// a bean.
		if (value instanceof JSONObject && raw != Object.class) {
			return toBean((JSONObject) value, raw);
		}
		return value;
	}

	/**
	 * Reads a number given as text; empty text gives null, so a primitive keeps its default.
	 */
	private static Object parseDouble(Object value, Class<?> raw) {
		String text = value.toString().trim();
		if (text.length() == 0) {
			return null;
		}
		double d = Double.parseDouble(text);
		if (raw == int.class || raw == Integer.class) {
			return (int) d;
		}
		if (raw == long.class || raw == Long.class) {
			return (long) d;
		}
		return d;
	}
}
