/*
 * Shows a web page in a WebView built in code, and titles the screen from the boolean extra before
 * loading the URL extra.
 */
package permissiondialog;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tongqi.pokerup.vivo.R;

/**
 * Shows the rule page named by the "url" extra; the "privateRule" extra tells the title, privacy
 * policy (true) or user agreement (false).
 */
public class RuleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "privateRule" extra falls back to false, which gives the user agreement title.
        setTitle(getIntent().getBooleanExtra("privateRule", false) ? R.string.privacy_rule : R.string.user_rule);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
