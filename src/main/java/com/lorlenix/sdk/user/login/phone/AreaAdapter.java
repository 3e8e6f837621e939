/*
 * Backs the area-code popup list. Each entry of a string array becomes one row whose text is that
 * entry. Tapping a row reports its array index to the listener given at construction.
 */
package com.lorlenix.sdk.user.login.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import com.lorlenix.sdk.utils.AppHelper;

public class AreaAdapter
        extends RecyclerView.Adapter<AreaViewHolder> {
    private String[] areas;
    private OnAreaSelectedListener listener;

    public AreaAdapter(String[] areas, OnAreaSelectedListener listener) {
        this.areas = areas;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        holder.setAreaText(areas[position]);
        // The position captured at bind time is the index handed back, so the listener can read
        // the same slot of the array it supplied.
        holder.itemView.setOnClickListener(v -> listener.onAreaSelected(position));
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(AppHelper.getAppContext()).inflate(AppHelper.getResourceId("wy_item_spinner_item", "layout"), parent, false);
        return new AreaViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return areas.length;
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(int position);
    }
}
