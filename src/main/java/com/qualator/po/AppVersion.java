/*
 * Plain holder for one app version record: a numeric id, a version name, a remark and a download
 * address, set through the constructor or the setters. The four-argument constructor takes the id
 * last, after the three strings, so argument order matters when building one.
 */
package com.qualator.po;

/**
 * 应用版本
 */
public class AppVersion {
	private int VerId;
	private String VerName;
	private String VerRemark;
	private String DownloadUrl;


	public AppVersion() {

	}
	public AppVersion(String verName, String verRemark, String downloadUrl,int VerId) {
		super();
		this.VerId = VerId;
		VerName = verName;
		VerRemark = verRemark;
		DownloadUrl = downloadUrl;
	}

	public String getVerName() {
		return VerName;
	}

	public void setVerName(String verName) {
		VerName = verName;
	}

	public String getVerRemark() {
		return VerRemark;
	}

	public void setVerRemark(String verRemark) {
		VerRemark = verRemark;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

	public int getVerId() {
		return VerId;
	}

	public void setVerId(int verId) {
		VerId = verId;
	}
}
