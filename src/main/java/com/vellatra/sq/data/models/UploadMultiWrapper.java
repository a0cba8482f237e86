package com.vellatra.sq.data.models;

/**
 * The Qiniu answers of one batch of uploads, in the order of the files, and the batch's media
 * type ("img" or "video").
 */
public class UploadMultiWrapper {
    private QiniuResponse[] responses;
    private String type;

    public UploadMultiWrapper(QiniuResponse[] responses, String type) {
        this.responses = responses;
        this.type = type;
    }

    public QiniuResponse[] getResponses() {
        return responses;
    }

    public String getType() {
        return type;
    }
}
