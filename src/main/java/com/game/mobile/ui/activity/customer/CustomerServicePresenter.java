/*
 * Supplies the customer-service grid and handles its actions using values from shared preferences.
 * start loads the stored phone and QQ entries and builds the text and icon lists, and the action
 * methods reuse those cached fields, so they rely on start having run first. The online-chat URL
 * is instead read on each tap, and the tap does nothing when that URL is empty.
 */
package com.game.mobile.ui.activity.customer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.Arrays;
import java.util.List;

public class CustomerServicePresenter implements CustomerServiceContract.Presenter {
    private CustomerServiceContract.View view;
    private SpHelperUtil spHelperUtil;      // sp存储
    private String phone;       // 电话号码
    private String qq;          // qq

    public CustomerServicePresenter(CustomerServiceContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void callPhone() {
        view.doCallPhone("tel:" + phone);
    }

    @Override
    public void consultServiceOnLine() {
        String onLineUrl = SpHelperUtil.getInstance(view.getContext()).get("gm_url", "");

        if (!TextUtils.isEmpty(onLineUrl)) {
            view.jumpServiceOnline(onLineUrl);
        }
    }

    @Override
    public void copyQQ() {
        ClipboardManager clipboardManager = (ClipboardManager) view.getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);// 获取系统剪贴板
        ClipData clipData = ClipData.newPlainText(null, qq);// 创建一个剪贴数据集，包含一个普通的剪贴内容，简单的文本复制
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);     // 将简单文本的数据集添加到系统剪贴板中
        }


        if(isQQClientAvailable()) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            view.jumpQQ(url);
        } else {
            view.showCopySucc();
        }
    }

    /**
     * Scans the installed packages for an exact package-name match; a null list or any exception
     * counts as not installed.
     */
    public boolean isQQClientAvailable() {
        try {
            PackageManager packageManager = GameSDK.getInstance().getApplication().getPackageManager();
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String packageName = packageInfos.get(i).packageName;
                    if (packageName.equals("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void start() {
        spHelperUtil = SpHelperUtil.getInstance(view.getContext());
        // 电话
        phone = spHelperUtil.get("gm_phone", "");
        // qq
        qq = spHelperUtil.get("gm_qq", "");

        String[] texts = view.getContext().getResources().getStringArray(
                ResUtil.getStringArrayId(view.getContext(), "tr_str_customer_service_array"));
        // The last string is a format template filled with qq first and phone second; for example,
        // with a template holding two %s and qq "123", phone "456", the first %s becomes "123" and
        // the second "456".
        texts[texts.length - 1] = String.format(texts[texts.length - 1], qq, phone);

        // Six icon ids are matched by index to the texts; the final entry is 0 rather than a
        // resolved drawable id.
        Integer[] drawables = {ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_online"),
                ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_qq"),
                ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_callphone"),
                ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_wx"),
                ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_screenshot"), 0};

        view.showData(Arrays.asList(texts), Arrays.asList(drawables));
    }
}
