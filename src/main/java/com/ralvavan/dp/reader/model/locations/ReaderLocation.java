package com.ralvavan.dp.reader.model.locations;

import java.io.Serializable;
import java.util.Objects;

/**
 * A place in a reader: the reader's id, the kind of location and the location itself (a page
 * number, an article id...). Two locations with the same three values are equal.
 */
public class ReaderLocation implements Serializable {

    public enum LocationType {
        Page, Article
    }

    private String _readerId;
    private LocationType _locationType;
    private String _location;

    public ReaderLocation(String readerId, LocationType locationType, String location) {
        _readerId = readerId;
        _locationType = locationType;
        _location = location;
    }

    /**
     * A location whose type is given by its ordinal as text, as in a link's parameters. An unknown
     * or unreadable value gives a page location.
     */
    public static ReaderLocation createReaderLocationFromInteger(String locationTypeValue) {
        LocationType type = LocationType.Page;
        try {
            type = LocationType.values()[Integer.parseInt(locationTypeValue)];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // Keeps the page type.
        }
        return new ReaderLocation(null, type, null);
    }

    public LocationType getLocationType() {
        return _locationType;
    }

    public String getReaderId() {
        return _readerId;
    }

    public void setReaderId(String readerId) {
        _readerId = readerId;
    }

    public String getLocation() {
        return _location;
    }

    public void setLocation(String location) {
        _location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReaderLocation)) {
            return false;
        }
        ReaderLocation other = (ReaderLocation) o;
        return _locationType == other._locationType && Objects.equals(_readerId, other._readerId) && Objects.equals(_location, other._location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_readerId, _locationType, _location);
    }
}
