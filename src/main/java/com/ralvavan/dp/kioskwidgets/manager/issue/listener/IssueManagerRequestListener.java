package com.ralvavan.dp.kioskwidgets.manager.issue.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;
import java.util.Map;

/**
 * Receives the answers of the issue manager's requests, on the main thread. A request may be
 * answered twice: first from what the kiosk keeps, with a null error, then from the backend, with
 * its error (NoError on success).
 */
public interface IssueManagerRequestListener {

    void onRequestSourceForIssueGot(@NonNull String issueId, @NonNull Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error);

    void onRequestIssueKioskGot(@Nullable IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error);

    void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error);

    void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error);

    void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error);
}
