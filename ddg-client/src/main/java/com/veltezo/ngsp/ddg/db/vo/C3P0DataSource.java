/*
 * Lists C3P0 pool settings as one bean. Numeric and flag settings are boxed types, so null can
 * mark a setting as not given, distinct from 0 or false. Every getter and setter reads or writes
 * only its own field, with no defaults or checks. Callers that unbox an unset Integer or Boolean
 * into int or boolean get a NullPointerException, so they must test for null first.
 */
package com.veltezo.ngsp.ddg.db.vo;

/**
 * C3P0连接池配置，未设置(null)的属性保持C3P0默认值
 * 
 */
public class C3P0DataSource {

	/** 数据库连接URL */
	private String jdbcUrl;
	/** 用户名 */
	private String userName;
	/** 密码 */
	private String password;
	/** 驱动类 */
	private String driverClass;
	/**
	 * Pool sizing bounds; both null until set, and nothing here checks that the minimum does not
	 * exceed the maximum.
	 */
	private Integer minPoolSize;
	private Integer maxPoolSize;
	/**
	 * Idle limit for pooled connections; null means not configured here.
	 */
	private Integer maxIdleTime;
	/**
	 * Wait limit when checking out a connection; kept as Integer so an explicit 0 stays distinct
	 * from unset.
	 */
	private Integer checkoutTimeout;
	/**
	 * Acquisition tuning: how many connections to add at once, how many retries, and the delay
	 * between them; each stays null unless set.
	 */
	private Integer acquireIncrement;
	private Integer acquireRetryAttempts;
	private Integer acquireRetryDelay;
	/**
	 * Boolean wrappers, so null means not given, unlike false.
	 */
	private Boolean autoCommitOnClose;
	/**
	 * Class name held as text; nothing here loads or checks the class.
	 */
	private String connectionTesterClassName;
	private String automaticTestTable;
	private Boolean forceIgnoreUnresolvedTransactions;
	/**
	 * Statement cache limits, overall and per connection; null leaves them unconfigured.
	 */
	private Integer maxStatements;
	private Integer maxStatementsPerConnection;
	/**
	 * Override credentials, held as plain strings like the main user and password.
	 */
	private String overrideDefaultUser;
	private String overrideDefaultPassword;
	/**
	 * Kept as given; this class neither reads nor interprets the value.
	 */
	private Integer propertyCycle;
	/**
	 * Number of connections to open at start; null means not configured here.
	 */
	private Integer initialPoolSize;
	/**
	 * Idle test interval, used together with the test query or table and the checkout/checkin
	 * flags below.
	 */
	private Integer idleConnectionTestPeriod;
	private Boolean breakAfterAcquireFailure;
	private Boolean testConnectionOnCheckout;
	private Boolean testConnectionOnCheckin;
	private Boolean usesTraditionalReflectiveProxies;
	/**
	 * Helper thread count; null means not configured here.
	 */
	private Integer numHelperThreads;
	private String preferredTestQuery;
	/**
	 * Per-user overrides kept as one string, unparsed here.
	 */
	private String userOverridesAsString;
	/**
	 * Time and age limits for tasks and connections; each stays null unless set.
	 */
	private Integer maxAdministrativeTaskTime;
	private Integer maxIdleTimeExcessConnections;
	private Integer maxConnectionAge;
	/**
	 * Customizer class name, stored as text only.
	 */
	private String connectionCustomizerClassName;
	/**
	 * Limit on how long a connection may stay checked out; debugUnreturnedConnectionStackTraces
	 * below pairs with it.
	 */
	private Integer unreturnedConnectionTimeout;
	private Boolean debugUnreturnedConnectionStackTraces;

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public Integer getMinPoolSize() {
		return minPoolSize;
	}

	public void setMinPoolSize(Integer minPoolSize) {
		this.minPoolSize = minPoolSize;
	}

	public Integer getMaxPoolSize() {
		return maxPoolSize;
	}

	public void setMaxPoolSize(Integer maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}

	public Integer getMaxIdleTime() {
		return maxIdleTime;
	}

	public void setMaxIdleTime(Integer maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}

	public Integer getCheckoutTimeout() {
		return checkoutTimeout;
	}

	public void setCheckoutTimeout(Integer checkoutTimeout) {
		this.checkoutTimeout = checkoutTimeout;
	}

	public Integer getAcquireIncrement() {
		return acquireIncrement;
	}

	public void setAcquireIncrement(Integer acquireIncrement) {
		this.acquireIncrement = acquireIncrement;
	}

	public Integer getAcquireRetryAttempts() {
		return acquireRetryAttempts;
	}

	public void setAcquireRetryAttempts(Integer acquireRetryAttempts) {
		this.acquireRetryAttempts = acquireRetryAttempts;
	}

	public Integer getAcquireRetryDelay() {
		return acquireRetryDelay;
	}

	public void setAcquireRetryDelay(Integer acquireRetryDelay) {
		this.acquireRetryDelay = acquireRetryDelay;
	}

	public Boolean getAutoCommitOnClose() {
		return autoCommitOnClose;
	}

	public void setAutoCommitOnClose(Boolean autoCommitOnClose) {
		this.autoCommitOnClose = autoCommitOnClose;
	}

	public String getConnectionTesterClassName() {
		return connectionTesterClassName;
	}

	public void setConnectionTesterClassName(String connectionTesterClassName) {
		this.connectionTesterClassName = connectionTesterClassName;
	}

	public String getAutomaticTestTable() {
		return automaticTestTable;
	}

