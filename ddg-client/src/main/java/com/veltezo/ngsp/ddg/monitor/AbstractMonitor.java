/*
 * Gives every monitor a shared start/stop lifecycle and a periodic scan step. start and stop check
 * the volatile running flag and flip it, then call the subclass's startMonitor or stopMonitor
 * under a lock; any exception is logged rather than rethrown. Subclasses put their scheduled
 * executors into scheduleMap under a generated uuid. Those executors call run, which drops
 * shut-down entries, warns when the map is empty or when more than one instance is running, and
 * then calls runMonitor.
 */
package com.veltezo.ngsp.ddg.monitor;

import com.veltezo.ngsp.ddg.manager.zookeeper.ZookeeperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMonitor implements IDdgMonitor{
	
private static final Logger log =  LoggerFactory.getLogger(AbstractMonitor.class);
	
	/**
	 * It is volatile so that a change made by start or stop on one thread is seen by isStart and
	 * by other threads.
	 */
	protected volatile boolean running = false;
	
	private Lock lock = new ReentrantLock();
	
	protected String uuid = "";
	
	/**
	 * Each key is the uuid generated in startMonitor, and each value is the single-thread
	 * scheduler for that started instance.
	 */
	protected Map<String,ScheduledExecutorService> scheduleMap=new ConcurrentHashMap<>();
	
	@Override
	public boolean isStart() {
		return running;
	}
	
	@Override
	public void start() {
		if (running) {
			// A second start while running throws instead of scheduling a second executor.
			throw new RuntimeException(this.getClass().getName()+"【ddg-client】监控已启动 , 请不要重复启动..");
		}
		
		running = true;
		
		lock.lock();
		try{
			startMonitor();
		}catch(Exception e){
			log.error("【ddg-client】{} 监控启动失败... 详细错误：{}",this.getClass().getName(),e.getMessage());
			return;
		}finally{
			lock.unlock();
		}
		
	}
	
	public abstract void startMonitor();

	@Override
	public void stop() {
		
		if (!running) {
			throw new RuntimeException(this.getClass().getName()+"【ddg-client】监控还没有启动,请检查..");
		}
		
		running = false;
		
		lock.lock();
		try{
			stopMonitor();
		}catch(Exception e){
			log.error("【ddg-client】{} 监控停止失败... 详细错误：{}",this.getClass().getName(),e.getMessage());
			return;
		}finally{
			lock.unlock();
		}
		
	}
	
	public abstract void stopMonitor();
	
	public void run(){
		//清理已经关闭的监控实例
		List<String> shutdownScheduleList=new ArrayList<>();
		for(String uuid:scheduleMap.keySet()){
			ScheduledExecutorService monitor=scheduleMap.get(uuid);
			if(monitor==null){
				shutdownScheduleList.add(uuid);
			}
			
			if(monitor.isShutdown()){
				shutdownScheduleList.add(uuid);
			}
		}
		
		if(scheduleMap.isEmpty()){
			 log.warn("【ddg-client】{} {}监控服务实例列表为空！",ZookeeperManager.getHost().toString(),this.getClass().getName());
		}
		
		// With 3 entries all shut down, this first warning fires. With 3 entries and 1 shut down,
		// the second reports 2 instances running at once. With an empty map both sizes are 0, so
		// the first warning follows the empty-list one.
		if(scheduleMap.keySet().size()==shutdownScheduleList.size()){
			log.warn("【ddg-client】{} {}监控服务异常...",ZookeeperManager.getHost().toString(),this.getClass().getName());
		}else if(shutdownScheduleList.size()!=0 && scheduleMap.keySet().size()>shutdownScheduleList.size() ){
			log.warn("【ddg-client】{} {}监控服务异常...存在{}个实例同时运行",ZookeeperManager.getHost().toString(),this.getClass().getName(),scheduleMap.keySet().size()-shutdownScheduleList.size());
		}
		
		// Entries are removed after the loop, using a separate list, so the key set is not changed
		// while it is being iterated.
		for(String uuid:shutdownScheduleList){
			scheduleMap.remove(uuid);
		}
		
		String className= "" ; 
		try {
			// Simple class name, e.g. "com.veltezo.ngsp.ddg.monitor.NodeMonitor" gives
			// "NodeMonitor".
			className = this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".")+1);
			log.debug("【ddg-client】<{}.{}>监控服务扫描中...",className,this.uuid);
		} catch (Exception e1) {
			log.error(e1.getMessage());
		}
		
		// An exception thrown here leaves run, and under scheduleAtFixedRate that stops all later
		// runs of the task.
		this.runMonitor();
		
		try {
			log.debug("【ddg-client】<{}.{}>监控服务扫描已结束...",className,this.uuid);
		} catch (Exception e1) {
			log.error(e1.getMessage());
		}
	}
	
	public abstract void runMonitor();

}
