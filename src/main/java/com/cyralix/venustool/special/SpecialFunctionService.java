/*
 * Declares the operations the rest of the tool uses for special functions. They cover reading the
 * configuration; testing whether selection, a series, a peripheral or a node is supported; adding
 * pin capabilities and a pinout node to the MCU model; finding nodes and generated rows; and
 * listing enabled pin bindings.
 */
package com.cyralix.venustool.special;

import com.cyralix.venustool.baseinfo.GD32PinPad;
import com.cyralix.venustool.mcubasestruct.MCUStruct;
import com.cyralix.venustool.mcubasestruct.NodeStruct;

import java.util.List;

/**
 * Central facade for all configurable special-function behavior.
 */
public interface SpecialFunctionService {
    SpecialFunctionConfiguration getConfiguration();

    boolean supportsSelection();

    boolean supportsSeries(String series);

    boolean supportsPeripheral(String peripheral);

    boolean isConfiguredNode(NodeStruct node);

    boolean isControlAvailable(NodeStruct node);

    void addPinCapabilities(List<GD32PinPad> pins);

    void addPinoutNode(MCUStruct mcu);

    NodeStruct findNode(String peripheral, String nodeLabel);

    boolean isGeneratedRow(String rowOwner, String rowName);

    List<SpecialFunctionBinding> listEnabledBindings(String peripheral);
}
