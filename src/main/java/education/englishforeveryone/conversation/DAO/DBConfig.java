/*
 * Holds the database file name and version, read once from string resources. getInstance creates
 * the single shared object lazily, and later calls return it whatever context they pass.
 */
package education.englishforeveryone.conversation.DAO;

import android.content.Context;

import education.englishforeveryone.conversation.R;

public class DBConfig {
	private String dbName;
	private int version;
	public static final String PROFILE_NAME="songforkid";
	private static DBConfig dbConfig = null;
	public boolean isListFavorite=false;
	
	private DBConfig(Context context) {
		dbName = context.getResources().getString(R.string.dbName);
		String version = context.getResources().getString(R.string.version);
		// parseInt throws if the version resource is not a decimal integer, so construction fails.
		this.version = Integer.parseInt(version);
	}
	
	public static DBConfig getInstance(Context context) {
		if (dbConfig == null) {
			dbConfig = new DBConfig(context);
		}		
		return dbConfig;
	}
	
	public String getDBName(){
		return dbName;
	}
	
	public int getVersion(){
		return version;
	}
}
