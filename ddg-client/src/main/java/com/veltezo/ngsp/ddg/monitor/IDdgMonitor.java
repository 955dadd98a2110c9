/*
 * Lifecycle contract of every monitor: start, stop and a running check.
 */
package com.veltezo.ngsp.ddg.monitor;

public interface IDdgMonitor {
	public void start();
	
	public void stop();
	
	public boolean isStart();
	
}
