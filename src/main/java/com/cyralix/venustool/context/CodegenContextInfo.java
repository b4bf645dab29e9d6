/*
 * Read-only view of one codegen rendering context: identity, CPU core, core-ref tag, security
 * domain, NVIC instance and clock ownership, with the three domain names used when comparing
 * getSecurityDomainName results.
 */
package com.cyralix.venustool.context;

/**
 * codegen 入口要渲染哪一份代码的只读描述。
 */
public interface CodegenContextInfo {

    /** 安全域名称：NONE / SECURE / NONSECURE。 */
    String DOMAIN_NONE = "NONE";
    String DOMAIN_SECURE = "SECURE";
    String DOMAIN_NONSECURE = "NONSECURE";

    /** 列/上下文身份；default context 为 ""。 */
    String getContextId();

    /** 所属 CPU 的 core。 */
    String getCpuCore();

    /** core-ref 过滤标签。 */
    String getCoreRefId();

    /** 安全域名称（NONE / SECURE / NONSECURE）。 */
    String getSecurityDomainName();

    /** NVIC 实例名。 */
    String getNvicInstanceName();

    /** 是否为时钟拥有者。 */
    boolean isClockOwner();

    /** 是否是 default 上下文。 */
    boolean isDefault();
}
