/*
 * Keeps one process-wide Curator client in static fields and uses it to register this client's
 * config and JAR versions and to watch for config changes. init builds the client from
 * SystemConfig and records the local IP and HTTP port as the host. processStart attaches the
 * connection-state and error listeners once, then starts the client and waits for a connection.
 * registerVersion and getClientUsingVersions derive their node paths from that host.
 * listenerBranchNode watches a version's online branch node, downloads files and calls every
 * notice service on each change; all ZK access goes through getZkClient, which throws until init
 * has built the client.
 */
package com.veltezo.ngsp.ddg.manager.zookeeper;

import com.veltezo.ngsp.ddg.base.HostVo;
import com.veltezo.ngsp.ddg.manager.ConfigManager;
import com.veltezo.ngsp.ddg.manager.config.RemoteConfig;
import com.veltezo.ngsp.ddg.manager.config.SystemConfig;
import com.veltezo.ngsp.ddg.manager.data.ChangeData;
import com.veltezo.ngsp.ddg.manager.data.JarVersion;
import com.veltezo.ngsp.ddg.manager.data.Version;
import com.veltezo.ngsp.ddg.manager.store.FileStoreManager;
import com.veltezo.ngsp.ddg.notice.INoticeService;
import com.veltezo.ngsp.ddg.util.collection.CollectionUtils;
import com.veltezo.ngsp.ddg.util.host.IpUtil;
import com.veltezo.ngsp.ddg.util.host.PortUtil;
import com.veltezo.ngsp.ddg.util.jackjson.JackJsonUtil;
import com.veltezo.ngsp.ddg.util.thread.TaskExecutor;
import com.veltezo.ngsp.ddg.util.zookeeper.ZkPathUtils;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.api.UnhandledErrorListener;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.framework.state.ConnectionStateListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ZK管理
 */
public class ZookeeperManager {

	private static final Logger log = LoggerFactory.getLogger(ZookeeperManager.class);

	/**
	 * Shared by every static method here; it stays null until init passes both the IP and the port
	 * checks.
	 */
	private static CuratorFramework zkClient = null;

	/**
	 * Created and registered at most once, so repeated init calls do not add duplicate listeners
	 * to the same client.
	 */
	private static ConnectionStateListener connectionListener = null;

	private static UnhandledErrorListener handlerListener = null;

	/**
	 * Null until setHost runs, and getHost hides that by returning an empty HostVo.
	 */
	private static HostVo host;

	/**
	 * 初始化
	 * @param systemConfig
	 * @return
	 */
	public static boolean init(SystemConfig systemConfig) throws Exception {
		// The client is built only by the first call whose IP and port lookup succeeds. Later calls
		// reuse it, skip the lookup and go straight to processStart, so host is set only by the call
		// that created the client.
		if(systemConfig == null){ return false;}
		if( zkClient == null ){
			String ip = IpUtil.getIp();
			if( ip == null ){
				log.warn("【ddg-client】 ZK组件初始化失败！客户端IP获取失败！");
				return false;
			}
			int port = PortUtil.getTomcatPort();			
			if(port == -1){
				log.warn("【ddg-client】 ZK组件初始化失败！客户端HTTP PORT获取失败！");
				return false;
			}
			setHost(ip,port);			
			// Curator's exponential backoff takes the base sleep in milliseconds and a retry cap,
			// and each further retry may sleep a random multiple of the base that grows with the
			// retry count.
			RetryPolicy retryStrategy = new ExponentialBackoffRetry(systemConfig.getRetrySleepTimes(), systemConfig.getMaxRetries());
			// newClient only builds the client; no connection is made until processStart calls
			// start.
			zkClient = CuratorFrameworkFactory.newClient(
					systemConfig.getZookeeperServer(),
					retryStrategy);
		}		

		return processStart();		
	}

	/**
	 * 获取CuratorFramework
	 * @return
	 */
	public static CuratorFramework getZkClient() throws Exception{
		if(zkClient == null){ throw new Exception("请先初始化ZK组件!");}
		return zkClient;
	}

