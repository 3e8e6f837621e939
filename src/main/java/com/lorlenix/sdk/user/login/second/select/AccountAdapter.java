/*
 * Lists saved accounts in a RecyclerView, one row per UserInfo showing its account and login type,
 * and reports row taps and clear-button taps to a listener by position. The adapter reads the list
 * it was given on every call, and changes to that list appear only after refreshList calls
 * notifyDataSetChanged.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.utils.AppHelper;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
    private List<UserInfo> accounts;
    private OnAccountActionListener listener;

    public AccountAdapter(List<UserInfo> accounts, OnAccountActionListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppHelper.getAppContext()).inflate(AppHelper.getResourceId("wy_item_login_account", "layout"), parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        UserInfo user = accounts.get(position);
        holder.bind(user.getAccount(), user.getLoginType());
        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelect(position);
            }
        });

        holder.mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(position);
            }
        });
        // With a single account the clear button is hidden, so the last entry cannot be deleted
        // from this list.
        if (accounts.size() == 1)
            holder.mClearButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * 接口: 点击事件
     */
    interface OnAccountActionListener {
        void onSelect(int position);

        void onDelete(int position);
    }
}
