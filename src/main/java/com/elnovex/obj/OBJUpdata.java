/*
 * Immutable holder for one update-check reply: the update state, the description, the download url
 * and the file's expected MD5, all as strings.
 */
package com.elnovex.obj;

public class OBJUpdata {
	private String upstate, des, url, md5code;

	public OBJUpdata(String upstate, String des, String url, String md5code) {
		this.upstate = upstate;
		this.des = des;
		this.url = url;
		this.md5code = md5code;
	}

	public String getUpstate() {
		return upstate;
	}

	public String getDes() {
		return des;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5code() {
		return md5code;
	}
}
