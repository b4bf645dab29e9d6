/*
 * Decides which NVIC parameter groups of one context's working configuration are shown, using an
 * injected peripheral owner provider to learn which contexts each peripheral belongs to.
 * visibleGroups walks the groups in map order and drops the Configuration and CommonParameter
 * groups. When more than one context is active, it asks isVisibleInContext for each remaining
 * group. That check shows groups listing NVIC everywhere, and otherwise unions the owner targets
 * of the group's peripherals.
 */
package com.cyralix.venustool.baseinfo.nvic;

import com.cyralix.venustool.GlobalVariables;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultNVICContextOwnership implements INVICContextOwnership {

	// 外设 -> 目标上下文实例名的归属来源
	private final IPeripheralOwnerProvider ownerProvider;

	public DefaultNVICContextOwnership(IPeripheralOwnerProvider ownerProvider) {
		this.ownerProvider = ownerProvider;
	}

	@Override
	public List<NVICParameterGroupNode> visibleGroups(String context) {
		List<NVICParameterGroupNode> visible = new ArrayList<NVICParameterGroupNode>();
		NVICConfigStruct ctxObj = GlobalVariables.getInstance().NVICConfigTempObj.get(context);
		// An unknown context name yields an empty list rather than null.
		if (ctxObj == null) {
			return visible;
		}
		// 只有存在多个上下文时才需要按当前上下文过滤可见性；单上下文时所有非豁免组均可见
		boolean bSingleContext = NVICVariables.contextNames().size() <= 1;
		for (Map.Entry<String, NVICParameterGroupNode> entry : ctxObj.getNVICParameterGroupInfo().entrySet()) {
			NVICParameterGroupNode node = entry.getValue();
			// 上下文豁免组不列入可见组
			if (isContextExemptGroup(node)) {
				continue;
			}
			if (bSingleContext || isVisibleInContext(context, node)) {
				visible.add(node);
			}
		}
		return visible;
	}

	/** 上下文豁免组："Configuration"、"CommonParameter"。 */
	private static boolean isContextExemptGroup(NVICParameterGroupNode node) {
		return NVICConfigStruct.GROUP_CONFIGURATION.equals(node.getName())
				|| NVICConfigStruct.GROUP_COMMONPARAMETER.equals(node.getName());
	}

	/** 组可见性：组内所有外设的目标上下文并集为空时视为可见，否则须包含当前上下文；Core 例外组直接可见。 */
	private boolean isVisibleInContext(String context, NVICParameterGroupNode node) {
		if (isCoreExceptionGroup(node)) {
			// Core 例外组在任一上下文可见
			return true;
		}
		// Example: peripherals P1 owned by [A] and P2 owned by [] give {A}, so the group shows
		// only in context A; if no peripheral has any owner, the empty set makes the group visible
		// in every context.
		Set<String> targets = new LinkedHashSet<String>();
		for (String peri : node.getPeriNameList()) {
			targets.addAll(ownerProvider.targetsOf(peri));
		}
		if (targets.isEmpty()) {
			return true;
		}
		return targets.contains(context);
	}

	/** Core 例外组：外设列中含 NVIC 的组。 */
	private static boolean isCoreExceptionGroup(NVICParameterGroupNode node) {
		return node.getPeriNameList().contains("NVIC");
	}
}
