/*
 * Hooks config-center loading into Spring placeholder processing. processProperties first loads a
 * DiamonProperty through loadDiamonProperty, which reads the client config and compares remote,
 * local and selected versions. Depending on that comparison, it either downloads and parses the
 * remote files or parses the local cache. It then merges the loaded values into the placeholder
 * properties and lets the parent class resolve placeholders. After that, bindResource reports the
 * linkName of each C3P0DataSourceProxy definition. Finally, the component monitor is started once.
 * Several steps share static state on ConfigManager: url and currentVersion.
 */
package com.veltezo.ngsp.ddg.configurer;

import com.veltezo.ngsp.ddg.db.C3P0DataSourceProxy;
import com.veltezo.ngsp.ddg.manager.ConfigManager;
import com.veltezo.ngsp.ddg.manager.config.ClientConfig;
import com.veltezo.ngsp.ddg.manager.config.RemoteConfig;
import com.veltezo.ngsp.ddg.manager.data.Version;
import com.veltezo.ngsp.ddg.manager.store.FileStoreManager;
import com.veltezo.ngsp.ddg.manager.store.SystemStoreManager;
import com.veltezo.ngsp.ddg.monitor.CmpInitMonitor;
import com.veltezo.ngsp.ddg.util.constants.LoadType;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.beans.factory.config.TypedStringValue;

/**
 * 【配置中心客户端启动入口】 Spring处理占位符时从配置中心(或本地缓存)加载配置
 */
@SuppressWarnings("deprecation")
public class DiamondPropertyConfigurer extends PropertyPlaceholderConfigurer {
	private static final Logger log = LoggerFactory.getLogger(DiamondPropertyConfigurer.class);

	/** 客户端配置文件位置(classpath:或file:),未指定时读取tomcat conf目录 */
	private String clientConfigLocation;
	/** 配置文件编码 */
	private String fileEncoding = "UTF-8";
	/** 加载后的配置信息(SpringContext按字段名读取) */
	private DiamonProperty diamonProperty;

	@Override
	protected void processProperties(ConfigurableListableBeanFactory beanFactory, Properties props) throws BeansException {
		try {
			// Any load failure aborts context startup as a BeanInitializationException; the later
			// steps never run with a half-loaded config.
			diamonProperty = loadDiamonProperty();
		} catch (Exception e) {
			throw new BeanInitializationException("【ddg-client】配置加载失败！" + e.getMessage(), e);
		}
		// putAll overwrites same-named keys already in props, so center values win over locally
		// defined ones.
		props.putAll(ConfigManager.loadConfig(diamonProperty, null, null));
		// Must follow the merge so that placeholders resolve against the loaded center values.
		super.processProperties(beanFactory, props);
		// Runs only after a successful load; its own failures are logged and swallowed, so a
		// binding error never stops startup.
		bindResource(beanFactory);
		// - - 启动组件初始化监控(zk注册、变更通知)-
		if (!CmpInitMonitor.getInstance().isStart()) {
			CmpInitMonitor.getInstance().start();
		}
	}

	/**
	 * 按版本比较结果加载远程或本地配置
	 */
	private DiamonProperty loadDiamonProperty() throws Exception {
		// The client config must be read and validated before its service URL is published to
		// ConfigManager.url and the store folders for env and system are created; the version
		// lookups below depend on both.
		ClientConfig clientConfig = ConfigManager.initClientConfig(clientConfigLocation, fileEncoding);
		ConfigManager.validateClientConfig(clientConfig);
		ConfigManager.url = clientConfig.getServiceUrl();
		SystemStoreManager.getInstance().setClientConfig(clientConfig);
		FileStoreManager.initStoreFolder(clientConfig.getEnvName(), clientConfig.getSystemName());
		Version selectedVersion = ConfigManager.parseClientVersion(clientConfig);
		Version remoteVersion = null;
		// Remote and local lookups each swallow their own failure and leave null. For example, an
		// unreachable center gives remoteVersion null, and compareVersion still decides from the
		// local and selected versions.
		try {
			remoteVersion = ConfigManager.fetchLastRemoteVersion(selectedVersion);
		} catch (Exception e) {
			log.error("【ddg-client】获取远程最新版本失败！详细错误:{}", e.getMessage());
		}
		Version localVersion = null;
		try {
			localVersion = ConfigManager.fetchLastLocalVersion(selectedVersion);
		} catch (Exception e) {
			log.error("【ddg-client】获取本地最新版本失败！详细错误:{}", e.getMessage());
		}
		LoadType loadType = ConfigManager.compareVersion(remoteVersion, localVersion, selectedVersion);
		log.info("【ddg-client】加载方式:{},版本:{}", loadType.getDesc(), ConfigManager.currentVersion);
		// Only REMOTE downloads into the remote version's folder before parsing; every other load
		// type parses the local version with the configured encoding.
		if (LoadType.REMOTE.equals(loadType)) {
			RemoteConfig remoteConfig = ConfigManager.fetchRemoteConfig(remoteVersion);
			ConfigManager.downloadConfigFiles(remoteConfig, FileStoreManager.initVersionFolder(remoteVersion));
			return ConfigManager.parseRemoteConfig(remoteVersion, remoteConfig);
		}
		return ConfigManager.parseLocalConfig(localVersion, fileEncoding);
	}

	/**
	 * 将C3P0DataSourceProxy的linkName绑定到配置中心
	 */
	private void bindResource(ConfigurableListableBeanFactory beanFactory) {
		// Matches definitions by exact bean class name, so beans whose definition names another
		// class are not collected. A linkName given as an XML string arrives as TypedStringValue
		// and is unwrapped; other values use toString. Definitions without linkName are skipped.
		List<String> linkNames = new ArrayList<String>();
		for (String beanName : beanFactory.getBeanDefinitionNames()) {
			BeanDefinition definition = beanFactory.getBeanDefinition(beanName);
			if (!C3P0DataSourceProxy.class.getName().equals(definition.getBeanClassName())) {
				continue;
			}
			PropertyValue linkName = definition.getPropertyValues().getPropertyValue("linkName");
			Object value = (linkName == null) ? null : linkName.getValue();
			if (value instanceof TypedStringValue) {
				value = ((TypedStringValue) value).getValue();
			}
			if (value != null) {
				linkNames.add(value.toString());
			}
		}
		// With no link names, no binding call is made to the center.
		if (linkNames.isEmpty()) {
			return;
		}
		try {
			ConfigManager.bindResource(ConfigManager.currentVersion, linkNames);
		} catch (Exception e) {
			log.error("【ddg-client】绑定数据源:{} 失败！详细错误:{}", linkNames, e.getMessage());
		}
	}

	public void setClientConfigLocation(String clientConfigLocation) {
		this.clientConfigLocation = clientConfigLocation;
	}

	/**
	 * Keeps the parent's encoding and the local field equal, so Spring's file reading and local
	 * config parsing use the same charset.
	 */
	@Override
	public void setFileEncoding(String fileEncoding) {
		super.setFileEncoding(fileEncoding);
		this.fileEncoding = fileEncoding;
	}
}
