/*
 * First-launch guide screen: a horizontal page layout with one dot per page. On later launches
 * onCreate sends the user to RoleSelectActivity when no customer id is stored, or to MainActivity
 * when one is, and finishes. The is_first flag is then set false, so the guide shows only once.
 * OnViewChange moves the disabled dot to the current page, and a move past the last page opens
 * role selection. JPush is told of pause and resume.
 */
package com.qualator.yb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.qualator.base.MyApplication;

public class GuideActivity extends Activity implements OnViewChangeListener {
    /**
     * Index of the page whose dot is currently disabled.
     */
    private int currentItem = 0;
    private MyScrollLayout mScrollLayout;
    private LinearLayout pointLLayout;
    private ImageView[] imgs;
    /**
     * Number of pages, taken from the scroll layout's children and used as the dot count.
     */
    private int count;
    private Button startBtn;
    private TextView version_name;

    private static final int MSG_SET_TAGS = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidle);
        MyApplication.getApplication().addActivity(this);
        // is_first defaults to true, so a fresh install shows the guide.
        boolean isFirst = SharedPreferencesUtils.getBoolean(this, "is_first", true);
        if (!isFirst) {//不是第一次进入
            int customerId = SharedPreferencesUtils.getInt(getApplicationContext(), "customerId", 0);
            // A stored customer id of 0 means no one is signed in, so role selection comes first.
            if (customerId == 0) {
                startActivity(new Intent(GuideActivity.this, RoleSelectActivity.class));
                finish();
            } else {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        }
        // finish does not end onCreate, so this write and initView still run on every launch.
        SharedPreferencesUtils.saveBoolean(this, "is_first", false);
        initView();
    }

    /**
     * The start button is wired to this listener, but its case does nothing.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.startBtn:
                    break;
            }
        }
    };

    /**
     * 初始化组件
     */
    private void initView() {
        mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
        pointLLayout = (LinearLayout) findViewById(R.id.llayout);
        startBtn = (Button) findViewById(R.id.startBtn);
        version_name = (TextView) findViewById(R.id.version_name);
        startBtn.setOnClickListener(onClick);

        // The dot layout needs at least as many ImageView children as there are pages, and at
        // least one page, or the loop or the next steps throw.
        count = mScrollLayout.getChildCount();
        imgs = new ImageView[count];

        for (int i = 0; i < count; i++) {
            imgs[i] = (ImageView) pointLLayout.getChildAt(i);
            // Enabled marks an inactive dot; the current page's dot is the disabled one.
            imgs[i].setEnabled(true);
            imgs[i].setTag(i);
        }

        currentItem = 0;
        imgs[currentItem].setEnabled(false);

        mScrollLayout
                .SetOnViewChangeListener(this);
        version_name.setText("版本号 : v" + getVerName(getApplicationContext()));
    }

    /**
     * scrollView界面发生改变后，图片也要随之改变
     */
    public void OnViewChange(int position) {

        // This value from MyScrollLayout means the user scrolled beyond the last page, so the
        // guide hands off to role selection.
        if (position == MyScrollLayout.PAST_LAST_PAGE) {
            Intent i = new Intent(GuideActivity.this,RoleSelectActivity.class);
            startActivity(i);
            finish();
        }
        // Still called after the hand-off; setcurrentPoint ignores any index outside 0 to count-1.
        setcurrentPoint(position);
    }

    /**
     * 这是底端的图片随着图片的改变而相应改变，这是图片变色的关键步骤
     */
    private void setcurrentPoint(int position) {
        // Out-of-range or unchanged positions leave the dots as they are; with three pages,
        // position 3 returns here.
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }
        // With three pages, current 0 and position 2: dot 0 is re-enabled, dot 2 is disabled and
        // currentItem becomes 2.
        imgs[currentItem].setEnabled(true);
        imgs[position].setEnabled(false);
        currentItem = position;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush needs pause and resume reported from each activity to track its lifecycle.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
    // 获取VersionName
    public static String getVerName(Context context) {
        // Returns an empty string if the package lookup throws NameNotFoundException, which shows
        // as "v" with nothing after it.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.qualator.yb", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RoyalBaby:", e.getMessage());
        }
        return verName;
    }

}
