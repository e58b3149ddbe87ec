package com.dormelin.weeye.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup built from a layout at a fixed size; subclasses wire its views in initView/initEvent.
 * showBashOfAnchor places it against an anchor view as a LayoutGravity says.
 */
public abstract class CommonPopupWindow extends PopupWindow {
    private final int width, height;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        super(LayoutInflater.from(context).inflate(layoutRes, null), width, height, true);
        this.width = width;
        this.height = height;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        initView();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    public void showBashOfAnchor(View anchor, LayoutGravity layoutGravity, int xmerge, int ymerge) {
        int[] offset = layoutGravity.getOffset(anchor, width, height);
        showAsDropDown(anchor, offset[0] + xmerge, offset[1] + ymerge);
    }

    /**
     * Placement flags: one horizontal (ALIGN_LEFT 0x1, CENTER_HORI 0x100) and one vertical
     * (TO_BOTTOM 0x80, TO_ABOVE 0x20) relative to the anchor.
     */
    public static class LayoutGravity {
        public static final int ALIGN_LEFT = 0x1, TO_ABOVE = 0x20, CENTER_HORI = 0x100;
        private static final int HORI = ALIGN_LEFT | CENTER_HORI;
        private int layoutGravity;

        public LayoutGravity(int gravity) {
            layoutGravity = gravity;
        }

        public void setHoriGravity(int gravity) {
            layoutGravity = (layoutGravity & ~HORI) | (gravity & HORI);
        }

        public void setVertGravity(int gravity) {
            layoutGravity = (layoutGravity & HORI) | (gravity & ~HORI);
        }

        /**
         * Offsets for showAsDropDown, which puts the popup's top left at the anchor's bottom left:
         * ALIGN_LEFT and TO_BOTTOM are that place.
         */
        int[] getOffset(View anchor, int width, int height) {
            int x = (layoutGravity & CENTER_HORI) != 0 ? (anchor.getWidth() - width) / 2 : 0;
            int y = (layoutGravity & TO_ABOVE) != 0 ? -anchor.getHeight() - height : 0;
            return new int[]{x, y};
        }
    }
}
