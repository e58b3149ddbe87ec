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
     * Placement flags: one horizontal (ALIGN_LEFT, ALIGN_RIGHT, TO_LEFT, TO_RIGHT, CENTER_HORI) and
     * one vertical (ALIGN_ABOVE, ALIGN_BOTTOM, TO_ABOVE, TO_BOTTOM, CENTER_VERT) relative to the anchor.
     */
    public static class LayoutGravity {
        private static final int ALIGN_LEFT = 0x1, ALIGN_ABOVE = 0x2, ALIGN_RIGHT = 0x4, ALIGN_BOTTOM = 0x8,
                TO_LEFT = 0x10, TO_ABOVE = 0x20, TO_RIGHT = 0x40, TO_BOTTOM = 0x80,
                CENTER_HORI = 0x100, CENTER_VERT = 0x200;
        private static final int HORI = ALIGN_LEFT | ALIGN_RIGHT | TO_LEFT | TO_RIGHT | CENTER_HORI;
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

        /** Offsets for showAsDropDown, which puts the popup's top left at the anchor's bottom left. */
        int[] getOffset(View anchor, int width, int height) {
            int aw = anchor.getWidth(), ah = anchor.getHeight();
            int x = 0, y = 0;
            if ((layoutGravity & ALIGN_RIGHT) != 0) x = aw - width;
            else if ((layoutGravity & TO_LEFT) != 0) x = -width;
            else if ((layoutGravity & TO_RIGHT) != 0) x = aw;
            else if ((layoutGravity & CENTER_HORI) != 0) x = (aw - width) / 2;
            if ((layoutGravity & ALIGN_ABOVE) != 0) y = -ah;
            else if ((layoutGravity & ALIGN_BOTTOM) != 0) y = -height;
            else if ((layoutGravity & TO_ABOVE) != 0) y = -ah - height;
            else if ((layoutGravity & CENTER_VERT) != 0) y = -(ah + height) / 2;
            return new int[]{x, y};
        }
    }
}
