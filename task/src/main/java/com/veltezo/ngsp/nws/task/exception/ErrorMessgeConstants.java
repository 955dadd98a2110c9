/*
 * Holds user-facing error texts as constants of one interface, covering order creation, payment,
 * invoices, contacts, resources, state-machine steps and messaging. Implementing or referencing it
 * also brings in every constant of ErrorMessages, which it extends. Most texts hold indexed
 * placeholders such as {0} and {1} that a caller fills in before raising or logging the error. The
 * two state-machine log patterns use printf-style specifiers instead. Each field is a compile-time
 * String constant, so Java inlines it into the classes that read it, and those classes must be
 * recompiled when a text changes.
 */
package com.veltezo.ngsp.nws.task.exception;

public interface ErrorMessgeConstants extends ErrorMessages {
	/**
	 * The single {0} receives the detail of the failed business check, so the message ends with
	 * that detail followed by a full stop.
	 */
	public static final String BOSS_ADD_BUSSINESSVALID = "boss下单参数逻辑校验失败：{0}。";

	/**
	 * These four texts cover one payment-order call. Only the stream and invocation texts take a
	 * {0} detail; the other two are fixed.
	 */
	public static final String FMIS_REQUEST_SYS_ERROR = "FMIS支付单下单接口请求消息转码错误。";
	public static final String FMIS_STREAM_SYS_ERROR = "FMIS支付单下单接口消息处理io异常：{0}";
	public static final String FMIS_RESPONSE_NULL_SYS_ERROR = "FMIS支付单下单接口请求消息不能为空。";
	public static final String FMIS_ADD_INVOKE_SYS_ERROR = "FMIS支付单下单接口异常：{0}";

	/** POST请求 */
	public static final String TORequestStrByDTO_BUSSINESS_ERROR = "POST参数转换失败。";
	/** 查询网站数据库异常 */
	public static final String QUERY_WEBSITE_DATABASE_EXCEPTION = "查询网站数据库异常";
	/** 查询BOSS3数据库异常 */
	public static final String QUERY_BOSS3_DATABASE_EXCEPTION = "查询BOSS3数据库异常";
	/** 添加BOSS3数据库异常 */
	public static final String INSERT_BOSS3_DATABASE_EXCEPTION = "添加BOSS3数据库异常";
	/** 更新PGA数据库异常 */
	public static final String UPDATE_PGA_DATABASE_EXCEPTION = "更新PGA数据库异常";

	/** 会员下单校验 */
	public static final String ADD_ORDER_VALIDATE_EXCEPTION = "会员下单过于频繁";

	/** 提醒时间 */
	public static final String ALERTSALRTTIME_ISNULL = "提醒时间为空";

	/**
	 * The pattern is only {0}, so the formatted message is just the supplied argument, for example
	 * a downstream error text passed through unchanged.
	 */
	public static final String PROXY_NORMAL_ERROR = "{0}";
	/**
	 * This text has no placeholder. It is shown when a called interface returns null, and it asks
	 * the user to file a support ticket.
	 */
	public final static String PROXY_RETURN_NULL_ERROR = "系统异常(接口返回值为空),请提交技术支持jira";

	/** diy订单详情 **/
	public final static String DIY_ORDER_NOT_FOUND = "ng-boss订单详情获取不到";

	/** ord创建订单 */
	public static final String ORD_CREATE_START_CITY_ERROR = "下单出发城市编码：{0}未在系统之内维护";

	/**
	 * There are two placeholders: {0} is the calling system and {1} is the interface name, each
	 * wrapped in escaped double quotes.
	 */
	public static final String TSP_CALL_REQUEST_ERROR = "通过tsp调用其他系统异常,外部接口系统异常：系统:\"{0}\"的接口:\"{1}\"调用失败。";
	/**
	 * {0} is the order number and {1} is the status description. The text is raised when a status
	 * sent for synchronization repeats the previous one.
	 */
	public static final String STATUS_REPEAT = "状态同步至PGA与上条同步状态重复，订单号:{0},状态描述：{1}";

