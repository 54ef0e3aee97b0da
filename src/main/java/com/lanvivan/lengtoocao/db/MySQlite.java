/*
 * Wraps one SQLiteDatabase from DbHelper behind a single shared instance that creates tables on
 * demand and copies bean fields to and from rows. setContext must run before any other call, since
 * it sets both dbHelper and db. Callers create a table with build_table, table_theme or
 * table_Comment, which do nothing if it already exists, then insert, update, page through or
 * delete rows; table names are joined into the SQL text while row values are bound through ?
 * placeholders or ContentValues.
 */
package com.lanvivan.lengtoocao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.Bean.BaseThemeTCBean;
import com.lanvivan.lengtoocao.Bean.Comment;

import java.util.ArrayList;
import java.util.List;

public class MySQlite {

	/**
	 * Created on the first getInstance call; its db stays null until setContext runs.
	 */
	private static MySQlite instance = null;

	private SQLiteDatabase db;
	private DbHelper dbHelper;
	/**
	 * Column list for every table build_table makes; tucao_id is the primary key and is_collected
	 * is held as text.
	 */
	private String tabledata = "tucao_id text PRIMARY KEY,tucao_user text,tucao_content text,tucao_total_score integer,tucao_time text,tucao_rating integer,"
					+ "tucao_img_url text,tucao_img_id text,tucao_img_user text,is_collected text";

	public static MySQlite getInstance() {
		if (instance == null) {
			instance = new MySQlite();
		}
		return instance;
	}

