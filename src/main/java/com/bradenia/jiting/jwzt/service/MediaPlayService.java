/*
 * Runs one MediaPlayer as an Android service that screens drive with start intents carrying a
 * "Play_State" command, a "type" and a "position", and that bound clients reach through mBinder.
 * onStart picks a branch by type (on-demand list, live channel, replay URL, downloaded files in
 * random, loop or direct order, community live) and then by command (play, pause, restart, seekto,
 * next). Streams load through play and local files through playLocation. Progress and state go
 * back to screens as broadcasts: "isplay", "info", "current" once a second from a progress thread,
 * "currentPause", "bofangpositon", "nextto" and "BTNMODE". Play indexes live in static Configs
 * fields and in FMApplication, which other screens read, and a phone listener pauses on ringing
 * and may resume on idle.
 */
package com.bradenia.jiting.jwzt.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.DownLoadParentBean;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.download.DownloadTaskManager;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.untils.DateUtil;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.NotificationUntils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils_2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayService extends Service {

	/**
	 * The single player for the service's life: play and playLocation stop and reset it rather
	 * than create a new one, and onDestroy releases it and sets it to null, which the progress
	 * loops and the phone listener test for.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Returned from every onBind, so each bound client gets this same service through getService.
	 */
	IBinder binder = new mBinder();
	/**
	 * On-demand items from the last "play" or "next" intent; an on-demand "seekto" reads the entry
	 * at position from it, so it needs an earlier play or next.
	 */
	private List<FindDetailBean> list;
	/**
	 * Parent groups of downloads sent with random and loop commands; each parent id is looked up
	 * in DownloadTaskManager to get its finished child tasks.
	 */
	private List<DownLoadParentBean> mDownLoadParent;
	/**
	 * Live channels; position selects the channel for play, for seekto and for the
	 * Configs.channelId set in play.
	 */
	private List<FrequencyBean> listfrequence;
	String url;
	/**
	 * Index from the last intent, 0 when the extra is missing; it picks the entry in list,
	 * listfrequence or mDownloadlist and is what sendNestBraost broadcasts.
	 */
	int position;
	/**
	 * Command from "Play_State"; each type branch compares it with play, pause, restart, seekto or
	 * next.
	 */
	private String what;

	private String actor;
	private String img;
	private String programname;
	private int type;// 播放类型

	private Context mContext;

	/**
	 * -1 until a "seekto" command stores its offset, in milliseconds as MediaPlayer.seekTo takes
	 * it.
	 */
	int progress = -1;

	/**
	 * Last position in milliseconds written by the progress loop and sent again by broadcastPause;
	 * duration is written only by broadCastInfo, and only while playing.
	 */
	int current;
	int duration;

	/**
	 * Completion mode, set by "MODE" broadcasts through extra "m1"; with the default 3,
	 * playMode_all's listener only broadcasts, while 1 and 2 make it call play("").
	 */
	int mode = 3;
	/**
	 * Created by showLoadingDialog and set to null by dismisLoadingDialog or the back key, so null
	 * means no dialog is up.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * Finished downloads from the application, used by the direct-play download mode for seekto
	 * and next.
	 */
	private List<DownloadTask> mDownloadlist;
	/**
	 * Child tasks of the parent at Configs.groupPlayPosition in loop mode.
	 */
	private List<DownloadTask> mDownloaderlistXunHuan;
	/**
	 * Child tasks of the randomly drawn parent in random mode.
	 */
	private List<DownloadTask> mDownloaderlistRadom;
	@SuppressLint("SdCardPath")
	String filePathPhoto = "/sdcard/myDownLoad/m3u8/tzwj_video.txt";
	/**
	 * Live seek time in milliseconds kept as text.
	 */
	private String riqihuifang;
	private WifiManager.WifiLock wifiLock;
	private MyPhoneListener phoneListener;
	/** The progress loop of the item playing, started again when playback resumes or seeks. */
	private Runnable progressLoop;
	/**
	 * Thread running progressLoop; resumeProgress replaces it only when it is null or has ended,
	 * so two loop threads started here do not run at once.
	 */
	private Thread progressThread;
	/**
	 * Set to 0 by each play call and raised by onError for extra -38.
	 */
	private int playerror;
	private HttpUtils_2 httpsdeal;
	private FMApplication application;
	private int bofangpositon;

	/**
	 * Static flag shared with other classes; this service only sets it to false, in onStart and
	 * broastComplication.
	 */
	public static boolean controller = false;

	/**
	 * Shows a toast and hands out the shared binder.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		UserToast.toSetToast(MediaPlayService.this, "onbind");
		return binder;
	}

	/**
	 * Returning true asks the system to call onRebind, not onBind, when a client binds again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		UserToast.toSetToast(MediaPlayService.this, "onunbind");
		return true;
	}

	/**
	 * Pauses directly, unlike pause(), without updating the notification.
	 */
	public void music_pause() {
		mediaPlayer.pause();
	}

	/**
	 * Starts directly, with no notification, info broadcast or progress loop, unlike reStart().
	 */
	public void music_play() {
		mediaPlayer.start();
	}

	/**
	 * Creates the HTTP helper and registers the call-state listener; the player itself is created
	 * with its field.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		httpsdeal = new HttpUtils_2();
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new MyPhoneListener();
		// The phone listener is registered once for the life of the service, until onDestroy, and
		// it pauses playback on an incoming ring.
		tManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
	}

	/**
	 * A client binding again after onUnbind starts whatever source the player already holds.
	 */
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		mediaPlayer.start();
	}

	/**
	 * Handles each start command; with a null intent only the Wi-Fi lock step runs. New content
	 * goes to play or playLocation, the same content to pause, reStart or seekTo. After the
	 * dispatch it broadcasts state and info from a thread, resets controller, installs
	 * playMode_all's completion listener and registers the receiver.
	 */
	@SuppressLint("UseValueOf")
	@Override
	public void onStart(Intent intent, int startId) {

		// One full Wi-Fi lock, acquired on the first start command, keeps the radio on while the
		// service streams. onDestroy releases it.
		if (wifiLock == null) {
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
			wifiLock.acquire();
		}

		super.onStart(intent, startId);
		if (intent != null) {
			application = (FMApplication) getApplication();// 定义Applicationo对象
			what = intent.getStringExtra("Play_State");
			position = intent.getIntExtra("position", 0);

			type = intent.getIntExtra("type", 0);// 播放类型

			// 点播
			if (type == Configs.DemendPlayLeiXing) {
				// On-demand play takes list, actor and image from the intent; nothing loads when
				// IsNonEmptyUtils.isList rejects the list.
				if (what.equals("play")) {
					list = (List<FindDetailBean>) intent
							.getSerializableExtra("listData");

					actor = intent.getStringExtra("actor");
					img = intent.getStringExtra("img");
					if (IsNonEmptyUtils.isList(list)) {
						String playurl = list.get(new Integer(position))
								.getPlayURL();
						System.out.println("playurl" + playurl);
						programname = list.get(position).getName();
						play(playurl);
					}

				} else if (what.equals("pause")) {
					// Pausing also sends "currentPause" with the cached current and duration, so a
					// screen can show where playback stopped.
					pause();
					broadcastPause();
				} else if (what.equals("restart")) {
					reStart();
				} else if (what.equals("seekto")) {
					String playurl = list.get(new Integer(position))
							.getPlayURL();
					// Offset in milliseconds from the int extra "seekto", 0 when it is missing.
					progress = intent.getIntExtra("seekto", 0);

					seekTo(playurl, progress);

				} else if (what.equals("next")) {
					System.out.println("bofangpositonexrn" + position);
					// "next" reloads the list from the intent, clears actor, starts the entry at
					// position and then announces that position with sendNestBraost.
					list = (List<FindDetailBean>) intent
							.getSerializableExtra("listData");
					String playurl = list.get(new Integer(position))
							.getPlayURL();
					programname = list.get(new Integer(position)).getName();
					actor = "";
					play(playurl);
					sendNestBraost();
				}
			}

			else if (type == Configs.LivePlayLeiXing) {// 直播

				// Live play shows the loading dialog, which onPrepared dismisses; actor becomes
				// the channel name and url keeps the channel URL.
				if (what.equals("play")) {
					showLoadingDialog();
					listfrequence = (List<FrequencyBean>) intent
							.getSerializableExtra("listData");
					img = intent.getStringExtra("img");
					String program = intent.getStringExtra("programname");
					// The earlier programname stays unless the intent's name passes
					// IsNonEmptyUtils.isString.
					if (IsNonEmptyUtils.isString(program)) {
						programname = program;
					}
					actor = listfrequence.get(new Integer(position)).getName();
					url = listfrequence.get(position).getPlayUrl();
					play(url);
				} else if (what.equals("pause")) {
					pause();
					broadCastInfo();
				} else if (what.equals("restart")) {
					reStart();
				} else if (what.equals("seekto")) {
					// Live seek loads a new request: the millisecond time from the long extra
					// "seekto" is matched to a segment time in the local playlist file, and the
					// channel URL is rebuilt with the auth string, a UUID, that time as seachBegin
					// and the device UUID.
					long seekto = intent.getLongExtra("seekto", 0);
					riqihuifang = seekto + "";
					String riqi = getTimePlay(seekto);

					// BVUUID is already part of this URL, and play passes live URLs to the player
					// as they are.
					String playurl = listfrequence.get(position).getPlayUrl()+ "?"+ DateUtil.getAuthString()+ "&"+ DateUtil.getUUID()+ "&seachBegin="+ riqi + "&seachNum=123454321"+"&BVUUID="+DeviceUtils.getDeviceUUID(this);
					
					play(playurl);
					System.out.println("seektoseektoseekto" + seekto + "-"+ DateUtil.getDateNews(seekto));
					System.out.println("seektoseektoseekto" + riqihuifang);
					System.out.println("seektoseektoseekto" + playurl);
				}
			} else if (type == Configs.HuiFangLeiXing) {// 录播一 根据网络播放
				// Replay takes the URL straight from the "url" extra for play, seekto and next.
				if (what.equals("play")) {
					String playurl = intent.getStringExtra("url");
					System.out.println("huifangdizhiplayurl" + playurl);
					showLoadingDialog();
					play(playurl);
				} else if (what.equals("pause")) {
					pause();
				} else if (what.equals("restart")) {
					reStart();
				} else if (what.equals("seekto")) {
					String playurl = intent.getStringExtra("url");
					progress = intent.getIntExtra("seekto", 0);
					seekTo(playurl, progress);
				} else if (what.equals("next")) {
					String playurl = intent.getStringExtra("url");
					play(playurl);
					sendNestBraost();
				}
			} else if (type == Configs.DownloadCompleteLeiXiang) {
				// Configs.PlayType picks the order for downloaded files: 1 random, 2 loop, any
				// other value plays the file named in the intent.
				if (Configs.PlayType == 1) {// 随机播放本地下载文件

					// The parent list is read with every command in this mode, so even pause and
					// restart replace it.
					mDownLoadParent = (List<DownLoadParentBean>) intent
							.getSerializableExtra("listData");
					if (what.equals("play")) {

						// size is final so the completion listener below can reuse it.
						final int size = mDownLoadParent.size();
						if (size == 1) {// 只有一个父节点时直接取第一个
							mDownloaderlistRadom = DownloadTaskManager
									.getInstance(this)
									.getParentIdDinishDownloadTask(
											mDownLoadParent.get(0).getParentId());

						} else {
							// Math.random() is below 1.0, so the cast gives 0 to size-1; for
							// example size 3 and 0.7 give 2.1, which becomes index 2.
							int index = (int) (Math.random() * size);
							// 获取任务号
							if (index == size) {
								index = index - 1;
							}
							mDownloaderlistRadom = DownloadTaskManager
									.getInstance(this)
									.getParentIdDinishDownloadTask(
											mDownLoadParent.get(index).getParentId());
						}

						// Same draw among the children of the chosen parent, stored in
						// Configs.playPosition where other classes read it.
						int size1 = mDownloaderlistRadom.size();
						if (size1 == 1) {// 随机播放的是子节点 如果只有一个子节点从第一个开始播放
							Configs.playPosition = 0;
						} else {
							Configs.playPosition = (int) (Math.random() * size1);
							// 获取任务号
							if (Configs.playPosition == size1) {
								Configs.playPosition = Configs.playPosition - 1;
							}
						}

						showLoadingDialog();
						// The application gets the task's play URL; getPlayPosition finds that URL
						// in the complete download list, whose file name and thumbnail fill the
						// FindListBean the screens display.
						application.setPlayUrl(mDownloaderlistRadom.get(
								Configs.playPosition).getPlayUrl());
						int playposition = getPlayPosition(application.getPlayUrl());
						application.setPlayposition(playposition);
						FindListBean findBean = new FindListBean();
						findBean.setActor("");
						findBean.setName(application.getDownloadCompeleteList()
								.get(playposition).getFileName());
						findBean.setNodePic2(application
								.getDownloadCompeleteList().get(playposition)
								.getThumbnail());
						application.setFindbean(findBean);
						// The local path is the task's directory, "/" and its file name; for
						// example "/a/b" and "c.mp3" give "/a/b/c.mp3".
						final String url = mDownloaderlistRadom.get(
								Configs.playPosition).getFilePath()
								+ "/"
								+ mDownloaderlistRadom.get(Configs.playPosition)
										.getFileName();
						application
								.setDownloadTask(mDownloaderlistRadom
										.get(Configs.playPosition));
						playLocation(url);
						if (mediaPlayer != null) {
							// This listener repeats the random draw of parent and child and plays
							// the new file, as long as type is still the download type.
							mediaPlayer
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(
												MediaPlayer arg0) {

											// type is the field, so a later command of another
											// type makes this listener do nothing.
											if (type == Configs.DownloadCompleteLeiXiang) {
												if (size == 1) {// 只有一个父节点时直接取第一个
													mDownloaderlistRadom = DownloadTaskManager
															.getInstance(
																	MediaPlayService.this)
															.getParentIdDinishDownloadTask(
																	mDownLoadParent
																			.get(0)
																			.getParentId());

												} else {
													int index = (int) (Math
															.random() * size);
													// 获取任务号
													if (index == size) {
														index = index - 1;
													}
													mDownloaderlistRadom = DownloadTaskManager
															.getInstance(
																	MediaPlayService.this)
															.getParentIdDinishDownloadTask(
																	mDownLoadParent
																			.get(index)
																			.getParentId());
												}

												int size1 = mDownloaderlistRadom
														.size();
												if (size1 == 1) {// 随机播放的是子节点 如果只有一个子节点从第一个开始播放
													Configs.playPosition = 0;
												} else {
													Configs.playPosition = (int) (Math
															.random() * size1);
													// 获取任务号
													if (Configs.playPosition == size1) {
														Configs.playPosition = Configs.playPosition - 1;
													}
												}

												showLoadingDialog();
												application
														.setPlayUrl(mDownloaderlistRadom
																.get(Configs.playPosition)
																.getPlayUrl());
												int playposition = getPlayPosition(application
														.getPlayUrl());
												application
														.setPlayposition(playposition);
												FindListBean findBean = new FindListBean();
												findBean.setActor("");
												findBean.setName(application
														.getDownloadCompeleteList()
														.get(playposition)
														.getFileName());
												findBean.setNodePic2(application
														.getDownloadCompeleteList()
														.get(playposition)
														.getThumbnail());
												application
														.setFindbean(findBean);
												final String url = mDownloaderlistRadom
														.get(Configs.playPosition)
														.getFilePath()
														+ "/"
														+ mDownloaderlistRadom
																.get(Configs.playPosition)
																.getFileName();
												application
														.setDownloadTask(mDownloaderlistRadom
																.get(Configs.playPosition));
												playLocation(url);
											}

										}
									});
						}

					} else if (what.equals("pause")) {
						pause();
					} else if (what.equals("restart")) {
						reStart();
					} else if (what.equals("next")) {
						// "next" in random mode draws a new parent and child exactly as "play"
						// does, without regard to what played before.
						final int size = mDownLoadParent.size();

						if (size == 1) {// 只有一个父节点时直接取第一个
							mDownloaderlistRadom = DownloadTaskManager
									.getInstance(this)
									.getParentIdDinishDownloadTask(
											mDownLoadParent.get(0).getParentId());

						} else {
							int index = (int) (Math.random() * size);
							// 获取任务号
							if (index == size) {
								index = index - 1;
							}
							mDownloaderlistRadom = DownloadTaskManager
									.getInstance(this)
									.getParentIdDinishDownloadTask(
											mDownLoadParent.get(index).getParentId());
						}

						int size1 = mDownloaderlistRadom.size();
						if (size1 == 1) {// 随机播放的是子节点 如果只有一个子节点从第一个开始播放
							Configs.playPosition = 0;
						} else {
							Configs.playPosition = (int) (Math.random() * size1);
							// 获取任务号
							if (Configs.playPosition == size1) {
								Configs.playPosition = Configs.playPosition - 1;
							}
						}

						showLoadingDialog();
						application.setPlayUrl(mDownloaderlistRadom.get(
								Configs.playPosition).getPlayUrl());
						int playposition = getPlayPosition(application.getPlayUrl());
						application.setPlayposition(playposition);
						FindListBean findBean = new FindListBean();
						findBean.setActor("");
						findBean.setName(application.getDownloadCompeleteList()
								.get(playposition).getFileName());
						findBean.setNodePic2(application
								.getDownloadCompeleteList().get(playposition)
								.getThumbnail());
						application.setFindbean(findBean);
						final String url = mDownloaderlistRadom.get(
								Configs.playPosition).getFilePath()
								+ "/"
								+ mDownloaderlistRadom.get(Configs.playPosition)
										.getFileName();
						application
								.setDownloadTask(mDownloaderlistRadom
										.get(Configs.playPosition));
						playLocation(url);
					}
				} else if (Configs.PlayType == 2) {// 循环播放本地下载文件

					mDownLoadParent = (List<DownLoadParentBean>) intent
							.getSerializableExtra("listData");
					if (what.equals("play")) {

						// parentsize is final for use inside the completion listener.
						final int parentsize = mDownLoadParent.size();

						// Loop play starts from the first child of the first parent and resets
						// both Configs indexes.
						mDownloaderlistXunHuan = DownloadTaskManager
								.getInstance(this).getParentIdDinishDownloadTask(
										mDownLoadParent.get(0).getParentId());

						Configs.playPosition = 0;
						Configs.groupPlayPosition = 0;
						showLoadingDialog();
						application.setPlayUrl(mDownloaderlistXunHuan.get(
								Configs.playPosition).getPlayUrl());
						int playposition = getPlayPosition(application.getPlayUrl());
						application.setPlayposition(playposition);
						FindListBean findBean = new FindListBean();
						findBean.setActor("");
						findBean.setName(application.getDownloadCompeleteList()
								.get(playposition).getFileName());
						findBean.setNodePic2(application
								.getDownloadCompeleteList().get(playposition)
								.getThumbnail());
						application.setFindbean(findBean);
						final String url = mDownloaderlistXunHuan.get(
								Configs.playPosition).getFilePath()
								+ "/"
								+ mDownloaderlistXunHuan.get(
										Configs.playPosition).getFileName();
						application.setDownloadTask(mDownloaderlistXunHuan
								.get(Configs.playPosition));
						playLocation(url);
						if (mediaPlayer != null) {
							// In loop mode, completion advances the child index. After the last child
							// it moves to the first child of the next parent, whose list is loaded
							// then, and after the last parent to the first again.
							mediaPlayer
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(
												MediaPlayer arg0) {

											if (type == Configs.DownloadCompleteLeiXiang) {
												// For example with 3 children and playPosition 2 the
												// else branch runs; with 2 parents and
												// groupPlayPosition 1 it wraps to 0 and reloads the
												// children of parent 0.
												if (Configs.playPosition < mDownloaderlistXunHuan.size() - 1) {
													Configs.playPosition = Configs.playPosition + 1;
												} else {
													if (Configs.groupPlayPosition < parentsize - 1) {
														Configs.groupPlayPosition = Configs.groupPlayPosition + 1;
													} else {
														Configs.groupPlayPosition = 0;
													}
													mDownloaderlistXunHuan = DownloadTaskManager
															.getInstance(MediaPlayService.this)
															.getParentIdDinishDownloadTask(
																	mDownLoadParent.get(Configs.groupPlayPosition).getParentId());
													Configs.playPosition = 0;
												}

												showLoadingDialog();
												application
														.setPlayUrl(mDownloaderlistXunHuan
																.get(Configs.playPosition)
																.getPlayUrl());
												int playposition = getPlayPosition(application
														.getPlayUrl());
												application
														.setPlayposition(playposition);
												FindListBean findBean = new FindListBean();
												findBean.setActor("");
												findBean.setName(application
														.getDownloadCompeleteList()
														.get(playposition)
														.getFileName());
												findBean.setNodePic2(application
														.getDownloadCompeleteList()
														.get(playposition)
														.getThumbnail());
												application
														.setFindbean(findBean);
												final String url = mDownloaderlistXunHuan
														.get(Configs.playPosition)
														.getFilePath()
														+ "/"
														+ mDownloaderlistXunHuan
																.get(Configs.playPosition)
																.getFileName();
												application
														.setDownloadTask(mDownloaderlistXunHuan
																.get(Configs.playPosition));
												playLocation(url);
											}

										}
									});
						}

					} else if (what.equals("pause")) {
						pause();
					} else if (what.equals("restart")) {
						reStart();
					} else if (what.equals("next")) {
						// The next index moves along the loop-mode child list. If it reaches that
						// list's size, it is pulled back to the last entry instead of wrapping.
						Configs.playPosition = Configs.playPosition + 1;

						showLoadingDialog();
						// For example with 4 children, next from index 3 gives 4, which is set
						// back to 3, so the last file plays again.
						if (Configs.playPosition == mDownloaderlistXunHuan.size()) {
							Configs.playPosition = Configs.playPosition - 1;
						}
						application.setPlayUrl(mDownloaderlistXunHuan.get(
								Configs.playPosition).getPlayUrl());
						int playposition = getPlayPosition(application.getPlayUrl());
						application.setPlayposition(playposition);
						FindListBean findBean = new FindListBean();
						findBean.setActor("");
						findBean.setName(application.getDownloadCompeleteList()
								.get(playposition).getFileName());
						findBean.setNodePic2(application
								.getDownloadCompeleteList().get(playposition)
								.getThumbnail());
						application.setFindbean(findBean);
						final String url = mDownloaderlistXunHuan.get(
								Configs.playPosition).getFilePath()
								+ "/"
								+ mDownloaderlistXunHuan.get(
										Configs.playPosition).getFileName();
						application.setDownloadTask(mDownloaderlistXunHuan
								.get(Configs.playPosition));
						playLocation(url);
					}
				} else {
					// Direct mode reads finished downloads from the application on each command;
					// its play takes the file path from the "url" extra.
					mDownloadlist = application.getDownloadCompeleteList();
					if (what.equals("play")) {
						String playurl = intent.getStringExtra("url");
						showLoadingDialog();
						playLocation(playurl);
					} else if (what.equals("pause")) {
						pause();
					} else if (what.equals("restart")) {
						reStart();
					} else if (what.equals("seekto")) {
						String playurl = mDownloadlist.get(new Integer(position)).getFilePath()+ "/"+ mDownloadlist.get(position) .getFilePath();
						progress = intent.getIntExtra("seekto", 0);
						seekTo(playurl, progress);
					} else if (what.equals("next")) {
						// "next" builds the path from the entry at position and records that entry
						// as the application's download task.
						String playurl = mDownloadlist.get(position)
								.getFilePath() + "/"
								+ mDownloadlist.get(position).getFileName();
						showLoadingDialog();
						application.setDownloadTask(mDownloadlist.get(position));
						playLocation(playurl);
					}
				}
			} else if (type == Configs.CommunityLiveLeiXing) {// 社区直播,直接播放该直播地址
				// Community live plays the given URL and clears programname and actor.
				if (what.equals("play")) {
					String playurl = intent.getStringExtra("url");
					showLoadingDialog();
					programname = "";
					actor = "";
					play(playurl);
				} else if (what.equals("pause")) {
					pause();
				} else if (what.equals("restart")) {
					reStart();
				}
			}

			// State and info go out from a separate thread once dispatch is done; if the player is
			// still preparing then, state is 1 and no info is sent.
			new Thread(new Runnable() {
				@Override
				public void run() {
					broadCastState();
					broadCastInfo();
				}
			}).start();
			controller = false;
			// This replaces any completion listener set earlier in the same command, since
			// MediaPlayer holds one.
			playMode_all();
			// Listens for screen requests for UI refresh, mode changes and the pause position;
			// registration runs on each start command that has an intent.
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("UI");
			filter2.addAction("UI2");
			filter2.addAction("MODE");
			filter2.addAction("currentPause");
			registerReceiver(receiver, filter2);
		}

	}

	/**
	 * Answers screen requests: "UI" resends state and duration, "UI2" also resends the mode,
	 * "MODE" stores a new mode and echoes it, and "currentPause" sends the cached position.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mContext = context;
			if (intent.getAction().equals("UI")) {
				broadCastState();
				broadCastInfo();
			}
			if (intent.getAction().equals("UI2")) {
				broadCastState();
				broadCastInfo();
				mode1();
			}

			if (intent.getAction().equals("MODE")) {
				// Extra "m1", 0 when it is missing.
				mode = intent.getIntExtra("m1", 0);
				new Intent();
				// the received intent is re-sent with the new action
				intent.setAction("BTNMODE");
				// Only 1, 2 and 3 are copied into "m"; any other value still becomes mode but goes
				// out as "BTNMODE" without "m".
				if (mode == 1)
					intent.putExtra("m", 1);
				if (mode == 3)
					intent.putExtra("m", 3);
				if (mode == 2)
					intent.putExtra("m", 2);

				sendBroadcast(intent);
			}
			// A screen's request carries no extras; the reply below (same action, with "current")
			// reaches this receiver too and is not answered again.
			if (intent.getAction().equals("currentPause") && !intent.hasExtra("current")) {
				broadcastPause();
			}

		}
	};

	/**
	 * Streams a URL: the player is reset, given the source, with the device UUID appended except
	 * for live, and prepared asynchronously; onPrepared starts playback, marks the application as
	 * playing, broadcasts and starts the progress loop, and onError may load the same URL again.
	 */
	public void play(String str) {
		playerror = 0;
		// Configs.channelId names the live channel that plays, which the live screens tick; a replay
		// keeps its channel's, and a programme or a download names none.
		if (type != Configs.HuiFangLeiXing) {
			Configs.channelId = type == Configs.LivePlayLeiXing ? listfrequence.get(position).getChannelID() : null;
		}
		// The notification shows the Configs texts as playing before the stream loads.
		NotificationUntils.showCustomView(this, Configs.notifycationName,
				Configs.notifycationActor, Configs.notifycationImage, true);
		// A partial wake lock keeps the CPU awake while the player plays with the screen off.
		mediaPlayer.setWakeMode(getApplicationContext(),
				PowerManager.PARTIAL_WAKE_LOCK);
		// stop and reset bring the player back to the idle state, the only state where
		// setDataSource is allowed, whatever state the last item left it in.
		mediaPlayer.stop();
		mediaPlayer.reset();
		try {
			System.out.println("ss" + str + "?BVUUID="+"a-"+DeviceUtils.getDeviceUUID(this));
			if (type == Configs.LivePlayLeiXing) {
				mediaPlayer.setDataSource(str);
			}else{
				// For example "x.mp3" becomes "x.mp3?BVUUID=a-" followed by the device UUID.
				mediaPlayer.setDataSource(str + "?BVUUID="+"a-"+DeviceUtils.getDeviceUUID(this));
			}
			
			// prepareAsync returns at once; playback begins only in onPrepared.
			mediaPlayer.prepareAsync();
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int d, int extra) {
							System.out.println("extra" + extra+"d"+d);
							if (extra == -1004) {
								mediaPlayer.start();
							} else if (extra == -38) {
								playerror = playerror + 1;
								if (playerror >= 1) {
									play(str);
									mediaPlayer.start();
								}
							} else if (extra == -1) {
								play(str);
							}
							return true;
						}

					});

			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer arg0) {
							// The loading dialog shown by the command is closed once the source is
							// ready.
							dismisLoadingDialog();
							mediaPlayer.start();
							// The screen that started the stream may be gone by now.
							application.setPlayIsFlag(true);
							broadCastInfo();
							broadCastState();
							// A new loop is built for each prepared item; it reads the mediaPlayer
							// field on every pass.
							progressLoop = new Runnable() {
								@SuppressLint("UseValueOf")
								@Override
								public void run() {
									if (type != Configs.LivePlayLeiXing) {
										// The loop broadcasts "current" about once a second while
										// playing. It ends when playback pauses or the position
										// reaches the duration, and a resume or a seek runs it
										// again. Live streams get no progress ticks.
										while (mediaPlayer != null
												&& mediaPlayer.isPlaying()
												&& mediaPlayer
														.getCurrentPosition() != mediaPlayer
														.getDuration()) {
											Intent intent = new Intent();
											intent.setAction("current");
											current = mediaPlayer
													.getCurrentPosition();
											// Position in milliseconds under "current", also
											// cached for broadcastPause.
											intent.putExtra("current", current);
											sendBroadcast(intent);
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}
							};
							// Starts the loop unless an earlier loop thread is still alive.
							resumeProgress();
						}
					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays a local path as given, with no UUID and no notification update, preparing
	 * synchronously on the caller's thread; an error there only prints a trace. Its prepared
	 * listener starts playback, broadcasts and runs the progress loop like play's, but does not
	 * set the application's play flag.
	 */
	public void playLocation(String str) {
		mediaPlayer.stop();
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(str);
			mediaPlayer.prepare();

			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer arg0) {
							dismisLoadingDialog();
							mediaPlayer.start();
							broadCastInfo();
							broadCastState();
							progressLoop = new Runnable() {
								@Override
								public void run() {
									// Unlike play's loop, this one has no type check.
									while (mediaPlayer != null
											&& mediaPlayer.isPlaying()
											&& mediaPlayer
													.getCurrentPosition() != mediaPlayer
													.getDuration()) {
										Intent intent = new Intent();
										intent.setAction("current");
										current = mediaPlayer
												.getCurrentPosition();
										intent.putExtra("current", current);
										sendBroadcast(intent);
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							};
							resumeProgress();
						}
					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses and redraws the notification as not playing; the progress loop leaves its while once
	 * isPlaying is false.
	 */
	public void pause() {
		mediaPlayer.pause();
		NotificationUntils.showCustomView(this, Configs.notifycationName,
				Configs.notifycationActor, Configs.notifycationImage, false);
	}

	/**
	 * Resumes, redraws the notification as playing, resends the duration and restarts the progress
	 * loop that ended on pause.
	 */
	public void reStart() {
		mediaPlayer.start();
		NotificationUntils.showCustomView(this, Configs.notifycationName,
				Configs.notifycationActor, Configs.notifycationImage, true);
		broadCastInfo();
		resumeProgress();
	}

	/**
	 * Runs the progress loop of the item playing on a new thread, unless its last thread still
	 * runs: a pause ends that loop, and a resume or a seek starts the player again.
	 */
	private void resumeProgress() {
		// For example after a pause the old thread has left its loop, isAlive is false and a new
		// thread starts; before any item was prepared progressLoop is null and the new thread does
		// nothing.
		if (progressThread == null || !progressThread.isAlive()) {
			progressThread = new Thread(progressLoop);
			progressThread.start();
		}
	}

	/**
	 * Seeks the loaded item to seekTo milliseconds, starts it so a paused item resumes, and
	 * restarts the progress loop; state errors only print.
	 */
	public void seekTo(String str, int seekTo) {
		try {
			mediaPlayer.seekTo(seekTo);
			mediaPlayer.start();
			resumeProgress();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "isplay" carries state 0 while playing and 1 otherwise, including paused, stopped or not yet
	 * prepared.
	 */
	public void broadCastState() {
		if (mediaPlayer.isPlaying()) {
			Intent intent = new Intent();
			intent.setAction("isplay");
			intent.putExtra("state", 0);
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("isplay");
			intent.putExtra("state", 1);
			sendBroadcast(intent);
		}
	}

	/**
	 * Tells list screens which position the "next" command moved to.
	 */
	public void sendNestBraost() {
		Intent intents = new Intent();
		intents.setAction("bofangpositon");
		intents.putExtra("bofangpositon", position);
		System.out.println("bofangpositon" + position);
		sendBroadcast(intents);
	}

	/**
	 * Sends "info" with the duration in milliseconds only while the player is playing; otherwise
	 * nothing is sent.
	 */
	public void broadCastInfo() {
		Intent intent = new Intent();
		intent.setAction("info");
		if (mediaPlayer.isPlaying() && mediaPlayer != null
				&& mediaPlayer.isPlaying()) {
			duration = mediaPlayer.getDuration();
			intent.putExtra("duration", duration);
			sendBroadcast(intent);
		}
	}

	/**
	 * Values are those cached by the progress loop and broadCastInfo, so the position can be up to
	 * a second old.
	 */
	public void broadcastPause() {
		Intent intent = new Intent();
		intent.setAction("currentPause");
		intent.putExtra("current", current);
		intent.putExtra("duration", duration);
		sendBroadcast(intent);
	}

	/**
	 * Resets controller and asks screens, through "nextto", to move to the next item.
	 */
	public void broastComplication() {
		controller = false;
		Intent intent = new Intent();
		intent.setAction("nextto");
		sendBroadcast(intent);
	}

	/**
	 * An item that ends past 20 * 1000 ms, 20 seconds, triggers "nextto"; a 15-second clip ends
	 * without it. Modes 1 and 2 then clear names and call play(""), and state and info are
	 * broadcast for every mode.
	 */
	public void playMode_all() {
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						if (arg0.getCurrentPosition() > 20 * 1000) {
							broastComplication();
						}

						if (mode == 1) {
							programname = "";
							actor = "";
							play("");
						}
						if (mode == 2) {
							programname = "";
							actor = "";
							play("");
						}

						broadCastState();
						broadCastInfo();
					}
				});
	}

	/**
	 * Binder handed to clients; getService returns the running instance, so a bound client calls
	 * its public methods directly.
	 */
	public class mBinder extends Binder {
		public MediaPlayService getService() {
			return MediaPlayService.this;
		}
	}

	/**
	 * Broadcasts the current mode as "m" under "BTNMODE", for screens that ask with "UI2".
	 */
	public void mode1() {
		Intent intent = new Intent();
		intent.setAction("BTNMODE");
		intent.putExtra("m", mode);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any loading dialog is dismissed before the player goes away.
		dismisLoadingDialog();
		// The player is released here and dropped, so the progress threads, which check for it,
		// end. The phone listener and the Wi-Fi lock go with it.
		mediaPlayer.release();
		mediaPlayer = null;
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		if (wifiLock != null) {
			wifiLock.release();
		}
	}

	/**
	 * 等待对话框
	 */
	public void showLoadingDialog() {
		// The dialog needs Configs.mActivity; with none set nothing is shown, and a dialog that
		// already exists is left as it is.
		if (Configs.mActivity != null) {
			if (null == progressDialog) {
				progressDialog = CustomProgressDialog.createDialog(Configs.mActivity);
				progressDialog.setMessage("");
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Every key is consumed by returning true; search does nothing, and back
						// closes and drops the dialog so a later call may build a new one.
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {

						} else if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
						return true;
					}
				});
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}
	}
	/**
	 * 关闭等待对话框
	 */
	public void dismisLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Linear search of the complete download list by play URL; it returns the last matching index,
	 * or -1 when nothing matches or the list is empty.
	 */
	private int getPlayPosition(String playurl) {
		int playposition = -1;
		for (int i = 0; i < application.getDownloadCompeleteList().size(); i++) {
			if (playurl.equals(application.getDownloadCompeleteList().get(i)
					.getPlayUrl())) {
				playposition = i;
			}
		}
		return playposition;
	}

	
	/**
	 * 根据直播文件获取不早于指定时间的分片日期
	 */
	public String getTimePlay(long mills){
		// Reads the fixed playlist file for the first segment time at or after mills.
		String riqi = readFileShijian(filePathPhoto, mills);
		return riqi;
	}
	
	/**
	 * 读取直播文件，将日期返回
	 */
	public String readFileOnLine(String filePath) {
		// Collects distinct ".ts" lines, skipping the listed tag lines, then takes the third from
		// the end: with five segments, index 2. Its second "_" piece plus "000" is formatted by
		// DateUtil; any failure, including fewer than three segments, prints a trace and leaves
		// "".
		List<String> listtsfile = new ArrayList<String>();
		String riqi = "";
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			DataInputStream dataIO = new DataInputStream(fis);
			String strLine = null;
			while ((strLine = dataIO.readLine()) != null) {
				if (strLine.contains("#EXT-X-BVJWZTUUID")
						|| strLine.contains("#EXT-X-INTCreateTime")
						|| strLine.contains("#EXT-X-LIVECreateTime")
						|| strLine.contains("#EXT-X-BeginIndex")
						|| strLine.contains("#EXT-X-EndIndex")
						|| strLine.contains("#EXT-X-TARGETDURATION")
						|| strLine.contains("#EXT-X-ShiftTime")
						|| strLine.contains("#EXT-X-MEDIA-SEQUENCE")) {
				} else if (strLine.contains(".ts")) {
					if (!listtsfile.contains(strLine)) {
						listtsfile.add(strLine);
					}
				}
			}
			String shijian = listtsfile.get(listtsfile.size() - 3).split("_")[1];
			riqi = DateUtil.getDateFomat((new Long(shijian + "" + "000")));
				dataIO.close();
				fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return riqi;
	}
	
	@SuppressLint("UseValueOf")
	public String readFileShijian(String filePath,long timemills) {
		List<String> listtsfile = new ArrayList<String>();
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			DataInputStream dataIO = new DataInputStream(fis);
			String strLine = null;
			while ((strLine = dataIO.readLine()) != null) {
				if (strLine.contains(".ts")) {
					if (!listtsfile.contains(strLine)) {
						listtsfile.add(strLine);
					}
				}
				
			}
			for (int i = 0; i < listtsfile.size(); i++) {
				String[] zhiboshuju = listtsfile.get(i).split("_");
				// The second "_" piece with "000" appended is read as milliseconds; for example
				// "ch_120_5.ts" gives 120000, which matches a timemills of 100000.
				long shijian = new Long(zhiboshuju[1] + "" + "000");
				if (shijian >= timemills) {
					return DateUtil.getDateFomat((new Long(shijian)));
				}
				
			}
			dataIO.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	 /**
     * 
     * 实现PhoneStateListener监听 
     * 
     */
	private final class MyPhoneListener extends PhoneStateListener{
		/**
		 * Ringing pauses a playing player; idle starts the player whenever the application's play
		 * flag is set, which play's onPrepared sets; off-hook changes nothing.
		 */
		@Override  
        public void onCallStateChanged(int state, String incomingNumber) {  
            switch (state) {  
            case TelephonyManager.CALL_STATE_IDLE: //挂断    
            	// The checks cover the player released by onDestroy and an application not yet
            	// read by a start command.
            	if(mediaPlayer!=null&&application!=null&&application.isPlayIsFlag()){
                	mediaPlayer.start();
                }
            	
                break;  
  
            case TelephonyManager.CALL_STATE_RINGING: //响铃  
            	if(mediaPlayer!=null&&mediaPlayer.isPlaying()){  
            		mediaPlayer.pause(); 
                }
                break;  
  
            case TelephonyManager.CALL_STATE_OFFHOOK: //接听  
                break; 
            }  
        } 
	
	}
	
}
