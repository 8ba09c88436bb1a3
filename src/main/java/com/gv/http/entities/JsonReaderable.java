/*
 * Marks a type that fills itself from a Gson JsonReader stream and may throw AppException.
 */
package com.gv.http.entities;

import com.google.gson.stream.JsonReader;
import com.gv.http.error.AppException;

/**
 * 接口类，用以表明该类可以通过Json流填充解析内容
 */

public interface JsonReaderable {
	void readFromJson(JsonReader reader) throws AppException;
}
