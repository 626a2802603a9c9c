package com.bradenia.jiting.jwzt.download;

/**
 * Where a download task stands. A new task is INITIALIZE until DownloadTaskManager starts it;
 * DOWNLOADING while bytes arrive; PAUSE when stopped by the user (resumable); FINISHED when the
 * whole file is on disk; FAILED after a network or file error (resumable).
 */
public enum DownloadState {
	/**
	 * Ormlite stores enum fields by name, so renaming a constant leaves rows already saved under
	 * the old name unreadable.
	 */
	INITIALIZE, DOWNLOADING, PAUSE, FINISHED, FAILED
}
