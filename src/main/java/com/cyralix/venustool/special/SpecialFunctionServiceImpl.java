/*
 * Works out which configured special-function definitions apply to the current selection, then
 * applies them to pins and to the MCU module tree. activeDefinitions is the common filter. It
 * keeps the configuration's matches for the selected MCU group and firmware library, but only
 * those whose peripheral appears as a Module in the project's peripheral tree XML. That tree's
 * peripheral set is cached in instance fields and re-read only when the file changes.
 * addPinCapabilities and addPinoutNode write signals into pin pads and checkbox nodes. The queries
 * and listEnabledBindings find those nodes again by matching a node whose only function is the
 * definition's signal. They also scan the global pin pad list for pins currently carrying that
 * signal.
 */
package com.cyralix.venustool.special;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.GlobalPathUtil;
import com.cyralix.venustool.GlobalSelectInfo;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.GD32PinPad;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;
import com.cyralix.venustool.controlconflict.ControlConflict;
import com.cyralix.venustool.gd32mcu.GD32MCU;
import com.cyralix.venustool.gpio.GPIOInfoUtil;
import com.cyralix.venustool.mcubasestruct.MCUStruct;
import com.cyralix.venustool.mcubasestruct.ModuleStruct;
import com.cyralix.venustool.mcubasestruct.NodeStruct;
import com.cyralix.venustool.mcubasestruct.WidgetNodeStruct;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public final class SpecialFunctionServiceImpl implements SpecialFunctionService {

    /**
     * Serves as the required count of selected pins for a definition and as the required size of a
     * matching node's function list.
     */
    private static final int OWNER_COUNT = 1;
    /**
     * Column of a GPIO configuration row holding the signal that isGeneratedRow compares, so rows
     * need at least two entries.
     */
    private static final int SIGNAL_COLUMN_INDEX = 1;
    private static final String NODE_TYPE = "Node";
    private static final String MODULE_ELEMENT = "Module";
    private static final String NODE_NAME_ATTRIBUTE = "NodeName";
    /**
     * These three parser feature URIs are each set to false before the peripheral tree is read, so
     * external entities and external DTDs are not loaded.
     */
    private static final String EXTERNAL_GENERAL_ENTITIES =
            "http://xml.org/sax/features/external-general-entities";
    private static final String EXTERNAL_PARAMETER_ENTITIES =
            "http://xml.org/sax/features/external-parameter-entities";
    private static final String LOAD_EXTERNAL_DTD =
            "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    private static final String LOG_TAG = "GDLogTest";
    private final SpecialFunctionConfiguration configuration;
    /**
     * Cache key and value for the peripheral tree: the path, modification time and length seen on
     * the last read, and the set it produced. The set is empty until the first read. All four are
     * read and written only inside the synchronized listIntegratedPeripherals.
     */
    private String treePath;
    private long treeModified;
    private long treeLength;
    private Set<String> treePeripherals = Collections.emptySet();

    public SpecialFunctionServiceImpl() {
        this(new SpecialFunctionConfiguration());
    }

    public SpecialFunctionServiceImpl(final SpecialFunctionConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public SpecialFunctionConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public boolean supportsSelection() {
        // True when at least one definition survives both the configuration lookup and the
        // peripheral-tree filter.
        return !activeDefinitions(null).isEmpty();
    }

    @Override
    public boolean supportsSeries(final String mcuSeries) {
        // The series must equal the selected MCU group exactly; a missing selector or a null
        // series gives false before any definitions are looked up.
        final MCUSeletorInfo selector = GlobalSelectInfo.getInstance().getMcuSeletorInfo();
        return selector != null && mcuSeries != null && mcuSeries.equals(selector.getMCUGroup())
                && supportsSelection();
    }

    @Override
    public boolean supportsPeripheral(final String peripheralName) {
        return peripheralName != null && !activeDefinitions(peripheralName).isEmpty();
    }

    @Override
    public boolean isConfiguredNode(final NodeStruct node) {
        return definitionForNode(node) != null;
    }

    @Override
    public boolean isControlAvailable(final NodeStruct node) {
        // Unconfigured nodes and definitions not requiring a selection are always available.
        // Otherwise exactly one pin must carry the signal and be eligible, so zero pins or two
        // pins both give false.
        final SpecialFunctionDefinition definition = definitionForNode(node);
        if (definition == null || !definition.getSelectionRequired()) {
            return true;
        }
        final List<GD32PinPad> pins = listSelectedPins(definition);
        return pins.size() == OWNER_COUNT && isEligiblePin(definition, pins.get(0));
    }

    @Override
    public void addPinCapabilities(final List<GD32PinPad> pinPads) {
        if (pinPads == null) {
            return;
        }
        for (final SpecialFunctionDefinition definition : activeDefinitions(null)) {
            for (final GD32PinPad pinPad : pinPads) {
                // The existence check keeps repeated calls from adding the same signal to a pin
                // twice.
                if (isEligiblePin(definition, pinPad)
                        && !pinPad.checkFunctionExistInGD32PinPad(definition.getSignal())) {
                    pinPad.putPinFunctionList(definition.getCapabilityAttribute(),
                            definition.getSignal());
                }
            }
        }
    }

    @Override
    public void addPinoutNode(final MCUStruct mcuInfo) {
        if (mcuInfo == null) {
            return;
        }
        for (final SpecialFunctionDefinition definition : activeDefinitions(null)) {
            // Modules absent from the MCU structure are skipped, and so are modules already
            // holding a matching node, so a second call adds nothing.
            final ModuleStruct module = mcuInfo.getModules().get(definition.getPeripheral());
            if (module == null || findNode(module.getWidgetNodes(), definition) != null) {
                continue;
            }
            // An existing node carrying the configured label is reused only as an unbound
            // top-level checkbox with no items. Any other shape throws rather than overwriting its
            // binding.
            NodeStruct implicitNode =
                    findNodeByLabel(module.getWidgetNodes(), definition.getNodeLabel());
            if (implicitNode != null) {
                if (!implicitNode.getFunctionLst().isEmpty()
                        || implicitNode.getType() != ConstantsUtil.ControlType.CheckBox.ordinal()
                        || implicitNode.getParent()
                        || !implicitNode.getItems().isEmpty()) {
                    throw new IllegalStateException("Configured node has an incompatible binding: "
                            + definition.getId());
                }
                implicitNode.setFunction(definition.getSignal());
                continue;
            }
            // Reached when no node in the tree has the label. A map key equal to the label still
            // blocks insertion, because putting a new node there would clash with whatever holds
            // that key.
            if (module.getWidgetNodes().containsKey(definition.getNodeLabel())) {
                throw new IllegalStateException("Configured node label is already used: "
                        + definition.getId());
            }
            // New nodes are unchecked top-level checkboxes whose value and default are the string
            // "false", bound to the definition's signal.
            implicitNode = new NodeStruct();
            implicitNode.setNodeName(definition.getNodeLabel());
            implicitNode.setNodeType(NODE_TYPE);
            implicitNode.setType(ConstantsUtil.ControlType.CheckBox.ordinal());
            implicitNode.setParent(false);
            implicitNode.setFunction(definition.getSignal());
            implicitNode.setValue(Boolean.FALSE.toString());
            implicitNode.setDefaultvalue(Boolean.FALSE.toString());
            implicitNode.setModule(module);
            module.putWidgetNodes(implicitNode);
        }
    }

    @Override
    public NodeStruct findNode(final String peripheralName, final String signal) {
        // Returns the node for the first active definition with an equal signal. It gives null
        // when no definition matches or when its node is not in the global MCU structure.
        for (final SpecialFunctionDefinition definition : activeDefinitions(peripheralName)) {
            if (definition.getSignal().equals(signal)) {
                return findNode(definition);
            }
        }
        return null;
    }

    @Override
    public boolean isGeneratedRow(final String peripheralName, final String pinName) {
        // The row is looked up first by peripheral, then by pin name. A missing map or a row of
        // fewer than two entries gives false.
        final Map<String, Vector<String>> pinMap = GPIOInfoUtil.GPIOConfigInfoMap.get(peripheralName);
        final Vector<String> row = pinMap == null ? null : pinMap.get(pinName);
        if (row == null || row.size() <= SIGNAL_COLUMN_INDEX) {
            return false;
        }
        for (final SpecialFunctionDefinition definition : activeDefinitions(null)) {
            // A row counts when it sits under the definition's own peripheral or one of its row
            // owners. For example, with peripheral X and row owners {Y}, a row under Y whose
            // column 1 equals the signal is reported as generated.
            final boolean rowOwner = definition.getPeripheral().equals(peripheralName)
                    || definition.getRowOwners().contains(peripheralName);
            if (rowOwner && definition.getSignal().equals(row.get(SIGNAL_COLUMN_INDEX))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<SpecialFunctionBinding> listEnabledBindings(final String peripheralName) {
        final List<SpecialFunctionDefinition> definitions = activeDefinitions(peripheralName);
        final List<SpecialFunctionBinding> bindings = new ArrayList<>(definitions.size());
        for (final SpecialFunctionDefinition definition : definitions) {
            final NodeStruct node = findNode(definition);
            // Only nodes whose value equals "true", ignoring case, produce a binding. Missing or
            // unchecked nodes are skipped silently.
            if (node == null || !Boolean.TRUE.toString().equalsIgnoreCase(node.getValue())) {
                continue;
            }
            // Each enabled node must have exactly one selected pin. That pin must be eligible,
            // must not have a used type of 1, and must be used by the definition's peripheral. The
            // first failure throws and no list is returned.
            final List<GD32PinPad> pins = listSelectedPins(definition);
            if (pins.size() != OWNER_COUNT) {
                throw new IllegalStateException("Configured function requires one selected pin: "
                        + definition.getId());
            }
            final GD32PinPad pin = pins.get(0);
            if (!isEligiblePin(definition, pin)) {
                throw new IllegalStateException("Selected pin violates configured capability: "
                        + definition.getId());
            }
            if (pin.getPinUsedType() == 1
                    || !definition.getPeripheral().equals(pin.getPinUsedPeri())) {
                throw new IllegalStateException("Configured function is not linked to its node: "
                        + definition.getId());
            }
            bindings.add(new SpecialFunctionBinding(definition, pin));
        }
        return bindings;
    }

    private List<SpecialFunctionDefinition> activeDefinitions(final String peripheralName) {
        final MCUSeletorInfo selector = GlobalSelectInfo.getInstance().getMcuSeletorInfo();
        // Without a selected MCU nothing is active.
        if (selector == null) {
            return Collections.emptyList();
        }
        final List<SpecialFunctionDefinition> definitions = configuration.find(
                selector.getMCUGroup(), selector.getFwlibType(), peripheralName);
        // Returning early avoids touching the peripheral tree file when nothing is configured for
        // the selection.
        if (definitions.isEmpty()) {
            return definitions;
        }
        // Definitions whose peripheral is not listed in the project's tree are dropped; the result
        // is read-only.
        final Set<String> integrated = listIntegratedPeripherals(selector);
        final List<SpecialFunctionDefinition> active = new ArrayList<>(definitions.size());
        for (final SpecialFunctionDefinition definition : definitions) {
            if (integrated.contains(definition.getPeripheral())) {
                active.add(definition);
            }
        }
        return Collections.unmodifiableList(active);
    }

    // The peripheral tree is re-read only when its path, timestamp or size changes.
    private synchronized Set<String> listIntegratedPeripherals(
            final MCUSeletorInfo selector) {
        // The project path and the selector's tree path are joined by plain string concatenation,
        // with no separator inserted.
        final File treeFile = new File(GlobalPathUtil.getGDProjectPath()
                + selector.getPerisTreeFilePath());
        // For a missing file, File reports 0 for both values. The empty set read then stays cached
        // until the file appears and its time or size changes.
        final long modified = treeFile.lastModified();
        final long length = treeFile.length();
        if (treeFile.getPath().equals(treePath)
                && modified == treeModified && length == treeLength) {
            return treePeripherals;
        }
        // The set is stored before the key fields are, all under the same lock. A file that failed
        // to parse therefore stays cached as empty until it changes.
        treePeripherals = readPeripherals(treeFile);
        treePath = treeFile.getPath();
        treeModified = modified;
        treeLength = length;
        return treePeripherals;
    }

    private static Set<String> readPeripherals(final File treeFile) {
        // A path that is not a regular file yields an empty set, which disables every definition.
        if (!treeFile.isFile()) {
            return Collections.emptySet();
        }
        try (InputStream input = new FileInputStream(treeFile)) {
            final SAXReader reader = new SAXReader();
            reader.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
            reader.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
            reader.setFeature(LOAD_EXTERNAL_DTD, false);
            // Only direct Module children of the root element are read. Modules without a NodeName
            // attribute are ignored.
            final List<Element> modules = reader.read(input)
                    .getRootElement()
                    .elements(MODULE_ELEMENT);
            final Set<String> peripherals = new HashSet<>(modules.size());
            for (final Element module : modules) {
                final String name = module.attributeValue(NODE_NAME_ATTRIBUTE);
                if (name != null) {
                    peripherals.add(name);
                }
            }
            return Collections.unmodifiableSet(peripherals);
        } catch (final IOException | DocumentException | SAXException ex) {
            LogManager.getInstance().logThrowable(LOG_TAG, ex);
            return Collections.emptySet();
        }
    }

    private SpecialFunctionDefinition definitionForNode(final NodeStruct node) {
        // A null node or a node with no owning module has no definition.
        final ModuleStruct module = node == null ? null : ControlConflict.getModuleByNode(node);
        if (module == null) {
            return null;
        }
        // Only definitions for the node's own module are tried, and the first match wins.
        for (final SpecialFunctionDefinition definition
                : activeDefinitions(module.getNodeName())) {
            if (matchesNode(node, definition)) {
                return definition;
            }
        }
        return null;
    }

    private NodeStruct findNode(final SpecialFunctionDefinition definition) {
        final MCUStruct mcuInfo = GlobalVariables.getInstance().getMCUObj();
        // Looks in the globally held MCU structure, not in the one passed to addPinoutNode.
        final ModuleStruct module = mcuInfo == null
                ? null : mcuInfo.getModules().get(definition.getPeripheral());
        return module == null ? null : findNode(module.getWidgetNodes(), definition);
    }

    /**
     * Depth-first search in map iteration order that descends into child nodes. Widgets that are
     * not NodeStruct are skipped along with anything beneath them.
     */
    private NodeStruct findNode(
            final Map<String, ? extends WidgetNodeStruct> nodes,
            final SpecialFunctionDefinition definition) {
        for (final WidgetNodeStruct widget : nodes.values()) {
            if (!(widget instanceof NodeStruct)) {
                continue;
            }
            final NodeStruct node = (NodeStruct) widget;
            if (matchesNode(node, definition)) {
                return node;
            }
            final NodeStruct child = findNode(node.getChildNodes(), definition);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Same walk as findNode, matching the node name against the configured label instead of its
     * function binding.
     */
    private NodeStruct findNodeByLabel(
            final Map<String, ? extends WidgetNodeStruct> nodes,
            final String nodeLabel) {
        for (final WidgetNodeStruct widget : nodes.values()) {
            if (!(widget instanceof NodeStruct)) {
                continue;
            }
            final NodeStruct node = (NodeStruct) widget;
            if (nodeLabel.equals(node.getNodeName())) {
                return node;
            }
            final NodeStruct child = findNodeByLabel(node.getChildNodes(), nodeLabel);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private boolean matchesNode(
            final NodeStruct node, final SpecialFunctionDefinition definition) {
        // A node bound to two functions, one of them the signal, does not match, so such a node is
        // never treated as configured.
        return node.getFunctionLst().size() == OWNER_COUNT
                && node.getFunctionLst().contains(definition.getSignal());
    }

    /**
     * Collects every pin with a non-zero used type whose used function string equals the signal.
     * Callers decide what count is acceptable.
     */
    private List<GD32PinPad> listSelectedPins(final SpecialFunctionDefinition definition) {
        final List<GD32PinPad> pins = new ArrayList<>(OWNER_COUNT);
        final GD32MCU gd32mcu = GlobalVariables.getInstance().getGd32mcuObj();
        // Without pin data the list is empty. isControlAvailable then returns false, and
        // listEnabledBindings throws for any checked node.
        if (gd32mcu == null || gd32mcu.GD32PinPads == null) {
            return pins;
        }
        for (final GD32PinPad pin : gd32mcu.GD32PinPads) {
            if (pin.getPinUsedType() != 0
                    && definition.getSignal().equals(pin.getPinUsedFunctionStr())) {
                pins.add(pin);
            }
        }
        return pins;
    }

    /**
     * A pin qualifies only when its whole name matches the pin pattern and does not match the
     * excluded pattern, if one is set. The pin must also already list the required capability. A
     * null name never qualifies.
     */
    private boolean isEligiblePin(
            final SpecialFunctionDefinition definition, final GD32PinPad pin) {
        final String pinName = pin.getPinName();
        final Pattern excludedPins = definition.getExcludedPins();
        return pinName != null
                && definition.getPinPattern().matcher(pinName).matches()
                && (excludedPins == null || !excludedPins.matcher(pinName).matches())
                && pin.checkFunctionExistInGD32PinPad(definition.getRequiredCapability());
    }
}
