package com.veltezo.ngsp.nws.task.service;

/**
 * Hands out order ids; the no-argument form uses a default interval.
 */
public interface IOrderCenterService {


	/**
	 * @return 使用默认间隔分配的订单号
     */
	Integer getOrderId();

	/**
	 *
	 * @param interval 根据业务来设置
	 * @return
     */
	Integer getOrderId(Integer interval);
}
