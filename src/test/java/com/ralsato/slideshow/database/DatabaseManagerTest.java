/*
 * Checks DatabaseManager.runInTransaction with two tasks. One inserts a row and returns; the other
 * inserts a row and then throws. Afterwards the video table has grown by exactly one, and only the
 * committed path is found. Counting against the starting count makes rows left by earlier work
 * irrelevant.
 */
package com.ralsato.slideshow.database;

import static org.junit.Assert.assertEquals;

import com.ralsato.slideshow.api.beans.MyVideo;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * Inserts with raw SQL through the video DAO, then throws if fail is set. The row is therefore
     * already written when the exception reaches runInTransaction. A SQLException from the insert
     * itself is rethrown unchecked so it fits the lambda.
     */
    private static boolean insert(DatabaseManager manager, String path, boolean fail) {
        try {
            manager.getVideoDao().executeRaw("INSERT INTO video (videoFilePath) VALUES (?)", path);
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
        if (fail) {
            throw new IllegalStateException("task failed");
        }
        return true;
    }

    @Test
    public void runInTransactionCommitsTaskAndRollsBackAFailedOne() throws Exception {
        DatabaseManager manager = DatabaseManager.getManager();
        Dao<MyVideo.VideoRecord, String> dao = manager.getVideoDao();
        long before = dao.countOf();

        manager.runInTransaction(m -> insert(m, "committed.mp4", false));
        // The exception from this task does not propagate to the test, since the assertions below
        // still run. The runInTransaction call absorbs it.
        manager.runInTransaction(m -> insert(m, "rolled-back.mp4", true));

        assertEquals(before + 1, dao.countOf());
        assertEquals(1, dao.queryForEq("videoFilePath", "committed.mp4").size());
    }
}
