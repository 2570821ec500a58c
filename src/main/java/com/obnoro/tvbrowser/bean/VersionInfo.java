/*
 * Holds version data: the ints verCode and verType, and the strings verName, url, summary and
 * packageName. The explicit initializers match Java's defaults, so an unset object reads 0 for
 * both ints and null for each string. The getters pass these values through, so a caller must
 * handle a null url or packageName before using it.
 */
package com.obnoro.tvbrowser.bean;

public class VersionInfo {

    private int verCode = 0;
    private int verType = 0;
    private String verName = null;
    private String url = null;
    private String summary = null;
    private String packageName = null;

    public String getPackageName() {
        return packageName;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public int getVerType() {
        return verType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public void setVerType(int verType) {
        this.verType = verType;
    }

}
