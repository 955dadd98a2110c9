/*
 * Wraps JSON conversion so that callers get a SystemException carrying ORD_CONVERT_ERROR when a
 * Jackson (codehaus) conversion fails. Serialisation and the deserialisation paths that map
 * camelCase bean fields to lower_case_with_underscores JSON keys each build a fresh ObjectMapper
 * per call, so the mappers share no state between calls; the other paths delegate to JsonUtil. The
 * list path reads the JSON as an array of generic values, writes each element back to JSON, then
 * reads that into the target class. A paging helper builds a RestListResponseWrapper from a count
 * key and a rows key in a JSON object.
 */
package com.veltezo.ngsp.nws.task.util;

import com.veltezo.ngsp.nws.task.dto.hystrix.RestListResponseWrapper;
import com.veltezo.ngsp.nws.task.exception.BusinessException;
import com.veltezo.ngsp.nws.task.exception.ErrorCodeDefinition;
import com.veltezo.ngsp.nws.task.exception.SystemException;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.PropertyNamingStrategy;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 封装tsg JsonUtil, 转换失败时统一抛出SystemException
 *
 */
public class JsonExceptionUtil {

    private static Logger logger = LoggerFactory.getLogger(JsonExceptionUtil.class);

    /**
     * 描述: 对象转换为json字符串 ( 剔除null值 )
     *
     * @param obj
     * @return java.lang.String
     */
    public static <T> String toJsonString(T obj) throws BusinessException {
        // Passes serializeNull=false, so null properties are dropped and field names stay as
        // declared.
        return toString(obj, false);
    }

    /**
     * 描述: json字符串转换为对象
     *
     * @param jsonStr
     * @param clazz
     * @return T
     */
    public static <T> T toBean(Object jsonStr, Class<T> clazz) {
        // Plain delegation with no naming strategy and no exception wrapping here.
        return JsonUtil.toBean(jsonStr, clazz);
    }

    /**
     * 描述: json字符串转换为对象(支持 驼峰式字段 -> 小写下划线式字段)
     *
     * @param jsonStr      json串
     * @param clazz        对象class
     * @return T
     */
    public static <T> T toBean(Object jsonStr, Class<T> clazz, boolean deserializePropertiesByCamelStrategy) {
        // A null input or null class skips conversion and yields null.
        if (jsonStr != null && clazz != null) {
            // 支持POJO的城实现
            if (deserializePropertiesByCamelStrategy) {
                ObjectMapper objectMapper = new ObjectMapper();
                // 忽略未知字段, 提高容错性
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // With this strategy a JSON key like "order_id" fills a bean property named
                // orderId; unknown keys are ignored instead of failing.
                objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

                try {
                    // 兼容包装类
                    String input = JsonUtil.toString(jsonStr);
                    return objectMapper.readValue(input, clazz);
                } catch (Exception e) {
                    // Any failure, parse errors included, surfaces as SystemException, so callers
                    // need not handle Jackson's checked exceptions.
                    throw new SystemException(ErrorCodeDefinition.ORD_CONVERT_ERROR.setMessage("转换到json格式字符串失败。"));
                }
            }
            // Without the strategy, the call falls through to the two-argument overload.
            return JsonExceptionUtil.toBean(jsonStr, clazz);
        }

        return null;


    }

