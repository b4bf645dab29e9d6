/*
 * Looks up nodes by name in per-peripheral parameter trees and validates or writes node values
 * from "##"-separated paths. The lookups start from a peripheral's root, taken either from the
 * applied tree in GeneralPeriVariables or from GlobalVariables.PeriParaTreeObj. Each path segment
 * is searched depth-first below the node found for the previous segment, so one missing segment
 * makes every later lookup return null. UpdatePeriConfigValue and CheckPeriConfigValue share the
 * same path walk and combo-option check, and only the first one calls setValue. All methods are
 * static and keep no state of their own.
 */
package com.cyralix.venustool.controlconflict;

import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.generalperi.GeneralPeriVariables;
import com.cyralix.venustool.baseinfo.jtreenode.AbstractJTreeNode;
import com.cyralix.venustool.baseinfo.jtreenode.JTreeComboxNode;
import com.cyralix.venustool.periconfigbasestruct.GeneralPariParaNodeItemStruct;

import java.util.Enumeration;
import java.util.Map;

import javax.swing.tree.TreeNode;

public class PeriParaTreeConflict {


    /**
     * Walks up the parent chain recursively and returns false as soon as any ancestor is not
     * visible. Otherwise it returns the caller's NodeVisibleState unchanged, so the node's own
     * visibility is never read here. A root node returns NodeVisibleState directly.
     */
    public static boolean getNodeVisibleState(AbstractJTreeNode Node, boolean NodeVisibleState)
    {
        AbstractJTreeNode CurrentNode = null;

        CurrentNode = (AbstractJTreeNode) Node.getParent();

        if(Node.getParent() != null)
        {
             if(CurrentNode.isVisible() == false)
             {
                 return false;
             }
            return getNodeVisibleState(CurrentNode,NodeVisibleState);
        }
        return NodeVisibleState;
    }

    /**
     * Resolves a node in the peripheral's applied tree (PeriParaTreeApply). It returns null for a
     * blank PeriName, an unknown peripheral or a missing tree. ControlName must not be null,
     * because contains is called on it before GroupName is checked.
     */
    public static Object getPeriApplyConfigNode(String PeriName,String GroupName,String ControlName)
    {

        String[] pathArray;
        if (PeriName ==null || PeriName.equals(""))
        {
            return null;
        }


        if (!GeneralPeriVariables.getInstance().GeneralPeriParaObjectList.containsKey(PeriName))
        {
            return null;
        }

        if (GeneralPeriVariables.getInstance().GeneralPeriParaObjectList.get(PeriName).PeriParaTreeApply == null)
        {
            return null;
        }
        AbstractJTreeNode RootNode = GeneralPeriVariables.getInstance().GeneralPeriParaObjectList.get(PeriName).PeriParaTreeApply;

        if (RootNode!=null)
        {
            AbstractJTreeNode ParentNode = null;
            AbstractJTreeNode pNode = null;
            boolean IfNeedVisible = false;

            // A trailing "[*]" restricts every lookup in this call to visible nodes and is cut off
            // at the last '['; for example "Mode[*]" is searched as "Mode".
            if(ControlName.contains("[*]"))
            {
                IfNeedVisible = true;
                int index = ControlName.lastIndexOf("[");
                ControlName = ControlName.substring(0,index);
            }



            if (GroupName == null || GroupName.equals(""))
            {
                return GetTreeNodeDependNodeName(RootNode,ControlName,IfNeedVisible);
            }

            ParentNode = RootNode;

            // Each "##" segment is looked up inside the node found for the previous segment. For
            // "A##B", B is searched only under the first match for A, and if A is missing then B's
            // lookup gets a null root and returns null.
            pathArray = GroupName.split("##");
            for (int i = 0; i < pathArray.length; i++)
            {

                pNode = GetTreeNodeDependNodeName(ParentNode,pathArray[i],IfNeedVisible);
                ParentNode = pNode;
            }

            // An empty ControlName, including one that was only "[*]", returns the last group node
            // itself.
            if(ControlName.equals(""))
            {
                return  ParentNode;
            }

            return GetTreeNodeDependNodeName(ParentNode,ControlName,IfNeedVisible);
        }

        return null;
    }

