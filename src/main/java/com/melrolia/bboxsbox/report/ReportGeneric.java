/*
 * Loads a report from a text file, turning each non-empty line into a record. For REPORT_UNKNOWN
 * it takes lines as they are; for other types it matches them against the column layouts in the
 * report type's config. update drives the read: it resets the shared record id counter, takes a
 * title from the file name when needed, and hands each line to RecordParser.parseRecord.
 * parseRecord builds a RecordGeneric from the first record layout whose column count matches.
 * Records of type 0 set the report's description instead of being added. RecordParser keeps one
 * static cache of package labels shared by all parses.
 */
package com.melrolia.bboxsbox.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.melrolia.android.utils.NumberUtils;
import com.melrolia.android.utils.Utils;
import com.melrolia.bboxsbox.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class ReportGeneric extends Report<Report.ReportRecord>{
	private Context mContext;
	private String mTitle;
	private String mDescription;
	private ReportType mReportType;

	/**
	 * Falls back to the config's file name as the title when the config title is null or empty;
	 * update may still replace it with the file name of the path it reads.
	 */
	public ReportGeneric(Context context, ReportType type) {
		mContext = context;
		mReportType = type;
		ReportType.ReportConfig config = mReportType.getConfig();
		if (config.title == null || config.title.length() <= 0) {
			mTitle = config.file;
		} else {
			mTitle = config.title;
		}
	}

	/**
	 * An explicit description wins, whether update took it from a leading line or a type-0 record;
	 * otherwise the record count held by the base class is shown, e.g. 3 records gives "3
	 * records".
	 */
	@Override
	public String getDescription() {
		if (mDescription != null)
			return mDescription;
		if (isEmpty())
			return "No valid data";
		if (getRecordCount() > 1) {
			return getRecordCount() + " records";
		} else {
			return "1 record";
		}

	}
	@Override
	public String getTitle() {
		return mTitle;
	}
	
	@Override
	public ReportType getType() {
		return mReportType;
	}
	
	/**
	 * Turns lines of raw data into records according to the report config.
	 */
	public static class RecordParser {
		/**
		 * Caches package name to app label across every parse, including "Unknown" for packages
		 * not installed, so the package manager is asked for each name at most once.
		 */
		private static HashMap<String, String> mAppMap;

		/**
		 * Looks the name up among the fields of the app's R.drawable by reflection and loads that
		 * resource id; returns null for an empty name, no matching field or a reflective failure.
		 */
		@SuppressLint("NewApi")
		private static Drawable fetchIcon(Context context, String name) {
			if (name == null || name.length() == 0)
				return null;
			for (Field field : R.drawable.class
					.getDeclaredFields()) {
				if (field.getName().equals(name)) {
					field.setAccessible(true);
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							return context.getResources().getDrawable(
									field.getInt(null), context.getTheme());
						} else {
							return context.getResources().getDrawable(
									field.getInt(null));
						}
					} catch (IllegalArgumentException e) {
					} catch (IllegalAccessException e) {
					}
				}
			}
			return null;
		}

		/**
		 * Tries each record layout in order and returns on the first whose split gives exactly its
		 * column count. When none fits, strict mode drops the line by returning null; otherwise
		 * the line becomes a type-1 record whose description and raw data are the whole line.
		 */
		@SuppressLint("NewApi")
		public static RecordGeneric parseRecord(Context context,
				ReportType.ReportConfig config, String line) {
			String[] lines = null;
			Drawable icon = null;
			Timestamp timestamp = null;
			String title = null;
			String description = "";
			for (Iterator<ReportType.RecordConfig> iter = config.getRecordConfigIterator(); iter
					.hasNext();) {
				ReportType.RecordConfig record = iter.next();
				// The separator is a regular expression for String.split; without one the whole
				// line is a single column, so only one-column layouts can match. A line "a,b,c"
				// split on "," has three columns and skips every layout not declaring exactly
				// three.
				if (record.seperator != null && record.seperator.length() > 0)
					lines = line.split(record.seperator);
				else
					lines = new String[] { line };
				ArrayList<String> actions = new ArrayList<String>(lines.length);
				if (lines.length != record.getColumnNum())
					continue;
				if (record.noTitle)
					title = "";
				else
					title = record.title;
				icon = fetchIcon(context, record.icon);
				for (int i = 0; i < record.getColumnNum(); ++i) {
					ReportType.ColumnConfig column = record.getColumnConfig(i);
					// Omit is a regular expression removed from the trimmed value; columns that
					// end up empty are ignored, so they neither set fields nor add actions.
					String value = lines[i].trim().replaceAll(column.omit, "");
					if (value.length() == 0)
						continue;
					switch (column.type) {
					case SKIP:
						break;
					case KEY:
						description = value;
						break;
					case TIMESTAMP:
						if (column.format != null && column.format.length() > 0) {
							SimpleDateFormat parseFormat = new SimpleDateFormat(
									column.format, Locale.getDefault());
							try {
								// Parses the trimmed column before the omit pattern is removed,
								// using the default locale; an unparsable date leaves the
								// timestamp as it was.
								Date date = parseFormat.parse(lines[i].trim());
								timestamp = new Timestamp(date.getTime());
							} catch (ParseException e) {
							}
						}
						break;
					case ACTION:
					case URI:
						actions.add(value);
						break;
					case PACKAGE:
						PackageManager pm = context.getPackageManager();
						try {
							// Falls back to the launcher icon from the bottom sheet library when
							// the package is not installed.
							icon = pm.getApplicationIcon(value);
						} catch (NameNotFoundException e) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
								icon = context.getResources().getDrawable(
										com.cocosw.bottomsheet.R.drawable.ic_launcher,
										context.getTheme());
							else
								icon = context.getResources().getDrawable(
										com.cocosw.bottomsheet.R.drawable.ic_launcher);
						}
						String lable = null;
						if (mAppMap == null)
							mAppMap = new HashMap<String, String>();
						if (mAppMap.containsKey(value)) {
							lable = mAppMap.get(value);
						} else {
							try {
								ApplicationInfo info = pm.getApplicationInfo(
										value, PackageManager.GET_META_DATA);
								lable = pm.getApplicationLabel(info) + "";
							} catch (NameNotFoundException e) {
								lable = "Unknown";
							}
							mAppMap.put(value, lable);
						}
						// The label becomes the title only when nothing set one before: title is
						// already "" for noTitle layouts, or the layout's own title otherwise, and
						// a later TITLE column still overrides it.
						title = title == null ? lable : title;
						actions.add(value);
						break;
					case BOOLEAN:
						// Values such as "no", "NO", "False" or "0" give "No"; any other non-empty
						// value gives "Yes".
						if (value.matches("[N|n][O|o]|[F|f][A|a][L|l][S|s][E|e]|0")) {
							actions.add("No");
						} else {
							actions.add("Yes");
						}
						break;
					case SECOND: {
						// A negative result, including the -1 fallback passed to the parser, falls
						// through to the MILLISECOND handling and then the BYTE handling; BYTE
						// adds nothing when its parse is negative too. "90" as seconds is
						// formatted from 90000 ms.
						int second = NumberUtils.parseInt(value, -1);
						if (second > -1) {
							String formatTime = Utils
									.formateTime((long) second * 1000);
							actions.add(column.prefix + formatTime
									+ column.suffix);
							break;
						}
						// not a valid count of seconds: falls through
					}
					case MILLISECOND: {
						long millisecond = NumberUtils.parseLong(value, -1);
						if (millisecond > -1) {
							String formatTime = Utils.formateTime(millisecond);
							actions.add(column.prefix + formatTime
									+ column.suffix);
							break;
						}
						// not a valid count of milliseconds: falls through
					}
					case BYTE: {
						long bytes = NumberUtils.parseLong(value, -1);
						if (bytes > -1) {
							String formatBytes = Utils.formateBytes(bytes);
							actions.add(column.prefix + formatBytes
									+ column.suffix);
						}
						break;
					}
					case TITLE:
						title = column.prefix + value + column.suffix;
						break;
					case LOCATION:
						break;
					default:
						actions.add(column.prefix + value + column.suffix);
					}
				}
				// Built from the first fitting layout; later layouts are not tried even when this
				// one produced no fields.
				return new RecordGeneric(record.recordType, icon, timestamp,
						title, description, line,
						actions.toArray(new String[actions.size()]));
			}
			if (config.parseModeRestrict)
				return null;

			return new RecordGeneric(1, line,
					line);
		}
	}

	/**
	 * Record built from one line of raw data.
	 */
	public static class RecordGeneric extends ReportRecord {
		/**
		 * Shared by all records and reset by update, so ids restart at 1 for each file read; every
		 * constructor takes the next id, type-0 records included.
		 */
		private static int sRecordCount = 1;
		private int id;
		private int mRecordType;
		private Timestamp mTimestamp;
		private Drawable mIcon;
		private String mDescription;
		private String mTitle;
		private String mRawData;

		/**
		 * Used for REPORT_UNKNOWN. The line serves as both description and
		 * raw data.
		 */
		public RecordGeneric(String line) {
			id = sRecordCount++;
			mRecordType = 0;
			mDescription = line;
			mRawData = line;
		}

		public RecordGeneric(int recordType, String keyValue, String rawData) {
			id = sRecordCount++;
			mRecordType = recordType;
			mDescription = keyValue;
			mRawData = rawData;
		}

		/**
		 * Type 1 puts each action on its own line, followed by desc and timestamp: actions a and b
		 * with desc "" and no timestamp give a and b on two lines plus a trailing newline, which
		 * is trimmed below. Other types join the actions with ", " and ignore title and desc.
		 */
		public RecordGeneric(int recordType, Drawable icon,
				Timestamp timestamp, String title, String desc, String rawData,
				String... actions) {
			id = sRecordCount++;
			mDescription = "";
			mRecordType = recordType;
			mTimestamp = timestamp;
			mIcon = icon;
			if (recordType == 1) {
				mTitle = title == null ? "Record " + id : title;
				for (String line : actions) {
					mDescription += line + "\n";
				}
				if (desc != null && timestamp != null) {
					mDescription += desc + " " + timestamp;
				} else if (desc == null && timestamp != null) {
					mDescription += timestamp;
				} else if (desc != null && timestamp == null) {
					mDescription += desc;
				}
			} else {
				for (int i = 0; i < actions.length; ++i) {
					mDescription += (i < actions.length - 1) ? actions[i]
							+ ", " : actions[i];
				}
			}
			// Drops the single trailing newline left when the last text appended was an action.
			mDescription = mDescription.replaceAll("\n$", "");
			mRawData = rawData;
		}

		/**
		 * Called at the start of update, so ids are unique only within one read.
		 */
		public static void resetCounter() {
			sRecordCount = 1;
		}

		@Override
		public String getDescription() {
			return mDescription;
		}

		@Override
		public Drawable getIcon() {
			return mIcon;
		}

		@Override
		public String getRawData() {
			return mRawData;
		}

		public int getRecordtype() {
			return mRecordType;
		}

		@Override
		public Timestamp getTimestamp() {
			return mTimestamp;
		}
		
		/**
		 * Untitled records, including every record made by the two shorter constructors, show
		 * "Record" plus their id.
		 */
		@Override
		public String getTitle() {
			if (mTitle != null)
				return mTitle;
			return "Record " + id;
		}
		
	}

	@Override
	public void update(String path) {
		// Resets first so the ids of this read start at 1.
		RecordGeneric.resetCounter();
		BufferedReader reader = null;
		
		// Any failure, a missing file included, ends the read silently and keeps the records added
		// so far; the finally block closes the reader again, which a second close tolerates.
		try {
			// Takes the title from the file name, dropping everything from its first dot:
			// "/sdcard/net.stats.txt" gives "net". Where the separator is a backslash it is
			// doubled to form a valid regex.
			if (mTitle == null
					|| mReportType == ReportType.REPORT_UNKNOWN) {
				String seperator = File.separator.equals("/") ? File.separator
						: File.separator + File.separator;
				String[] names = path.split(seperator);
				mTitle = names[names.length - 1].replaceAll("\\..+$", "");
			}
			FileInputStream cacheReader = new FileInputStream(path);
			InputStreamReader inputreader = new InputStreamReader(cacheReader);
			reader = new BufferedReader(inputreader, 1000);
			String line;
			int count = 0;// the first line is kept as description until the
							// second line turns it into a record
			while ((line = reader.readLine()) != null) {
				if (line.length() != 0) {
					if (mReportType == ReportType.REPORT_UNKNOWN) {
						// A single non-empty line in an unknown file stays as the description and
						// never becomes a record. From the second line on, the held first line
						// becomes the first record and the description is cleared so the count is
						// shown.
						if (count == 0) {
							mDescription = line;
						} else if (count == 1) {
							RecordGeneric r = new RecordGeneric(mDescription);
							addRecord(r);
							mDescription = null;
							addRecord(new RecordGeneric(line));
						} else if (count > 1) {
							RecordGeneric r = new RecordGeneric(line);
							addRecord(r);
						}
					} else {
						ReportType.ReportConfig config = mReportType.getConfig();
						RecordGeneric r = RecordParser.parseRecord(mContext,
								config, line);
						if (r != null) {
							// Type-0 lines act as headers: each overwrites the report description,
							// so the last one wins.
							if(r.getRecordtype() == 0)
								mDescription = r.getDescription();
							else
								addRecord(r);
						}
					}
					// Only non-empty lines are counted, so a blank line is never the one held as
					// description.
					count++;
				}
			}
			reader.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Throwable e) {
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e1) {
			}
		}
	}
}
