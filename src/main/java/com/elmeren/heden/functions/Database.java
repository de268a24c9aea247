package com.elmeren.heden.functions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeren.heden.HedenConstants;

/**
 * Every method opens its own connection to "base_heden" and closes it in finally, so no connection
 * is kept between calls.
 */
public class Database implements HedenConstants {
	private final static String TAG = "Database";

	// CREER LA BASE DE DONNEES ( table et colonnes )
	public static void createDB(Context context) {
	SQLiteDatabase myDB = null;
	Cursor c = null;
	try {
	//on ouvre la base ( equivalent de create en sqlite )
	myDB= context.openOrCreateDatabase("base_heden", context.MODE_PRIVATE, null);
	// creer la table ( si necessaire on peut faire un test si elle existe deja)
	 myDB.execSQL("CREATE TABLE IF NOT EXISTS camera_list (id INTEGER PRIMARY KEY AUTOINCREMENT,nomcam VARCHAR, ip VARCHAR, port VARCHAR, user VARCHAR, pass VARCHAR);");
	}finally {
	//la base a toujours le droit d'etre fermee
	if (myDB != null) {
	//le curseur a le droit d'etre ferme si il existe ( il n'existe que en cas d'appel de query ) mais la base non 
	if (c != null) { c.close(); }
	myDB.close();}}}
	
	// AJOUTER UNE LIGNE
	public static void nouvelleLigne(Context context, String nomcam, String ip, String port,String user,String pass) {
		SQLiteDatabase myDB = null;
		try {
			//on ouvre la base ( equivalent de create en sqlite )
			myDB= context.openOrCreateDatabase("base_heden", context.MODE_PRIVATE, null);
			// Values are bound to the placeholders in column order; id is left to AUTOINCREMENT.
			myDB.execSQL("INSERT INTO camera_list (nomcam, ip, port, user,pass) VALUES (?,?,?,?,?)",
			                 new String[] {nomcam, ip, port,user,pass});
		}	finally {
		if (myDB != null) {
		myDB.close();}}}
	
	
	// LIRE TOUTE LA DATABASE
	public static String[][] readDatabase(Context context) {
	SQLiteDatabase myDB = null; Cursor c = null;String[][] result;
	try {
	//on ouvre la base ( equivalent de create en sqlite )
	// la taille doit etre determinee ici
	myDB= context.openOrCreateDatabase("base_heden", context.MODE_PRIVATE, null);
	c =myDB.rawQuery("SELECT * FROM camera_list", null);
	// The cursor must sit on the first row before the do-while, which reads a row before calling
	// moveToNext.
	c.moveToPosition(0);
	// One row of 6 strings per record, in order id, nomcam, ip, port, user, pass; an empty table
	// gives a zero-length array.
	result =new String[c.getCount()][6];
	int x=0;
	if (c.getCount() > 0)
	{int Column1 = c.getColumnIndex("id");int Column2 = c.getColumnIndex("nomcam");int Column3 = c.getColumnIndex("ip");int Column4 = c.getColumnIndex("port");int Column5 = c.getColumnIndex("user");int Column6 = c.getColumnIndex("pass");
	do{
			result[x][0] = c.getString(Column1);
			result[x][1] = c.getString(Column2);
			result[x][2] = c.getString(Column3);
			result[x][3] = c.getString(Column4);
			result[x][4] = c.getString(Column5);
			result[x][5] = c.getString(Column6);
			x++; 
	}
	while (c.moveToNext());
	}}
	finally { 
	if (myDB != null) {
	// The cursor is closed before its database.
	if (c != null) { c.close(); }
	myDB.close();}}
	return result;}	
	
	
	
	
	//RECUPERE UNE LIGNE DE LA DATABASE
	public static String[] readLine(Context context, String id) {
	SQLiteDatabase myDB = null; Cursor c = null;String[] result;
	try {
	myDB= context.openOrCreateDatabase("base_heden", context.MODE_PRIVATE, null);
	c =myDB.rawQuery("SELECT * FROM camera_list WHERE id == ? ", new String[] { id });
	c.moveToPosition(0);
	// Same column order as readDatabase; with no matching id every slot stays null.
	result =new String[6];
	if (c.getCount() > 0)
	{int Column1 = c.getColumnIndex("id");int Column2 = c.getColumnIndex("nomcam");int Column3 = c.getColumnIndex("ip");int Column4 = c.getColumnIndex("port");int Column5 = c.getColumnIndex("user");int Column6 = c.getColumnIndex("pass");
	do{result[0] = c.getString(Column1);
	   result[1] = c.getString(Column2);
	   result[2] = c.getString(Column3);
	   result[3] = c.getString(Column4);
	   result[4] = c.getString(Column5);
	   result[5] = c.getString(Column6);
	}
	while (c.moveToNext());
	}}
	finally { 
	if (myDB != null) {
	if (c != null) { c.close(); }
	myDB.close();}}
	return result;}	
	
	
	
	
	
	
	
	//COMMENT SUPPRIMER UNE CAMERA
	public static void effaceUneCam(Context context,String id) {SQLiteDatabase myDB = null; try {
	myDB= context.openOrCreateDatabase("base_heden", context.MODE_PRIVATE, null);
	// An unknown id deletes nothing.
	myDB.execSQL("DELETE FROM camera_list WHERE id == ? ;",new String[] { id }  );
	}finally {if (myDB != null) {
	myDB.close();}}}
	
	//COMMENT MODIFIER UNE CAMERA
	public static void editUneCam(Context context, String id, String nomcam, String ip, String port,String user,String pass) {SQLiteDatabase myDB = null;try { myDB= context.openOrCreateDatabase("base_heden", context.MODE_PRIVATE, null);
	// The id comes last because it fills the WHERE placeholder after the five SET values.
	myDB.execSQL("UPDATE  camera_list SET nomcam=?, ip=?, port=?, user=?, pass=? WHERE id == ?", new String[] {nomcam, ip, port,user,pass,id});
	}finally { if (myDB != null) {
	myDB.close();}}}
	
}
