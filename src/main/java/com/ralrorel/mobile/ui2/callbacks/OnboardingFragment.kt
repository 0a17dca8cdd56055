/*
 * Shows the onboarding screen, with a caption naming the app and a continue button, and passes
 * clicks to an OnboardingPresenter built from the FromWhere value stored in the arguments. Create
 * it through newInstance, because fromWhere reads arguments with !! when first used. onViewCreated
 * binds the views and then calls startFlow. The presenter calls back through dismiss and refresh
 * to disable and re-enable the button. The ExpandableList, ExpandIndicatorOwner, Styled and Titled
 * getters return fixed fields.
 */
package com.ralrorel.mobile.ui2.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.navigation.LoginGateNavigator
import com.ralrorel.mobile.ui2.BaseMvpFragment
import com.ralrorel.mobile.ui2.Dismissable
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen as FromWhere

class OnboardingFragment : BaseMvpFragment<OnboardingPresenter, ScreenCallbacks>(),
    ScreenCallbacks,
    ExpandableList,
    Dismissable,
    ExpandIndicatorOwner,
    Styled,
    Titled {

    /**
     * These vals are fixed, so getTitle, getStyle, getExpandMode, isExpandable and
     * getIndicatorType always return these same values.
     */
    private val title: String = ""
    private val visibility: TreeStyle = TreeStyle.HIDDEN
    private val panelState: ExpandableList.ExpandMode = ExpandableList.ExpandMode.COLLAPSE
    private val backEnabled: Boolean = true
    private val initialMode: ExpandIndicatorOwner.IndicatorType = ExpandIndicatorOwner.IndicatorType.NONE
    /**
     * Nothing in this class reassigns level, position or dismissible, so getLevel and getPosition
     * return 0 and isFlat returns false; only setExpanded changes expanded.
     */
    private var level: Int = 0
    private var position: Int = 0
    private var expanded: Boolean = false
    private var dismissible: Boolean = false

    /**
     * Throws if the fragment was created without newInstance or the stored value is not a
     * FromWhere.
     */
    private val fromWhere: FromWhere by lazy {
        arguments!!.getSerializable(FROM_WHERE) as FromWhere
    }

    /**
     * Assigned in onViewCreated; calling refresh or dismiss before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btContinue: Button

    override fun initPresenterDependencies() {

        val presenter = OnboardingPresenter.newInstance(fromWhere)

        // The navigator is set before setPresenter, so the presenter has it ready for
        // navigator.handleLoginResult.
        presenter.navigator = navigation.create(LoginGateNavigator::class.java, requireContext(), fragmentNavigation)
        setPresenter(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_onboarding_new, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.caption).text = requireContext().getString(R.string.fragment_onboarding_caption,
            requireContext().getString(R.string.app_name))
        btContinue = view.findViewById(R.id.bt_continue)
        // Logs the analytics event first; onContinueClicked then disables the button through
        // dismiss.
        btContinue.setOnClickListener {
            App.analytics.logEvent("welcome_screen_continue")
            presenter.onContinueClicked()
        }
        // Called after the listener is attached, so a dismiss from startFlow finds btContinue
        // already bound.
        presenter.startFlow()
    }

    /**
     * Called by the presenter after a failed check, so the user can press continue again.
     */
    override fun refresh() {
        btContinue.isEnabled = true
    }

    override fun dismiss() {
        btContinue.isEnabled = false
    }

    override fun isExpandable(): Boolean {
        return backEnabled
    }

    override fun getLevel(): Int {
        return level
    }

    override fun getExpandMode(): ExpandableList.ExpandMode {
        return panelState
    }

    override fun isExpanded(): Boolean {
        return expanded
    }

    override fun setExpanded(expanded: Boolean) {
        this.expanded =  expanded
    }

    override fun isFlat(): Boolean {
        return dismissible
    }

    override fun getPosition(): Int {
        return position
    }

    /**
     * Besides returning true, this finishes the host activity on every call.
     */
    override fun isDismissible(): Boolean {
        activity!!.finish()
        return true
    }

    override fun getIndicatorType(): ExpandIndicatorOwner.IndicatorType {
        return initialMode
    }

    override fun getTitle(): String {
        return title
    }

    override fun getStyle(): TreeStyle {
        return visibility
    }

    companion object {
        private const val FROM_WHERE = "from_where"

        /**
         * Stores fromWhere as a Serializable under FROM_WHERE, the key the lazy fromWhere reads
         * back.
         */
        fun newInstance(fromWhere: FromWhere): OnboardingFragment {
            val args = Bundle()
            args.putSerializable(FROM_WHERE, fromWhere)

            val fragment = OnboardingFragment()
            fragment.arguments = args

            return fragment

        }
    }

}
