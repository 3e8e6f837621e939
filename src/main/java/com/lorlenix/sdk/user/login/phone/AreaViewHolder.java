/*
 * Holds one area-code row and looks up its text view once by resource name, so rebinding only has
 * to set the text.
 */
package com.lorlenix.sdk.user.login.phone;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorlenix.sdk.utils.AppHelper;

public class AreaViewHolder
        extends RecyclerView.ViewHolder {

    private TextView areaText;

    public AreaViewHolder(View itemView) {
        super(itemView);
        areaText = (TextView) itemView.findViewById(AppHelper.getResourceId("wy_area_popup_item_tv", "id"));
    }

    public void setAreaText(String value) {
        areaText.setText(value);
    }
}