	/**
	 * This uses the same {0} system and {1} interface order as the call-error text above, without
	 * its routing prefix.
	 */
	public static final String RESTCLIENT_SYS_ERROR = "外部接口系统异常：系统:\"{0}\"的接口:\"{1}\"调用失败。";
	/**
	 * The blacklist text names both the member ID and the contact phone, because a match on either
	 * one rejects the order.
	 */
	public static final String BLACK_CUST_ERROR = "会员ID或者联系电话未通过黑名单校验，下单失败。";

	/** 订单新增 * */
	public static final String CONTACT_INFO_NULL = "旅游券金额大于5000或等于5000，联系人姓名、手机号、证件类型或证件号信息不能为空";
	/**
	 * Fixed text for a physical coupon order that arrives without delivery information.
	 */
	public static final String DELIVERY_INFO_NULL = "旅游券类型为实体旅游券,配送信息为空";
	public static final String INVOICE_INFO_NULL = "需要发票但发票信息为空";
	/**
	 * Four placeholders in order: the failure reason, the order number, the external error code
	 * and the external error message.
	 */
	public static final String CREATE_TRAVEL_COUPON_FAIL = "调用GAL生成旅游券失败,\"{0}\",订单号：\"{1}\",ExternalErrorCode:\"{2}\",ExternalErrorMsg:\"{3}\"";

	/**
	 * This covers a coupon total that is zero and one that is negative, so both edge cases share
	 * one text.
	 */
	public static final String AMOUNT_ZERO = "旅游券总金额为0或小于0";
	public static final String PHONE_NUM_ILLEGAL = "手机号不合法,手机号：{0}";
	/**
	 * {0} is the document type and {1} is the document number. The next constant covers the case
	 * where either one is empty.
	 */
	public static final String PAPER_NUM_ILLEGAL = "证件号不合法,证件类型：{0},证件号：{1}";
	public static final String PAPER_ILLEGAL_NULL = "证件号不合法,证件类型或证件号为空！！";
	/**
	 * {0} carries the lookup context and {1} the member number that was not found.
	 */
	public static final String MEMBER_NUM_ILLEGAL = "会员号不存在，{0},会员号：{1}";

	/** 订单收款 * */
	public static final String SWITCH_CHANGE_ERROR = "支付开关已打开或已关闭，请勿重复操作！";

	/** 订单发票 * */
	public static final String INVOICE_AMOUNT_OVERFLOW = "发票金额大于订单实际金额，请重新填写！";
	/**
	 * The text says an invoice may be added only once, so it is meant for a second attempt on the
	 * same order.
	 */
	public static final String INVOICE_NUMBER_OVERFLOW = "发票只能添加一次";

	/*** 取消订单 * */
	public static final String CANCEL_NO_NOPAYORDER = "当前订单已签约或者已取消!!";

	/** 订单联系人 * */
	public static final String CONTACT_INFO_OVERLENGTH = "联系人信息存在超长的属性！！";
	/**
	 * Rejects a contact name that contains illegal characters. The text above covers over-length
	 * fields.
	 */
	public static final String CONTACT_NAME_INCLUDE_ILLEGAL = "联系人姓名中含有非法字符串！！";

	/** 查询收款 * */
	public static final String QUERY_PAYINFO_FAILED = "订单支付信息查询失败，金额不存在，请核对数据.";

	/** 订单配送 * */
	public static final String DELIVERY_INFO_ILLEGAL = "配送信息不合法！！,{0}:{1}";

	/** 订单日志 * */
	public static final String NO_ACTION_OPERATION = "订单当前状态：{0} ,不能执行此操作！";
	/**
	 * {0} is the rejected email address, echoed back to the user.
	 */
	public static final String EMAIL_ILLEGAL = "邮箱不合法，邮箱号：{0}";

	/** 订单信息 * */
	public static final String TRAVEL_COUPON_MONEY_OVERFLOW = "下单数据中含有旅游券面额超出指定范围！！旅游券类型：{0},面额：{1}";

	/** 订单操作结果 * */
	public static final String ACTION_OPERATION_FAIL = "状态机异常,订单状态为：{0}, 执行：{1}操作失败！";
	/** 重新修改旅游券 * */
	public static final String CHANGE_COUPON_FAIL = "当前订单已付款或已取消，不能执行此操作";
	/*** 同时处理 订单操作 * */
	public static final String RELATIVE_ORDER_FAIL = "当前订单已付款，不能进行关联操作";

