/*
 * Implements the order-ID service without local storage. Each call goes straight to PosClient;
 * errors are logged and rethrown with the interval type in the message, and no capacity is
 * tracked.
 */
package com.veltezo.ngsp.pos.client.service;

import com.veltezo.ngsp.pos.client.client.PosClient;
import com.veltezo.ngsp.pos.client.info.dto.OrderIdIntervalDto;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/** 
 * IOrderIdService接口本地无缓存实现，只要rpc调用pos
 */
@Service
public class PosRpcOrderIdServiceImpl implements IOrderIdService{
	private static final Logger LOG = LoggerFactory.getLogger(PosRpcOrderIdServiceImpl.class);
	
	@Resource
	private PosClient posClient;

	@Override
	public Long getOrderNum(Integer intervalTypeId) throws Exception {
		Long orderId = null;
		try {
			// A null from PosClient, which it returns for a reply without data, is passed on
			// unchanged.
			orderId = posClient.applyOrderId(intervalTypeId);
		} catch (Exception e) {
			LOG.error("【pos-client】获取订单号失败！intervalTypeId={}",intervalTypeId, e);
			throw new Exception("【pos-client】获取订单号失败！intervalTypeId=" + intervalTypeId,e);
		}
		return orderId;
	}

	@Override
	public OrderIdIntervalDto getOrderNumInterval(Integer intervalTypeId) throws Exception {
		OrderIdIntervalDto interval = null;
		try {
			// The block comes back with currentOrderId already one below its minimum, but nothing
			// here stores it.
			interval = posClient.applyOrderIdInterval(intervalTypeId);
		} catch (Exception e) {
			LOG.error("【pos-client】获取订单号区间失败！intervalTypeId={}" ,intervalTypeId ,e);
			throw new Exception("【pos-client】获取订单号区间失败！intervalTypeId=" + intervalTypeId ,e);
		}
		return interval;
	}

    /**
     * 无本地缓存，不统计可用容量
     * @param intervalTypeId
     * @return
     * @throws Exception
     */
    @Override
    public Long countOrderIds(Integer intervalTypeId)throws Exception{
        // Null means no count; OrderIdCapacityMonitor reads it as zero capacity.
        return null;
    }

}
