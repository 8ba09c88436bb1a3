/*
 * Callback for file downloads whose bound result is the given path string, passed through
 * unchanged.
 */
package com.gv.http.callback;

import com.gv.http.core.AbstractCallback;
import com.gv.http.error.AppException;

/**
 * 文件下载回调类
 * 
 */

public abstract class FileCallback extends AbstractCallback<String>{
	@Override
	protected String bindData(String path) throws AppException {
		return path;
	}
}
