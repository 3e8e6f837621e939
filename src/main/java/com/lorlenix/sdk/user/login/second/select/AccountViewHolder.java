/*
 * Holds one row of the account dropdown. The constructor looks up the row's child views by
 * resource name, and bind fills them with an account name and an icon chosen from that account's
 * login type. mRootLayout and mClearButton are public, unlike the icon and text, so code outside
 * the holder can attach listeners to them.
 */
package com.lorlenix.sdk.user.login.second.select;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.ThemeUtils;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout mRootLayout;
    public Button mClearButton;
    private ImageView mAccountTypeIcon;
    private TextView mAccountTextView;

    public AccountViewHolder(View itemView) {
        super(itemView);
        // The cast requires the inflated row's root view to be a RelativeLayout; any other root
        // type throws ClassCastException here.
        mRootLayout = (RelativeLayout) itemView;

        // Each id is resolved from its name at runtime, so a renamed or missing resource shows up
        // here and not at compile time.
        mAccountTypeIcon = itemView.findViewById(AppHelper.getResourceId("wy_account_type_icon_iv", "id"));
        mAccountTextView = itemView.findViewById(AppHelper.getResourceId("wy_existing_account_tv", "id"));
        mClearButton = itemView.findViewById(AppHelper.getResourceId("wy_clear_btn", "id"));
    }

    /**
     * Compares loginType with each localized type string in turn and uses the first match. A null
     * or unmatched type falls through to the phone icon, and this includes phone logins, which
     * have no branch of their own. Example: a loginType equal to the wy_login_type_google string
     * selects wy_iv_os_google.
     */
    public void bind(String account, String loginType) {
        if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_visitor", "string")).equals(loginType)) {
            mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_visitor_login", "drawable"));
        } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_wk_account", "string")).equals(loginType)) {
            mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_account_login", "drawable"));
        } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_fb", "string")).equals(loginType)) {
            mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_facebook", "drawable"));
        } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_google", "string")).equals(loginType)) {
            mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_google", "drawable"));
        } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_hw", "string")).equals(loginType)) {
            mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_hw", "drawable"));
        } else if (AppHelper.getString2(AppHelper.getResourceId("wy_login_type_vk","string")).equals(loginType)) {
            mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_os_vk", "drawable"));
        }else{
            mAccountTypeIcon.setImageResource(AppHelper.getResourceId("wy_iv_phone_login", "drawable"));
        }
        // The theme is applied after the icon has been chosen, and again on every bind, so a
        // recycled row is themed each time it is reused.
        ThemeUtils.applyTextColorTheme(mAccountTypeIcon);
        mAccountTextView.setText(account);
    }
}
