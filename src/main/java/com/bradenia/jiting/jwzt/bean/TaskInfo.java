/*
 * Holds one task's text fields, counters and flags together with references to the Android views
 * that display it, so code working on a task reaches both its data and its widgets through one
 * object. Every member is a plain getter or setter with no checks. The class is Serializable and
 * every view reference is transient, so only the strings, ints and boolean survive serialization.
 */
package com.bradenia.jiting.jwzt.bean;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;

/**  
 * @Description: 任务实体
 */
public class TaskInfo implements Serializable {
	private String task_title;
	private String task_name;
	private String task_path;
	/**
	 * The size is kept as a String here, while length below is an int; no setter converts one into
	 * the other.
	 */
	private String task_length;
	private String task_upsize;
	private boolean task_isok;
	/**
	 * task_statu, taskStatus and taskstop are three separate int fields with no link in this
	 * class; setting one never changes the others.
	 */
	private int task_statu;
	private int length;
	/**
	 * Transient, like every view field here, so a deserialized TaskInfo comes back with this and
	 * the other widget references null; they must be set again before use.
	 */
	private transient ProgressBar progressBar;
	private String dataNum;
	private transient LinearLayout layout;
	private transient LinearLayout myLayout;
	private transient LinearLayout imgLayout;
	private transient TextView textView;
	private transient Button button_start;
	private transient Button button_stop;
	private transient Button button_pre;
	private String dataXmlPath;
	/**
	 * These three counters start at 0 for a new object, while a deserialized one keeps whatever
	 * values were serialized.
	 */
	private int startClick=0;
	private int taskStatus=0;
	private int taskstop=0;
	public int getTaskstop() {
		return taskstop;
	}
	public void setTaskstop(int taskstop) {
		this.taskstop = taskstop;
	}
	public int getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public Button getButton_pre() {
		return button_pre;
	}
	public void setButton_pre(Button button_pre) {
		this.button_pre = button_pre;
	}
	public int getStartClick() {
		return startClick;
	}
	public void setStartClick(int startClick) {
		this.startClick = startClick;
	}
	public String getTask_title() {
		return task_title;
	}
	public void setTask_title(String task_title) {
		this.task_title = task_title;
	}
	public String getDataXmlPath() {
		return dataXmlPath;
	}
	public void setDataXmlPath(String dataXmlPath) {
		this.dataXmlPath = dataXmlPath;
	}
	public String getDataNum() {
		return dataNum;
	}
	public void setDataNum(String dataNum) {
		this.dataNum = dataNum;
	}
	public LinearLayout getLayout() {
		return layout;
	}
	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}
	public LinearLayout getMyLayout() {
		return myLayout;
	}
	public void setMyLayout(LinearLayout myLayout) {
		this.myLayout = myLayout;
	}
	public LinearLayout getImgLayout() {
		return imgLayout;
	}
	public void setImgLayout(LinearLayout imgLayout) {
		this.imgLayout = imgLayout;
	}
	public TextView getTextView() {
		return textView;
	}
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	public String getTask_name() {
		return task_name;
	}
	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}
	public String getTask_path() {
		return task_path;
	}
	public void setTask_path(String task_path) {
		this.task_path = task_path;
	}
	public String getTask_length() {
		return task_length;
	}
	public void setTask_length(String task_length) {
		this.task_length = task_length;
	}
	
	public String getTask_upsize() {
		return task_upsize;
	}
	public void setTask_upsize(String task_upsize) {
		this.task_upsize = task_upsize;
	}
	public boolean isTask_isok() {
		return task_isok;
	}
	public void setTask_isok(boolean task_isok) {
		this.task_isok = task_isok;
	}
	
	public int getTask_statu() {
		return task_statu;
	}
	public void setTask_statu(int task_statu) {
		this.task_statu = task_statu;
	}
	public Button getButton_start() {
		return button_start;
	}
	public void setButton_start(Button button_start) {
		this.button_start = button_start;
	}
	public Button getButton_stop() {
		return button_stop;
	}
	public void setButton_stop(Button button_stop) {
		this.button_stop = button_stop;
	}
	/**
	 * Builds the text by concatenation, so null fields print as "null". View fields print through
	 * their own toString, and a transient field read after deserialization also prints as "null".
	 */
	@Override
	public String toString() {
		return "TaskInfo [task_title=" + task_title + ", task_name="
				+ task_name + ", task_path=" + task_path + ", task_length="
				+ task_length + ", task_upsize=" + task_upsize
				+ ", task_isok=" + task_isok + ", task_statu=" + task_statu
				+ ", length=" + length + ", progressBar=" + progressBar
				+ ", dataNum=" + dataNum + ", layout=" + layout
				+ ", myLayout=" + myLayout + ", imgLayout=" + imgLayout
				+ ", textView=" + textView + ", button_start=" + button_start
				+ ", button_stop=" + button_stop + ", button_pre=" + button_pre
				+ ", dataXmlPath=" + dataXmlPath + ", startClick=" + startClick
				+ ", taskStatus=" + taskStatus + ", taskstop=" + taskstop + "]";
	}
	
}
