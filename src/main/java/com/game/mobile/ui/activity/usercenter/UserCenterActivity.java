/*
 * Hosts the user center: a ViewPager of up to four tabs (account, gift bag, customer service,
 * share) with an indicator strip, plus a full-screen frame where a tab can open a sub-page.
 * initView drops tab titles according to an SDK parameter and a stored preference, and
 * createTypeFragment shifts page positions to match the shorter list. showFragment hides the tab
 * layout and stacks a fragment into the frame. onBackPressed undoes that before back is allowed to
 * close the activity. The activity fills the window without a title bar and registers itself with
 * GameSDK.
 */
package com.game.mobile.ui.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.ui.activity.account.AccountFragment;
import com.game.mobile.ui.activity.customer.CustomerServiceFragment;
import com.game.mobile.ui.activity.giftbag.GiftBagFragment;
import com.game.mobile.ui.activity.share.ShareFragment;
import com.game.mobile.ui.adapter.ForgetPasswordAdapter;
import com.game.mobile.ui.weight.BounceScrollView;
import com.game.mobile.ui.weight.GameBaseLayout;
import com.game.mobile.ui.weight.ViewPagerIndicator;
import com.game.mobile.utils.ActivityUtils;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.permission.XPermissionUtils;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCenterActivity extends BaseActvity implements
        ForgetPasswordAdapter.IgetItem,ViewPagerReplaceFragmentListener {
    private UserCenterAdapter adapter;
    private AccountFragment accountFragment;//账号
    private ImageView closeIv;
    /**
     * Resource id of the sub-page frame. It is passed to AccountFragment and is the container used
     * by showFragment.
     */
    private int contentId;
    private ViewPagerIndicator mIndicator;
    private GameBaseLayout baseLayout;
    /**
     * The sub-page last added by showFragment. It is removed when back returns to the tabs.
     */
    private Fragment currentFragment;
    private BounceScrollView mBounceScrollView;
    private ViewPager mViewPager;
    private FrameLayout mFrameLayout;
    /**
     * True when no download_url is stored, in which case the share tab is dropped.
     */
    private boolean isHideShare;
    /**
     * 初始化tabItem的数据
     */
    private List<String> mTitles = new ArrayList<>(Arrays.asList("账号", "礼包",
            "客服", "分享"));

    /**
     * @param context 上下文
     * @param pos     进入的tab位置：
     *                0：账号，1：礼包，2，客服，3：分享
     */
    public static void start(Context context, int pos) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    private void initView() {
        isHideShare = TextUtils.isEmpty(SpHelperUtil.getInstance(this).get
                ("download_url", ""));
        baseLayout = findViewById(ResUtil.getId(this, "user_center_base_layout"));
        mBounceScrollView = findViewById(ResUtil.getId(this, "user_center_scrollview"));
        mIndicator = findViewById(ResUtil.getId(this, "user_center_indicator"));
        mViewPager = findViewById(ResUtil.getId(this,
                "user_center_viewpager"));

        // Index size-2 is the service tab only while share is still last, so this removal has to
        // run before the share removal below. With both conditions true: [account, gift, service,
        // share] → [account, gift, share] → [account, gift].
        if (GameSDK.getInstance().getSDKParams().getBoolean("HIDE_SERVICE")) {
            mTitles.remove(mTitles.size() - 2);
        }

        if (isHideShare) {
            mTitles.remove(mTitles.size() - 1);
        }

        mIndicator.setVisibleTabCount(mTitles.size());
        mIndicator.setTabItemTitles(mTitles);
        // A limit of 3 pages on each side covers all of the at most four tabs, so pages are kept
        // once they have been created.
        mViewPager.setOffscreenPageLimit(3);

        adapter = new UserCenterAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(adapter);
        // Opens on the tab given by the "pos" extra, or on the first tab when the extra is absent.
        mIndicator.setViewPager(mViewPager, mBounceScrollView, getIntent()
                .getIntExtra("pos", 0));
        contentId = ResUtil.getId(this, "contentFrame");
        mFrameLayout = findViewById(contentId);

        //关闭窗口
        closeIv = findViewById(ResUtil.getId(this, "close_iv"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through the same back handling, so an open sub-page closes
                // before the activity does.
                onBackPressed();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the service pages ask for storage from this activity: their listeners wait in XPermissionUtils
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public Fragment createTypeFragment(int position) {
        Fragment fragment;
        // Without the service tab, the pages after the gift tab move up one place.
        if (position >= 2 && GameSDK.getInstance().getSDKParams().getBoolean("HIDE_SERVICE")) {
            position++;
        }
        // Example with HIDE_SERVICE set: page 2 is shifted to 3 and yields the share fragment.
        switch (position) {
            case 0:
                // The account fragment is cached so onBackPressed can refresh it. The default
                // branch creates a fresh fragment that is not cached.
                if (accountFragment == null)
                    accountFragment = AccountFragment.newInstance(contentId);
                fragment = accountFragment;
                break;
            case 1:
                String sessionId = null;
                try {
                    // The session id is URL-encoded so it can sit in the query string. If encoding
                    // throws, sessionId stays null.
                    sessionId = URLEncoder.encode(
                            SpHelperUtil.getInstance(this).get("session_id",
                                    ""), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String giftUrl = URLConstant.BASE_URL + "game_gift/card/list/game_id/" +
                        GameSDK.getInstance().getMetaData().getInt("GAME_GAME_ID")
                        + "?session_id=" + sessionId;
                // log the URL without the session id
                LogUtil.i("giftUrl = " + giftUrl.substring(0, giftUrl.indexOf("?session_id=")));
                fragment = GiftBagFragment.newInstance(giftUrl);
                break;
            case 2:
                fragment = CustomerServiceFragment.newInstance();
                break;
            case 3:
                fragment = ShareFragment.newInstance();
                break;
            default:
                fragment = AccountFragment.newInstance(contentId);
        }
        return fragment;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);//去掉activity动画
    }

    @Override
    public int getCount() {
        // Reports how many tab titles remain after the removals in initView.
        return mTitles.size();
    }

    @Override
    public void onBackPressed() {
        // GONE means showFragment has a sub-page on screen, so back restores the tabs instead of
        // closing the activity.
        if (baseLayout.getVisibility() == View.GONE) {
            baseLayout.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);
            if (mViewPager.getCurrentItem() == 0 && accountFragment != null) {
                accountFragment.onResume();//刷新数据
            }
            if (currentFragment != null)
                ActivityUtils.removeFragment(getSupportFragmentManager(),
                        currentFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestFeature has to run before any content is set, so it comes before super.onCreate
        // and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tr_activity_user_center"));
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//充满界面
        // Zero decor padding combined with MATCH_PARENT in both directions makes the window cover
        // the whole screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.MATCH_PARENT);

        initView();
        GameSDK.getInstance().addActivity(this);
    }

    @Override
    public void showFragment(Fragment fragment) {
        baseLayout.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.VISIBLE);
        currentFragment = fragment;
        ActivityUtils.addFragmentStackToActivity(getSupportFragmentManager(),
                currentFragment, contentId);
    }
}
