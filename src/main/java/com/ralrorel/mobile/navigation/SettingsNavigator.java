/*
 * Drives navigation for the settings tab. Most public methods log a Timber line and then push a
 * fragment, pop or remove the current one, or open an external link. The constructor binds the
 * fragment holder to the settings tab, so pushes and pops act on that tab's stack.
 * showLinkedDestinations chooses between the destination list and showDestinationDetails, which
 * builds the details screen from an id and a name. The social and about links hand a title string
 * resource and a URL string resource to helpers inherited from ScenarioBase.
 */
package com.ralrorel.mobile.navigation;

import android.content.Intent;
import android.net.Uri;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.ui2.FragmentNavigator;
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudRegisterFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType;
import com.ralrorel.mobile.ui2.cloud.about.AboutFragment;
import com.ralrorel.mobile.ui2.cloud.about.followus.FollowUsFragment;
import com.ralrorel.mobile.ui2.destinations.DestinationsFragment;
import com.ralrorel.mobile.ui2.destinations.details.DetailsFragment;
import com.ralrorel.mobile.ui2.feedback.FeedbackFragment;
import com.ralrorel.mobile.ui2.notifications.NotificationsSettingsFragment;

public final class SettingsNavigator extends ScenarioBase {

    public SettingsNavigator(ScenarioRegistry navigation) {
        super(navigation);

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(navigation, "navigation");

        // Данный сценарий поддерживает состояние навигации, связанное с определенной вкладкой
        setFragmentNavigationHolder(FragmentNavigator.Tab.SETTINGS);
    }


    /**
     * The five social-link methods differ only in the pair of string resources they pass, title
     * first and URL second. None of them logs a line.
     */
    public final void openFacebook() {
        openUrlOrFallback(
                R.string.follow_us_facebook_title,
                R.string.follow_facebook_url);
    }

    public final void openInstagram() {
        openUrlOrFallback(
                R.string.follow_us_instagram_title,
                R.string.follow_instagram_url);
    }

    public final void openLinkedIn() {
        openUrlOrFallback(
                R.string.follow_us_linkedin_title,
                R.string.follow_linkedin_url);
    }

    public final void openTwitter() {
        openUrlOrFallback(
                R.string.follow_us_twitter_title,
                R.string.follow_twitter_url);
    }

    public final void openYoutube() {
        openUrlOrFallback(
                R.string.follow_us_youtube_title,
                R.string.follow_youtube_url);
    }

    public final void openHelp() {
        timber.log.Timber.v("openHelp");

        // Passes the title resource first and the URL resource second, the same order the other
        // about items use.
        showErrorDialog(R.string.about_item_help, R.string.about_help_url);
    }

    public final void openLegalInformation() {
        timber.log.Timber.v("openLegalInformation");
        showErrorDialog(R.string.about_item_legal_information, R.string.about_legal_url);
    }

    public final void openLicenseAgreement() {
        timber.log.Timber.v("openLicenseAgreement");
        // Unlike the other about items, the license URL goes straight into an ACTION_VIEW intent
        // built from the string resource, and the intent is started from the navigator's context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getContext().getString(R.string.about_license_url)));
        getContext().startActivity(intent);
    }

    public final void openOtherApps() {
        timber.log.Timber.v("openOtherApps");
        showErrorDialog(R.string.about_item_other_apps, R.string.about_other_apps_url);
    }


    /**
     * Связанные назначения
     */
    public final void showDestinationDetails(String id, String name) {
        // Both arguments must be non-null, so a null fails here before anything is logged or
        // pushed.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");

        timber.log.Timber.v("showDestinationDetails(" + id + ")");

        // The details screen is built from the id and the name and pushed onto the settings tab's
        // stack.
        pushFragment(DetailsFragment.FACTORY.create(id, name));
    }

    public final void showLinkedDestinations(String destinationId, String name) {
        // Only name is checked here, because destinationId may be null and decides which screen
        // opens.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");

        timber.log.Timber.v("showLinkedDestinations(" + destinationId + ")");

        // показать список связанных с сервером назначений, если идентификатор null
        if (destinationId == null) {
            // A null id always opens the full list of destinations, and name is not used in that
            // case.
            pushFragment(DestinationsFragment.Companion.newInstance());
        }
        // показать детали о связанном с сервером назначении
        else {
            // Going through showDestinationDetails means a non-null id gets the id check and that
            // method's own log line as well.
            showDestinationDetails(destinationId, name);
        }
    }

    public final void onUnlinkDestinationFromDetails() {
        timber.log.Timber.v("onUnlinkDestinationFromDetails");
        // Removes the current fragment after an unlink and pushes nothing in its place.
        removeFragment();
    }


    public final void openCloudRegistration(LoginSourceScreen fromWhere,
                                            Destination destinationItem,
                                            DestinationItemFactory.DestinationStatus createType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fromWhere, "fromWhere");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationItem, "destinationItem");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(createType, "createType");

        timber.log.Timber.v("openCloudRegistration: fromWhere=" + fromWhere + ", destinationItem=" + destinationItem);
        // The registration screen receives the destination's id and origin, a login type derived
        // from the source screen, and createType as passed in.
        pushFragment(CloudRegisterFragment.Companion.newInstance(
                destinationItem.getId(),
                destinationItem.getOrigin(),
                LoginType.fromSourceScreen(fromWhere),
                createType));
    }

    public final void openSendFeedbackScreen() {
        // Both feedback methods log the same message, so the log alone cannot tell which one ran.
        timber.log.Timber.v("showSendFeedback");
        pushFragment(NotificationsSettingsFragment.Companion.newInstance());
    }

    public final void openSettingsFeedback() {
        timber.log.Timber.v("showSendFeedback");
        // The feedback screen is opened with the settings request type.
        pushFragment(FeedbackFragment.Companion.newInstance(FeedbackFragment.RequestType.SETTINGS_FEEDBACK));
    }

    public final void onSuccessSentFeedback() {
        timber.log.Timber.v("onSuccessSentFeedback");
        // One pop removes the top fragment after feedback is sent.
        FragmentNavigator.ViewDefaults.popFragment$default(getFragmentNavigation(), null, 1, null);
    }

    /**
     * Показаить экран cloud about
     */
    public final void openAbout() {
        timber.log.Timber.v("openAbout");
        pushFragment(AboutFragment.Companion.newInstance());
    }

    public final void openSimpleScreen() {
        // Opens the follow-us screen without logging.
        pushFragment(FollowUsFragment.Companion.newInstance());
    }

}
