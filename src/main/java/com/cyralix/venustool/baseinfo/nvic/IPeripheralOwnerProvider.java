/*
 * Supplies, for a peripheral name, the context instance names that own it.
 */
package com.cyralix.venustool.baseinfo.nvic;

import java.util.List;

/**
 * 外设→目标上下文实例名归属来源。
 */
public interface IPeripheralOwnerProvider {
	List<String> targetsOf(String periName);
}
