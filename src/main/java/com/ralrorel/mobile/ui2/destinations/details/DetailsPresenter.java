/*
 * Presenter behind DetailsView for one destination, whose id its Factory stores under di_id.
 * initialize starts a load on the io scheduler that reads the destination and gathers its date,
 * local endpoint or cloud origin, and URL-decoded archive name into a DestinationInfo. It then
 * fills the view on the main thread. unlink runs a sign-out for the destination and, on success,
 * hands off to the navigator. Both jobs are kept as tagged disposables, GET_DETAILS_TAG and
 * UNLINK_TAG, so a refresh can cancel them and a re-created view can show progress again for an
 * unlink still running.
 */
package com.ralrorel.mobile.ui2.destinations.details;

import android.os.Bundle;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.ViewStatePresenter;
import com.ralrorel.mobile.util.DateFormatter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.Callable;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class DetailsPresenter extends ViewStatePresenter<DetailsView, SettingsNavigator> {
    /**
     * Returns true when the given id differs from this presenter's id. Intrinsics.areEqual treats
     * two nulls as equal, so null against null counts as the same destination.
     */
    public final boolean isOtherDestination(String destinationItemId) {
        return !Intrinsics.areEqual(this.getDestinationId(), destinationItemId);
    }

    /**
     * Called by the view after its widgets are bound; the saved state bundle is not read here.
     */
    public final void initialize(Bundle savedInstanceState) {
        this.loadDetails();
        this.showUnlinkProgressIfActive();
    }

    public final void confirmUnlink(String destinationName) {
        // Only opens the confirmation; the real unlink starts later from the dialog's positive
        // answer.
        this.getViewState().showUnlinkDialog(destinationName);
    }

    public final void unlink() {
        // Progress is shown before the active-task check. A second request while one is running
        // leaves progress visible and is only logged, and the running task's finally step hides
        // it.
        this.getViewState().showProgress();
        if (this.hasActiveTask("UNLINK_TAG")) {
            timber.log.Timber.w("Ignore 'doUnlink' process because has active one");
        } else {
            timber.log.Timber.v("doUnlink");
            // doFinally runs after success, error or disposal, so the task is dropped and progress
            // is hidden on every outcome, including a cancel from onRefreshRequested.
            Disposable disposable = getSignOutCompletable(this.getDestinationId(), false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
                @Override
                public final void run() {
                    DetailsPresenter.this.removeAndDisposeTask("UNLINK_TAG");
                    DetailsPresenter.this.getViewState().hideProgress();
                }
            }).subscribe(new Action() {
                @Override
                public final void run() {
                    DetailsPresenter.this.getNavigator().onUnlinkDestinationFromDetails();
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    DetailsView view = DetailsPresenter.this.getViewState();
                    view.showError(it);
                }
            });
            this.addTaggedDisposable("UNLINK_TAG", disposable);
        }

    }

    private final void showUnlinkProgressIfActive() {
        // Restores the progress overlay when a view attaches while an earlier unlink is still
        // running.
        if (this.hasActiveTask("UNLINK_TAG")) {
            this.getViewState().showProgress();
        }

    }

    private final void loadDetails() {
        // Cancels a previous details load, so only the newest one can fill the view.
        this.removeAndDisposeTask("GET_DETAILS_TAG");
        Disposable disposable = Single.fromCallable(new Callable<DestinationInfo>() {
            @Override
            public final DetailsPresenter.DestinationInfo call() throws UnsupportedEncodingException {
                Destination destination = DetailsPresenter.this.getDestinationManager().getItemById(DetailsPresenter.this.getDestinationId());
                DestinationInfo info = new DestinationInfo();

                // With no date entry, the info keeps its default empty string.
                String date = destination.getMetaData().get("date");
                if (date != null) {
                    info.setDate(date);
                }

                // Only LOCAL fills the address and only CLOUD fills the cloud host. Every other
                // type leaves both null, which later hides the IP and login rows.
                if (destination.getType() == DestinationType.LOCAL) {
                    Pair localEndpoint = destination.getDatabase().getCounter();
                    if (localEndpoint != null) {
                        // Builds host:port from the pair; for example ("nas", 445) becomes
                        // "nas:445".
                        info.setLocalAddress((String) localEndpoint.getFirst() + ":" + ((Number) localEndpoint.getSecond()).intValue());
                    }
                } else if (destination.getType() == DestinationType.CLOUD) {
                    info.setCloudHost(destination.getDatabase().getOrigin());
                }

                String serverUrl = destination.getDatabase().getArchiveName();
                if (serverUrl != null) {
                    // Decodes percent escapes and plus signs, so "My%20Backup+1" becomes "My
                    // Backup 1". A malformed escape throws, and the error reaches the error
                    // consumer below.
                    String decoded = URLDecoder.decode(serverUrl, "UTF-8");
                    info.setServerUrl(decoded);
                }

                return info;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public final void run() {
                DetailsPresenter.this.removeAndDisposeTask("GET_DETAILS_TAG");
            }
        }).subscribe(new Consumer<DestinationInfo>() {
            @Override
            public final void accept(DetailsPresenter.DestinationInfo info) {
                DetailsView view = DetailsPresenter.this.getViewState();
                // Formatting runs on the main thread; if the formatter returns null, the raw date
                // string is shown instead.
                String formatted = DateFormatter.INSTANCE.format(info.getDate());
                if (formatted == null) formatted = info.getDate();
                view.setDate(formatted);
                DetailsPresenter.this.getViewState().setIpAddress(info.getLocalAddress());
                DetailsPresenter.this.getViewState().setHost(info.getServerUrl());
                // The cloud host fills the login row; it is null unless the destination is CLOUD.
                DetailsPresenter.this.getViewState().setLogin(info.getCloudHost());
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                DetailsView view = DetailsPresenter.this.getViewState();
                // A load failure only shows the error; this load never raised the progress
                // overlay.
                view.showError(throwable);
            }
        });
        this.addTaggedDisposable("GET_DETAILS_TAG", disposable);
    }

    public static final DetailsPresenter.Factory FACTORY = new DetailsPresenter.Factory();
    private HashMap cache;


    @Override
    public void onRefreshRequested(boolean silent) {
        // A silent refresh leaves a running unlink alone, while a non-silent one cancels it. The
        // details load is cancelled in both cases before the base refresh runs.
        if (!silent) {
            this.removeAndDisposeTask("UNLINK_TAG");
        }

        this.removeAndDisposeTask("GET_DETAILS_TAG");
        super.onRefreshRequested(silent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hm = this.cache;
        if (hm != null) {
            hm.clear();
        }

    }

    public DetailsPresenter() {
        // DetailsFragment looks up this tag in the presenters holder to reuse the presenter;
        // dependencies are injected from the app component.
        this.setTag("DetailsViewPresenter");
        App.Companion.getComponent().inject(this);
    }

    public static final class Factory {
        private Factory() {
        }

        public final DetailsPresenter create(String id) {
            DetailsPresenter presenter = new DetailsPresenter();
            Bundle args = new Bundle();
            // Uses the same di_id key that DetailsFragment.Factory writes.
            args.putString("di_id", id);
            presenter.setArguments(args);
            return presenter;
        }

    }

    /**
     * Carries results from the io thread to the main thread. date and serverUrl default to empty
     * strings, while localAddress and cloudHost stay null unless set; the view hides the matching
     * rows on null.
     */
    private static final class DestinationInfo {
        public final String getLocalAddress() {
            return this.localAddress;
        }

        public final void setLocalAddress(String localAddress) {
            this.localAddress = localAddress;
        }

        public final String getCloudHost() {
            return this.cloudHost;
        }

        public final void setCloudHost(String cloudHost) {
            this.cloudHost = cloudHost;
        }

        public final String getDate() {
            return this.date;
        }

        public final void setDate(String date) {
            this.date = date;
        }

        public final String getServerUrl() {
            return this.serverUrl;
        }

        public final void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        private String date = "";
        private String serverUrl = "";
        private String localAddress;
        private String cloudHost;
    }
}
