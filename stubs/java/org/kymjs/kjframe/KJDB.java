// Stand-in for the KJFrame library class KJDB, written from this project's callers.
package org.kymjs.kjframe;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.kymjs.kjframe.utils.KJLoger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 把对象存在 SQLite 里：一个类一张表（表名为类的简单名），一个 int 实例字段一列（调用方只有 int 字段）。
 */
public class KJDB {
	private final SQLiteDatabase db;
	private final boolean debug;

	private KJDB(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	/** 打开（没有就建）dbDir 下的数据库文件 dbName；debug 时把 SQL 写进日志 */
	public static KJDB create(Context cxt, String dbDir, String dbName, boolean debug) {
		File dir = new File(dbDir);
		dir.mkdirs();
		return new KJDB(SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null), debug);
	}

	/** 读出 clazz 表的所有行（表不存在时先建表） */
	public <T> List<T> findAll(Class<T> clazz) {
		List<Field> fields = new ArrayList<Field>();
		StringBuilder columns = new StringBuilder();
		for (Field f : clazz.getDeclaredFields()) {
			if (f.getType() == int.class && !Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
				columns.append(columns.length() == 0 ? "" : ", ").append(f.getName()).append(" INTEGER");
			}
		}
		exec("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (" + columns + ")");
		String sql = "SELECT * FROM " + clazz.getSimpleName();
		if (debug) {
			KJLoger.debug(sql);
		}
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				T obj = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.setInt(obj, c.getInt(i));
					}
				}
				list.add(obj);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("KJDB: cannot read " + clazz.getName(), e);
		} finally {
			c.close();
		}
		return list;
	}

	private void exec(String sql) {
		if (debug) {
			KJLoger.debug(sql);
		}
		db.execSQL(sql);
	}
}
