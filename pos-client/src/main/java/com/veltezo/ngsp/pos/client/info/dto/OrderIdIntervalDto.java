/*
 * Holds one block of order IDs, as returned by PosClient and stored through OrderIdApplyRecordDao.
 * PosClient sets currentOrderId to minOrderId minus one. PosLocalOrderIdServiceImpl reads
 * currentOrderId after the DAO increments it, and retires the block once currentOrderId equals
 * maxOrderId.
 */
package com.veltezo.ngsp.pos.client.info.dto;

/** 
 * 描述: 订单号码段
 */
public class OrderIdIntervalDto {
	
	 /**
     * 表编号
     */
	private Long id;
	
    /**
     * 最小订单号
     */
	private Long minOrderId;
	
    /**
     * 最大订单号
     */
	private Long maxOrderId;
	
    /**
     * 当前订单号
     */
	private Long currentOrderId;
	
    /**
     * 业务系统编号 
     */
	private Integer intervalTypeId;
	
    /**
     * 业务系统名称 
     */
	private String intervalTypeDesc;
	
    /**
     * 删除标志
     */
	private Integer delFlag;

	/**
	 * PosLocalOrderIdServiceImpl passes this id to changeDelFlag when the block is used up or
	 * cannot be advanced.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMinOrderId() {
		return minOrderId;
	}

	public void setMinOrderId(Long minOrderId) {
		this.minOrderId = minOrderId;
	}

	public Long getMaxOrderId() {
		return maxOrderId;
	}

	public void setMaxOrderId(Long maxOrderId) {
		this.maxOrderId = maxOrderId;
	}

	/**
	 * Holds the last ID handed out, not the next one: it starts at minOrderId minus one, for
	 * example 999 for the block 1000 to 1999, so the first increment yields 1000.
	 */
	public Long getCurrentOrderId() {
		return currentOrderId;
	}

	public void setCurrentOrderId(Long currentOrderId) {
		this.currentOrderId = currentOrderId;
	}

	public Integer getIntervalTypeId() {
		return intervalTypeId;
	}

	public void setIntervalTypeId(Integer intervalTypeId) {
		this.intervalTypeId = intervalTypeId;
	}

	public String getIntervalTypeDesc() {
		return intervalTypeDesc;
	}

	public void setIntervalTypeDesc(String intervalTypeDesc) {
		this.intervalTypeDesc = intervalTypeDesc;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}

	@Override
    public String toString()
    {
        return "OrderIdIntervalDto [id=" + id + ", minOrderId=" + minOrderId
                + ", maxOrderId=" + maxOrderId + ", currentOrderId="
                + currentOrderId + ", intervalTypeId=" + intervalTypeId
                + ", intervalTypeDesc=" + intervalTypeDesc + ", delFlag="
                + delFlag + "]";
    }
}
