package march.android.goodchef.bean;

import java.io.File;

/**
 * 上传文件: one file part of a multipart form.
 */
public class FormFile {

    private File file;
    /** 表单字段名, e.g. "source_1" */
    private String parameterName;
    /** 内容类型, e.g. "image/jpeg" */
    private String contentType;

    public FormFile(File file, String parameterName, String contentType) {
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
