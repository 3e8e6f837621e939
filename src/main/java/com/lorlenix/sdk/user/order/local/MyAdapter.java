/*
 * Draws one row per pay-method map built by LocalPayFragment and keeps exactly one row marked as
 * selected. getView fills the title, up to three note parts and a logo from the map, and gives the
 * row at selectedPosition the check icon and selected background. A row tap reports the position
 * to the registered OnItemSelectListener, moves selectedPosition and redraws the list so the old
 * mark is cleared. setOnItemSelectListener must be called before any row can be tapped.
 */
package com.lorlenix.sdk.user.order.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.ImageLoader;

import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;
    private OnItemSelectListener listener;
    private int layoutId;
    /**
     * Starts at 0, so the first row is drawn selected before any tap, matching the fragment's
     * default index.
     */
    private int selectedPosition = 0;

    public MyAdapter(List<Map<String, Object>> list, Context context, int layoutId) {
        // The list is kept, not copied; changes the caller makes show after the next redraw.
        this.list = list;
        this.context = context;
        this.layoutId = layoutId;
    }

    public interface OnItemSelectListener {
        void onItemSelected(View v, int position, boolean isSelected);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and reused through the tag when the list
        // recycles it.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(layoutId, null);
            holder.pay_type_title = view.findViewById(AppHelper.getResourceId("wy_pay_info_type_title","id"));
            holder.pay_rl = view.findViewById(AppHelper.getResourceId("wy_pay_main_ry","id"));
            holder.pay_ll_extend = view.findViewById(AppHelper.getResourceId("wy_pay_info_type_extend_ly","id"));
            holder.pay_info_type_extend1 = view.findViewById(AppHelper.getResourceId("wy_pay_info_type_extend1","id"));
            holder.pay_info_type_extend2 = view.findViewById(AppHelper.getResourceId("wy_pay_info_type_extend2","id"));
            holder.pay_info_type_extend3 = view.findViewById(AppHelper.getResourceId("wy_pay_info_type_extend3","id"));
            holder.pay_iv_left = view.findViewById(AppHelper.getResourceId("wy_pay_left_icon","id"));
            holder.pay_iv_right = view.findViewById(AppHelper.getResourceId("wy_pay_right_icon","id"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, Object> map = list.get(position);
        //pay_type_title
        holder.pay_type_title.setText((String) map.get("wy_pay_info_type_title"));
        // A missing value casts to null and counts as empty. An empty part 1 hides the note row,
        // parts 1 and 2 show all three, and part 1 alone shows it with 2 and 3 cleared.
        if(TextUtils.isEmpty((String) map.get("wy_pay_info_type_extend1"))){
            holder.pay_ll_extend.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty((String) map.get("wy_pay_info_type_extend1")) && !TextUtils.isEmpty((String) map.get("wy_pay_info_type_extend2"))) {
            holder.pay_ll_extend.setVisibility(View.VISIBLE);
            holder.pay_info_type_extend1.setText((String) map.get("wy_pay_info_type_extend1"));
            holder.pay_info_type_extend2.setText((String) map.get("wy_pay_info_type_extend2"));
            holder.pay_info_type_extend3.setText((String) map.get("wy_pay_info_type_extend3"));
        }else if(!TextUtils.isEmpty((String) map.get("wy_pay_info_type_extend1"))){
            holder.pay_ll_extend.setVisibility(View.VISIBLE);
            holder.pay_info_type_extend1.setText((String) map.get("wy_pay_info_type_extend1"));
            // A recycled row may still hold the other two parts of an earlier item.
            holder.pay_info_type_extend2.setText("");
            holder.pay_info_type_extend3.setText("");
        }

        //pay_iv_left
        ImageLoader.loadImage((String) map.get("wy_pay_left_icon"), holder.pay_iv_left);
        //pay_iv_right
        if (position == selectedPosition) {
            holder.pay_iv_right.setImageDrawable(AppHelper.getAppContext().getResources().getDrawable(AppHelper.getResourceId("wy_iv_coupon_true","drawable")));
            holder.pay_rl.setBackgroundResource(AppHelper.getResourceId("wy_coupon_select_list_bg","drawable"));
        } else {
            holder.pay_iv_right.setImageDrawable(AppHelper.getAppContext().getResources().getDrawable(AppHelper.getResourceId("wy_iv_pay_un_check","drawable")));
            holder.pay_rl.setBackgroundResource(AppHelper.getResourceId("wy_coupon_un_select_list_bg","drawable"));
        }
        //set coupon item click listener
        final ImageView ivRight = holder.pay_iv_right;
        final RelativeLayout rlLayout = holder.pay_rl;
        // The listener is replaced on each bind so it captures the position this row now shows.
        holder.pay_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setOnItemSelectListener to have been called; the position is reported
                // before the adapter updates its own state.
                listener.onItemSelected(v, position, true);
                // The tapped row is marked at once, before the redraw below reaches it.
                ivRight.setImageDrawable(AppHelper.getAppContext().getResources().getDrawable(AppHelper.getResourceId("wy_iv_coupon_true","drawable")));
                rlLayout.setBackgroundResource(AppHelper.getResourceId("wy_coupon_select_list_bg","drawable"));
                selectedPosition = position;
                // Rebinds all visible rows, so the previously selected row is redrawn unchecked.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        // Offers no autofill options for this list.
        return new CharSequence[0];
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's looked-up views so getView can refill a recycled row without searching
     * again.
     */
    static class ViewHolder {
        TextView pay_type_title, pay_info_type_extend1, pay_info_type_extend2, pay_info_type_extend3;
        RelativeLayout pay_rl;
        LinearLayout pay_ll_extend;
        ImageView pay_iv_left, pay_iv_right;
    }
}
