package com.ralvavan.dp.reader.model;

import com.ralvavan.dp.reader.model.locations.ReaderLocation;

import java.util.List;
import java.util.Map;

/**
 * One reader of an issue (pages, reflow...). Its links map each of its locations to the locations
 * of another reader that show the same content, keyed by that reader's id.
 */
public class Reader {

    private final String _id;
    private final String _type;
    private final boolean _startReader;
    private final Map<String, Map<ReaderLocation, List<ReaderLocation>>> _links;

    public Reader(String id, String type, boolean startReader, Map<String, Map<ReaderLocation, List<ReaderLocation>>> links) {
        _id = id;
        _type = type;
        _startReader = startReader;
        _links = links;
    }

    public String getId() {
        return _id;
    }

    /**
     * The raw type value, checked with {@link Constants.ReaderType#isReaderType(String, Constants.ReaderType)}.
     */
    public String getType() {
        return _type;
    }

    public boolean isStartReader() {
        return _startReader;
    }

    public Map<String, Map<ReaderLocation, List<ReaderLocation>>> getLinks() {
        return _links;
    }

    /**
     * The links towards the reader of the given id, or null when there are none.
     */
    public Map<ReaderLocation, List<ReaderLocation>> getLinks(String targetReaderId) {
        return _links != null ? _links.get(targetReaderId) : null;
    }
}