	public void setAutomaticTestTable(String automaticTestTable) {
		this.automaticTestTable = automaticTestTable;
	}

	public Boolean getForceIgnoreUnresolvedTransactions() {
		return forceIgnoreUnresolvedTransactions;
	}

	public void setForceIgnoreUnresolvedTransactions(Boolean forceIgnoreUnresolvedTransactions) {
		this.forceIgnoreUnresolvedTransactions = forceIgnoreUnresolvedTransactions;
	}

	public Integer getMaxStatements() {
		return maxStatements;
	}

	public void setMaxStatements(Integer maxStatements) {
		this.maxStatements = maxStatements;
	}

	public Integer getMaxStatementsPerConnection() {
		return maxStatementsPerConnection;
	}

	public void setMaxStatementsPerConnection(Integer maxStatementsPerConnection) {
		this.maxStatementsPerConnection = maxStatementsPerConnection;
	}

	public String getOverrideDefaultUser() {
		return overrideDefaultUser;
	}

	public void setOverrideDefaultUser(String overrideDefaultUser) {
		this.overrideDefaultUser = overrideDefaultUser;
	}

	public String getOverrideDefaultPassword() {
		return overrideDefaultPassword;
	}

	public void setOverrideDefaultPassword(String overrideDefaultPassword) {
		this.overrideDefaultPassword = overrideDefaultPassword;
	}

	public Integer getPropertyCycle() {
		return propertyCycle;
	}

	public void setPropertyCycle(Integer propertyCycle) {
		this.propertyCycle = propertyCycle;
	}

	public Integer getInitialPoolSize() {
		return initialPoolSize;
	}

	public void setInitialPoolSize(Integer initialPoolSize) {
		this.initialPoolSize = initialPoolSize;
	}

	public Integer getIdleConnectionTestPeriod() {
		return idleConnectionTestPeriod;
	}

	public void setIdleConnectionTestPeriod(Integer idleConnectionTestPeriod) {
		this.idleConnectionTestPeriod = idleConnectionTestPeriod;
	}

	public Boolean getBreakAfterAcquireFailure() {
		return breakAfterAcquireFailure;
	}

	public void setBreakAfterAcquireFailure(Boolean breakAfterAcquireFailure) {
		this.breakAfterAcquireFailure = breakAfterAcquireFailure;
	}

	public Boolean getTestConnectionOnCheckout() {
		return testConnectionOnCheckout;
	}

	public void setTestConnectionOnCheckout(Boolean testConnectionOnCheckout) {
		this.testConnectionOnCheckout = testConnectionOnCheckout;
	}

	public Boolean getTestConnectionOnCheckin() {
		return testConnectionOnCheckin;
	}

	public void setTestConnectionOnCheckin(Boolean testConnectionOnCheckin) {
		this.testConnectionOnCheckin = testConnectionOnCheckin;
	}

	public Boolean getUsesTraditionalReflectiveProxies() {
		return usesTraditionalReflectiveProxies;
	}

	public void setUsesTraditionalReflectiveProxies(Boolean usesTraditionalReflectiveProxies) {
		this.usesTraditionalReflectiveProxies = usesTraditionalReflectiveProxies;
	}

	public Integer getNumHelperThreads() {
		return numHelperThreads;
	}

	public void setNumHelperThreads(Integer numHelperThreads) {
		this.numHelperThreads = numHelperThreads;
	}

	public String getPreferredTestQuery() {
		return preferredTestQuery;
	}

	public void setPreferredTestQuery(String preferredTestQuery) {
		this.preferredTestQuery = preferredTestQuery;
	}

	public String getUserOverridesAsString() {
		return userOverridesAsString;
	}

	public void setUserOverridesAsString(String userOverridesAsString) {
		this.userOverridesAsString = userOverridesAsString;
	}

	public Integer getMaxAdministrativeTaskTime() {
		return maxAdministrativeTaskTime;
	}

	public void setMaxAdministrativeTaskTime(Integer maxAdministrativeTaskTime) {
		this.maxAdministrativeTaskTime = maxAdministrativeTaskTime;
	}

	public Integer getMaxIdleTimeExcessConnections() {
		return maxIdleTimeExcessConnections;
	}

	public void setMaxIdleTimeExcessConnections(Integer maxIdleTimeExcessConnections) {
		this.maxIdleTimeExcessConnections = maxIdleTimeExcessConnections;
	}

	public Integer getMaxConnectionAge() {
		return maxConnectionAge;
	}

	public void setMaxConnectionAge(Integer maxConnectionAge) {
		this.maxConnectionAge = maxConnectionAge;
	}

	public String getConnectionCustomizerClassName() {
		return connectionCustomizerClassName;
	}

	public void setConnectionCustomizerClassName(String connectionCustomizerClassName) {
		this.connectionCustomizerClassName = connectionCustomizerClassName;
	}

	public Integer getUnreturnedConnectionTimeout() {
		return unreturnedConnectionTimeout;
	}

	public void setUnreturnedConnectionTimeout(Integer unreturnedConnectionTimeout) {
		this.unreturnedConnectionTimeout = unreturnedConnectionTimeout;
	}

	public Boolean getDebugUnreturnedConnectionStackTraces() {
		return debugUnreturnedConnectionStackTraces;
	}

	public void setDebugUnreturnedConnectionStackTraces(Boolean debugUnreturnedConnectionStackTraces) {
		this.debugUnreturnedConnectionStackTraces = debugUnreturnedConnectionStackTraces;
	}

}
