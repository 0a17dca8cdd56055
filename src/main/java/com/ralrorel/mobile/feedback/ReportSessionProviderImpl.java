/*
 * Opens report sessions by fetching the service's link set and wrapping it, together with the API
 * client, in a ReportLinksProvider that the new session and its generators share. Each
 * createSession call fetches the links again, so sessions never share a provider.
 */
package com.ralrorel.mobile.feedback;

import android.content.Context;

import com.ralrorel.mobile.report.api.ReportApi;
import com.ralrorel.mobile.util.FeatureFlags;
import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.wrm.entity.ReportLinksEntity;

import java.util.LinkedHashMap;

public final class ReportSessionProviderImpl implements ReportSessionProvider {

    private final Context context;
    private final ReportApi api;

    public ReportSessionProviderImpl(Context context, ReportApi api) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(api, "feedbackApi");
        this.context = context;
        this.api = api;
    }

    @Override
    public ReportSession createSession() {
        // Headers for the links request; LinkedHashMap keeps them in insertion order.
        LinkedHashMap hashMap = new LinkedHashMap<>();
        // Origin takes the value FeatureFlags returns as the base URL.
        hashMap.put("Origin", FeatureFlags.INSTANCE.getBaseUrlOrDefault());
        hashMap.put("User-Agent", "User-Agent");
        // The links call goes through executeAndGetBody, and its result is cast to
        // ReportLinksEntity before it is wrapped.
        ReportLinksEntity links = (ReportLinksEntity) WrmCallsKt.executeAndGetBody(this.api.fetchLinks(hashMap));
        ReportLinksProvider reportLinksResource = new ReportLinksProvider(links, this.api);
        return new ReportSessionImpl(this.context, reportLinksResource);
    }

}
