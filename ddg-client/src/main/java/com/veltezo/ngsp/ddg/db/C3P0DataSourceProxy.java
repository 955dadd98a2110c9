/*
 * Spring FactoryBean that builds a C3P0 connection pool from the settings inherited from
 * C3P0DataSource and exposes it as a DataSource proxy. afterPropertiesSet creates the pool, wraps
 * it in a HotSwappableTargetSource and builds a proxy for the DataSource interface, which
 * getObject returns. setLinkName should be called before then, because the name becomes the pool
 * name and appears in the failure message. Optional settings are copied only when non-null, so
 * C3P0's own defaults apply otherwise. close shuts down the pool held in cpds.
 */
package com.veltezo.ngsp.ddg.db;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.veltezo.ngsp.ddg.db.vo.C3P0DataSource;

import javax.sql.DataSource;

import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.target.HotSwappableTargetSource;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.ClassUtils;

public class C3P0DataSourceProxy extends C3P0DataSource implements
		FactoryBean<Object>, InitializingBean, BeanClassLoaderAware {

	/**
	 * Assigned only in afterPropertiesSet, so close needs initialization to have run first.
	 */
	ComboPooledDataSource cpds =null;
	/**
	 * Source of the proxy's target; callers hold only the proxy, so the pool behind it sits in
	 * this source instead of being referenced by them directly.
	 */
	private HotSwappableTargetSource hotTarget;
	private Object proxy;
	private ClassLoader beanClassLoader;
    private String linkName;

	public C3P0DataSourceProxy() {
		super();
		// Default loader until Spring calls setBeanClassLoader, which the bean lifecycle does
		// before afterPropertiesSet, so the proxy is normally built with the container's loader.
		beanClassLoader = ClassUtils.getDefaultClassLoader();
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		try{
			cpds = initC3P0();
			hotTarget = new HotSwappableTargetSource(cpds);
			ProxyFactory proxyFactory = new ProxyFactory();
			// getObjectType makes DataSource the only proxied interface, so the bean can be cast
			// to DataSource but not to ComboPooledDataSource.
			proxyFactory.setInterfaces(new Class[] { getObjectType() });
			proxyFactory.setTargetSource(hotTarget);
			proxy = proxyFactory.getProxy(this.beanClassLoader);
		}catch(Exception e){
			// Any setup failure is rethrown unchecked with the link name, which makes the
			// container fail to create this bean.
			throw new RuntimeException("【ddg-client】初始化数据库配置："+linkName+"失败！",e);
		}
	}

	private ComboPooledDataSource initC3P0() throws Exception {
		ComboPooledDataSource cpds = new ComboPooledDataSource(true);

		cpds.setDataSourceName(this.linkName);
		cpds.setJdbcUrl(this.getJdbcUrl());
		cpds.setUser(this.getUserName());
		cpds.setPassword(this.getPassword());

		// Each optional setting from here on is applied only when its inherited value is non-null,
		// so an unset value such as maxPoolSize leaves C3P0's own default in place.
		if (getDriverClass() != null) {
			cpds.setDriverClass(getDriverClass());
		}
		if (this.getMinPoolSize() != null) {
			cpds.setMinPoolSize(this.getMinPoolSize());
		}
		if (this.getMaxPoolSize() != null) {
			cpds.setMaxPoolSize(this.getMaxPoolSize());
		}
		if (this.getMaxIdleTime() != null) {
			cpds.setMaxIdleTime(this.getMaxIdleTime());
		}
		if (this.getCheckoutTimeout() != null) {
			cpds.setCheckoutTimeout(this.getCheckoutTimeout());
		}
		if (this.getAcquireIncrement() != null) {
			cpds.setAcquireIncrement(this.getAcquireIncrement());
		}
		if (this.getAcquireRetryAttempts() != null) {
			cpds.setAcquireRetryAttempts(this.getAcquireRetryAttempts());
		}
		if (this.getAcquireRetryDelay() != null) {
			cpds.setAcquireRetryDelay(this.getAcquireRetryDelay());
		}
		if (this.getAutoCommitOnClose() != null) {
			cpds.setAutoCommitOnClose(this.getAutoCommitOnClose());
		}
		if (this.getConnectionTesterClassName() != null) {
			cpds.setConnectionTesterClassName(this
					.getConnectionTesterClassName());
		}
		if (this.getAutomaticTestTable() != null) {
			cpds.setAutomaticTestTable(this.getAutomaticTestTable());
		}
		if (this.getForceIgnoreUnresolvedTransactions() != null) {
			cpds.setForceIgnoreUnresolvedTransactions(this
					.getForceIgnoreUnresolvedTransactions());
		}
		if (this.getMaxStatements() != null) {
			cpds.setMaxStatements(this.getMaxStatements());
		}
		if (this.getMaxStatementsPerConnection() != null) {
			cpds.setMaxStatementsPerConnection(this
					.getMaxStatementsPerConnection());
		}
		if (this.getOverrideDefaultUser() != null) {
			cpds.setOverrideDefaultUser(this.getOverrideDefaultUser());
		}
		if (this.getOverrideDefaultPassword() != null) {
			cpds.setOverrideDefaultPassword(this.getOverrideDefaultPassword());
		}
		if (this.getPropertyCycle() != null) {
			cpds.setPropertyCycle(this.getPropertyCycle());
		}
		if (this.getInitialPoolSize() != null) {
			cpds.setInitialPoolSize(this.getInitialPoolSize());
		}
		if (this.getIdleConnectionTestPeriod() != null) {
			cpds.setIdleConnectionTestPeriod(this.getIdleConnectionTestPeriod());
		}
		if (this.getBreakAfterAcquireFailure() != null) {
			cpds.setBreakAfterAcquireFailure(this.getBreakAfterAcquireFailure());
		}
		if (this.getTestConnectionOnCheckout() != null) {
			cpds.setTestConnectionOnCheckout(this.getTestConnectionOnCheckout());
		}
		if (this.getTestConnectionOnCheckin() != null) {
			cpds.setTestConnectionOnCheckin(this.getTestConnectionOnCheckin());
		}
		if (this.getUsesTraditionalReflectiveProxies() != null) {
			cpds.setUsesTraditionalReflectiveProxies(this
					.getUsesTraditionalReflectiveProxies());
		}
		if (this.getNumHelperThreads() != null) {
			cpds.setNumHelperThreads(this.getNumHelperThreads());
		}
		if (this.getPreferredTestQuery() != null) {
			cpds.setPreferredTestQuery(this.getPreferredTestQuery());
		}
		if (this.getUserOverridesAsString() != null) {
			cpds.setUserOverridesAsString(this.getUserOverridesAsString());
		}
		if (this.getMaxAdministrativeTaskTime() != null) {
			cpds.setMaxAdministrativeTaskTime(this.getMaxAdministrativeTaskTime());
		}
		if (this.getMaxIdleTimeExcessConnections() != null) {
			cpds.setMaxIdleTimeExcessConnections(this
					.getMaxIdleTimeExcessConnections());
		}
		if (this.getMaxConnectionAge() != null) {
			cpds.setMaxConnectionAge(this.getMaxConnectionAge());
		}
		if (this.getConnectionCustomizerClassName() != null) {
			cpds.setConnectionCustomizerClassName(this
					.getConnectionCustomizerClassName());
		}
		if (this.getUnreturnedConnectionTimeout() != null) {
			cpds.setUnreturnedConnectionTimeout(this
					.getUnreturnedConnectionTimeout());
		}
		if (this.getDebugUnreturnedConnectionStackTraces() != null) {
			cpds.setDebugUnreturnedConnectionStackTraces(this
					.getDebugUnreturnedConnectionStackTraces());
		}
		return cpds;
	}

	@Override
	public void setBeanClassLoader(ClassLoader classLoader) {
		this.beanClassLoader = classLoader;
	}

	@Override
	public Object getObject() throws Exception {
		// Returns null if called before afterPropertiesSet, since proxy is assigned only there.
		return this.proxy;
	}

	@Override
	public Class<?> getObjectType() {
		return DataSource.class;
	}

	@Override
	public boolean isSingleton() {
		// Spring caches the one proxy, so every injection point shares the same pool.
		return true;
	}


	/**
	 * 设置数据源名称(连接池名称，并用于与配置中心绑定资源)
	 */
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	/**
	 * Synchronized so concurrent close calls run one at a time; it closes the pool directly rather
	 * than through the proxy.
	 */
	public synchronized void close() {
		cpds.close();
	}

	

}
