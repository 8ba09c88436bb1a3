/*
 * Holds one lazily created shared instance that carries the sender id stored by
 * GameViewGCMSupport, plus three public string constants.
 */
package com.gv.gcm;

public class CommonUtilitie {
	
	public static final String GAMEVIEWFISTEOPEN="GAMEVIEWFISTEOPEN";
	public static final String GAMEVIEWFISTEOPENs="GAMEVIEWFISTEOPENs";
	public static final String GameViewLoginSession = "GameViewLoginSession";
	
	private static CommonUtilitie instance = null;
	
	private String Senderid;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CommonUtilitie getInstance() {
		if (instance == null) {
			instance = new CommonUtilitie();
		}
		return instance;
	}

	public String getSenderid() {
		return Senderid;
	}

	public void setSenderid(String senderid) {
		Senderid = senderid;
	}
	
	
	
}
