/*
 * Presents the About screen. loadAboutInfo pushes fixed version, environment and build-date
 * strings to the view, then builds the list of entries and passes it to showItems between
 * showProgress and hideProgress. onItemClick turns a tapped entry's type into one navigator call.
 * New instances come from the static FACTORY, which gives each one an empty argument bundle.
 */
package com.ralrorel.mobile.ui2.cloud.about;

import android.os.Bundle;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.ViewStatePresenter;
import com.ralrorel.mobile.util.FeatureFlags;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AboutFragment2 extends ViewStatePresenter<AboutView, SettingsNavigator> {

    public static final AboutFragmentFactory FACTORY = new AboutFragment2.AboutFragmentFactory(null);

    private HashMap cache4;

    public AboutFragment2() {
        setTag("AboutPresenter");
    }

    public final void loadAboutInfo() {
        String str = "5.5.0";

        getViewState().setVersion(str);
        str = "local";
        getViewState().setEnvironment(str);
        // The build date is a fixed millisecond value formatted in the default locale's date-time
        // style, so the shown text depends on the device locale.
        str = SimpleDateFormat
                .getDateTimeInstance().
                format(new Date(1635327516555L));
        getViewState().setBuildDate(str.toString());
        getViewState().showProgress();
        LinkedList<AboutListItem> list = new LinkedList<>();
        // When the flag is off, showItems receives an empty list. When it is on, only HELP is
        // marked visible, and no item sets a subtitle, so every row binds as a single line.
        if (FeatureFlags.INSTANCE.isAutoSyncEnabled()) {
            AboutListItem aboutListItem = new AboutListItem(AboutItemType.HELP);
            aboutListItem.setVisible(true);
            aboutListItem.setTitleRes(R.string.about_item_help);
            list.add(aboutListItem);

            aboutListItem = new AboutListItem(AboutItemType.LICENSE_AGREEMENT);


            aboutListItem.setTitleRes(R.string.about_item_license_agreement);
            list.add(aboutListItem);
            aboutListItem = new AboutListItem(AboutItemType.LEGAL_INFORMATION);
            aboutListItem.setTitleRes(R.string.about_item_legal_information);
            list.add(aboutListItem);
            aboutListItem = new AboutListItem(AboutItemType.FOLLOW_US);
            aboutListItem.setTitleRes(R.string.about_item_follow_us);
            list.add(aboutListItem);
        }

        this.getViewState().showItems(list);
        this.getViewState().hideProgress();
    }

    public final void onItemClick(AboutListItem aboutListItem) {
        // Each type maps to exactly one navigator call; FOLLOW_US opens openSimpleScreen. A null
        // item throws at getType before any navigation happens.
        switch (aboutListItem.getType()) {
            case HELP:
                this.getNavigator().openHelp();
                break;
            case OTHER_APPS:
                this.getNavigator().openOtherApps();
                break;
            case LICENSE_AGREEMENT:
                this.getNavigator().openLicenseAgreement();
                break;
            case LEGAL_INFORMATION:
                this.getNavigator().openLegalInformation();
                break;
            case FOLLOW_US:
                this.getNavigator().openSimpleScreen();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // The view cache is cleared after the base teardown.
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        // The field is read once into a local, and a null cache is skipped.
        HashMap cache = this.cache4;
        if (cache != null) {
            cache.clear();
        }

    }

    /** The factory's presenter, for the Kotlin callers. */
    public static AboutFragment2 newInstance() {
        return FACTORY.create();
    }

    public static final class AboutFragmentFactory {
        private AboutFragmentFactory() {
        }

        /**
         * Each call builds a new presenter whose arguments are set, though empty.
         */
        public final AboutFragment2 create() {
            AboutFragment2 fragment = new AboutFragment2();
            fragment.setArguments(new Bundle());
            return fragment;
        }

        /**
         * The public constructor takes a marker argument that it ignores and delegates to the
         * private one. This is how FACTORY is built with null.
         */
        public AboutFragmentFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
