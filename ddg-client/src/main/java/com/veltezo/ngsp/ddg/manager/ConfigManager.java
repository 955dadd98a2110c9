/*
 * Turns the client's local settings, the environment and the version cache into merged
 * configuration Properties, deciding between locally cached files and files fetched from the
 * remote service. A ClientConfig built from the client properties file yields the selected
 * Version; that Version drives the remote lookups through DdgClient and the scan of
 * FileStoreManager's version folders. compareVersion weighs the remote, local and selected
 * versions and returns LOCAL or REMOTE, and it publishes the winner in the shared static
 * currentVersion and currentVersionFolder. Raw file payloads are grouped by ConfigType into a
 * DiamonProperty, which loadConfig flattens in a fixed priority order. Downloads and local cleanup
 * can run in the background on a TaskExecutor.
 */
package com.veltezo.ngsp.ddg.manager;

import com.veltezo.ngsp.ddg.annotations.SysConfig;
import com.veltezo.ngsp.ddg.client.DdgClient;
import com.veltezo.ngsp.ddg.configurer.DiamonProperty;
import com.veltezo.ngsp.ddg.manager.config.ClientConfig;
import com.veltezo.ngsp.ddg.manager.config.LocalDetailConfig;
import com.veltezo.ngsp.ddg.manager.config.RemoteConfig;
import com.veltezo.ngsp.ddg.manager.config.RemoteDetailConfig;
import com.veltezo.ngsp.ddg.manager.data.BindResourceVo;
import com.veltezo.ngsp.ddg.manager.data.ConfigSearchVo;
import com.veltezo.ngsp.ddg.manager.data.FileData;
import com.veltezo.ngsp.ddg.manager.data.FileVersion;
import com.veltezo.ngsp.ddg.manager.data.MagicNum;
import com.veltezo.ngsp.ddg.manager.data.Version;
import com.veltezo.ngsp.ddg.manager.data.VersionSearchVo;
import com.veltezo.ngsp.ddg.manager.store.FileStoreManager;
import com.veltezo.ngsp.ddg.util.constants.ConfigType;
import com.veltezo.ngsp.ddg.util.constants.DownloadMode;
import com.veltezo.ngsp.ddg.util.constants.LoadType;
import com.veltezo.ngsp.ddg.util.file.IOUtil;
import com.veltezo.ngsp.ddg.util.jackjson.JackJsonUtil;
import com.veltezo.ngsp.ddg.util.reflect.ReflectUtil;
import com.veltezo.ngsp.ddg.util.regex.RegexUtil;
import com.veltezo.ngsp.ddg.util.string.StringUtils;
import com.veltezo.ngsp.ddg.util.thread.TaskExecutor;
import com.veltezo.ngsp.ddg.util.threedes.DES3Util;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.util.CollectionUtils;

/**
 * 【管理配置行为逻辑功能类】 ConfigManager
 */
public class ConfigManager {
	/** 客户端日志对象 */
	private static final Logger log = LoggerFactory.getLogger(ConfigManager.class);
	/** 系统环境参数名称 */
	private static final String ENV_NAME_KEY = "envName";
	/** 分支编号参数名称 */
	private static final String BRANCH_NUM_KEY = "ddg.branch";
	/**
	 * 允许加载配置列表
	 */
	private static List<ConfigType> allowLoadTypes = Arrays.asList(//
			ConfigType.PROPERTIES, //
			ConfigType.SYSTEM, //
			ConfigType.JDBC, //
			ConfigType.GLOBAL);
	/** 客户端应用Properties名称 */
	public static final String CLIENT_FILE_NAME = "ddg.properties";
	/** 当前客户端使用的配置信息-版本号 */
	public static Version currentVersion = null;
	/** 当前客户端使用的配置信息-文件夹 */
	public static File currentVersionFolder = null;
	/** 远程请求URL */
	public static String url;
	/** 下载文件开关标识符 **/
	public static volatile boolean downloadFlag = true;

