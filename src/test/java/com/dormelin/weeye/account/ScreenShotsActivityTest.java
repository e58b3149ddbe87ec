/*
 * Drives the screenshots album screen under Robolectric against real files on disk. setUp writes
 * four media files with fixed modification times across today and yesterday, plus a text file. It
 * then opens the activity, waits until the adapter lists four entries, and measures and lays out
 * the RecyclerView so every row has a bound view holder the tests can tap. The helpers read the
 * adapter's entries back as name:section pairs, tap a view and drain the main looper, and read the
 * select-all label. Each test checks grouping, selection, deletion or video preview through those
 * rows.
 */
package com.dormelin.weeye.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonDateUtils;
import com.dormelin.weeye.util.FileUtil;
import com.dormelin.weeye.view.activity.user.PreViewVideoActivity;
import com.dormelin.weeye.view.activity.user.ScreenShotsActivity;
import com.dormelin.weeye.view.adapter.ScreenShotsAdapter;
import com.fenrofen.sdk.bean.FileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JzvdStd;

import static com.dormelin.weeye.TestCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album: files of two days in the screenshots folder, grouped, selected, deleted and played.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotsActivityTest {
    /**
     * 86,400,000 ms; the trailing L makes the multiplication long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Dividing and multiplying by DAY floors the current time to a UTC day boundary, and adding 12
     * hours lands at midday. One hour either side, as used for c.jpg and a.jpg, then stays inside
     * the same UTC day.
     */
    private final long today = System.currentTimeMillis() / DAY * DAY + 12 * 3600 * 1000L;
    /**
     * Kept in the order add is called, so index 0 is a.jpg, 1 b.mp4, 2 c.jpg and 3 d.mp4. The
     * delete test checks which files survive by these indexes.
     */
    private final List<File> files = new ArrayList<>();
    private ScreenShotsActivity album;
    private ScreenShotsAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() throws IOException, ReflectiveOperationException {
        AccountTabTest.enableClicks();
        File root = new File(FileUtil.getInstance().getScreenshotsVideosPath());
        // A subfolder, so the album must collect files from nested folders as well as from the
        // root where a.jpg lies.
        File device = new File(root, "2001");
        device.mkdirs();
        // Newest first: d (today), c (today), b (yesterday), a (yesterday, in the root).
        add(new File(root, "a.jpg"), today - DAY - 3600_000);
        add(new File(device, "b.mp4"), today - DAY);
        add(new File(device, "c.jpg"), today - 3600_000);
        add(new File(device, "d.mp4"), today);
        // Never shows up in the album: the adapter ends with four entries, all images or videos.
        new File(device, "notes.txt").createNewFile();
        album = Robolectric.buildActivity(ScreenShotsActivity.class).setup().get();
        adapter = (ScreenShotsAdapter) album.recyclerView.getAdapter();
        list = album.recyclerView;
        // Loading is asynchronous, so the test polls until the four media files are listed before
        // touching rows.
        await(() -> adapter.getChildFileInfos().size() == 4);
        // A RecyclerView binds no view holders until it is measured and laid out; 4000 px of
        // height fits all six rows, so item() finds every position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private void add(File file, long time) throws IOException {
        file.createNewFile();
        file.setLastModified(time);
        files.add(file);
    }

    /**
     * Joins each entry as file name, colon and section index, separated by spaces, for example
     * "d.mp4:0 c.jpg:0".
     */
    private String names() {
        StringBuilder out = new StringBuilder();
        for (FileInfo info : adapter.getChildFileInfos()) {
            out.append(new File(info.getPath()).getName()).append(':').append(info.getSection()).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Adapter positions include the day headers: 0 and 3 are headers, and 1, 2, 4 and 5 are d, c,
     * b and a.
     */
    private View item(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idling the main looper runs work the click posted, so label and visibility changes are in
     * place before the next assertion.
     */
    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String selectAllText() {
        return ((TextView) album.findViewById(R.id.tv_select_all)).getText().toString();
    }

    @Test
    public void filesAreGroupedByDayNewestFirst() {
        // Section 0 is today and 1 yesterday; inside a section the newer modification time comes
        // first.
        assertEquals("d.mp4:0 c.jpg:0 b.mp4:1 a.jpg:1", names());
        // Rows: header, d, c, header, b, a.
        assertEquals(6, adapter.getItemCount());
        String todayLabel = CommonDateUtils.paserTimeToYMD(album, today);
        String yesterdayLabel = CommonDateUtils.paserTimeToYMD(album, today - DAY);
        assertEquals(todayLabel, ((TextView) item(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(yesterdayLabel, ((TextView) item(3).findViewById(R.id.tv_time)).getText().toString());
        // With files present the delete bar shows and the empty-album picture is hidden.
        assertEquals(View.VISIBLE, album.deleteBar.getVisibility());
        assertEquals(View.GONE, album.ivPicNone.getVisibility());
    }

    @Test
    public void selectAllFollowsTheItemsSelected() {
        // Tapping the delete bar enters selection mode, which reveals layoutDelete.
        tap(album.deleteBar);
        assertEquals(View.VISIBLE, album.layoutDelete.getVisibility());
        // Selects d, c and b; a is still unselected, so the label still offers select-all.
        for (int position : new int[]{1, 2, 4}) tap(item(position));
        assertEquals(album.getString(R.string.com_select_all), selectAllText());
        // Adding a selects all four entries, and the label switches to unselect-all.
        tap(item(5));
        assertEquals(album.getString(R.string.msg_alarm_detail_unselect_all), selectAllText());
        // A second tap on c deselects it, and the label returns to select-all.
        tap(item(2));
        assertEquals(album.getString(R.string.com_select_all), selectAllText());

        // Select-all sets every entry's status to 1; tapping it again clears every status to 0.
        tap(album.findViewById(R.id.tv_select_all));
        for (FileInfo info : adapter.getChildFileInfos()) assertEquals(1, info.getStatus());
        tap(album.findViewById(R.id.tv_select_all));
        for (FileInfo info : adapter.getChildFileInfos()) assertEquals(0, info.getStatus());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndKeepsTheOrder() {
        tap(album.deleteBar);
        // Positions 1 and 4 are d.mp4 and b.mp4, the two files expected to be deleted.
        tap(item(1));
        tap(item(4));
        tap(album.findViewById(R.id.iv_delete));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes asynchronously after the dialog's positive button.
        await(() -> adapter.getChildFileInfos().size() == 2);
        assertEquals("c.jpg:0 a.jpg:1", names());
        // Index 3 is d and 1 is b, both removed from disk; c (2) and a (0) remain.
        assertFalse(files.get(3).exists() || files.get(1).exists());
        assertTrue(files.get(2).exists() && files.get(0).exists());
        // A finished deletion leaves selection mode.
        assertEquals(View.GONE, album.layoutDelete.getVisibility());

        tap(album.deleteBar);
        tap(album.findViewById(R.id.tv_select_all));
        tap(album.findViewById(R.id.iv_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once select-all removes the rest, the empty list shows ivPicNone and hides the delete
        // bar.
        await(() -> adapter.getChildFileInfos().isEmpty());
        assertEquals(View.VISIBLE, album.ivPicNone.getVisibility());
        assertEquals(View.GONE, album.deleteBar.getVisibility());
    }

    @Test
    public void aVideoPlaysInThePreview() {
        // Outside selection mode, tapping d.mp4 opens the video preview. The test builds that
        // activity from the fired intent and checks that the player's URL is d's path.
        tap(item(1));
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(PreViewVideoActivity.class.getName(), intent.getComponent().getClassName());
        PreViewVideoActivity preview = Robolectric.buildActivity(PreViewVideoActivity.class, intent).setup().get();
        JzvdStd player = preview.findViewById(R.id.videoplayer);
        assertEquals(files.get(3).getPath(), player.jzDataSource.getCurrentUrl().toString());
        // c.jpg is an image; tapping it starts no activity.
        tap(item(2));
        assertEquals(null, shadowOf(album).getNextStartedActivity());
    }
}
