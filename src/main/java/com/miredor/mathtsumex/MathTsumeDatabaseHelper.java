/*
 * Gives single-instance access to the bundled SQLite database mathx.db through SQLiteAssetHelper,
 * which copies the database from the app's assets. Rows in table mathx are grouped by i_id. The
 * helper can count the groups, list their ids, return a cursor over them, or load every question
 * in one group as MathQuestion objects.
 */
package com.miredor.mathtsumex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class MathTsumeDatabaseHelper extends SQLiteAssetHelper {

    private final static String DATABASE_NAME = "mathx.db";
    /**
     * With setForcedUpgrade, raising this number makes the library replace the local database with
     * the asset copy instead of running upgrade scripts.
     */
    private final static int DATABASE_VERSION = 3;
    private static MathTsumeDatabaseHelper mInstance;

    /**
     * Keeps the application context so the shared instance does not hold on to the calling
     * activity.
     */
    public static MathTsumeDatabaseHelper getInstance (Context context) {
        if (mInstance == null) {
            mInstance = new MathTsumeDatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private MathTsumeDatabaseHelper (Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
    }

    /**
     * Aliases i_id as _id, the column name that Android cursor adapters require. The caller owns
     * the returned cursor and must close it.
     */
    public Cursor fetchCusorAllIID() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select distinct(i_id) as _id from mathx order by i_id, rowid", null);
        return cursor;
    }

    /**
     * Returns 0 if the query yields no row, and closes its cursor before returning.
     */
    public int fetchTotalCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(distinct(i_id)) from mathx", null);
        int totalCount = 0;
        cursor.moveToFirst();
        // only one row is expected
        if (!cursor.isAfterLast()) {
            totalCount = cursor.getInt(0);
        }
        cursor.close();
        return totalCount;
    }

    /**
     * Column indexes 0 to 5 follow the select list: rowid, r, tc, c, q, a. An i_id with no rows
     * gives an empty list, and ordering by rowid keeps the questions in stored order.
     */
    public List<MathQuestion> fetchQuestionAt(int i_id) {
        SQLiteDatabase db = getReadableDatabase();
        String[] p = {Integer.toString(i_id)};
        Cursor c = db.rawQuery("select rowid, r, tc, c, q, a from mathx where i_id = ?" + " order by rowid", p);
        c.moveToFirst();
        List<MathQuestion> resultList = new ArrayList<>();
        while (!c.isAfterLast()) {
            MathQuestion mathQuestion = new MathQuestion();
            int rowId = c.getInt(0);
            int rank = c.getInt(1);
            int totalCount = c.getInt(2);
            int count = c.getInt(3);
            String q = c.getString(4);
            String a = c.getString(5);
            mathQuestion.setIndex(i_id);
            mathQuestion.setAnswer(a);
            mathQuestion.setQuestion(q);
            mathQuestion.setCount(count);
            mathQuestion.setTotalCount(totalCount);
            mathQuestion.setRank(rank);
            mathQuestion.setRowId(rowId);
            resultList.add(mathQuestion);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * Returns one entry per distinct i_id, in the order of the grouped query, and closes its
     * cursor before returning.
     */
    public List<Integer> getAllIIds () {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select i_id from mathx group by i_id order by rowid", null);
        c.moveToFirst();
        List<Integer> resultList = new ArrayList<>();
        while (!c.isAfterLast()) {
            resultList.add(c.getInt(0));
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

}
