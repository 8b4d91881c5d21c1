/*
 * Success hands over the raw OkHttp Response; failure carries no detail.
 */
package com.tb.teachOnLine.listener;

import okhttp3.Response;

public interface LiveCourseListListener  {

    void reqCourseLiveListSuccess(Response object);

    void reqFailed();
}
