/*
 * Calls two remote POS services through the shared TSP client: one hands out a block of order IDs,
 * the other a single order ID. Both methods build a GET RequestParam that names the service, send
 * it, and parse the returned string into a ResponseVo and then its data part. A transport error, a
 * null body or an unsuccessful reply becomes an exception, while a successful reply without data
 * yields null. The returned block is prepared so that its first increment gives its minimum order
 * ID.
 */
package com.veltezo.ngsp.pos.client.client;

import com.veltezo.ngsp.pos.client.info.dto.OrderIdIntervalDto;
import com.veltezo.operation.platform.tsg.base.core.utils.JsonUtil;
import com.veltezo.operation.platform.tsg.base.core.utils.ResponseVo;
import com.veltezo.operation.platform.tsg.client.caller.rest.RequestParam;
import com.veltezo.operation.platform.tsg.client.caller.rest.ResponseResult;
import com.veltezo.operation.platform.tsg.client.proxy.tsg.TSPCommonClient;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/** 
 * 描述: 衔接POS
 */
@Service
public class PosClient {
	/**
	 * Service names are passed to the TSP caller as RequestParam service names and select the
	 * remote endpoint.
	 */
	private static String APPLY_ORDER_ID = "POS.NM.OrderIdController.applyOrderId";
	private static String APPLY_ORDER_ID_INTERVAL = "POS.NM.OrderIdController.applyOrderIdInterval";
	
	@Resource
	public TSPCommonClient tspCommonClient;

	/** 	
	 * 申请订单号段			
	 * @param intervalTypeId
	 * @return 
	 */
	public OrderIdIntervalDto applyOrderIdInterval(Integer intervalTypeId) throws Exception {
		String ret = null;
		try{
			// The request body is a JSON object with one key, intervalTypeId; applyOrderId below
			// sends the bare value instead.
			Map<String,Object> input = new HashMap<String,Object>();
	        input.put("intervalTypeId", intervalTypeId);
	        RequestParam requestParam = new RequestParam();
	        requestParam.setServiceName(APPLY_ORDER_ID_INTERVAL);
	       requestParam.setMethod("GET");
	        requestParam.setData(JsonUtil.toString(input));
	        ResponseResult result = tspCommonClient.responseCaller(requestParam);
	        ret = result.getReturnStr(); 
		}catch(Exception e){
			// The original exception is kept as the cause, so the remote error stays visible in
			// the stack trace.
			throw new Exception("【pos-client】】申请订单号区间  " + APPLY_ORDER_ID_INTERVAL + " 接口异常:" + e.getMessage(), e);
		}
        
        if (ret == null) { throw new Exception("【pos-client】申请订单号区间失败！返回值为null"); }
        
        ResponseVo repVo = JsonUtil.toBean(ret, ResponseVo.class);
        if (!repVo.isSuccess()) { throw new Exception(repVo.getMsg());	}
        // A successful reply with no data gives null rather than an exception, so callers receive
        // null.
        if(repVo.getData() == null){ return null; }
        OrderIdIntervalDto interval = JsonUtil.toBean(repVo.getData(), OrderIdIntervalDto.class);
        if (interval == null) { throw new Exception("【pos-client】订单号区间解析失败！原始数据："+JsonUtil.toString(repVo.getData())); }
        // For example, minOrderId 1000 gives currentOrderId 999, so the first increment hands out
        // 1000; a missing minOrderId makes the unboxing throw NullPointerException.
        interval.setCurrentOrderId(interval.getMinOrderId()-1);//先减1，递增后得到的第一个号即最小订单号
		return interval;
	}

	/** 	
	 * 申请订单号			
	 * @param intervalTypeId
	 * @return 
	 */
	public Long applyOrderId(Integer intervalTypeId) throws Exception {
		String ret = null;
		try{
			 RequestParam requestParam = new RequestParam();
		     requestParam.setServiceName(APPLY_ORDER_ID);
		     requestParam.setMethod("GET");
		     // The body here is the JSON form of the bare integer, not an object.
		     requestParam.setData(JsonUtil.toString(intervalTypeId));
		     ResponseResult result = tspCommonClient.responseCaller(requestParam);
		     ret = result.getReturnStr(); 
		}catch(Exception e){
			throw new Exception("【pos-client】】申请订单号  " + APPLY_ORDER_ID + " 接口异常:" + e.getMessage(), e);
		}
		
        if (ret == null) { throw new Exception("【pos-client】申请订单号失败！返回值为null"); }
        
        ResponseVo repVo = JsonUtil.toBean(ret, ResponseVo.class);
        if (!repVo.isSuccess()) { throw new Exception(repVo.getMsg());	}
        if(repVo.getData() == null){ return null; }
        @SuppressWarnings("unchecked")
		Map<Object,Object> result = JsonUtil.toBean(repVo.getData(), HashMap.class);
        if (result == null || result.get("orderId") == null) { throw new Exception("【pos-client】订单号解析失败！原始数据："+JsonUtil.toString(repVo.getData())); }
		// The ID may arrive as a number or a string; going through String.valueOf lets
		// Long.valueOf accept both, so 12345 and "12345" both give 12345L.
		return Long.valueOf(String.valueOf(result.get("orderId")));
	}
}
