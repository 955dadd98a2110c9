/*
 * Tops up the locally stored order IDs for one interval type. It parses the JSON parameters and
 * reads the current capacity. It then keeps asking the service for a new block until the capacity
 * reaches the cordon or about five minutes have passed.
 */
package com.veltezo.ngsp.pos.client.monitor;

import com.veltezo.ngsp.pos.client.info.dto.CapacityMonitorInputDto;
import com.veltezo.ngsp.pos.client.service.IOrderIdService;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/** 
 * 描述: 订单容量监控
 */
@Service
public class OrderIdCapacityMonitor {
	private static final Logger LOG = LoggerFactory.getLogger(OrderIdCapacityMonitor.class);

	/**
	 * The bean name selects PosLocalOrderIdServiceImpl; PosRpcOrderIdServiceImpl returns null from
	 * countOrderIds, which the loop reads as zero, so it would keep fetching until the time limit.
	 */
	@Resource(name = "posLocalOrderIdServiceImpl")
	private IOrderIdService orderIdService;

	/**
     * 刷新当前正在使用的订单区间
     * @param paramJson
     * @throws Exception 
     */
	public void refreshOrderIdInterval(String paramJson) throws Exception{
		LOG.info("【pos-client】刷新编号区间任务开始,paramJson={}",paramJson);
		long begin = System.currentTimeMillis();
		//获取参数
		CapacityMonitorInputDto input = JsonUtil.toBean(paramJson, CapacityMonitorInputDto.class);
		if(input == null || input.getIntervalTypeId() == null || input.getCordon() == null){
			Exception e =  new Exception("【pos-client】刷新编号区间失败！系统编号和警戒值不能为空,paramJson=" + paramJson);
			LOG.error("【pos-client】刷新编号区间失败！系统编号和警戒值不能为空,paramJson={}",paramJson);
			throw e;
		}
		
		//根据系统编号刷新编号区间
		Long capacity = orderIdService.countOrderIds(input.getIntervalTypeId());
		Long cordon = input.getCordon();
		//当前可用容量小于警戒值需要刷新
		while((capacity == null ? 0 : capacity) < cordon){
			try {
				//刷新区间
				LOG.info("【pos-client】当前容量小于警戒值,capacity={},cordon={},正在刷新编号区间......",capacity,cordon);
				orderIdService.getOrderNumInterval(input.getIntervalTypeId());
				capacity = orderIdService.countOrderIds(input.getIntervalTypeId());
				// The time is checked only after a fetch, so a run can pass five minutes by the
				// length of one fetch; 300001 elapsed milliseconds ends it.
				if(System.currentTimeMillis() - begin > 5 * 60 * 1000) { break;}//超过5分钟结束
			} catch (Exception e) {
				LOG.error("【pos-client】刷新编号区间时,发生异常",e);
				// Any failure ends the whole run, and no further blocks are requested.
				throw new Exception("【pos-client】刷新编号区间时,发生异常",e);
			}
		}

		LOG.info("【pos-client】刷新编号区间结束,capacity={},cordon={}",capacity,cordon);
	}
}
