/*
 * Holds the game's persistent settings, sound playback and the first-launch privacy consent flow,
 * all working through MainUI.instance and its SharedPreferences file named MainUI.packageName.
 * loadSettings fills the public fields, picks defaults on first run and opens the consent dialog
 * while "ysxy" is false. saveSettings and saveHand write the fields back. showPolicyDialog builds
 * the dialog, turns the bracketed titles in the text into links and sends the buttons to a
 * PermissionDialogListener, which is this object itself. onAgree stores consent, then starts the
 * SDKs and, after a delay, the ads; onDisagree ends the process.
 */
package com.lemon.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.play.supertractor.MMUApplication;
import com.lemon.play.supertractor.MainUI;
import com.tongqi.pokerup.vivo.R;
import com.vivo.unionsdk.open.VivoUnionSDK;

import vendor.union.sdk.helper.SdkBridge;

import java.util.Calendar;
import java.util.HashMap;

import permissiondialog.PermissionDialogListener;
import permissiondialog.RuleActivity;

public class GameManager implements PermissionDialogListener {
    /**
     * Views of the current consent dialog, reassigned on every showPolicyDialog call; onAgree and
     * the checkbox listener close whichever dialog is held here.
     */
    public Dialog policyDialog;
    public LinearLayout agreeLayout;
    public LinearLayout agreeTipLayout;
    public CheckBox agreeCheckBox;
    public Button agreeButton;
    public TextView headerView;
    public TextView summaryView;
    public TextView footerView;
    public View divider;
    public String softUpdate = "";
    /**
     * Created by loadSounds; playSound must not be called before it.
     */
    public SoundPool soundPool;
    /**
     * Maps local sound numbers 1 to 6 to the sample IDs that SoundPool.load returned.
     */
    private HashMap<Integer, Integer> soundIds;
    /**
     * 1 means sound on and is the default; any value above 0 plays.
     */
    public int soundOpened;
    public int viewCardIndex;//为0代表小，1代表中，2代表大
    public boolean tipEnabled = false; // 出牌提示，默认为关闭状态
    public boolean handEnabled = false; // 是否使用左手牌，默认为false，即使用右手牌
    public int bgIndex;// 桌面背景（游戏版面背景）

    /**
     * Bound to the looper of the thread that creates GameManager; used only for the delayed ad
     * start.
     */
    private Handler handler = new Handler();//延迟执行
    public boolean privacyAgreed = false;//隐私协议是否同意

    /**
     * showPolicyDialog links the first 《…》 title and, if present, a second one, so this text must
     * keep both bracket pairs.
     */
    public String welcomeText = "欢迎使用单机拖拉机升级游戏，本游戏适用于16+年龄使用，如果您已满16+，请您仔细查看\n\n" +
            "•《用户协议》和《隐私政策》帮助您了解我们收集、使用、存储个人信息的情况，以及您所享有的相关权利。\n\n" +
            "•为了向您提供游戏数据文件生成存储、用户登录功能服务，我们需要使用您的一些存储权限，获取设备信息权限及信息。\n\n" +
            "•我们会采用业界领先的安全技术保护好您的个人信息。\n\n" +
            "您可以通过阅读完整版用户隐私政策，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。\n\n" +
            "如您同意，请点击“同意”开始接受我们的服务。";

    public void loadSounds() {
        // At most four sounds play at the same time; load runs asynchronously, so a sample played
        // straight after loading may be silent.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<Integer, Integer>();
        soundIds.put(1, soundPool.load(MainUI.instance, R.raw.button, 1));
        soundIds.put(2, soundPool.load(MainUI.instance, R.raw.sel, 1));
        soundIds.put(3, soundPool.load(MainUI.instance, R.raw.push, 1));
        soundIds.put(4, soundPool.load(MainUI.instance, R.raw.wrong, 1));
        soundIds.put(5, soundPool.load(MainUI.instance, R.raw.gamewin, 1));
        soundIds.put(6, soundPool.load(MainUI.instance, R.raw.gameover, 1));
    }

