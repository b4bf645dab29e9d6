/*
 * Answers capability questions about the chip currently chosen in GlobalSelectInfo: whether
 * TrustZone security is in effect, whether several AP groups exist, and which core is active.
 * Nothing is cached, because each call reads the current selection. Answers therefore follow chip
 * changes, and are false, null or empty when no chip is selected. The core-map queries share
 * resolveEffectiveCoreMap, which falls back to the MCU sub-group map.
 */
package com.cyralix.venustool.clockconfiginfo;

import com.cyralix.venustool.GlobalSelectInfo;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;
import com.cyralix.venustool.mcuxmlinfo.CoreInfo;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Determines which RCU/context features are available based on the currently selected chip/core.
 */
public final class RCUContextCapability {

	/**
	 * Created lazily by getInstance; clearInstance drops it so the next call builds a new one.
	 */
	private static RCUContextCapability instance;

	private RCUContextCapability() {
	}

	public static RCUContextCapability getInstance() {
		if (instance == null) {
			synchronized (RCUContextCapability.class) {
				if (instance == null) {
					instance = new RCUContextCapability();
				}
			}
		}
		return instance;
	}

	public static synchronized void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Returns true if the currently selected chip supports TrustZone
	 * and at least one TrustZone core group has TrustZone enabled.
	 *
	 * Returns false if:
	 * - No chip is selected
	 * - Chip does not support TrustZone
	 * - No TrustZone core group has TrustZone enabled
	 */
	public boolean isSecurityFeatureActive() {
		MCUSeletorInfo mcuInfo = GlobalSelectInfo.getInstance().getMcuSeletorInfo();
		if (mcuInfo == null) {
			return false;
		}
		if (!mcuInfo.isTrustZoneSupported()) {
			return false;
		}
		LinkedHashMap<String, List<CoreInfo>> groups = mcuInfo.getTrustZoneCoreGroups();
		if (groups == null) {
			return false;
		}
		// Each group key is passed as an AP index, and the first enabled one ends the scan with
		// true.
		Iterator<String> iterator = groups.keySet().iterator();
		while (iterator.hasNext()) {
			String apIndex = iterator.next();
			if (mcuInfo.isCoreTrustZoneEnabled(apIndex)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the currently selected chip has a CPU configuration with more than one AP group.
	 */
	public boolean isMultiCoreActive() {
		MCUSeletorInfo mcuInfo = GlobalSelectInfo.getInstance().getMcuSeletorInfo();
		if (mcuInfo == null) {
			return false;
		}
		LinkedHashMap<String, CoreInfo> coreInfoMap = resolveEffectiveCoreMap(mcuInfo);
		// Requires more than one group from McuFactory.groupCoresByAPIndex over the effective map;
		// one group or none counts as not multi-core.
		return McuFactory.groupCoresByAPIndex(coreInfoMap).size() > 1;
	}

	/**
	 * Returns the name of the currently active core, or null if no chip is selected.
	 */
	public String getActiveCoreName() {
		MCUSeletorInfo mcuInfo = GlobalSelectInfo.getInstance().getMcuSeletorInfo();
		return mcuInfo != null ? mcuInfo.getCore() : null;
	}

	/**
	 * Resolves the effective core map with fallback:
	 * returns the selected core map if non-empty, otherwise the MCU sub-group core map.
	 */
	private LinkedHashMap<String, CoreInfo> resolveEffectiveCoreMap(MCUSeletorInfo mcuInfo) {
		LinkedHashMap<String, CoreInfo> coreInfoMap = mcuInfo.getCoreInfoMap();
		// A null or empty selected map falls back to the sub-group map, which may itself be null.
		if (coreInfoMap == null || coreInfoMap.size() <= 0) {
			coreInfoMap = mcuInfo.getMCUSubGroupCoreInfoMap();
		}
		return coreInfoMap;
	}

	/**
	 * Returns the effective core map for the currently selected chip (with fallback to the MCU sub-group core map),
	 * or an empty map if none is available.
	 */
	public LinkedHashMap<String, CoreInfo> getEffectiveCoreMap() {
		MCUSeletorInfo mcuInfo = GlobalSelectInfo.getInstance().getMcuSeletorInfo();
		if (mcuInfo == null) {
			return new LinkedHashMap<String, CoreInfo>();
		}
		LinkedHashMap<String, CoreInfo> map = resolveEffectiveCoreMap(mcuInfo);
		// Never returns null. The empty map returned here is new, so changes to it are not stored
		// anywhere.
		return map != null ? map : new LinkedHashMap<String, CoreInfo>();
	}
}
