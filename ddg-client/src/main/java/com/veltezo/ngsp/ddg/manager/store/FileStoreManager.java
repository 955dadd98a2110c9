/*
 * Manages the local folder where the client keeps downloaded configuration files, entirely through
 * static members. initStoreFolder must run first: it picks a root and caches the env/system folder
 * in storeFolder. The root is the ddg.store.path JVM property, a ddg folder in a Tomcat conf
 * folder or beside the classpath root, or a fixed default. fetchVersionFolder and
 * initVersionFolder extend storeFolder with a major.minor subfolder. downloadFiles fills that
 * folder and reports the outcome through ConfigManager.downloadFlag. fetchClientFile separately
 * locates the client's ddg.properties.
 */
package com.veltezo.ngsp.ddg.manager.store;

import com.veltezo.ngsp.ddg.manager.ConfigManager;
import com.veltezo.ngsp.ddg.manager.data.FileData;
import com.veltezo.ngsp.ddg.manager.data.Version;
import com.veltezo.ngsp.ddg.util.collection.CollectionUtils;
import com.veltezo.ngsp.ddg.util.date.DateUtils;
import com.veltezo.ngsp.ddg.util.file.IOUtil;
import com.veltezo.ngsp.ddg.util.string.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.util.ClassUtils;
import org.springframework.util.ResourceUtils;

/**
 * <p>
 * Title:ddg-client
 * </p>
 * <p>
 * Description:文件管理，存放组件配置的最新版本
 * </p>
 * <ul>
 * <li>管理对应目录
 * <li>提供目录
 * </ul>
 */
public class FileStoreManager {

	private static final Logger log = LoggerFactory
			.getLogger(FileStoreManager.class);
	
	/**
	 * Shared by every subclass because it is static, and null until initStoreFolder succeeds;
	 * fetchVersionFolder reads it directly, so that call must come after initStoreFolder.
	 */
	public static File storeFolder = null;// 配置文件存储目录
	private static final String STORE_ROOT_PATH_KEY = "ddg.store.path";

	private static final String STORE_ROOT_FOLDER_NAME = "ddg"; // 存放目录名称
	private static final String DEFAULT_STORE_ROOT_FOLDER = "/opt/veltezo/ddg"; // 默认根目录
	
	/**
	 * Both timeouts are passed to each copyURLToFile call in download; being public and mutable, a
	 * change applies to every later download.
	 */
	public static int downloadConnectionTimeout = 5000; // 下载连接超时时间(毫秒)
	public static int downloadReadTimeout = 10000; // 下载读取超时时间(毫秒)
	/**
	 * 初始化存储文件夹
	 * 
	 * @param envName
	 * @param systemCode
	 * @throws Exception
	 */
	public static void initStoreFolder(String envName,String systemCode) throws Exception {
		// Builds root, envName and systemCode joined by IOUtil.DIR_SEPARATOR, with both names
		// lower-cased; for example, PRD and Pay give root, prd, pay. A null name throws
		// NullPointerException. An existing directory is reused and a missing one is created with
		// its parents. A path that exists as a plain file throws, so storeFolder is only ever set
		// to a directory.
		File folder = null;
		String path = "";
		// 1.获取存放目录
		StringBuffer sbf = new StringBuffer();
		// DdgClient store目录
		sbf.append(initStoreRootPath()).append(IOUtil.DIR_SEPARATOR)
				.append(envName.toLowerCase()).append(IOUtil.DIR_SEPARATOR)
				.append(systemCode.toLowerCase());
		path = sbf.toString();
		sbf.delete(0, sbf.length());
		folder = new File(path);
		// 2.判断目录是否存在，不存在就创建
		if (!folder.exists()) { // 不存在
			if (!folder.mkdirs()) { // 创建失败
				throw new Exception("创建本地配置版本根目录失败!path:" + folder.getAbsolutePath());
			}
		}
		// 3.判断是否目录
		if (!folder.isDirectory()) { // 不是目录
			throw new Exception("创建本地配置版本根目录失败!path:" + folder.getAbsolutePath() + "非目录!");
		}
		storeFolder = folder;// 缓存目录
	}