    /**
     * 描述: json字符串转换list(支持 驼峰式字段 -> 小写下划线式字段)
     *
     * @param jsonStr
     * @param clazz
     * @return java.util.List<T>
     */
    public static <T> List<T> toList(Object jsonStr,
                                     Class<T> clazz,
                                     boolean deserializePropertiesByCamelStrategy) {
        if (jsonStr != null && clazz != null) {
            // 支持POJO的城实现
            if (deserializePropertiesByCamelStrategy) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
                try {
                    // 兼容包装类
                    String input = JsonUtil.toString(jsonStr);
                    // Elements come back as generic Jackson values such as maps, whose keys keep
                    // their JSON spelling, because naming strategies apply to bean properties, not
                    // map keys.
                    List<Object> temp = objectMapper.readValue(input, ArrayList.class);

                    // An empty or absent JSON array yields null here, not an empty list.
                    if (temp == null || temp.isEmpty()) {
                        return null;
                    }
                    List<T> result = new ArrayList<T>(temp.size());
                    // Each element is written back with nulls kept and the snake-case strategy on,
                    // then read into clazz; e.g. element {"order_id":5} becomes the string
                    // {"order_id":5}, which sets orderId=5.
                    for (Object obj : temp) {
                        //把对象放入到list集合中
                        result.add(objectMapper.readValue(
                                JsonExceptionUtil.toString(obj, true, deserializePropertiesByCamelStrategy), clazz));
                    }
                    return result;
                } catch (Exception e) {
                    throw new SystemException(ErrorCodeDefinition.ORD_CONVERT_ERROR.setMessage("转换到json格式字符串失败。"));
                }
            }
            // The non-strategy path delegates entirely to JsonUtil.toList.
            return JsonUtil.toList(jsonStr, clazz);
        }
        return null;
    }

    /**
     * 描述: 对象转字符串 ( 保留null值 )
     *
     * @param input
     * @return java.lang.String
     */
    public static String toString(Object input) {
        // Defaults: keep null properties and keep field names as declared.
        return toString(input, true, false);
    }

    /**
     * 描述: 对象转字符串
     *
     * @param input          要转化为字符串的对象
     * @param serializeNull  是否剔除对象为空字段(true 不剔除 ,false 剔除)
     * @return java.lang.String
     */
    public static String toString(Object input, boolean serializeNull) {
        return toString(input, serializeNull, false);
    }

    /**
     * 描述: 对象转字符串, 可选以 下划线的方式命名
     *
     * @param input
     * @param serializeNull                     是否序列化null值<br/>
     *                                          true - 序列化<br/>
     *                                          false - 不序列化
     * @param serializePropertiesInCamelStrategy 是否 驼峰式命名转化为 小写下划线方式<br/>
     *                                          true - serialize the POJO properties using the
     *                                          Camel case to underscores strategy<br/>
     *                                          false - 保持原字段名
     */
    public static String toString(Object input, boolean serializeNull, boolean serializePropertiesInCamelStrategy) {
        // A null input returns Java null rather than the JSON text "null".
        if (input == null) {
            return null;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        // Disabling FAIL_ON_EMPTY_BEANS lets an object with no serialisable properties be written
        // as {} instead of throwing.
        objectMapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        // 支持驼峰转小写并下划线式命名
        if (serializePropertiesInCamelStrategy) {
            objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        }
        if (!serializeNull) {
            // NON_NULL omits null-valued properties, so {a:1, b:null} is written as {"a":1}.
            objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        }
        try {
            return objectMapper.writeValueAsString(input);
        } catch (Exception e) {
            throw new SystemException(ErrorCodeDefinition.ORD_CONVERT_ERROR.setMessage("转换到json格式字符串失败。"));
        }
    }

    /**
     * 获取 list response wrapper
     *
     * @param input                         list对应的json
     * @param countKey                      List<T> 长度对应json中的key
     * @param listBeanKey                   List<T> 对应json中的key
     * @param clazz                         List<T> Class
     * @return RestListResponseWrapper<T>
     */
    public static <T> RestListResponseWrapper<T> getListResponseWrapper(Object input,
                                                                        String countKey,
                                                                        String listBeanKey,
                                                                        Class<T> clazz) {
        RestListResponseWrapper<T> restResponseWrapper = new RestListResponseWrapper<T>();

        // This parse sits outside the try, so anything it throws propagates unchanged; a null map
        // instead fails on the next line and is wrapped.
        Map<String, Object> inputMap = JsonUtil.toBean(input, HashMap.class);

        try {
            Object countObj = inputMap.get(countKey);
            // Count accepts a number or a numeric string: 12.7 gives 12 via intValue, "12" gives
            // 12, and "abc" gives the default 0. A missing key or any other type leaves count
            // unset.
            if (countObj instanceof Number) {
                restResponseWrapper.setCount(((Number) countObj).intValue());
            } else if (countObj instanceof String) {
                restResponseWrapper.setCount(NumberUtils.toInt((String) inputMap.get(countKey), 0));
            }

            // Rows are converted through JsonUtil.toList with no naming strategy, so JSON keys
            // must match the field names of clazz.
            restResponseWrapper.setRows(JsonUtil.toList(inputMap.get(listBeanKey), clazz));
            return restResponseWrapper;
        } catch (Exception e) {
            throw new SystemException(ErrorCodeDefinition.ORD_CONVERT_ERROR.setMessage("转换到json格式字符串失败。"));
        }

    }

    /**
     * 获取 list response wrapper ( 使用 count / rows 作为key )
     * @param input                         list对应的json
     * @param clazz                         List<T> Class
     * @return RestListResponseWrapper<T>
     */
    public static <T> RestListResponseWrapper<T> getDefaultListResponseWrapper(Object input,
                                                                        Class<T> clazz) {
        // Uses "count" and "rows" as the keys.
        return getListResponseWrapper(input, "count", "rows", clazz);
    }


}
