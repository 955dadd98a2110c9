/*
 * Tries every 30 seconds to attach ZooKeeper listeners for the current config version, until one
 * attempt succeeds. Each tick passes the static notices collection to listenerBranchNode. A true
 * result shuts down this monitor's scheduler.
 */
package com.veltezo.ngsp.ddg.monitor;

import com.veltezo.ngsp.ddg.manager.ConfigManager;
import com.veltezo.ngsp.ddg.manager.zookeeper.ZookeeperManager;
import com.veltezo.ngsp.ddg.notice.INoticeService;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * 通知服务
 *
 */
public class NoticeMonitor extends AbstractMonitor implements Runnable{
	
	private static final Logger log =  LoggerFactory.getLogger(NoticeMonitor.class);
	
	/**
	 * The field is static, so every instance shares one collection, and it is read again on each
	 * tick.
	 */
	public static  Collection<INoticeService> notices;
	
	public final long PERIOD=30;
	
	public void startMonitor(){
		 ScheduledExecutorService monitor =  Executors.newScheduledThreadPool(1);
		 
		 // The first attempt comes after PERIOD-10 = 20 seconds, then one every 30 seconds.
		 try{
			 //延迟以后启动
			 monitor.scheduleAtFixedRate(this, PERIOD-10, PERIOD, TimeUnit.SECONDS);
			 this.uuid=UUID.randomUUID().toString().replaceAll("-", "");
		 }catch(Exception e){
			 log.info("【ddg-client】客户端通知监控实例<{}>启动失败... 详细错误：{}",uuid,e.getMessage());
			 return;
		 }
		 
		 scheduleMap.put(uuid, monitor);
		 
		 log.info("【ddg-client】客户端通知监控实例<{}>已启动...",uuid);
	}

	@Override
	public void stopMonitor() {
		
		try{
			String tempUid=uuid;
		 ScheduledExecutorService monitor=scheduleMap.get(tempUid);
			if (monitor != null) {
				monitor.shutdownNow();
			}
		 }catch(Exception e){
			 log.error("【ddg-client】客户端注册自检实例<{}>停止失败！{}",uuid,e.getMessage());
			 return;
		 }
		
	}

	/**
	 * 监听父节点变化
	 * 客户端监听版本号
	 */
	@Override
	public void runMonitor() {
	
		boolean success=ZookeeperManager.listenerBranchNode(ConfigManager.currentVersion, notices);
		
		if(success){
			// This calls stopMonitor directly rather than stop, so the executor is shut down while
			// the running flag stays true.
			this.stopMonitor();
		}
		
	}

}
