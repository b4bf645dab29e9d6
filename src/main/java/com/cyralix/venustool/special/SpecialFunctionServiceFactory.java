/*
 * Creates one SpecialFunctionServiceImpl when the class loads and returns that same instance from
 * every getService call; the private constructor prevents any instances of the factory.
 */
package com.cyralix.venustool.special;

/**
 * Provides the implementation behind the service contract.
 */
public final class SpecialFunctionServiceFactory {
    private static final SpecialFunctionService SERVICE =
            new SpecialFunctionServiceImpl();

    private SpecialFunctionServiceFactory() {
    }

    public static SpecialFunctionService getService() {
        return SERVICE;
    }
}