	/**
	 * 初始化客户端基础配置信息
	 * 
	 * @param clientConfigLocation
	 * @param fileEncoding
	 * @return ClientConfig
	 * @throws Exception
	 *             ConfigManager
	 */
	public static ClientConfig initClientConfig(String clientConfigLocation, String fileEncoding) throws Exception {
		// Values come from the file that FileStoreManager.fetchClientFile locates and are decoded
		// with the given encoding. An empty result aborts with an exception naming the file's
		// absolute path.
		Properties ddgSysProp = new Properties();
		Resource resource = FileStoreManager.fetchClientFile(clientConfigLocation);
		PropertiesLoaderUtils.fillProperties(ddgSysProp, new EncodedResource(resource, fileEncoding));
		if (ddgSysProp == null || ddgSysProp.isEmpty()) {
			throw new Exception("检测到客户端配置文件:" + resource.getFile().getAbsolutePath() + " 内容为空！");
		}
		// - -循环配置client基础配置-
		ClientConfig clientConfig = new ClientConfig();
		// Only fields declared directly on ClientConfig are scanned, so annotated fields inherited
		// from a superclass are not filled.
		Field[] fields = clientConfig.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(SysConfig.class)) {
				// Static fields are skipped even when annotated, so only per-instance settings are
				// read from the file.
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				SysConfig config = field.getAnnotation(SysConfig.class);
				String name = config.name();
				String defaultValue = config.defaultValue();
				// The annotation's name is the property key, and its defaultValue is used when the
				// key is absent. The string is then assigned to the field by name through
				// ReflectUtil.setProperty.
				String value = ddgSysProp.getProperty(name, defaultValue);
				ReflectUtil.setProperty(clientConfig, field.getName(), value);
			}
		}
		return clientConfig;
	}

	/**
	 * 校验客户端配置-环境-系统 ConfigManager
	 * 
	 * @param systemConfig
	 * @return ClientConfig
	 * @throws Exception
	 */
	public static ClientConfig validateClientConfig(ClientConfig systemConfig) throws Exception {
		// - - -处理接口前缀结尾的“/”问题---
		if (StringUtils.isNotEmpty(systemConfig.getServiceUrl())) {
			int i = systemConfig.getServiceUrl().lastIndexOf("/");
			if ((i != -1) && (i + 1 == systemConfig.getServiceUrl().length())) {
				systemConfig.setServiceUrl(systemConfig.getServiceUrl().substring(0, i));
			}
		}
		// - - 检测环境-
		String envName = getEnvName();
		// - - 检测系统类型-
		String systemName = systemConfig.getSystemName();
		// getEnvName has already run above, so a missing environment name fails before this
		// system-name check. A system name made only of whitespace is rejected as well.
		if (StringUtils.isEmpty(systemName) || StringUtils.isBlank(systemName)) {
			throw new Exception("检测到客户端未指定系统类型(ddg.sys.name)!");
		}
		// - - - 替换掉对应的环节配置-
		systemConfig.setEnvName(envName);
		// The environment name always comes from the JVM property or OS variable and replaces any
		// value from the file. The same instance is modified and returned.
		return systemConfig;
	}

	/**
	 * 请求配置中心版本服务，获取最新版本信息 ConfigManager
	 * 
	 * @param localVersion
	 * @return Version
	 * @throws Exception
	 */
	public static Version fetchLastRemoteVersion(Version localVersion) throws Exception {
		VersionSearchVo searchVo = new VersionSearchVo();
		// The local version's matching properties are copied into the search object, so the remote
		// query carries the same environment, system and numbers.
		ReflectUtil.copyEntity(localVersion, searchVo);
		return DdgClient.fetchLastRemoteVersion(searchVo);
	}

	/**
	 * 解析客户端传递版本信息
	 * 
	 * @param clientConfig
	 * @return Version
	 */
	public static Version parseClientVersion(ClientConfig clientConfig) {
		String envName = clientConfig.getEnvName();
		String systemName = clientConfig.getSystemName();
		// Branch lookup order is the JVM property ddg.branch, then the environment variable of the
		// same name, then the client config. The result is null when none is set and -1 when the
		// value is not an integer.
		Integer branchNo = getBranchNo(clientConfig);
		String shortVersion = clientConfig.getShortVersion();
		// - - -解析版本号-
		Version localVersion = parseShortVersion(envName, systemName, branchNo, shortVersion);
		// - - 检测分支信息-
		if ((localVersion.getMajorNum() == null) || (localVersion.getMajorNum() <= 0)) {
			// A null or non-positive major number means no branch was chosen, so the latest
			// configuration is expected to be served.
			log.warn("【ddg-client】检测到系统未指定分支号或版本号,系统将默认获取最新版本配置信息!");
		}
		// With a branch given, a positive minor number means an exact version was pinned;
		// otherwise only the branch is fixed. Example: branch 2 with short version "3.4" gives
		// major 2 and minor 4, and the exact version is logged.
		if ((localVersion.getMajorNum() != null) && (localVersion.getMajorNum() > 0)) {
			if ((localVersion.getMinorNum() != null) && (localVersion.getMinorNum() > 0)) {
				log.warn("【ddg-client】检测到系统指定版本号:{}", localVersion.toString());
			} else {
				log.warn("【ddg-client】检测到系统指定分支号:{}", localVersion.getMajorNum());
			}
		}
		return localVersion;
	}

	/**
	 * 绑定客户端与远程配置服务器中的资源池 ConfigManager
	 * 
	 * @param version
	 * @param bindDsNames
	 * @throws Exception
	 */
	public static void bindResource(Version version, List<String> bindDsNames) throws Exception {
		BindResourceVo bindVo = new BindResourceVo();
		// The version's fields are copied onto the bind request, and the data-source names are
		// attached before the remote call.
		ReflectUtil.copyEntity(version, bindVo);
		bindVo.setBindDsNames(bindDsNames);
		DdgClient.bindResource(bindVo);
	}

	/**
	 * 【调用远程接口拉取最新配置信息】
	 * 
	 * @param version
	 * @return RemoteConfig
	 * @throws Exception
	 *             ConfigManager
	 */
	public static RemoteConfig fetchRemoteConfig(Version version) throws Exception {
		// - - - 拉取最新版本的具体配置信息-
		ConfigSearchVo searchVo = new ConfigSearchVo();
		ReflectUtil.copyEntity(version, searchVo);
		return DdgClient.fetchRemoteConfig(searchVo);
	}

	/**
	 * 【下载远程配置文件】 ConfigManager
	 * 
	 * @param remoteConfig
	 * @param targetFolder
	 */
	public static void downloadConfigFiles(final RemoteConfig remoteConfig, final File targetFolder) {
		// - - - 循环整理下载文件安装-
		final List<FileData> fileList = new ArrayList<>();
		// A null config or an empty list means there is nothing to download, so the method returns
		// before the executor is touched.
		if (remoteConfig == null || CollectionUtils.isEmpty(remoteConfig.getConfigs())) {
			return;
		}
		for (RemoteDetailConfig detailConfig : remoteConfig.getConfigs()) {
			String downloadUrl = detailConfig.getDownloadUrl();
			// A URL must be non-empty, non-blank and pass RegexUtil.checkURL. Rejected entries are
			// logged and left out, while the remaining entries still proceed.
			if (StringUtils.isNotEmpty(downloadUrl) && !StringUtils.isBlank(downloadUrl) && RegexUtil.checkURL(downloadUrl)) {
				try {
					// Each accepted entry keeps its backup URL, name, size and update time for
					// FileStoreManager.downloadFiles.
					FileData fileData = new FileData();
					fileData.setDownloadBackUpUrl(detailConfig.getDownloadBackUpUrl());
					fileData.setDownloadUrl(downloadUrl);
					fileData.setFileName(detailConfig.getFileName());
					fileData.setFileSize(detailConfig.getFileSize());
					fileData.setUpdateTime(detailConfig.getUpdateTime());
					fileList.add(fileData);
				} catch (Exception e) {
					log.error("【ddg-client】文件:{} 非法URL!无法下载!详细错误:{}", downloadUrl, e.getMessage());
				}
			} else {
				log.warn("【ddg-client】文件:{},非法URL!无法下载!", downloadUrl);
			}
		}
		// If every entry was rejected, no download is started.
		if (CollectionUtils.isEmpty(fileList)) {
			return;
		}
		// - - - 循环远程配置列表进行下载-
		TaskExecutor pool = TaskExecutor.init();
		// The Thread is only used as a Runnable handed to the executor and is not started directly
		// here.
		Thread downloadThread = new Thread("download-file") {
			@Override
			public void run() {
				FileStoreManager.downloadFiles(fileList, targetFolder);
			}
		};
		// Only DownloadMode.ASYNC downloads in the background and returns before the files are
		// written. Any other mode, including null, downloads on the caller's thread before
		// returning.
		if (DownloadMode.ASYNC.equals(remoteConfig.getDownloadMode())) {
			pool.execute(downloadThread);
		} else {
			FileStoreManager.downloadFiles(fileList, targetFolder);
		}
	}

	/**
	 * 【将文件列表信息解析为配置Properties列表】 ConfigManager
	 * 
	 * @param versionVo
	 * @param remoteBusinessConfig
	 * @return DiamonProperty
	 * @throws Exception
	 */
	public static DiamonProperty parseRemoteConfig(Version versionVo, RemoteConfig remoteBusinessConfig) throws Exception {
		// An empty DiamonProperty is returned rather than null when there is nothing to parse, so
		// loadConfig on it yields empty Properties.
		DiamonProperty diamonProperty = new DiamonProperty();
		if ((remoteBusinessConfig == null) || CollectionUtils.isEmpty(remoteBusinessConfig.getConfigs())) {
			log.warn("检测到远程配置信息为空!版本号:{}", versionVo.toString());
			return diamonProperty;
		}
		// - - - 自定义业务配置信息-
		for (RemoteDetailConfig config : remoteBusinessConfig.getConfigs()) {
			// The file name decides the ConfigType. Names that map to no type, or to a type
			// outside allowLoadTypes, are skipped with a warning.
			ConfigType fileType = RegexUtil.parseFileName(config.getFileName());
			if ((fileType != null) && allowLoadTypes.contains(fileType)) {
				// - - - 根据文件字节生成-
				Properties pro = new Properties();
				byte[] data = null;
				// - - 处理加密文件-
				if (config.getFileName().contains("_des3")) {
					// A "_des3" anywhere in the file name marks the payload as encrypted. An empty
					// encrypted payload is skipped before any decryption is attempted.
					if ((config.getData() == null) || (config.getData().length == 0)) {
						log.warn("【ddg-client】检测到加密配置:{} 数据为空!", config.getFileName());
						continue;
					}
					// The key is derived from both the version and the file name and is used with
					// the fixed DES3Util.KEY_IV in CBC decoding.
					String sKey = DES3Util.generateKey(versionVo, config.getFileName());
					data = DES3Util.des3DecodeCBC(sKey, DES3Util.KEY_IV, config.getData());
				} else {
					data = config.getData();
				}
				// - - 将二进制文件转换为JSON对象-
				Map<String, String> tempMap = JackJsonUtil.toMapSingle(data);
				// The payload, decrypted or plain, is read as a flat JSON object of string keys
				// and values. A null or empty map skips the file.
				if ((tempMap == null) || tempMap.isEmpty()) {
					log.warn("【ddg-client】检测到配置:{} 数据为空!", config.getFileName());
					continue;
				}
				pro.putAll(tempMap);
				// - - 将配置内容保存到缓存中-
				if (diamonProperty.getPropMap().get(fileType) == null) {
					// Files of the same type are appended in the order the server lists them, and
					// loadConfig merges them in that order, so a later file's keys win.
					List<Properties> props = new ArrayList<>();
					props.add(pro);
					diamonProperty.getPropMap().put(fileType, props);
				} else {
					List<Properties> props = diamonProperty.getPropMap().get(fileType);
					props.add(pro);
				}
			} else {
				log.warn("【ddg-client】检测到文件:{} 不在可加载列表中,取消加载！", config.getFileName());
			}
		}
		return diamonProperty;
	}

	/**
	 * 【获取本地最新版本的配置信息】 ConfigManager
	 * 
	 * @param selectedVersion
	 * @return Version
	 * @throws Exception
	 */
	public static Version fetchLastLocalVersion(final Version selectedVersion) throws Exception {
		// - - -获取配置缓存目录下的所有版本信息-
		final List<MagicNum> versions = new ArrayList<MagicNum>();
		// listFiles is called only for the filter's side effect: each accepted folder is recorded
		// in versions, and the returned array is discarded.
		FileStoreManager.storeFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Folder names must parse as a float and split into exactly two dot-separated
				// parts. For example, "3.12" gives major 3 and minor 12, while "3" or "abc" is
				// rejected.
				try {
					// - - 检测文件夹命名是否由数字和。组成-
					Float.valueOf(pathname.getName());
				} catch (Exception e) {
					return false;
				}
				String[] temps = pathname.getName().split("\\.");
				// - - 检测文件夹命名是否合法-
				if (temps.length != 2) {
					return false;
				}
				MagicNum num = new MagicNum();
				num.setMajorNum(Integer.valueOf(temps[0]));
				num.setMinorNum(Integer.valueOf(temps[1]));
				versions.add(num);
				return true;
			}
		});
		// An empty cache directory is an error, so callers must handle the exception when no
		// version has been stored locally.
		if (CollectionUtils.isEmpty(versions)) {
			throw new Exception("无配置信息！");
		}
		// - -- 准备数据分别为：用于存储当前分支版本,该分支最新版本,所有版本中最新版本-
		MagicNum currentVersion = null;
		MagicNum maxBranchVersion = null;
		MagicNum maxVersion = null;
		int index = 0;
		// - - -筛选出对应分支版本中最大的版本值-
		for (MagicNum version : versions) {
			// - - 筛选对应的分支信息-
			if ((selectedVersion.getMajorNum() == null) || !version.getMajorNum().equals(selectedVersion.getMajorNum())) {
				// Only folders on the selected branch count in this loop. A null selected major
				// skips every folder, which leaves the branch maximum null.
				continue;
			}
			// - - 获取当前分支中的指定版本-
			if (version.getMinorNum().equals(selectedVersion.getMinorNum())) {
				// An exact minor match pins that folder, even when a newer one exists on the same
				// branch.
				currentVersion = version;
			}
			// The first matching folder seeds the maximum, and later folders replace it only when
			// their minor number is larger.
			if (index == 0) {
				maxBranchVersion = version;
				index++;
			} else {
				if (version.getMinorNum() > maxBranchVersion.getMinorNum()) {
					maxBranchVersion = version;
				}
				index++;
			}
		}
		// - - - 获取所有版本中的最大版本值-
		index = 0;
		// The overall maximum is ordered by major number first and then minor. Numbers compare as
		// integers, so 2.1 beats 1.9 and 1.10 beats 1.9.
		for (MagicNum version : versions) {
			if (index == 0) {
				maxVersion = version;
				index++;
			} else {
				if ((version.getMajorNum() > maxVersion.getMajorNum())
						|| (version.getMajorNum().equals(maxVersion.getMajorNum()) && (version.getMinorNum() > maxVersion.getMinorNum()))) {
					maxVersion = version;
				}
				index++;
			}
		}
		// - - - 获取对应的版本信息-
		if (currentVersion == null) {
			// The choice order is exact match, then newest on the selected branch, then newest
			// overall. Example with folders 1.3, 1.7 and 2.1: selecting 1.5 gives 1.7, selecting
			// 1.3 gives 1.3, and selecting branch 4 or no branch gives 2.1.
			if (maxBranchVersion != null) {
				currentVersion = maxBranchVersion;
			} else {
				currentVersion = maxVersion;
			}
		}
		// - -基于选定的版本信息-
		Version version = parseShortVersion(selectedVersion.getEnvName(), selectedVersion.getSystemName(), null, currentVersion.toString());
		// The chosen number is parsed again from its string form with no default branch, so both
		// parts must come back as integers. The environment and system names are taken from the
		// selected version.
		if ((version.getMajorNum() == null) || (version.getMinorNum() == null)) {
			throw new Exception("版本解析失败!");
		}
		// - 获取该版本下配置文件列表信息-
		File versionFolder = FileStoreManager.fetchVersionFolder(version);
		// A missing or empty folder still returns the version, only without file details.
		// compareVersion then sees its file list as empty.
		if (!versionFolder.exists()) {
			return version;
		}
		File[] configFiles = versionFolder.listFiles();
		if (configFiles == null || configFiles.length == 0) {
			return version;
		}
		// - - 遍历文件列表信息-
		List<FileVersion> fileVersions = new ArrayList<FileVersion>();
		// Each file's name, length and last-modified time form the local fingerprint that
		// compareFileVersion matches against the server's list.
		for (File f : configFiles) {
			FileVersion fileVersion = new FileVersion();
			fileVersion.setFileName(f.getName());
			fileVersion.setFileSize(f.length());
			fileVersion.setUpdateTime(new Date(f.lastModified()));
			fileVersions.add(fileVersion);
		}
		version.setFileVersions(fileVersions);
		return version;
	}

	/**
	 * 解析本地配置信息内容 ConfigManager
	 * 
	 * @param versionVo
	 * @param fileEncoding
	 * @return DiamonProperty
	 * @throws Exception
	 */
	public static DiamonProperty parseLocalConfig(Version versionVo, String fileEncoding) throws Exception {
		// - - -获取对应版本信息中的文件列表信息-
		File versionFolder = FileStoreManager.fetchVersionFolder(versionVo);
		// Unlike fetchLastLocalVersion, a missing or empty folder is an error here, because there
		// is nothing to load.
		if (!versionFolder.exists()) {
			throw new Exception("获取本地最新配置失败!path:" + versionFolder.getAbsolutePath());
		}
		File[] configFiles = versionFolder.listFiles();
		if (configFiles == null || configFiles.length == 0) {
			throw new Exception("获取本地最新配置失败!配置文件不存在!path:" + versionFolder.getAbsolutePath());
		}
		// - - 遍历文件列表信息-
		DiamonProperty diamonProperty = new DiamonProperty();
		Map<ConfigType, List<Properties>> configMap = new HashMap<ConfigType, List<Properties>>();
		for (File f : configFiles) {
			Resource resource = null;
			Properties pro = new Properties();
			LocalDetailConfig detailConfig = new LocalDetailConfig();
			ConfigType fileType = RegexUtil.parseFileName(f.getName());
			// The type filter is the same as for remote data, but local files are read in
			// properties format, not JSON.
			if ((fileType != null) && allowLoadTypes.contains(fileType)) {
				// - - - 根据文件字节生成-
				if (f.getName().contains("_des3")) {
					// Encrypted files are decrypted whole into memory and wrapped as a byte
					// resource, while plain files are read from disk.
					String sKey = DES3Util.generateKey(versionVo, f.getName());
					byte[] data = DES3Util.decryptFile(f, sKey, DES3Util.KEY_IV);
					resource = new ByteArrayResource(data);
				} else {
					resource = new FileSystemResource(f);
				}
				// The same encoding applies to plain file bytes and to decrypted bytes.
				PropertiesLoaderUtils.fillProperties(pro, new EncodedResource(resource, fileEncoding));
				detailConfig.setFileName(f.getName());
				detailConfig.setProperties(pro);
				// - - 将配置内容保存到缓存中-
				if (configMap.get(fileType) == null) {
					// Files of one type are grouped in the order listFiles returns them, and that
					// order is the merge order within the type.
					List<Properties> props = new ArrayList<Properties>();
					props.add(pro);
					configMap.put(fileType, props);
				} else {
					List<Properties> props = configMap.get(fileType);
					props.add(pro);
				}
			} else {
				log.warn("【ddg-client】检测到文件:{} 不在可加载列表中,取消加载！", f.getName());
			}
		}
		diamonProperty.setPropMap(configMap);
		return diamonProperty;
	}

	/**
	 * 【根据选择加载的配置生成Properties】 ConfigManager
	 * 
	 * @param diamonProperty
	 * @param selected
	 * @param filter
	 * @return Properties
	 */
	public static Properties loadConfig(DiamonProperty diamonProperty, ConfigType selected, ConfigType filter) {

		Properties retProp = new Properties();
		// - - 检测是否存在配置-
		if ((diamonProperty == null) || (diamonProperty.getPropMap() == null) || diamonProperty.getPropMap().isEmpty()) {
			return retProp;
		}
		Map<ConfigType, List<Properties>> propMap = new HashMap<ConfigType, List<Properties>>();
		// - - - 配置合并-
		if ((selected != null) && (diamonProperty.getPropMap().get(selected) == null)) {
			// A selected type with no entries yields empty Properties rather than falling back to
			// other types. A null selection merges every type.
			return retProp;
		} else if ((selected != null) && (diamonProperty.getPropMap().get(selected) != null)) {
			propMap.put(selected, diamonProperty.getPropMap().get(selected));
		} else {
			// propMap is the DiamonProperty's own map here, not a copy, but the loop below only
			// reads it.
			propMap = diamonProperty.getPropMap();
		}
		// - - - 遍历优先级序列-
		for (ConfigType type : allowLoadTypes) {
			// Types are merged in allowLoadTypes order: PROPERTIES, SYSTEM, JDBC, then GLOBAL.
			// Each merge overwrites existing keys, so a key present in both a PROPERTIES file and
			// a GLOBAL file returns the GLOBAL value.
			if (propMap.get(type) == null) {
				continue;
			}
			// - - - 循环合并-
			for (Properties pro : propMap.get(type)) {
				CollectionUtils.mergePropertiesIntoMap(pro, retProp);
			}
		}
		return retProp;
	}

	/**
	 * 解析zk中的版本号 ConfigManager
	 * 
	 * @param path
	 * @return Version
	 */
	public static Version fetchVersionFromZkPath(String path) {
		if (StringUtils.isEmpty(path) || StringUtils.isBlank(path)) {
			return null;
		}
		// The path must split on "/" into exactly seven pieces, and a leading slash makes the
		// first piece empty. Example: "/a/b/Dev/Sys/2/5" becomes "dev.sys.2.5", which parses as
		// environment dev, system sys, branch 2 and version 5.
		String[] temps = path.split("/");
		if (temps.length != 7) {
			return null;
		}
		// - - 对path进行解析 -
		StringBuffer sbf = new StringBuffer();
		sbf.append(temps[3].toLowerCase()).append(".");
		sbf.append(temps[4].toLowerCase()).append(".");
		sbf.append(temps[5].toLowerCase()).append(".");
		sbf.append(temps[6].toLowerCase());
		return parseMixedVersion(sbf.toString());
	}

	/**
	 * 【获取JAR包版本信息】 ConfigManager
	 * 
	 * @return String
	 */
	public static String getJarVersion() {
		String version = "UNKNOW";
		try {
			// The code source location is the jar or folder this class was loaded from. Its file
			// part is URL-decoded so that escaped characters such as spaces match the real name.
			String jarFilePath = ConfigManager.class.getProtectionDomain().getCodeSource().getLocation().getFile();
			jarFilePath = URLDecoder.decode(jarFilePath, "UTF-8");
			// The version is the text after the last hyphen in the file name without its
			// extension, so "client-lib-2.jar" gives "2". Any failure, such as a location with no
			// dot after the last slash, leaves "UNKNOW".
			String jarFileName = jarFilePath.substring(jarFilePath.lastIndexOf("/") + 1, jarFilePath.lastIndexOf("."));
			String[] temps = jarFileName.split("-");
			if (temps.length > 0) {
				version = temps[temps.length - 1];
			}
		} catch (Exception e) {
			log.error("【ddg-client】获取客户端JAR版本失败！", e.getMessage());
		}
		return version;
	}

	/**
	 * 【获取环境参数】 ConfigManager
	 * 
	 * @return String
	 * @throws Exception
	 */
	public static String getEnvName() throws Exception {
		// The JVM system property envName wins over the OS environment variable of the same name.
		// A blank value counts as missing, and the returned value is trimmed.
		String envName = System.getProperty(ENV_NAME_KEY);
		if (StringUtils.isEmpty(envName) || StringUtils.isBlank(envName)) {
			envName = System.getenv(ENV_NAME_KEY);
		}
		if (StringUtils.isEmpty(envName) || StringUtils.isBlank(envName)) {
			throw new Exception("检测到系统未指定环境类型(" + ENV_NAME_KEY + ")!配置加载失败!");
		}
		return envName.trim();
	}

	/**
	 * 获取当前环境的分支号 ConfigManager
	 * 
	 * @param clientConfig
	 * @return Integer
	 */
	private static Integer getBranchNo(ClientConfig clientConfig) {
		String branchNo = System.getProperty(BRANCH_NUM_KEY);
		if (StringUtils.isEmpty(branchNo) || StringUtils.isBlank(branchNo)) {
			branchNo = System.getenv(BRANCH_NUM_KEY);
		}
		if (StringUtils.isEmpty(branchNo) || StringUtils.isBlank(branchNo)) {
			branchNo = clientConfig.getBranchNo();
			if (StringUtils.isEmpty(branchNo) || StringUtils.isBlank(branchNo)) {
				return null;
			}
		}
		branchNo = branchNo.trim();
		// - - -将该值转换为整型-
		Integer num = -1;
		// A value that is set but is not an integer, such as "abc", is logged and -1 is returned.
		// Callers then treat -1 like no branch, because it is not positive.
		try {
			num = Integer.valueOf(branchNo);
		} catch (Exception e) {
			log.error("【ddg-client】解析系统指定分支号({}):{} 失败!系统将默认获取最新分支配置!详细错误：{}", //
					new Object[] { BRANCH_NUM_KEY, branchNo, e.getMessage() });
		}
		return num;
	}

	/**
	 * 解析短版本号 ConfigManager
	 * 
	 * @param envName
	 * @param systemName
	 * @param defaultBranchNo
	 * @param shortVersion
	 * @return Version
	 */
	private static Version parseShortVersion(String envName, String systemName, Integer defaultBranchNo, String shortVersion) {
		// - - -解析版本号-
		Version version = new Version();
		version.setEnvName(envName);
		// The caller's branch number becomes the major number first, and a positive one is kept
		// even when the short version states a different major.
		version.setMajorNum(defaultBranchNo);
		version.setSystemName(systemName);
		// Without a short version the minor number stays null, which means the latest version on
		// the branch.
		if (StringUtils.isEmpty(shortVersion) || StringUtils.isBlank(shortVersion)) {
			version.setMinorNum(null);
		} else {
			String[] parts = shortVersion.trim().split("\\.");
			// A short version without exactly one dot returns early, with only the branch as major
			// and a null minor.
			if (parts.length != 2) {
				log.warn("【ddg-client】短版本解析失败！环境：{}，系统：{}，短版本号：{}", new Object[] { envName, systemName, shortVersion });
				return version;
			}
			// - - 主版本号-
			try {
				if ((version.getMajorNum() == null) || (version.getMajorNum() <= 0)) {
					version.setMajorNum(Integer.valueOf(parts[0]));
				}
			} catch (Exception e) {
				log.warn("【ddg-client】短版本-分支号解析失败！环境：{}，系统：{}，短版本号：{},详细错误：{}",//
						new Object[] { envName, systemName, shortVersion, e.getMessage() });
			}
			// - - 小版本号-
			try {
				// Each part fails on its own: "x.7" keeps the default major but still sets minor
				// 7.
				version.setMinorNum(Integer.valueOf(parts[1]));
			} catch (Exception e) {
				log.warn("【ddg-client】短版本-小版本号解析失败！环境：{}，系统：{}，短版本号：{},详细错误：{}",//
						new Object[] { envName, systemName, shortVersion, e.getMessage() });
			}
		}
		return version;
	}

	/**
	 * 校验本地版本与远程版本是否一致（1、校验当前本地版本号 2、远程版本号 3、指定配置版本号）ConfigManager
	 * <p>
	 * 获取指定的分支或者版本号对应的配置信息；
	 * <p>
	 * 见本地配置信息,如果对应的版本配置文件不存在，则尝试从远程获取，获取远程配置文件；
	 * <p>
	 * 1. 远程版本存在，本地不存在；使用远程配置 2. 本地版本存在，远程不存在；使用本地配置 3. 远程最新版本=本地最新版本;远程配置未变更,使用本地配置；
	 * 文件版本不同,则需要远程获取
	 * 
	 * @param remoteLastVersion
	 * @param localLastVersion
	 * @param selectedVersion
	 * @return LoadType
	 * @throws Exception
	 */
	public static LoadType compareVersion(final Version remoteLastVersion, final Version localLastVersion, Version selectedVersion)
			throws Exception {
		// - - - 检测本地版本的合理性-
		LoadType loadType = LoadType.REMOTE;
		// REMOTE is the default and is also the value left when the method throws. The finally
		// block reads whichever value the return paths set.
		try {
			// - - 获取远程版本信息-
			MagicNum remoteNum = remoteLastVersion;
			/// - - 检测数据中版本的合理性-
			MagicNum localNum = localLastVersion;
			/// - - 检测用户需获取的版本信息-
			MagicNum selectedNum = selectedVersion;
			if ((remoteLastVersion == null) && (localLastVersion == null)) {
				throw new Exception("无法获取客户端可用配置版本！");
			} else if ((remoteLastVersion != null) && (localLastVersion == null)) {
				// When only the remote version is known, the remote configuration is always used.
				loadType = LoadType.REMOTE;
				return loadType;
			} else if ((remoteLastVersion == null) && (localLastVersion != null)) {
				// - - 记录小版本号-
				if ((selectedNum.getMajorNum() != null) && (selectedNum.getMinorNum() == null)) {
					// When only the local version is known, a selected branch or version that
					// differs from it is only logged, and the local configuration is still used.
					// selectedVersion must be non-null in this case, because its numbers are read.
					if (!localNum.getMajorNum().equals(selectedNum.getMajorNum())) {
						log.warn("【ddg-client】无法获取指定分支：{} 配置信息", selectedNum.getMajorNum());
					}
				} else if ((selectedNum.getMajorNum() != null) && (selectedNum.getMinorNum() != null)) {
					// - -检测本地数据-
					if (!localNum.toString().equals(selectedNum.toString())) {
						log.warn("【ddg-client】无法获取指定版本：{} 配置信息", selectedNum.toString());
					}
				}
				// - -返回本地数据-
				loadType = LoadType.LOCAL;
				return loadType;
			} else {
				List<FileVersion> remoteFileVersions = remoteLastVersion.getFileVersions();
				List<FileVersion> localFileVersions = localLastVersion.getFileVersions();
				// - - -比较版本号大小-
				if (!remoteNum.toString().equals(localNum.toString())) {
					// When both versions are known, any difference in their string forms forces a
					// remote load.
					return loadType;
				} else if (CollectionUtils.isEmpty(remoteFileVersions) && CollectionUtils.isEmpty(localFileVersions)) {
					// The same version with no file list on either side leaves nothing to compare,
					// so the remote configuration is used.
					return loadType;
				}
				// - - -都存在配置信息，比对文件版本号 -
				else if (!CollectionUtils.isEmpty(remoteFileVersions) && !CollectionUtils.isEmpty(localFileVersions)) {
					// The result becomes LOCAL only when the file fingerprints match. On a
					// mismatch compareFileVersion schedules cleanup and REMOTE stays.
					if (compareFileVersion(remoteLastVersion, localLastVersion)) {
						loadType = LoadType.LOCAL;
					}
				}
				// - -- 远程无文件列表而本地存在配置文件，清理本地配置-
				else if (CollectionUtils.isEmpty(remoteFileVersions) && !CollectionUtils.isEmpty(localFileVersions)) {
					// - - - 起线程清理该目录下的所有文件-
					TaskExecutor pool = TaskExecutor.init();
					// When the server lists no files for this version but local files exist, the
					// local version folder is emptied in the background. The remote load goes
					// ahead without waiting for that cleanup.
					Thread clearThread = new Thread("clear-directory") {
						@Override
						public void run() {
							File versionFolder = null;
							try {
								versionFolder = FileStoreManager.initVersionFolder(localLastVersion);
								FileUtils.cleanDirectory(versionFolder);
							} catch (Exception e) {
								log.error("【ddg-client】清空本地配置目录：{} 失败！详细错误:{}",//
										versionFolder == null ? "" : versionFolder.getAbsolutePath(), e.getMessage());
							}
						}
					};
					pool.execute(clearThread);
					loadType = LoadType.REMOTE;
				}
				// Remote files with no local files match none of the branches above, so REMOTE is
				// returned.
				return loadType;
			}
		} finally {
			// - - - 重置当前使用版本-
			if (LoadType.LOCAL.equals(loadType) && (localLastVersion != null)) {
				// The winning source's version and folder are published in the static
				// currentVersion and currentVersionFolder. When the method throws, loadType is
				// still REMOTE and the remote version is null, so neither field changes.
				currentVersion = localLastVersion;
				currentVersionFolder = FileStoreManager.fetchVersionFolder(localLastVersion);
			} else if (LoadType.REMOTE.equals(loadType) && (remoteLastVersion != null)) {
				currentVersion = remoteLastVersion;
				currentVersionFolder = FileStoreManager.fetchVersionFolder(remoteLastVersion);
			}
		}
	}

	/**
	 * 解析复合版本号(环境.系统.支.版本) ConfigManager
	 * 
	 * @param mixedVersion
	 * @return Version
	 */
	private static Version parseMixedVersion(String mixedVersion) {
		if (StringUtils.isEmpty(mixedVersion) || StringUtils.isBlank(mixedVersion)) {
			return null;
		}
		// - - - 字符串顺序解析-
		String[] parts = mixedVersion.split("\\.");
		// Exactly four dot-separated parts are required, so environment or system names containing
		// dots cannot be parsed. Environment and system names are lowercased, and any non-integer
		// number part returns null rather than a partial version.
		if (parts.length != 4) {
			log.warn("【ddg-client】客户端配置版本解析失败！版本：{}", mixedVersion);
			return null;
		}
		Version vv = new Version();
		vv.setEnvName(parts[0].toLowerCase());
		vv.setSystemName(parts[1].toLowerCase());
		try {
			vv.setMajorNum(Integer.valueOf(parts[2]));
		} catch (Exception e) {
			log.warn("【ddg-client】客户端配置版本解析失败！版本：{},详细错误：{}", mixedVersion, e.getMessage());
			return null;
		}
		try {
			vv.setMinorNum(Integer.valueOf(parts[3]));
		} catch (Exception e) {
			log.warn("【ddg-client】客户端配置版本解析失败！版本：{},详细错误：{}", mixedVersion, e.getMessage());
			return null;
		}
		return vv;
	}

	/**
	 * 进行本地版本和远程版本的文件校验 ConfigManager
	 * 
	 * @param remoteLastVersion
	 * @param localLastVersion
	 * @return boolean
	 */
	private static boolean compareFileVersion(final Version remoteLastVersion, final Version localLastVersion) {
		final List<FileVersion> remoteFileVersions = remoteLastVersion.getFileVersions();
		final List<FileVersion> localFileVersions = localLastVersion.getFileVersions();
		// - - - 比较版本大小-
		MagicNum remoteNum = remoteLastVersion;
		MagicNum localNum = localLastVersion;
		// The version check is repeated here. Different versions count as a mismatch and return
		// before the cleanup below.
		if (!remoteNum.toString().equals(localNum.toString())) {
			return false;
		}
		// - -- 记录文件比较结果-
		boolean matchFlag = true;
		// - - 如果文件数量不同,直接判定不同-
		if (remoteFileVersions.size() != localFileVersions.size()) {
			// Different file counts count as a mismatch without comparing keys.
			matchFlag = false;
		}
		// - - 如果文件数量相同,进一步判定文件名称、文件大小和更新时间戳是否一致-
		else {
			// - - 遍历本地数据-
			Set<String> localFileVersionMap = new HashSet<String>();
			for (FileVersion localFileVersion : localFileVersions) {
				// Each file is keyed as name_size_millis, for example "a.properties_120_5000". A
				// remote file matches only if its name, size and update time all equal those of
				// some local file.
				String key = localFileVersion.getFileName() + "_" + localFileVersion.getFileSize() + "_" + localFileVersion.getUpdateTime().getTime();
				localFileVersionMap.add(key);
			}
			// - - 遍历远程数据-
			for (FileVersion remoteFileVersion : remoteFileVersions) {
				// Equal counts plus every remote key found locally counts as a match.
				// getUpdateTime must be non-null on both sides for the keys to be built.
				String key = remoteFileVersion.getFileName() + "_" + remoteFileVersion.getFileSize() + "_" + remoteFileVersion.getUpdateTime().getTime();
				if (!localFileVersionMap.contains(key)) {
					matchFlag = false;
				}
			}
		}
		// - -- 异步删除本地配置文件存在但是远程配置文件不存在的配置信息-
		if (!matchFlag) {
			// On a mismatch, local files whose names are absent from the remote list are deleted
			// in the background, and false is returned without waiting for the deletion.
			TaskExecutor pool = TaskExecutor.init();
			Thread validationThread = new Thread("validatie-file") {
				@Override
				public void run() {
					// - - - 记录需要删除的本地配置文件信息-
					Set<String> remoteFiles = new HashSet<String>();
					Set<String> deleteLocalFiles = new HashSet<String>();
					for (FileVersion temp : remoteFileVersions) {
						remoteFiles.add(temp.getFileName());
					}
					// - -- 版本对比-
					for (FileVersion temp : localFileVersions) {
						if (!remoteFiles.contains(temp.getFileName())) {
							deleteLocalFiles.add(temp.getFileName());
						}
					}
					// - - - 删除本地配置文件-
					try {
						File versionFolder = FileStoreManager.initVersionFolder(localLastVersion);
						for (String fileName : deleteLocalFiles) {
							// Files are found by name inside the local version folder that
							// FileStoreManager.initVersionFolder returns for the local version.
							File file = new File(versionFolder.getAbsolutePath() + IOUtil.DIR_SEPARATOR + fileName);
							if (file.exists()) {
								file.delete();
							}
						}
					} catch (Exception e) {
						log.error("【ddg-client】版本：{},本地配置文件清理失败！详细错误：{}",//
								localLastVersion.toString(), e.getMessage());
					}
				}
			};
			pool.execute(validationThread);
		}
		return matchFlag;
	}

}
