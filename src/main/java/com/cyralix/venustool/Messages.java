package com.cyralix.venustool;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills each public static field from the key with the same name in the "messages" bundle, so
 * renaming a field also needs the key renamed.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$
	public static String invalidValueGreaterThan;
	public static String invalidValueLessThan;
	public static String invalidValueWithinInterval;
	public static String selector_error_option_invalid;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
