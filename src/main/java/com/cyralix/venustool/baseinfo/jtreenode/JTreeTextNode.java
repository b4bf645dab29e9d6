/*
 * A tree node that shows a labeled, editable text field and stores the validation constraints for
 * its value: string length, fraction digit count, a list of min/max ranges, plain max/min bounds,
 * a regex and a control type. Each constraint string comes in through setNodeinfoValue or a
 * dedicated setter, which resets that constraint's fields and flags and then parses the text.
 * initMessage reads the resulting flags and builds the base and update messages. The two copy
 * methods push all constraint state into another JTreeTextNode and then rebuild its messages.
 * disposeNodeResources detaches listeners and drops the Swing components, so no UI method may run
 * afterwards.
 */
package com.cyralix.venustool.baseinfo.jtreenode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class JTreeTextNode extends AbstractJTreeNode {

	private static final long serialVersionUID = 1L;

	// Parameter variable
	private String editMaximumValue = "";
	/**
	 * Together with editMaximumValue above, holds the bound text from setMaxStr/setMinStr after
	 * trimming; for a 0x hex bound it keeps only the digits after the prefix, e.g. "0x1F" leaves
	 * "1F".
	 */
	private String editMinimumValue = "";
	/**
	 * Only ever replaced by a non-empty string; hasRegExp records whether one was set.
	 */
	private String editRegex = "";
	/**
	 * Exact length goes here, while the max/min pair holds one- or two-sided bounds; only the
	 * field matching the set shape flag carries a value, the others stay empty.
	 */
	private String editByteLength = "";
	private String editMaxByteLength = "";
	private String editMinByteLength = "";
	/**
	 * Holds the rejected StrLength text followed by " <-- INVALID", which initMessage shows.
	 */
	private String InvalidStrLength = "";
	/**
	 * Set true by setMaxStr/setMinStr only when the bound parses as a decimal or a leading-0x hex
	 * number.
	 */
	private boolean hasMax = false;
	private boolean hasMin = false;
	/**
	 * After setEditByteLength, at most one of these four shape flags is true: exact, max-only,
	 * min-only or both bounds.
	 */
	private boolean hasStrLength = false;
	private boolean hasMaxStrLength = false;
	private boolean hasMinStrLength = false;
	private boolean hasMaxMinStrLength = false;
	/**
	 * Starts true so a node that never receives a StrLength counts as valid; only a failed format
	 * check clears it.
	 */
	private boolean hasValidStrLength = true;
	private boolean hasRegExp = false;
	/**
	 * Raw bound text exactly as passed, including any 0x prefix or the * wildcard; initMessage
	 * displays these values rather than editMaximumValue/editMinimumValue.
	 */
	private String MaxStr = "";
	private String MinStr = "";
	/**
	 * Fraction digit fields follow the same scheme as the StrLength ones: one value per shape,
	 * matching flags, and an invalid-text marker.
	 */
	private String editFractionDigits = "";
	private String editMaxFractionDigits = "";
	private String editMinFractionDigits = "";
	private String InvalidFractionDigits = "";
	private boolean hasFractionDigits = false;
	private boolean hasMaxFractionDigits = false;
	private boolean hasMinFractionDigits = false;
	private boolean hasMaxMinFractionDigits = false;
	private boolean hasValidFractionDigits = true;
	/**
	 * Fields to store MinMaxRange information
	 * Bounds are kept as strings (decimal, 0x hex or the wildcard *)
	 * Parsed format: list of (minStr, maxStr) string pairs
	 */
	private String editMinMaxRange = "";
	private String InvalidMinMaxRange = "";
	private boolean hasMinMaxRange = false;
	/**
	 * Starts true and is cleared only when a MinMaxRange segment fails its pattern; hasMinMaxRange
	 * then stays false.
	 */
	private boolean hasValidMinMaxRange = true;
	/**
	 * Each element is a two-entry array {min, max} of bound text, in input order.
	 */
	private List<String[]> parsedMinMaxRanges = new ArrayList<>();
	/**
	 * Stored trimmed; only a non-empty input replaces it and sets hasControlType.
	 */
	private String ControlType = "";
	private boolean hasControlType = false;
	/**
	 * Only a non-null, non-empty value replaces it, so an earlier ref survives later empty calls.
	 */
	private String Ref = "";

	
	
	// View class
	private JPanel txtfieldPanel;
	private JLabel nameLabel;
	private JTextField txtfield;

	
	/**
	 * The value argument only fills the text field; the node's value field is not assigned here.
	 */
	public JTreeTextNode(String name, String content, String value) {
		InitJTreeTextNode(name, content, value);
	}

	/**
	 * Content must be set before initTextGUI, because the label text and both tooltips are read
	 * from getContent().
	 */
	public void InitJTreeTextNode(String name, String content, String value) {
		setType(3);
		setName(name);
		setContent(content);
		initTextGUI(value);
	}

	private void initTextGUI(String value) {
		// A no-argument GridLayout puts every added component in one row with equal-width columns,
		// so the label and the field sit side by side.
		txtfieldPanel = new JPanel(new GridLayout());
		txtfieldPanel.setBackground(Color.white);
		nameLabel = new JLabel(this.getContent());
		nameLabel.setFont(new Font("Arial", Font.BOLD, 15));
		txtfield = new JTextField(value);
		txtfield.setEditable(true);
		txtfield.setFont(new Font("Arial", Font.PLAIN, 15));
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		txtfieldPanel.add(nameLabel, gbc);
		gbc.gridx = 1;
		gbc.anchor = 2;
		txtfieldPanel.add(txtfield, gbc);
		nameLabel.setToolTipText(this.getContent());
		txtfieldPanel.setToolTipText(this.getContent());
	}

	/**
	 * Updates both the stored value and the visible text; unlike setValueNoUI, action listeners
	 * stay attached while the text changes.
	 */
	@Override
	public void setValue(String value) {
		this.value = value;
		txtfield.setText(value);
	}

	@Override
	public void setNodeDisable() {
		// The disabled look is a gray label plus a read-only field; disableErrorMark uses
		// isEnable() to choose gray or black again.
		nameLabel.setForeground(Color.GRAY);
		txtfield.setEditable(false);
	}
	
	@Override
	public void setNodeEnable() {
		nameLabel.setForeground(Color.BLACK);
		txtfield.setEditable(true);
	}
	
	/**
	 * Empty input leaves the previous control type and flag untouched.
	 */
	public void setControlType(String ControlType) {
		if (!ControlType.isEmpty() && ControlType != null) {
			ControlType = ControlType.trim();
			this.ControlType = ControlType;
			setHasControlType(true);
		}
	}
	
	public boolean ifHasControlType() {
		return this.hasControlType;
	}
	
	public void setHasControlType(boolean hasControlType) {
		this.hasControlType = hasControlType;
	}
	
	public String getControlType() {
		return this.ControlType;
	}

	/******************************************* Regular - Start *******************************************/
	public String getEditRegex() {
		return this.editRegex;
	}

	/**
	 * A non-empty pattern replaces the old one and sets hasRegExp through RegExp(true); empty
	 * input keeps the previous pattern and flag.
	 */
	public void setEditRegex(String editRegex) {
		if (!editRegex.isEmpty()) {
			this.editRegex = editRegex;
			RegExp(true);
		}
	}
	/******************************************* Regular - End *******************************************/


	/******************************************* StrLength - Start *******************************************/
	public String getEditByteLength() {
		return this.editByteLength;
	}

	/**
	 * Raw setters used by the copy methods: they store text without parsing and without touching
	 * any shape flag.
	 */
	public void setEditByteLengthValue(String value) {
		this.editByteLength = value;
	}

	public String getMaxEditByteLength() {
		return this.editMaxByteLength;
	}

	public void setMaxEditByteLength(String value) {
		this.editMaxByteLength = value;
	}

	public String getMinEditByteLength() {
		return this.editMinByteLength;
	}

	public void setMinEditByteLength(String value) {
		this.editMinByteLength = value;
	}
	
	/**
	 * Stores the text shown for an invalid StrLength, not a validity flag.
	 */
	public void setValidStrLength(String value) {
		this.InvalidStrLength = value;
	}

	/**
	 * Returns a fresh two-element array {min, max}; both entries are empty unless a bounded form
	 * was parsed.
	 */
	public String[] geMaxtMinEditByteLength() {
		String[] numbersLength;
		numbersLength = new String[2];
		numbersLength[0] = this.editMinByteLength;
		numbersLength[1] = this.editMaxByteLength ;
		return numbersLength;
	}

	public boolean ifHasStrLength() {
		return this.hasStrLength;
	}

	public boolean ifHasMaxStrLength() {
		return this.hasMaxStrLength;
	}
	
	public boolean ifHasMinStrLength() {
		return this.hasMinStrLength;
	}
	
	public boolean ifHasMaxMinStrLength() {
		return this.hasMaxMinStrLength;
	}
	
	public boolean ifHasValidStrLength() {
		return this.hasValidStrLength;
	}

	public void setHasStrLength(boolean hasStrLength) {
		this.hasStrLength = hasStrLength;
	}

	public void setHasStrMaxLength(boolean hasMaxStrLength) {
		this.hasMaxStrLength = hasMaxStrLength;
	}
	
	public void setHasStrMinLength(boolean hasMinStrLength) {
		this.hasMinStrLength = hasMinStrLength;
	}
	
	public void setHasStrMaxMinLength(boolean hasMaxMinStrLength) {
		this.hasMaxMinStrLength = hasMaxMinStrLength;
	}
	
	public void setHasValidStrLength(boolean hasValidStrLength) {
		this.hasValidStrLength = hasValidStrLength;
	}

	/**
	 * Resets the group to no constraint and valid, so each setEditByteLength call starts fresh and
	 * no shape flag from an earlier call survives.
	 */
	private void initStrLengthInfo() {
		this.hasStrLength = false;
		this.hasMaxStrLength = false;
		this.hasMinStrLength = false;
		this.hasMaxMinStrLength = false;
		this.hasValidStrLength = true;
		this.editByteLength = "";
		this.editMaxByteLength = "";
		this.editMinByteLength = "";
		this.InvalidStrLength = "";
	}
	
	/**
	 * Accepts only [n], [n,*], [*,n] and [n,m] with non-negative integers and no spaces; the input
	 * must be non-null. For example, "[*,10]" is stripped to "*,10" and split into {"*","10"}, so
	 * editMaxByteLength becomes "10" and only hasMaxStrLength is set.
	 */
	public void setEditByteLength(String sLenth) {
		 initStrLengthInfo();
		 if ((sLenth.equals("") == false)) {
			 String[] numbersLenth = null; 

			 // Validation runs on the raw text, so any space makes it invalid; e.g. "[a]" ends
			 // with hasValidStrLength false and InvalidStrLength "[a] <-- INVALID".
			 if (!sLenth.matches("\\[\\d+\\]") && !sLenth.matches("\\[\\d+,\\*\\]") && 
					 !sLenth.matches("\\[\\*,\\d+\\]") && !sLenth.matches("\\[\\d+,\\d+\\]")) {
				 System.out.println("Invalid format: Expected format is [value1], [value1,*], [*,value1], [value1,value2]");
				 setHasValidStrLength(false);
				 InvalidStrLength = sLenth + " <-- INVALID";
			 } else {
				 setHasValidStrLength(true);
				 
				 // Remove brackets
				 sLenth = sLenth.trim().replaceAll("[\\[\\]]", "");
				 
				 // Handle split for different cases
				 numbersLenth = sLenth.split(",");
				 
				 // The accepted patterns contain at most one comma, so the split yields one or two
				 // parts.
				 switch (numbersLenth.length) {
				 case 1:
					 // Only one number: exact length
					 this.editByteLength = numbersLenth[0];
					 setHasStrLength(true);
					 break;
				 case 2:
					 
					 // The patterns never allow * on both sides, so exactly one of the next three
					 // checks succeeds: "[5,*]" sets only the min "5", while "[3,8]" sets min "3",
					 // max "8" and hasMaxMinStrLength.
					 if (numbersLenth[0].equals("*")) {
						 
						 this.editMaxByteLength = numbersLenth[1];
						 setHasStrMaxLength(true);
					 }
					 
					 if (numbersLenth[1].equals("*")) {
						 
						 this.editMinByteLength = numbersLenth[0];
						 setHasStrMinLength(true);
					 }

					 if (!(numbersLenth[0].equals("*")) && !(numbersLenth[1].equals("*"))) {
						 
						 this.editMinByteLength = numbersLenth[0];
						 this.editMaxByteLength = numbersLenth[1];
						 setHasStrMaxMinLength(true);
					 }
					 
					 break;
				 default:
					 System.out.println("Invalid format. Expected a single number, a range, or a range with missing bounds.");
					 break;
				 }
			 }
		 }
	}

	/********************************************* StrLength - End *******************************************/


	/******************************************* FractionDigits - Start *******************************************/
	
	public String getEditFractionDigits() {
		return this.editFractionDigits;
	}
	
	public void setEditFractionDigitsValue(String value) {
		this.editFractionDigits = value;
	}

	public String getMaxEditFractionDigits() {
		return this.editMaxFractionDigits;
	}

	public void setMaxEditFractionDigits(String value) {
		this.editMaxFractionDigits = value;
	}

	public String getMinEditFractionDigits() {
		return this.editMinFractionDigits;
	}

	public void setMinEditFractionDigits(String value) {
		this.editMinFractionDigits = value;
	}
	
	public String getInvalidFractionDigits() {
		return this.InvalidFractionDigits;
	}
	
	public void setInvalidFractionDigits(String invalidFractionDigits) {
		this.InvalidFractionDigits = invalidFractionDigits;
	}
	
	public String[] geMaxtMinEditFractionDigits() {
		String[] decimalPlacesRange;
		decimalPlacesRange = new String[2];
		decimalPlacesRange[0] = this.editMinFractionDigits;
		decimalPlacesRange[1] = this.editMaxFractionDigits ;
		return decimalPlacesRange;
	}

	/**
	 * Same grammar and steps as setEditByteLength, applied to fraction digits: "[2]" sets
	 * editFractionDigits "2" and hasFractionDigits, and "[1,4]" sets min "1", max "4" and
	 * hasMaxMinFractionDigits. A null input throws before the null check is reached.
	 */
	public void setEditFractionDigits(String strFractionDigits) {
		initFractionDigitsInfo();
		if ((!strFractionDigits.equals("")) && (strFractionDigits != null)) {
			String[] decimalPlacesRange = null; 
			
			// An input with a space, such as "[2, 4]", fails every pattern and is recorded as "[2,
			// 4] <-- INVALID".
			if (!strFractionDigits.matches("\\[\\d+\\]") && !strFractionDigits.matches("\\[\\d+,\\*\\]") && 
					!strFractionDigits.matches("\\[\\*,\\d+\\]") && !strFractionDigits.matches("\\[\\d+,\\d+\\]")) {
				System.out.println("Invalid format: Expected format is [value1], [value1,*], [*,value1], [value1,value2]");
				setHasValidFractionDigits(false);
				InvalidFractionDigits = strFractionDigits + " <-- INVALID";
			} else {
				setHasValidFractionDigits(true);

				// Remove brackets
				strFractionDigits = strFractionDigits.trim().replaceAll("[\\[\\]]", "");

				// Handle split for different cases
				decimalPlacesRange = strFractionDigits.split(",");

				switch (decimalPlacesRange.length) {
				case 1:
					// Only one number: exact count of fraction digits
					this.editFractionDigits = decimalPlacesRange[0];
					setHasFractionDigits(true);
					break;
				case 2:
					if (decimalPlacesRange[0].equals("*")) {
						this.editMaxFractionDigits = decimalPlacesRange[1];
						setHasMaxFractionDigits(true);
					}

					if (decimalPlacesRange[1].equals("*")) {
						this.editMinFractionDigits = decimalPlacesRange[0];
						setHasMinFractionDigits(true);
					}

					if (!(decimalPlacesRange[0].equals("*")) && !(decimalPlacesRange[1].equals("*"))) {

						this.editMinFractionDigits = decimalPlacesRange[0];
						this.editMaxFractionDigits = decimalPlacesRange[1];
						setHasMaxMinFractionDigits(true);
					}

					break;
				default:
					System.out.println("Invalid format. Expected a single number, a range, or a range with missing bounds.");
					break;
				}
				
			}
		}
		
	}

	public boolean ifHasFractionDigits() {
		return this.hasFractionDigits;
	}

	public boolean ifHasMaxFractionDigits() {
		return this.hasMaxFractionDigits;
	}

	public boolean ifHasMinFractionDigits() {
		return this.hasMinFractionDigits;
	}
	
	public boolean ifHasMaxMinFractionDigits() {
		return this.hasMaxMinFractionDigits;
	}

	public boolean ifHasValidFractionDigits() {
		return this.hasValidFractionDigits;
	}

	private void initFractionDigitsInfo() {
		this.editFractionDigits = "";
		this.editMaxFractionDigits = "";
		this.editMinFractionDigits = "";
		this.InvalidFractionDigits = "";
		this.hasFractionDigits = false;
		this.hasMaxFractionDigits = false;
		this.hasMinFractionDigits = false;
		this.hasMaxMinFractionDigits = false;
		this.hasValidFractionDigits = true;
	}

	public void setHasFractionDigits(boolean hasFractionDigits) {
		this.hasFractionDigits = hasFractionDigits;
	}

	public void setHasMaxFractionDigits(boolean hasMaxFractionDigits) {
		this.hasMaxFractionDigits = hasMaxFractionDigits;
	}

	public void setHasMinFractionDigits(boolean hasMinFractionDigits) {
		this.hasMinFractionDigits = hasMinFractionDigits;
	}
	
	public void setHasMaxMinFractionDigits(boolean hasMaxMinFractionDigits) {
		this.hasMaxMinFractionDigits = hasMaxMinFractionDigits;
	}
	
	public void setHasValidFractionDigits(boolean hasValidFractionDigits) {
		this.hasValidFractionDigits = hasValidFractionDigits;
	}
	
	/******************************************* MinMaxRange - Start *******************************************/
	
	/**
	 * Initialize MinMaxRange information
	 */
	private void initMinMaxRangeInfo() {
		this.editMinMaxRange = "";
		this.InvalidMinMaxRange = "";
		this.hasMinMaxRange = false;
		this.hasValidMinMaxRange = true;
		this.parsedMinMaxRanges = new ArrayList<>();
	}
	
	/**
	 * Parse and set the MinMaxRange string
	 * Format: [min,max]|[min,max]|... (whitespace ignored)
	 * Each bound is a decimal number, a 0x hex value or the wildcard *
	 * @param strMinMaxRange The MinMaxRange string to parse
	 */
	public void setEditMinMaxRange(String strMinMaxRange) {
		// Resetting first means empty or null input leaves no range and a valid state, while a
		// rejected input leaves no range and an invalid state.
		initMinMaxRangeInfo();
		if (strMinMaxRange != null && !strMinMaxRange.equals("")) {
			// Stripping all whitespace lets "[0, 10] | [20,*]" parse as "[0,10]|[20,*]"; this
			// stripped form is also what gets stored or marked invalid.
			strMinMaxRange = strMinMaxRange.replaceAll("\\s+", "");
			String[] segments = strMinMaxRange.split("\\|");
			// Each bound may be an optionally negative decimal with an optional fraction, a 0x/0X
			// hex number or *, so "[-1.5,0xFF]" and "[*,*]" pass while "[,5]" fails.
			String valuePattern = "(-?\\d+(\\.\\d+)?|0[xX][A-Fa-f0-9]+|\\*)";
			String segmentPattern = "^\\[" + valuePattern + "," + valuePattern + "\\]$";
			
			// Validate every segment before storing anything
			for (String segment : segments) {
				if (!segment.matches(segmentPattern)) {
					System.out.println("Invalid MinMaxRange format: Expected format is [value1,value2]|[value3,value4]|..., got: " + segment);
					setHasValidMinMaxRange(false);
					InvalidMinMaxRange = strMinMaxRange + " <-- INVALID";
					return;
				}
			}
			
			for (String segment : segments) {
				// After the brackets are removed, the segment pattern guarantees exactly one
				// comma, so parts always has two entries; e.g. "[0x20,*]" gives {"0x20","*"}.
				String inner = segment.substring(1, segment.length() - 1);
				String[] parts = inner.split(",", 2);
				this.parsedMinMaxRanges.add(new String[] { parts[0], parts[1] });
			}
			this.editMinMaxRange = strMinMaxRange;
			setHasMinMaxRange(true);
			setHasValidMinMaxRange(true);
		}
	}
	
	/**
	 * Get the MinMaxRange string
	 * @return The MinMaxRange string
	 */
	public String getEditMinMaxRange() {
		return this.editMinMaxRange;
	}
	
	/**
	 * Set the MinMaxRange value directly without parsing
	 * @param value The MinMaxRange string value
	 */
	public void setEditMinMaxRangeValue(String value) {
		// Stores the text only; the flags and parsedMinMaxRanges are not updated, so the copy
		// methods set those separately.
		this.editMinMaxRange = value;
	}
	
	/**
	 * Get the invalid MinMaxRange string
	 * @return The invalid MinMaxRange string
	 */
	public String getInvalidMinMaxRange() {
		return this.InvalidMinMaxRange;
	}
	
	/**
	 * Set the invalid MinMaxRange string
	 * @param invalidMinMaxRange The invalid MinMaxRange string
	 */
	public void setInvalidMinMaxRange(String invalidMinMaxRange) {
		this.InvalidMinMaxRange = invalidMinMaxRange;
	}
	
	/**
	 * Check if MinMaxRange is set
	 * @return true if MinMaxRange is set
	 */
	public boolean ifHasMinMaxRange() {
		return this.hasMinMaxRange;
	}
	
	/**
	 * Set the hasMinMaxRange flag
	 * @param hasMinMaxRange true if MinMaxRange is set
	 */
	public void setHasMinMaxRange(boolean hasMinMaxRange) {
		this.hasMinMaxRange = hasMinMaxRange;
	}
	
	/**
	 * Check if MinMaxRange format is valid
	 * @return true if MinMaxRange format is valid
	 */
	public boolean ifHasValidMinMaxRange() {
		return this.hasValidMinMaxRange;
	}
	
	/**
	 * Set the hasValidMinMaxRange flag
	 * @param hasValidMinMaxRange true if MinMaxRange format is valid
	 */
	public void setHasValidMinMaxRange(boolean hasValidMinMaxRange) {
		this.hasValidMinMaxRange = hasValidMinMaxRange;
	}
	
	/**
	 * Get the parsed MinMaxRanges (list of string arrays)
	 * Each array contains [minStr, maxStr] - note: the wildcard * is stored as is
	 * @return List of string pairs representing the ranges (min, max)
	 */
	public List<String[]> getParsedMinMaxRanges() {
		// Returns the live list, so changes a caller makes to it change this node's ranges.
		return this.parsedMinMaxRanges;
	}
	
	/**
	 * Set the parsed MinMaxRanges directly
	 * Used for copying ranges between nodes
	 * @param ranges List of string pairs
	 */
	public void setParsedMinMaxRanges(List<String[]> ranges) {
		// Keeps the given list itself. The copy methods pass a new ArrayList so two nodes never
		// share one list, though the String[] pairs inside are shared.
		this.parsedMinMaxRanges = ranges;
	}

	/******************************************* MinMaxRange - End *******************************************/
	
	
	public String getEditMax() {
		return this.editMaximumValue;
	}

	public void setEditMax(String editMaximumValue) {
		// Emptiness is checked before trimming, so whitespace-only input is stored as "". hasMax
		// is never changed here.
		if ((!editMaximumValue.isEmpty()) && (editMaximumValue != null)) {
			editMaximumValue = editMaximumValue.trim();
			this.editMaximumValue = editMaximumValue;
		}
	}

	public String getEditMin() {
		return this.editMinimumValue;
	}

	public void setEditMin(String editMinimumValue) {
		// Same rule as setEditMax: empty input keeps the previous minimum, and hasMin is not
		// touched.
		if ((!editMinimumValue.isEmpty()) && (editMinimumValue != null)) {
			editMinimumValue = editMinimumValue.trim();
			this.editMinimumValue = editMinimumValue;
		}
	}

	public boolean ifHasMax() {
		return this.hasMax;
	}

	public void setHasMax(boolean hasMax) {
		this.hasMax = hasMax;
	}

	public boolean ifHasMin() {
		return this.hasMin;
	}

	public void setHasMin(boolean hasMin) {
		this.hasMin = hasMin;
	}

	public boolean ifHasRegExp() {
		return this.hasRegExp;
	}

	public void RegExp(boolean hasRegExp) {
		// Only sets the flag; the pattern itself is set through setEditRegex.
		this.hasRegExp = hasRegExp;
	}

	public JTextField getJTextField() {
		return this.txtfield;
	}
	
	public Component getTextView() {
		return txtfieldPanel;
	}

	
	@Override
	public void setSize(int width, int height) {
	
		// For width 600, the panel prefers 490x30, the label gets bounds (30,0,200,30) and the
		// field (300,0,200,30).
		txtfieldPanel.setPreferredSize(new Dimension(width - 110, 30));
		nameLabel.setBounds(30, 0, width / 3, 30);
		txtfield.setBounds(width / 2, 0, width / 3, 30);
		
	}

	public String getMaxStr() {
		return this.MaxStr;
	}


	public void setMaxStr(String maxStr) {
		// For "*", hasMax ends false, but MaxStr and editMaximumValue end as "*", because the
		// lines after this block overwrite the cleared values.
		if(maxStr.equals("*")) {
			setHasMax(false);
			MaxStr = "";
			setEditMax(MaxStr);
		}
		MaxStr = maxStr;
		// Stores the full text first; the hex branch later replaces it with the digits after 0x.
		setEditMax(maxStr);
		String regex = "[A-Fa-f0-9]+$";
		String regex10 = "^-?\\d+(\\.\\d+)?$";
		// "" or "/" means no upper bound; with "", editMaximumValue keeps its previous content
		// because setEditMax ignores empty input.
		if (maxStr.equals("") || maxStr.equals("/")) {
			setHasMax(false);
			return;
		}

		// if maxStr has "0x"
		if (maxStr.contains("0x")) {
			try {
				// Text containing "0x" has at least two characters, so this substring cannot go
				// out of range.
				String str = maxStr.substring(0, 2);
				if (str.equals("0x")) {
					maxStr = maxStr.substring(2);
					if (maxStr.matches(regex)) {
						setEditMax(maxStr);
						setHasMax(true);
					}
				}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		} else if (maxStr.matches(regex10)) {
			try {
				setEditMax(maxStr);
				setHasMax(true);
				
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getMinStr() {
		return this.MinStr;
	}

	/**
	 * Mirrors setMaxStr for the lower bound, with the same handling of *, "" and "/", leading-0x
	 * hex and decimal text.
	 */
	public void setMinStr(String minStr) {
		if(minStr.equals("*")) {
			setHasMin(false);
			MinStr = "";
			setEditMin(MinStr);
		}
		MinStr = minStr;
		setEditMin(minStr);
		if (minStr.equals("") || minStr.equals("/")) {
			setHasMin(false);
			return;
		}
		
		if (minStr.contains("0x")) {
			try {
				String str = minStr.substring(0, 2);
				if (str.equals("0x")) {
					minStr = minStr.substring(2);
					String regex = "[A-Fa-f0-9]+$";
					if (minStr.matches(regex)) {
						setEditMin(minStr);
						setHasMin(true);
					}
				}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		} else {
			String regex10 = "^-?\\d+(\\.\\d+)?$";
			if (minStr.matches(regex10)) {
				try {
					setEditMin(minStr);
					setHasMin(true);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public List<String> updateValueToDefaultValue() {
		List<String> valueChangedNodesPath = new ArrayList<>();
		String oldValue = this.getValue();
		setValue(this.getDefaultValue());
		String newValue = this.getValue();
		if(!oldValue.equals(newValue)) {
			valueChangedNodesPath.add(super.getNodeFullPath(this));
		}
		return valueChangedNodesPath;
	}
	
	public void enableErrorMark() {
		// Colors both the label and the typed text red; disableErrorMark restores them.
		nameLabel.setForeground(Color.RED);
		txtfield.setForeground(Color.RED);
	}

	public void disableErrorMark() {
		// The label's restored color depends on enable state, so clearing an error keeps a
		// disabled node gray.
		if(isEnable()) {
			nameLabel.setForeground(Color.BLACK);
		} else {
			nameLabel.setForeground(Color.GRAY);
		}
		
		txtfield.setForeground(Color.BLACK);
	}
	
	public void setNodeinfoValue(String keyNode, String nodeValue) {
		// Routes a constraint key to its parser; each parser resets its own group first, so
		// repeating a key replaces the earlier constraint. Other keys are printed and ignored.
		switch(keyNode){
		case "StrLength":
			setEditByteLength(nodeValue);
			break;
		case "MinMaxRange":
			setEditMinMaxRange(nodeValue);
			break;
		case "FractionDigits":
			setEditFractionDigits(nodeValue);
			break;
		case "MaximumValue":
			setMaxStr(nodeValue);
			break;
		case "MinimumValue":
			setMinStr(nodeValue);
			break;
			
		default:
			System.out.println("Unhandled keyNode: " + keyNode);
			return;
		}
	}
	


	@Override
	public void initMessage() {
		
		// The base message is the content, with the tips added on a new line when they are
		// non-empty.
		String baseMessage = this.getContent();
	    if (!this.getTips().equals("")) {
	    	baseMessage = baseMessage + System.lineSeparator() + this.getTips();
	    }
		setBaseMessage(baseMessage);
		
		String updateMessage = "";
		String minMaxRangeMessage = "";
		
		// Priority 1: MinMaxRange (highest priority)
		// MinMaxRange has highest priority - generate message based on MinMaxRange
		if (ifHasMinMaxRange()) {
			// Build range string for display, joining multiple ranges with " or "
			StringBuilder sb = new StringBuilder();
			// Two ranges {"0","10"} and {"0x20","*"} for content "Port" give "Port must be in
			// range [0,10] or [0x20,*]"; the bound text is shown as stored, wildcard included.
			sb.append(this.getContent()).append(" must be in range ");
			List<String[]> ranges = getParsedMinMaxRanges();
			for (int i = 0; i < ranges.size(); i++) {
				if (i > 0) {
					sb.append(" or ");
				}
				sb.append("[").append(ranges.get(i)[0]).append(",").append(ranges.get(i)[1]).append("]");
			}
			minMaxRangeMessage = sb.toString();
		} else if (!ifHasValidMinMaxRange()) {
			// Invalid MinMaxRange format
			minMaxRangeMessage = "The MinMaxRange of " + this.getContent() + " Invalid MinMaxRange format: " + InvalidMinMaxRange;
		}
		
		// FractionDigits messages (shown independently)
		String fractionMessage = "";
		// The first true flag in this chain decides the text. The exact, max-only and min-only
		// forms begin with ", and" so they continue the range sentence, while the two-sided and
		// invalid forms start on a new line.
		if (ifHasFractionDigits()) {
			fractionMessage = ", and fractionDigits must be " + this.getEditFractionDigits();
		} else if (ifHasMaxFractionDigits()) {
			fractionMessage = ", and fractionDigits must be less than " + this.getMaxEditFractionDigits();
		} else if (ifHasMinFractionDigits()) {
			fractionMessage = ", and fractionDigits must be more than " + this.getMinEditFractionDigits();
		} else if (ifHasMaxMinFractionDigits()) {
			String minValue = geMaxtMinEditFractionDigits()[0];
			String maxValue = geMaxtMinEditFractionDigits()[1];
			fractionMessage = fractionMessage + System.lineSeparator() + "The fractionDigits of " + this.getContent() + " must be within the range of " 
					+ "[" + minValue + "," + maxValue + "]";
		} else if (!ifHasValidFractionDigits()) {
			fractionMessage = fractionMessage + System.lineSeparator() + "The fractionDigits of " + this.getContent() + " Invalid fractionDigits format:" + InvalidFractionDigits;
		}
		
		// Combine MinMaxRange, fractionDigits
		if (!minMaxRangeMessage.equals("")) {
			// Any MinMaxRange text, including the invalid-format note, takes precedence, so the
			// max/min bounds are not shown when it is present.
			updateMessage = minMaxRangeMessage + fractionMessage;
		}
		// Priority 2: Traditional min/max (only if MinMaxRange not present)
		else if (ifHasMax() && ifHasMin()) {
			// Shows the raw MaxStr/MinStr text, so a hex bound appears with its 0x prefix.
			updateMessage = this.getContent() + " must be between " + this.getMinStr() + " to " + this.getMaxStr() + fractionMessage;
		} else if (ifHasMax()) {
			updateMessage = this.getContent() + " must be less than " + this.getMaxStr() + fractionMessage;
		} else if (ifHasMin()) {
			updateMessage = this.getContent() + " must be more than " + this.getMinStr() + fractionMessage;
		} else if (!fractionMessage.equals("")) {
			// With no range or bound, the leading ", and" is removed: content "Price" with exact
			// fraction digits "2" gives "Price fractionDigits must be 2".
			updateMessage = this.getContent() + fractionMessage.replaceFirst("^, and", "");
		}
		
		// Priority 3: StrLength messages
		if (ifHasStrLength()) {
			// The StrLength text goes on a new line after any range or fraction text, or stands
			// alone when there is none.
			if (updateMessage != "") {
				updateMessage = updateMessage + System.lineSeparator() + "The length of " + this.getContent() + " must be " + this.getEditByteLength();
			} else {
				updateMessage = "The length of " + this.getContent() + " must be " + this.getEditByteLength();
			}
		} else if (ifHasMaxStrLength()) {
			if (updateMessage != "") {
				updateMessage = updateMessage + System.lineSeparator() + "The length of " + this.getContent() + " must be less than " + this.getMaxEditByteLength();
			} else {
				updateMessage = "The length of " + this.getContent() + " must be less than " + this.getMaxEditByteLength();
			}
		} else if (ifHasMinStrLength()) {
			if (updateMessage != "") {
				updateMessage = updateMessage + System.lineSeparator() + "The length of " + this.getContent() + " must be more than " + this.getMinEditByteLength();
			} else {
				updateMessage = "The length of " + this.getContent() + " must be more than " + this.getMinEditByteLength();
			}
		} else if (ifHasMaxMinStrLength()) {
			String minValue = geMaxtMinEditByteLength()[0];
			String maxValue = geMaxtMinEditByteLength()[1];
			if (updateMessage != "") {
				updateMessage = updateMessage + System.lineSeparator() + "The length of " + this.getContent() + " must be within the range of " 
						+ "[" + minValue + "," + maxValue + "]";
			} else {
				updateMessage = "The length of " + this.getContent() + " must be within the range of " 
						+ "[" + minValue + "," + maxValue + "]";
			}
		}
		
		if (!ifHasValidStrLength()) {
			// An invalid StrLength replaces everything built so far, including any range and
			// fraction text.
			updateMessage = "The length of " + this.getContent() + " Invalid strlength format:" + InvalidStrLength;
		}
		
		// initMessage must run again after any constraint changes, because the messages are stored
		// rather than computed on demand; both copy methods end by calling it.
		setUpdateMessage(updateMessage);
	}

	@Override
	public void copyToTreeNode(AbstractJTreeNode dstTreeNode) {
		// The destination must be a JTreeTextNode, or the casts below throw. Max/min, regex and
		// control type are parsed again through their setters, while the length, fraction and
		// range state is copied field by field, invalid states included.
		super.copyToTreeNode(dstTreeNode);
		
		((JTreeTextNode) dstTreeNode).setMaxStr(this.MaxStr);
		((JTreeTextNode) dstTreeNode).setMinStr(this.MinStr);
		((JTreeTextNode) dstTreeNode).setEditRegex(this.editRegex);
		((JTreeTextNode) dstTreeNode).setControlType(this.ControlType);
		
		((JTreeTextNode) dstTreeNode).setEditByteLengthValue(this.editByteLength);
		((JTreeTextNode) dstTreeNode).setMaxEditByteLength(this.editMaxByteLength);
		((JTreeTextNode) dstTreeNode).setMinEditByteLength(this.editMinByteLength);
		((JTreeTextNode) dstTreeNode).setHasStrLength(this.ifHasStrLength());
		((JTreeTextNode) dstTreeNode).setHasStrMaxLength(this.ifHasMaxStrLength());
		((JTreeTextNode) dstTreeNode).setHasStrMinLength(this.ifHasMinStrLength());
		((JTreeTextNode) dstTreeNode).setHasStrMaxMinLength(this.ifHasMaxMinStrLength());
		((JTreeTextNode) dstTreeNode).setHasValidStrLength(this.ifHasValidStrLength());
		
		((JTreeTextNode) dstTreeNode).setEditFractionDigitsValue(this.editFractionDigits);
		((JTreeTextNode) dstTreeNode).setMaxEditFractionDigits(this.editMaxFractionDigits);
		((JTreeTextNode) dstTreeNode).setMinEditFractionDigits(this.editMinFractionDigits);
		((JTreeTextNode) dstTreeNode).setInvalidFractionDigits(this.InvalidFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasFractionDigits(this.hasFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasMaxFractionDigits(this.hasMaxFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasMinFractionDigits(this.hasMinFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasMaxMinFractionDigits(this.hasMaxMinFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasValidFractionDigits(this.hasValidFractionDigits);
		
		((JTreeTextNode) dstTreeNode).setEditMinMaxRangeValue(this.editMinMaxRange);
		((JTreeTextNode) dstTreeNode).setInvalidMinMaxRange(this.InvalidMinMaxRange);
		((JTreeTextNode) dstTreeNode).setHasMinMaxRange(this.hasMinMaxRange);
		((JTreeTextNode) dstTreeNode).setHasValidMinMaxRange(this.hasValidMinMaxRange);
		((JTreeTextNode) dstTreeNode).setParsedMinMaxRanges(new ArrayList<>(this.parsedMinMaxRanges));
		
		// Rebuilds the destination's messages from the copied state; it must come after all the
		// setters above.
		dstTreeNode.initMessage();
	}

	@Override
	public void copyToTreeNodeNoUI(AbstractJTreeNode dstTreeNode) {
		// Copies the same state as copyToTreeNode, starting from the superclass's NoUI copy, and
		// also ends by rebuilding the destination's messages.
		super.copyToTreeNodeNoUI(dstTreeNode); // Call superclass's NoUI version
		
		((JTreeTextNode) dstTreeNode).setMaxStr(this.MaxStr);
		((JTreeTextNode) dstTreeNode).setMinStr(this.MinStr);
		((JTreeTextNode) dstTreeNode).setEditRegex(this.editRegex);
		((JTreeTextNode) dstTreeNode).setControlType(this.ControlType);
		
		((JTreeTextNode) dstTreeNode).setEditByteLengthValue(this.editByteLength);
		((JTreeTextNode) dstTreeNode).setMaxEditByteLength(this.editMaxByteLength);
		((JTreeTextNode) dstTreeNode).setMinEditByteLength(this.editMinByteLength);
		((JTreeTextNode) dstTreeNode).setHasStrLength(this.ifHasStrLength());
		((JTreeTextNode) dstTreeNode).setHasStrMaxLength(this.ifHasMaxStrLength());
		((JTreeTextNode) dstTreeNode).setHasStrMinLength(this.ifHasMinStrLength());
		((JTreeTextNode) dstTreeNode).setHasStrMaxMinLength(this.ifHasMaxMinStrLength());
		((JTreeTextNode) dstTreeNode).setHasValidStrLength(this.ifHasValidStrLength());
		
		((JTreeTextNode) dstTreeNode).setEditFractionDigitsValue(this.editFractionDigits);
		((JTreeTextNode) dstTreeNode).setMaxEditFractionDigits(this.editMaxFractionDigits);
		((JTreeTextNode) dstTreeNode).setMinEditFractionDigits(this.editMinFractionDigits);
		((JTreeTextNode) dstTreeNode).setInvalidFractionDigits(this.InvalidFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasFractionDigits(this.hasFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasMaxFractionDigits(this.hasMaxFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasMinFractionDigits(this.hasMinFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasMaxMinFractionDigits(this.hasMaxMinFractionDigits);
		((JTreeTextNode) dstTreeNode).setHasValidFractionDigits(this.hasValidFractionDigits);
		
		((JTreeTextNode) dstTreeNode).setEditMinMaxRangeValue(this.editMinMaxRange);
		((JTreeTextNode) dstTreeNode).setInvalidMinMaxRange(this.InvalidMinMaxRange);
		((JTreeTextNode) dstTreeNode).setHasMinMaxRange(this.hasMinMaxRange);
		((JTreeTextNode) dstTreeNode).setHasValidMinMaxRange(this.hasValidMinMaxRange);
		((JTreeTextNode) dstTreeNode).setParsedMinMaxRanges(new ArrayList<>(this.parsedMinMaxRanges));
		
		dstTreeNode.initMessage();
	}

	@Override
	public void setValueNoUI(String value) {
		// Action listeners are detached while the text is replaced and reattached afterwards in
		// their original order; document listeners stay attached and still see the change.
		this.value = value;
		ActionListener[] listeners = txtfield.getListeners(ActionListener.class);
		
		for (ActionListener al : listeners) {
	        txtfield.removeActionListener(al); // Remove the action listener
	    }
		
		txtfield.setText(value); // Set the text
		
		for (ActionListener al : listeners) {
	        txtfield.addActionListener(al); // Re-add the action listener
	    }
	}

	@Override
	protected void disposeNodeResources() {
		// Remove all action listeners
	    if (txtfield != null) {
			// Detaches action listeners, then others through detachAllListeners, then every
			// document listener.
			for (ActionListener l : txtfield.getActionListeners()) {
				txtfield.removeActionListener(l);
			}
			// Remove all mouse/focus listeners if any
	        AbstractJTreeNode.detachAllListeners(txtfield);
			// Remove all document listeners
			Document doc = txtfield.getDocument();
			if (doc instanceof AbstractDocument) {
				for (DocumentListener dl : ((AbstractDocument) doc).getDocumentListeners()) {
					((AbstractDocument) doc).removeDocumentListener(dl);
				}
			}
			// Installing a new PlainDocument means the field no longer refers to the old document.
			txtfield.setDocument(new PlainDocument());
		}
	    if (nameLabel != null) {
	        AbstractJTreeNode.detachAllListeners(nameLabel);
	    }
	    if (txtfieldPanel != null) {
	    	for (Component c : txtfieldPanel.getComponents()) {
				AbstractJTreeNode.detachAllListeners(c);
			}
	    	// Listeners are stripped from each child before removeAll empties the panel.
	    	txtfieldPanel.removeAll();
	    }
	    // Null out references
	    txtfield = null;
	    // With these references null, UI methods such as setValue, setSize or the error-mark
	    // methods would throw, so disposal must be the last call on a node.
	    nameLabel = null;
	    txtfieldPanel = null;
		
	}

	
	public void setRef(String ref) {
		if(ref != null) {
			if(!ref.equals("")) {
				this.Ref = ref;
			}
		}
	}
	
	public String getRef() {
		return this.Ref;
	}

}
