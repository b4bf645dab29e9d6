/*
 * A Swing combo box that keeps sets of item positions it treats as disabled or hidden, draws them
 * through its own renderer, and carries a NodeStruct bound by the caller. Disabled and hidden
 * state is stored as boxed Integer indices, so every add, remove and lookup works by position, and
 * setSelectedIndex refuses a disabled position. Listeners installed at construction close the
 * popup when the box loses focus or moves. A hierarchy listener moves window-level move and focus
 * listeners to whichever window currently holds the box. dispose strips listeners and items, and
 * ReAddListener installs the box's own listeners again.
 */
package com.cyralix.venustool.baseinfo;

import com.cyralix.venustool.mcubasestruct.NodeStruct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * 自定义JComboBox，用于控制不同的item项是否可以被选中,同时可以绑定指定的NodeStruct对象
 */
public class mComboBox extends JComboBox {
	/**
	 * Indices, boxed as Integer, of items drawn greyed out that setSelectedIndex will not select;
	 * entries are positions, not item values.
	 */
	private Set<Object> disabled_items = new HashSet<Object>();
	/**
	 * Starts as a fresh NodeStruct, so getNodeObj returns non-null until setNodeObj or dispose
	 * replaces it.
	 */
	private NodeStruct nodeObj = new NodeStruct();
	/**
	 * Window currently carrying the two listeners below; kept so they can be removed from that
	 * same window when the box changes window or is disposed.
	 */
	private Window listenedWindow;
	private ComponentListener listenedWindowComponentListener;
	private WindowFocusListener listenedWindowFocusListener;
	/**
	 * Indices of items that DisabledItemsRenderer draws as invisible zero-size labels; like
	 * disabled_items these are positions.
	 */
	private Set<Object> hidden_items = new HashSet<>();

	/**
	 * 创建自定义JComboBox对象
	 * 
	 * @param Items
	 *            对应的item值
	 */
	public mComboBox(String[] Items) {
		// Installs the renderer that reads disabled_items and hidden_items; without it those sets
		// have no visible effect.
		super.setRenderer(new DisabledItemsRenderer());
		for (int i = 0; i < Items.length; i++) {
			addItem(Items[i]);
		}
		setupEventListeners();

	}
	
	/**
	 * 创建自定义JComboBox对象
	 * 
	 * @param Items
	 *            对应的item值
	 */
	public mComboBox(List<String> Items) {
		super.setRenderer(new DisabledItemsRenderer());
		for (int i = 0; i < Items.size(); i++) {
			addItem(Items.get(i));
		}
		setupEventListeners();

	}

	/**
	 * 创建空的自定义JComboBox对象
	 */
	public mComboBox() {
		super.setRenderer(new DisabledItemsRenderer());
		setupEventListeners();
	}

