/*
 * Checks what a launch through LoadingActivity leaves on disk, how the learning statistics count
 * mastered words, and how ZipUtils extracts an archive that contains a directory entry. Each call
 * to start replays a launch in the same test, so the calls share one external files directory. The
 * first test relies on that: its second launch has to find the prepared files and leave them
 * untouched.
 */
package com.norbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbero.commom.DateTime;
import com.norbero.commom.ZipUtils;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /**
     * Runs LoadingActivity through its whole lifecycle with Robolectric, then waits for it to move
     * on to LoginActivity. It returns the activity so callers can use it as a Context and reach
     * its files directory.
     */
    static LoadingActivity start() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitForStart(loading, LoginActivity.class);
        return loading;
    }

    @Test
    public void freshStartPreparesDataOnceAndOpensLogin() throws Exception {
        // With a null argument, getExternalFilesDir gives the root external files folder. Each
        // listed file must exist there with a length above zero, which a missing file (length 0)
        // fails. The archive must be gone after it has been unpacked.
        File dir = start().getExternalFilesDir(null);
        for (String name : new String[]{"resource.db", "norbero.db", "image_share.png", "right.mp3", "failed.wav"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        assertFalse(new File(dir, "english_resource.zip").exists());

        // resource.db gets a fixed modification time of 1000000 ms. If the second launch rewrote
        // the file, lastModified would change to the current time and the assertion below would
        // fail.
        File resource = new File(dir, "resource.db");
        assertTrue(resource.setLastModified(1000000L));
        start();
        assertEquals(1000000L, resource.lastModified());
    }

    @Test
    public void masteredCountJoinsEachWordToItsOwnNotebook() throws Exception {
        LoadingActivity app = start();
        MyNoteBookDAL noteBookDAL = new MyNoteBookDAL(app);
        MyNoteBook first = null;
        for (int i = 0; i < 2; i++) {
            MyNoteBook noteBook = new MyNoteBook();
            noteBook.NoteId = UUID.randomUUID().toString();
            noteBook.NoteName = "nb" + i;
            noteBook.IsReview = true;
            noteBook.IsDefault = i == 0;
            noteBook.ReviewSeq = 0;
            noteBook.ReviewPlan = "[]";
            noteBook.CreateTime = DateTime.now().toString();
            noteBook.SynchVersion = DateTime.getTimestamp();
            noteBook.MaxReviewCount = 0;
            noteBook.DayLearnTarget = 10;
            noteBookDAL.add(noteBook);
            first = first == null ? noteBook : first;
        }
        UserWordDAL userWordDAL = new UserWordDAL(app);
        // The word goes only into the first notebook. The second notebook exists so that an
        // expected count of 1 also rules out the word being matched against a notebook it does not
        // belong to.
        userWordDAL.addWord("apple", first);

        // a word with ReviewCount 0 has reached MaxReviewCount 0 in its own notebook: one mastered word
        assertEquals(Integer.valueOf(1), userWordDAL.StatictisLearnInfo().get(2));
    }

    @Test
    public void unzipMakesDirectoryEntriesDirectories() throws Exception {
        // The directory entry sound/ carries no data, and the file entry after it holds one byte.
        // After extraction that byte must sit at out/sound/right.mp3, which only works if sound/
        // was created as a directory and not as a file.
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "resource.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("sound/"));
            out.putNextEntry(new ZipEntry("sound/right.mp3"));
            out.write(1);
        }
        ZipUtils.upZipFile(zip, new File(dir, "out").getPath());
        assertEquals(1, new File(dir, "out/sound/right.mp3").length());
    }
}
