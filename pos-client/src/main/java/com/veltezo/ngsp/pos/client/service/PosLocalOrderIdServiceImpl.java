/*
 * Hands out order IDs from blocks stored locally and falls back to a direct POS call. getOrderNum
 * tries the local path up to three times, then asks PosClient for a single ID. getOrderNumInterval
 * fetches a block from POS and stores it, and countOrderIds reports the stored capacity that
 * OrderIdCapacityMonitor compares with its cordon.
 */
package com.veltezo.ngsp.pos.client.service;

import com.veltezo.ngsp.pos.client.client.PosClient;
import com.veltezo.ngsp.pos.client.dao.OrderIdApplyRecordDao;
import com.veltezo.ngsp.pos.client.info.dto.OrderIdIntervalDto;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/** 
 * 有本地缓存的POS-RPC提供方(IOrderIdService)实现
 * 本地有数据时，优先从本地获取
 * 本地获取失败时，直接调用POS接口获取订单号
 */
@Service
public class PosLocalOrderIdServiceImpl implements IOrderIdService {
    private static final Logger LOG = LoggerFactory.getLogger(PosLocalOrderIdServiceImpl.class);
    
	@Resource
	private PosClient posClient;

    @Resource
    private OrderIdApplyRecordDao orderIdApplyRecordDao;

	@Override
	public Long getOrderNum(Integer intervalTypeId) throws Exception {
		Long orderId = null;
		//1.尝试本地获取编号
		for(int i = 0;i < 3;i++){
			try {
				orderId = getOrderNumFromLocal(intervalTypeId);
				if(orderId == null) continue;
				return orderId;
			} catch (Exception e) {
				if(i == 2){
					LOG.warn("【pos-client】从本地库获取订单号失败,将尝试从服务端直接获取订单号,intervalTypeId={}",intervalTypeId , e);
				}
			}	
		}
        //2.本地库获取失败
		try {
			orderId = posClient.applyOrderId(intervalTypeId);
		} catch (Exception e) {
			LOG.error("【pos-client】获取订单号失败！intervalTypeId={}",intervalTypeId, e);
			throw new Exception("【pos-client】获取订单号失败！intervalTypeId=" + intervalTypeId,e);
		}
		return orderId;
	}
	
    /**
     * 从本地获取编号
     * @param intervalTypeId
     * @return
     * @throws Exception
     */
    private Long getOrderNumFromLocal(Integer intervalTypeId) throws Exception {
        // Which block is chosen is decided by the DAO query; null means no block is left for this
        // type.
        OrderIdIntervalDto orderIdIntervalDto = orderIdApplyRecordDao.getMinOrderIdInterval(intervalTypeId);
        if(orderIdIntervalDto == null){
        	throw new Exception(
    				new StringBuffer().append("【pos-client】没有可用的订单号区间,")
    				.append("intervalTypeId=")
    				.append(intervalTypeId)
    				.append(",请刷新订单号区间").toString());
        }
        // row is the count of updated rows, and zero means the chosen block was not advanced. The
        // returned ID is read from this same object after the call.
        int row  = orderIdApplyRecordDao.incrCurrentOrderId(orderIdIntervalDto);
        // The block is retired as soon as its last ID is handed out. For example, when
        // currentOrderId 1999 equals maxOrderId 1999, 1999 is still returned and later picks move
        // to another block.
        if(row == 0
        		|| orderIdIntervalDto.getCurrentOrderId().equals(orderIdIntervalDto.getMaxOrderId())){
        	orderIdApplyRecordDao.changeDelFlag(orderIdIntervalDto.getId());
        }
    	if(row == 0){
    		throw new Exception(
    				new StringBuffer().append("【pos-client】没有可用的订单号区间,")
    				.append("intervalTypeId=")
    				.append(intervalTypeId)
    				.append(",请刷新订单号区间").toString());
    	}
    	return orderIdIntervalDto.getCurrentOrderId();
    }

	@Override
	public OrderIdIntervalDto getOrderNumInterval(Integer intervalTypeId) throws Exception {
		OrderIdIntervalDto interval = null;
		try {
			//1.调POS申请新的区间
			interval = posClient.applyOrderIdInterval(intervalTypeId);
			//2.区间存本地库orderIdApplyRecord
			orderIdApplyRecordDao.insertSelective(interval);
		} catch (Exception e) {
			LOG.error("【pos-client】获取订单号区间失败！intervalTypeId={}" ,intervalTypeId ,e);
			throw new Exception("【pos-client】获取订单号区间失败！intervalTypeId=" + intervalTypeId ,e);
		}
		return interval;
	}

    /**
     * 统计当前订单编号可用容量
     * @param intervalTypeId
     * @return
     * @throws Exception
     */
    @Override
    public Long countOrderIds(Integer intervalTypeId)throws Exception{
        // The capacity figure is computed entirely by the DAO.
        return orderIdApplyRecordDao.countOrderIds(intervalTypeId);
    }

}
