/*
 * Contract for asking a clock node's security domain and the initializing core.
 */
package com.cyralix.venustool.clockconfiginfo;

/**
 * Query interface for RCU/context-related information.
 */
public interface RCUContextQuery {
	SecurityDomain getClockNodeDomain(String clockNodeName);
	String getClockInitializerCore();
}
