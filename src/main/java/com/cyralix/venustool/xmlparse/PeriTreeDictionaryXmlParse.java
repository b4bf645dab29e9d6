/*
 * Reads a peripheral dictionary XML into a PeriTreeDictionary made of column specs and a map from
 * peripheral name to the column Ids marked NA. parse checks the stream and the SchemaVersion, then
 * parseColumns builds each column through parseItems, resolveType and parseCoords. After that,
 * parseMatrix checks the Peri entries against the accepted column Ids. Any column-level problem
 * makes the whole dictionary null, while bad matrix references are only warned about and dropped,
 * and every failure is reported through LogManager rather than thrown.
 */
package com.cyralix.venustool.xmlparse;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.baseinfo.ColumnItem;
import com.cyralix.venustool.baseinfo.ColumnSpec;
import com.cyralix.venustool.baseinfo.PeriTreeDictionary;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PeriTreeDictionaryXmlParse
{

	/**
	 * Source tag passed to every LogManager call so all dictionary messages are grouped together.
	 */
	private static final String LOG_SOURCE = "PeriTree";

	/**
	 * Compared by exact string equality with the root SchemaVersion attribute; a missing attribute
	 * gives null and fails the check.
	 */
	private static final String SUPPORTED_SCHEMA_VERSION = "1";

	/**
	 * Parse a peripheral dictionary. Returns null if the stream is absent or the
	 * dictionary is not structurally usable.
	 */
	public static PeriTreeDictionary parse(InputStream input, String sourceName)
	{
		// A null stream is an expected case, so it is logged at info level, unlike the structural
		// errors below.
		if (input == null) {
			LogManager.getInstance().info(LOG_SOURCE,
					"PeriTree dictionary not found, fall back to legacy mode.");
			return null;
		}

		// Any exception from reading or building the dictionary, including a malformed document,
		// is caught, logged with its stack trace and turned into null.
		try {
			SAXReader reader = new SAXReader();
			// do not resolve external entities or DTDs
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(input);
			Element rootElm = doc.getRootElement();

			String schemaVersion = rootElm.attributeValue("SchemaVersion");
			if (!SUPPORTED_SCHEMA_VERSION.equals(schemaVersion)) {
				LogManager.getInstance().error(LOG_SOURCE, "Unsupported PeriTree dictionary SchemaVersion '" +
						schemaVersion + "' in " + sourceName + ", dictionary is ignored.");
				return null;
			}

			// Columns must be parsed first because parseMatrix needs their Ids to filter NA
			// references.
			List<ColumnSpec> columns = parseColumns(rootElm, sourceName);
			// null means a column-level error has already been logged.
			if (columns == null) {
				return null;
			}

			// Never null; an absent Matrix node gives an empty map.
			Map<String, Set<String>> naMatrix = parseMatrix(rootElm, columns, sourceName);

			return new PeriTreeDictionary(columns, naMatrix);
		} catch (Exception e) {
			LogManager.getInstance()
					.error(LOG_SOURCE, "Failed to parse PeriTree dictionary " + sourceName + ", dictionary is ignored.");
			LogManager.getInstance().logThrowable(LOG_SOURCE, e);
			return null;
		}
	}

	/**
	 * phyFile is used only in log messages. Returns the columns in document order, or null at the
	 * first missing Columns node, empty column list, missing or duplicate Id, or invalid item set.
	 */
	private static List<ColumnSpec> parseColumns(Element rootElm, String phyFile)
	{
		Element columnsElm = rootElm.element("Columns");
		if (columnsElm == null) {
			LogManager.getInstance().error(LOG_SOURCE, "PeriTree dictionary " + phyFile + " has no Columns node.");
			return null;
		}

		List<ColumnSpec> columns = new ArrayList<ColumnSpec>();
		Set<String> columnIds = new HashSet<String>();

		// Only child elements named exactly Colunm are read; any other child of Columns is
		// ignored.
		List<Element> columnElms = columnsElm.elements("Colunm");
		if (columnElms.isEmpty()) {
			LogManager.getInstance().error(LOG_SOURCE, "PeriTree dictionary " + phyFile + " has no column.");
			return null;
		}

		for (Element columnElm : columnElms) {
			String id = columnElm.attributeValue("Id");
			if (id == null || id.isEmpty()) {
				LogManager.getInstance().error(LOG_SOURCE,
						"PeriTree dictionary " + phyFile + " has a column without Id.");
				return null;
			}
			// Set.add returns false for an Id already seen, so a second column with the same Id
			// rejects the whole dictionary.
			if (!columnIds.add(id)) {
				LogManager.getInstance().error(LOG_SOURCE,
						"Duplicated column Id '" + id + "' in PeriTree dictionary " + phyFile + ".");
				return null;
			}

			List<ColumnItem> items = parseItems(columnElm, id, phyFile);
			if (items == null) {
				return null;
			}

			// Type is resolved after the items so that an invalid Type can fall back on the item
			// values.
			int type = resolveType(columnElm.attributeValue("Type"), items, id, phyFile);

			// The coordinates are every remaining attribute of the column element.
			columns.add(new ColumnSpec(id, type, items, parseCoords(columnElm)));
		}
		return columns;
	}

	/**
	 * Each Item's trimmed text becomes the value, Display the label and Default the default flag;
	 * returns null when there is no Item or the default count is not exactly one.
	 */
	private static List<ColumnItem> parseItems(Element columnElm, String columnId, String phyFile)
	{
		List<Element> itemElms = columnElm.elements("Item");
		if (itemElms.isEmpty()) {
			LogManager.getInstance().error(LOG_SOURCE,
					"Column '" + columnId + "' in PeriTree dictionary " + phyFile + " has no Item.");
			return null;
		}

		List<ColumnItem> items = new ArrayList<ColumnItem>();
		int defaultCount = 0;

		for (Element itemElm : itemElms) {
			// Boolean.parseBoolean treats a missing attribute, or anything other than a
			// case-insensitive "true", as false.
			boolean defaultItem = Boolean.parseBoolean(itemElm.attributeValue("Default"));
			if (defaultItem) {
				defaultCount++;
			}
			items.add(new ColumnItem(itemElm.getTextTrim(), itemElm.attributeValue("Display"), defaultItem));
		}

		// Both zero and several defaults are rejected; for example, two items with Default="true"
		// give a count of 2 and null.
		if (defaultCount != 1) {
			LogManager.getInstance().error(LOG_SOURCE, "Column '" + columnId + "' in PeriTree dictionary " + phyFile +
					" must have exactly one default Item, found " + defaultCount + ".");
			return null;
		}

		return items;
	}

	/**
	 * Type is compared with the decimal text of the ControlType ordinals, so it must match exactly
	 * with no spaces. Any other value, including null, is warned about and replaced by CheckBox
	 * when the items look boolean and by Combox otherwise.
	 */
	private static int resolveType(String typeValue, List<ColumnItem> items, String columnId, String phyFile)
	{
		int checkBoxType = ConstantsUtil.ControlType.CheckBox.ordinal();
		int comboBoxType = ConstantsUtil.ControlType.Combox.ordinal();

		if (String.valueOf(checkBoxType).equals(typeValue)) {
			return checkBoxType;
		}
		if (String.valueOf(comboBoxType).equals(typeValue)) {
			return comboBoxType;
		}

		// Example: items TRUE and false give CheckBox; three items, or Yes and No, give Combox.
		int recoveredType = isBooleanItems(items) ? checkBoxType : comboBoxType;
		LogManager.getInstance().warn(LOG_SOURCE, "Invalid Type '" + typeValue + "' on column '" + columnId +
				"' in PeriTree dictionary " + phyFile + ", recovered to " + recoveredType + " by items.");
		return recoveredType;
	}

	/**
	 * True only for exactly two items whose upper-cased values are TRUE and FALSE; two TRUE items
	 * fail because the set then holds one value.
	 */
	private static boolean isBooleanItems(List<ColumnItem> items)
	{
		if (items.size() != 2) {
			return false;
		}
		Set<String> values = new HashSet<String>();
		for (ColumnItem item : items) {
			values.add(item.getValue().toUpperCase());
		}
		return values.contains("TRUE") && values.contains("FALSE");
	}

	/**
	 * Keeps attribute order through the LinkedHashMap and skips only Id and Type, so any other
	 * attribute name passes through as a coordinate.
	 */
	private static Map<String, String> parseCoords(Element columnElm)
	{
		Map<String, String> coords = new LinkedHashMap<String, String>();
		for (Object attributeObj : columnElm.attributes()) {
			Attribute attribute = (Attribute) attributeObj;
			String name = attribute.getName();
			if ("Id".equals(name) || "Type".equals(name)) {
				continue;
			}
			coords.put(name, attribute.getValue());
		}
		return coords;
	}

	/**
	 * A Peri with a missing or empty Name or NA is skipped. NA is split on semicolons and trimmed,
	 * empty pieces are dropped, and unknown Ids are warned about and ignored.
	 */
	private static Map<String, Set<String>> parseMatrix(Element rootElm, List<ColumnSpec> columns, String phyFile)
	{
		Map<String, Set<String>> naMatrix = new HashMap<String, Set<String>>();

		Element matrixElm = rootElm.element("Matrix");
		if (matrixElm == null) {
			return naMatrix;
		}

		Set<String> knownColumnIds = new HashSet<String>();
		for (ColumnSpec column : columns) {
			knownColumnIds.add(column.getId());
		}

		List<Element> periElms = matrixElm.elements("Peri");
		for (Element periElm : periElms) {
			String name = periElm.attributeValue("Name");
			String na = periElm.attributeValue("NA");
			if (name == null || name.isEmpty() || na == null || na.isEmpty()) {
				continue;
			}

			// The LinkedHashSet keeps NA order and collapses repeats; for example, "A; B;;A" with
			// A and B known gives [A, B].
			Set<String> naColumns = new LinkedHashSet<String>();
			for (String columnId : na.split(";")) {
				columnId = columnId.trim();
				if (columnId.isEmpty()) {
					continue;
				}
				if (!knownColumnIds.contains(columnId)) {
					LogManager.getInstance().warn(LOG_SOURCE, "NA of peripheral '" + name +
							"' in PeriTree dictionary " + phyFile + " refers to unknown column '" + columnId +
							"', reference is ignored.");
					continue;
				}
				naColumns.add(columnId);
			}
			// A Peri whose references were all dropped is left out rather than mapped to an empty
			// set, and a later Peri with the same Name replaces an earlier one.
			if (!naColumns.isEmpty()) {
				naMatrix.put(name, naColumns);
			}
		}
		return naMatrix;
	}

}
