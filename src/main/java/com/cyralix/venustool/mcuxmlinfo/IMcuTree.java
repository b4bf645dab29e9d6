/*
 * Common contract for MCU tree nodes: a name, a child list of any objects, and an untyped parent
 * link.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.io.Serializable;
import java.util.List;

public interface IMcuTree extends Serializable {

	public static String Type = null;

	String getName();

	void setName(String name);

	void setChildren(List<Object> list);

	List<Object> getChildren();

	Object getParent();

	void setParent(Object parent);

}
