package com.cyralix.venustool.baseinfo.nvic;

import java.util.List;

/**
 * NVIC上下文归属过滤的抽象。
 */
public interface INVICContextOwnership {

	/**
	 * 返回在目标上下文下可见的参数组。
	 */
	List<NVICParameterGroupNode> visibleGroups(String context);
}