    /**
     * Starts a new game's running tally: selfScore (shown as 积分) becomes the given value.
     */
    public void reset(int score) {
        MainUI.instance.selfScore = score;
    }

    public void playSound(int id) {
        // id goes straight to SoundPool.play, so it must be a sample ID returned by load, not a
        // key of soundIds.
        if (soundOpened > 0) {
            soundPool.play(id, 1, 1, 0, 0, 1);
        }
    }

    /**
     * 首次调用时记录当天日期并返回true，否则判断今天是否为记录的日期
     */
    public boolean isFirstDayToday() {
        String packageName = MainUI.packageName;
        SharedPreferences settings = MainUI.instance.getSharedPreferences(packageName, 0);
        // A stored year of 0 means no first day was ever saved, so the first call records today
        // and counts as the first day.
        if (settings.getInt("FirstYear", 0) == 0) {
            saveFirstDay();
            return true;
        }
        int iYear = settings.getInt("FirstYear", 0);
        int iMonth = settings.getInt("FirstMonth", 0);
        int iDay = settings.getInt("FirstDay", 0);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to match the 1-based month stored by
        // saveFirstDay.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);

        android.util.Log.v("onCreate",
                "datecompare:" + iYear + "," + year + "," + iMonth + "," + month + "," + iDay + "," + day);

        // True only on the same calendar day as the first launch; from the next day on it stays
        // false.
        return (iYear == year && iMonth == month && iDay == day);

    }

    public boolean isNotFirstDay() {
        return !isFirstDayToday();
    }

    public void loadSettings() {
        String packageName = MainUI.packageName;
        SharedPreferences settings = MainUI.instance.getSharedPreferences(packageName, 0);
        // Defaults apply only when a key is missing: sound on, card style -1 (unset), background
        // 0, hints and left hand off.
        soundOpened = settings.getInt("SoundOpened", 1);
        viewCardIndex = settings.getInt("iViewCardIndex", -1);
        bgIndex = settings.getInt("iBgIndex", 0);
        tipEnabled = settings.getBoolean("chupaitishi", false);
        handEnabled = settings.getBoolean("hand", false);
        // -1 means no settings were ever saved, so this branch runs once on first launch.
        if (-1 == viewCardIndex) {
            // Math.random() is below 1, so this gives 0 to 3, one of the first four backgrounds.
            bgIndex = (int) (Math.random() * 4);
            int height = MainUI.instance.screenHeight;
            // Chooses card style by screen height: 720 or more gives 2, 600 gives 1, and 480 or
            // less gives 0, because the middle test is strictly greater than 480.
            if (height >= 720) {
                viewCardIndex = 2;
            } else if (height > 480) {
                viewCardIndex = 1;
            } else {
                viewCardIndex = 0;
            }
            // Saving here stores a non-negative iViewCardIndex, so later launches skip this
            // branch.
            saveSettings();
        }
        // 隐私协议未同意时每次都要请求
        privacyAgreed = settings.getBoolean("ysxy", false);
        // Passing privacyAgreed (false) makes the dialog non-cancelable, so the user must press
        // agree or disagree.
        if(!privacyAgreed){
            showPolicyDialog(privacyAgreed, MainUI.instance, "用户协议和隐私政策概要", welcomeText, R.color.link, this);
        }
    }

    public void saveFirstDay() {
        android.util.Log.v("Main", "SaveFirstDay");
        String packageName = MainUI.packageName;
        SharedPreferences.Editor editor = MainUI.instance.getSharedPreferences(packageName, 0).edit();
        Calendar c = Calendar.getInstance();
        int iYear = c.get(Calendar.YEAR);
        int iMonth = c.get(Calendar.MONTH) + 1;
        int iDay = c.get(Calendar.DATE);

        editor.putInt("FirstYear", iYear);
        editor.putInt("FirstMonth", iMonth);
        editor.putInt("FirstDay", iDay);
        // commit writes to storage synchronously, so the date is saved before isFirstDayToday
        // returns.
        editor.commit();
    }

