/*
 * Stores and queries downloaded course modules per signed-in user, combining Sugar ORM rows for
 * OfflineModule with module folders under the app's external files directory. Every query, delete
 * and size sum is filtered by the user id read from CampusConfig on each call, so switching users
 * changes what all methods see without rebuilding the controller. The load methods return ORM
 * records; only the single-module loads also read the start page HTML from disk. Delete methods
 * remove the folder first and then the matching rows, and only the unit-level delete broadcasts
 * through CallbackService. Size methods run raw SUM queries against the ORM's table and return 0
 * or an empty map on any failure.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.orm.SugarDb;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.UnsupportedOfflineModule;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContentController {


	/**
	 * Always the application context, so holding it does not keep an activity alive.
	 */
	private Context mContext;

	private final static String TAG =
					ContentController.class.getSimpleName();

	public ContentController(@NonNull Context context) {
		mContext = context.getApplicationContext();
	}

	@Nullable
	public List<OfflineModule> loadAsList() {
		return Select
						.from(OfflineModule.class)
						.and(Condition.prop("user_id").eq(getUserId()))
						.list();
	}

	@Nullable
	public OfflineModule load(int courseId, int unitId, int id) {
		// All four conditions must match, so the same module id in another unit or course is a
		// separate row.
		OfflineModule result =
						Select
										.from(OfflineModule.class)
										.and(Condition.prop("user_id").eq(getUserId()),
														Condition.prop("course_id").eq(courseId),
														Condition.prop("unit_id").eq(unitId),
														Condition.prop("module_id").eq(id))
										.first();

		if (result != null) {
			// Fills the record's HTML from its stored start page path; list-returning loads skip
			// this disk read.
			result.setHtml(FileUtils.loadHtml(result.getStartPagePath()));
		}

		return result;
	}

	@Nullable
	public OfflineModule findById(long id) {
		OfflineModule result = OfflineModule
						.findById(OfflineModule.class, id);

		if (result != null) {
			result.setHtml(FileUtils.loadHtml(result.getStartPagePath()));
		}

		return result;

	}

	@Nullable
	public List<OfflineModule> load(int courseId) {
		return Select.from(OfflineModule.class)
						.and(Condition.prop("user_id")
										.eq(getUserId()),
										Condition.prop("course_id")
														.eq(courseId))
						.list();
	}

	@Nullable
	public List<OfflineModule> load(int courseId,
	                                int unitId) {
		// Sorted by module_id so callers get modules of a unit in id order.
		return Select.from(OfflineModule.class)
						.and(Condition.prop("user_id")
										.eq(getUserId()),
										Condition.prop("course_id")
														.eq(courseId),
										Condition.prop("unit_id")
														.eq(unitId))
						.orderBy("module_id")
						.list();
	}

	@NonNull
	public Map<Integer, List<Integer>> loadAsIdMap(int courseId) {
		// Groups module ids by unit, e.g. rows (unit 3, module 7), (unit 3, module 9), (unit 5,
		// module 2) yield {3: [7, 9], 5: [2]}.
		Map<Integer, List<Integer>> resultMap = new HashMap<>();

		try {
			List<OfflineModule> result = load(courseId);

			if (result == null) {
				return resultMap;
			}

			for (OfflineModule module : result) {
				if (!resultMap.containsKey(module.getUnitId())) {
					resultMap.put(module.getUnitId(),
									new ArrayList<Integer>());
				}

				resultMap.get(module.getUnitId())
								.add(module.getModuleId());
			}
		} catch (SQLiteException e) {
			CampusLogger.logE(TAG, e.getMessage());
			// A database failure yields an empty map rather than propagating, so callers treat it
			// as no downloaded content.
			return new ArrayMap<>();
		}

		return resultMap;
	}

	public void deleteOfflineContent(int courseId, int unitId, int moduleId) {
		// Module-level folder from FileUtils, which takes module, unit and course ids in that
		// order.
		String rootModulePath = FileUtils.getRootPath
				(mContext, getUserId(), moduleId, unitId, courseId);

		File rootModuleFile = new File(rootModulePath);

		if (rootModuleFile.exists() && rootModuleFile.isDirectory()) {
			FileUtils.removeRecursive(rootModuleFile);
		}

		// Row delete runs even when no folder existed, clearing records whose files are already
		// gone.
		OfflineModule.deleteAll(OfflineModule.class,
						"user_id = ? AND course_id = ? " +
										"AND unit_id = ? AND module_id = ?",
						String.valueOf(getUserId()),
						String.valueOf(courseId),
						String.valueOf(unitId),
						String.valueOf(moduleId));

	}

	public void deleteOfflineContent(int courseId, int unitId) {
		String rootModulePath = FileUtils.getRootPath
				(mContext, getUserId(), unitId, courseId);

		File rootModuleFile = new File(rootModulePath);

		if (rootModuleFile.exists() && rootModuleFile.isDirectory()) {
			FileUtils.removeRecursive(rootModuleFile);
		}

		OfflineModule.deleteAll(OfflineModule.class,
						"user_id = ? AND course_id = ? AND unit_id = ?",
						String.valueOf(getUserId()),
						String.valueOf(courseId),
						String.valueOf(unitId));

		// Only this unit-level delete notifies observers; the module-level delete stays silent.
		CallbackService.getInstance().notifyContentRemoved(courseId, unitId);

	}

	public void deleteOfflineContent(@NonNull OfflineModule module) {
		deleteOfflineContent(
						module.getCourseId(),
						module.getUnitId(),
						module.getModuleId());
	}

	public void deleteAllContent() {
		// Whole per-user folder, built the same way FileUtils builds paths under it, so all of
		// this user's modules go at once.
		File dir = new File(getUserDir());

		if (dir.exists() && dir.isDirectory()) {
			FileUtils.removeRecursive(dir);
		}

		OfflineModule.deleteAll(OfflineModule.class,
						"user_id = ?",
						String.valueOf(getUserId()));

	}

	public long getModuleSize(int courseId, int unitId, int moduleId) {

		OfflineModule result = load(courseId, unitId, moduleId);

		if (result != null) {
			// Returns the size recorded on the row; no file sizes are measured.
			return result.getSize();
		}

		return 0;
	}

	/**
	 * Takes unitId before courseId, the reverse of the other methods here.
	 */
	public long getUnitSize(int unitId, int courseId) {

		long result = 0;

		try {
			// Opens the ORM's database directly because SUM aggregation needs raw SQL.
			SQLiteDatabase db = new SugarDb(mContext.getApplicationContext()).getDB();

			// Table name derived by the ORM's own naming rule so the query targets the same table
			// Select uses.
			String tableName = NamingHelper.toSQLName(OfflineModule.class);

			// Database instrumentation.
			final String sql = "SELECT SUM(size) FROM " + tableName +
							" WHERE user_id = ? AND course_id = ? " +
							"AND unit_id = ? LIMIT 1";
			// Argument order must match the three placeholders: user, course, unit.
			final String[] args = {String.valueOf(getUserId()),
							String.valueOf(courseId),
							String.valueOf(unitId)};

			final Cursor cursor;

			// Routes the query through New Relic instrumentation so it is recorded.
			if (db instanceof SQLiteDatabase) {
				cursor = SQLiteInstrumentation.rawQuery(db, sql, args);
			} else {
				cursor = db.rawQuery(sql, args);
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getLong(0);
					cursor.close();
					db.close();
				}
			}
		} catch (Exception e) {
			// Any failure is only printed, and the method returns 0 as if the unit held nothing.
			e.printStackTrace();
		}

		return result;
	}

	public Map<Integer, Long> getUnitsSize(int courseId) {

		Map<Integer, Long> result = new HashMap<>();

		try {
			SQLiteDatabase db = new SugarDb(mContext.getApplicationContext()).getDB();

			String tableName = NamingHelper.toSQLName(OfflineModule.class);

			// Database instrumentation.
			final String sql = "SELECT unit_id, SUM(size) FROM " +
							tableName + " WHERE user_id = ? AND course_id = ? " +
							"GROUP BY unit_id";
			final String[] args = {String.valueOf(getUserId()),
							String.valueOf(courseId)};
			final Cursor unitsCursor;

			if (db instanceof SQLiteDatabase) {
				unitsCursor = SQLiteInstrumentation.rawQuery(db, sql, args);
			} else {
				unitsCursor = db.rawQuery(sql, args);
			}
			// End of database instrumentation

			if (unitsCursor != null) {
				while (unitsCursor.moveToNext()) {
					// Column 0 is unit_id and column 1 its summed size.
					result.put(unitsCursor.getInt(0), unitsCursor.getLong(1));
				}

				unitsCursor.close();
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public long getCourseSize(int courseId) {

		long result = 0;

		try {
			SQLiteDatabase db = new SugarDb(mContext.getApplicationContext()).getDB();

			String tableName = NamingHelper.toSQLName(OfflineModule.class);

			final String sql = "SELECT SUM(size) FROM " + tableName +
							" WHERE user_id = ? AND course_id = ? " +
							"LIMIT 1";
			final String[] args = {String.valueOf(getUserId()),
							String.valueOf(courseId)};

			// Database instrumentation.
			final Cursor cursor;


			if (db instanceof SQLiteDatabase) {
				cursor = SQLiteInstrumentation.rawQuery(db, sql, args);
			} else {
				cursor = db.rawQuery(sql, args);
			}
			// End of database instrumentation.

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getLong(0);
					cursor.close();
					db.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * True whenever a row exists; no files are checked.
	 */
	public boolean hasModule(int courseId, int unitId, int id) {
		return load(courseId, unitId, id) != null;
	}

	public boolean hasUnit(int courseId, int unitId) {
		// Uses the size sum, so a unit whose modules all record size 0 counts as not downloaded.
		return getUnitSize(unitId, courseId) > 0;
	}

	/**
	 * Same rule as hasUnit: a course counts only if its recorded sizes add up to more than 0.
	 */
	public boolean hasCourse(int courseId) {
		return getCourseSize(courseId) > 0;
	}

	public boolean hasUnsupportedModule(int id) {
		// Filters on module_id only, not on user, course or unit.
		UnsupportedOfflineModule module = Select
						.from(UnsupportedOfflineModule.class)
						.and(Condition.prop("module_id").eq(id))
						.first();

		return module != null;
	}

	private String getUserDir() {
		return mContext.getExternalFilesDir(null)
						+ "/OfflineMode/" + "userID_" + getUserId();
	}

	private int getUserId() {
		return CampusConfig.getInstance(mContext).getUserId();
	}
}
