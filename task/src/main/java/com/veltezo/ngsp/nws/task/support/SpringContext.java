/*
 * Holds the Spring ApplicationContext statically, so code outside the container can fetch beans
 * and configuration values. Spring must call setApplicationContext before any static method is
 * used. getProperty lazily builds one merged Properties cache. It first takes the values from
 * every PropertyResourceConfigurer bean, then overlays the values held by the
 * DiamondPropertyConfigurer bean. On context refresh, the class also logs the services referenced
 * by the tspCommonClient bean.
 */
package com.veltezo.ngsp.nws.task.support;

import com.veltezo.ngsp.ddg.configurer.DiamonProperty;
import com.veltezo.ngsp.ddg.configurer.DiamondPropertyConfigurer;
import com.veltezo.ngsp.ddg.util.constants.ConfigType;
import com.veltezo.ngsp.ddg.util.collection.CollectionUtils;
import com.veltezo.operation.platform.tsg.client.config.ConsumerConfig;
import com.veltezo.operation.platform.tsg.client.proxy.tsg.TSPCommonClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.PropertyResourceConfigurer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.io.support.PropertiesLoaderSupport;
import org.springframework.stereotype.Service;

@Service("taskSpringContext")
public class SpringContext implements ApplicationContextAware,ApplicationListener {
	
    private static final Logger LOGGER = LoggerFactory.getLogger(SpringContext.class);

    /**
     * Shared by all static methods; before Spring injects it, any static lookup throws
     * NullPointerException.
     */
    private static ApplicationContext context;

    /* (non-Javadoc)
     * @see ApplicationContextAware#setApplicationContext(ApplicationContext)
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * 获取实例
     *
     * @param beanId
     * @return
     */
    public static Object getBean(String beanId) {
        // An unknown id returns null instead of the exception that getBean would throw.
        if (context.containsBean(beanId)) {
            return context.getBean(beanId);
        }

        return null;
    }
    
    /**
     * Spring's getBean(Class) throws when no bean or more than one bean matches the type.
     */
    public static <T> Object getBeanByClass(Class<T> requiredClz) {
    	return context.getBean(requiredClz);
    }

    public static ApplicationContext getApplicationContext() {
        return context;
    }

    /** *  获取ddg配置key */
	private static Properties initDiamon() {
		Properties properties = new Properties();
		DiamondPropertyConfigurer configer = context.getBean(DiamondPropertyConfigurer.class);
		if (configer != null) {
			try {
				// Reads the configurer's private field by reflection; any failure here is printed
				// and leaves the result empty rather than propagating.
				Field field = configer.getClass().getDeclaredField("diamonProperty");
				field.setAccessible(true);
				DiamonProperty diamonProperties = (DiamonProperty) field.get(configer);
				if (diamonProperties != null) {
					Map<ConfigType, List<Properties>> propMap = diamonProperties.getPropMap();
					if (MapUtils.isNotEmpty(propMap)) {
						Collection<List<Properties>> values = propMap.values();
						if (CollectionUtils.isNotEmpty(values)) {
							// Flattens every list under every ConfigType into one Properties; when
							// a key repeats, the entry merged last wins, so the map's iteration
							// order decides.
							for (List<Properties> listProperties : values) {
								if (CollectionUtils.isNotEmpty(listProperties)) {
									for (Properties pro : listProperties) {
										properties.putAll(pro);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	/**
	 * 加载所有key到容器中
	 */
	@SuppressWarnings("unchecked")
	private static void init() {
		Properties properties = new Properties();
		try {
			// Includes non-singleton and lazily initialised post-processors, so every property
			// configurer bean is found.
			String[] postProcessorNames = context.getBeanNamesForType(BeanFactoryPostProcessor.class, true, true);

			for (String ppName : postProcessorNames) {
				BeanFactoryPostProcessor beanProcessor = context.getBean(ppName, BeanFactoryPostProcessor.class);
				if (beanProcessor instanceof PropertyResourceConfigurer) {
					PropertyResourceConfigurer propertyResourceConfigurer = (PropertyResourceConfigurer) beanProcessor;
					// mergeProperties is protected, hence setAccessible; it returns the
					// configurer's combined local and file properties.
					Method mergeProperties = PropertiesLoaderSupport.class.getDeclaredMethod("mergeProperties");
					mergeProperties.setAccessible(true);
					Properties props = (Properties) mergeProperties.invoke(propertyResourceConfigurer);
					// convertProperties returns nothing, so only its changes made in place on
					// props are kept before they are merged.
					Method convertProperties = PropertyResourceConfigurer.class.getDeclaredMethod("convertProperties", Properties.class);
					convertProperties.setAccessible(true);
					convertProperties.invoke(propertyResourceConfigurer, props);
					properties.putAll(props);
				}
			}
			// Assigned only after every configurer succeeds; any reflection failure becomes a
			// RuntimeException and leaves the cache unchanged.
			SpringContext.properties = properties;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Cache for getProperty; a null or empty value means it has not been built yet.
	 */
	private static Properties properties;

	/**
	 * 获取Ioc容中的配置值 * @param propertyName  属性名称
	 * @return String 属性名称对应的值
	 */
	public static String getProperty(String propertyName) {

		// If every source yields nothing, the cache stays empty and the rebuild reruns on each
		// call. The second-source values are added after the configurer values, so they override
		// keys with the same name, and failures while adding them are ignored.
		if (properties == null || properties.isEmpty()) {
			init();
			try {
				Properties initDiamon = initDiamon();
				if (properties != null && initDiamon != null && !initDiamon.isEmpty()) {
					properties.putAll(initDiamon);
				}
			} catch (Exception e) {

			}
		}
		return properties.getProperty(propertyName);
	}

	/**
	 * Acts only on ContextRefreshedEvent; the null-safe chain logs null when the client bean or
	 * its consumer config is absent.
	 */
	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		// 判断容器是否刷新完成
		if(event instanceof ContextRefreshedEvent){
			// 获取所有TSP引用列表
			TSPCommonClient tspCommonClient = (TSPCommonClient)getBean("tspCommonClient");
			ConsumerConfig consumerConfig = null == tspCommonClient ? null : tspCommonClient.getConsumerConfig();
			List<String> list = null == consumerConfig ? null : consumerConfig.getRefferenceService();
			LOGGER.info("Tsp list : {}", list);
			
		}
	}

}