    public void saveSettings() {
        String packageName = MainUI.packageName;
        SharedPreferences.Editor settings = MainUI.instance.getSharedPreferences(packageName, 0).edit();
        // Stores sound, card style, background and hints; "hand" is left to saveHand.
        settings.putInt("SoundOpened", soundOpened);
        settings.putInt("iViewCardIndex", viewCardIndex);
        settings.putInt("iBgIndex", bgIndex);
        settings.putBoolean("chupaitishi", tipEnabled);
        settings.commit();
    }

    public void saveHand() {
        String packageName = MainUI.packageName;
        SharedPreferences.Editor settings = MainUI.instance.getSharedPreferences(packageName, 0).edit();
        // Reads the flag through MainUI.instance.game rather than this object, so both must refer
        // to the same GameManager.
        settings.putBoolean("hand", MainUI.instance.game.handEnabled);
        settings.commit();
    }

    /**
     * 保存软件更新信息
     *
     * @param s
     */
    public void setSoftUpdate(String s) {
        String packageName = MainUI.packageName;
        SharedPreferences.Editor settings = MainUI.instance.getSharedPreferences(packageName, 0).edit();
        settings.putString("softupdate", s);
        settings.commit();
    }

    /**
     * 获取软件更新信息
     *
     * @return
     */
    public String getSoftUpdate() {
        String s = "";
        String packageName = MainUI.packageName;
        SharedPreferences settings = MainUI.instance.getSharedPreferences(packageName, 0);
        // Returns an empty string when no update text was ever saved.
        s = settings.getString("softupdate", "");
        return s;
    }

