/*
 * Maps domain strings onto three security domains. normalize trims and upper-cases its input and
 * accepts NON_SECURE and NON-SECURE as NONSECURE. Null, empty or unknown text falls back to NONE,
 * so ' non-secure ' becomes NONSECURE and 'foo' becomes NONE.
 */
package com.cyralix.venustool.context;

/**
 * 安全域。
 */
public enum SecurityDomain {
    NONE,
    SECURE,
    NONSECURE;

    public static SecurityDomain normalize(String strDomain) {
        if (strDomain == null) {
            return NONE;
        }
        String strKey = strDomain.trim().toUpperCase();
        if (strKey.isEmpty()) {
            return NONE;
        }
        if (SECURE.name().equals(strKey)) {
            return SECURE;
        }
        if (NONSECURE.name().equals(strKey) || "NON_SECURE".equals(strKey) || "NON-SECURE".equals(strKey)) {
            return NONSECURE;
        }
        return NONE;
    }

    /** token 是否为安全域关键字。 */
    public static boolean isDomainKeyword(String strToken) {
        if (strToken == null) {
            return false;
        }
        String strKey = strToken.trim().toUpperCase();
        // Accepts the same spellings as normalize, but unknown text gives false instead of NONE.
        return NONE.name().equals(strKey) || SECURE.name().equals(strKey)
               || NONSECURE.name().equals(strKey) || "NON_SECURE".equals(strKey) || "NON-SECURE".equals(strKey);
    }
}
