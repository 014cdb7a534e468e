/*
 * Loads the report configuration XML with dom4j and turns it into action bar settings, menu
 * settings, a SectionMap of sections, and report types registered through the static ReportType
 * registry. readConfig must run before the getters return parsed results; until then getSectionMap
 * returns null and hasConfig returns false. hasConfig reports whether the last readConfig picked
 * the external-storage file. Drawable and menu names from the XML become resource ids by matching
 * them against the declared fields of the app's R classes through reflection.
 */
package com.melrolia.bboxsbox;

import android.content.Context;
import android.os.Environment;

import com.melrolia.android.utils.NumberUtils;
import com.melrolia.bboxsbox.app.R;
import com.melrolia.bboxsbox.app.SectionMap;
import com.melrolia.bboxsbox.report.ReportType;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ConfigReader {

	private Context mContext;
	/**
	 * Written only by getConfigFile: true when the external-storage file exists and is readable,
	 * false when the private fallback is used.
	 */
	private boolean mHasConfig;
	private ActionBarConfig mActionBarConfig = new ActionBarConfig();
	private MenuConfig mMenuConfig = new MenuConfig();
	/**
	 * Stays null until readConfig runs, unlike the two config objects, which start with defaults.
	 */
	private SectionMap mSectionMap;

	ConfigReader(Context context) {
		mHasConfig = false;
		mContext = context;
	}
	
	/**
	 * Prefers a readable config on external storage, otherwise falls back to
	 * the app's private files directory.
	 */
	private File getConfigFile() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"report_config.xml");
		if (file.exists() && file.canRead()) {
			mHasConfig = true;
			return file;
		}
		// The fallback path is returned without an existence check, so a missing file surfaces as
		// a failure from reader.read in readConfig.
		mHasConfig = false;
		file = new File(mContext.getFilesDir(), "report_config.xml");
		return file;
	}

	/**
	 * Returns 4 for "HIDE" in any letter case (for example "hide" or "Hide"), and 3 for every
	 * other value, including null.
	 */
	private int parseDisplay(String value) {
		if (value != null) {
			if (value.toUpperCase(Locale.ENGLISH).equals("HIDE")) {
				return 4;
			}
		}
		return 3;
	}
	
	/**
	 * 
	 * @param value
	 * @return EXPANDED = 1;
	 *         COLLAPSED = 0;
	 */
	private int parseDisplayMode(String value) {
		// Both patterns compare letter by letter in either case, so "Collapsed" gives 0; null or
		// any unmatched text falls through to 1, the same as EXPANDED.
		if (value != null) {
			if (value.matches("[E|e][X|x][P|p][A|a][N|n][D|d][E|e][D|d]")) {
				return 1;
			} else if (value.matches("[C|c][O|o][L|l][L|l][A|a][P|p][S|s][E|e][D|d]")){
				return 0;
			}
		}
		return 1;
	}
	
	public ActionBarConfig getActionBarConfig() {
		return mActionBarConfig;
	}

	public MenuConfig getMenuConfig() {
		return mMenuConfig;
	}

	public SectionMap getSectionMap() {
		return mSectionMap;
	}
	public boolean hasConfig() {
		return mHasConfig;
	}
	public void readConfig() throws ParseException {
		// The results are replaced at the start of every call so that nothing from an earlier read
		// mixes with this one.
		mActionBarConfig = new ActionBarConfig();
		mMenuConfig = new MenuConfig();
		mSectionMap = new SectionMap();

		final File configFile = getConfigFile();
		SAXReader reader = new SAXReader();
		// never resolve external entities from the config file
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		try {
			final Document doc = reader.read(configFile);
			Element rootEle = doc.getRootElement();

			Element actionbar = rootEle.element("actionbar");
			if (actionbar != null) {
				String title = actionbar.attributeValue("title");
				String icon = actionbar.attributeValue("icon");

				mActionBarConfig.title = title;

				// Scans every field of R.drawable for one whose name equals the icon attribute;
				// when the attribute is absent, no name equals null and the default icon is kept.
				Field[] fs = R.drawable.class.getDeclaredFields();
				for (Field f : fs) {
					if (f.getName().equals(icon)) {
						try {
							mActionBarConfig.icon = f.getInt(null);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}

			Element menu = rootEle.element("menu");
			if (menu != null) {
				String layout = menu.attributeValue("layout");
				String display = menu.attributeValue("display");

				Field[] fs = R.menu.class.getDeclaredFields();
				for (Field f : fs) {
					if (f.getName().equals(layout)) {
						try {
							mMenuConfig.menu = f.getInt(null);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}

				// The menu is hidden only when display is "HIDE" in any case; a missing attribute
				// leaves it shown.
				mMenuConfig.display = (display != null && display.toUpperCase(Locale.ENGLISH).equals(
						"HIDE"))  ? false: true;
			}

			// parse section information
			List<Node> list = doc
					.selectNodes("/config/sections/section");
			// Sections lacking a bbs:name or bbs:title attribute are skipped; sections are all
			// added before any report is parsed, so categories below can refer to them.
			Iterator<Node> iter = list.iterator();
			while (iter.hasNext()) {
				Node sectionNode = iter.next();

				Node nameNode = sectionNode.selectSingleNode("@bbs:name");
				Node titleNode = sectionNode.selectSingleNode("@bbs:title");
				Node orderNode = sectionNode.selectSingleNode("@bbs:order");
				if (nameNode != null && titleNode != null) {
					String name = nameNode.getStringValue();
					String title = titleNode.getStringValue();

					String orderStr = orderNode != null ? orderNode.getStringValue() : null;
					// A missing order attribute passes null here, with -1 supplied as the second
					// argument.
					int order = NumberUtils.parseInt(orderStr, -1);

					ReportType.Section section = ReportType.Section.makeSection(name, title, order);
					mSectionMap.addSection(section);
				}
			}
			
			// The static report-type registry is cleared just before reports are parsed, so it
			// holds only the types built from this file.
			ReportType.clearTypes();

			// parse report information
			Element reportElements = rootEle
					.element("reports");

			if (reportElements != null) {
				List<Element> reports = reportElements
						.elements("report");
				for (Element report : reports) {
					final String name = report
							.attributeValue("name");
					final String title = report
							.attributeValue("title");
					final String file = report
							.attributeValue("file");
				    final String parseMode = report
							.attributeValue("parseMode");
					final String orderStr = report
							.attributeValue("order");
					int order = NumberUtils.parseInt(orderStr, -1);
					final String displayModeStr = report
							.attributeValue("displayMode");
					final String displayStr = report
							.attributeValue("display");
					
					// Display and display mode are normalised through parseDisplay and
					// parseDisplayMode, so an absent attribute yields 3 and 1.
					ReportType.ReportConfig reportConfig = new ReportType.ReportConfig(title, file, order, parseDisplayMode(displayModeStr), parseDisplay(displayStr), parseMode);
					
					Element records = report.element("records");
					List<Element> recordList = null;

					if (records != null) {
						recordList = records.elements("record");
						// One list is reused for every record and cleared at the start of each;
						// toArray copies its contents into a new array, so each RecordConfig keeps
						// its own columns.
						ArrayList<ReportType.ColumnConfig> columns = new ArrayList<ReportType.ColumnConfig>();
						for (Element record : recordList) {
							columns.clear();

							final String type = record
									.attributeValue("recordType");
							final String rtitle = record
									.attributeValue("title");
							boolean noTitle = false;
							final String noTitleStr = record.attributeValue("noTitle");
							// noTitle becomes true only for the text "true" in any letter case;
							// anything else, or no attribute, leaves it false.
							if (noTitleStr != null && noTitleStr.matches("[T|t][R|r][U|u][E|e]")) {
								noTitle = true;
							}
							
							final String seperator = record.attributeValue("seperator");
							final String icon = record.attributeValue("icon");
							
							List<Element> columnsList = record.elements("column");
							for (Element column : columnsList) {
								final String columnTitle = column.attributeValue("type");
								final String format = column.attributeValue("format");
								final String prefix = column.attributeValue("prefix");
								final String suffix = column.attributeValue("suffix");
								final String omit = column.attributeValue("omit");
								
								ReportType.ColumnConfig columnConfig = new ReportType.ColumnConfig(columnTitle, format, prefix, suffix, omit);
								columns.add(columnConfig);
								
							}
							ReportType.RecordConfig recordConfig = new ReportType.RecordConfig(type, rtitle, noTitle, seperator,
									icon, columns.toArray(new ReportType.ColumnConfig[columns.size()]));
							reportConfig.addRecordConfig(recordConfig);
						}
					}
					
					
					final Element categories = report.element("categories");
					// A report is registered only if it has a name and either
					// ReportType.containsType accepts that name or it declared at least one
					// record; categories then link the type to each named section.
					if (name != null
							&& (ReportType.containsType(name) || recordList != null && recordList
									.size() > 0)) {
						ReportType type = ReportType.makeType(name, reportConfig);
						if (categories != null) {
							List<Element> categorieList = categories.elements("category");
							for (Element category: categorieList) {
								final String sectionName = category.attributeValue("name");
								
								mSectionMap.addReportType(sectionName, type);
							}
							
						}							
					}
				}
			}
			

		} catch (DocumentException e) {
			// Only dom4j parse errors are wrapped; runtime exceptions from the code above
			// propagate unchanged.
			throw new ParseException(e);
		}

	}
	

	/**
	 * Checked exception thrown by readConfig, carrying the underlying DocumentException as its
	 * cause.
	 */
	public static class ParseException extends Exception {

		public ParseException(String msg) {
			super(msg);
		}

		public ParseException(String msg, Throwable t) {
			super(msg, t);
		}
		public ParseException(Throwable t) {
			super(t);
		}
	}
	
	/**
	 * Defaults when the actionbar element is missing: no title and the bottomsheet library's
	 * ic_launcher drawable.
	 */
	public static class ActionBarConfig {
		public String title = null;
		public int icon = com.cocosw.bottomsheet.R.drawable.ic_launcher;
	}

	/**
	 * Defaults when the menu element is missing or names no known menu: id -1 and shown.
	 */
	public static class MenuConfig {
		public int menu = -1;
		public boolean display = true;
	}

}
