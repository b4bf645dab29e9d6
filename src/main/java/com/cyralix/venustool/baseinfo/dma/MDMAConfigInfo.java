/*
 * Stores an MDMA channel's request string and mirrors its first "%"-separated field into the
 * inherited control info map.
 */
package com.cyralix.venustool.baseinfo.dma;

// MDMA 通道配置
public class MDMAConfigInfo extends DMAConfigInfo {
	private static final long serialVersionUID = 1L;

	private String mDMARequest;

	public String getMDMARequest() {
		return mDMARequest;
	}

	public void setMDMARequest(String DMARequest) {
		this.mDMARequest = DMARequest;

		// With no "%" present, requestStr[0] is the whole string.
		String  [] requestStr = DMARequest.split("%");
		
		this.ContorlInfoMap.put("MDMA Request", requestStr[0]);
	}
}
