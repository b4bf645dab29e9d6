/*
 * Describes one special function as immutable data. It records where the function applies (series,
 * library, peripheral), which signal and view node it names, which pins qualify through an include
 * pattern and an optional exclude pattern, the capability it needs, the rows it owns, named
 * capture groups and initialization statement templates. Instances come only from Builder.build,
 * which checks that all text is non-blank, that capture numbers fit the pin pattern and that every
 * ${name} token refers to a declared capture. The private constructor then copies the builder's
 * collections into unmodifiable ones, so later use of the builder does not affect a built
 * definition.
 */
package com.cyralix.venustool.special;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Immutable declaration of a selectable peripheral/signal pair and its template.
 */
public final class SpecialFunctionDefinition {
    /**
     * Group 1 is the token name between ${ and }, so "GPIO${port}" yields "port"; a ${ with no
     * closing brace is not a token.
     */
    private static final Pattern TEMPLATE_TOKEN_PATTERN =
            Pattern.compile("\\$\\{([^}]+)}");

    private final String id;
    private final String series;
    private final String library;
    private final String peripheral;
    private final String signal;
    private final String nodeLabel;
    private final Pattern pinPattern;
    private final Pattern excludedPins;
    private final String requiredCapability;
    private final String capabilityAttribute;
    private final Set<String> rowOwners;
    private final Map<String, Integer> captures;
    private final List<String> initializationStatements;
    /**
     * Boxed value that the builder defaults to TRUE and sets only from a primitive boolean, so it
     * is never null in a built definition.
     */
    private final Boolean selectionRequired;

    private SpecialFunctionDefinition(Builder builder) {
        this.id = builder.id;
        this.series = builder.series;
        this.library = builder.library;
        this.peripheral = builder.peripheral;
        this.signal = builder.signal;
        this.nodeLabel = builder.nodeLabel;
        this.pinPattern = builder.pinPattern;
        this.excludedPins = builder.excludedPins;
        this.requiredCapability = builder.requiredCapability;
        this.capabilityAttribute = builder.capabilityAttribute;
        this.rowOwners = Collections.unmodifiableSet(
                new LinkedHashSet<String>(builder.rowOwners));
        this.captures = Collections.unmodifiableMap(
                new LinkedHashMap<String, Integer>(builder.captures));
        this.initializationStatements = Collections.unmodifiableList(
                new ArrayList<String>(builder.initializationStatements));
        this.selectionRequired = builder.selectionRequired;
    }

    /**
     * Only way to create a definition; the id is fixed here and checked only in build.
     */
    public static Builder builder(String id) {
        return new Builder(id);
    }

    public String getId() {
        return id;
    }

    public String getSeries() {
        return series;
    }

    public String getLibrary() {
        return library;
    }

    public String getPeripheral() {
        return peripheral;
    }

    public String getSignal() {
        return signal;
    }

    public String getNodeLabel() {
        return nodeLabel;
    }

    public Pattern getPinPattern() {
        return pinPattern;
    }

    public Pattern getExcludedPins() {
        return excludedPins;
    }

    public String getRequiredCapability() {
        return requiredCapability;
    }

    public String getCapabilityAttribute() {
        return capabilityAttribute;
    }

    public Set<String> getRowOwners() {
        return rowOwners;
    }

    public Map<String, Integer> getCaptures() {
        return captures;
    }

    public List<String> getInitializationStatements() {
        return initializationStatements;
    }

    public Boolean getSelectionRequired() {
        return selectionRequired;
    }

    /**
     * Both fields are non-blank after build, so a null argument simply gives false.
     */
    public boolean matchesSelection(String selectedSeries,
            String selectedLibrary) {
        return series.equals(selectedSeries)
                && library.equals(selectedLibrary);
    }

    @Override
    public String toString() {
        return id + "(" + series + "/" + library + "/" + peripheral + "/"
                + signal + ")";
    }

    public static final class Builder {
        private static final int INITIAL_CAPACITY = 4;