	/**
	 * Each call adds a new set of focus, move and hierarchy listeners, which is why dispose
	 * removes all listeners before ReAddListener calls this again.
	 */
	private void setupEventListeners() {
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				hidePopup();
			}
		});

		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				hidePopup();
			}
		});

		// 所在窗口变化时，重新绑定窗口的移动和焦点监听，以便及时关闭弹出框
		addHierarchyListener((e) -> {
			Window window = SwingUtilities.getWindowAncestor(this);

			// Hierarchy events also fire for changes that leave the window the same; this check
			// keeps a single listener pair on a window instead of stacking another one each time.
			if (window == listenedWindow)
				return;
			// Detaching first covers both a move to another window and removal from every window,
			// where getWindowAncestor returns null and nothing is re-attached.
			detachWindowListeners();

			if (window != null) {
				listenedWindowComponentListener = new ComponentAdapter() {
					public void componentMoved(ComponentEvent ev) {
						hidePopup();
					}
				};
				window.addComponentListener(listenedWindowComponentListener);
				listenedWindowFocusListener = new WindowFocusListener() {
					public void windowGainedFocus(WindowEvent ev) {
					}

					public void windowLostFocus(WindowEvent ev) {
						hidePopup();
					}
				};
				window.addWindowFocusListener(listenedWindowFocusListener);
				listenedWindow = window;
			}
		});
	}

	/**
	 * Removes the two listeners from the window they were added to and resets all three fields;
	 * with nothing attached it only sets the fields to null.
	 */
	private void detachWindowListeners() {
		if (listenedWindow != null) {
			if (listenedWindowComponentListener != null) {
				listenedWindow.removeComponentListener(listenedWindowComponentListener);
			}
			if (listenedWindowFocusListener != null) {
				listenedWindow.removeWindowFocusListener(listenedWindowFocusListener);
			}
		}
		listenedWindow = null;
		listenedWindowComponentListener = null;
		listenedWindowFocusListener = null;
	}

	public void addItems(List<String> Items) {
		for (int i = 0; i < Items.size(); i++) {
			super.addItem(Items.get(i));
		}
	}

	public void addItem(Object anObject) {
		super.addItem(anObject);
	}

	/**
	 * 设置指定item项是否可以被选中
	 * 
	 * @param index item的索引值
	 * @param enabled
	 *            是否可以被选中
	 */
	public void CtrlItem(int index, boolean enabled) {
		// The index is boxed to Integer, matching the entries disableItem adds and the renderer
		// checks; enabling an index that was never disabled changes nothing.
		if (!enabled) {
			disabled_items.add(index);
		} else {
			disabled_items.remove(index);
		}
	}

	/**
	 * 设置指定item项不可被选中
	 * 
	 * @param anObject item对应的文本值
	 */
	public void disableItem(Object anObject) {
		// Every position whose item equals anObject is disabled, so duplicate values are all
		// greyed out: for items A, B, A, disableItem("A") adds 0 and 2.
		for (int i = 0; i < super.getItemCount(); i++) {
			if (super.getItemAt(i).equals(anObject)) {
				disabled_items.add(i);
			}
		}
	}
	
	/**
	 * 设置指定item项是可用的
	 * @param anObject item对应的文本值
	 */
	public void enableItem(Object anObject) {
		// Mirrors disableItem: every position holding an equal item is re-enabled.
		for (int i = 0; i < super.getItemCount(); i++) {
			if (super.getItemAt(i).equals(anObject)) {
				disabled_items.remove(i);
			}
		}
	}

	/**
	 * 更新当前JComboBox对应的NodeStruct对象
	 * 
	 * @param nodeStruct
	 *            NodeStruct对象
	 */
	public void setNodeObj(NodeStruct nodeStruct) {
		this.nodeObj = nodeStruct;
	}
	
	/**
	 * 获取当前JComboBox对应的NodeStruct对象
	 * 
	 * @return NodeStruct对象
	 */
	public NodeStruct getNodeObj() {
		return this.nodeObj;
	}

	/**
	 * 删除所有的item
	 */
	public void removeAllItems() {
		super.removeAllItems();
		// New empty sets replace the old ones so no disabled or hidden index from the removed items
		// applies to items added later.
		this.disabled_items = new HashSet<Object>();
		this.hidden_items = new HashSet<>();
	}

	/**
	 * 删除指定索引值的item项
	 * 
	 * @param anIndex
	 *            item的索引值
	 */
	public void removeItemAt(int anIndex) {
		super.removeItemAt(anIndex);
		// The later items move down one position, and so do their disabled and hidden flags.
		disabled_items = shiftPositionsAfterRemoval(disabled_items, anIndex);
		hidden_items = shiftPositionsAfterRemoval(hidden_items, anIndex);
	}

	private static Set<Object> shiftPositionsAfterRemoval(Set<Object> positions, int anIndex) {
		Set<Object> shifted = new HashSet<>();
		for (Object position : positions) {
			int index = (Integer) position;
			if (index != anIndex) {
				shifted.add(index > anIndex ? index - 1 : index);
			}
		}
		return shifted;
	}

	/**
	 * 删除指定item项
	 * 
	 * @param anObject
	 *            item对应的文本值
	 */
	public void removeItem(Object anObject) {
		// Only the first position holding anObject is removed, as the model does; removeItemAt
		// moves the flags of the items after it.
		for (int i = 0; i < super.getItemCount(); i++) {
			if (super.getItemAt(i).equals(anObject)) {
				removeItemAt(i);
				return;
			}
		}
	}
	
	/**
	 * 判断mComboBox是否包含指定item值
	 * @param item 指定item值
	 * @return 包含返回true，否则false
	 */
	public boolean containsItem(String item) {
		// Compares each model element's toString with item, so non-String elements match by their
		// text.
		for(int i = 0;i<this.getModel().getSize();i++) {
			String tempItem = this.getModel().getElementAt(i).toString();
			if(tempItem.equals(item)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A request for a disabled index is dropped: the selection stays as it was and the superclass
	 * is not called, so no selection change is made.
	 */
	public void setSelectedIndex(int index) {
		if (!disabled_items.contains(index)) {
			super.setSelectedIndex(index);
		}
	}

	/**
	 * 用于绘制被禁用和被隐藏的item项
	 *
	 */
	private class DisabledItemsRenderer extends BasicComboBoxRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// A hidden index gets a new invisible zero-size label instead of this shared renderer,
			// so the row takes no space in the popup list.
			if(hidden_items.contains(index)) {
				JLabel empty = new JLabel();
				empty.setPreferredSize(new Dimension(0, 0));
				empty.setVisible(false);
				return empty;
			}
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				// Index -1 is the box's own display of the current value, which keeps the list's
				// foreground; popup rows use the look-and-feel List.foreground, or black when that
				// key is absent.
				if (index < 0)
					setForeground(list.getForeground());
				else {
					Color defaultFg = UIManager.getColor("List.foreground");
					setForeground((defaultFg != null ? defaultFg : Color.BLACK));
				}
			}
			// Applied after the selection colours, so a disabled row keeps its greyed look even
			// while highlighted.
			if (disabled_items.contains(index)) {
				setBackground(list.getBackground());
				setForeground(UIManager.getColor("Label.disabledForeground"));
			}
			setFont(list.getFont());
			// A null value, as with no selection, renders as empty text.
			setText(value == null ? "" : value.toString());
			return this;
		}
	}

	public void updateUI() {
		super.updateUI();
	}

	/**
	 * 给mComboBox添加滚动条
	 */
	public void addScrollbars() {
		// Replaces the UI delegate with a Metal one whose popup list scrolls in both directions as
		// needed; a later updateUI reinstalls the look-and-feel default UI and with it the default
		// popup.
		setUI(new CustomComboBoxWithScrollbarsUI());
	}

	private class CustomComboBoxWithScrollbarsUI extends MetalComboBoxUI {
		protected ComboPopup createPopup() {
			BasicComboPopup popup = new BasicComboPopup(comboBox) {
				private static final long serialVersionUID = 1L;

				protected JScrollPane createScroller() {
					JScrollPane sp = new JScrollPane(list);
					sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
					return sp;
				}
			};
			popup.getAccessibleContext().setAccessibleParent(comboBox);
			return popup;
		}
	}

	/**
	 * 给mComboBox添加选项的TOOLTIPS
	 */
	public void addTooltips() {
		// Replaces DisabledItemsRenderer, so after this call disabled and hidden items are drawn
		// like any other item and each row gets its text as tooltip.
		setRenderer(new CustomComboBoxRenderer());
	}

	private class CustomComboBoxRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value != null) {
				renderer.setToolTipText(value.toString());
			}
			return renderer;
		}
	}
	
	/**
	 * Hides every position currently holding an equal item and repaints so the change shows at
	 * once.
	 */
	public void hideItem(Object item) {
		int count = super.getItemCount();
		for (int i = 0; i < count; i++) {
			if (super.getItemAt(i).equals(item)) {
				hidden_items.add(i);
			}
		}
		this.repaint();
	}
	
	public void showItem(Object item) {
		int count = super.getItemCount();
		for (int i = 0; i < count; i++) {
			if (super.getItemAt(i).equals(item)) {
				hidden_items.remove(i);
			}
		}
		this.repaint();
	}

	/**
	 * 销毁JComboBox对象
	 */
	public void dispose() {
		hidePopup();
		disabled_items.clear();
		hidden_items.clear();
		// Removes every listener of these kinds, both those from setupEventListeners and any added
		// by other code; ReAddListener restores only the former.
		for (ItemListener listener : getItemListeners()) {
			removeItemListener(listener);
		}
		for (ActionListener listener : getActionListeners()) {
			removeActionListener(listener);
		}
		for (FocusListener listener : getFocusListeners()) {
			removeFocusListener(listener);
		}
		for (ComponentListener listener : getComponentListeners()) {
			removeComponentListener(listener);
		}
		for (HierarchyListener listener : getHierarchyListeners()) {
			removeHierarchyListener(listener);
		}
		for (AncestorListener listener : getAncestorListeners()) {
			removeAncestorListener(listener);
		}
		// The window listeners are registered on the window, not on the box, so the loops above do
		// not reach them.
		detachWindowListeners();
		// After this getNodeObj returns null until setNodeObj is called.
		nodeObj = null;
		super.removeAllItems();
	}

	/**
	 * Reinstalls the focus, move and hierarchy listeners after dispose; window listeners return on
	 * the next hierarchy event because listenedWindow was cleared.
	 */
	public void ReAddListener() {
		setupEventListeners();
	}
	
	/**
	 * Returns the first index that is neither hidden nor disabled: with three items, hidden {0}
	 * and disabled {1}, it returns 2; when none qualifies, an empty box included, it returns 0.
	 */
	public int getValidIndex() {
		int count = super.getItemCount();
		for (int i = 0; i < count; i++) {
			if (!hidden_items.contains(i) && !disabled_items.contains(i)) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Same scan as getValidIndex but returns the item's text, or an empty string when no item
	 * qualifies.
	 */
	public String getValidItem() {
		int count = super.getItemCount();
		for (int i = 0; i < count; i++) {
			if (!hidden_items.contains(i) && !disabled_items.contains(i)) {
				return this.getModel().getElementAt(i).toString();
			}
		}
		return "";
	}
	
	/**
	 * An index counts only if it is in neither set: five items with hidden {0} and disabled {0, 3}
	 * give 3.
	 */
	public int getValidIndexCount() {
		int ValidIndexCount = 0;
		int count = super.getItemCount();
		for (int i = 0; i < count; i++) {
			if (!hidden_items.contains(i) && !disabled_items.contains(i)) {
				ValidIndexCount++ ;
			}
		}
		return ValidIndexCount;
	}
}