	/**
	 * 初始化存储目录
	 * 
	 * @throws Exception
	 */
	private static String initStoreRootPath() throws Exception {
		// Chooses in order: the ddg.store.path property if it names an existing directory; else
		// DEFAULT_STORE_ROOT_FOLDER if the class loader gives no classpath root; else a ddg folder
		// inside the Tomcat conf folder found above the classpath root, or beside the classpath
		// root. Only the first case requires the folder to exist already.
		StringBuffer sbf = new StringBuffer();
		URL classPath = ClassUtils.getDefaultClassLoader().getResource("/");// 类路径根目录
		String absolutePath = System.getProperty(STORE_ROOT_PATH_KEY);// JVM参数指定的文件存储位置
		if (StringUtils.isNotEmpty(absolutePath)&& (new File(absolutePath)).isDirectory()) {
			sbf.append(absolutePath);
		} else {
			if (classPath==null) {// 找不到文件存储目录的话，默认放到此路径/opt/veltezo/ddg
				sbf.append(DEFAULT_STORE_ROOT_FOLDER);
			}else {
				// Spring's ResourceUtils.getFile throws FileNotFoundException when the URL is not
				// a file URL, so a classpath root inside a jar ends the method with that
				// exception.
				final File f = ResourceUtils.getFile(classPath,classPath.toString());
				File temp = fetchTomcatConfFolder(f);
				if (temp == null) {
					temp = f.getParentFile();
				}
				sbf.append(temp.getAbsolutePath()).append(IOUtil.DIR_SEPARATOR).append(STORE_ROOT_FOLDER_NAME);
			}
		}
		return sbf.toString();
	}

