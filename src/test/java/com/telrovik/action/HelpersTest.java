/*
 * Exercises the static helpers and the application object directly, with no screen started. Only
 * the folder-size case touches the disk, inside a temporary folder.
 */
package com.telrovik.action;

import com.app.adapter.RecordListAdapter;
import com.app.helper.SeekBarUtils;
import com.app.rest.Action;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The public helpers beside the screens: sizes, seek bar positions, action names and the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void seekBarProgressAndPositionConvertInWholeSeconds() {
        // 45500 ms of 180000 ms counts as 45 s of 180 s, so the result is 25 and not 25.27.
        assertEquals(25, SeekBarUtils.getProgressPercentage(45500, 180000));
        // 25 percent of 180999 ms: the total is first taken as 180 s, giving 45 s, so the spare
        // 999 ms never reaches the result.
        assertEquals(45000, SeekBarUtils.progressToTimer(25, 180999));
    }

    @Test
    public void fileSizesAreShownInTheLargestUnit() {
        // Zero bytes gives a bare "0" with no unit, while 1536 bytes is 1.5 × 1024 and is shown in
        // KB.
        assertEquals("0", RecordListAdapter.getFileSize(0));
        assertEquals("1.5 KB", RecordListAdapter.getFileSize(1536));
    }

    @Test
    public void folderSizeAddsUpNestedFiles() throws IOException {
        File folder = temporaryFolder.newFolder();
        File file = write(new File(folder, "a.mp3"), 100);
        // newFolder with two names resolves under the temporary root, so "day" is a subfolder of
        // folder and b.mp3 sits one level down.
        write(new File(temporaryFolder.newFolder(folder.getName(), "day"), "b.mp3"), 20);

        assertEquals(120, RecordListAdapter.getFolderSize(folder));
        // Given a plain file rather than a folder, the size is just that file's length.
        assertEquals(100, RecordListAdapter.getFolderSize(file));
    }

    @Test
    public void actionsMapToTheirFileNames() {
        assertEquals("Category.txt", Action.GET_CATEGORY.toString());
        // fromString matches the file name without regard to case and gives null for a name it
        // does not know.
        assertSame(Action.GET_CATEGORY, Action.fromString("CATEGORY.TXT"));
        assertNull(Action.fromString("Missing.txt"));
    }

    @Test
    public void theApplicationHandsOnItselfItsContextAndOneTypeface() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getContext());
        assertNotNull(MyApplication.getTypeface());
        assertSame(MyApplication.getTypeface(), MyApplication.getTypeface());
    }

    private static File write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
