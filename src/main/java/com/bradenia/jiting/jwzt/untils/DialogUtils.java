/*
 * Shows two kinds of modal alert dialogs built on the same alert_dialog_jiting layout, and keeps
 * each in a static field so a second request of that kind does nothing while one is still showing.
 * showDialog asks the user to allow something once, always or not at all. It reports the choice,
 * together with the caller's state string, through a DialogInterface callback. showDialogIsNetWork
 * reports a network error and, when zuoyong is "play", restarts MediaPlayService from the play
 * list and position held in FMApplication; dismissDialog closes that network dialog.
 */
package com.bradenia.jiting.jwzt.untils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.interfaces.DialogInterface;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.view.FontTextView;

import java.io.Serializable;
import java.util.List;

public class DialogUtils {
	/**
	 * Last dialog built by showDialog; while it is showing, further showDialog calls return
	 * without building or wiring anything, so the earlier callbacks and state stay in effect.
	 */
	private static AlertDialog alertDialog;
	/**
	 * Last network-error dialog, guarded the same way; the click handlers and dismissDialog act on
	 * whichever dialog this field holds when they run.
	 */
	private static AlertDialog alertDialogIsNet;
	/**
	 * Set from the caller's Activity on every showDialogIsNetWork call and read later by the retry
	 * click handler.
	 */
	private static FMApplication application;

