/*
 * Holds the two string values of an upload reply, a picture URL and a success value, both null
 * until set.
 */
package com.dralero.ctsm.dbBean;

public class UploadBackInfo {
public String uploadPic_url;
public String success;

public String getUploadPic_url() {
	return uploadPic_url;
}
public void setUploadPic_url(String uploadPic_url) {
	this.uploadPic_url = uploadPic_url;
}
public String getSuccess() {
	return success;
}
public void setSuccess(String success) {
	this.success = success;
}

}