	/**
	 * A second blacklist text, worded as a warning to the user instead of a plain order rejection.
	 */
	public static final String MEMBER_ILLEGAL = "此会员或联系人为黑名单人员，请勿重复此操作，否则将受到法律的严惩";

	public static final String TOURIST_IS_NULL = "在线预订订单出游人为空！";
	public static final String REQUIREMENT_IS_NULL = "用户需求为空！";
	/**
	 * Unlike the next constant, this text also allows that the order has not yet been
	 * synchronized.
	 */
	public static final String ORDER_IS_NULL = "订单不存在或尚未同步！";
	public static final String ORDER_NOT_EXIST = "订单不存在！";
	public static final String CONTACT_IS_NULL = "联系人为空！";
	public static final String PRICE_CAlENDAR_NULL = "价格日历没有取到团期价格！";
	public static final String DIY_ONLINE_BOOK_JOURNEY_IS_NULL = "行程为空！";
	/**
	 * One text covers a journey ID that is empty and one that is zero.
	 */
	public static final String DIY_ONLINE_BOOK_JOURNEY_ID_IS_INVALID = "行程号为空或者为0!";

	/**
	 * Raised when a child's train ticket cannot be matched to an adult on the same order.
	 */
	public static final String TRAIN_TICKET_CHILD_NOT_FOUND_ADULT = "找不到对应的成人";

	/**
	 * {0} is the order ID and {1} is the resource main ID.
	 */
	public static final String STM_RES_STATUS_NOT_EXIST = "资源状态不存在!订单ID={0},资源mainId={1}";
	/**
	 * {0} is the current state that blocks the requested action. The next text covers an order
	 * already locked by a running instance.
	 */
	public static final String STM_NO_ACTION = "当前状态{0} 不能执行此操作";
	public static final String STM_NO_LOCK = "当前订单已有实例运行,不可重复操作";
	public static final String STM_ACTION_FAILED = "执行业务操作失败";
	/**
	 * These use String.format specifiers, not {n} placeholders. %-20s left-aligns the step name
	 * and pads it to 20 characters, and the other fields pad to 10. For example, "occupy" followed
	 * by 14 spaces. Longer values are not cut. The info pattern needs five arguments and the error
	 * pattern needs four.
	 */
	public static final String STM_INFO_LOG = "[状态机] %-20s [orderId]%-10s [resMainId]%-10s [state]%-10s [param]%s";
	public static final String STM_ERROR_LOG = "[状态机] %-20s [orderId]%-10s [resMainId]%-10s [state]%-10s";

	/**
	 * {0} names the resource action that failed. The three loss-check texts below follow the same
	 * form.
	 */
	public static final String STM_RES_BIZ_FAILED = "资源{0}失败";
	public static final String STM_RES_BIZ_ERROR = "资源{0}出错";
	public static final String STM_BIZ_FAILED_LOSS_REQ = "资源{0}发起核损请求失败";
	public static final String STM_BIZ_FAILED_LOSS_RESP = "资源{0}核损反馈失败";
	public static final String STM_BIZ_FAILED_LOSS_CFM = "资源{0}确认核损失败";
	public static final String STM_BIZ_CONFIRM_RES_NOT_OCCUPY = "资源<{1}>没有完成占位";
	/**
	 * {0} is the resource and {1} its current state, reported when an after-sale change is
	 * confirmed on a resource that was never placed.
	 */
	public static final String STM_BIZ_RES_AFS_CHANGE_CONFIRM_FAILED_NOT_OCCUPY = "资源{0}没有占位，当前状态是{1}";

	// msg start
	public static final String SMS_TEMPLET_NO_SERVICEID = "获取短信模板异常,业务ID不存在";
	/**
	 * Raised when the departure-notice email content has not been generated. The next two texts
	 * cover a notice not yet sent and one not yet confirmed.
	 */
	public static final String DPN_URL_NOT_EXIST = "出团通知邮件内容未生成";

	public static final String DPN_HAD_NOT_SENT = "尚未完成出团通知发送";
	public static final String DPN_HAD_NOT_CONFIRMED = "尚未完成出团通知确认";
	// msg end

