/*
 * Serializable value holder that groups three strings (Peris, Node, Item) with a list of function
 * strings. The strings default to "", and the list defaults to an empty ArrayList.
 */
package com.cyralix.venustool.baseinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionPositionStruct implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Peris = "";
    private String Node = "";
    private String Item = "";
    private List<String> lstFunction = new ArrayList<String>();

    public void setPeris(String _str) {
        Peris = _str;
    }

    public String getPeris() {
        return Peris;
    }
    public void setNode(String _str) {
        Node = _str;
    }
    public String getNode() {
        return Node;
    }
    public void setItem(String _str) {
        Item = _str;
    }
    public String getItem() {
        return Item;
    }
    /**
     * The caller's list is stored as given, so later changes to it, or to the list getFunction
     * returns, change this object.
     */
    public void setFunction(List<String> _lstFunction) {
        lstFunction = _lstFunction;
    }
    public List<String> getFunction() {
        return lstFunction;
    }
}
