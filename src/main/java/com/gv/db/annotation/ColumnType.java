/*
 * Column kinds; UNKNOWN is the default type in Column.
 */
package com.gv.db.annotation;

public enum ColumnType {
	TONE,
	
	TMANY,
	
	SERIALIZABLE,
	
	UNKNOWN
	
}
