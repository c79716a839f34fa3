package com.nb.bl.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nb.notify.AppConfig;

import static com.nb.bl.constants.StringConstants.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps each download's block progress in DatabaseHelper's table (url, pkg, label, block, done, type). */
public class DownloadBlockStore {
	public static DatabaseHelper db;

	/** Refreshes the wall when a download is done. */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			AppConfig.refreshList(null);
		}
	};

	/** Block index to bytes done, of one download. */
	public static Map loadBlocks(String url) {
		Map blocks = new HashMap();
		Cursor cursor = db.getReadableDatabase().query(blocksTable, new String[] {blockColumn, doneColumn},
				urlColumn + "=?", new String[] {url}, null, null, null);
		while (cursor.moveToNext()) {
			blocks.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return blocks;
	}

	/** The saved downloads, each as {url, package, type, label}. */
	public static List loadTasks() {
		List tasks = new ArrayList();
		Cursor cursor = db.getReadableDatabase().query(true, blocksTable, new String[] {urlColumn, packageColumn, typeColumn, labelColumn},
				null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			tasks.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
		}
		cursor.close();
		return tasks;
	}

	public static void saveTask(String url, String prefKey, Map blockProgress, int type, String fileName) {
		for (Object entry : blockProgress.entrySet()) {
			ContentValues values = new ContentValues();
			values.put(urlColumn, url);
			values.put(packageColumn, prefKey);
			values.put(labelColumn, fileName);
			values.put(blockColumn, (Integer) ((Map.Entry) entry).getKey());
			values.put(doneColumn, (Integer) ((Map.Entry) entry).getValue());
			values.put(typeColumn, type);
			db.getWritableDatabase().insert(blocksTable, null, values);
		}
	}

	public static void updateBlock(String url, int blockIndex, int downloadedBytes, Context context) {
		ContentValues values = new ContentValues();
		values.put(doneColumn, downloadedBytes);
		db.getWritableDatabase().update(blocksTable, values, urlColumn + "=? and " + blockColumn + "=?",
				new String[] {url, blockIndex + ""});
	}

	public static void deleteBlocks(String url) {
		db.getWritableDatabase().delete(blocksTable, urlColumn + "=?", new String[] {url});
	}

	/** Keeps a download beyond the three running ones, as a task with no bytes done in its blocks. */
	public static void queueDownload(String url, String packageName, Map counts, int id, String label) {
		saveTask(url, packageName, counts, id, label);
	}

	/** Whether a download waits for its turn. */
	public static boolean isPending(String url) {
		return DownloadManager.taskParams.containsKey(url) && !DownloadManager.runningUrls.contains(url);
	}
}
