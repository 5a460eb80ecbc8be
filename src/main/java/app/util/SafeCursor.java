/*
 * Reads columns of the current row by name from a wrapped Cursor, substituting defaults so callers
 * need no index or null checks. A missing column logs an error and returns the default; an SQL
 * NULL returns the same default without logging. No getter moves the cursor, so the caller must
 * position it on a row first.
 */
package app.util;

import android.database.Cursor;
import android.util.Log;

import mellalix.it.quavovel.model.ExtraModel.Extra;

public class SafeCursor
{
	/**
	 * Never closed by this class; closing stays with whoever supplied it.
	 */
	private Cursor cursor;
    
    public SafeCursor(Cursor cursor)
    {
            super();
            this.cursor = cursor;
    }
    
    /**
     * Deserialises JSON into Extra with Gson; empty text gives null, and malformed JSON makes Gson
     * throw JsonSyntaxException.
     */
    private Extra parseExtra(String json_string)
    {
    	if (Strings.isEmptyString(json_string)) {
    		return null;
    	}
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(json_string, Extra.class);
    }

    /**
     * Any non-zero integer is true; NULL and a missing column give false.
     */
    public Boolean getSafeBoolean(String fieldName)
    {
            Boolean ret = false;            
            int indice = cursor.getColumnIndex(fieldName);
            if ( indice >= 0 ) {
                if ( !cursor.isNull(indice) && (cursor.getInt(indice) != 0) ) {                	
                	ret = true;
                }                	
            } else {
            	Log.e("CursorUtility", "GetSafeBoolean: fieldName '" + fieldName + "' not found: return false");            	 
            }            
            return ret;
    }    

    /**
     * Differs from getNullableString only in returning an empty string rather than null for NULL
     * or a missing column.
     */
    public String getSafeString(String fieldName) 
    {
    	String ret = "";
        int indice = cursor.getColumnIndex(fieldName);
        if ( indice >= 0 ) {
            if ( !cursor.isNull(indice) ) {            	
                ret = cursor.getString(indice);
            }
        } else {
        	Log.e("CursorUtility", "GetSafeString: fieldName '" + fieldName + "' not found: return empty");            	
        }
        return ret;
    }
        
    public Extra getSafeExtra(String fieldName) 
    {
    	Extra ret = null;
        int indice = cursor.getColumnIndex(fieldName);
        if ( indice >= 0 ) {
            if ( !cursor.isNull(indice) ) {                    	
                ret = parseExtra(cursor.getString(indice));
            }
        } else {
        	Log.e("CursorUtility", "GetSafeExtra: fieldName '" + fieldName + "' not found: return null");            	
        }            
        return ret;
    }        
    
    public int getSafeInt(String fieldName) 
    {
    	int ret = 0;
        int indice = cursor.getColumnIndex(fieldName);
        if ( indice >= 0 ) {
            if ( !cursor.isNull(indice) ) {                            	
                ret = cursor.getInt(indice);
            }
        } else {
        	Log.e("CursorUtility", "GetSafeInt: fieldName '" + fieldName + "' not found: return 0");            	
        }
        return ret;
    }     
    
    public String getNullableString(String fieldName) 
    {
    	String ret = null;
        int indice = cursor.getColumnIndex(fieldName);
        if ( indice >= 0 ) {
            if ( !cursor.isNull(indice) ) {            	
                ret = cursor.getString(indice);
            }
        } else {
        	Log.e("CursorUtility", "GetSafeString: fieldName '" + fieldName + "' not found: return null");            	
        }
        return ret;
    }    
        
}
