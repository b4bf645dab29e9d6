/*
 * Generic named tree node holding children, an arbitrary data object, a string map of info, a
 * function list and an action string. Children are added with addChildNode, and parentNode is a
 * separate link that the caller must set with setParentNode, since adding a child does not set it.
 * setInfo fills the function list and action from the map's "Function" and "Action" entries. dept
 * and size walk the tree recursively and skip or discount nodes that have neither children nor
 * data.
 */
package com.cyralix.venustool.baseinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PerisTreeStruct {
	private List<PerisTreeStruct> childs;
	private Object data;
	private String name;
	private Map<String, String> info;
	private List<String> lstFunction;
	private String action;	
	private boolean parent;
	private PerisTreeStruct parentNode;
	private boolean itemFlag;
	
	public PerisTreeStruct(String _name) {
		this.data = null;
		this.name = _name;
		this.parent = false;
		this.parentNode = null;
		this.itemFlag = false;
		this.childs = new ArrayList<PerisTreeStruct>();
		this.childs.clear();
		this.info = new HashMap<String, String>();
		this.info.clear();
		this.lstFunction = new ArrayList<String>();
		this.lstFunction.clear();
		this.action = "";
	}

	public PerisTreeStruct() {
		this.name = null;
		this.data = null;
		this.parent = false;
		this.parentNode = null;
		this.itemFlag = false;
		this.childs = new ArrayList<PerisTreeStruct>();
		this.childs.clear();
		this.info = new HashMap<String, String>();
		this.info.clear();
		this.lstFunction = new ArrayList<String>();
		this.lstFunction.clear();
		this.action = "";
	}

	public void addChildNode(PerisTreeStruct tree) {
		this.childs.add(tree);
	}

	/**
	 * Only data and children are reset; name, info, functions, action and parent links stay as
	 * they were.
	 */
	public void clearTree() {
		this.data = null;
		this.childs.clear();
	}

	public int dept() {
		return dept(this);
	}

	/**
	 * An empty node gives 0 and a childless node with data gives 1; otherwise each empty child
	 * counts 1 and each other child counts its own depth plus 1, and the largest wins. Example: a
	 * root with one data leaf and one empty child gives [2, 1], so 2.
	 */
	private int dept(PerisTreeStruct tree) {
		if (tree.isEmpty()) {
			return 0;
		}

		if (tree.isLeaf()) {
			return 1;
		}

		int n = tree.childs.size();
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			if (tree.childs.get(i).isEmpty()) {
				a[i] = 1;
			} else {
				a[i] = dept(tree.childs.get(i)) + 1;
			}
		}
		// After sorting the largest value is last, and n is at least 1 here because the node is
		// not a leaf.
		Arrays.sort(a);

		return a[n - 1];
	}

	public PerisTreeStruct getChild(int i) {
		return this.childs.get(i);
	}

	public PerisTreeStruct getChild(String name) {
		PerisTreeStruct t = null;
		
		// Only the text after the last "##" is matched, so "a##b##c" looks for a child named "c".
		if (name.contains("##")) {
			int tmp = name.lastIndexOf("##");
			name = name.substring(tmp+2, name.length());
		}
		
		int n = this.childs.size();
		// The first child with an equal name wins, and null is returned when none matches; a null
		// name throws at the contains call.
		for (int i = 0; i < n; i++) {
			PerisTreeStruct tchild = this.childs.get(i);
			String childName = tchild.getName();
			if (name.equals(childName)) {
				t = tchild;
				break;
			}
		}
		return t;
	}

	public PerisTreeStruct getFirstChild() {
		// Throws on a node with no children, as does getLastChild.
		return this.childs.get(0);
	}

	public PerisTreeStruct getLastChild() {
		return this.childs.get(this.childs.size() - 1);
	}

	public List<PerisTreeStruct> getChilds() {
		return this.childs;
	}

	/**
	 * A node with data but no children is not empty, and neither is one with children but null
	 * data.
	 */
	public boolean isEmpty() {
		if (this.childs.isEmpty() && this.data == null) {
			return true;
		}
		return false;
	}

	public boolean isLeaf() {
		if (this.childs.isEmpty()) {
			return true;
		}

		return false;
	}

	public PerisTreeStruct root() {
		return this;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getData() {
		return this.data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean getParentAttribute() {
		return this.parent;
	}

	public void setParentAttribute(boolean bl) {
		this.parent = bl;
	}

	public PerisTreeStruct getParentNode() {
		return this.parentNode;
	}

	public void setParentNode(PerisTreeStruct node) {
		this.parentNode = node;
	}

	public boolean getItemFlag() {
		return this.itemFlag;
	}

	public void setItemFlag(boolean bl) {
		this.itemFlag = bl;
	}

	public Object getInfo() {
		return this.info;
	}

	/**
	 * A null map throws; tokens are appended, so calling this twice with "A,B" leaves [A, B, A,
	 * B]. Action is overwritten only when the key is present.
	 */
	public void setInfo(Map<String, String> info) {
		this.info = info;
		if (info.containsKey("Function")) {
			String strFunction = info.get("Function");
			StringTokenizer st = new StringTokenizer(strFunction, ",");
			while (st.hasMoreTokens()) {
				this.lstFunction.add(st.nextToken());
			}
		}
		if (info.containsKey("Action")) {
			this.action = info.get("Action");
		}
	}

	public List<String> getFunction() {
		return this.lstFunction;
	}

	public void setFunction(List<String> lstFunction) {
		this.lstFunction = lstFunction;
	}

	public void setAction(String strAction) {
		this.action = strAction;
	}

	public String getAction() {
		return this.action;
	}

	public int size() {
		return size(this);
	}

	/**
	 * Counts this node plus the sizes of non-empty children. Example: a root with one data leaf
	 * and one empty child gives 1 + 1 = 2, and a lone data leaf gives 1.
	 */
	private int size(PerisTreeStruct tree) {
		if (tree.isEmpty()) {
			return 0;
		}

		if (tree.isLeaf()) {
			return 1;
		}

		int count = 1;
		int n = tree.childs.size();
		for (int i = 0; i < n; i++) {
			if (!tree.childs.get(i).isEmpty()) {
				count += size(tree.childs.get(i));
			}
		}

		return count;
	}

}
