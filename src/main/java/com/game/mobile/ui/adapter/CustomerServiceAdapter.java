/*
 * Feeds a GridView from two parallel lists: texts sets the number of cells and their labels, and
 * drawables the icon at the same position. getView reuses cells through a ViewHolder kept in the
 * view's tag.
 */
package com.game.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.mobile.utils.ResUtil;

import java.util.List;

/**
 * Cells of the customer-service grid: an icon over a text. A drawable id of 0 leaves the cell
 * without icon (the contact line).
 */
public class CustomerServiceAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> texts;
    private final List<Integer> drawables;
    private final GridView gridView;

    public CustomerServiceAdapter(Context context, List<String> texts, List<Integer> drawables, GridView gridView) {
        this.context = context;
        this.texts = texts;
        this.drawables = drawables;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        // A null text list gives an empty grid.
        return texts == null ? 0 : texts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the label; the grid asks only for positions below getCount.
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the grid with attachToRoot false, so the grid's layout params apply
            // while the cell comes back unattached for the grid to add.
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context,
                    "tr_item_customer_service"), gridView, false);
            holder = new ViewHolder();
            holder.iconIv = convertView.findViewById(ResUtil.getId(context, "item_icon_iv"));
            holder.textTv = convertView.findViewById(ResUtil.getId(context, "item_text_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A shorter drawables list or a null entry counts as 0. With 3 texts and 2 drawables,
        // position 2 gets no icon.
        int drawable = drawables != null && position < drawables.size() && drawables.get(position) != null
                ? drawables.get(position) : 0;
        // Visibility is set in both branches because a recycled cell may still carry the previous
        // cell's icon state.
        if (drawable != 0) {
            holder.iconIv.setVisibility(View.VISIBLE);
            holder.iconIv.setImageResource(drawable);
        } else {
            holder.iconIv.setVisibility(View.GONE);
        }
        holder.textTv.setText(texts.get(position));
        return convertView;
    }

    private static class ViewHolder {
        ImageView iconIv;
        TextView textTv;
    }
}
