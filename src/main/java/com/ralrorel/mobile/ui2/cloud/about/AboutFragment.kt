/*
 * Shows an about screen: three text views for version, release date and build environment above a
 * list of items filled by the AboutFragment2 presenter. initPresenterDependencies creates that
 * presenter with a settings navigation scenario, and onViewCreated binds the views, wires the
 * adapter and divider decoration, then asks the presenter to load. The presenter answers through
 * the AboutView callbacks and brackets the load with showProgress and hideProgress. hideProgress
 * hides the list and re-anchors the text frame when no items arrived.
 */
package com.ralrorel.mobile.ui2.cloud.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import androidx.core.view.ViewCompat

import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.SettingsNavigator
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration

class AboutFragment : BaseListFragment<AboutFragment2, AboutView, HasMorePages, AboutListItem>(null),
  AboutView, Titled, ExpandableList {
  private var topSpacing: Int = 0
  private var bottomSpacing: Int = 0
  private val collapseMode: ExpandableList.ExpandMode = ExpandableList.ExpandMode.COLLAPSE
  private lateinit var aboutFrame: ConstraintLayout
  private lateinit var version: TextView
  private lateinit var released: TextView
  private lateinit var build: TextView
  private var collapsed: Boolean = false
  private val collapsible: Boolean = true
  private val loadOnStart: Boolean = true

  override fun isExpandable(): Boolean
    = collapsible
  override fun getTitle(): String
    {
      return context.getString(R.string.fragment_about_title)
    }

  override fun getLevel(): Int
    = topSpacing
  override fun getPosition(): Int
    = bottomSpacing
  /**
   * isExpanded always reports true because loadOnStart is a constant, while setExpanded only
   * changes collapsed, which only isFlat reads.
   */
  override fun isExpanded(): Boolean
    = loadOnStart
  override fun getExpandMode(): ExpandableList.ExpandMode
    = collapseMode
  override fun isFlat(): Boolean
    = collapsed
    override fun setExpanded(value: Boolean) {
      collapsed = value
    }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // attachToRoot is false because the fragment machinery adds the returned view to container
    // itself.
    return inflater.inflate(R.layout.fragment_about, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    aboutFrame = view.findViewById(R.id.about_frame)
    version = view.findViewById(R.id.about_version)
    released = view.findViewById(R.id.about_released)
    build = view.findViewById(R.id.about_build)
    setupRecyclerView(LinearLayoutManager(context))
    // Only ClickType.CLICK reaches the presenter, and every other click type is ignored.
    setAdapter2(AboutAdapter(context) { clickType, item ->
      when (clickType) {
        ClickType.CLICK -> presenter.onItemClick(item)
        else -> {}
      }
    })
    // With no footer item, setData and startLoading both receive null for the footer.
    adapter.footerItem = null
    recyclerView.adapter = adapter
    recyclerView.addItemDecoration(
      InsetDividerDecoration(
        context,
        R.dimen.di_list_space,
        R.attr.themedDividerColor,
        R.dimen.divider_height,
        R.id.texts_frame,
        R.id.texts_frame
      )
    )
    // With nested scrolling off, the list does not dispatch nested scroll events to a scrolling
    // parent.
    recyclerView.let { ViewCompat.setNestedScrollingEnabled(it, false) }
    // This runs last, after the lateinit text views are bound, because presenter callbacks such as
    // setVersion write to them.
    presenter.loadAboutInfo()

  }

  /**
   * Builds the presenter, gives it a SettingsNavigator scenario created from this fragment's
   * navigation and context, then registers it.
   */
  override fun initPresenterDependencies() {
    val aboutPresenter: AboutFragment2 = AboutFragment2.newInstance()
    aboutPresenter.setScenario(
      navigation.create(
        SettingsNavigator::class.java, context,
        fragmentNavigation
      )
    )
    setPresenter(aboutPresenter)
  }

  companion object {

    fun newInstance(): AboutFragment {
      val fragment = AboutFragment()
      val args = Bundle()
      fragment.setArguments(args)
      return fragment
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  override fun setVersion(version: String) {
    this.version.text = getString(R.string.about_version, version)
  }

  override fun setBuildDate(buildDate: String) {
    released.text = getString(R.string.about_released, buildDate)
  }

  override fun setEnvironment(name: String) {
    build.text = getString(R.string.about_build, name)
  }

  /**
   * Only logs, since loading starts from loadAboutInfo in onViewCreated rather than here.
   */
  override fun requestData(refresh: Boolean) {
    timber.log.Timber.v("updateList")
  }

  override fun showItems(aboutListItems: List<AboutListItem>) {
    setData(aboutListItems, adapter.footerItem)
  }

  override fun hideProgress() {
    baseFinishGet()
    // With no items the list is hidden, and bottomToBottom 0 (ConstraintLayout's PARENT_ID) pins
    // the frame to the parent's bottom. Otherwise -1 (UNSET) drops that constraint and the list is
    // shown.
    if (adapter.isEmpty2) {
      (aboutFrame.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom = 0
      recyclerView.visibility = View.GONE
    } else {
      (aboutFrame.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom = -1
      recyclerView.visibility = View.VISIBLE
    }
    titleHolder.updateTitle()
  }

  override fun showProgress() {
    startLoading(adapter.footerItem)
  }
}