    /**
     * Works like getPeriApplyConfigNode but reads the root from GlobalVariables.PeriParaTreeObj
     * keyed by PeriName, and returns null when that map is null.
     */
    public static Object getPeriConfigNode(String PeriName,String GroupName,String ControlName)
    {

        String[] pathArray;


        if(PeriName ==null ||PeriName.equals("") )
        {
            return null;
        }

        if (GlobalVariables.getInstance().PeriParaTreeObj == null)
        {
            return null;
        }

        if (GlobalVariables.getInstance().PeriParaTreeObj.containsKey(PeriName))
        {
            AbstractJTreeNode RootNode = GlobalVariables.getInstance().PeriParaTreeObj.get(PeriName);

            if (RootNode!=null)
            {
                boolean IfNeedVisible = false;
                AbstractJTreeNode ParentNode = null;
                AbstractJTreeNode pNode = null;
                if(ControlName.contains("[*]"))
                {
                    IfNeedVisible = true;
                    int index = ControlName.lastIndexOf("[");
                    ControlName = ControlName.substring(0,index);
                }

                if (GroupName == null || GroupName.equals(""))
                {
                    return GetTreeNodeDependNodeName(RootNode,ControlName,IfNeedVisible);
                }

                ParentNode = RootNode;

                pathArray = GroupName.split("##");
                for (int i = 0; i < pathArray.length; i++)
                {

                    pNode = GetTreeNodeDependNodeName(ParentNode,pathArray[i],IfNeedVisible);
                    ParentNode = pNode;

                }

                if(ControlName.equals(""))
                {
                    return  ParentNode;
                }

                return GetTreeNodeDependNodeName(ParentNode,ControlName,IfNeedVisible);
            }
        }
        return null;
    }



    /**
     * Takes the same path walk with an explicit root. A blank ParentPath searches NodeName
     * directly under RootNode, and a null RootNode returns null.
     */
    public static AbstractJTreeNode GetTreeNodeDependNodePath(AbstractJTreeNode RootNode,String ParentPath,String NodeName,boolean IfNeedVisible)
    {

        AbstractJTreeNode pNode = null;
        AbstractJTreeNode ParentNode;
        String[] pathArray;
        if (RootNode!=null)
        {
            if (ParentPath == null || ParentPath.equals(""))
            {
                return GetTreeNodeDependNodeName(RootNode, NodeName, IfNeedVisible);
            } else {

                ParentNode = RootNode;

                pathArray = ParentPath.split("##");
                for (int i = 0; i < pathArray.length; i++)
                {

                    pNode = GetTreeNodeDependNodeName(ParentNode,pathArray[i],IfNeedVisible);
                    ParentNode = pNode;
                }

                return GetTreeNodeDependNodeName(ParentNode,NodeName,IfNeedVisible);

            }

        }

        return  null;
    }


    /**
     * Returns the first node in depthFirstEnumeration order whose name equals NodeName or, with
     * its trailing digits removed, equals NodeName. A null RootNode returns null, which lets a
     * failed path step pass through to the end as null.
     */
    public static AbstractJTreeNode GetTreeNodeDependNodeName(AbstractJTreeNode RootNode,String NodeName,boolean IfNeedVisible)
    {
        if (RootNode!=null)
        {
            Enumeration<TreeNode> e = RootNode.depthFirstEnumeration();
            AbstractJTreeNode n;
            String NameMaster = null;
            while (e.hasMoreElements())
            {
                n=(AbstractJTreeNode)e.nextElement();


                NameMaster = n.getName();

                // strip trailing digits to get the base name
                for(int i = NameMaster.length()-1; i >=0; --i) {
                    // Scans from the end to the first non-digit, so "USART0" gives "USART" and
                    // "CH12" gives "CH". A name made only of digits never reaches the break and
                    // stays whole.
                    if (!Character.isDigit(NameMaster.charAt(i))) {
                        NameMaster = NameMaster.substring(0,i+1);
                        break;
                    }
                }

                // Invisible nodes are skipped as matches, but the enumeration still goes on into
                // their subtrees.
                if(IfNeedVisible)
                {
                    if(n.isVisible())
                    {
                        if(n.getName().equals(NodeName))
                        {
                            return n;
                        }
                        else if(n.getName().contains(NodeName))
                        {
                            // The contains test above always holds when this one does. The result
                            // is that NodeName "USART" matches a node named "USART1", while
                            // "USART1" does not match "USART10".
                            if(NodeName.equals(NameMaster))
                            {
                                return n;
                            }

                        }
                    }
                }
                else
                {
                    if(n.getName().equals(NodeName))
                    {
                        return n;
                    }
                    else if(n.getName().contains(NodeName))
                    {
                        if(NodeName.equals(NameMaster))
                        {
                            return n;
                        }

                    }
                }


            }

        }
        return  null;
    }
    /**
     * Exact-name variant that ignores visibility and ignores trailing digits; the update and check
     * methods use it so that a path names one node precisely.
     */
    public static AbstractJTreeNode GetTreeNodeDependNodeName(AbstractJTreeNode RootNode,String NodeName)
    {
        if (RootNode!=null)
        {
            Enumeration<TreeNode> e = RootNode.depthFirstEnumeration();
            AbstractJTreeNode n;
            while (e.hasMoreElements())
            {
                n=(AbstractJTreeNode)e.nextElement();

                if(n.getName().equals(NodeName))
                {
                    return n;
                }

            }

        }
        return  null;
    }


