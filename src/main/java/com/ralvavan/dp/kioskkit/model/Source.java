package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.dp.connection.model.SourceInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One file of an issue, to download and read: its whole content or a preview, in one format.
 */
public class Source implements Serializable {

    private final String _id;
    private final SourceInfo.SourceType _type;
    private final SourceInfo.SourceFormatType _formatType;
    private final String _url;
    private final long _size;

    public Source(JSONObject json) {
        _id = json.optString("id");
        _type = SourceInfo.SourceType.valueOf(json.optString("type"));
        _formatType = SourceInfo.SourceFormatType.valueOf(json.optString("format"));
        _url = json.optString("url");
        _size = json.optLong("size");
    }

    public String getId() {
        return _id;
    }

    public SourceInfo.SourceType getType() {
        return _type;
    }

    public SourceInfo.SourceFormatType getFormatType() {
        return _formatType;
    }

    /**
     * Where the file is downloaded from.
     */
    public String getUrl() {
        return _url;
    }

    /**
     * The file's size in bytes.
     */
    public long getSize() {
        return _size;
    }
}
