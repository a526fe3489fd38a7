package com.ralvavan.dp.kioskwidgets.model;

import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Source;

import java.io.File;

/**
 * A source of an issue with the file it is downloaded to on the device.
 */
public class SourceKiosk {

    private final Source _source;
    private final File _file;

    public SourceKiosk(Source source, File file) {
        _source = source;
        _file = file;
    }

    public String getId() {
        return _source.getId();
    }

    public SourceInfo.SourceType getType() {
        return _source.getType();
    }

    /**
     * Where the file is on the device, once downloaded.
     */
    public String getPath() {
        return _file.getPath();
    }

    /**
     * True when the file is on the device, whole (a download in progress writes elsewhere).
     */
    public boolean isReadable() {
        return _file.isFile();
    }
}
