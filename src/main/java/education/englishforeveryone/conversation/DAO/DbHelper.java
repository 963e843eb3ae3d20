/*
 * Opens the app's SQLite database from a prebuilt file shipped in assets. The constructor copies
 * the asset to the database path when no file exists there, and on that copy deletes the file
 * named by the oldDB resource if it is present. onCreate and onUpgrade run no SQL. reset deletes
 * the copied file and runs the same copy again, and copyToDownload writes the current file out to
 * external storage.
 */
package education.englishforeveryone.conversation.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import education.englishforeveryone.conversation.R;
import education.englishforeveryone.conversation.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbHelper extends SQLiteOpenHelper {
	private String dbPath;
	private String assetPath;
	private Context context;
	String oldDb ="";
	public DbHelper(Context context, String name, int version)
	{
		super(context, name,null,version);
		oldDb=context.getResources().getString(R.string.oldDB);
		assetPath=context.getResources().getString(R.string.dbAssets);
		dbPath=context.getDatabasePath(name).getPath();
		// oldDb first holds the resource value, then is replaced by that name's full path in the
		// app's database folder.
		oldDb=context.getDatabasePath(oldDb).getPath();
		this.context=context;
		// The copy runs in the constructor, so the file is in place before the helper first opens
		// the database.
		checkExists();
	}	
	
	  
    public void onCreate(SQLiteDatabase sqlLite) {
    	
    }
   
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    }   
	public void reset() {
		try {
			File dbFile = new File(dbPath);
			try{
				dbFile.delete();
				dbFile.deleteOnExit();
			}
			catch(Exception ex){}
			
			checkExists();
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
	}
	
	public void copyToDownload() {
		String downFolder = Environment.getExternalStorageDirectory().toString() +"/Music/mangafox.db";

		try{
			FileInputStream in = new FileInputStream(dbPath);
			copyStream(in,new FileOutputStream(downFolder));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		System.out.println("Copy finish");
	}
	
	private void checkExists() {
		try {
			
			File dbFile = new File(dbPath);
			
				if (!dbFile.exists()) {
					dbFile.getParentFile().mkdirs();
					copyStream(context.getAssets().open(assetPath),new FileOutputStream(dbFile));
					File old = new File(oldDb);
					if(old.exists()){
						Util.delete(old);
					}
				}
				
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads in 1024-byte chunks until read returns -1, then closes both streams, so callers hand
	 * over streams they do not use again.
	 */
	private void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[1024];
		int c;
		while ((c = is.read(buf)) != -1) {
			os.write(buf, 0, c);
		}
		is.close();
		os.close();
	}

}
