/*
 * One NVIC instance declared in PeriConfig.xml: its name, the core it is bound to (null or empty
 * means no core) and its position in the declaration order.
 */
package com.cyralix.venustool.baseinfo.nvic;

public class NVICContext {
	private final String name;
	private final String coreName;
	private final int order;

	public NVICContext(String name, String coreName, int order) {
		this.name = name;
		this.coreName = coreName;
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public String getCoreName() {
		return coreName;
	}

	public int getOrder() {
		return order;
	}
}
