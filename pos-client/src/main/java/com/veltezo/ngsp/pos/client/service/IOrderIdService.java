package com.veltezo.ngsp.pos.client.service;

import com.veltezo.ngsp.pos.client.info.dto.OrderIdIntervalDto;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** 
 * 描述: 订单号生成器
 */
public interface IOrderIdService {
	
	/** 	
	 * 自动获取一个递增序列的订单号
	 * @param intervalTypeId 系统编号
	 * @return 
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Long getOrderNum(Integer intervalTypeId) throws Exception;
    
    /** 	
	 * 获取一个订单号区间
	 * @param intervalTypeId 系统编号
	 * @return 
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
    public OrderIdIntervalDto getOrderNumInterval(Integer intervalTypeId) throws Exception;

    /**
     * 统计当前订单编号可用容量
     * @return
     */
    public Long countOrderIds(Integer intervalTypeId)throws Exception;


}