	/**
	 * The context must be able to host a dialog window, such as an Activity. The title text
	 * appears in tv_message as well as being set as the dialog title. Pressing back cancels the
	 * dialog without calling any of the three callbacks, because it is left cancelable.
	 */
	public static void showDialog(Context context, String title, final String state,
			final DialogInterface dialogInterface) {
		// Null means no dialog has been built yet. A non-null dialog that is no longer showing is
		// replaced with a fresh one, while one still showing is left untouched.
		if (alertDialog != null) {
			if (!alertDialog.isShowing()) {
				alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle(title);
				// show() comes before setContentView because showing an AlertDialog runs its
				// onCreate, which installs the default alert layout; content set earlier would be
				// overwritten by it.
				alertDialog.show();
				View view = View.inflate(context, R.layout.alert_dialog_jiting,
						null);
				FontTextView tv_message = (FontTextView) view
						.findViewById(R.id.tv_message);
				tv_message.setText(title);
				FontTextView tv_confirm = (FontTextView) view
						.findViewById(R.id.tv_confirms);
				tv_confirm.setText("仅一次");
				FontTextView tv_cancel = (FontTextView) view
						.findViewById(R.id.tv_cancel);
				tv_cancel.setText("取消");
				FontTextView tv_play_in_back = (FontTextView) view
						.findViewById(R.id.tv_play_in_back);
				tv_play_in_back.setText("一直允许");
				// Each of the three buttons passes the same state string to its own callback
				// method, so the callback runs before the dialog is dismissed.
				tv_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogInterface.setConfirm(state);
						alertDialog.dismiss();
					}

				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogInterface.setCanncel(state);
						alertDialog.dismiss();
					}
				});
				tv_play_in_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogInterface.setAlwaysConfirm(state);
						alertDialog.dismiss();

					}
				});
				alertDialog.setContentView(view);
			}
		} else {
			// First call: the same construction and wiring as the replacement path above.
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(title);
			alertDialog.show();
			View view = View.inflate(context, R.layout.alert_dialog_jiting,
					null);
			FontTextView tv_message = (FontTextView) view
					.findViewById(R.id.tv_message);
			tv_message.setText(title);
			FontTextView tv_confirm = (FontTextView) view
					.findViewById(R.id.tv_confirms);
			tv_confirm.setText("仅一次");
			FontTextView tv_cancel = (FontTextView) view
					.findViewById(R.id.tv_cancel);
			tv_cancel.setText("取消");
			FontTextView tv_play_in_back = (FontTextView) view
					.findViewById(R.id.tv_play_in_back);
			tv_play_in_back.setText("一直允许");
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogInterface.setConfirm(state);
					alertDialog.dismiss();
				}

			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogInterface.setCanncel(state);
					alertDialog.dismiss();
				}
			});
			tv_play_in_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialogInterface.setAlwaysConfirm(state);
					alertDialog.dismiss();

				}
			});
			alertDialog.setContentView(view);
		}
	}

	/**
	 * The context is cast to Activity to reach FMApplication, so any other Context type throws
	 * ClassCastException. zuoyong selects what retry does: only "play" restarts playback, and any
	 * other value makes retry just close the dialog. A null zuoyong throws when retry is clicked.
	 */
	public static void showDialogIsNetWork(final Context context,
			final String zuoyong) {
		application = (FMApplication) ((Activity) context).getApplication();
		if (alertDialogIsNet != null) {
			if (!alertDialogIsNet.isShowing()) {
				alertDialogIsNet = new AlertDialog.Builder(context).create();
				alertDialogIsNet.show();
				View view = View.inflate(context, R.layout.alert_dialog_jiting,
						null);
				FontTextView tv_message = (FontTextView) view
						.findViewById(R.id.tv_message);
				tv_message.setText("发生网络错误，是否重试");
				FontTextView tv_confirm = (FontTextView) view
						.findViewById(R.id.tv_confirms);
				// The layout's confirm view is relabelled as cancel and only closes the dialog,
				// the cancel view becomes the retry button, and the third button is hidden.
				tv_confirm.setText("取消");
				FontTextView tv_cancel = (FontTextView) view
						.findViewById(R.id.tv_cancel);
				tv_cancel.setText("重试");
				FontTextView tv_play_in_back = (FontTextView) view
						.findViewById(R.id.tv_play_in_back);
				tv_play_in_back.setVisibility(View.GONE);
				tv_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						alertDialogIsNet.dismiss();

					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (zuoyong.equals("play")) {
							// A getNetType() of -1 is treated as no network, as in
							// IsNonEmptyUtils.isNet: the dialog is dismissed and shown again, so
							// it stays up and nothing is played.
							if (FMApplication.getNetType() == -1) {
								alertDialogIsNet.dismiss();
								alertDialogIsNet.show();
							} else {
								// playIsFlag is true only while the retry decides what to play;
								// each branch below sets it back to false before returning.
								application.setPlayIsFlag(true);
								// Live playback restarts MediaPlayService with the stored
								// frequency list, the play position and the live type as extras.
								if (application.getPlayFlag() == Configs.LivePlayLeiXing) {
									List<FrequencyBean> mList = application
											.getListfrequence();
									int postions = application.getPlayposition();
									application.getNowLiveRadioStation();
									application.setPlayIsFlag(false);
									application
											.setPlayFlag(Configs.LivePlayLeiXing);
									Intent intentServiceLive = new Intent(
											context, MediaPlayService.class);
									intentServiceLive.putExtra("Play_State",
											"play");
									intentServiceLive.putExtra("type",
											Configs.LivePlayLeiXing);
									intentServiceLive.putExtra("position",
											postions);
									// The cast needs the stored list to be a Serializable type
									// such as ArrayList at run time; otherwise it throws
									// ClassCastException.
									intentServiceLive.putExtra("listData",
											(Serializable) mList);
									context.startService(intentServiceLive);
								} else if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
									List<FindDetailBean> mList = application
											.getDemendplaylist();
									int postions = application.getPlayposition();
									application.getFindbean();
									// On-demand playback also copies the position into
									// Configs.playDemondPosition before the service is started
									// with the demand list.
									Configs.playDemondPosition = postions;
									application.setPlayIsFlag(false);
									application
											.setPlayFlag(Configs.DemendPlayLeiXing);
									Intent intentServiceDemond = new Intent(
											context, MediaPlayService.class);
									intentServiceDemond.putExtra("Play_State",
											"play");
									intentServiceDemond.putExtra("position",
											postions);
									intentServiceDemond.putExtra("type",
											Configs.DemendPlayLeiXing);
									intentServiceDemond.putExtra("listData",
											(Serializable) mList);
									context.startService(intentServiceDemond);
								} else {
									// Any other play flag has nothing to restart, so only the flag
									// is reset.
									application.setPlayIsFlag(false);
								}
							}
						} else {
							alertDialogIsNet.dismiss();
						}
					}
				});
				alertDialogIsNet.setContentView(view);
			}
		} else {
			// The first dialog is built from the passed context; as in the replace path, the
			// retry branch only restarts playback when zuoyong is "play".
			alertDialogIsNet = new AlertDialog.Builder(context).create();
			alertDialogIsNet.show();
			View view = View.inflate(context,
					R.layout.alert_dialog_jiting, null);
			FontTextView tv_message = (FontTextView) view
					.findViewById(R.id.tv_message);
			tv_message.setText("发生网络错误，是否重试");
			FontTextView tv_confirm = (FontTextView) view
					.findViewById(R.id.tv_confirms);
			tv_confirm.setText("取消");
			FontTextView tv_cancel = (FontTextView) view
					.findViewById(R.id.tv_cancel);
			tv_cancel.setText("重试");
			FontTextView tv_play_in_back = (FontTextView) view
					.findViewById(R.id.tv_play_in_back);
			tv_play_in_back.setVisibility(View.GONE);
			tv_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					alertDialogIsNet.dismiss();

				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!zuoyong.equals("play")) {
						alertDialogIsNet.dismiss();
						return;
					}
					if (FMApplication.getNetType() == -1) {
						alertDialogIsNet.dismiss();
						alertDialogIsNet.show();
					} else {
						// Same restart logic as the replacement path: live and on-demand lists go
						// to MediaPlayService, and any other play flag only resets playIsFlag.
						application.setPlayIsFlag(true);
						if (application.getPlayFlag() == Configs.LivePlayLeiXing) {
							List<FrequencyBean> mList = application
									.getListfrequence();
							int postions = application.getPlayposition();
							application.getNowLiveRadioStation();
							application.setPlayIsFlag(false);
							application
									.setPlayFlag(Configs.LivePlayLeiXing);
							Intent intentServiceLive = new Intent(
									context, MediaPlayService.class);
							intentServiceLive.putExtra("Play_State",
									"play");
							intentServiceLive.putExtra("type",
									Configs.LivePlayLeiXing);
							intentServiceLive.putExtra("position",
									postions);
							intentServiceLive.putExtra("listData",
									(Serializable) mList);
							context.startService(intentServiceLive);
						} else if (application.getPlayFlag() == Configs.DemendPlayLeiXing) {
							List<FindDetailBean> mList = application
									.getDemendplaylist();
							int postions = application.getPlayposition();
							application.getFindbean();
							Configs.playDemondPosition = postions;
							application.setPlayIsFlag(false);
							application
									.setPlayFlag(Configs.DemendPlayLeiXing);
							Intent intentServiceDemond = new Intent(
									context, MediaPlayService.class);
							intentServiceDemond.putExtra("Play_State",
									"play");
							intentServiceDemond.putExtra("position",
									postions);
							intentServiceDemond.putExtra("type",
									Configs.DemendPlayLeiXing);
							intentServiceDemond.putExtra("listData",
									(Serializable) mList);
							context.startService(intentServiceDemond);
						} else {
							application.setPlayIsFlag(false);
						}
					}
				}
			});
			alertDialogIsNet.setContentView(view);
		}
	}

	/**
	 * Closes only the network-error dialog, not the one from showDialog, and does nothing before
	 * the first showDialogIsNetWork call.
	 */
	public static void dismissDialog() {
		if (alertDialogIsNet != null) {
			alertDialogIsNet.dismiss();
		}
	}
}