	// pay start
	public static final String COMPANY_NOT_FOUND = "未找到签约公司信息";
	/**
	 * {0} is the resource status that forbids removal.
	 */
	public static final String RESOURCE_CANNOT_REMOVE = "当前资源状态{0},不能执行移除操作";
	/**
	 * Refuses to close the payment switch for orders from this channel before the seat-clearing
	 * time.
	 */
	public static final String JD_PAY_SWITCH_CAN_NOT_CLOSE = "京东渠道订单,未到清位时间无法关闭支付开关";

	public static final String CREATE_ORDER_ERROR = "创建订单失败";
	public static final String PAY_ORDER_MONEY_ERROR = "支付失败,请稍后重新尝试";
	/**
	 * Stops a second payment that uses an already-paid transaction number.
	 */
	public static final String DUPLICATE_TRANS_NUM_ERROR = "该交易号已支付,无法重复支付,请核实";
	// pay end

	// dpn
	public static final String MUTI_CFM_SEQID_ERROR = "该SeqId已接收成功，此次为重复发送";

	/** ACTION前置校验失败 * */
	public static final String ACTION_CHECK_FAIL = "action前置校验check失败";

	/** ord创建订单 */
	public static final String SAVE_ORDER_INFO_ERROR = "创建订单失败，系统问题，请提交技术支持jira! 失败原因：保存订单主表信息失败  错误详情：orderInfoDto下单参数异常,具体原因{0}";
	/**
	 * Each order-creation text names the step that failed. Only some take a {0} cause, so a caller
	 * must check each pattern before passing arguments.
	 */
	public static final String SAVE_REQUIRMENT_INFO_ERROR = "创建订单失败，系统问题，请提交技术支持jira! 失败原因：保存出游需求信息失败   错误详情：requirement部分下单参数及相关接口异常,具体原因{0}";
	public static final String SAVE_PRODUCT_INFO_ERROR = "创建订单失败，系统问题，请提交技术支持jira!  失败原因：保存产品信息失败   错误详情：product部分下单参数及相关接口异常";
	public static final String SAVE_PRODUCT_INFO_QUERY_ERROR = "创建订单失败，产品系统不稳定，请稍后执行! 失败原因：查询产品接口信息异常  错误详情：查询产品接口信息异常,具体原因{0}";
	public static final String PROCDUCT_NO_START_CITY = "路线配置问题（未配置出发城市）,请联系产品人员处理";
	/**
	 * Tells the user to have the product manager reassign a product specialist before changing the
	 * route.
	 */
	public static final String PROCDUCT_NO_MANAGER="新线路的产品专员可能已经离职，请联系产品经理重新维护此线路的产品专员，然后再更换线路。";
	public static final String SAVE_CONTACT_INFO_ERROR = "创建订单失败，系统问题，请提交技术支持jira! 失败原因：保存联系人信息失败！   错误详情：contactList部分下单参数及相关接口异常";
	/**
	 * The two texts ending in "retry later" cover an unstable downstream push; the others ask for
	 * a support ticket.
	 */
	public static final String SAVE_CONTACT_INFO_PROXY_ERROR = "创建订单失败，系统问题，请稍后重试！  失败原因：联系人信息推fab失败！ 错误详情：fab接口不稳定！";
	public static final String SAVE_TOURIST_INFO_ERROR = "创建订单失败，系统问题，请提交技术支持jira! 失败原因:保存出游人信息失败，请核实touristList部分下单参数及相关接口情况,详细信息{0}";
	public static final String SAVE_DRIVER_FAB_INFO_ERROR = "创建订单失败，系统问题，请提交技术支持jira!  失败原因：保存出游人信息失败   ,推fab接口信息异常！";
	public static final String INSURANCE_QUERY_DETAIL_ERROR ="创建订单失败，获取保险资源详细信息的时候出错！请联系技术支持！";
	public static final String SAVE_DRIVER_INFO_ERROR = "创建订单失败,保存驾驶员信息失败！请找技术支持!  失败原因:保存驾驶员信息处理失败，失败详细原因{0}";
	public static final String SAVE_TOURIST_PROXY_INFO_ERROR = "创建订单失败，系统问题，请稍后重试！  失败原因：出游人信息推fab失败   错误详情：fab接口不稳定";

