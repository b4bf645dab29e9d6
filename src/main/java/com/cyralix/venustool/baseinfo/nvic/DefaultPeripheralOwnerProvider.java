/*
 * Maps a peripheral name to the active context names that own it, for use by the NVIC group
 * visibility filter. targetsOf takes the peripheral's code location when there is one, and
 * otherwise every assigned target. It translates each assignment's column id through
 * contextNameByCore, drops duplicates in first-seen order, and keeps only names in the active
 * context list.
 */
package com.cyralix.venustool.baseinfo.nvic;

import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.PeriAssignment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 外设→上下文实例名归属来源：优先取外设的代码区指派，无指派时取其已分配的目标；
 * 各核经 NVICVariables.contextNameByCore() 翻译为上下文实例名，只保留当前激活的上下文。
 */
public class DefaultPeripheralOwnerProvider implements IPeripheralOwnerProvider {

	@Override
	public List<String> targetsOf(String periName) {
		List<String> targets = new ArrayList<String>();
		// Null or empty names own nothing, which the visibility filter treats as visible in every
		// context.
		if (periName == null || periName.isEmpty()) {
			return targets;
		}
		Set<String> instances = new LinkedHashSet<String>();
		// 有代码区指派时只取该指派，否则退回全部已分配目标
		PeriAssignment codeLocation = GlobalVariables.getInstance().getCodeLocation(periName);
		if (codeLocation == null) {
			for (PeriAssignment pa : GlobalVariables.getInstance().getAssignedTargets(periName)) {
				addInstance(instances, pa);
			}
		} else {
			addInstance(instances, codeLocation);
		}
		// 只保留当前激活的上下文实例
		List<String> ctxList = NVICVariables.contextNames();
		for (String instance : instances) {
			if (ctxList.contains(instance)) {
				targets.add(instance);
			}
		}
		return targets;
	}

	/** 将指派所在核翻译为上下文实例名后加入集合；无对应上下文时忽略。 */
	private static void addInstance(Set<String> instances, PeriAssignment pa) {
		String instance = NVICVariables.contextNameByCore(pa.getColumnId());
		if (instance != null && !instance.isEmpty()) {
			instances.add(instance);
		}
	}
}
