/*
 * Serializable pair of pending-upload row id and file path, built by PublishImageDB.queryAll.
 */
package com.fenlario.model.pic;

import java.io.Serializable;

/** 一张待上传的图片：数据库行 id 和文件路径 */
public class PublishImageModel implements Serializable {
    public long id;
    public String path;

    public PublishImageModel(long id, String path) {
        this.id = id;
        this.path = path;
    }
}
