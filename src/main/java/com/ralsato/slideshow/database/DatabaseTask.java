package com.ralsato.slideshow.database;

/**
 * Unit of work passed to runInTransaction or posted on the Bus.
 */
public interface DatabaseTask {

    /**
     * Runs inside a database transaction; the result is ignored.
     */
    public boolean run(DatabaseManager databaseManager);

}