    /**
     * 判断网络是否联通
     * 
     * @param context
     * @return
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;

        if (null != context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (null != activeNetworkInfo) {
                // Reports only whether the active network is available; when there is no context
                // or no active network the result stays false.
                isConnected = activeNetworkInfo.isAvailable();
            }
        }
        return isConnected;
    }

    @Override
    public void onAgree() {
        //同意协议修改状态
        SharedPreferences.Editor editor = MainUI.instance.getSharedPreferences(MainUI.packageName, 0).edit();
        // Consent is stored before the dialog closes and the SDKs start, so the next loadSettings
        // skips the dialog.
        editor.putBoolean("ysxy", true);
        editor.commit();
        policyDialog.cancel();
        Message msg = Message.obtain();
        // what = 0 is the signal sent to the application's initHandler once consent is given.
        msg.what = 0;
        MMUApplication.getInstance().initHandler.sendMessage(msg);
        //SDK游戏接入---------------------------------------------------------------
        // 同意隐私政策后通知SDK
        VivoUnionSDK.onPrivacyAgreed(MMUApplication.getInstance());

        // 注册账号状态监听器
        VivoUnionSDK.registerAccountCallback(MainUI.instance, MainUI.instance.accountCallback);

        // 对接新SDK开始
        SdkBridge.init(MainUI.instance);
        // Ads start ten seconds after consent, on the handler's thread, and then the banner loads.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //初始化游戏广告----接入广告SDK---------------------------------------------------------------
                MMUApplication.initVivoAds(MMUApplication.getInstance());
                //横幅广告
                MainUI.instance.loadBannerAd();
            }
        }, 10 * 1000);
    }

    @Override
    public void onDisagree() {
        MainUI.instance.finish();
        // Finishing the activity alone would leave the process alive, so the process is killed as
        // well, ending the app.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onUserRule() {
        Intent intent = new Intent(MainUI.instance, RuleActivity.class);
        // RuleActivity gets a flag saying which document to show (false for the user agreement,
        // true for the privacy policy) and the page address to load.
        intent.putExtra("privateRule", false);
        intent.putExtra("url", "http://www.rules.example/update/Protocolv/userRules.html");
        MainUI.instance.startActivity(intent);
    }

    @Override
    public void onPrivacyRule() {
        Intent intent = new Intent(MainUI.instance, RuleActivity.class);
        intent.putExtra("privateRule", true);
        intent.putExtra("url", "http://www.rules.example/update/Protocolv/privateRulepokerup.html");
        MainUI.instance.startActivity(intent);
    }

    /**
     * 读取应用签名并创建错误提示框
     */
    public void showSignatureError(final int i) {
        try {
            // Stores the first signing certificate of this package in MainUI.instance.m_playid.
            MainUI.instance.m_playid = MainUI.instance.getPackageManager()
                    .getPackageInfo(MainUI.instance.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            // Builds the warning dialog into m_dialog without showing it; its button closes it and
            // does nothing else.
            MainUI.instance.m_dialog = new AlertDialog.Builder(MainUI.instance).setTitle("严重警告")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which) {
                        }
                    }).setMessage("Error！").create();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示隐私权限申请提示框
     *
     * @param cancelable 是否可以取消
     * @param context 上下文
     * @param title 标题
     * @param listener 选择回调事件
     */
    public void showPolicyDialog(final boolean cancelable, final Context context, String title, final String text, final int colorSpan, final PermissionDialogListener listener) {
        policyDialog = new Dialog(context, R.style.POLICY_DIALOG);
        // The same flag controls both touching outside and the back key, so a non-cancelable
        // dialog closes only through its buttons.
        policyDialog.setCanceledOnTouchOutside(cancelable);
        policyDialog.setCancelable(cancelable);
        policyDialog.setContentView(R.layout.layout_rule);
        DisplayMetrics dm = MainUI.instance.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams params = policyDialog.getWindow().getAttributes();
        // Sizes the window from the screen: on a 1920×1080 display it becomes 1056×756 pixels.
        params.width = (int) (width * 0.55);
        params.height= (int) (height * 0.7);
        policyDialog.getWindow().setAttributes(params);
        policyDialog.show();
        //分别设置正负按钮监听事件
        final TextView policyOK = policyDialog.findViewById(R.id.tv_ok);
        final TextView policyCancel = policyDialog.findViewById(R.id.tv_cancel);
        final TextView titleView = policyDialog.findViewById(R.id.tv_title);
        final TextView contentView = policyDialog.findViewById(R.id.tv_text);
        titleView.setText(title);
        agreeLayout = policyDialog.findViewById(R.id.yszc_tongyi);
        agreeTipLayout = policyDialog.findViewById(R.id.yszc_tongyitishi);
        agreeCheckBox = policyDialog.findViewById(R.id.yszccheckBox);

        //不可取消时显示提示文字，可取消时显示勾选框
        if(!cancelable){
            agreeLayout.setVisibility(View.GONE);
            agreeTipLayout.setVisibility(View.VISIBLE);
        }else {
            agreeLayout.setVisibility(View.VISIBLE);
            agreeTipLayout.setVisibility(View.GONE);
        }

        //设定链接的颜色和点击事件
        int startIndex = text.indexOf("《");
        int endIndex = text.indexOf("》") + 1;//截取字符串包含
        int endIndex2 = text.indexOf("《", startIndex + 1);
        //用户协议
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(text);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onUserRule();
                }
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spanString);
        spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorSpan)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spanString);
        //存在第二个的情况
        if(endIndex2 != -1){
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onPrivacyRule();
                    }
                }
            }, endIndex2, text.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(spanString);
            spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorSpan)), endIndex2, text.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(spanString);
        }

        policyOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs, so onAgree's cancel on the same
                // dialog has nothing left to close.
                policyDialog.dismiss();
                if(listener != null){
                    listener.onAgree();
                }
            }
        });
        policyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                policyDialog.dismiss();
                if(listener != null){
                    listener.onDisagree();
                }
            }
        });
        // Ticking or unticking stores "ysxy" directly and closes the dialog without calling
        // onAgree, so the SDK and ad start-up in onAgree does not run on this path.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor;
                if(isChecked){
                    editor = MainUI.instance.getSharedPreferences(MainUI.packageName, 0).edit();
                    editor.putBoolean("ysxy", true);
                }else {
                    editor = MainUI.instance.getSharedPreferences(MainUI.packageName, 0).edit();
                    editor.putBoolean("ysxy", false);
                }
                editor.commit();
                policyDialog.cancel();
            }
        });
    }
}