	/**
	 * {0} carries the reason that binding a child to an adult failed.
	 */
	public static final String BIND_CHILDREN_ADULT_ERROR = "创建订单失败，系统问题，请提交技术支持jira! 失败原因：绑定成人和儿童联系失败!失败详细原因为{0}";
	public static final String SAVE_ORDER_EXTEND_INFO_ERROR = "创建订单失败，系统问题，请提交技术支持jira! 失败原因：保存京东信息至订单拓展表信息失败  错误详细信息为{0}";
	public static final String SAVE_CHANNEL_INFO_ERROR = "创建订单失败，系统问题，请提交技术支持jira!  失败原因：保存订单渠道信息失败 ,错误详情{0}";
	public static final String SAVE_RES_TOURIST_RELATION_ERROR = "创建订单失败,出游人和资源绑定发生异常,请提交技术支持jira！ 失败详情:{0}";
	public static final String SAVE_DIY_TOURIST_RELATION_ERROR = "创建订单失败,保存接单备注失败，请核实remark部分下单参数及相关接口情况！";
	/**
	 * The text differs from the previous constant by only one word.
	 */
	public static final String SAVE_RES_DIY_RELATION_ERROR = "创建订单失败,保存接单备注失败，请核实下单remark部分下单参数及相关接口情况！";
	public static final String SAVE_JOURNEY_AND_RESOURCE_ERROR = "创建订单失败，系统问题，请提交技术支持jira! 失败原因：保存资源信息失败! 错误详情：{0}";
	/**
	 * This constant and the next hold identical text, so the message alone cannot show which one
	 * was raised.
	 */
	public static final String SAVE_RESOURCE_AND_TOURIST_ERROR = "资源入库失败,系统问题，请提交技术支持jira!";
	public static final String SAVE_RESOURCE_NO_TOURIST_ERROR = "资源入库失败,系统问题，请提交技术支持jira!";
	public static final String SAVE_FLIGHT_AND_RESOURCE_ERROR = "散客票接口不稳定,查询散客票接口异常,请联系技术支持!";
	/**
	 * Lists the car-resource fields found empty: start time, end time, car type group, origin and
	 * destination.
	 */
	public static final String CAR_RESOURCE_INTF_ANALYZE_ERROR = "用车资源系统接口返回输出错误，用车开始时间、用车结束时间、车型组、出发地、目的地为空";

	/**
	 * Each text in this group takes the failed message or feedback as {0}.
	 */
	public static final String QUEEN_SEND_FAIL = "向消息队列添加消息失败,message:{0}";
	public static final String ORDER_OCCUPY_FAILED = "订单资源占位反馈失败,message:{0}";
	public static final String ORDER_CONFIRM_FAILED = "订单资源确认反馈失败，message:{0}";
	public static final String ORDER_INQUERY_FAILED = "订单资源询位反馈失败，message:{0}";
	public static final String RESOURCE_CANCELCONFIRM_FAILED = "订单资源取消确认反馈失败，message:{0}";
	public static final String RESOURCE_INTERRUPT_OCCUPY_FAILED = "订单资源中断占位反馈失败，message:{0}";
	public static final String RESOURCE_INTERRUPT_INQUERY_FAILED = "订单资源中断询位反馈失败，message:{0}";

	/**
	 * 国际接送机邮件发送无人车错误提示
	 */
	public static final String INTL_SHUTTLE_EMAIL_ERROR = "用车国际接送机对客邮件错误，乘车人为空";
	/** 促销活动要求在线支付提示 */
	public static final String ERROR_ONLINE_ORDER_PAYMENT_MSG = "订单参加的促销活动要求在线支付，请联系客人在线支付！";

	/*
	 * 不允许售价低于分析报价
	 */
	public static final String CUSTOMER_PROFIT_CONTROL_UNOCCUPIED = "订单还未进行占位，不能发起让价，请先至少选择一个资源进行占位之后，再进行让价";
	/**
	 * OA查询全量部门信息异常提示
	 */
	public static final String UC_QUERY_ALL_DEPARTMENTS_ERROR = "调用OA系统查询全量部门信息异常";

}
