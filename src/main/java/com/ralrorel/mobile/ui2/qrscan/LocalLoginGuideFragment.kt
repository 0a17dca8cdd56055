/*
 * Shows a static guide screen with linked text and a button that moves on to QR scanning. The
 * login type arrives in the fragment arguments from newInstance and is read back each time it is
 * needed: it picks the backup flow progress and is handed to the presenter when the scan button is
 * tapped. The fragment also answers the expandable-list and style queries of its container, mostly
 * with fixed values.
 */
package com.ralrorel.mobile.ui2.qrscan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.ui2.BackupFlowProgress
import com.ralrorel.mobile.ui2.BackupFlowProgressProvider
import com.ralrorel.mobile.ui2.BaseMvpFragment
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.LocalLoginGuideView
import com.ralrorel.mobile.ui2.ProgressType
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import com.ralrorel.mobile.ui2.util.AnimationUtils2
import com.ralrorel.mobile.ui2.util.ViewUtils

class LocalLoginGuideFragment : BaseMvpFragment<LocalLoginGuidePresenter, LocalLoginGuideView>(),
    LocalLoginGuideView, BackupFlowProgressProvider, Titled, ExpandableList, Styled {

    override fun getTitle(): String = run {
        getResources().getString(R.string.fragment_local_pc_login_guide_title)
    }

    private var expanded = false

    override fun getStyle(): TreeStyle {
        return TreeStyle.HIDDEN
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_login_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val text1 = view.findViewById<TextView>(R.id.local_guide_text_1)
        text1.setText(R.string.local_guide_text_1_pc)
        val text2 = view.findViewById<TextView>(R.id.local_guide_text_2)
        // The second text is built from a string resource that takes two URL resources, and its
        // links are then made to respond to taps.
        ViewUtils.setTextWithLinks(requireContext(), text2, R.string.local_guide_text_2_pc,
            R.string.local_backup_installation_guide_pc_true_image_url,
            R.string.local_backup_installation_guide_pc_url
        )
        ViewUtils.makeLinksClickable(text2)
        view.findViewById<Button>(R.id.button_scan_qr_code).setOnClickListener { presenter.selectLoginType(loginType) }

        val scrollView = view.findViewById<View>(R.id.scrollView)
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(scrollView, false)

        // backupFlowProgress is null for every login type except FOR_NEW_BACKUP_LIST_EMPTY, so in
        // most cases the caption margin is applied with a null progress.
        AnimationUtils2.applyCaptionMargin(
            backupFlowProgress,
            view.findViewById(R.id.caption)
        )
    }

    /**
     * A fresh presenter is built and given the BackupsNavigationPresenter obtained from the shared
     * navigation before it is registered.
     */
    override fun initPresenterDependencies() {
        val presenter =
            LocalLoginGuidePresenter()
        presenter.setNavigationPresenter(navigation.obtainPresenter(BackupsNavigationPresenter::class.java, requireContext(), fragmentNavigation))
        setPresenter(presenter)
    }

    /**
     * isExpanded reports true regardless of setExpanded; the stored flag only affects isFlat,
     * which reads false until setExpanded is called.
     */
    override fun isExpanded() = true

    override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    override fun isFlat() = expanded

    override fun isExpandable() = true

    override fun getLevel() = 0

    override fun getPosition() = 0

    override fun getExpandMode() = ExpandableList.ExpandMode.COLLAPSE

    /**
     * Only FOR_NEW_BACKUP_LIST_EMPTY shows flow progress and every other type returns null;
     * because the when is used as a value, a new LoginType constant must be handled here before
     * the code compiles.
     */
    override fun getBackupFlowProgress(): BackupFlowProgress? {
        return when (loginType) {
            LoginType.FOR_NEW_BACKUP -> null
            LoginType.FOR_NEW_BACKUP_LIST_EMPTY -> BackupFlowProgress(
                2,
                3,
                ProgressType.PROGRESS_TITLE
            )
            LoginType.FOR_ARCHIVES -> null
            LoginType.FOR_SETTINGS -> null
            LoginType.FOR_RELOGIN -> null
            LoginType.FOR_BACK_TO_BACKUP -> null
            LoginType.FOR_ARCHIVE_PASSWORD -> null
            LoginType.FOR_MANDATORY_LOGIN -> null
        }
    }

    /**
     * Re-read from the arguments on every access; a missing bundle throws from the assertion and a
     * missing key makes the cast throw.
     */
    private val loginType: LoginType
        get() = getArguments()!!.getSerializable("login_type") as LoginType

    companion object {
        fun newInstance(loginType: LoginType): LocalLoginGuideFragment {
            val fragment =
                LocalLoginGuideFragment()
            val args = Bundle()
            args.putSerializable("login_type", loginType)
            fragment.setArguments(args)
            return fragment
        }
    }
}
