package com.veltezo.ngsp.ddg.util.reflect;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 反射工具类
 * 
 */
public class ReflectUtil {

	private ReflectUtil() {
	}

	/**
	 * 按字段名称为对象的声明字段(含父类)赋值，字符串值按字段类型转换；空值不转换基本类型
	 * 
	 * @param bean
	 * @param fieldName
	 * @param value
	 * @throws Exception
	 */
	public static void setProperty(Object bean, String fieldName, String value) throws Exception {
		if (bean == null || fieldName == null) {
			throw new Exception("对象或字段名称为空！");
		}
		Field field = findField(bean.getClass(), fieldName);
		if (field == null) {
			throw new Exception("字段不存在:" + bean.getClass().getName() + "." + fieldName);
		}
		if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
			throw new Exception("字段不可赋值:" + bean.getClass().getName() + "." + fieldName);
		}
		Object converted = convert(value, field.getType());
		if (converted == null && field.getType().isPrimitive()) {
			return;
		}
		field.setAccessible(true);
		field.set(bean, converted);
	}

	/**
	 * 复制同名属性(getter/setter及public字段，含父类)，类型不兼容的属性跳过
	 * 
	 * @param from
	 * @param to
	 * @throws Exception
	 */
	public static void copyEntity(Object from, Object to) throws Exception {
		if (from == null || to == null) {
			return;
		}
		// - - 读取源对象属性值-
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		BeanInfo fromInfo = Introspector.getBeanInfo(from.getClass(), Object.class);
		for (PropertyDescriptor pd : fromInfo.getPropertyDescriptors()) {
			Method read = pd.getReadMethod();
			if (read != null) {
				values.put(pd.getName(), read.invoke(from));
			}
		}
		for (Field field : from.getClass().getFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !values.containsKey(field.getName())) {
				values.put(field.getName(), field.get(from));
			}
		}
		// - - 写入目标对象-
		Map<String, Method> writers = new LinkedHashMap<String, Method>();
		BeanInfo toInfo = Introspector.getBeanInfo(to.getClass(), Object.class);
		for (PropertyDescriptor pd : toInfo.getPropertyDescriptors()) {
			if (pd.getWriteMethod() != null) {
				writers.put(pd.getName(), pd.getWriteMethod());
			}
		}
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			Method write = writers.get(entry.getKey());
			if (write != null) {
				Class<?> type = write.getParameterTypes()[0];
				if (isAssignable(type, value)) {
					write.invoke(to, value);
				}
				continue;
			}
			Field field = findPublicField(to.getClass(), entry.getKey());
			if (field != null && isAssignable(field.getType(), value)) {
				field.set(to, value);
			}
		}
	}

	private static Field findField(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			}
		}
		return null;
	}

	private static Field findPublicField(Class<?> clazz, String fieldName) {
		try {
			Field field = clazz.getField(fieldName);
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
				return null;
			}
			return field;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	private static boolean isAssignable(Class<?> type, Object value) {
		if (value == null) {
			return !type.isPrimitive();
		}
		return wrap(type).isInstance(value);
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		} else if (type == char.class) {
			return Character.class;
		}
		return type;
	}

	/**
	 * 字符串转换为字段类型，空串(非String类型)视为null
	 */
	private static Object convert(String value, Class<?> type) throws Exception {
		if (type == String.class || type == Object.class) {
			return value;
		}
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String v = value.trim();
		Class<?> t = wrap(type);
		if (t == Integer.class) {
			return Integer.valueOf(v);
		} else if (t == Long.class) {
			return Long.valueOf(v);
		} else if (t == Boolean.class) {
			return Boolean.valueOf(v);
		} else if (t == Double.class) {
			return Double.valueOf(v);
		} else if (t == Float.class) {
			return Float.valueOf(v);
		} else if (t == Short.class) {
			return Short.valueOf(v);
		} else if (t == Byte.class) {
			return Byte.valueOf(v);
		} else if (t == Character.class) {
			return Character.valueOf(v.charAt(0));
		}
		throw new Exception("不支持的字段类型:" + type.getName());
	}

}
