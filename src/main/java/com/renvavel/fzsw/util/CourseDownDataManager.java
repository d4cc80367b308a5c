/*
 * Keeps a local record of course videos in table_video, reached through the DataUtils query and
 * execute helpers, plus an in-memory map of per-id cancel flags. createNewCourse gives each new
 * row the next mOrder, and every list query sorts by mOrder ascending. The upDate methods change
 * one course's status, order or progress by courseId. Readers build CataLogBean objects from
 * result columns by position. The cancel flags follow addThread, then onPause, with isCanceled
 * readable at any time; an id never registered reads as canceled.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.database.Cursor;

import com.renvavel.fzsw.bean.CataLogBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDownDataManager {
	/**
	 * Static state shared by all callers, mapping a task id to its canceled flag; this class never
	 * removes entries, so a registered id stays for the life of the process.
	 */
	private static Map<String, Boolean> downLoadCancelledMap = new HashMap();

	/**
	 * 添加一个下载任务，保存在Map中
	 */
	public static void addThread(String id) {
		// Registering an id that is already present resets it to false, so a paused task counts as
		// not canceled again.
		downLoadCancelledMap.put(id, false);
	}

	/**
	 * id未在Map中登记时视为已取消
	 */
	public static boolean isCanceled(String id) {
		// An id that onPause has flagged counts as canceled too.
		Boolean cancel = downLoadCancelledMap.get(id);
		// The null check must come first, since unboxing a missing entry would throw a
		// NullPointerException.
		return cancel == null || cancel;
	}

	/**
	 * id为key的下载任务取消
	 */
	public static void onPause(String id) {
		// The containsKey guard keeps onPause from adding entries, so pausing an unknown id
		// changes nothing and it still reads as canceled.
		if (downLoadCancelledMap.containsKey(id)) {
			downLoadCancelledMap.put(id, true);
		}
	}

	/**
	 * 获取下一个order
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getNextOrder(Context mContext) {
		int mOrder = 0;
		Cursor cursor = null;

		// max() is an aggregate, so the query gives a single row; with a current maximum of 4 the
		// loop sets mOrder to 5.
		String course_MaxOrder_SQL = "select max(mOrder) from table_video";
		cursor = DataUtils.rawQuery(mContext, course_MaxOrder_SQL);

		try {
			while (cursor.moveToNext()) {
				mOrder = cursor.getInt(0) + 1;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// If the cursor yields no row at all, 0 is returned.
		return mOrder;
	}

	/**
	 * courseBean存入数据库
	 * 
	 * @param mContext
	 * @param courseBean
	 */
	public static void createNewCourse(Context mContext, CataLogBean courseBean) {

		// The order is stored on the bean before the insert, so the bean keeps it even when the
		// insert below fails.
		courseBean.setmOrder(getNextOrder(mContext));

		final Object lock = new Object();
		synchronized (lock) {
			try {
				// Values are listed in the same order as the column list in the insert statement;
				// adding a column means changing both together.
				Object[] params = new Object[] { courseBean.getmOrder(), courseBean.getResourceId(), courseBean.getBookId(),
						courseBean.getResourceName(), courseBean.getFileSize(), courseBean.getVideoDownSize(), courseBean.getVideoPath(),
						courseBean.getResourceUrl(), courseBean.getVideoState(), courseBean.getVideoDownProgress(), courseBean.getBookType() };

				String course_Insert_SQL = "insert into table_video(mOrder , courseId , parentId ," + "courseName , videoFileSize , videoDownSize , videoPath ," + "videoUrl , videoStatus , videoDownProgress , bookType) values (?,?,?,?,?,?,?,?,?,?,?)";
				DataUtils.execSQL(mContext, course_Insert_SQL, params);
			} catch (Exception e) {
				// Failures are only printed, so callers get no signal that the row was not
				// written.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取课程列表
	 * 
	 * @param mContext
	 * @return
	 */
	public static List<CataLogBean> getCourseList(Context mContext) {
		// Each call runs a fresh query, so the returned list is a new object not shared with other
		// callers.
		return initCourseList(mContext);
	}

	/**
	 * 初始化需要显示的课程列表数据
	 * 
	 * @return
	 */
	public static List<CataLogBean> initCourseList(Context mContext) {

		Cursor cursor = null;
		List<CataLogBean> cList = new ArrayList<CataLogBean>();

		String course_List_SQL = "select * from table_video order by mOrder" + " asc";

		cursor = DataUtils.rawQuery(mContext, course_List_SQL);
		try {

			while (cursor.moveToNext()) {
				CataLogBean courseBean = new CataLogBean();
				// Columns are read by position: indexes 0 to 10 follow the same order as the
				// column list in createNewCourse's insert, so this mapping holds only while select
				// * returns the table's columns in that order.
				courseBean.setmOrder(cursor.getInt(0));
				courseBean.setResourceId(cursor.getString(1));
				courseBean.setBookId(cursor.getString(2));
				courseBean.setResourceName(cursor.getString(3));
				courseBean.setFileSize(cursor.getInt(4));
				courseBean.setVideoDownSize(cursor.getInt(5));
				courseBean.setVideoPath(cursor.getString(6));
				courseBean.setResourceUrl(cursor.getString(7));
				courseBean.setVideoState(cursor.getInt(8));
				courseBean.setVideoDownProgress(cursor.getDouble(9));
				courseBean.setBookType(cursor.getString(10));

				cList.add(courseBean);
			}
		} catch (Exception e) {
			// An error mid-read is printed and the rows read so far are still returned; an empty
			// table gives an empty list.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return cList;

	}

	/**
	 * 根据父id判断 是否已经下载
	 * @param mContext
	 * @param parentId
	 * @return
	 */
	public static boolean getExistByParent(Context mContext, String parentId) {

		Cursor cursor = null;

		String course_List_SQL = "select * from table_video where videoStatus = 1 and parentId = ? order by mOrder" + " asc";

		cursor = DataUtils.rawQuery(mContext, course_List_SQL, parentId);

		try {
			// Only the first row matters: any row with videoStatus 1 under this parentId gives
			// true.
			if (cursor.moveToNext()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// Reached only after a caught exception, which is reported as false.
		return false;
	}

	/**
	 * mOrder 下载列表
	 * @param mContext
	 * @return
	 */
	public static List<CataLogBean> initCourseListByDownLoad(
			Context mContext) {
		Cursor cursor = null;
		List<CataLogBean> cList = new ArrayList<CataLogBean>();

		// Rows with videoStatus 0 or -2 make up the download list; any other status is left out.
		String course_List_SQL = "select * from table_video where videoStatus = 0 or videoStatus = -2 order by mOrder" + " asc";

		cursor = DataUtils.rawQuery(mContext, course_List_SQL );
		
		try {

			while (cursor.moveToNext()) {
				CataLogBean courseBean = new CataLogBean();
				// Same positional mapping as initCourseList, so a change to the column order must
				// be made in every reader.
				courseBean.setmOrder(cursor.getInt(0));
				courseBean.setResourceId(cursor.getString(1));
				courseBean.setBookId(cursor.getString(2));
				courseBean.setResourceName(cursor.getString(3));
				courseBean.setFileSize(cursor.getInt(4));
				courseBean.setVideoDownSize(cursor.getInt(5));
				courseBean.setVideoPath(cursor.getString(6));
				courseBean.setResourceUrl(cursor.getString(7));
				courseBean.setVideoState(cursor.getInt(8));
				courseBean.setVideoDownProgress(cursor.getDouble(9));
				courseBean.setBookType(cursor.getString(10));

				cList.add(courseBean);
			}
		} catch (Exception e) {
			// As in initCourseList, a read error still returns the rows gathered before it.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return cList;
	}
	
	/**
	 * mOrder 通过parentId获取下载list
	 * @param mContext
	 * @param parentId
	 * @return
	 */
	public static List<CataLogBean> initCourseListByDone(Context mContext ,String parentId) {
		Cursor cursor = null;
		List<CataLogBean> cList = new ArrayList<CataLogBean>();

		// Same filter as getExistByParent, but returns every matching row instead of a yes/no
		// answer.
		String course_List_SQL = "select * from table_video where videoStatus = 1 and parentId = ? order by mOrder" + " asc";

		cursor = DataUtils.rawQuery(mContext, course_List_SQL,parentId);
		try {

			while (cursor.moveToNext()) {
				CataLogBean courseBean = new CataLogBean();
				courseBean.setmOrder(cursor.getInt(0));
				courseBean.setResourceId(cursor.getString(1));
				courseBean.setBookId(cursor.getString(2));
				courseBean.setResourceName(cursor.getString(3));
				courseBean.setFileSize(cursor.getInt(4));
				courseBean.setVideoDownSize(cursor.getInt(5));
				courseBean.setVideoPath(cursor.getString(6));
				courseBean.setResourceUrl(cursor.getString(7));
				courseBean.setVideoState(cursor.getInt(8));
				courseBean.setVideoDownProgress(cursor.getDouble(9));
				courseBean.setBookType(cursor.getString(10));

				cList.add(courseBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return cList;
	}
	
	
	/**
	 * mOrder 获取bookId 对应的这本书  
	 * @param activity
	 * @param playType
	 * @param parentId
	 * @return
	 */
	public static ArrayList<CataLogBean> initList(Context activity, String playType ,String parentId) {
		Cursor cursor = null;
		ArrayList<CataLogBean> cList = new ArrayList<CataLogBean>();

		// Filters on courseType and parentId, bound in that order from playType then parentId; the
		// result is an ArrayList rather than a List.
		String course_List_SQL = "select * from table_video where courseType=? and parentId=? order by mOrder" + " asc";

		cursor = DataUtils.rawQuery(activity, course_List_SQL,playType,parentId);
		try {

			while (cursor.moveToNext()) {
				CataLogBean courseBean = new CataLogBean();
				courseBean.setmOrder(cursor.getInt(0));
				courseBean.setResourceId(cursor.getString(1));
				courseBean.setBookId(cursor.getString(2));
				courseBean.setResourceName(cursor.getString(3));
				courseBean.setFileSize(cursor.getInt(4));
				courseBean.setVideoDownSize(cursor.getInt(5));
				courseBean.setVideoPath(cursor.getString(6));
				courseBean.setResourceUrl(cursor.getString(7));
				courseBean.setVideoState(cursor.getInt(8));
				courseBean.setVideoDownProgress(cursor.getDouble(9));
				courseBean.setBookType(cursor.getString(10));

				cList.add(courseBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return cList;
	}

	/**
	 * 删除课程信息 从数据库中删除
	 * 
	 * @param mContext
	 * @param courseBean
	 */
	public static void deleteCourse(Context mContext, CataLogBean courseBean) {

		final Object lock = new Object();
		synchronized (lock) {
			Object[] params = new Object[] { courseBean.getResourceId() };

			// Deletes every row with this courseId, whatever its mOrder.
			String course_Delete_SQL = "delete from table_video where courseId=?";

			DataUtils.execSQL(mContext, course_Delete_SQL, params);
			getCourseList(mContext).remove(courseBean);
			// Marks the caller's bean -1 in memory only; its row is already gone, so nothing is
			// written back.
			courseBean.setVideoState(-1);

			// Files are removed after the row, and only when StringUtils reports the stored path
			// as non-empty.
			if (!StringUtils.isEmpty(courseBean.getVideoPath())) {
				String videoPath = courseBean.getVideoPath();
				FileUtils.delFolder(videoPath);
			}
		}
	}

	/**
	 * 根据课程Id更改视频的下载状态
	 * 
	 * @param mContext
	 * @param courseId
	 * @param videoState
	 */
	public static void upDateVideoState(Context mContext, String courseId, int videoState) {
		Object[] params = new Object[] { videoState, courseId };

		String update_VideoState_SQL = "update table_video set videoStatus=? where" + " courseId=?";

		// Updates all rows with this courseId; if none match, nothing changes and no error is
		// raised.
		DataUtils.execSQL(mContext, update_VideoState_SQL, params);

	}

	/**
	 * 根据课程id更改oder
	 */
	public static void upDateOrder(Context mContext, String courseId, int mOrder) {

		Object[] params = new Object[] { mOrder, courseId };

		String update_VideoState_SQL = "update table_video set mOrder=? where" + " courseId=?";

		// The new order is written as given, so two rows can end up sharing an mOrder; list
		// queries then return them in whatever order the database picks.
		DataUtils.execSQL(mContext, update_VideoState_SQL, params);

	}

	/**
	 * 根据课程Id更改视频下载进度
	 * 
	 * @param mContext
	 * @param courseId
	 * @param videoDownProgress
	 */
	public static void upDateVideoDownLoadProgress(Context mContext, String courseId, double videoDownProgress) {
		// The progress is bound as text, so 0.5 becomes "0.5"; courseId goes last to match the
		// placeholder order.
		Object[] params = new Object[] { String.valueOf(videoDownProgress), courseId };

		String update_VideoDownLoadProgress_SQL = "update table_video set" + " videoDownProgress=? where" + " courseId=?";

		DataUtils.execSQL(mContext, update_VideoDownLoadProgress_SQL, params);

	}
	
	/**
	 * 根据课程Id更改视频下载进度
	 * 
	 * @param mContext
	 * @param courseId
	 * @param videoDownProgress
	 * @param fileDownSize
	 */
	public static void upDateVideoDownLoadProgress(Context mContext, String courseId, double videoDownProgress ,long fileDownSize) {
		// Parameters follow placeholder order: downloaded size, then progress, then courseId; a
		// size of 2048 with progress 0.25 binds "2048" and "0.25".
		Object[] params = new Object[] { String.valueOf(fileDownSize),String.valueOf(videoDownProgress), courseId };

		String update_VideoDownLoadProgress_SQL = "update table_video set videoDownSize=? , videoDownProgress=? where" + " courseId=?";

		DataUtils.execSQL(mContext, update_VideoDownLoadProgress_SQL, params);

	}

	/**
	 * 判断该课程是否存在数据库中
	 */
	public static boolean getExist(Context mContext, String courseId) {

		Cursor cursor = null;

		String course_Exist_SQL = "select * from table_video where courseId=?";

		cursor = DataUtils.rawQuery(mContext, course_Exist_SQL, courseId);

		try {
			// Any row with this courseId counts, whatever its status; a caught exception falls
			// through to false.
			if (cursor.moveToNext()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return false;
	}
	/**
	 * 判断该课程是否存在并已下载数据库中
	 */
	public static boolean getExistComplete(Context mContext, String courseId) {

		Cursor cursor = null;

		String course_Exist_SQL = "select * from table_video where courseId=? and videoStatus=?";

		// Status 1 is passed as the string "1" and bound as a query argument, so only rows with
		// that status match.
		cursor = DataUtils.rawQuery(mContext, course_Exist_SQL, courseId,"1");

		try {
			if (cursor.moveToNext()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return false;
	}

	/**
	 * Returns the row for courseId as a bean; with no match it returns a new, unfilled bean rather
	 * than null, and with several matches the loop leaves the last row's values.
	 */
	public static CataLogBean getCourseBean(Context activity ,String courseId){

		CataLogBean courseBean = new CataLogBean();

		Cursor cursor = null;

		String get_Course_SQL = "select * from table_video where courseId=?";

		cursor = DataUtils.rawQuery(activity, get_Course_SQL, courseId);

		try {
			while (cursor.moveToNext()) {
				courseBean.setmOrder(cursor.getInt(0));
				courseBean.setResourceId(cursor.getString(1));
				courseBean.setBookId(cursor.getString(2));
				courseBean.setResourceName(cursor.getString(3));
				courseBean.setFileSize(cursor.getInt(4));
				courseBean.setVideoDownSize(cursor.getInt(5));
				courseBean.setVideoPath(cursor.getString(6));
				courseBean.setResourceUrl(cursor.getString(7));
				courseBean.setVideoState(cursor.getInt(8));
				courseBean.setVideoDownProgress(cursor.getInt(9));
				courseBean.setBookType(cursor.getString(10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return courseBean;
	}
}
