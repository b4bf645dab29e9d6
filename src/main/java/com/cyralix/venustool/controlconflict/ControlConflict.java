/*
 * Navigates and indexes the MCU configuration tree held by GlobalVariables: modules hold widget
 * nodes, which are Controls or Nodes with child nodes and items. Paths use '##' as the separator.
 * getPeriTreeNode and getLeafNode resolve paths downward, while getNodePath, getFullPath and the
 * getModuleBy methods climb parent links upward. functionMapInit walks the copy of the MCU object
 * and fills the shared FunctionPosInItem and FunctionPosInWidget maps, which go from function name
 * to the items or nodes that list it. The getNode*Item helpers treat only items whose state is 0
 * as candidates.
 */
package com.cyralix.venustool.controlconflict;

import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.mcubasestruct.ControlStruct;
import com.cyralix.venustool.mcubasestruct.ItemStruct;
import com.cyralix.venustool.mcubasestruct.ModuleStruct;
import com.cyralix.venustool.mcubasestruct.NodeStruct;
import com.cyralix.venustool.mcubasestruct.WidgetNodeStruct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ControlConflict {
    /**
     * Returns whichever level the arguments reach: the module when ControlName is empty, a widget
     * or node, or an item when ItemName is given; any name not found yields null. Example:
     * ControlName 'Clock##Src##Div' takes widget 'Clock', then walks 'Src' and 'Div' through its
     * child nodes.
     */
    public static Object getPeriTreeNode(String PeriName, String ControlName, String ItemName, String Type) {
        if (PeriName != null && !PeriName.equals("")) {
            LinkedHashMap<String, ModuleStruct> mapModule = GlobalVariables.getInstance().getMCUObj().getModules();
            if (mapModule.containsKey(PeriName)) {
                ModuleStruct moduleObj = mapModule.get(PeriName);
                if (ControlName == null || ControlName.equals("")) {
                    return moduleObj;
                }

                // A '##' name must start with a widget that is a NodeStruct, since the lookup
                // casts it before descending.
                if (ControlName.contains("##")) {
                    LinkedHashMap<String, WidgetNodeStruct> mapWidget = moduleObj.getWidgetNodes();
                    String nodeName = ControlName.substring(0, ControlName.indexOf("##"));
                    if (mapWidget.containsKey(nodeName)) {
                        NodeStruct widgetObj = (NodeStruct)mapWidget.get(nodeName);
                        String path = ControlName.substring(ControlName.indexOf("##") + 2, ControlName.length());
                        NodeStruct leafNode = getLeafNode(widgetObj, path);
                        if (leafNode == null) {
                            return null;
                        }

                        if (ItemName != null && !ItemName.equals("")) {
                            LinkedHashMap<String, ItemStruct> mapItem = leafNode.getItems();
                            if (mapItem.containsKey(ItemName)) {
                                return mapItem.get(ItemName);
                            }

                            return null;
                        }

                        return leafNode;
                    }
                } else {
                    // Without '##' the name is a direct widget key, and any requested item comes
                    // from that widget's own item map.
                    LinkedHashMap<String, WidgetNodeStruct> mapWidget = moduleObj.getWidgetNodes();
                    if (mapWidget.containsKey(ControlName)) {
                        WidgetNodeStruct widgetObj = mapWidget.get(ControlName);
                        if (ItemName == null || ItemName.equals("")) {
                            return widgetObj;
                        }

                        LinkedHashMap<String, ItemStruct> mapItem = widgetObj.getItems();
                        if (mapItem.containsKey(ItemName)) {
                            return mapItem.get(ItemName);
                        }
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Scans the module's widgets in insertion order and returns the first of type 'Control' whose
     * node name equals group; it returns null for empty arguments, an unknown module or no match.
     */
    public ControlStruct getPeriTreeControl(String periName, String group) {
        if (periName != null && !periName.equals("")) {
            if (group != null && !group.equals("")) {
                LinkedHashMap<String, ModuleStruct> mapModule = GlobalVariables.getInstance().getMCUObj().getModules();
                if (mapModule.containsKey(periName)) {
                    ModuleStruct moduleObj = mapModule.get(periName);
                    LinkedHashMap<String, WidgetNodeStruct> mapWidget = moduleObj.getWidgetNodes();
                    Iterator<String> widgetIterator = mapWidget.keySet().iterator();

                    while(widgetIterator.hasNext()) {
                        String widgetName = widgetIterator.next();
                        WidgetNodeStruct tempWidget = mapWidget.get(widgetName);
                        if (tempWidget.getNodeType().equals("Control")) {
                            ControlStruct control = (ControlStruct)tempWidget;
                            if (control.getNodeName().equals(group)) {
                                return control;
                            }
                        }
                    }

                    return null;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Consumes one '##' segment per level from the parent's child map; for example, path 'A##B'
     * finds child A, then B under A. A missing segment or a null parent returns null.
     */
    public static NodeStruct getLeafNode(NodeStruct parentNode, String nodePath) {
        if (parentNode == null) {
            return null;
        } else {
            LinkedHashMap<String, NodeStruct> mapNode = parentNode.getChildNodes();
            if (nodePath.contains("##")) {
                String nodeName = nodePath.substring(0, nodePath.indexOf("##"));
                if (mapNode.containsKey(nodeName)) {
                    NodeStruct widgetObj = mapNode.get(nodeName);
                    String path = nodePath.substring(nodePath.indexOf("##") + 2, nodePath.length());
                    return getLeafNode(widgetObj, path);
                } else {
                    return null;
                }
            } else if (mapNode.containsKey(nodePath)) {
                return mapNode.get(nodePath);
            } else {
                return null;
            }
        }
    }

    /**
     * Finds the owning module of an item: a Control parent owns it directly; otherwise the module
     * of the topmost ancestor of the parent node is used.
     */
    public static ModuleStruct getModuleByItem(ItemStruct item) {
        WidgetNodeStruct widgetNode = item.getParentNode();
        if (widgetNode == null) {
            return null;
        } else if (widgetNode.getNodeType().equals("Control")) {
            return widgetNode.getModule();
        } else {
            if (getParentNode((NodeStruct)widgetNode) != null) {
                NodeStruct node = getParentNode((NodeStruct)widgetNode);
                return node.getModule();
            } else {
                return widgetNode.getModule();
            }
        }
    }

    /**
     * Reads the module from the root ancestor when the node has a parent, and from the node itself
     * otherwise.
     */
    public static ModuleStruct getModuleByNode(NodeStruct node) {
        if (node.getParentNode() != null) {
            NodeStruct parentNode = getParentNode(node);
            return parentNode.getModule();
        } else {
            return node.getModule();
        }
    }

    public static ModuleStruct getModuleByControl(ControlStruct control) {
        return control.getModule();
    }

    /**
     * Follows parent links recursively up to the root and returns the node itself when it has no
     * parent, so a non-null argument never yields null.
     */
    private static NodeStruct getParentNode(NodeStruct childNode) {
        return childNode.getParentNode() != null ? getParentNode(childNode.getParentNode()) : childNode;
    }

    /**
     * Prepends each ancestor's name plus '##' to path, then drops the last two characters. Example
     * with an empty path for leaf Div under Src under Clock: 'Div##', 'Src##Div##',
     * 'Clock##Src##Div##', result 'Clock##Src##Div'. With a non-empty path, the two dropped
     * characters come from the end of that path instead.
     */
    public static String getNodePath(NodeStruct nodeObj, String path) {
        path = nodeObj.getNodeName() + "##" + path;
        if (nodeObj.getParentNode() != null) {
            return getNodePath(nodeObj.getParentNode(), path);
        } else {
            path = path.substring(0, path.length() - 2);
            return path;
        }
    }

    /**
     * Prefixes the root module's node name, so 'Clock##Src##Div' becomes 'ADC0##Clock##Src##Div'
     * for module ADC0.
     */
    public static String getFullPath(NodeStruct nodeObj, String path) {
        path = getNodePath(nodeObj, path);
        ModuleStruct moduleObj = getModuleByNode(nodeObj);
        path = moduleObj.getNodeName() + "##" + path;
        return path;
    }

    /**
     * Reads from getMCUObjCopy, not getMCUObj, and only appends to the global function maps
     * without clearing them, so each call adds every owner again. Only widgets of type 'Node' are
     * visited, so Controls register nothing here.
     */
    public void functionMapInit() {
        LinkedHashMap<String, ModuleStruct> mapModule = GlobalVariables.getInstance().getMCUObjCopy().getModules();
        Iterator<String> moduleIterator = mapModule.keySet().iterator();

        while(moduleIterator.hasNext()) {
            String moduleName = moduleIterator.next();
            ModuleStruct module = mapModule.get(moduleName);
            LinkedHashMap<String, WidgetNodeStruct> mapWidget = module.getWidgetNodes();
            Iterator<String> widgetIterator = mapWidget.keySet().iterator();

            while(widgetIterator.hasNext()) {
                String widgetName = widgetIterator.next();
                WidgetNodeStruct widget = mapWidget.get(widgetName);
                if (widget.getNodeType().equals("Node")) {
                    NodeStruct node = (NodeStruct)widget;
                    if (node.getChildNodes() != null && node.getChildNodes().size() > 0) {
                        // A node with children is descended into; a childless node is registered
                        // directly.
                        this.getLeafNode(node);
                    } else {
                        this.getLeafNodeFunctionInfo(node);
                    }
                }
            }
        }

    }

    /**
     * Recurses into children while getParent() returns true; any node for which it returns false
     * is handed to getLeafNodeFunctionInfo as a leaf.
     */
    private void getLeafNode(NodeStruct parentNode) {
        if (parentNode.getParent()) {
            LinkedHashMap<String, NodeStruct> mapChild = parentNode.getChildNodes();
            Iterator<String> childIterator = mapChild.keySet().iterator();

            while(childIterator.hasNext()) {
                String childName = childIterator.next();
                NodeStruct childNode = mapChild.get(childName);
                this.getLeafNode(childNode);
            }
        } else {
            this.getLeafNodeFunctionInfo(parentNode);
        }

    }

    /**
     * Items whose action is 'SET', in any case, register their functions against the item. A node
     * with no items registers its own function list against the node in FunctionPosInWidget.
     */
    private void getLeafNodeFunctionInfo(NodeStruct leafNode) {
        if (leafNode.getItems() != null && leafNode.getItems().size() > 0) {
            LinkedHashMap<String, ItemStruct> mapItem = leafNode.getItems();
            Iterator<String> itemIterator = mapItem.keySet().iterator();

            while(itemIterator.hasNext()) {
                String itemName = itemIterator.next();
                ItemStruct item = mapItem.get(itemName);
                if (item.getAction().toUpperCase().equals("SET")) {
                    this.loadFunction2Map(item, item.getFunctionLst());
                }
            }
        } else {
            this.loadFunction2Map(leafNode, leafNode.getFunctionLst());
        }

    }

    /**
     * Adds itemObj to the list for each function name and creates the list the first time a name
     * is seen; a name repeated in lstFunction adds the item twice.
     */
    private void loadFunction2Map(ItemStruct itemObj, List<String> lstFunction) {
        if (lstFunction != null && lstFunction.size() > 0) {
            Iterator<String> functionIterator = lstFunction.iterator();

            while(functionIterator.hasNext()) {
                String function = functionIterator.next();
                // 去掉 "#[" 之后的部分，只按函数名登记
                if (function.contains("#[")) {
                    // split takes a regex, so the '[' is escaped; 'foo#[2]' keeps 'foo'.
                    String[] tmp = function.split("#\\[");
                    function = tmp[0];
                }

                List<ItemStruct> lstItemObj;
                if (GlobalVariables.getInstance().FunctionPosInItem.containsKey(function)) {
                    lstItemObj = GlobalVariables.getInstance().FunctionPosInItem.get(function);
                    lstItemObj.add(itemObj);
                } else {
                    lstItemObj = new ArrayList<>();
                    lstItemObj.add(itemObj);
                    GlobalVariables.getInstance().FunctionPosInItem.put(function, lstItemObj);
                }
            }
        }
    }

    /**
     * Does the same registration for nodes into FunctionPosInWidget, but stores names whole,
     * without removing a '#[' suffix.
     */
    private void loadFunction2Map(WidgetNodeStruct widgetObj, List<String> lstFunction) {
        if (lstFunction != null && lstFunction.size() > 0) {
            Iterator<String> functionIterator = lstFunction.iterator();

            while(functionIterator.hasNext()) {
                String function = functionIterator.next();
                List<WidgetNodeStruct> lstItemObj;
                if (GlobalVariables.getInstance().FunctionPosInWidget.containsKey(function)) {
                    lstItemObj = GlobalVariables.getInstance().FunctionPosInWidget.get(function);
                    lstItemObj.add(widgetObj);
                } else {
                    lstItemObj = new ArrayList<>();
                    lstItemObj.add(widgetObj);
                    GlobalVariables.getInstance().FunctionPosInWidget.put(function, lstItemObj);
                }
            }
        }

    }

    /**
     * Walks every widget key of the peripheral; a key containing '##' is split into a first widget
     * name and the remaining path, which getLeafNode resolves.
     */
    public static void setPeriAllNodeState(String PeriName) {
        if (PeriName != null && !PeriName.equals("")) {
            LinkedHashMap<String, ModuleStruct> mapModule = GlobalVariables.getInstance().getMCUObj().getModules();
            if (mapModule.containsKey(PeriName)) {
                ModuleStruct moduleObj = mapModule.get(PeriName);
                LinkedHashMap<String, WidgetNodeStruct> mapWidget = moduleObj.getWidgetNodes();
                Iterator<String> controlIterator = mapWidget.keySet().iterator();

                while(controlIterator.hasNext()) {
                    String ControlName = controlIterator.next();
                    if (ControlName.contains("##")) {
                        String nodeName = ControlName.substring(0, ControlName.indexOf("##"));
                        NodeStruct widgetObj = (NodeStruct)mapWidget.get(nodeName);
                        String path = ControlName.substring(ControlName.indexOf("##") + 2, ControlName.length());
                        getLeafNode(widgetObj, path);
                    }
                }
            }

        }
    }

    /**
     * Chooses the widget's initial item: CheckBox widgets always give 'false'. Otherwise it
     * returns the declared default if that item has state 0, else the first state-0 item in map
     * order, else an empty string. Example: items A(state 1), B(0), C(0) with default A gives B,
     * and with default C gives C.
     */
    public static String getNodeDefaultItem(WidgetNodeStruct widgetObj) {
        if (widgetObj.getType() == ConstantsUtil.ControlType.CheckBox.ordinal()) {
            return "false";
        } else {
            LinkedHashMap<String, ItemStruct> mapItem = widgetObj.getItems();
            String defaultvalue = widgetObj.getDefaultvalue();
            ItemStruct itemObj;
            int currentState;
            // A default that names no item falls through to the scan.
            if (defaultvalue != null && mapItem.containsKey(defaultvalue)) {
                itemObj = mapItem.get(defaultvalue);
                currentState = itemObj.getState();
                if (currentState == 0) {
                    return defaultvalue;
                }
            }

            Iterator<String> itemIterator = mapItem.keySet().iterator();

            String itemStr;
            do {
                if (!itemIterator.hasNext()) {
                    return "";
                }

                itemStr = itemIterator.next();
                itemObj = mapItem.get(itemStr);
                currentState = itemObj.getState();
            } while(currentState != 0);

            return itemStr;
        }
    }

    /**
     * Works like getNodeDefaultItem without preferring the default; for example, A(1), B(0), C(0)
     * gives B.
     */
    public static String getNodeFirstItem(WidgetNodeStruct widgetObj) {
        if (widgetObj.getType() == ConstantsUtil.ControlType.CheckBox.ordinal()) {
            return "false";
        } else {
            LinkedHashMap<String, ItemStruct> mapItem = widgetObj.getItems();
            Iterator<String> itemIterator = mapItem.keySet().iterator();

            String itemStr;
            ItemStruct itemObj;
            int currentState;
            do {
                if (!itemIterator.hasNext()) {
                    return "";
                }

                itemStr = itemIterator.next();
                itemObj = mapItem.get(itemStr);
                currentState = itemObj.getState();
            } while(currentState != 0);

            return itemStr;
        }
    }

    /**
     * Collects state-0 item names in map order and moves the default to the front if it is among
     * them; for example, B, C with default C becomes C, B. CheckBox widgets give an empty list.
     */
    public static List<String> getNodeAvailableItems(WidgetNodeStruct widgetObj) {
        List<String> availableItems = new ArrayList<>();
        if (widgetObj.getType() == ConstantsUtil.ControlType.CheckBox.ordinal()) {
            return availableItems;
        } else {
            LinkedHashMap<String, ItemStruct> mapItem = widgetObj.getItems();
            Iterator<String> itemIterator = mapItem.keySet().iterator();

            while(itemIterator.hasNext()) {
                String itemStr = itemIterator.next();
                ItemStruct itemObj = mapItem.get(itemStr);
                int currentState = itemObj.getState();
                if (currentState == 0) {
                    availableItems.add(itemStr);
                }
            }

            // 默认项可用时移到最前
            String defaultvalue = widgetObj.getDefaultvalue();
            if (defaultvalue != null && availableItems.contains(defaultvalue)) {
                availableItems.remove(defaultvalue);
                availableItems.add(0, defaultvalue);
            }

            return availableItems;
        }
    }
}
