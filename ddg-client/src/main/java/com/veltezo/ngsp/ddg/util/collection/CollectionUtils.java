/*
 * Static helpers that test collections for emptiness and convert between collections and delimited
 * strings. The join methods append each element followed by the separator, then cut the text at
 * the last separator. When the input is null or empty, they return an empty string and
 * converStringForList returns a new empty list.
 */
package com.veltezo.ngsp.ddg.util.collection;

import com.veltezo.ngsp.ddg.util.string.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection 工具类
 * 
 */
public class CollectionUtils {

	/**
	 * 判断集合是否为空
	 * 
	 * @param collection
	 * @return
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
	
	/**
	 * 判断集合是否不为空
	 * 
	 * @param collection
	 * @return
	 */
	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	/**
	 * 把整形集合转换成一个字符串
	 * 
	 * @param list
	 * @return
	 */
	public static String coverListForInteger(Collection<Integer> list) {
		String retKeys = "";
		if (isEmpty(list)) {
			return retKeys;
		}
		for (Integer key : list) {
			retKeys = retKeys + key + ",";
		}
		if (!StringUtils.isEmpty(retKeys)) {
			// Drops the trailing comma that the loop leaves behind, so for [1, 2] the text "1,2,"
			// becomes "1,2".
			retKeys = retKeys.substring(0, retKeys.lastIndexOf(","));
		}
		return retKeys;
	}

	/**
	 * 把字符串集合转换成一个字符串
	 * 
	 * @param list
	 * @return
	 */
	public static String converListForString(Collection<String> list, String split) {
		String retKeys = "";
		if (isEmpty(list)) {
			return retKeys;
		}
		for (String key : list) {
			// Null, empty and whitespace-only entries are skipped and the rest are trimmed, so ["a
			// ", " ", null] joined with ";" yields "a".
			if (StringUtils.isEmpty(key) || StringUtils.isBlank(key)) {
				continue;
			}
			retKeys = retKeys + key.trim() + split;
		}
		if (!StringUtils.isEmpty(retKeys)) {
			retKeys = retKeys.substring(0, retKeys.lastIndexOf(split));
		}
		return retKeys;
	}

	/**
	 * 转换字符串为字符串集合
	 * 
	 * @param source
	 * @return
	 */
	public static List<String> converStringForList(String source, String split) {
		if (StringUtils.isEmpty(source)) {
			return new ArrayList<String>();
		}
		// String.split treats the separator as a regular expression, so a literal "|" or "." must
		// be escaped by the caller; trailing empty pieces are discarded.
		String[] slist = source.split(split);
		List<String> list = new ArrayList<String>();
		for (String temp : slist) {
			if (!StringUtils.isEmpty(temp) && !StringUtils.isBlank(temp)) {
				list.add(temp.trim());
			}
		}
		if (isEmpty(list)) {
			return new ArrayList<String>();
		}
		return list;
	}

	/**
	 * 把对象集合转换成一个字符串
	 * 
	 * @param list
	 * @return
	 */
	public static String converListObjectForString(Collection<?> list, String split) {
		String retKeys = "";
		if (isEmpty(list)) {
			return retKeys;
		}
		for (Object key : list) {
			retKeys = retKeys + key.toString() + split;
		}
		if (!StringUtils.isEmpty(retKeys)) {
			retKeys = retKeys.substring(0, retKeys.lastIndexOf(split));
		}
		return retKeys;
	}
}
