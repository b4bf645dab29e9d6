/*
 * Decides whether a peri-config Context expression applies to a codegen context. matches splits
 * the expression on commas into alternatives and each alternative on colons into tokens. It needs
 * every token of at least one alternative to hit. matchesCurrent does the same against
 * ContextScope.current(). Domain tokens are checked through SecurityDomain against the context's
 * domain name, and every other token against its core-ref, ignoring case.
 */
package com.cyralix.venustool.context;

import com.cyralix.logging.ide.LogManager;

/**
 * peri-config 的 Context 字段过滤判定。
 * token = security-domain 关键字（NONE/SECURE/NONSECURE）或 core-ref 标签。
 * <ul>
 *   <li>逗号分隔替代方案，任一替代方案命中即命中。</li>
 *   <li>冒号连接同一替代方案内的 token，须全部命中。</li>
 * </ul>
 */
public final class ContextMatcher {

    private static final String LOG_SOURCE = "<CodegenContext>";
    private static final String MATCH_ALL = "*";

    private ContextMatcher() {
    }

    /**
     * 判定 Context 字段表达式是否命中给定 codegen context。
     * 表达式为空或 "*" → 命中。
     */
    public static boolean matches(String strExpression, CodegenContextInfo ctx) {
        if (strExpression == null || strExpression.trim().isEmpty() || MATCH_ALL.equals(strExpression.trim())) {
            return true;
        }
        // A null context is judged as the default one, whose domain is NONE and whose core-ref is
        // empty, so only NONE or '*' tokens can hit.
        CodegenContextInfo context = ctx == null ? ContextScope.DEFAULT : ctx;
        for (String strAlternative : strExpression.split(",")) {
            if (matchesAlternative(strAlternative, context)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesCurrent(String strExpression) {
        return matches(strExpression, ContextScope.current());
    }

    private static boolean matchesAlternative(String strAlternative, CodegenContextInfo ctx) {
        if (strAlternative == null) {
            return false;
        }
        String strTrimmed = strAlternative.trim();
        if (strTrimmed.isEmpty()) {
            return false;
        }
        if (MATCH_ALL.equals(strTrimmed)) {
            return true;
        }
        // Example: 'SECURE:M33' against a context with domain SECURE and core-ref 'm33' passes
        // both tokens; against a NONSECURE context it fails on the first token.
        for (String strToken : strTrimmed.split(":")) {
            if (!matchesToken(strToken, ctx)) {
                return false;
            }
        }
        return true;
    }

    /**
     * token 命中采用忽略大小写比较。NONE/SECURE/NONSECURE 关键字统一归一化后与 ctx 域名比较，
     * 其余 token 与 ctx 的 core-ref 比较。
     */
    private static boolean matchesToken(String strToken, CodegenContextInfo ctx) {
        if (strToken == null || strToken.trim().isEmpty()) {
            return false;
        }
        String strKey = strToken.trim().toUpperCase();
        if (MATCH_ALL.equals(strKey)) {
            return true;
        }
        if (SecurityDomain.isDomainKeyword(strKey)) {
            // Aliases such as NON_SECURE normalize to NONSECURE before comparing, while the
            // context's domain name is compared as-is, so only an upper-case name can match.
            return SecurityDomain.normalize(strKey).name().equals(ctx.getSecurityDomainName());
        }
        String strCoreRef = ctx.getCoreRefId();
        if (strCoreRef == null || strCoreRef.isEmpty()) {
            LogManager.getInstance().warn(
                    LOG_SOURCE,
                    "The Context token " + strToken + " is not a security domain keyword, and the current context"
                            + " declares no core-ref, so it can never match. Check the core-ref attribute of the"
                            + " dictionary column.");
            return false;
        }
        return strKey.equals(strCoreRef.toUpperCase());
    }
}
