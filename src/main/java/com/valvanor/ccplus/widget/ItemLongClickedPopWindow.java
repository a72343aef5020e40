package com.valvanor.ccplus.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.valvanor.ccplus.R;

/**
 * Popup shown on a long press in a web page; holds the save-image item. One layout for every
 * type (5 = image).
 */
public class ItemLongClickedPopWindow extends PopupWindow {
    private View itemView;

    public ItemLongClickedPopWindow(Context context, int type, int width, int height) {
        super(context);
        itemView = LayoutInflater.from(context).inflate(R.layout.pop_item_longclicked, null);
        setContentView(itemView);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
