package com.ralrorel.mobile.feedback;

import android.content.Context;

import com.ralrorel.mobile.report.api.ReportApi;

public final class ReportSessionProviderFactory implements e.b.c_2<ReportSessionProviderImpl> {
   private final g.a.a<Context> contextProvider;
   private final g.a.a<ReportApi> apiProvider;

   public ReportSessionProviderFactory(g.a.a<Context> contextProvider, g.a.a<ReportApi> apiProvider) {
      this.contextProvider = contextProvider;
      this.apiProvider = apiProvider;
   }

   public static ReportSessionProviderFactory create(g.a.a<Context> contextProvider, g.a.a<ReportApi> apiProvider) {
      return new ReportSessionProviderFactory(contextProvider, apiProvider);
   }

   public static ReportSessionProviderImpl newInstance(g.a.a<Context> contextProvider, g.a.a<ReportApi> apiProvider) {
      return new ReportSessionProviderImpl(contextProvider.get(), apiProvider.get());
   }

   @Override
   public ReportSessionProviderImpl get() {
      return newInstance(this.contextProvider, this.apiProvider);
   }
}
