/*
 * Shows a full-screen, non-cancelable splash dialog while it asks a server for a newer app version
 * and, if one is offered, downloads and launches its installer. Show builds the dialog on the
 * view's thread, and the view's setup inflates the layout, starts the fade-in and posts the update
 * query, whose reply comes back to one Handler. A background thread sends three loading texts
 * through that same Handler every 500 ms until show_Flag is cleared. Static fields hold the
 * activity, dialog, layout and fade-out animation so that the static Cancel can fade the splash
 * out later, and updata_Flag blocks that while an update prompt is open.
 */
package com.elnovex.u3dpackage.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovex.asdk.R;
import com.elnovex.myview.DownLoadBar;
import com.elnovex.myview.MyDailogLinearLayout;
import com.elnovex.obj.OBJUpdata;
import com.elnovex.parser.ParserJson;
import com.elnovex.u3dpackage.pay.PayMent;
import com.elnovex.utils.AsyncDownload;
import com.elnovex.utils.MapUtils;
import com.elnovex.utils.MyConstant;
import com.elnovex.utils.ThreadPost;
import com.elnovex.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Dialog_Splash extends MyDailogLinearLayout {
	/**
	 * These are static, so each call to Show replaces the shared activity, instance and dialog,
	 * and Cancel works on the most recent ones.
	 */
	private static Activity activity;
	private static Dialog_Splash instance = null;
	private static Dialog dialog;
		
	private TextView TEXT_load,TEXT_version_code;
	private Animation fadeIn;
	private static Animation fadeOut;
	private ImageView IMG_game_logo;
	private boolean download_Flag = false;
	/**
	 * Written on the UI thread by cancel() and read in the loop of LoadText_Thread, so volatile
	 * lets the thread see the change and stop.
	 */
	private volatile boolean show_Flag = true;
	private static LinearLayout LL_splash_bg2;
	private DownLoadBar MYPB_splash;
	private LinearLayout splash_bottom_layout1, splash_bottom_layout2;
	private Handler handler;
	private String download_Path;
	/**
	 * Stays true unless the server reports an update; it is cleared while an update prompt is
	 * shown and set again only when the optional update is skipped.
	 */
	private static boolean updata_Flag = true;
	private String[] loadStrings = { "精彩游戏，马上呈现.  ", "精彩游戏，马上呈现.. ", "精彩游戏，马上呈现..." };
	private String[] downStrings = { "正在升级中,请稍候.  ", "正在升级中,请稍候.. ", "正在升级中,请稍候..." };
	/**
	 * Codes 101 to 103 select index 0 to 2 of the text arrays, and LOADSTRING_MAX is the exclusive
	 * loop bound; POST_UPDATA tags the server reply and SETUPAPK is the installer request code.
	 */
	private final int LOADSTRING_MIN = 101, LOADSTRING_2 = 102, LOADSTRING_3 = 103, LOADSTRING_MAX = 104, POST_UPDATA = 55210, SETUPAPK = 55211;
	private OBJUpdata objUpdata;
	/**
	 * Each tap on the version text shows this value on the progress bar and then adds one, so the
	 * first tap shows 0.
	 */
	private int progressStep = 0;

	public static Dialog_Splash Show(Context context, View playView) {
		activity = (Activity) context;
		// Building and showing the dialog is posted to playView so that it runs on that view's
		// thread; the window is then sized to the stored screen width and height.
		playView.post(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				instance = new Dialog_Splash(activity);
				dialog = new Dialog(activity, R.style.DialogSplash);
				dialog.setCancelable(false);
				// The immersive and fullscreen flags exist only from Jelly Bean on, so older
				// devices get the dialog style alone.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		            instance.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
		                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
		                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
		                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
		                    View.SYSTEM_UI_FLAG_FULLSCREEN |
		                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}
				dialog.setContentView(instance);
				WindowManager.LayoutParams params = dialog.getWindow()
						.getAttributes();
				params.width = Utils.objLaiyouxi.getPhone_widthPixels();
				params.height = Utils.objLaiyouxi.getPhone_heightPixels();
				dialog.getWindow().setAttributes(params);

				dialog.show();
			}
		});
		return instance;
	}

	/**
	 * Clearing show_Flag lets the text thread end after its current round of three messages, then
	 * the dialog itself closes.
	 */
	private void cancel() {
		show_Flag = false;
		if (dialog != null) {
			dialog.cancel();
		}
	}
	/**
	 * Does nothing when no dialog has been shown; otherwise it moves to the UI thread, and only
	 * when no update prompt is pending does it start the fade-out, whose end listener closes the
	 * dialog.
	 */
	public static void Cancel() {
		if (dialog != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if(Dialog_Splash.updata_Flag){
						// 关闭SPLASH窗口进入GAME窗口之前，初始化MM
						if (Utils.objLaiyouxi.getSdk_mmHas() != 0) {
							PayMent.getInstance(activity).initMM(
									Utils.objLaiyouxi.getSdk_mmAppid(),
									Utils.objLaiyouxi.getSdk_mmAppkey());
						}
						LL_splash_bg2.startAnimation(fadeOut);
					}
				}
			});
		}
	}

	public Dialog_Splash(Context context) {
		super(context);
		new LoadText_Thread().start();
	}

	protected void onCreate() {		
		// Keeps the screen on while the splash and any download run.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LayoutInflater.from(activity).inflate(R.layout.zxsdk_dialog_splash,
				this, true);
		LL_splash_bg2 = findViewById(R.id.splash_2_layout);
		TEXT_load = findViewById(R.id.splash_bottom_loadtext);
		MYPB_splash = findViewById(R.id.splash_bottom_probar);
		IMG_game_logo = findViewById(R.id.splash_center_imgs_game_logo);
		TEXT_version_code = findViewById(R.id.splash_bottom_version_code);
		splash_bottom_layout1 = findViewById(R.id.splash_bottom_layout1);
		splash_bottom_layout2 = findViewById(R.id.splash_bottom_layout2);
	
		initHandler();

		// The logo and background come from assets; if either file is missing its exception is
		// swallowed and the layout default stays.
		AssetManager assets = activity.getAssets();
		
		try {
			InputStream game_Logo = assets.open("zxsdk_logo.png");
			IMG_game_logo.setImageDrawable(Drawable.createFromStream(game_Logo, "zxsdk_logo"));
			game_Logo.close();
		} catch (Exception e) {}

		try {
			InputStream load_Logo = assets.open("zxsdk_loading.jpg");
			LL_splash_bg2.setBackgroundDrawable(Drawable.createFromStream(load_Logo, "zxsdk_loading"));
			load_Logo.close();
		} catch (IOException e) {}
		fadeIn = AnimationUtils.loadAnimation(activity.getApplicationContext(),R.anim.zxsdk_alpha_splash_in);
		fadeOut = AnimationUtils.loadAnimation(activity.getApplicationContext(),R.anim.zxsdk_alpha_splash_out);

		// 谈入动画监听
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {				
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
			}
		});

		// 谈出动画监听
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			// The splash closes only after the fade-out finishes, not when Cancel is called.
			public void onAnimationEnd(Animation animation) {				
				Dialog_Splash.this.cancel();		
			}
		});

		LL_splash_bg2.setAnimation(fadeIn);
		TEXT_version_code.setText(Utils.objLaiyouxi.getApp_verName());
		
		// The reply string comes back to the handler as POST_UPDATA in msg.obj, where it is parsed
		// and may start the update prompt.
		new ThreadPost(handler,
				"http://update.example/pophp/update/update.php",
				MapUtils.upDataMap(), POST_UPDATA).start();

		TEXT_version_code.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MYPB_splash.setProgress(progressStep);
				progressStep++;
			}
		});
		// A long press on the version text runs the same close path as Cancel, including the
		// updata_Flag check.
		TEXT_version_code.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Dialog_Splash.Cancel();
				return false;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Each text code picks the same index from downStrings once a download has begun
				// and from loadStrings before, so 102 shows the second text of whichever set
				// applies.
				case LOADSTRING_MIN:
					if (download_Flag) {
						TEXT_load.setText(downStrings[0]);
					} else {
						TEXT_load.setText(loadStrings[0]);
					}
					break;
				case LOADSTRING_2:					
					if (download_Flag) {
						TEXT_load.setText(downStrings[1]);
					} else {
						TEXT_load.setText(loadStrings[1]);
					}
					break;
				case LOADSTRING_3:
					if (download_Flag) {
						TEXT_load.setText(downStrings[2]);
					} else {
						TEXT_load.setText(loadStrings[2]);
					}
					break;
				case POST_UPDATA:
					try {
						objUpdata = ParserJson.getOBJUpdata((String) msg.obj);
						System.out.println("OBJ:"+msg.obj);
						Dialog_Splash.this.doNewVersionUpdate(activity,
								objUpdata);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;			
				// Swaps the bottom row from the loading text to the progress bar for the rest of
				// the download.
				case 85887: // download started
					download_Flag = true;
					splash_bottom_layout1.setVisibility(View.GONE);
					splash_bottom_layout2.setVisibility(View.VISIBLE);
					MYPB_splash.setText2("正在建立下载链接...");
					break;
				case 85890: // download errors
					Utils.dialog_NetError(activity);
					break;
				case 85891:
					Utils.dialog_NetError(activity);
					break;
				case 85892:
					Utils.dialog_NetError(activity);
					break;
				// For example arg2 of 42 calls setWColor, moves the bar to 42 and shows 42 with a
				// percent sign; from 50 on it calls setBColor.
				case 85888: // download progress, percent in arg2
					if (msg.arg2 < 50) {
						MYPB_splash.setWColor();
					} else {
						MYPB_splash.setBColor();
					}
					MYPB_splash.setProgress(msg.arg2);
					MYPB_splash.setText2("下载中··· " + msg.arg2 + "%");
					break;
				case 85893: // download finished
					MYPB_splash.setProgress(100);
					MYPB_splash.setText2("下载完成");
					// download_Path is set by the update dialog before any download starts, so it
					// names the finished file here.
					setUpApk(download_Path);
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Hands the file to the system package installer as a new task, then finishes the activity and
	 * ends this process so the install can replace it.
	 */
	private void setUpApk(final String fileName) {		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		activity.startActivityForResult(intent, SETUPAPK);
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * An existing file is installed if the server gave no MD5 or its MD5 matches; a mismatched or
	 * missing file is downloaded again, and the handler installs it when the download finishes.
	 */
	private void upDataAPK(final String fileName) {
		File file = new File(fileName);
		if (file.exists()) {
			if (objUpdata.getMd5code() != null && !objUpdata.getMd5code().equals("")) {
				if (Utils.getMD5ForFile(file).equals(objUpdata.getMd5code())) {
					setUpApk(fileName);
				} else {
					new AsyncDownload().download(handler, objUpdata.getUrl(),
							download_Path, null);
				}
			}else{
				setUpApk(fileName);
			}
		} else {
			new AsyncDownload().download(handler, objUpdata.getUrl(), download_Path, null);
		}
	}

	private void doNewVersionUpdate(final Activity activity,
			final OBJUpdata objUpdata_) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append("更新内容：");
			// Each part of the description split on a vertical bar goes on its own line, so "a|b"
			// becomes the heading followed by the lines a and b.
			String[] s1 = objUpdata_.getDes().split("\\|");//更新内容显示多行
			
			for (String s : s1) {
				sb.append("\r\n"+s);
			}
			// State 1 is a forced update: the prompt can't be dismissed, and its only choices are
			// to exit the app or to download.
			if (objUpdata_.getUpstate().equals("1")) {
				updata_Flag = false;
				MYPB_splash.setText2("检测到游戏有更新");
				Dialog dialog = new AlertDialog.Builder(activity).setTitle("更新提示")
						.setMessage(sb.toString()).setPositiveButton("残忍退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										activity.finish();
										System.exit(0);
									}
								}).setNegativeButton("猛击更新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								MYPB_splash.setText2("正在建立下载链接...");
								// The file name is the app name and version code under the app's
								// storage folder, so both update states reuse the same path.
								download_Path = MyConstant.SDPATH_APP
										+ Utils.objLaiyouxi.getApp_Name()
										+ Utils.objLaiyouxi.getApp_verCode()
										+ ".apk";
								upDataAPK(download_Path);
							}}).setCancelable(false).create();
				dialog.show();
			} else if (objUpdata_.getUpstate().equals("2")) {
				updata_Flag = false;
				MYPB_splash.setText2("检测到游戏有更新");
				Dialog dialog = new AlertDialog.Builder(activity).setTitle("更新提示")
						.setMessage(sb.toString())
						.setPositiveButton("飘过", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										updata_Flag = true;
										Dialog_Splash.this.cancel();
									}
								}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
										MYPB_splash.setText2("正在建立下载链接...");
										download_Path = MyConstant.SDPATH_APP
												+ Utils.objLaiyouxi.getApp_Name()
												+ Utils.objLaiyouxi
														.getApp_verCode()
												+ ".apk";
										upDataAPK(download_Path);
									}
								}).create();
				dialog.show();
			}
		} catch (Exception e) {}
	}

	/**
	 * Posts the three text codes 500 ms apart, so one round takes about 1.5 s, and repeats until
	 * show_Flag turns false.
	 */
	class LoadText_Thread extends Thread {
		public void run() {
			while (show_Flag) {
				int CancelFlag = 0;
				for (int i = LOADSTRING_MIN; i < LOADSTRING_MAX; i++) {
					CancelFlag++;
					Message msg = handler.obtainMessage();
					msg.what = i;
					handler.sendMessage(msg);
					SystemClock.sleep(500);
				}
				if (CancelFlag == 70&&!download_Flag) {
					Dialog_Splash.this.cancel();
				}				
			}
		}
	}

}
