package com.bradenia.jiting.jwzt.download;

import android.content.Context;
import android.util.Log;

import com.bradenia.jiting.jwzt.bean.DownLoadParentBean;
import com.bradenia.jiting.jwzt.dbuntils.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the episode downloads and runs them. Tasks are stored in the app database (DownloadTask);
 * each running one is fetched over HTTP on a worker thread, resuming from the bytes already on
 * disk with a Range request, and reports to the DownloadListener registered for it (on the worker
 * thread). Two downloads run at once; further ones wait their turn.
 */
public class DownloadTaskManager {
	private static final String TAG = "DownloadTaskManager";
	/**
	 * Two workers, so a third job waits in the pool's queue while already in jobs;
	 * continueDownload on it then only clears its paused flag.
	 */
	private static final int PARALLEL = 2;
	/** Least time between two progress reports, in milliseconds. */
	private static final long PROGRESS_INTERVAL = 300;

	private static DownloadTaskManager instance;

	private final Dao<DownloadTask, String> dao;
	private final ExecutorService pool = Executors.newFixedThreadPool(PARALLEL);
	/** Jobs queued or running, by task address. */
	private final Map<String, Job> jobs = new HashMap<String, Job>();
	private final Map<String, DownloadListener> listeners = new HashMap<String, DownloadListener>();

