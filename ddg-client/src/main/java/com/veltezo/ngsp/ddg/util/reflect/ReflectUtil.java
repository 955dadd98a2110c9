package com.veltezo.ngsp.ddg.util.reflect;

import java.lang.reflect.Field;

import org.springframework.beans.BeanUtils;

/**
 * 反射工具类
 * 
 */
public class ReflectUtil {

	private ReflectUtil() {
	}

	/**
	 * 按字段名称为对象的声明字段(含父类)赋值
	 * 
	 * @param bean
	 * @param fieldName
	 * @param value
	 * @throws Exception
	 */
	public static void setProperty(Object bean, String fieldName, String value) throws Exception {
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(bean, value);
				return;
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			}
		}
		throw new Exception("字段不存在:" + bean.getClass().getName() + "." + fieldName);
	}

	/**
	 * 复制同名属性(getter/setter，含父类)
	 * 
	 * @param from
	 * @param to
	 * @throws Exception
	 */
	public static void copyEntity(Object from, Object to) throws Exception {
		BeanUtils.copyProperties(from, to);
	}

}
