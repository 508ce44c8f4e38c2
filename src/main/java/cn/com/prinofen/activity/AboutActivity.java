/*
 * About screen. On creation it appends the version string to a text view and makes the link text
 * view clickable. A tap on the link opens AmsBrowserActivity with a URL built by
 * PrinofenStore.navUrl and a title, both taken from string resources.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.nd.R;

/**
 * 关于中国飞信
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView prinofenVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Views must be found before setListener runs, because it dereferences about_prinofen_url.
        initViews();
        setListener();
    }

    private void setListener() {
        about_prinofen_url.setOnClickListener(this);
    }

    private TextView about_prinofen_url;

    private void initViews() {
        about_prinofen_url = (TextView) findViewById(cn.com.fetionyh.R.id.about_prinofen_url);
        prinofenVersion = (TextView) findViewById(cn.com.fetionyh.R.id.prinofen_version);
        // Uses append, so the layout's existing text stays as a prefix and the version follows it.
        prinofenVersion.append(getString(cn.com.fetionyh.R.string.version));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.com.fetionyh.R.id.about_prinofen_url:
                // Only the link view has this listener, so the default branch is a no-op.
                toWebView(cn.com.prinofen.store.PrinofenStore.navUrl(getString(cn.com.fetionyh.R.string.activity_about_prinofen_url)),
                        getString(cn.com.fetionyh.R.string.aboutfetion));
                break;
            default:
                break;
        }
    }
    
    /**
     * 跳转webView
     */
    private void toWebView(String mURL,String title) {
        Intent intent = new Intent();
        intent.setClass(this, AmsBrowserActivity.class);
        // These extra keys must match the keys AmsBrowserActivity reads to get its page URL and
        // title.
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", mURL);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
        startActivity(intent);
    }

}
