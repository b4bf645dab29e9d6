/*
 * Keeps the process-wide NVIC context state: the applied configuration map, the ordered list of
 * declared contexts, and one shared owner provider with a visibility filter built on it.
 * contextNames filters the declared list by core and TrustZone state and falls back to the default
 * name. The lookups by name, by core and by code generation context all read that same list. The
 * list starts empty, so rebuildNVICContextList must run before these lookups return anything but
 * the default.
 */
package com.cyralix.venustool.baseinfo.nvic;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.GlobalSelectInfo;
import com.cyralix.venustool.baseinfo.ColumnSpec;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;
import com.cyralix.venustool.clockconfiginfo.RCUContextCapability;
import com.cyralix.venustool.gpio.PinCodeLocationProvider;
import com.cyralix.venustool.mcuxmlinfo.CoreInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class NVICVariables {
	
	/** 日志来源标记 */
	private static final String LOG_SOURCE = "<NVICContext>";

	// 未声明上下文时的默认 NVIC 实例名
	public static final String DEFAULT_NVICCONTEXT = "NVIC";
	
	public static LinkedHashMap<String, NVICConfigStruct> NVICConfigApplyObj = new LinkedHashMap<String, NVICConfigStruct> ();

	public static List<NVICContext> NVICContextList = new ArrayList<NVICContext>();

	// 归属来源（外设→目标上下文）及基于它的上下文归属过滤
	private static final IPeripheralOwnerProvider PERIPHERAL_OWNER_PROVIDER = new DefaultPeripheralOwnerProvider();
	/**
	 * The filter is built on the same provider instance that peripheralOwnerProvider returns.
	 */
	private static final INVICContextOwnership CONTEXT_OWNERSHIP = new DefaultNVICContextOwnership(PERIPHERAL_OWNER_PROVIDER);

	/** 外设归属来源 */
	public static IPeripheralOwnerProvider peripheralOwnerProvider() {
		return PERIPHERAL_OWNER_PROVIDER;
	}

	/** 上下文归属过滤 */
	public static INVICContextOwnership contextOwnership() {
		return CONTEXT_OWNERSHIP;
	}

	/** 当前激活的上下文实例名列表（有序）；没有激活的上下文时返回默认实例名。 */
	public static List<String> contextNames() {
		List<String> names = new ArrayList<String>();
		for (NVICContext ctx : NVICContextList) {
			if (isContextActive(ctx)) {
				names.add(ctx.getName());
			}
		}
		// Because of this fallback, callers never get an empty list, so the get(0) in
		// firstContextName always succeeds.
		if (names.isEmpty()) {
			names.add(DEFAULT_NVICCONTEXT);
		}
		return names;
	}

	/** 声明的全部上下文实例名（有序、不过滤激活状态）；未声明时返回默认实例名。 */
	public static List<String> declaredContextNames() {
		List<String> names = new ArrayList<String>();
		for (NVICContext ctx : NVICContextList) {
			names.add(ctx.getName());
		}
		if (names.isEmpty()) {
			names.add(DEFAULT_NVICCONTEXT);
		}
		return names;
	}

	/** 上下文是否激活：带安全域的核在 TrustZone 开启时激活，无安全域的核在 TrustZone 关闭时激活。 */
	private static boolean isContextActive(NVICContext ctx) {
		String coreId = ctx.getCoreName();
		// A context not bound to a core, or no MCU selected yet, counts as active; an empty
		// effective core map, or a core missing from it, counts as inactive.
		if (coreId == null || coreId.isEmpty()) {
			return true;
		}
		MCUSeletorInfo mcu = GlobalSelectInfo.getInstance().getMcuSeletorInfo();
		if (mcu == null) {
			return true;
		}
		LinkedHashMap<String, CoreInfo> coreMap = RCUContextCapability.getInstance().getEffectiveCoreMap();
		if (coreMap.isEmpty()) {
			return false;
		}
		CoreInfo coreInfo = null;
		for (CoreInfo core : coreMap.values()) {
			if (coreId.equals(core.getCoreID())) {
				coreInfo = core;
				break;
			}
		}
		if (coreInfo == null) {
			return false;
		}
		boolean trustZoneOn = mcu.isCoreTrustZoneEnabled(coreInfo.getAPIndex());
		String coreDomain = coreInfo.getDomain();
		// Example: a core with a non-empty domain is active only while its TrustZone is on; a core
		// without a domain is active only while it is off.
		boolean coreSecure = (coreDomain != null && !coreDomain.isEmpty());
		return trustZoneOn == coreSecure;
	}

	/** 首个（默认）上下文实例名 */
	public static String firstContextName() {
		return contextNames().get(0);
	}

	/** 上下文实例对应的核名；未找到时为空串 */
	public static String coreNameOf(String contextName) {
		for (NVICContext ctx : NVICContextList) {
			if (ctx.getName().equals(contextName)) {
				return ctx.getCoreName();
			}
		}
		return "";
	}

	/** 反查：核名 → 所属上下文名；未命中返回 null */
	public static String contextNameByCore(String coreName) {
		if (coreName == null || coreName.isEmpty()) {
			return null;
		}
		// The first match in list order wins when several contexts name the same core, and
		// declared contexts are searched whether or not they are active.
		for (NVICContext ctx : NVICContextList) {
			if (coreName.equals(ctx.getCoreName())) {
				return ctx.getName();
			}
		}
		return null;
	}

	/** 代码生成上下文对应的 NVIC 实例名：无声明上下文时为默认实例名，唯一激活上下文时为该名，
	    多个时按字典中的分配列（nvic 属性，其次 core-ref）定位；无法定位时返回 null。 */
	public static String nvicInstanceOf(String codegenContextId) {
		// Checks run in this order: no declared contexts, exactly one active context, blank id,
		// then the dictionary column. A null result leads to the interrupt files for that context
		// being skipped, as the log messages state.
		if (NVICContextList.isEmpty()) {
			return DEFAULT_NVICCONTEXT;
		}
		List<String> contexts = contextNames();
		if (contexts.size() == 1) {
			return contexts.get(0);
		}
		if (codegenContextId == null || codegenContextId.trim().isEmpty()) {
			return contexts.get(0);
		}
		ColumnSpec col = PinCodeLocationProvider.findAssignmentColumn(codegenContextId.trim());
		if (col == null) {
			LogManager.getInstance().warn(LOG_SOURCE, "The codegen context " + codegenContextId
					+ " has no matching assignment column in the dictionary, so no NVIC instance can be resolved and the interrupt files are skipped.");
			return null;
		}
		// 字典列显式声明的 nvic 实例
		String nvicRef = col.getCoords().get("nvic");
		if (nvicRef != null && !nvicRef.trim().isEmpty()) {
			String ref = nvicRef.trim();
			// A name given by the nvic attribute must be among the active contexts, not merely
			// declared, or the column is rejected.
			if (!contexts.contains(ref)) {
				LogManager.getInstance().error(LOG_SOURCE, "The dictionary column " + codegenContextId
						+ " maps to the NVIC instance " + ref
						+ ", which is not declared in PeriConfig.xml, so the interrupt files are skipped.");
				return null;
			}
			return ref;
		}
		// 无 nvic 属性时按 core-ref（缺省为列名本身）经核名反查
		String coreRef = col.getCoords().get("core-ref");
		// Example: a column named C1 with neither nvic nor core-ref resolves to the context whose
		// core name is C1.
		if (coreRef == null || coreRef.trim().isEmpty()) {
			coreRef = codegenContextId.trim();
		}
		String ctx = contextNameByCore(coreRef);
		// As for the nvic attribute, the context must be active, not merely declared.
		if (ctx != null && contexts.contains(ctx)) {
			return ctx;
		}
		LogManager.getInstance().warn(LOG_SOURCE,
				"The dictionary column " + codegenContextId + " declares neither a nvic attribute nor a core-ref bound to a NVIC instance while the device has "
						+ contexts.size() + " NVIC instances, so the interrupt files are skipped.");
		return null;
	}

	public static void rebuildNVICContextList(List<NVICContext> nvicContextList)
	{
		// The list object itself is kept and refilled, so references held to NVICContextList stay
		// current; a null argument leaves it empty.
		NVICContextList.clear();
		if (nvicContextList != null)
		{
			NVICContextList.addAll(nvicContextList);
			// Contexts are sorted by ascending order value, and the sort is stable, so contexts
			// with equal order keep their input order.
			Collections.sort(NVICContextList, new Comparator<NVICContext>() {
				@Override
				public int compare(NVICContext ctx1, NVICContext ctx2) {
					return Integer.compare(ctx1.getOrder(), ctx2.getOrder());
				}
			});
		}
	}
	public static void clearNVICContextList() {
		NVICContextList.clear();
	}
}
