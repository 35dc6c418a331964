/*
 * Shows a swipeable pager of the news articles passed in the launching intent under the news
 * extra. It opens at the index extra, or at the first article when no index is given.
 */
package com.galvimex.andlnr.phone;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerWithUpActivity;
import com.galvimex.andlnr.adapters.NewsPagerAdapter;
import com.galvimex.data.News;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class NewsDetailActivity extends NetcoDrawerWithUpActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_news_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPager pager = findViewById(R.id.pager);
        ArrayList<News> news = getIntent().getParcelableArrayListExtra("news");
        if(news == null) {
            finish();
        }
        int index = getIntent().getIntExtra("index", 0);

        pager.setAdapter(new NewsPagerAdapter(getSupportFragmentManager(), this, news));

        // ViewPager clamps an out-of-range index. For example, index 7 with five articles shows
        // the fifth.
        pager.setCurrentItem(index);
    }
}
