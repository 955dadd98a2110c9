/*
 * Allocates order numbers by asking the injected order-id service for the next number within an
 * interval. A fixed constant interval is used when the caller gives none. The Long reply is
 * narrowed to Integer. Any exception from the call is rethrown as a BusinessException carrying
 * SYSTEM_ERROR.
 */
package com.veltezo.ngsp.nws.task.service.impl;

import com.veltezo.ngsp.nws.task.constants.OrderConstants;
import com.veltezo.ngsp.nws.task.exception.BusinessException;
import com.veltezo.ngsp.nws.task.exception.ErrorCodeDefinition;
import com.veltezo.ngsp.nws.task.service.IOrderCenterService;
import com.veltezo.ngsp.pos.client.service.IOrderIdService;

import java.text.MessageFormat;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("taskOrderCenterService")
public class OrderCenterServiceImpl implements IOrderCenterService {

	private static final Logger logger = LoggerFactory.getLogger(OrderCenterServiceImpl.class);
	public static boolean usePosOrderId = true;
	/**
	 * Bound by bean name, so a bean called posLocalOrderIdServiceImpl must exist.
	 */
	@Resource(name = "posLocalOrderIdServiceImpl")
	private IOrderIdService orderIdService;

	@Override
	public Integer getOrderId() {
		return getOrderId(OrderConstants.BOSS_V3_PRODUCT_ORDER_ID_INTERVAL);
	}

	@Override
	public Integer getOrderId(Integer orderIdInterval) {
		// A null interval falls back to the same default the no-argument overload passes.
		if (orderIdInterval == null) {
			orderIdInterval = OrderConstants.BOSS_V3_PRODUCT_ORDER_ID_INTERVAL;
		}
		try {
			Long orderId = orderIdService.getOrderNum(orderIdInterval);
			// intValue keeps only the low 32 bits, e.g. 2147483648L becomes -2147483648; a null
			// reply is returned as null.
			return orderId == null ? null : orderId.intValue();
		} catch (Exception e) {
			// The message names the failed step and embeds the cause's class name and message, and
			// the original exception is kept as the cause.
			throw new BusinessException(ErrorCodeDefinition.SYSTEM_ERROR
					.setMessage(MessageFormat.format("调用外系统异常，请联系技术支持！{0}调用PROXY异常,ExternalErrorCode:{1},ExternalErrorMsg:{2}.", "分配订单号失败.", e.getClass().getName(), e.getMessage())), e);
		}

	}

}
