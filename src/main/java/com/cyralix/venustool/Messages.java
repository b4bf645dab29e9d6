/*
 * Exposes localized text as public static String fields that Eclipse NLS fills from the "messages"
 * bundle when the class is first loaded. The texts cover value-range checks, an invalid selector
 * option, and user-zone anchor, tag, backup, read, write and self-check problems. Callers read the
 * fields directly, usually binding arguments with NLS.bind.
 */
package com.cyralix.venustool;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * A bare base name with no package prefix, so the properties file is looked up at the root of
	 * this class's loader.
	 */
	private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$
	/**
	 * Each field name must match a key in the bundle exactly; renaming a field without renaming
	 * its key loses that text.
	 */
	public static String invalidValueGreaterThan;
	public static String invalidValueLessThan;
	public static String invalidValueWithinInterval;
	public static String selector_error_option_invalid;
	public static String UserZone_anchorBeginNotClosed;
	public static String UserZone_anchorDuplicateId;
	public static String UserZone_anchorEndWithoutBegin;
	public static String UserZone_anchorMissingEnd;
	public static String UserZone_anchorNested;
	public static String UserZone_backupFailed;
	public static String UserZone_fileAnchorMissing;
	public static String UserZone_generatedAnchorMissing;
	public static String UserZone_noPendingContent;
	public static String UserZone_parseFailed;
	public static String UserZone_partFileOnDisk;
	public static String UserZone_partGeneratedContent;
	public static String UserZone_partMigratedContent;
	public static String UserZone_partNewContent;
	public static String UserZone_pendingSaveFailed;
	public static String UserZone_readFailed;
	public static String UserZone_selfCheckAnchorChanged;
	public static String UserZone_selfCheckAnchorListChanged;
	public static String UserZone_userCodeTagsUnpaired;
	public static String UserZone_userCodeTagsUnpairedInAnchor;
	public static String UserZone_writeFailed;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
