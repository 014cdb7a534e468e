/*
 * Turns a folder of DropBox entry files into report records, reading each entry's time and tag
 * from its file name and its text from the file, gunzipped when the name ends in .gz, then sorts
 * the list.
 */
package com.melrolia.bboxsbox.report;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

/**
 * The DropBox report: a folder of DropBoxManager entries, each a file named
 * tag@epochmillis.ext (ext txt, txt.gz, dat, dat.gz or lost), one record an
 * entry, newest first.
 */
public class ReportDropBox extends Report<Report.ReportRecord> {

	public ReportDropBox(Context context) {
	}

	@Override
	public ReportType getType() {
		return ReportType.REPORT_DROPBOX;
	}

	@Override
	public String getTitle() {
		return getType().getConfig().title;
	}

	@Override
	public String getDescription() {
		int n = getRecordCount();
		// One record gives "1 record", three give "3 records".
		return n + (n > 1 ? " records" : " record");
	}

	@Override
	public void update(String path) {
		File[] entries = new File(path).listFiles();
		if (entries == null) {
			return;
		}
		for (File entry : entries) {
			String name = entry.getName();
			int at = name.lastIndexOf('@');
			int dot = name.indexOf('.', at + 1);
			// No '@', an empty tag or no dot after the time means the file is not an entry and is
			// skipped.
			if (at <= 0 || dot < 0) {
				continue;
			}
			long time;
			try {
				time = Long.parseLong(name.substring(at + 1, dot));
			} catch (NumberFormatException e) {
				continue;
			}
			// Entries ending in .lost, and files that fail to read, get no text and the
			// description "(lost)"; otherwise the description is the text's first line.
			String text = name.endsWith(".lost") ? null : readText(entry);
			String description = text == null ? "(lost)" : text.split("\n", 2)[0];
			addRecord(new ReportGeneric.RecordGeneric(1, null, new Timestamp(
					time), name.substring(0, at), description, text));
		}
		Collections.sort(getRecordList());
	}

	private static String readText(File entry) {
		StringBuilder sb = new StringBuilder();
		try {
			InputStream file = new FileInputStream(entry);
			try {
				InputStream is = file;
				if (entry.getName().endsWith(".gz")) {
					is = new GZIPInputStream(is);
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line).append('\n');
					}
				} finally {
					reader.close();
				}
			} finally {
				// Closed here as well as through the reader, since a GZIPInputStream that fails on
				// a bad header leaves no reader to close.
				file.close();
			}
		} catch (IOException e) {
			return null;
		}
		return sb.toString();
	}
}
