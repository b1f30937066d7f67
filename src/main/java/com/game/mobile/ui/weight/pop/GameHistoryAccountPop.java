/*
 * Drop-down popup that shows either a spinner or the account list, as wide as the caller asks and
 * as tall as its content. The caller calls showLoading and dismissLoading around a fetch, passes
 * the result to setData and handles taps through setOnItemClickListener. The adapter keeps its own
 * copy of the list and renders each entry as a one-line TextView of the username.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the accounts used on this device, shown under the username field. The list's
 * items are the HistoryAccountBean.ItemsBean objects themselves.
 */
public class GameHistoryAccountPop extends BasePopupWindow {
    private ProgressBar loadingPb;
    private ListView historyLv;
    /**
     * Field initialisers run only after the base constructor returns, so the adapter is attached
     * to the list in this class's constructor rather than during onCreatePopupView.
     */
    private final HistoryAdapter adapter = new HistoryAdapter();

    public GameHistoryAccountPop(Activity activity, int width) {
        super(activity, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingPb = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "history_loading_pb"));
        historyLv = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "history_lv"));
        historyLv.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        historyLv.setOnItemClickListener(listener);
    }

    /**
     * showLoading and dismissLoading keep exactly one of the spinner and the list visible.
     */
    public void showLoading() {
        loadingPb.setVisibility(View.VISIBLE);
        historyLv.setVisibility(View.GONE);
    }

    public void dismissLoading() {
        loadingPb.setVisibility(View.GONE);
        historyLv.setVisibility(View.VISIBLE);
    }

    public void setData(List<HistoryAccountBean.ItemsBean> data) {
        // The adapter's list is cleared and refilled with the given references, so later changes
        // to the caller's list do not show until setData runs again; null leaves the list empty.
        adapter.items.clear();
        if (data != null) {
            adapter.items.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "tr_pop_history_account"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    private class HistoryAdapter extends BaseAdapter {
        final List<HistoryAccountBean.ItemsBean> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public HistoryAccountBean.ItemsBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever setData reorders or replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView itemTv = (TextView) convertView;
            // Styling is applied only to a new view: a recycled convertView already carries it,
            // and only its text is replaced. The 12 dp padding is rounded to pixels by dp2px, e.g.
            // 12 × 2.0 density + 0.5 = 24.5, which gives 24 px.
            if (itemTv == null) {
                itemTv = new TextView(getContext());
                int padding = ToolUtil.dp2px(getContext(), 12);
                itemTv.setPadding(padding, padding, padding, padding);
                itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                itemTv.setTextColor(Color.parseColor("#333333"));
                itemTv.setSingleLine(true);
            }
            itemTv.setText(getItem(position).getUsername());
            return itemTv;
        }
    }
}
