/*
 * Maps implementation classes to the interfaces that other code asks for, and creates the
 * ReportApi service from a Retrofit instance. The three bind methods return their argument
 * unchanged, typed as the interface.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.device.DeviceInfo2;
import com.ralrorel.mobile.feedback.DeviceLogCollector;
import com.ralrorel.mobile.feedback.FeedbackLogsProvider;
import com.ralrorel.mobile.feedback.ReportSessionProvider;
import com.ralrorel.mobile.feedback.ReportSessionProviderImpl;
import com.ralrorel.mobile.report.api.ReportApi;

import retrofit2.Retrofit;

public final class ProviderBindingsModule {

  public final ReportApi createFeedbackApi(Retrofit retrofit) {
    // Retrofit builds a proxy implementing ReportApi that uses the converters, call adapters and
    // client of the given instance.
    Object obj = retrofit.create(ReportApi.class);
    return (ReportApi) obj;
  }

  public final DeviceInfo bindDevice(DeviceInfo2 device) {
    return device;
  }

  public final FeedbackLogsProvider bindLogsProvider(
      DeviceLogCollector logsProvider) {
    return logsProvider;
  }

  public final ReportSessionProvider bindReportProvider(
      ReportSessionProviderImpl reportProviderImpl) {
    return reportProviderImpl;
  }
}
