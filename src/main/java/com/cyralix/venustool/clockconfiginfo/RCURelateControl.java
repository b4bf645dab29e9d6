package com.cyralix.venustool.clockconfiginfo;

/**
 * @brief RCURelateControl:Inter control relationship configuration
 */
public class RCURelateControl {

	/**
	 * Only a package-private Type string with no accessors.
	 */
	String Type;
}
