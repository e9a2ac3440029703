/*
 * Robolectric checks of small helpers. DateUtils.getDate gives today as yyMMdd, and FileUtils
 * places a Scene's folder, named by its code, under FileDownloader's default root with video.mp4
 * inside. ShellExecuter returns a command's output with a newline after each line, and the avatar
 * options use R.drawable.avatar for loading, empty and failed images. ItemDecorationAlbumColumns
 * spaces a three-column grid between items only.
 */
package com.velrora.colorphone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrora.colorphone.Host;
import com.velrora.colorphone.R;
import com.velrora.colorphone.model.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void dateIsTodayAsYearMonthDay() {
        assertEquals(new SimpleDateFormat("yyMMdd").format(new Date()), DateUtils.getDate());
    }

    @Test
    public void aScenesFilesLieInAFolderNamedByItsCode() {
        Host.app();
        // Gson's fromJson(String) parses leniently, so the unquoted key and single quotes are
        // accepted; only code is set.
        Scene scene = new Gson().fromJson("{code:'ocean'}", Scene.class);
        // For example, a root of R gives R/ocean for the folder and R/ocean/video.mp4 for the
        // video.
        String dir = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "ocean";
        assertEquals(dir, FileUtils.getDir(scene));
        assertEquals(dir + File.separator + "video.mp4", FileUtils.getFilePathVideo(scene));
    }

    /**
     * The timeout fails the test instead of letting it hang if reading the output blocks.
     */
    @Test(timeout = 10000)
    public void aCommandsOutputComesBackLineByLine() {
        // Each output line comes back followed by a newline, and a command that cannot run gives
        // an empty string rather than an exception.
        assertEquals("a b\n", new ShellExecuter().Executer("echo a b"));
        assertEquals("", new ShellExecuter().Executer("no-such-command-here"));
        // More than a pipe holds, so the output is read while the command still runs.
        assertTrue(new ShellExecuter().Executer("seq 100000").endsWith("\n99999\n100000\n"));
    }

    @Test
    public void theAvatarStandsInWhileLoadingForEmptyAndOnFailure() {
        android.content.res.Resources resources = Host.app().getResources();
        DisplayImageOptions avatar = DisplayImageOptionsUtils.avatar();
        for (android.graphics.drawable.Drawable drawable : new android.graphics.drawable.Drawable[]{
                avatar.getImageOnLoading(resources), avatar.getImageForEmptyUri(resources),
                avatar.getImageOnFail(resources)}) {
            // The shadow records the resource id a drawable was made from, so all three images
            // must come from R.drawable.avatar.
            assertEquals(R.drawable.avatar, org.robolectric.Shadows.shadowOf(drawable).getCreatedFromResId());
        }
        assertTrue(DisplayImageOptionsUtils.background().isConsiderExifParams());
    }

    @Test
    public void aGridOfThreeColumnsIsSpacedBetweenItemsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        // 30 is the spacing and 3 the column count, matching the GridLayoutManager.
        ItemDecorationAlbumColumns decoration = new ItemDecorationAlbumColumns(30, 3);
        grid.addItemDecoration(decoration);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 6;
            }
        });
        activity.setContentView(grid);
        // An exact measure and layout at 330 by 1000 place all six 50-high items, so getChildAt(i)
        // is item i.
        grid.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 330, 1000);

        // 330 wide: items of 90, so each of the 3 columns is 110 with 20 of spacing to share.
        int[][] expected = {{0, 0, 20, 0}, {10, 0, 10, 0}, {20, 0, 0, 0},
                {0, 30, 20, 0}, {10, 30, 10, 0}, {20, 30, 0, 0}};
        // Column c gets left 10c and right 20 − 10c, so each item gives up 20 and every gap
        // between neighbours is 30, as in 20 + 10 between the first two; rows after the first get
        // a top of 30, and no item gets a bottom.
        for (int i = 0; i < 6; i++) {
            Rect offsets = new Rect();
            grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(i), offsets);
            assertEquals("item " + i, new Rect(expected[i][0], expected[i][1], expected[i][2], expected[i][3]), offsets);
        }
        // A middle item measured again on its own, as after a change to it alone, keeps its offsets.
        Rect alone = new Rect();
        // The new State is empty and reports an item count of 0, yet the offsets must still match
        // those from the full layout.
        decoration.getItemOffsets(alone, grid.getChildAt(1), grid, new RecyclerView.State());
        assertEquals(new Rect(10, 0, 10, 0), alone);
    }
}
