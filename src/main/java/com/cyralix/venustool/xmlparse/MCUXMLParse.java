/*
 * Builds an MCUStruct from an XML chip description: the root's Group and GroupType attributes are
 * copied, and each Module child becomes a ModuleStruct. parseMCUXML hands the Module elements to
 * ParseModule. For modules marked Parent="Y", ParseModule passes their children to ParseWidget,
 * which builds ControlStruct and NodeStruct entries. ParseNode recurses through nested Node
 * elements, and ParseItem attaches Item children and seeds the owner's value from the first item.
 * Any exception is printed rather than thrown, and the partly filled MCUStruct is returned.
 */
package com.cyralix.venustool.xmlparse;

import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.mcubasestruct.ControlStruct;
import com.cyralix.venustool.mcubasestruct.ItemStruct;
import com.cyralix.venustool.mcubasestruct.MCUStruct;
import com.cyralix.venustool.mcubasestruct.ModuleStruct;
import com.cyralix.venustool.mcubasestruct.NodeStruct;
import com.cyralix.venustool.mcubasestruct.WidgetNodeStruct;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class MCUXMLParse {

    /**
     * Public values that ParseModule stores as a module's type, so callers can compare against
     * them.
     */
    public static final String PERIPHERAL = "Peripheral";
    public static final String MIDDLEWARE = "MiddleWare";

    private static final String XML_MODULENODE = "Module";
    private static final String XML_ITEMNODE = "Item";
    private static final String XML_NODE = "Node";

    private static final String ATTRIBUTES_NODENAME = "NodeName";
    private static final String ATTRIBUTES_MODULETYPE = "ModuleType";
    private static final String ATTRIBUTES_TYPE = "Type";
    private static final String ATTRIBUTES_FUNC = "Function";
    private static final String ATTRIBUTES_GROUP = "Group";
    private static final String ATTRIBUTES_GROUPType = "GroupType";
    private static final String ATTRIBUTES_DEFAULTVAL = "DefaultValue";
    private static final String ATTRIBUTES_PARENT = "Parent";
    private static final String ATTRIBUTES_ACTION = "Action";
    private static final String ATTRIBUTES_STATE = "State";

    /**
     * A null, empty or nonexistent path returns an empty MCUStruct without printing anything.
     * Parsing stops at the first failure, such as a non-numeric State or Type attribute, but
     * modules already added stay in the returned object.
     */
    public static MCUStruct parseMCUXML(String filePath) {
        MCUStruct mcuObj = new MCUStruct();
        if (filePath == null || filePath.isEmpty())
            return mcuObj;

        File file = new File(filePath);
        if (!file.exists())
            return mcuObj;

        SAXReader saxReader = createReader();

        try {
            // Try-with-resources closes the stream even when reading fails; the outer catch
            // handles both open and parse errors.
            try (FileInputStream fis = new FileInputStream(file)) {
                Document document = saxReader.read(fis);
                Element rootElm = document.getRootElement();

                //解析Group
                String strAttribute = rootElm.attributeValue(ATTRIBUTES_GROUP);
                if (strAttribute != null)
                    mcuObj.setGroup(strAttribute);

                strAttribute = rootElm.attributeValue(ATTRIBUTES_GROUPType);
                if (strAttribute != null)
                    mcuObj.setGroupType(strAttribute);

                // Only direct Module children of the root are read; other root children are
                // ignored.
                List<Element> moduleNodeList = rootElm.elements(XML_MODULENODE);
                ParseModule(mcuObj, moduleNodeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mcuObj;
    }

    // Reader that does not resolve external entities
    private static SAXReader createReader() {
        SAXReader saxReader = new SAXReader();
        // setFeature throws SAXException for an unsupported feature. If the first call throws, the
        // second is not attempted, and the reader is still returned.
        try {
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return saxReader;
    }

    /**
     * Each Module element yields one ModuleStruct, which is added even when it has no widgets.
     * Attributes are read before children are parsed, so the module's name is set by the time
     * ParseWidget checks it for "ADC".
     */
    private static void ParseModule(MCUStruct mcuObj, List<Element> lstNode) {

        for (Element elm : lstNode) {
            ModuleStruct moduleObj = new ModuleStruct();

//            ->NodeName
//            ->ModuleType
//            ->State
//            ->Parent

            String ModuleType;
            // Only "2" gives MiddleWare. A missing attribute, "1" or any other value gives
            // Peripheral.
            String strModuleType = elm.attributeValue(ATTRIBUTES_MODULETYPE);
            if (strModuleType == null) {
                ModuleType = PERIPHERAL;
            } else {
                switch (strModuleType) {
                    case "1":
                        ModuleType = PERIPHERAL;
                        break;
                    case "2":
                        ModuleType = MIDDLEWARE;
                        break;
                    default:
                        ModuleType = PERIPHERAL;
                        break;
                }
            }

            String NodeName = elm.attributeValue(ATTRIBUTES_NODENAME);
            boolean Parent = GetExpandEnable(elm);
            String strState = elm.attributeValue(ATTRIBUTES_STATE);
            // Integer.parseInt throws on values such as "" or "on", which ends the whole parse in
            // parseMCUXML's catch.
            if (strState != null)
                moduleObj.setState(Integer.parseInt(strState));


            moduleObj.setNodeName(NodeName);
            moduleObj.setParent(Parent);
            moduleObj.setModuleType(ModuleType);

            // Without Parent="Y", the module's children are never examined.
            if (Parent) {
                // All child elements are passed in, but ParseWidget keeps only those named Control
                // or Node.
                List<Element> WidgetNodeList = elm.elements();
                ParseWidget(moduleObj, WidgetNodeList);
            }

            mcuObj.putModules(moduleObj);
        }
    }

    /**
     * Every child element is handled in document order. Only Control and Node elements produce
     * widget objects, and each one is linked back to the module and added to it.
     */
    private static void ParseWidget(ModuleStruct moduleObj, List<Element> lstNode) {

        for (Element elm : lstNode) {

            String nodeType = elm.getName();
            String nodeName = elm.attributeValue(ATTRIBUTES_NODENAME);

            String strType = elm.attributeValue(ATTRIBUTES_TYPE);
            // A missing Type gives 0. Unlike ParseNode, an empty Type string is not treated as
            // missing here and goes to parseInt.
            int type = 0;
            if (strType != null) {
                // This runs before the element name is checked, so a non-numeric Type on any
                // child, even one that is later skipped, aborts the parse.
                type = Integer.parseInt(strType);
            }

            String function = elm.attributeValue(ATTRIBUTES_FUNC);

            if (moduleObj != null) {
                String peri = moduleObj.getNodeName();
                // For modules whose name contains "ADC", each non-empty comma-separated function
                // name is swapped for what getModifiedPinFunction returns for this module, entry by
                // entry, so a name inside another is left alone. Empty entries, as in "A,,B", are
                // skipped.
                if (peri != null && peri.contains("ADC")) {
                    if (function != null && !function.equals("")) {
                        String[] functionArry = function.split(",");
                        for (int i = 0; i < functionArry.length; i++) {
                            if (!functionArry[i].equals("")) {
                                String newPinFunction = GlobalVariables.getInstance().getModifiedPinFunction(functionArry[i], peri);
                                functionArry[i] = newPinFunction;
                            }
                        }
                        function = String.join(",", functionArry);
                    }
                }
            }

            // Control elements are always leaves: any nested Node elements are not read, and only
            // Item children are used.
            if (nodeType.equals("Control")) {
                ControlStruct widgetNodeObj = new ControlStruct();

                widgetNodeObj.setNodeName(nodeName);
                widgetNodeObj.setType(type);
                widgetNodeObj.setFunction(function);
                widgetNodeObj.setNodeType(nodeType);
                widgetNodeObj.setModule(moduleObj);

                String defaultVal = elm.attributeValue(ATTRIBUTES_DEFAULTVAL);
                widgetNodeObj.setDefaultValue(defaultVal);

                String strState = elm.attributeValue(ATTRIBUTES_STATE);
                if (strState != null)
                    widgetNodeObj.setState(Integer.parseInt(strState));

                List<Element> ItemNodeList = elm.elements(XML_ITEMNODE);
                // With no Item children, the value becomes "false". Otherwise ParseItem has
                // already set it to the first item's value.
                if (!ParseItem(widgetNodeObj, ItemNodeList)) {
                    widgetNodeObj.setValue("false");
                }
                moduleObj.putWidgetNodes(widgetNodeObj);
            } else if (nodeType.equals(XML_NODE)) {
                NodeStruct widgetNodeObj = new NodeStruct();

                String strState = elm.attributeValue(ATTRIBUTES_STATE);
                if (strState != null)
                    widgetNodeObj.setState(Integer.parseInt(strState));


                widgetNodeObj.setNodeName(nodeName);
                widgetNodeObj.setType(type);
                widgetNodeObj.setFunction(function);
                widgetNodeObj.setNodeType(nodeType);
                widgetNodeObj.setModule(moduleObj);

                // A nested Node delegates its Node children to ParseNode and marks the module as
                // holding multi-level nodes; Item children of that Node are then not read.
                boolean Parent = GetExpandEnable(elm);
                widgetNodeObj.setParent(Parent);
                if (Parent) {
                    ParseNode(widgetNodeObj, elm);
                    moduleObj.setMultiNodeFlag(true);
                } else {
                    List<Element> ItemNodeList = elm.elements(XML_ITEMNODE);
                    // For a type-0 leaf, the value is set to "" and ParseItem is skipped, so any
                    // Item children it has are not attached.
                    if (type == 0) {
                        widgetNodeObj.setValue("");
                    } else {
                        if (!ParseItem(widgetNodeObj, ItemNodeList)) {
                            widgetNodeObj.setValue("false");
                        }
                    }
                }
                moduleObj.putWidgetNodes(widgetNodeObj);
            }
        }
    }

    /**
     * Walks only Node children and recurses while Parent="Y", so nesting depth follows the XML.
     * Unlike ParseWidget, this method does not call setModule on the children, applies no ADC
     * function rewrite and has no type-0 shortcut: every leaf gets its items or "false".
     */
    private static void ParseNode(NodeStruct parentWidgetNodeObj, Element elm) {

        List<Element> nodeList = elm.elements(XML_NODE);

        for (Element elmNode : nodeList) {
            NodeStruct childWidgetNodeObj = new NodeStruct();

            String nodeType = elmNode.getName();
            String nodeName = elmNode.attributeValue(ATTRIBUTES_NODENAME);
            int type = 0;
            // Here an empty Type string counts as missing and gives 0, so Type="" yields 0 instead
            // of an exception.
            if (elmNode.attributeValue(ATTRIBUTES_TYPE) != null && !elmNode.attributeValue(ATTRIBUTES_TYPE).equals("")) {
                type = Integer.parseInt(elmNode.attributeValue(ATTRIBUTES_TYPE));
            }

            String strState = elmNode.attributeValue(ATTRIBUTES_STATE);
            if (strState != null)
                childWidgetNodeObj.setState(Integer.parseInt(strState));

            String function = elmNode.attributeValue(ATTRIBUTES_FUNC);

            boolean Parent = GetExpandEnable(elmNode);

            childWidgetNodeObj.setNodeType(nodeType);
            childWidgetNodeObj.setNodeName(nodeName);
            childWidgetNodeObj.setType(type);

            childWidgetNodeObj.setFunction(function);

            childWidgetNodeObj.setParent(Parent);

            // Recursing before the child is added means the whole subtree is built before it is
            // attached to its parent.
            if (Parent) {
                ParseNode(childWidgetNodeObj, elmNode);
            } else {
                List<Element> ItemNodeList = elmNode.elements(XML_ITEMNODE);
                if (!ParseItem(childWidgetNodeObj, ItemNodeList)) {
                    childWidgetNodeObj.setValue("false");
                }
            }

            // The back-link lets a child reach its enclosing Node, just as ParseItem links each
            // item to its owner.
            childWidgetNodeObj.setParentNode(parentWidgetNodeObj);

            parentWidgetNodeObj.putChildNodes(childWidgetNodeObj);
        }
    }

    /**
     * Returns true if at least one Item element was seen. Each item takes its element text as both
     * value and node name, and its Function, Action and optional State attributes are copied as
     * well.
     */
    private static boolean ParseItem(WidgetNodeStruct widgetNodeObj, List<Element> lstNode) {
        boolean isItemFlag = false;
        for (Element elm : lstNode) {
            ItemStruct itemObj = new ItemStruct();

            String function = elm.attributeValue(ATTRIBUTES_FUNC);
            String action = elm.attributeValue(ATTRIBUTES_ACTION);
            String strState = elm.attributeValue(ATTRIBUTES_STATE);
            if (strState != null)
                itemObj.setState(Integer.parseInt(strState));

            itemObj.setFunction(function);
            itemObj.setAction(action);
            itemObj.setParentNode(widgetNodeObj);

            String itemText = elm.getText();
            if (itemText != null) {
                itemObj.setValue(itemText);
                itemObj.setNodeName(itemText);
            }

            widgetNodeObj.putItems(itemObj);
            isItemFlag = true;
        }

        // The items map is a LinkedHashMap, so its first key is the one inserted first. For
        // example, Items with text "Enable" then "Disable" set the owner's value to "Enable".
        if (isItemFlag && widgetNodeObj.getItems().size() > 0) {
            LinkedHashMap<String, ItemStruct> mapItems = widgetNodeObj.getItems();
            Iterator<String> iterator = mapItems.keySet().iterator();
            if (iterator.hasNext()) {
                String itemName = iterator.next();
                widgetNodeObj.setValue(mapItems.get(itemName).getValue());
            }
        }
        return isItemFlag;
    }

    /**
     * The test is exact and case-sensitive: only Parent="Y" gives true. A missing attribute, "y"
     * or "Yes" all give false.
     */
    private static boolean GetExpandEnable(Element elm) {
        boolean bl = false;

        String strAttributes = elm.attributeValue(ATTRIBUTES_PARENT);
        if (strAttributes != null && strAttributes.equals("Y"))
            bl = true;

        return bl;
    }

}