        private final String id;
        private String series;
        private String library;
        private String peripheral;
        private String signal;
        private String nodeLabel;
        private Pattern pinPattern;
        private Pattern excludedPins;
        private String requiredCapability;
        private String capabilityAttribute;
        private final Set<String> rowOwners =
                new LinkedHashSet<String>(INITIAL_CAPACITY);
        private final Map<String, Integer> captures =
                new LinkedHashMap<String, Integer>(INITIAL_CAPACITY);
        private final List<String> initializationStatements =
                new ArrayList<String>(INITIAL_CAPACITY);
        private Boolean selectionRequired = Boolean.TRUE;

        private Builder(String id) {
            this.id = id;
        }

        /**
         * scope, signal, pins and capability each set their fields as a group, so calling one
         * again overwrites all of that group's earlier values.
         */
        public Builder scope(String series, String library,
                String peripheral) {
            this.series = series;
            this.library = library;
            this.peripheral = peripheral;
            return this;
        }

        public Builder signal(String signal, String nodeLabel) {
            this.signal = signal;
            this.nodeLabel = nodeLabel;
            return this;
        }

        public Builder pins(Pattern pinPattern, Pattern excludedPins) {
            this.pinPattern = pinPattern;
            this.excludedPins = excludedPins;
            return this;
        }

        public Builder capability(String requiredCapability,
                String capabilityAttribute) {
            this.requiredCapability = requiredCapability;
            this.capabilityAttribute = capabilityAttribute;
            return this;
        }

        /**
         * A set, so adding the same owner twice keeps one entry, in first-added order.
         */
        public Builder rowOwner(String rowOwner) {
            this.rowOwners.add(rowOwner);
            return this;
        }

        /**
         * A repeated name replaces the earlier group number.
         */
        public Builder capture(String name, int group) {
            this.captures.put(name, group);
            return this;
        }

        public Builder initialize(String statement) {
            this.initializationStatements.add(statement);
            return this;
        }

        public Builder requireSelection(boolean required) {
            this.selectionRequired = required;
            return this;
        }

        /**
         * Can be called more than once; each call validates the builder's current state and
         * returns a new definition.
         */
        public SpecialFunctionDefinition build() {
            requireText(id);
            requireText(series);
            requireText(library);
            requireText(peripheral);
            requireText(signal);
            requireText(nodeLabel);
            requireText(requiredCapability);
            requireText(capabilityAttribute);
            // excludedPins is not checked and may stay null, while a pin pattern and at least one
            // statement are mandatory.
            if (pinPattern == null || initializationStatements.isEmpty()) {
                throw new IllegalArgumentException(
                        "Pin pattern and initialization statements are "
                                + "required");
            }

            // groupCount depends only on the pattern, so a matcher on an empty string is enough to
            // read it. The default pin pattern gives 2, so captures may use groups 0 to 2, where 0
            // is the whole match; 3 or a negative number is rejected.
            int captureCount = pinPattern.matcher("").groupCount();
            for (Map.Entry<String, Integer> entry : captures.entrySet()) {
                requireText(entry.getKey());
                if (entry.getValue() < 0
                        || entry.getValue() > captureCount) {
                    throw new IllegalArgumentException(
                            "Invalid capture group: " + entry.getKey());
                }
            }

            // Every ${token} in a statement must refer to a defined capture
            for (String statement : initializationStatements) {
                // Statements are checked in order, and the tokens inside each one from left to
                // right, so the first undefined name is reported, for example ${pin} when only
                // port and number are declared.
                requireText(statement);
                Matcher matcher = TEMPLATE_TOKEN_PATTERN.matcher(statement);
                while (matcher.find()) {
                    if (!captures.containsKey(matcher.group(1))) {
                        throw new IllegalArgumentException(
                                "Undefined initialization variable: "
                                        + matcher.group(1));
                    }
                }
            }

            // Owners are checked last, so a blank owner fails only after every other check passes.
            for (String rowOwner : rowOwners) {
                requireText(rowOwner);
            }

            return new SpecialFunctionDefinition(this);
        }

        /**
         * Strings made only of whitespace fail the same as null.
         */
        private static void requireText(String value) {
            if (value == null || value.trim().isEmpty()) {
                throw new IllegalArgumentException(
                        "Special function configuration text must not be "
                                + "empty");
            }
        }
    }
}
