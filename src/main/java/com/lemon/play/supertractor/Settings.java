/*
 * Builds the game's settings screen from the options XML and links each entry to live fields on
 * MainUI.instance.game. When the main screen exists, onCreate first copies the sound flag and card
 * style from the game into the voice and depth entries. It then registers listeners that write the
 * tip and hand choices back into the game and set the label text for the card-style and background
 * lists. Clicking the card-style or background list first checks a paid flag in SharedPreferences
 * and starts a purchase if it is not set. Each preference holds only one click listener and one
 * change listener, so the order of registration decides which handler runs.
 */
package com.lemon.play.supertractor;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import com.tongqi.pokerup.vivo.R;
import com.util.AppConstants;

public class Settings extends PreferenceActivity implements OnPreferenceClickListener, OnPreferenceChangeListener {

    /**
     * Key strings assigned in onCreate and compared against preference.getKey() in the class-level
     * listener methods.
     */
    String voiceKey;

    String depthKey;

    CheckBoxPreference voicePreference;

    /**
     * List whose value is the string form of game.viewCardIndex ("0", "1" or "2") and whose
     * summary shows the selected label.
     */
    ListPreference depthPreference;

    CheckBoxPreference tipPreference;

    /**
     * Checkbox for left-hand card layout, stored under key "hand" and mirrored into
     * game.handEnabled.
     */
    CheckBoxPreference handPreference;

    // 背景图选择
    ListPreference bgPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, otherwise every lookup below returns null.
        addPreferencesFromResource(R.xml.options);
        voiceKey = "key_options_voice";
        depthKey = "key_options_depth_frequency";
        voicePreference = (CheckBoxPreference) findPreference(voiceKey);
        handPreference = (CheckBoxPreference) findPreference("hand");
        depthPreference = (ListPreference) findPreference(depthKey);
        // When the main screen is gone, the entries keep whatever the preference XML and storage
        // hold, and no game state is read.
        if (MainUI.instance != null){
            // Only soundOpened == 1 shows as checked; 0 or any other value shows unchecked.
            voicePreference.setChecked(MainUI.instance.game.soundOpened == 1);
            depthPreference.setValue(Integer.toString(MainUI.instance.game.viewCardIndex));
            // Sets the summary to the label of the value just selected, so the list shows its
            // current choice without being opened.
            depthPreference.setSummary(depthPreference.getEntry());
        }
        // The depth click and change listeners set here are replaced further down, because a
        // preference keeps one listener of each kind; only voice events reach this class's own
        // methods.
        voicePreference.setOnPreferenceClickListener(this);
        depthPreference.setOnPreferenceClickListener(this);
        voicePreference.setOnPreferenceChangeListener(this);
        depthPreference.setOnPreferenceChangeListener(this);

        tipPreference = (CheckBoxPreference) findPreference("chupaitishi");
        // 背景图选择
        bgPreference = (ListPreference) findPreference("iBgIndex");
        // Shows the stored background label on open; the change listener below keeps it current
        // afterwards.
        bgPreference.setSummary(bgPreference.getEntry());

        tipPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // 主界面不在时不改, 勾选保持原样
                if (MainUI.instance == null) {
                    // Returning false rejects the change, so the checkbox stays as it was and
                    // nothing is stored.
                    return false;
                }
                // A CheckBoxPreference always passes its new state as a Boolean.
                boolean hintOn = (Boolean) newValue;
                if (hintOn) {
                    MainUI.instance.game.tipEnabled = true;
                } else {
                    MainUI.instance.game.tipEnabled = false;
                }
                // Returning true lets the preference store the new checked state.
                return true;
            }
        });
        handPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (MainUI.instance == null) {
                    return false;
                }
                boolean handOn = (Boolean) newValue;
                if (handOn) {
                    MainUI.instance.game.handEnabled = true;
                } else {
                    MainUI.instance.game.handEnabled = false;
                }
                // Writes "hand" to storage right away, because GameManager.saveSettings does not
                // store that key.
                MainUI.instance.game.saveHand();
                return true;
            }
        });
        // Replaces the class-level change listener. It maps "0", "1" and "2" to fixed label text;
        // any other value leaves the summary unchanged, and the value is always accepted.
        depthPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String) newValue;
                if (value.equals("0")) {
                    depthPreference.setSummary("大字(小屏用)");
                } else if (value.equals("1")) {
                    depthPreference.setSummary("厚重");
                } else if (value.equals("2")) {
                    depthPreference.setSummary("闪亮");
                }
                return true;
            }
        });
        // 背景图选择
        bgPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
             @Override
            public boolean onPreferenceChange (Preference preference, Object newValue){
             String value = (String) newValue;
             if (value.equals("0")) {
                 bgPreference.setSummary("经典草地绿");
             } else if (value.equals("1")) {
                 bgPreference.setSummary("科技蓝");
             } else if (value.equals("2")) {
                 bgPreference.setSummary("木纹");
             } else if (value.equals("3")) {
                 bgPreference.setSummary("黑布");
             } else if (value.equals("4")) {
                 bgPreference.setSummary("蓝石纹");
             }else if (value.equals("5")) {
                 bgPreference.setSummary("唯美绿");
             }else if (value.equals("6")) {
                 bgPreference.setSummary("炫彩");
             }
                return true;
            }
        });
        //点击支付，开通棋子样式
        depthPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                    // Reads the paid flag from the SharedPreferences file named by
                    // AppConstants.packageName; a missing key counts as not paid.
                    Boolean style=MainUI.instance.getSharedPreferences(AppConstants.packageName, 0).getBoolean("chessStyle", false) ;
                    if(style==true){
                    /////使用功能/////////
                    System.out.println("支付成功可以使用棋子样式功能 ");
                }else{
                    Toast.makeText(MainUI.instance, "使用此功能需要支付", Toast.LENGTH_SHORT).show();
                    // The list dialog is already open when the click listener runs, so it is
                    // hidden before the purchase flow starts.
                    depthPreference.getDialog().hide();
                    MainUI.instance.payChessStyle();
                } 	
                return true;
            }
        });
  //点击支付，开通版面样式
        bgPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same gate for the background list, using the "iBgIndexStyle" flag.
                Boolean style=MainUI.instance.getSharedPreferences(AppConstants.packageName, 0).getBoolean("iBgIndexStyle", false) ;
                System.out.println("判断支付是否成功"+style);
                if(style){
                    /////使用功能/////////
                    System.out.println("支付成功可以使用样式功能 ");
                }else{
                    Toast.makeText(MainUI.instance, "使用此功能需要支付", Toast.LENGTH_SHORT).show();
                    bgPreference.getDialog().hide();
                    // Starts the purchase; the flag is read again on the next click, so this
                    // screen shows no result right away.
                    MainUI.instance.payBoardStyle();
                } 	
                return true;
            }
        });        
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.v("SystemSetting", "preference is changed");
        Log.v("Key_SystemSetting", preference.getKey());
        if (preference.getKey().equals(voiceKey)) {
            Log.v("SystemSetting", "checkbox preference is changed");

        } else {
            if (preference.getKey().equals(depthKey)) {
                Log.v("SystemSetting", "list preference is changed");
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Log.v("SystemSetting", "preference is clicked");
        Log.v("Key_SystemSetting", preference.getKey());
        if (preference.getKey().equals(voiceKey)) {
            Log.v("SystemSetting", "checkbox preference is clicked");
        } else {
            if (preference.getKey().equals(depthKey)) {
                Log.v("SystemSetting", "list preference is clicked");
            } else {
                return false;
            }
        }
        return true;
    }
}
