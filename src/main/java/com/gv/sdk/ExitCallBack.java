package com.gv.sdk;

public interface ExitCallBack {

	public void exit();
	
}
