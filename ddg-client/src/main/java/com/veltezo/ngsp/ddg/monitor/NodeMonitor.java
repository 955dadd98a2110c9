/*
 * Keeps this client registered in ZooKeeper. startMonitor starts a single-thread scheduler that
 * runs runMonitor every 30 seconds. Each run recreates two ephemeral nodes whose paths come from
 * the host, but only when they are missing. Ephemeral nodes disappear when their session ends, so
 * this periodic check registers the client again after that happens. stopMonitor shuts down the
 * scheduler stored under the current uuid.
 */
package com.veltezo.ngsp.ddg.monitor;

import com.veltezo.ngsp.ddg.manager.zookeeper.ZookeeperManager;
import com.veltezo.ngsp.ddg.util.zookeeper.ZkPathUtils;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.CreateMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务自检
 *
 */
public class NodeMonitor extends AbstractMonitor implements Runnable{
	
	private static final Logger log =  LoggerFactory.getLogger(NodeMonitor.class);
	
	
	public final long PERIOD=30;
	
	public void startMonitor(){
		
		 ScheduledExecutorService monitor =  Executors.newScheduledThreadPool(1);
		 
		 // The first run comes after PERIOD-10 = 20 seconds, then one every 30 seconds.
		 try{
			 //延迟以后启动
			 monitor.scheduleAtFixedRate(this, PERIOD-10, PERIOD, TimeUnit.SECONDS);
			 this.uuid=UUID.randomUUID().toString().replaceAll("-", "");
		 }catch(Exception e){
			 log.error("【ddg-client】客户端注册自检实例<{}>启动失败... 详细错误：{}",uuid,e.getMessage());
			 return;
		 }
		 
		 scheduleMap.put(uuid, monitor);
		 
		 log.info("【ddg-client】客户端注册自检实例<{}>已启动...",uuid);
		 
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

	@Override
	public void runMonitor() {
		try {
			// 裸注册地址监控
			if (ZookeeperManager.getZkClient().checkExists().forPath(ZkPathUtils.getClusterClientNode(ZookeeperManager.getHost())) == null) {
				 // Only the leaf node is created EPHEMERAL, so only the leaf is tied to the
				 // current session.
				 ZookeeperManager.getZkClient().create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL) .forPath(ZkPathUtils.getClusterClientNode(ZookeeperManager.getHost()));
				log.info("【ddg-client】客户端注册成功...路径:{}", ZkPathUtils.getClusterClientNode(ZookeeperManager.getHost()));
			}

			// This node is checked separately from the cluster node, so either one is restored
			// even if the other already exists.
			if (ZookeeperManager.getZkClient().checkExists().forPath(ZkPathUtils.getClientNode(ZookeeperManager.getHost())) == null) {
				  ZookeeperManager.getZkClient().create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL).forPath(ZkPathUtils.getClientNode(ZookeeperManager.getHost()));
					log.info("【ddg-client】客户端注册成功...路径:{}", ZkPathUtils.getClientNode(ZookeeperManager.getHost()));
				}
		} catch (Exception e) {
			// Errors are logged and not rethrown, so the scheduled task keeps running and tries
			// again on the next tick.
			log.error("【ddg-client】" + ZookeeperManager.getHost().toString() + "<NodeMonitor." + this.uuid + "> 客户端注册自检失败！", e);
		}
		
	}

}
