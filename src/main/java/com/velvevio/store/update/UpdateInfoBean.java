/*
 * Carries the result of the version check: version text, release notes, package URL and a
 * must-update flag. It also holds a local file name that the app fills in for the download.
 */
package com.velvevio.store.update;

import java.io.Serializable;

/**
 * 服务器上最新版本的信息; downloadApkName 是本地下载文件名, 不是服务器给的.
 */
public class UpdateInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;	// 版本号
	private String description;	// 更新说明
	private String download_url;	// 安装包地址
	/**
	 * Defaults to 0 when the server omits it. That is not 1, so the update is then optional.
	 */
	private int must_updated;	// 1 为必须更新
	private String downloadApkName;	// 下载的文件名

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getMust_updated() {
		return must_updated;
	}

	public void setMust_updated(int must_updated) {
		this.must_updated = must_updated;
	}

	public String getDownloadApkName() {
		return downloadApkName;
	}

	public void setDownloadApkName(String downloadApkName) {
		this.downloadApkName = downloadApkName;
	}
}
