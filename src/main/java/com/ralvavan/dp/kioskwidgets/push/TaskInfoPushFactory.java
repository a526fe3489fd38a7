package com.ralvavan.dp.kioskwidgets.push;

import android.content.Context;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.tasks.TaskInfo;

/**
 * Makes the task info of the download of an issue.
 */
public interface TaskInfoPushFactory {

    TaskInfo getTaskInfo(IssueKiosk issue, Context context);
}
