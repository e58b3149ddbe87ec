/*
 * Stand-in for the SDK's video player (the decoder and renderer of a camera's stream, which can't
 * be had here). It shows a still frame: the device name and what is playing on a dark picture.
 * A recording writes that frame, as JPEG, to the file each time it is shown.
 */
package com.fenrofen.sdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FenrofenPlayerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String name = "";
    private String caption = "";
    private FileOutputStream record;

    public FenrofenPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    /** Shows the still frame of the stream; an empty name shows no picture. */
    public void play(String name, String caption) {
        this.name = name;
        this.caption = caption;
        invalidate();
        writeFrame();
    }

    public void stop() {
        play("", "");
    }

    /** The frame shown now, as JPEG. */
    public byte[] grabFrame() {
        int w = getWidth() > 0 ? getWidth() : 640;
        int h = getHeight() > 0 ? getHeight() : 360;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public boolean startRecord(File file) {
        try {
            record = new FileOutputStream(file);
        } catch (IOException e) {
            return false;
        }
        writeFrame();
        return true;
    }

    public void stopRecord() {
        if (record == null) return;
        writeFrame();
        try {
            record.close();
        } catch (IOException ignored) {
        }
        record = null;
    }

    private void writeFrame() {
        if (record == null) return;
        try {
            record.write(grabFrame());
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(38, 50, 56));
        if (name.isEmpty()) return;
        float y = getHeight() / 2f;
        canvas.drawText(name, getWidth() / 2f, y, paint);
        canvas.drawText(caption, getWidth() / 2f, y + paint.getTextSize() * 1.5f, paint);
    }
}