	/**
	 * 启动ZK服务
	 * @return
	 */
	private static boolean processStart() throws Exception{
		log.info("【ddg-client】 ZK组件初始化中...");
		if(connectionListener == null){
			connectionListener = new ConnectionStateListener() {

				@Override
				public void stateChanged(CuratorFramework client, ConnectionState newState) {
					log.warn("【ddg-client】zookeeper State change:{} ",newState);							
					// On LOST or RECONNECTED this loops until blockUntilConnectedOrTimedOut
					// returns true, so the thread delivering state events waits here until the
					// link is back. Errors other than interruption are logged and the loop tries
					// again.
					if(newState == ConnectionState.LOST || newState == ConnectionState.RECONNECTED){			
						log.warn("【ddg-client】ZK组件重新连接...");						
						while(true){
							try{
								if (client.getZookeeperClient().blockUntilConnectedOrTimedOut()) {
									log.warn("【ddg-client】ZK组件重新连接成功...");
									return ;
								}							 
							}catch(InterruptedException e){
								// interrupted: stop waiting for reconnection
								return;
							}catch(Exception e){
								log.error("【ddg-client】ZK组件重新连接...节点创建失败！{}",e.getMessage());								
							}			
						}						
					}
				}};
				getZkClient().getConnectionStateListenable().addListener(connectionListener);
		}
		if(handlerListener == null){
			handlerListener = new UnhandledErrorListener(){
				@Override
				public void unhandledError(String message, Throwable e) {
					log.error("【ddg-client】 CuratorFramework unhandledError:"+message,e);				
				}				
			};
			getZkClient().getUnhandledErrorListenable().addListener(handlerListener);
		}

		try {
			// The client is started only when it is not already STARTED, which lets repeat init
			// calls reuse the same started client.
			if(zkClient != null && !CuratorFrameworkState.STARTED.equals(zkClient.getState())){	
				start();	
			}	
			// This waits up to the client's connection timeout. On timeout the client stays
			// started, and a later call waits again.
			if(!zkClient.getZookeeperClient().blockUntilConnectedOrTimedOut()){					
				log.warn("【ddg-client】 ZK组件初始化失败!");
				return false;						
			}
		} catch (InterruptedException e) {
			log.error("【ddg-client】 ZK组件初始化失败!");
			return false;
		}
		log.info("【ddg-client】 ZK组件初始化成功!");
		return true;
	}

	/**
	 * 拿到客户端使用的版本列表
	 * @return
	 * @throws Exception 
	 */
	public static List<String> getClientUsingVersions() throws Exception{
		List<String> children = null;
		// The path is built from the host recorded by init, so this method is only meaningful
		// after a successful init.
		String clientNodePath = ZkPathUtils.getClientNode(ZookeeperManager.getHost());
		try {
			if(getZkClient().checkExists().forPath(clientNodePath) == null){
				return null;
			}
			children = getZkClient()
					.getChildren()
					.forPath(clientNodePath);
		} catch (Exception e) {			
			throw new Exception("客户端节点版本信息失败！详细错误："+e.getMessage());
		}
		if(CollectionUtils.isEmpty(children)){ return null;}
		return children;
	}

	/**
	 * 注册客户端版本信息
	 */
	public static void registerVersion() {		
		// Nothing is registered until ConfigManager has a current version.
		if(ConfigManager.currentVersion == null){ return; } 
		JarVersion jarVersionObj = new JarVersion();
		jarVersionObj.setJarVersion(ConfigManager.getJarVersion());

		String clientNodePath = ZkPathUtils.getClientNode(ZookeeperManager.getHost());
		String clientVersionNodePath = ZkPathUtils.getClientVersionNode(ZookeeperManager.getHost(),ConfigManager.currentVersion);
		try{			
			// The first block leaves the client node with exactly one child, the current version
			// node. An existing client node is deleted with its whole subtree, and
			// creatingParentsIfNeeded then recreates both the client node and the version child.
			if(getZkClient().checkExists().forPath(clientNodePath) == null){	
				// create both				
				getZkClient().create().creatingParentsIfNeeded().forPath(clientVersionNodePath);
			}else{
				// delete pre
				getZkClient().delete().deletingChildrenIfNeeded().forPath(clientNodePath);
				// create both				
				getZkClient().create().creatingParentsIfNeeded().forPath(clientVersionNodePath);			
			}			
		}catch(Exception e){
			log.error("【ddg-client】注册客户端配置版本信息失败！{}",e.getMessage());
		}
		// The second block stores the JAR version JSON as the client node's own data. After a
		// successful first block the node exists, so setData is used; the create branch covers a
		// first block that failed. Each block catches its own errors, so the second runs even when
		// the first fails.
		try{			
			if(getZkClient().checkExists().forPath(clientNodePath) == null){	
				// create				
				getZkClient().create().creatingParentsIfNeeded().forPath(clientNodePath,JackJsonUtil.toJsonSingle(jarVersionObj).getBytes("UTF-8"));				
			}else{
				// update				
				getZkClient().setData().forPath(clientNodePath,JackJsonUtil.toJsonSingle(jarVersionObj).getBytes("UTF-8"));
			}			
		}catch(Exception e){
			log.error("【ddg-client】注册客户端JAR版本信息失败！{}",e.getMessage());
		}
	}