    /**
     * Walks the path and writes updateValue. It returns false and fills errorStr[0] when the
     * peripheral, the node or a combo option is not found, so errorStr needs at least one slot.
     * Nothing is written to it on success.
     */
    public static boolean UpdatePeriConfigValue(String periName,String nodePath,String updateValue,String[] errorStr)
    {
        boolean IfSuccess = true;

        String[] pathArray;
        AbstractJTreeNode Node;
        // The path is prefixed with periName, so the first lookup searches for a node named after
        // the peripheral and error messages show the full path, for example "Not found node:
        // USART0##Mode".
        nodePath = periName + "##"  + nodePath;
        if (GlobalVariables.getInstance().PeriParaTreeObj.containsKey(periName))
        {
            AbstractJTreeNode RootNode = GlobalVariables.getInstance().PeriParaTreeObj.get(periName);
            if(RootNode !=null)
            {
                Node = RootNode;
                pathArray = nodePath.split("##");
                for (int i = 0; i < pathArray.length; i++) {

                    AbstractJTreeNode pNode = GetTreeNodeDependNodeName(Node,pathArray[i]);
                    Node = pNode;
                }
                if(Node != null) {
                    // Combo nodes accept only a key of their possible-value map, and a rejected
                    // value leaves the node unchanged. Nodes of other types take any string.
                    if (Node.getType() == ConstantsUtil.ControlType.Combox.ordinal()) {
                        Map<String, GeneralPariParaNodeItemStruct> PossibleValueList = ((JTreeComboxNode) Node).getPossibleValueList();

                        if (!PossibleValueList.containsKey(updateValue)) {
                            IfSuccess = false;
                            errorStr[0] = "Not found node option: " + nodePath+"="+updateValue;
                        }
                    }
                    if(IfSuccess)
                    {

                        Node.setValue(updateValue);
                    }
                }
                else
                {
                    IfSuccess = false;
                    errorStr[0] = "Not found node: "+nodePath;
                }

            }
            else
            {
                IfSuccess = false;
                errorStr[0] = "Not found peripheral: "+periName;
            }

        }
        else
        {

            IfSuccess = false;
            errorStr[0] = "Not found peripheral: "+periName;
        }

        return IfSuccess;
    }

    /**
     * Runs the same path walk and combo-option check as UpdatePeriConfigValue but never calls
     * setValue, so it can vet a value before an update.
     */
    public static boolean CheckPeriConfigValue(String periName,String nodePath,String updateValue,String[] errorStr)
    {

        boolean IfSuccess = true;
        AbstractJTreeNode Node;
        String[] pathArray;

        nodePath = periName + "##"  + nodePath;
        if (GlobalVariables.getInstance().PeriParaTreeObj.containsKey(periName))
        {
            AbstractJTreeNode RootNode = GlobalVariables.getInstance().PeriParaTreeObj.get(periName);
            if(RootNode !=null)
            {
                Node = RootNode;
                pathArray = nodePath.split("##");
                for (int i = 0; i < pathArray.length; i++) {

                    Node = GetTreeNodeDependNodeName(Node,pathArray[i]);

                }

                if(Node != null) {
                    if (Node.getType() == ConstantsUtil.ControlType.Combox.ordinal()) {
                        Map<String, GeneralPariParaNodeItemStruct> PossibleValueList = ((JTreeComboxNode) Node).getPossibleValueList();

                        if (!PossibleValueList.containsKey(updateValue)) {
                            IfSuccess = false;
                            errorStr[0] = "Not found node option: " + nodePath+"="+updateValue;
                        }
                    }
                }
                else {
                    IfSuccess = false;
                    errorStr[0] = "Not found node: " + nodePath;
                }
            }
            else
            {
                // A peripheral entry mapped to a null root is reported the same way as a missing
                // peripheral.
                IfSuccess = false;
                errorStr[0] = "Not found peripheral: "+periName;
            }

        }
        else
        {

            IfSuccess = false;
            errorStr[0] = "Not found peripheral: "+periName;
        }

        return  IfSuccess;

    }

}
