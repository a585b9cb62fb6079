/*
 * Public subclass of FormFile that only passes the file, form field name and content type on to
 * its constructor.
 */
package com.obdavex.cook.utils.upload;

import java.io.File;

import march.android.goodchef.bean.FormFile;

/**
 * 上传的一个文件：文件、表单字段名、内容类型
 */
public class UploadFile extends FormFile {

	public UploadFile(File file, String parameterName, String contentType) {
		super(file, parameterName, contentType);
	}
}
