/*
 * Persistence operations on the local table of fetched order-ID blocks; PosLocalOrderIdServiceImpl
 * uses them to store, pick, advance, retire and count blocks.
 */
package com.veltezo.ngsp.pos.client.dao;

import com.veltezo.ngsp.pos.client.info.dto.OrderIdIntervalDto;

/** 
 * 描述: 订单号分配日志表
 */
public interface OrderIdApplyRecordDao {
	public int insertSelective(OrderIdIntervalDto orderIdInterval);
	
	public int incrCurrentOrderId(OrderIdIntervalDto id);

	public OrderIdIntervalDto getMinOrderIdInterval(Integer intervalTypeId);
	
	public int changeDelFlag(Long id);
	
	public Long countOrderIds(Integer intervalTypeId);
}
