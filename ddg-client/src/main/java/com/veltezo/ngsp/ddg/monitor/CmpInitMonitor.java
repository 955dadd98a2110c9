/*
 * Runs one-time client initialization as a singleton monitor. startMonitor schedules the monitor
 * on its own executor once a minute. Each tick loads the system configuration and initializes
 * ZooKeeper with it. On the first tick where both succeed, it registers the version, starts the
 * node and notice monitors and stops itself. If either step fails, the tick returns and the next
 * tick tries again.
 */
package com.veltezo.ngsp.ddg.monitor;

import com.veltezo.ngsp.ddg.manager.config.SystemConfig;
import com.veltezo.ngsp.ddg.manager.store.SystemStoreManager;
import com.veltezo.ngsp.ddg.manager.zookeeper.ZookeeperManager;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmpInitMonitor extends AbstractMonitor implements Runnable {
	
	private static final Logger log =  LoggerFactory.getLogger(CmpInitMonitor.class);
	
	private static CmpInitMonitor cmpMonitor;
	
	private NodeMonitor nodeMonitor;
	
	private NoticeMonitor  noticeMonitor;
	
	public final long PERIOD=1;
	
	private CmpInitMonitor(){
		nodeMonitor=new NodeMonitor();
		noticeMonitor=new NoticeMonitor();
	}
	
	/**
	 * The instance is created lazily; its node and notice monitors are built once in the
	 * constructor and started only from runMonitor.
	 */
	public static CmpInitMonitor getInstance(){
		if(cmpMonitor==null){
			cmpMonitor=new CmpInitMonitor();
		}
		return cmpMonitor;
	}
	
	/**
	 * 启动监控.
	 * 组件初始化监控
	 *
	 */
	public void startMonitor(){
		
		 ScheduledExecutorService monitor =  Executors.newScheduledThreadPool(1);
		 
		 try{
			 // The first run comes after 1 minute, then one every PERIOD (1) minutes. The uuid is
			 // set only after scheduling succeeds, so a failure here logs the previous uuid.
			 monitor.scheduleAtFixedRate(this, 1, PERIOD, TimeUnit.MINUTES);
			 this.uuid=UUID.randomUUID().toString().replaceAll("-", "");
		 }catch(Exception e){
			 log.error("【ddg-client】客户端组件初始化任务<{}>启动失败... 详细错误：{}",uuid,e.getMessage());
			 return;
		 }
		 
		 scheduleMap.put(uuid, monitor);
		 
		 log.info("【ddg-client】客户端组件初始化任务<{}>已启动...",uuid);
		 
	}

	@Override
	public void stopMonitor() {
		
		try{
			String tempUid=uuid;
		 ScheduledExecutorService monitor=scheduleMap.get(tempUid);
		 
			if (monitor != null) {
				monitor.shutdownNow();
				log.info("【ddg-client】客户端组件初始化任务<{}>已停止...", tempUid);
			}
		 
		 }catch(Exception e){
			 log.error("【ddg-client】客户端组件初始化任务<{}>停止失败！{}",uuid,e.getMessage());
			 return;
		 }
		 
	}

	@Override
	public void runMonitor() {
		SystemConfig systemConfig=null;
		boolean initFlag=true;
		
		log.info("【ddg-client】组件初始化中...");
		
		//1.加载系统配置
		try{
			systemConfig=SystemStoreManager.getInstance().fetchSystemConfig();
		}catch(Exception e){
			log.error("【ddg-client】获取组件初始化信息失败！",e);
			initFlag=false;
		}
		
		if(!initFlag){
			return;
		}
		
		//2.初始化zk
		try{
			// If this returns false or throws, the nested monitors stay unstarted and a later tick
			// retries from step 1.
			initFlag=ZookeeperManager.init(systemConfig);
		}catch(Exception e){
			log.error("【ddg-client】组件初始化失败！",e);
			initFlag=false;
			return;
		}
		
		if(!initFlag){
			return;
		}
		
		log.info("【ddg-client】组件初始化完成..");
		
		//开启节点自检和通知服务
		if(initFlag){
			//注册版本
			ZookeeperManager.registerVersion();
			
			//开启节点自检和通知服务
			nodeMonitor.start();
			noticeMonitor.start();
			
			// The base stop shuts down this monitor's own executor from inside its running task,
			// so no more initialization ticks follow.
			this.stop();
		}

	}

}
