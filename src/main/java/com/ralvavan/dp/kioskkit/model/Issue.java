/*
 * Builds an issue from the backend's JSON, reading the publication date as a UTC day and each
 * element of sources into a Source. The copy constructor shares every field with the original, so
 * both point to the same lists and title. Equality and hashing go by id alone.
 */
package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One issue of a title, as the backend describes it to the linked user (or to nobody).
 */
public class Issue implements Serializable {

    protected String _id;
    protected String _name;
    protected String _description;
    protected String _titleBundleId;
    protected Title _title;
    protected Date _publicationDate;
    protected ConnectionGlobals.IssueAvailability _availability;
    protected boolean _acquired;
    protected List<String> _coverIds;
    protected List<String> _previewIds;
    protected List<Source> _sources;

    public Issue(JSONObject json) {
        _id = json.optString("id");
        _name = json.optString("name");
        _description = json.optString("description");
        _titleBundleId = json.optString("titleId");
        JSONObject title = json.optJSONObject("title");
        // The embedded title is optional; without it getTitle gives null until setTitle is called.
        _title = title != null ? new Title(title) : null;
        try {
            // Made on each call rather than shared, since SimpleDateFormat keeps mutable state and
            // is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // With UTC the parsed day is the same whatever the device's time zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            _publicationDate = format.parse(json.optString("publicationDate"));
        } catch (ParseException e) {
            // A missing or malformed date makes parse throw, leaving the date null, which
            // IssueComparator sorts before any dated issue.
            _publicationDate = null;
        }
        // A missing value means ReadyForSale; a name not in IssueAvailability makes valueOf throw
        // IllegalArgumentException out of the constructor.
        _availability = ConnectionGlobals.IssueAvailability.valueOf(json.optString("availability", "ReadyForSale"));
        _acquired = json.optBoolean("acquired");
        _coverIds = JSONUtils.toStringList(json.optJSONArray("coverIds"));
        _previewIds = JSONUtils.toStringList(json.optJSONArray("previewIds"));
        _sources = new ArrayList<>();
        JSONArray sources = json.optJSONArray("sources");
        // Checking sources for null in the loop condition turns a missing array into an empty
        // list.
        for (int i = 0; sources != null && i < sources.length(); i++) {
            _sources.add(new Source(sources.optJSONObject(i)));
        }
    }

    /**
     * A copy, for the kinds of issue made from this one.
     */
    public Issue(Issue issue) {
        _id = issue._id;
        _name = issue._name;
        _description = issue._description;
        _titleBundleId = issue._titleBundleId;
        _title = issue._title;
        _publicationDate = issue._publicationDate;
        _availability = issue._availability;
        _acquired = issue._acquired;
        // References are copied, not the lists, so a change to a list through either issue shows
        // in both.
        _coverIds = issue._coverIds;
        _previewIds = issue._previewIds;
        _sources = issue._sources;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * The id of the issue's title.
     */
    public String getTitleBundleId() {
        return _titleBundleId;
    }

    public Title getTitle() {
        return _title;
    }

    public void setTitle(Title title) {
        // Changes only this object; a copy made earlier keeps the old title.
        _title = title;
    }

    public Date getPublicationDate() {
        return _publicationDate;
    }

    public ConnectionGlobals.IssueAvailability getAvailability() {
        return _availability;
    }

    public boolean isSoldOut() {
        // Both availability checks compare by identity; any other availability makes both false.
        return _availability == ConnectionGlobals.IssueAvailability.SoldOut;
    }

    public boolean isRemoveFromSale() {
        return _availability == ConnectionGlobals.IssueAvailability.RemovedFromSale;
    }

    /**
     * True when the linked user bought the issue or has it through a subscription.
     */
    public boolean isAcquired() {
        return _acquired;
    }

    /**
     * Ids of the cover images, for the image service.
     */
    public List<String> getCoverIds() {
        return _coverIds;
    }

    /**
     * Ids of the preview page images, for the image service.
     */
    public List<String> getPreviewIds() {
        return _previewIds;
    }

    public List<Source> getSources() {
        return _sources;
    }

    @Override
    public boolean equals(Object other) {
        // optString never gives null, so _id is non-null and equals and hashCode cannot throw; two
        // issues with one id are equal whatever else differs.
        return other instanceof Issue && _id.equals(((Issue) other)._id);
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
