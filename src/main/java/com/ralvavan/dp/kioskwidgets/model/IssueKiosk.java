package com.ralvavan.dp.kioskwidgets.model;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.utils.observer.AFIObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An issue as the kiosk shows it: its observers are told when what the kiosk knows of it changes
 * (newer data from the backend, its files downloaded or deleted).
 */
public class IssueKiosk extends Issue {

    private transient List<AFIObserver<IssueKiosk>> _observers;

    public IssueKiosk(Issue issue) {
        super(issue);
    }

    /**
     * Adds the observer and tells it at once of the issue as it is.
     */
    public void addObserver(AFIObserver<IssueKiosk> observer) {
        getObservers().add(observer);
        observer.updateModel(this);
    }

    public void removeObserver(AFIObserver<IssueKiosk> observer) {
        getObservers().remove(observer);
    }

    public void notifyObservers() {
        for (AFIObserver<IssueKiosk> observer : getObservers()) {
            observer.updateModel(this);
        }
    }

    /**
     * Takes the data of a newer answer about the same issue, then tells the observers.
     */
    public void update(Issue issue) {
        _name = issue.getName();
        _description = issue.getDescription();
        _titleBundleId = issue.getTitleBundleId();
        _title = issue.getTitle();
        _publicationDate = issue.getPublicationDate();
        _availability = issue.getAvailability();
        _acquired = issue.isAcquired();
        _coverIds = issue.getCoverIds();
        _previewIds = issue.getPreviewIds();
        _sources = issue.getSources();
        notifyObservers();
    }

    private synchronized List<AFIObserver<IssueKiosk>> getObservers() {
        // Not kept when the issue is serialized
        if (_observers == null) {
            _observers = new CopyOnWriteArrayList<>();
        }
        return _observers;
    }
}
