/*
 * Immutable pair of a core name and a security value for a pin's code location; either one may be
 * null.
 */
package com.cyralix.venustool.gpio;

public class PinCodeLocation {

    private final String core;
    private final String security;

    public PinCodeLocation(String core, String security) {
        this.core = core;
        this.security = security;
    }

    public String getCore() {
        return core;
    }

    public String getSecurity() {
        return security;
    }

    @Override
    public String toString() {
        return "PinCodeLocation[core=" + core + ", security=" + security + "]";
    }
}
