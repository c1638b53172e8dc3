/*
 * Hosts a WebFragment for book search under a toolbar with a text field. The starting URL comes
 * from the "url" extra. Each pause in typing loads into the fragment a search URL built from the
 * field's text. Analytics page tracking under "search" starts on resume and ends on pause.
 */
package com.evbetor.app.ui.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.ui.common.fragment.WebFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class SearchActivity extends AppCompatActivity {
    @BindView(R.id.search_view)
    EditText mEditText;

    WebFragment webFragment;


    /**
     * Starts the screen on the given URL, passed as the "url" extra that onCreate hands to the
     * WebFragment.
     */
    public static void start(Context context, String url){
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Defaults to the book search page under the base URL.
     */
    public static void start(Context context) {
        start(context, AppConfig.baseUrl + "book/search.html");
    }

    /**
     * Ignored until the fragment is added. The query is read from the field at call time and
     * appended URL-encoded after "s=".
     */
    void onSearchTextChanged(CharSequence sequence) {
        if (webFragment.isAdded()) {
            String url = AppConfig.baseUrl + "book/all?s=" + Uri.encode(mEditText.getText().toString());
            webFragment.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        webFragment = WebFragment.newInstance(getIntent().getStringExtra("url"));
        // commit is applied later, not at once, which is why onSearchTextChanged checks isAdded
        // before loading.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, webFragment).commit();

        // skip(1) drops the field's current text, which is emitted on subscribe. debounce then
        // waits on the main thread for 300 ms without changes, so typing "abc" quickly gives one
        // load, of book/all?s=abc.
        RxTextView.textChanges(mEditText).skip(1)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTextChanged);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up button is handled, as back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("search");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("search");
    }
}
