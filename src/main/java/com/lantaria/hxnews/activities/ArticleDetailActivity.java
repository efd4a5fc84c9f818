/*
 * Shows one stored news article: onCreate reads the id from the "newsId" intent extra, loads that
 * News through QueryUtil, then fills the title, the formatted appear date and the content rendered
 * from HTML.
 */
package com.lantaria.hxnews.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.lantaria.hxnews.R;
import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.utils.DateUtils;
import com.lantaria.hxnews.utils.QueryUtil;

/**
 * 文章页：按extra newsId从本地数据库读出新闻，显示标题、日期和HTML正文
 */
public class ArticleDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // The id comes from the extra that CommondFragment puts on the intent when a list row is
        // tapped; the date is passed on as milliseconds.
        News news = new QueryUtil(this).getNews(getIntent().getStringExtra("newsId"));
        ((TextView) findViewById(R.id.article_title)).setText(news.getTitle());
        ((TextView) findViewById(R.id.article_date)).setText(DateUtils.getAppearDate(news.getAppearDate()));
        ((TextView) findViewById(R.id.article_content)).setText(Html.fromHtml(news.getContent()));
    }
}
