/*
 * Answers RCUContextQuery by first checking RCUContextCapability, and only then looking up clock
 * nodes in the maps of the RCUCondition singleton. A node is Secure only when the security feature
 * is active, the name is non-empty, a node with that name exists and that node reports isSecured;
 * every other path gives NonSecure.
 */
package com.cyralix.venustool.clockconfiginfo;

/**
 * Implementation of RCUContextQuery.
 *
 * Gates on RCUContextCapability:
 * - getClockNodeDomain() can return Secure only when isSecurityFeatureActive()
 *   is true; otherwise it returns NonSecure.
 * - getClockInitializerCore() returns null when isMultiCoreActive() is false.
 */
public class RCUContextQueryImpl implements RCUContextQuery {

	private static RCUContextQueryImpl instance;

	private RCUContextQueryImpl() {
	}

	public static RCUContextQueryImpl getInstance() {
		if (instance == null) {
			synchronized (RCUContextQueryImpl.class) {
				if (instance == null) {
					instance = new RCUContextQueryImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * Clears unconditionally, so the next getInstance builds a new object.
	 */
	public static synchronized void clearInstance() {
		instance = null;
	}

	// ----------------------------------------------------------------
	// Interface implementation
	// ----------------------------------------------------------------

	@Override
	public SecurityDomain getClockNodeDomain(String clockNodeName) {
		if (!RCUContextCapability.getInstance().isSecurityFeatureActive()) {
			return SecurityDomain.NonSecure;
		}
		if (clockNodeName == null || clockNodeName.isEmpty()) {
			return SecurityDomain.NonSecure;
		}
		RCUConfigInfo_Abstract clockNode = resolveClockNode(clockNodeName);
		if (clockNode != null && clockNode.isSecured()) {
			return SecurityDomain.Secure;
		}
		return SecurityDomain.NonSecure;
	}

	@Override
	public String getClockInitializerCore() {
		// Null means the chip is not multi-core or none is selected; otherwise the selected core's
		// name is returned.
		if (!RCUContextCapability.getInstance().isMultiCoreActive()) {
			return null;
		}
		return RCUContextCapability.getInstance().getActiveCoreName();
	}

	// ----------------------------------------------------------------
	// Private helpers
	// ----------------------------------------------------------------

	private RCUConfigInfo_Abstract resolveClockNode(String name) {
		// Search all RCUCondition sub-maps in priority order
		RCUConfigInfo_Abstract node = RCUCondition.getInstance().RCUConfigControlMap.get(name);
		// The first map holding the name wins, so a name present in both the control and
		// control-group maps resolves to the control. If no map has the name, the result is null.
		if (node != null) return node;

		node = RCUCondition.getInstance().RCUConfigControlGroupMap.get(name);
		if (node != null) return node;

		return RCUCondition.getInstance().RCUClockSourceMap.get(name);
	}
}