	/**
	 * 获取到客户端配置文件
	 * 
	 * @param clientFileLocation
	 *            客户端读取到jvm参数中的配置文件地址
	 * @return
	 */
	public static Resource fetchClientFile(String clientFileLocation)throws Exception {
		// A given location must contain ddg.properties (in any case) and start with classpath: or
		// file:, whose length is cut from the front. Otherwise no resource is built and the method
		// throws. Without a location, ddg.properties is looked up in the Tomcat conf folder or
		// beside the classpath root; with no classpath root the method throws too.
		File file = null;
		Resource resource = null;
		URL classPath = ClassUtils.getDefaultClassLoader().getResource("/");// 类路径根目录
		if (StringUtils.isNotEmpty(clientFileLocation)) {// jvm获取外部指定地址
			// The ddg.properties test ignores case but the prefix tests do not, so a location like
			// CLASSPATH:ddg.properties builds no resource and ends in the exception below.
			boolean matchFlag = (clientFileLocation.toLowerCase().indexOf("ddg.properties")!=-1);
			if (matchFlag && clientFileLocation.indexOf("classpath:") != -1) {
				resource = new ClassPathResource(clientFileLocation.substring("classpath:".length()),ClassUtils.getDefaultClassLoader());
			} else if (matchFlag&& clientFileLocation.indexOf("file:") != -1) {
				resource = new FileSystemResource(clientFileLocation.substring("file:".length()));
			}
		} else if (classPath != null) {	//jvm未指定配置文件地址 ,tomcat部署情况
			StringBuffer sbf = new StringBuffer();
			File currentClassPathFolder = ResourceUtils.getFile(classPath,classPath.toString());
			File tempFolder = fetchTomcatConfFolder(currentClassPathFolder);
			// The conf filter in fetchTomcatConfFolder checks that the listed parent is a
			// directory, not the entry, so a plain file named conf can be returned; such a result
			// is replaced by the classpath root's parent.
			if (tempFolder == null||tempFolder.isFile()) {//tomcat conf目录不存在
				tempFolder = currentClassPathFolder.getParentFile();
			}
			if (tempFolder!=null) {//可能为单独的jar部署
				sbf.append(tempFolder.getAbsolutePath()).append(IOUtil.DIR_SEPARATOR).append("ddg.properties");
				file = new File(sbf.toString());
				resource = new FileSystemResource(file);
			}
		}
		// A resource that does not exist also leads to the exception. Its message shows the built
		// path when one was made, otherwise the given location, which is null when no location was
		// given and there is no classpath root.
		if (resource != null && resource.exists()) {
			return resource;
		} else {
			throw new Exception("检测到客户端配置文件:"+ (file != null ? file.getAbsolutePath() : clientFileLocation) + "不存在！无法连接配置中心...");
		}
	}
	/**
	 * 抓取到部署的目录节点
	 * @param f
	 * @return
	 */
	private static File fetchTomcatWebappFolder(File f) {
		// Performs the same upward walk as fetchTomcatConfFolder, but returns the webapp-named
		// folder itself once its parent holds exactly one conf entry. Returns null when the walk
		// passes the root or meets a non-directory.
		if(f!=null&&(f.isDirectory())){
			if(!(f.getName().toLowerCase().indexOf("webapp")==-1)){
				File[] conf=f.getParentFile().listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						if (dir.isDirectory()
								&& name.equalsIgnoreCase("conf")) {
							return true;
						}
						return false;
					}
				});
				if(conf!=null && conf.length==1){
					return f;
				}
			}
			return fetchTomcatWebappFolder(f.getParentFile());
		}else{
			return null;
		}
	}
	/**
	 * 向上查找与webapp目录同级的tomcat conf目录
	 * 
	 * @return
	 */
	private static File fetchTomcatConfFolder(File f) {
		// Walks up one parent per recursive call. At a directory whose name contains webapp in any
		// case, it lists the parent's entries named conf in any case. For example, from
		// .../tomcat/webapps/app/WEB-INF/classes it climbs to webapps and returns .../tomcat/conf.
		// It returns null past the root, where getParentFile gives null, or at a non-directory.
		if(f!=null&&(f.isDirectory())){
			if(!(f.getName().toLowerCase().indexOf("webapp")==-1)){
				File[] conf=f.getParentFile().listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						if (dir.isDirectory()
								&& name.equalsIgnoreCase("conf")) {
							return true;
						}
						return false;
					}
				});
				// Two matches, such as conf and CONF on a case-sensitive file system, count as no
				// match and the walk continues upward.
				if(conf!=null && conf.length==1){
					return conf[0];
				}
			}
			return fetchTomcatConfFolder(f.getParentFile());
		}else{
			return null;
		}
	}

	/**
	 * 当前系统环境配置文件版本目录
	 * 
	 * @param lastVersionVo
	 * @return
	 */
	public static File initVersionFolder(Version lastVersionVo)throws Exception {
		// 1.获取存放目录
		File folder = fetchVersionFolder(lastVersionVo);
		// 2.判断目录是否存在，不存在就创建
		if (!folder.exists()) { // 不存在
			// Creates the version folder with any missing parents and throws if mkdirs fails; an
			// existing path is returned without further checks.
			if (!folder.mkdirs()) { // 创建失败
				throw new Exception("创建本地配置版本下载目录失败!path:"+ folder.getAbsolutePath());
			}
		}
		return folder;
	}

	/**
	 * 获取配置文件存放目录
	 * 
	 * @param lastVersionVo
	 * @return
	 */
	public static File fetchVersionFolder(Version lastVersionVo) {
		// 1.获取存放目录
		StringBuffer sbf = new StringBuffer();
		// Appends major.minor to storeFolder, using -1 for a null part: major 2 with minor null
		// gives storeFolder/2.-1, and both null give storeFolder/-1.-1. Only the path is built;
		// nothing is created on disk.
		sbf.append(storeFolder.getAbsolutePath())
				.append(IOUtil.DIR_SEPARATOR)
				.append((lastVersionVo.getMajorNum() == null ? -1: lastVersionVo.getMajorNum().intValue()))
				.append(".")
				.append((lastVersionVo.getMinorNum() == null ? -1: lastVersionVo.getMinorNum().intValue()));
		String destinationStoreFolder = sbf.toString();
		sbf.delete(0, sbf.length());
		return new File(destinationStoreFolder);
	}

	/**
	 * 下载文件，下载中会出现异常问题
	 * 
	 * @param fileList
	 * @param downloadFolder
	 */
	public static void downloadFiles(List<FileData> fileList,File downloadFolder) {
		// Each FileData is handled independently: a failure is logged and the loop continues, so
		// the folder can end up partly updated. ConfigManager.downloadFlag starts true and any
		// failure sets it false. The name list is logged only when every file succeeded. An empty
		// list returns before the flag is touched.
		List<File> files = new ArrayList<File>();
		List<String> fileNames = new ArrayList<String>();
		if (CollectionUtils.isEmpty(fileList)) {
			return;
		}
		ConfigManager.downloadFlag=true;
		for (FileData fileData : fileList) {
			String fileName = fileData.getFileName();
			String downloadUrl = fileData.getDownloadUrl();
			long size = fileData.getFileSize();
			// 判断是否存在和大小是否正常
			if (StringUtils.isNotEmpty(downloadUrl)&& downloadUrl.lastIndexOf("?alias=") == -1) {
				downloadUrl = downloadUrl + "?alias=" + fileName; // 添加文件别名
			}
			File file = new File(downloadFolder.getAbsolutePath()+ IOUtil.DIR_SEPARATOR + fileName);
			String downloadAliasUrl = downloadUrl;
			try {
				// Runs before any download, so a file name such as ../x that resolves outside
				// downloadFolder goes to the catch below and counts as a failure.
				if (!isInsideFolder(file, downloadFolder)) {
					throw new Exception("文件名无效:" + fileName);
				}
				// 1.下载配置文件
				if (!file.exists()) { 
					// 第一次下载文件
					download(new URL(downloadAliasUrl), file,fileData.getUpdateTime());
				} else if (size != 0 && file.length() != size) { 
					// 已存在文件但大小不对
					log.warn("【ddg-client】检测到文件:{} 异常,重新下载。本地文件大小:{},远程文件大小:{}",new Object[] {
							file.getName(),file.length(), size });
					// Reached only when the remote size is nonzero and differs from the local
					// length; for example, 100 bytes local against 120 remote leads to a fresh
					// download.
					file.delete();
					// 重新下载
					download(new URL(downloadAliasUrl), file,fileData.getUpdateTime());
				}else if(fileData.getUpdateTime() !=null && fileData.getUpdateTime().getTime()!=file.lastModified()){
					// Reached when sizes match or the remote size is 0, but the remote update time
					// differs from the local last-modified milliseconds. Because download copies
					// the remote time onto the file, a good copy passes this test on the next run.
					log.warn("【ddg-client】检测到文件:{} 异常,重新下载。本地文件修改时间:{},远程文件修改时间:{}",new Object[] {
							file.getName(),DateUtils.formatDateTime(new Date(file.lastModified())), DateUtils.formatDateTime(fileData.getUpdateTime()) });
					file.delete();
					// 重新下载
					download(new URL(downloadAliasUrl), file,fileData.getUpdateTime());
				}
				// Also reached when no branch ran, which means the local copy already matched size
				// and time.
				fileNames.add(fileName);
				files.add(file);
			} catch (Exception e) {
				ConfigManager.downloadFlag=false;
				log.error("【ddg-client-download】配置文件:{} 下载失败!详细错误:{}",downloadAliasUrl, e.getMessage());
			}
		}
		if (ConfigManager.downloadFlag) {
			log.info("【ddg-client-download】已下载配置的文件列表:{}",CollectionUtils.converListForString(fileNames, ","));
		}
	}

	/**
	 * 判断文件是否位于指定目录之下
	 * 
	 * @param file
	 * @param folder
	 * @return
	 */
	private static boolean isInsideFolder(File file, File folder) throws IOException {
		// Compares canonical paths, so . and .. segments are resolved first. The trailing
		// separator stops a sibling with a shared prefix: base /data/v1 becomes /data/v1/, so
		// /data/v1x/a fails while /data/v1/a passes. An IOException propagates to downloadFiles'
		// catch.
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.startsWith(base);
	}

	/**
	 * 下载文件
	 * 
	 * @param destination
	 * @return
	 */
	private static void download(URL source, File destination,Date updateTime) throws Exception {
		// 删除下载失败留下的空文件
		if (destination.exists()) {// 文件存在
			// An empty leftover from a failed attempt is removed first; a non-empty existing file
			// is overwritten by copyURLToFile.
			if (0 == destination.length()) {// 文件大小为0
				destination.delete();
			}
		}
		Date before = new Date();
		try {
			// Only a socket timeout is rewrapped with the URL in its message; other IOExceptions
			// propagate unchanged to downloadFiles, which logs them.
			FileUtils.copyURLToFile(source, destination,downloadConnectionTimeout,downloadReadTimeout);
		} catch (SocketTimeoutException e) {
			throw new Exception("下载" + source.toExternalForm()+ " 超时！详细错误:" + e.getMessage());
		}
		// 下载后做相关检测
		if (!destination.exists()) {
			// A missing or empty result becomes an exception, so downloadFiles counts it as a
			// failure; an empty file stays on disk until a later run replaces it.
			throw new Exception("FAIL");
		}
		if (destination.length() == 0) {
			throw new Exception("文件大小为0字节！");
		}
		if (updateTime!=null) {
			// Copying the remote time onto the file is what lets downloadFiles' modification-time
			// check pass on later runs.
			destination.setLastModified(updateTime.getTime());//同步为远程文件修改时间
		}
		Date now = new Date();
		String url = source.toString();
		// The reported duration runs from before the copy to after the checks and time update.
		log.info(
		"【ddg-client-download】{} 下载时长:{} ms,文件大小:{} bytes,临时文件PATH:{}",
				new Object[] { url != null ? url : "",now.getTime() - before.getTime(),destination != null ? destination.length() : 0,destination != null ? destination.getAbsolutePath() : "" });
	}
}
