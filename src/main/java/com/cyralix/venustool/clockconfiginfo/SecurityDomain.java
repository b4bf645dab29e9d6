/*
 * Two domains a clock node can be reported in: Secure or NonSecure.
 */
package com.cyralix.venustool.clockconfiginfo;

/**
 * Security domain enum for clock nodes.
 */
public enum SecurityDomain {
	Secure,
	NonSecure
}
