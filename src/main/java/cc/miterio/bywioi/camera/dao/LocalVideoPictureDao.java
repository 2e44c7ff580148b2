/*
 * Maintains the cameravidpic table, which indexes pictures and videos saved locally, by camera
 * did, capture time, type and user, along with their file and snapshot paths.
 * insLocalVideoPictureBean adds a row. Rows are read back as a raw Cursor, as a single bean by
 * file path, or as lists filtered by did, type and user, with or without a capture time.
 * getCurrentMinPicCount gives the next sequence number for pictures sharing a capture time.
 * deletePics removes a row and then its file on disk. All methods share the DBHelper singleton.
 */
package cc.miterio.bywioi.camera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.camera.bo.LocalVideoPictureBean;
import cc.miterio.bywioi.db.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class LocalVideoPictureDao {

	private DBHelper helper;
	private final String TAG = "LocalVideoPictureDao";

	public LocalVideoPictureDao(Context context) {
		this.helper = DBHelper.getInstance(context);
	}

	// 添加本地的视频信息
	public int insLocalVideoPictureBean(LocalVideoPictureBean localVideoPictureBean) {
		// SQLiteDatabase.insert returns -1 on failure, which the rawId<0 test maps to 1, while a
		// new row id maps to 0. An exception also leaves the result at 1.
		int result = 1;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			
				ContentValues cv = new ContentValues();
				cv.put("did", localVideoPictureBean.getDid());
				cv.put("createTime", localVideoPictureBean.getCreateTime());
				cv.put("filePath", localVideoPictureBean.getFilePath());
				cv.put("type",localVideoPictureBean.getType());
				cv.put("username", localVideoPictureBean.getUsername());
				cv.put("snapshot", localVideoPictureBean.getSnapshotPath());
				int rawId = (int)db.insert("cameravidpic", null, cv);
				if (rawId<0) {
					 result = 1;
					 LogUtil.e("添加失败");
				}else {
					result = 0;
					LogUtil.i("添加成功");
				}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}

	// 根据设备的did、文件类型和用户名，查找所有的图片或者是视频
	public Cursor queryAllPictureOrVideo(String did, String type,String username) {
		// The cursor is returned open and positioned before the first row, so the caller owns it
		// and must close it. If the query throws, null is returned instead.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from cameravidpic where did = ? and type = ? and username=? ", new String[] { did, type, username });
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return cursor;
	}

	// 根据文件路径查询出一条记录
	public LocalVideoPictureBean queryLocalVideoPictureByPath(String path) {
		// If several rows share the path, the last one read wins. No match gives null.
		LocalVideoPictureBean localVideoPictureBean = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from cameravidpic where  filepath = ? ", new String[] { path });
			while (cursor.moveToNext()) {
				localVideoPictureBean = new LocalVideoPictureBean();
				localVideoPictureBean.setDid(cursor.getString(cursor.getColumnIndex("did")));
				localVideoPictureBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
				localVideoPictureBean.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
				localVideoPictureBean.setType(cursor.getString(cursor.getColumnIndex("type")));
				localVideoPictureBean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				localVideoPictureBean.setSnapshotPath(cursor.getString(cursor.getColumnIndex("snapshot")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localVideoPictureBean;
	}

	// 根据拍摄的时间和摄像头did查询出来一个列表
	public List<LocalVideoPictureBean> queryLocalVideoPicture(String did, String createtime, String type,String username) {
		// Each matching row becomes a new bean in query order. No match gives an empty list, never
		// null.
		List<LocalVideoPictureBean> cameraList = new ArrayList<LocalVideoPictureBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from cameravidpic where  did = ? and createtime = ? and type = ? and username=? ", new String[] { did, createtime, type,username });
			while (cursor.moveToNext()) {
				LocalVideoPictureBean localVideoPictureBean = new LocalVideoPictureBean();
				localVideoPictureBean.setDid(cursor.getString(cursor.getColumnIndex("did")));
				localVideoPictureBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
				localVideoPictureBean.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
				localVideoPictureBean.setType(cursor.getString(cursor.getColumnIndex("type")));
				localVideoPictureBean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				localVideoPictureBean.setSnapshotPath(cursor.getString(cursor.getColumnIndex("snapshot")));
				cameraList.add(localVideoPictureBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return cameraList;
	}

	// 查询当前摄像头在该拍摄时间下的图片数量，返回数量加一
	public int getCurrentMinPicCount(String did , String min,String username) {
		// Starting at 1 makes the result one more than the number of existing pictures. For
		// example, 2 stored pictures for this did and time give 3, and a failed query still yields
		// 1.
		int count = 1;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;

		try {
			// The type is fixed to picture in the SQL, so video rows never add to the count.
			String sql = "select * from cameravidpic where  type='picture' and did=? and createtime=?";
			cursor = db.rawQuery(sql, new String[] { did, min });
			if(cursor!=null){
				count = cursor.getCount()+1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	// 查询所有的本地图片/视频
	public List<LocalVideoPictureBean> queryAllLocalVideoPicture(String did, String type,String username) {
		List<LocalVideoPictureBean> cameraList = new ArrayList<LocalVideoPictureBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Sorting by createtime descending puts the latest captures at the front of the
			// returned list.
			cursor = db.rawQuery("select * from cameravidpic where did = ? and type = ? and username=? order by createtime desc ", new String[] { did, type ,username});
			while (cursor.moveToNext()) {
				LocalVideoPictureBean localVideoPictureBean = new LocalVideoPictureBean();
				localVideoPictureBean.setDid(cursor.getString(cursor.getColumnIndex("did")));
				localVideoPictureBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
				localVideoPictureBean.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
				localVideoPictureBean.setType(cursor.getString(cursor.getColumnIndex("type")));
				localVideoPictureBean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				localVideoPictureBean.setSnapshotPath(cursor.getString(cursor.getColumnIndex("snapshot")));
				cameraList.add(localVideoPictureBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cameraList;
	}

	// 根据摄像头的did、文件路径、文件类型和当前用户去删除一张图或者视频
	public void deletePics(String did ,String filepath,String type,String username){
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// The row is removed before the file. If execSQL throws, the file is left on disk and
			// the method returns normally.
			db.execSQL("delete from cameravidpic where did = ? and filepath = ? and type = ? and username=? ", new String[] { did, filepath,type,username });
			File file = new File(filepath);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
