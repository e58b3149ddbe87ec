package com.dormelin.weeye.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of {@link BaseQuickAdapter}; subclasses look their views up in the constructor.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public final View convertView;

    public BaseViewHolder(View view) {
        super(view);
        convertView = view;
    }

    public View getConvertView() {
        return convertView;
    }
}
