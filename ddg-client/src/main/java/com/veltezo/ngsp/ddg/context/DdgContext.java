/*
 * Spring component that stores the ApplicationContext in a static field for code outside the
 * container. While the context is being injected, it hands all INoticeService beans to
 * NoticeMonitor.
 */
package com.veltezo.ngsp.ddg.context;

import com.veltezo.ngsp.ddg.monitor.NoticeMonitor;
import com.veltezo.ngsp.ddg.notice.INoticeService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class DdgContext implements ApplicationContextAware {
	private static final Logger log = LoggerFactory.getLogger(DdgContext.class);

	/**
	 * Stays null until Spring calls setApplicationContext, so getContext returns null before this
	 * bean is initialized.
	 */
	private static ApplicationContext context = null;

	@Override
	public void setApplicationContext(ApplicationContext context)
            throws BeansException {
		DdgContext.context = context;
		
		
		//处理INoticeService对象
		//获取所有Notice实现bean，交给NoticeMonitor
        Map<String, INoticeService> beanMap = context.getBeansOfType(INoticeService.class);
        if(beanMap != null){
        	// Replaces NoticeMonitor's collection with the values view of this map rather than
        	// adding to it.
        	NoticeMonitor.notices =  beanMap.values();
        }
	}

	public static ApplicationContext getContext() {
		return context;
	}

	

}