	public void setContext(Context context) {
		dbHelper = new DbHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void build_table(String tabname) {
		// Creating only when absent makes the call repeatable, but an existing table keeps its old
		// columns even if tabledata changes.
		if (!tabbleIsExist(tabname)) {
			db.execSQL("create table " + tabname + "(" + tabledata + ");");
		}
	}

    public void table_theme(String tabname) {
        if(!tabbleIsExist(tabname)) {
            db.execSQL("create table " + tabname + "(tc_img_id text primary key, tc_img_url text, " +
                    "tc_tag text, tc_total_num integer, tc_time text);");
        }
    }
    public void table_Comment() {
        // The name is fixed and matches the one insert_comment and query_comment use.
        if(!tabbleIsExist("table_tucaocomment")) {
            db.execSQL("create table table_tucaocomment(tc_id text PRIMARY KEY, comment_rating integer ," +
                    "comment_content text, comment_user text);");
        }
    }
	public void delete_table(String tabname) {
		if(tabbleIsExist(tabname)) {
			// A null where clause removes every row but keeps the table, so tabbleIsExist still
			// reports it and the create methods skip it.
			db.delete(tabname, null, null);
			if (!db.isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
		}
	}

    public void insert_theme(String table, BaseThemeTCBean bt) {
        if (!db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        cv.put("tc_img_id", bt.tc_img_id);
        cv.put("tc_img_url", bt.tc_img_url);
        cv.put("tc_tag", bt.tc_tag);
        cv.put("tc_total_num", bt.tc_total_num);
        cv.put("tc_time", bt.tc_time);
        // SQLiteDatabase.insert returns -1 instead of throwing when tc_img_id already exists, so a
        // repeated id leaves the old row; update_theme changes existing rows.
        db.insert(table, null, cv);
    }
    public void update_theme(String table, BaseThemeTCBean bt) {
        ContentValues cv = new ContentValues();
        cv.put("tc_img_url", bt.tc_img_url);
        cv.put("tc_tag", bt.tc_tag);
        cv.put("tc_total_num", bt.tc_total_num);
        cv.put("tc_time", bt.tc_time);
        // Rows are matched by tc_img_id, which is left out of the values so the key itself stays;
        // an unknown id updates nothing.
        db.update(table, cv, "tc_img_id = ?", new String[]{bt.tc_img_id});
    }

    public List<BaseThemeTCBean> query_theme(String table, int position, String tag) {
        List<BaseThemeTCBean> list = new ArrayList<>();
        Cursor c;
        // tag must not be null; the literal "all" drops the filter, any other value keeps rows
        // whose tc_tag equals it.
        if(tag.equals("all")) {
            c = db.rawQuery("SELECT * FROM " + table, null);
        }else {
            c = db.rawQuery("SELECT * FROM " + table + " where tc_tag = ?", new String[]{tag});
        }
        // Reading starts at the row after position: -1 reads rows 0 to 14 and 14 reads rows 15 to
        // 29, and i from 0 to 14 caps a page at 15 rows, fewer near the end.
        c.moveToPosition(position);
        for (int i = 0; c.moveToNext() && i < 15; i++) {
            BaseThemeTCBean bt = new BaseThemeTCBean();
            bt.tc_img_id = c.getString(c.getColumnIndex("tc_img_id"));
            bt.tc_img_url = c.getString(c.getColumnIndex("tc_img_url"));
            bt.tc_tag = c.getString(c.getColumnIndex("tc_tag"));
            bt.tc_total_num = c.getInt(c.getColumnIndex("tc_total_num"));
            bt.tc_time = c.getString(c.getColumnIndex("tc_time"));
            list.add(bt);
        }
        c.close();
        return list;
    }
    public void insert_comment(Comment comment) {
        if (!db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        cv.put("tc_id", comment.tc_id);
        cv.put("comment_content", comment.comment_content);
        cv.put("comment_user", comment.comment_user);
        cv.put("comment_rating", comment.comment_rating);
        // tc_id is the primary key, so a second comment with the same tc_id makes insert return -1
        // and is dropped.
        db.insert("table_tucaocomment", null, cv);
    }

    public List<Comment> query_comment() {
        List<Comment> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM table_tucaocomment", null);
        // Position -1 is before the first row, so the loop reads every row with no page limit.
        c.moveToPosition(-1);
        while(c.moveToNext()) {
            Comment comment = new Comment();
            comment.tc_id = c.getString(c.getColumnIndex("tc_id"));
            comment.comment_content = c.getString(c.getColumnIndex("comment_content"));
            comment.comment_user = c.getString(c.getColumnIndex("comment_user"));
            comment.comment_rating = c.getInt(c.getColumnIndex("comment_rating"));
            list.add(comment);
        }
        c.close();
        return list;
    }

	public void delete_tucao(String table, String id) {
		if (!db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		db.delete(table, "tucao_id = ?", new String[] { id });
	}

	public void insert_tucao(String table, BaseTCBean data) {
		if (!db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		ContentValues cv = new ContentValues();
		cv.put("tucao_id", data.tucao_id);
		cv.put("tucao_user", data.tucao_user);
		cv.put("tucao_content", data.tucao_content);
		cv.put("tucao_total_score", data.tucao_total_score);
		cv.put("tucao_time", data.tucao_time);
		cv.put("tucao_rating", data.tucao_rating);
		cv.put("tucao_img_url", data.tucao_img_url);
		cv.put("tucao_img_id", data.tucao_img_id);
		cv.put("tucao_img_user", data.tucao_img_user);
		// Appending "" stores the flag as text, which query_tucao reads back by comparing with
		// "true".
		cv.put("is_collected", data.is_collected + "");
		db.insert(table, null, cv);
	}

	public void update_tucao(String table, String id, BaseTCBean data) {
		ContentValues cv = new ContentValues();
		cv.put("tucao_user", data.tucao_user);
		cv.put("tucao_content", data.tucao_content);
		cv.put("tucao_total_score", data.tucao_total_score);
		cv.put("tucao_time", data.tucao_time);
		cv.put("tucao_rating", data.tucao_rating);
		cv.put("tucao_img_url", data.tucao_img_url);
		cv.put("tucao_img_id", data.tucao_img_id);
		cv.put("tucao_img_user", data.tucao_img_user);
		cv.put("is_collected", data.is_collected + "");
		// Rows are matched by the id argument, not data.tucao_id, and the key column is not
		// rewritten.
		db.update(table, cv, "tucao_id = ?", new String[] { id });
	}

	public List<BaseTCBean> query_tucao(String table, int position) {
		List<BaseTCBean> list = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT * FROM " + table, null);
		c.moveToPosition(position);
		for (int i = 0; c.moveToNext() && i < 15; i++) {
			BaseTCBean btc = new BaseTCBean();
			btc.tucao_id = c.getString(c.getColumnIndex("tucao_id"));
			btc.tucao_user = c.getString(c.getColumnIndex("tucao_user"));
			btc.tucao_content = c.getString(c.getColumnIndex("tucao_content"));
			btc.tucao_total_score = c.getInt(c.getColumnIndex("tucao_total_score"));
			btc.tucao_time = c.getString(c.getColumnIndex("tucao_time"));
			btc.tucao_rating = c.getInt(c.getColumnIndex("tucao_rating"));
			btc.tucao_img_url = c.getString(c.getColumnIndex("tucao_img_url"));
			btc.tucao_img_id = c.getString(c.getColumnIndex("tucao_img_id"));
			btc.tucao_img_user = c.getString(c.getColumnIndex("tucao_img_user"));
			// Any text other than "true" reads as false.
			btc.is_collected = c.getString(c.getColumnIndex("is_collected")).equals("true");
			list.add(btc);
		}
		c.close();
		return list;
	}

	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (!db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		Cursor cursor = null;
		// Any failure, including a null tableName throwing at trim, is caught and leaves result
		// false.
		try {
			String sql = "select count(*) as c from Sqlite_master where type ='table' and name = ?";
			// The name is trimmed first, so " t1 " finds table t1; the result is true only when
			// the count is above zero.
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
		return result;
	}

	public void closedb() {
		// dbHelper is kept, so methods that begin with the isOpen check can reopen the database
		// afterwards.
		db.close();
	}
}
