/*
 * Pairs one special-function definition with one pin pad and exposes both read-only; the
 * constructor stores the values without checking them.
 */
package com.cyralix.venustool.special;

import com.cyralix.venustool.baseinfo.GD32PinPad;

/**
 * Immutable connection between a declarative function definition and a selected pin.
 */
public final class SpecialFunctionBinding {
    private final SpecialFunctionDefinition definition;
    private final GD32PinPad pin;

    public SpecialFunctionBinding(SpecialFunctionDefinition definition,
            GD32PinPad pin) {
        this.definition = definition;
        this.pin = pin;
    }

    public SpecialFunctionDefinition getDefinition() {
        return definition;
    }

    public GD32PinPad getPin() {
        return pin;
    }

    /**
     * Joins the definition id and the pin name with a colon, for example "t23x-adc-in12:" followed
     * by the pin's name.
     */
    @Override
    public String toString() {
        return definition.getId() + ":" + pin.getPinName();
    }
}
