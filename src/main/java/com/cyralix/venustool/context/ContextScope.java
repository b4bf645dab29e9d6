/*
 * Holds the single process-wide context that codegen code reads through current(). enter replaces
 * it, and exit always resets it to DEFAULT rather than to the previous value, so enters do not
 * nest. The field is a plain static shared by all threads.
 */
package com.cyralix.venustool.context;

/**
 * codegen 当前渲染 context 的全局容器。未显式 enter 时为 DEFAULT。
 */
public final class ContextScope {

    /** 默认 context。 */
    public static final CodegenContextInfo DEFAULT = new DefaultContextInfo();

    private static CodegenContextInfo current = DEFAULT;

    private ContextScope() {
    }

    /** 进入一个渲染 context；传入 null 时使用 DEFAULT。 */
    public static void enter(CodegenContextInfo ctx) {
        current = ctx == null ? DEFAULT : ctx;
    }

    /** 退出上下文，恢复 default。 */
    public static void exit() {
        current = DEFAULT;
    }

    /** 当前 context（未显式 enter 时为 DEFAULT）。 */
    public static CodegenContextInfo current() {
        return current;
    }

    /** 是否 secure 侧 context。 */
    public static boolean isSecure(CodegenContextInfo ctx) {
        // Compares against the exact constant, so a null context or any domain name other than
        // 'SECURE' gives false.
        return ctx != null && CodegenContextInfo.DOMAIN_SECURE.equals(ctx.getSecurityDomainName());
    }

    /** 是否 nonsecure 侧 context。 */
    public static boolean isNonSecure(CodegenContextInfo ctx) {
        return ctx != null && CodegenContextInfo.DOMAIN_NONSECURE.equals(ctx.getSecurityDomainName());
    }

    /** 默认上下文。 */
    private static final class DefaultContextInfo implements CodegenContextInfo {
        @Override
        public String getContextId() {
            return "";
        }

        @Override
        public String getCpuCore() {
            return "";
        }

        @Override
        public String getCoreRefId() {
            // The empty core-ref makes ContextMatcher reject every non-domain token for this
            // context and log a warning.
            return "";
        }

        @Override
        public String getSecurityDomainName() {
            return CodegenContextInfo.DOMAIN_NONE;
        }

        @Override
        public String getNvicInstanceName() {
            return "NVIC";
        }

        @Override
        public boolean isClockOwner() {
            return true;
        }

        @Override
        public boolean isDefault() {
            // isDefault returning true makes ContextOwnership render every peripheral and
            // middleware node without looking up a code location.
            return true;
        }
    }
}
