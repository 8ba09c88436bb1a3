/*
 * Holds a response envelope: an integer code, a message and a list of DataBeans entries, each made
 * of name, type and image strings plus an integer Show. There is no logic here; each setter
 * overwrites one field and each getter returns it as stored.
 */
package com.gv.bean;

import java.util.List;

public class BannerBean {

    private int code;
    private String message;
    /**
     * Stays null until setData is called, so getData returns null rather than an empty list on a
     * fresh instance; the list given to setData is kept by reference, so later changes to it show
     * through getData.
     */
    private List<DataBeans> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBeans> getData() {
        return data;
    }

    public void setData(List<DataBeans> data) {
        this.data = data;
    }

    /**
     * Static, so entries can be created without an enclosing BannerBean; Show reads 0 and each
     * String reads null until its setter runs.
     */
    public static class DataBeans {

        private String AdsNameCode;
        private String AdsTypeCode;
        private String AdsName;
        private int Show;
        private String AdsType;
        private String AdsImage;

        public String getAdsNameCode() {
            return AdsNameCode;
        }

        public void setAdsNameCode(String AdsNameCode) {
            this.AdsNameCode = AdsNameCode;
        }

        public String getAdsTypeCode() {
            return AdsTypeCode;
        }

        public void setAdsTypeCode(String AdsTypeCode) {
            this.AdsTypeCode = AdsTypeCode;
        }

        public String getAdsName() {
            return AdsName;
        }

        public void setAdsName(String AdsName) {
            this.AdsName = AdsName;
        }

        public int getShow() {
            return Show;
        }

        public void setShow(int Show) {
            this.Show = Show;
        }

        public String getAdsType() {
            return AdsType;
        }

        public void setAdsType(String AdsType) {
            this.AdsType = AdsType;
        }

        public String getAdsImage() {
            return AdsImage;
        }

        public void setAdsImage(String AdsImage) {
            this.AdsImage = AdsImage;
        }
    }
}
