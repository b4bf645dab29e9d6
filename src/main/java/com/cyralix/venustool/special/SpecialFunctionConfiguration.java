/*
 * Holds the list of special-function definitions and answers lookups on it. Both constructors run
 * validateDefinitions before copying the list into an unmodifiable one, so every configuration has
 * unique ids and no conflicting entries. The no-argument constructor uses one built-in definition.
 * find filters by series, library and, optionally, peripheral, while findById returns a single
 * entry.
 */
package com.cyralix.venustool.special;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Validated set of declarative special-function definitions.
 */
public final class SpecialFunctionConfiguration {
    /**
     * Group 1 captures the port letter A to D and group 2 the pin number 0 to 15, which the
     * built-in definition names port and number.
     */
    private static final Pattern DEFAULT_PIN_PATTERN =
            Pattern.compile("P([A-D])([0-9]|1[0-5])");
    /**
     * Covers PA8 to PA11 and PB0 to PB7.
     */
    private static final Pattern DEFAULT_EXCLUDED_PINS =
            Pattern.compile("PA(?:8|9|10|11)|PB[0-7]");

    private final List<SpecialFunctionDefinition> definitions;

    public SpecialFunctionConfiguration() {
        this(defaultDefinitions());
    }

    public SpecialFunctionConfiguration(
            List<SpecialFunctionDefinition> definitions) {
        validateDefinitions(definitions);
        this.definitions = Collections.unmodifiableList(
                new ArrayList<SpecialFunctionDefinition>(definitions));
    }

    public List<SpecialFunctionDefinition> getDefinitions() {
        return definitions;
    }

    public List<SpecialFunctionDefinition> find(String series,
            String library, String peripheral) {
        List<SpecialFunctionDefinition> matches =
                new ArrayList<SpecialFunctionDefinition>(definitions.size());
        for (SpecialFunctionDefinition definition : definitions) {
            // A null peripheral skips the peripheral test, so every definition for the series and
            // library is returned; a null series or library matches nothing.
            if (definition.matchesSelection(series, library)
                    && (peripheral == null
                            || definition.getPeripheral().equals(peripheral))) {
                matches.add(definition);
            }
        }
        return Collections.unmodifiableList(matches);
    }

    /**
     * Ids are unique after validation, so the first hit is the only one; an unknown or null id
     * yields null.
     */
    public SpecialFunctionDefinition findById(String id) {
        for (SpecialFunctionDefinition definition : definitions) {
            if (definition.getId().equals(id)) {
                return definition;
            }
        }
        return null;
    }

    /**
     * Builds the single built-in entry for GD32T23x Standard ADC with signal ADC_IN12, on port A
     * to D pins outside the excluded set. Its three statements use ${port} and ${number}, which
     * are tied to pin-pattern groups 1 and 2.
     */
    private static List<SpecialFunctionDefinition> defaultDefinitions() {
        SpecialFunctionDefinition t23x = SpecialFunctionDefinition
                .builder("t23x-adc-in12")
                .scope("GD32T23x", "Standard", "ADC")
                .signal("ADC_IN12", "IN12(Signal From GPIO)")
                .pins(DEFAULT_PIN_PATTERN, DEFAULT_EXCLUDED_PINS)
                .capability("GPIO_Input", "AdditionalFunctions")
                .rowOwner("GPIO")
                .capture("port", 1)
                .capture("number", 2)
                .initialize("rcu_periph_clock_enable(RCU_GPIO${port});")
                .initialize("gpio_mode_set(GPIO${port}, GPIO_MODE_INPUT, "
                        + "GPIO_DMODE_ANALOG, GPIO_PIN_${number});")
                .initialize("gpio_adc_channel_enable(GPIO${port}, "
                        + "GPIO_PIN_${number});")
                .requireSelection(true)
                .build();

        return Collections.singletonList(t23x);
    }

    private static void validateDefinitions(
            List<SpecialFunctionDefinition> definitions) {
        if (definitions == null) {
            throw new IllegalArgumentException(
                    "Special function definitions must not be null");
        }

        Set<String> identifiers = new HashSet<String>(definitions.size());
        for (int index = 0; index < definitions.size(); ++index) {
            SpecialFunctionDefinition current = definitions.get(index);
            // HashSet.add returns false for an id it has already seen, so a repeated id and a null
            // entry fail the same way; the null test runs first, so getId is never called on null.
            if (current == null || !identifiers.add(current.getId())) {
                throw new IllegalArgumentException(
                        "Special function definition is null or has a "
                                + "duplicate id");
            }

            for (int previous = 0; previous < index; ++previous) {
                SpecialFunctionDefinition other = definitions.get(previous);
                boolean sameSelection = current.matchesSelection(
                        other.getSeries(), other.getLibrary());
                boolean sameFunction =
                        current.getSignal().equals(other.getSignal());
                boolean sameNode =
                        current.getPeripheral().equals(other.getPeripheral())
                                && current.getNodeLabel().equals(
                                        other.getNodeLabel());
                // Two entries for the same series and library conflict if they share a signal, or
                // if they share both peripheral and node label. For example, two GD32T23x Standard
                // entries that both use ADC_IN12 are rejected, however they differ otherwise.
                if (sameSelection && (sameFunction || sameNode)) {
                    throw new IllegalArgumentException(
                            "Conflicting special function definitions: "
                                    + current.getId());
                }
            }
        }
    }
}