	/**
	 * Holds the application context, so the singleton keeps no screen alive.
	 */
	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context.getApplicationContext());
		}
		return instance;
	}

	private DownloadTaskManager(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			// The table must exist before the dao is used; without it the manager cannot work, so
			// the failure is thrown unchecked.
			TableUtils.createTableIfNotExists(helper.getConnectionSource(), DownloadTask.class);
			dao = helper.getDao(DownloadTask.class);
		} catch (SQLException e) {
			throw new IllegalStateException("download table unavailable", e);
		}
	}

	// ---- stored tasks ----

	/** Adds the task (state INITIALIZE) and starts it; a known address is resumed instead. */
	public void startDownload(DownloadTask task) {
		if (task == null || task.getUrl() == null) {
			return;
		}
		// The address is the row id, so starting a known address never makes a second row.
		DownloadTask stored = find(task.getUrl());
		if (stored == null) {
			task.setDownloadState(DownloadState.INITIALIZE);
			try {
				dao.create(task);
			} catch (SQLException e) {
				Log.w(TAG, "cannot store " + task.getUrl(), e);
				return;
			}
			submit(task.getUrl());
		} else {
			continueDownload(stored);
		}
	}

	/** Starts a paused, failed or waiting task again; a running or finished one is left as is. */
	public void continueDownload(DownloadTask task) {
		if (task == null || task.getUrl() == null) {
			return;
		}
		// Under the same lock as leaveIfPaused, so either the flag is cleared before the worker
		// checks it, or the job has already left and a new one is submitted below.
		synchronized (jobs) {
			Job job = jobs.get(task.getUrl());
			if (job != null) {
				job.paused = false;
				return;
			}
		}
		DownloadTask stored = find(task.getUrl());
		// A finished task is never run again.
		if (stored == null || stored.getDownloadState() == DownloadState.FINISHED) {
			return;
		}
		submit(task.getUrl());
	}

	/**
	 * Stops the task's download; the worker stores PAUSE and calls onDownloadPause. A task not
	 * running is stored as PAUSE at once.
	 */
	public void pauseDownload(DownloadTask task) {
		if (task == null || task.getUrl() == null) {
			return;
		}
		synchronized (jobs) {
			Job job = jobs.get(task.getUrl());
			if (job != null) {
				// The worker sees this before it starts or after its next read, and then stores
				// PAUSE itself.
				job.paused = true;
				return;
			}
		}
		DownloadTask stored = find(task.getUrl());
		if (stored != null && stored.getDownloadState() != DownloadState.FINISHED) {
			stored.setDownloadState(DownloadState.PAUSE);
			save(stored);
			DownloadListener listener = listenerFor(stored.getUrl());
			if (listener != null) {
				listener.onDownloadPause();
			}
		}
	}

	public void registerListener(DownloadTask task, DownloadListener listener) {
		if (task == null || task.getUrl() == null) {
			return;
		}
		synchronized (listeners) {
			listeners.put(task.getUrl(), listener);
		}
	}

	/** Stores the task's fields (a task deleted meanwhile stays deleted). */
	public void updateDownloadTask(DownloadTask task) {
		if (task != null && task.getUrl() != null) {
			save(task);
		}
	}

	/** Stops the task if it runs and removes it from the store; its file stays. */
	public void deleteDownloadTask(DownloadTask task) {
		if (task == null || task.getUrl() == null) {
			return;
		}
		synchronized (jobs) {
			// Removed before being flagged, so a continueDownload right after starts a fresh job;
			// the old worker stores nothing once cancelled.
			Job job = jobs.remove(task.getUrl());
			if (job != null) {
				job.cancelled = true;
			}
		}
		synchronized (listeners) {
			listeners.remove(task.getUrl());
		}
		try {
			dao.deleteById(task.getUrl());
		} catch (SQLException e) {
			Log.w(TAG, "cannot delete " + task.getUrl(), e);
		}
	}

	/** Deletes the task's file from disk. */
	public void deleteDownloadTaskFile(DownloadTask task) {
		if (task == null || task.getFileName() == null) {
			return;
		}
		File file = fileOf(task);
		if (file.exists() && !file.delete()) {
			Log.w(TAG, "cannot delete " + file);
		}
	}

	/** Tasks not yet finished, oldest first. */
	public List<DownloadTask> getDownloadingTask() {
		List<DownloadTask> result = new ArrayList<DownloadTask>();
		for (DownloadTask t : all()) {
			if (t.getDownloadState() != DownloadState.FINISHED) {
				result.add(t);
			}
		}
		return result;
	}

	/** Finished tasks, oldest first. */
	public List<DownloadTask> getFinishedDownloadTask() {
		List<DownloadTask> result = new ArrayList<DownloadTask>();
		for (DownloadTask t : all()) {
			if (t.getDownloadState() == DownloadState.FINISHED) {
				result.add(t);
			}
		}
		return result;
	}

	/** Finished tasks of one programme, oldest first. */
	public List<DownloadTask> getParentIdDinishDownloadTask(String parentId) {
		List<DownloadTask> result = new ArrayList<DownloadTask>();
		for (DownloadTask t : getFinishedDownloadTask()) {
			if (parentId == null ? t.getParentId() == null : parentId.equals(t.getParentId())) {
				result.add(t);
			}
		}
		return result;
	}

	/** One entry per programme that has finished downloads, in the order of their first one. */
	public List<DownLoadParentBean> getDownLoadParentId() {
		Map<String, DownLoadParentBean> parents = new LinkedHashMap<String, DownLoadParentBean>();
		for (DownloadTask t : getFinishedDownloadTask()) {
			// A null parent id becomes the key "null", so all tasks without a parent form one
			// entry.
			String key = String.valueOf(t.getParentId());
			if (!parents.containsKey(key)) {
				DownLoadParentBean bean = new DownLoadParentBean();
				bean.setParentId(t.getParentId());
				bean.setName(t.getParentName());
				bean.setImgUrl(t.getThumbnail());
				bean.setActor(t.getActor());
				parents.put(key, bean);
			}
		}
		return new ArrayList<DownLoadParentBean>(parents.values());
	}

	/** Whether a task for this address exists, finished or not. */
	public boolean isExist(String url) {
		return url != null && find(url) != null;
	}

	/** Whether the address's download finished and its file is on disk. */
	public boolean isDownLoaadCompelete(String url) {
		DownloadTask t = url == null ? null : find(url);
		return t != null && t.getDownloadState() == DownloadState.FINISHED && fileOf(t).exists();
	}

	/** Whether any download is queued or running (and not being paused). */
	public boolean isDownloading() {
		synchronized (jobs) {
			for (Job job : jobs.values()) {
				if (!job.paused) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- internals ----

	private List<DownloadTask> all() {
		try {
			// "addTime" is the column name; ascending gives oldest first.
			return dao.queryBuilder().orderBy("addTime", true).query();
		} catch (SQLException e) {
			Log.w(TAG, "cannot read tasks", e);
			return new ArrayList<DownloadTask>();
		}
	}

	private DownloadTask find(String url) {
		try {
			return dao.queryForId(url);
		} catch (SQLException e) {
			Log.w(TAG, "cannot read " + url, e);
			return null;
		}
	}

	private void save(DownloadTask task) {
		try {
			dao.update(task);
		} catch (SQLException e) {
			Log.w(TAG, "cannot store " + task.getUrl(), e);
		}
	}

	private DownloadListener listenerFor(String url) {
		synchronized (listeners) {
			return listeners.get(url);
		}
	}

	private static File fileOf(DownloadTask task) {
		return new File(task.getFilePath(), task.getFileName());
	}

	private void submit(String url) {
		// The job is built outside the lock; if one already exists for the address it is dropped
		// and the running one is kept.
		Job job = new Job(url);
		synchronized (jobs) {
			if (jobs.containsKey(url)) {
				return;
			}
			jobs.put(url, job);
		}
		// Started outside the lock, so jobs is not held while the pool takes the task.
		pool.execute(job);
	}

	/** One download run of one task. */
	private class Job implements Runnable {
		final String url;
		volatile boolean paused;
		volatile boolean cancelled;

		Job(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				// A job paused while still queued stores PAUSE without connecting.
				if (leaveIfPaused()) {
					stopped(find(url));
				} else if (!cancelled) {
					download();
				}
			} finally {
				// Always leaves the table, whatever the outcome, so the address can be submitted
				// again.
				leave();
			}
		}

		/** Leaves the job table; a continueDownload after this starts a new job. */
		private void leave() {
			synchronized (jobs) {
				// Only removes itself; a newer job for the same address, submitted after a delete
				// or pause, stays.
				if (jobs.get(url) == this) {
					jobs.remove(url);
				}
			}
		}

		/** When paused, leaves the job table at once, so a later resume is not lost. */
		private boolean leaveIfPaused() {
			synchronized (jobs) {
				if (!paused) {
					return false;
				}
				// Leaves while still holding the lock, so a resume cannot slip in between the
				// check and the removal.
				leave();
				return true;
			}
		}

		private void download() {
			DownloadTask task = find(url);
			if (task == null || task.getDownloadState() == DownloadState.FINISHED) {
				return;
			}
			task.setDownloadState(DownloadState.DOWNLOADING);
			save(task);
			DownloadListener listener = listenerFor(url);
			if (listener != null) {
				listener.onDownloadStart();
			}
			File file = fileOf(task);
			HttpURLConnection conn = null;
			RandomAccessFile out = null;
			try {
				File dir = file.getParentFile();
				if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
					throw new IOException("cannot create " + dir);
				}
				// Bytes already in the file are taken as the start of the download and are not
				// fetched again.
				long done = file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				long total;
				if (code == HttpURLConnection.HTTP_PARTIAL) {
					long len = contentLength(conn);
					// The whole size comes from Content-Range, otherwise from what is on disk plus
					// what is sent. For example, 1000 on disk and Content-Length 3000 give 4000;
					// with neither, 0 means unknown.
					total = totalFromRange(conn.getHeaderField("Content-Range"), len > 0 ? done + len : 0);
				} else if (code == HttpURLConnection.HTTP_OK) {
					// A 200 means the Range was not honoured; setLength below then empties the
					// file.
					done = 0; // the server sends the whole file
					long len = contentLength(conn);
					total = len > 0 ? len : 0;
				} else if (code == 416 && done > 0) {
					// Nothing left to send: the file on disk is already whole.
					total = done;
				} else {
					throw new IOException("HTTP " + code + " for " + url);
				}
				out = new RandomAccessFile(file, "rw");
				// Cuts the file to the bytes kept: all of it on a resume, nothing after a 200.
				out.setLength(done);
				out.seek(done);
				task.setTotalSize(total);
				if (code != 416) {
					InputStream in = conn.getInputStream();
					byte[] buf = new byte[8192];
					long lastReport = System.currentTimeMillis();
					long bytesSinceReport = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						if (cancelled) {
							in.close();
							return;
						}
						// Checked after a read and before the write, so the chunk just read is
						// dropped and done still equals the file length.
						if (leaveIfPaused()) {
							in.close();
							task.setFinishedSize(done);
							stopped(task);
							return;
						}
						out.write(buf, 0, n);
						done += n;
						bytesSinceReport += n;
						long now = System.currentTimeMillis();
						if (now - lastReport >= PROGRESS_INTERVAL) {
							// Kilobytes per second. For example, 153600 bytes in 300 ms gives 500;
							// max(1, …) avoids dividing by zero.
							int speed = (int) (bytesSinceReport * 1000 / 1024 / Math.max(1, now - lastReport));
							progress(task, done, total, speed);
							lastReport = now;
							bytesSinceReport = 0;
						}
					}
					in.close();
				}
				if (cancelled) {
					return;
				}
				// Zero bytes, or a known total not reached, counts as failed; with an unknown
				// total any non-empty body finishes.
				if (done == 0 || (total > 0 && done != total)) {
					throw new IOException("incomplete: " + done + " of " + total + " bytes");
				}
				// A last report with total equal to done, so percent is 100 and the listener hears
				// it even when the total was unknown.
				progress(task, done, done, 0);
				task.setDownloadState(DownloadState.FINISHED);
				task.setPercent(100);
				save(task);
				listener = listenerFor(url);
				if (listener != null) {
					listener.onDownloadFinish(file.getPath());
				}
			} catch (Exception e) {
				Log.w(TAG, "download failed: " + url + ": " + e);
				// A cancelled task was deleted, so nothing is stored or reported.
				if (cancelled) {
					return;
				}
				task.setDownloadState(DownloadState.FAILED);
				// The stored size is the file length, the bytes a retry will keep.
				task.setFinishedSize(file.exists() ? file.length() : 0);
				save(task);
				listener = listenerFor(url);
				if (listener != null) {
					listener.onDownloadFail();
				}
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void progress(DownloadTask task, long done, long total, int speed) {
			task.setFinishedSize(done);
			task.setTotalSize(total);
			// Integer percent; for example, 512 of 2048 gives 25, and an unknown total gives 0.
			task.setPercent(total > 0 ? (int) (done * 100 / total) : 0);
			task.setSpeed(speed);
			save(task);
			DownloadListener listener = listenerFor(url);
			// The listener is only told when the total is known.
			if (listener != null && total > 0) {
				listener.onDownloadProgress(done, total, speed);
			}
		}

		private void stopped(DownloadTask task) {
			if (task == null) {
				return;
			}
			task.setDownloadState(DownloadState.PAUSE);
			save(task);
			DownloadListener listener = listenerFor(url);
			if (listener != null) {
				listener.onDownloadPause();
			}
		}
	}

	private static long contentLength(HttpURLConnection conn) {
		String value = conn.getHeaderField("Content-Length");
		if (value == null) {
			// -1 when the header is absent or not a number; callers treat it as unknown.
			return -1;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The whole size from "bytes a-b/total", or fallback when absent or "*". */
	private static long totalFromRange(String contentRange, long fallback) {
		if (contentRange != null) {
			int slash = contentRange.lastIndexOf('/');
			if (slash >= 0) {
				try {
					// For example, "bytes 1000-3999/4000" gives 4000; "*" fails to parse and gives
					// the fallback.
					return Long.parseLong(contentRange.substring(slash + 1).trim());
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return fallback;
	}
}
