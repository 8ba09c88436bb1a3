/*
 * Serializable holder for one payment request. The constructor fixes the app, key, zone, role,
 * amount and extra parameter, and those then have getters only. Order id, price, user, product,
 * game, channel and contact details are filled in afterwards through setters. Fields not yet set
 * stay null, or 0 for the ints.
 */
package com.gv.bean;

import java.io.Serializable;

public class GamePayObj  implements Serializable {
	private String appId;
	
	private String secretKey;
	private String roleId;
	private String zoneId;
	private int currencyNum;
	private int twprice;
	private String extraparam1;
	private String userId;
	private String currencyName;
	private String productDesc;
	private String gameName;
	private String userName;
	private String contact;
	private String email;
	/**
	 * Kept fixed, so serialized copies still deserialize after compatible field changes; changing
	 * it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -5363290906977750627L;
	private String molPayChannel;
	private String orderId;
	
	private String role_name;
	private String zone_name;
	public String getRole_name() {
		return role_name;
	}
	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
	public String getZone_name() {
		return zone_name;
	}
	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

	/**
	 * Takes zoneId before roleId, so callers must pass them in that order. role_name and zone_name
	 * are set here but also have setters for later changes.
	 */
	public GamePayObj(String appId, String secretKey, String zoneId,
			String roleId, int currencyNum, String extraparam1,String role_name,String zone_name) {
		super();
		this.appId = appId;
		this.secretKey = secretKey;
		this.zoneId = zoneId;
		this.roleId = roleId;
		this.currencyNum = currencyNum;
		this.extraparam1 = extraparam1;
		this.role_name = role_name;
		this.zone_name = zone_name;
	}
	public int getTwprice() {
		return twprice;
	}
	public void setTwprice(int twprice) {
		this.twprice = twprice;
	}
	public String getAppId() {
		return appId;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public String getRoleId() {
		return roleId;
	}
	public String getZoneId() {
		return zoneId;
	}
	public int getCurrencyNum() {
		return currencyNum;
	}
	public String getExtraparam1() {
		return extraparam1;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCurrencyName() {
		return currencyName;
	}
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	/**
	 * Sets the three contact fields together; none of them has its own setter, so changing one
	 * means passing all three again.
	 */
	public void setUserInfo(String userName, String contact, String email) {
		this.userName = userName;
		this.contact = contact;
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	public String getContact() {
		return contact;
	}
	public String getUserName() {
		return userName;
	}
	public String getMolPayChannel() {
		return molPayChannel;
	}
	public void setMolPayChannel(String molPayChannel) {
		this.molPayChannel = molPayChannel;
	}
	
	
}
