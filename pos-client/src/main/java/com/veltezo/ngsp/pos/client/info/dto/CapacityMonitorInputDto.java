/*
 * Carries the JSON parameters of OrderIdCapacityMonitor.refreshOrderIdInterval: the interval type
 * to refill and the cordon, the capacity below which new blocks are fetched; both must be non-null
 * there.
 */
package com.veltezo.ngsp.pos.client.info.dto;

/** 
 * 描述: 订单号码段输入类
 */
public class CapacityMonitorInputDto {
	
    /**
     * 业务系统编号 
     */
	private Integer intervalTypeId;

    /**
     * 警戒值
     */
    private Long cordon;

	public Integer getIntervalTypeId() {
		return intervalTypeId;
	}

	public void setIntervalTypeId(Integer intervalTypeId) {
		this.intervalTypeId = intervalTypeId;
	}

	public Long getCordon() {
		return cordon;
	}

	public void setCordon(Long cordon) {
		this.cordon = cordon;
	}

	@Override
    public String toString()
    {
        return "CapacityMonitorInputDto [intervalTypeId=" + intervalTypeId
                + ", cordon=" + cordon + "]";
    }
}