	/**
	 * 监听配置变更通知
	 * @param version
	 * @param notices
	 * @return
	 */
	public static boolean listenerBranchNode(Version version,final Collection<INoticeService> notices){

		// A null version or an empty notice collection starts no watcher and returns false.
		if( version == null || CollectionUtils.isEmpty(notices)){
			return false;
		}

		final String onlineConfigBranchNodePath = ZkPathUtils.getOnlineConfigBranchNode(version);

		log.info("【ddg-client】启动配置变更通知监听服务... PATH:{}",onlineConfigBranchNodePath);

		try {

			PathChildrenCache childrenCache = new PathChildrenCache(getZkClient(), onlineConfigBranchNodePath, true);

			PathChildrenCacheListener configListener = new PathChildrenCacheListener() {

				@Override
				public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
					try {
						Version version =null;
						// Any exception raised while handling an event is caught and logged at the
						// end of this block, so one bad event does not stop later events from
						// being delivered.
						switch (event.getType()) {
						case CHILD_ADDED:

							// A newly online version is handled in order: fetch its remote config,
							// download the files into that version's folder, then notify each
							// service. A failing service is logged and the remaining services are
							// still called.
							version =ConfigManager.fetchVersionFromZkPath(event.getData().getPath());
							log.info("【ddg-client】检测到 {} 版本上线!",(version==null)?"UNKNOW":version.toString());

							// go update
							RemoteConfig remoteConfig = ConfigManager.fetchRemoteConfig(version);
							
							File versionFolder = FileStoreManager.fetchVersionFolder(version);

							ConfigManager.downloadConfigFiles(remoteConfig,versionFolder);

							// notice
							for(INoticeService notice : notices){
								try{
									notice.onlineNotice(versionFolder);
								}catch(Exception e){
									log.error("【ddg-client】 变更通知处理失败!",e);
								}
							}

							break;
						case CHILD_REMOVED:
							version =ConfigManager.fetchVersionFromZkPath(event.getData().getPath());
							log.info("【ddg-client】检测到 {} 版本下线!",(version==null)?"UNKNOW":version.toString());
							break;
						case CHILD_UPDATED:

							version =ConfigManager.fetchVersionFromZkPath(event.getData().getPath());
							log.info("【ddg-client】检测到{} 版本信息变更!",(version==null)?"UNKNOW":version.toString());

							StringBuffer sbf = new StringBuffer();
							byte[] data =event.getData().getData();

							ChangeData nodeDataVo =JackJsonUtil.toBeanSingle(new String(data,"UTF-8"), ChangeData.class);
							if( nodeDataVo == null){
								sbf.append("检测到").append(event.getData().getPath()).append("路径下 ").append(" 变更数据获取失败");
								throw new Exception(sbf.toString());
							}

							final File targetFolder = FileStoreManager.initVersionFolder(version);

							TaskExecutor pool = TaskExecutor.init();

							// download files in the thread pool
							if(CollectionUtils.isNotEmpty(nodeDataVo.getFileDatas())){
								// File downloads and changeFileNotice run on the TaskExecutor
								// pool, while changeItemNotice below runs at once on the event
								// thread. Item notices can therefore arrive before the file
								// downloads finish.
								Thread downloadThread = new Thread("download-file"){									
									public void run(){									
										// download
										FileStoreManager.downloadFiles(nodeDataVo.getFileDatas(),targetFolder); 

										// notice
										for(INoticeService notice : notices){
											try{
												notice.changeFileNotice(nodeDataVo.getFileDatas());
											}catch(Exception e){
												log.error("【ddg-client】 变更通知处理失败!",e);
											}
										}	
									}
								};
								pool.execute(downloadThread);							
							}

							if(CollectionUtils.isNotEmpty(nodeDataVo.getItemDatas())){
								// sync notice
								for(INoticeService notice : notices){
									try{
										notice.changeItemNotice(nodeDataVo.getItemDatas());
									}catch(Exception e){
										log.error("【ddg-client】 变更通知处理失败!",e);
									}
								}	
							}

							break;
						default:
							break;
						}
					}catch(Exception e){
						log.error("【ddg-client】 变更通知失败!",e);
					}
				}
			};

			childrenCache.getListenable().addListener(configListener);

			// In this mode the cache also posts an INITIALIZED event once it has loaded the
			// current children, and the switch ignores that event through its default case.
			childrenCache.start(PathChildrenCache.StartMode.POST_INITIALIZED_EVENT);

			return true;

		}catch(Exception e){
			log.error("【ddg-client】变更通知监听注册失败!",e);
			return false;
		}		
	}

	/**
	 * 连接ZK组件服务器
	 * @throws Exception
	 */
	private static void start()throws Exception{
		getZkClient().start();
	}

	/**
	 * 关闭ZK组件服务器
	 * @throws Exception
	 */
	private static void stop()throws Exception{		
		getZkClient().close();					
	}

	/**
	 * 客户端HOST 信息
	 */
	public static HostVo getHost() {
		// Each call made before setHost returns a fresh empty HostVo, never null.
		return (host == null)?new HostVo():host;
	}
	
	/**
	 * 设置客户端HOST 信息
	 */
	public static void setHost(String ip, int port) {
		// A new object replaces the old one, so a HostVo handed out earlier by getHost keeps its
		// old values.
		host = new HostVo();
		host.setIp(ip);
		host.setPort(port);
	}
}
