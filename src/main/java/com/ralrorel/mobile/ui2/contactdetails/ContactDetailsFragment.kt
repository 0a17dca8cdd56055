/*
 * Shows one contact's details: a photo header above a list of detail rows that the presenter
 * supplies through showContacts. The photo URIs come from the fragment arguments, and onRetry
 * queues all of them. loadNextPhoto hands each URI in turn to the presenter's image loader, with
 * this fragment as the listener. A failure moves on to the next URI, and the first success is kept
 * while the rest of the queue is dropped. A round initials avatar built from themed attributes
 * serves as placeholder and as the last fallback. The enter transition is postponed in onCreate
 * and started by the first load result, whether it succeeds or fails.
 */
package com.ralrorel.mobile.ui2.contactdetails

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.Styleables
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.OptionsMenuCallbacks
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.calendars.RestoreBaseFragment
import com.ralrorel.mobile.ui2.contacts.ContactUtils
import com.ralrorel.mobile.ui2.contacts.ContactsListItem
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost as GlideHolder
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration
import com.ralrorel.mobile.util.ViewUtils
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.net.URI
import java.util.LinkedList

class ContactDetailsFragment : RestoreBaseFragment<ContactDetailsPresenter, ContactDetailsView,
        ContactsListItem>(), ContactDetailsView, OptionsMenuCallbacks, Titled, Styled,
    RequestListener<Bitmap> {
    /**
     * Because it is lazy, it is read once per fragment instance. The single-item list that
     * onResourceReady writes back into the arguments only takes effect when the fragment is
     * rebuilt from them.
     */
    private val photoLinks: List<URI> by lazy {
        arguments?.getSerializable("some_object") as List<URI>
    }
    /**
     * Passed both to isDataChanged and to newInstance in initPresenterDependencies, so a change of
     * this flag replaces the cached presenter.
     */
    private val showDeleted: Boolean by lazy {
        arguments!!.getBoolean("show_deleted")
    }
    /**
     * These three are filled in onCreate and must be set before textDrawable is first read,
     * because the lazy block copies their values once.
     */
    private var backgroundColor = 0
    private var textSize = 0
    private var textColor = 0
    // Round avatar with the contact's initials, used as placeholder and fallback image
    private val textDrawable: TextDrawable by lazy {
        val name = arguments?.getString("rep_object_name") ?: ""
        val initials = ContactUtils.initials(name)
        val builder = TextDrawable.builder().beginConfig()
        builder.textColor(textColor)
        builder.fontSize(textSize)
        builder.bold()
        builder.endConfig().buildRound(initials, backgroundColor)
    }
    private lateinit var adapter: ContactDetailsAdapter
    /**
     * True while the photo fills the frame. It flips only in onTransitionEnd, so showEmptyView
     * still sees the old value while a transition is running.
     */
    private var expanded = false
    /**
     * Restored from the saved ARG_EXPANDED value. If the photo was full-screen when state was
     * saved, onResourceReady replays the toggle once, as soon as a photo is shown.
     */
    private var expandOnLoad = false
    /**
     * Set by loadNextPhoto to the request in flight. onResourceReady stores it back into the
     * arguments as the only photo link.
     */
    private var currentUri: URI? = null
    /**
     * Makes the postponed enter transition start on the first failure only, however many URIs fail
     * after it.
     */
    private var failureHandled = false
    /**
     * Cleared on each failure and set again on success. showEmptyView returns early while it is
     * false, so the initials avatar cannot be toggled.
     */
    private var imageLoaded = true
    private lateinit var frame: ConstraintLayout
    private lateinit var image: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var progress: ProgressBar
    /**
     * A fixed value; getStyle always returns it.
     */
    private val displayState: TreeStyle = TreeStyle.HIDDEN
    /**
     * Both sets are cloned from the inflated frame in onViewCreated. Only collapsedConstraints is
     * then changed, to pin the image to all four frame edges.
     */
    private val expandedConstraints = ConstraintSet()
    private val collapsedConstraints = ConstraintSet()
    /**
     * A 1.2 s bounds animation whose interpolator overshoots with tension 1. showEmptyView runs it
     * for both directions.
     */
    private val changeBounds: Transition = ChangeBounds().apply {
        setInterpolator(AnticipateOvershootInterpolator(1f))
        setDuration(1200L)
        addListener(object : Transition.TransitionListener {
            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionResume(transition: Transition) {
            }

            // On the way to full-screen (expanded still false), the circular clip is removed so
            // the bitmap grows as a plain rectangle.
            override fun onTransitionStart(transition: Transition) {
                if (!expanded) {
                    if (image.drawable is RoundedBitmapDrawable) {
                        (image.drawable as RoundedBitmapDrawable).setCircular(false)
                    }
                }
            }

            override fun onTransitionCancel(transition: Transition) {
            }

            // On the way back (expanded still true), the circle is restored. The flag is then
            // flipped, and the list is shown again only after returning, because showEmptyView hid
            // it before going full-screen.
            override fun onTransitionEnd(transition: Transition) {
                if (expanded) {
                    if (image.drawable is RoundedBitmapDrawable) {
                        (image.drawable as RoundedBitmapDrawable).setCircular(true)
                    }
                }
                expanded = !expanded
                if (!expanded) {
                    recyclerView.visibility = View.VISIBLE
                }
            }
        })
    }
    /**
     * First-in, first-out queue of candidate photos. onRetry fills it, loadNextPhoto takes from
     * its head, and a success empties it.
     */
    private val pendingUris: LinkedList<URI> = LinkedList<URI>()

    override fun createOptionsMenu(menu: Menu, inflater: MenuInflater): Boolean {
        inflater.inflate(getMenuResId(), menu)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_contact_details, container, false)

    /**
     * Returning true tells Glide the listener handled the result, so the target does not set the
     * bitmap itself. The bitmap is therefore wrapped here in a circular, centred, anti-aliased
     * drawable.
     */
    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val drawable = RoundedBitmapDrawableFactory.create(requireContext().resources, resource)
        drawable.setCircular(true)
        drawable.setGravity(Gravity.CENTER)
        drawable.setAntiAlias(true)
        image.setImageDrawable(drawable)
        // Runs after the real photo is set, so the postponed shared-element animation lands on the
        // photo rather than on the placeholder.
        startPostponedEnterTransition()
        imageLoaded = true
        if (expandOnLoad) {
            expandOnLoad = false
            // For example, if state was saved with expanded = true, the first successful load
            // toggles the photo straight back to full-screen.
            showEmptyView()
        }
        clearPendingUris()
        // Keep only the photo that loaded successfully
        arguments!!.putSerializable("some_object", arrayListOf(currentUri))
        return true
    }

    // Toggles the photo between the collapsed header and the full-screen view
    override fun showEmptyView() {
        if (!imageLoaded) {
            return
        }
        // Must come before the layout changes so that ChangeBounds captures the starting bounds.
        TransitionManager.beginDelayedTransition(frame, changeBounds)
        if (expanded) {
            // The cast requires the frame's parent to be a LinearLayout. Returning to WRAP_CONTENT
            // shrinks the frame back to the header height.
            val layoutParams = frame.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            frame.layoutParams = layoutParams
            frame.invalidate()
            expandedConstraints.applyTo(frame)
            hideLoading()
        } else {
            val layoutParams = frame.layoutParams as LinearLayout.LayoutParams
            // MATCH_PARENT lets the frame take the whole screen, and hiding the list keeps it from
            // showing below the enlarged photo.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            frame.layoutParams = layoutParams
            frame.invalidate()
            recyclerView.visibility = View.GONE
            collapsedConstraints.applyTo(frame)
            restoreMainView.setProgress(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back as expandOnLoad in onViewCreated, not as expanded, because the view is rebuilt
        // in its initial layout.
        outState.putBoolean("ARG_EXPANDED", expanded)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        frame = view.findViewById<ConstraintLayout>(R.id.frame)
        image = view.findViewById<ImageView>(R.id.image)
        recyclerView = view.findViewById<RecyclerView>(R.id.res_list)
        progress = view.findViewById<ProgressBar>(R.id.progress)
        adapter = ContactDetailsAdapter(requireContext(), null)
        recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ContactDetailsFragment.adapter
            addItemDecoration(
                InsetDividerDecoration(
                    requireContext(), R.dimen.di_list_space, R.attr.themedDividerColor,
                    R.dimen.divider_height, R.id.texts_frame, R.id.texts_frame
                )
            )
        }
        // Must match the transition name of the source view for the shared-element enter
        // transition to pair the two views.
        ViewCompat.setTransitionName(image, arguments?.getSerializable("transition_name") as? String)
        image.setOnClickListener {
            presenter.refreshView()
        }
        expandOnLoad = savedInstanceState?.get("ARG_EXPANDED") as? Boolean ?: false
        // Both sets are cloned before any change, so expandedConstraints keeps the layout exactly
        // as inflated.
        expandedConstraints.clone(frame)
        collapsedConstraints.clone(frame)
        collapsedConstraints.connect(R.id.image, ConstraintSet.START, R.id.frame, ConstraintSet.START)
        collapsedConstraints.connect(R.id.image, ConstraintSet.END, R.id.frame, ConstraintSet.END)
        collapsedConstraints.connect(R.id.image, ConstraintSet.TOP, R.id.frame, ConstraintSet.TOP)
        collapsedConstraints.connect(R.id.image, ConstraintSet.BOTTOM, R.id.frame, ConstraintSet.BOTTOM)
        presenter.ensureDestinationItem { }
        presenter.refreshContacts(savedInstanceState)
    }

    override fun showContent() {
        progress.visibility = View.GONE
    }

    // The contact is loaded once; a refresh shows the same progress as its first load
    override fun setRefreshing(refreshing: Boolean) {
        progress.visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    override fun showContacts(listItems: List<ContactDetailsItem>) {
        adapter.setItems(listItems)
    }

    override fun prepareOptionsMenu(menu: Menu): Boolean {
        // If the theme attribute cannot be resolved, the icons are tinted opaque black.
        val tintColor = ViewUtils.getThemeColor(
            requireContext(), R.attr.themedActionBarIconTintColor, 0xFF000000.toInt()
        )
        val itemCount = menu.size()
        for (i in 0 until itemCount) {
            // Null-safe calls skip menu items that have no icon.
            menu.getItem(i)?.icon?.setTint(tintColor)
        }
        return true
    }

    override fun showProgress() {
        // The list is cleared first, so stale rows are not shown while new data loads.
        adapter.clearItems()
        progress.visibility = View.VISIBLE
    }

    override fun getTitle(): String {
        val title = arguments?.getString("rep_object_name")
        return title ?: ""
    }

    /**
     * Any URIs still queued are discarded, and loading restarts from the first photo link.
     */
    override fun onRetry() {
        timber.log.Timber.v("loadContactsImages")
        pendingUris.clear()
        pendingUris.addAll(photoLinks)
        loadNextPhoto()
    }

    /**
     * Only the share item is reported as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = item.itemId == R.id.action_share

    /**
     * Returning true keeps the target from applying its error drawable. For example, with two
     * links that both fail: the first failure loads the second link, and the second failure finds
     * the queue empty and shows the initials avatar.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        timber.log.Timber.v("onLoadFailed")
        if (!failureHandled) {
            startPostponedEnterTransition()
            failureHandled = true
        }
        imageLoaded = false
        // The 100 ms deferral starts the next request from the view's message queue rather than
        // from inside Glide's listener callback.
        image.postDelayed({
            if (!loadNextPhoto()) {
                image.setImageDrawable(textDrawable)
            }
        }, 100)
        return true
    }

    /**
     * Reuses the presenter kept in presentersHolder unless there is none or its inputs differ, in
     * which case a new one is created and registered. The navigator is attached every time because
     * it is built from this fragment's context.
     */
    override fun initPresenterDependencies() {
        var p: ContactDetailsPresenter? =
            presentersHolder.findPresenter("ContactDetailsPresenter") as ContactDetailsPresenter?
        if (p == null || p.isDataChanged(diId, archiveId, backupId, repObjectIds, showDeleted)) {
            p = ContactDetailsPresenter.newInstance(
                diId, archiveId, backupId, repObjectIds, showDeleted
            )
            presentersHolder.addPresenter(p)
        }
        p.setNavigator(navigation.create(DesktopNavigator::class.java, requireContext(), fragmentNavigation))
        presenter = p
    }

    override fun getStyle(): TreeStyle = displayState

    @SuppressLint("Recycle")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attribute indices: 1 is the text colour, 0 the background colour and 2 the text size.
        // The size falls back to the text_size_56 dimension.
        requireContext().obtainStyledAttributes(Styleables.TextedAvatar).apply {
            textColor = getColor(1, 0)
            backgroundColor = getColor(0, 0)
            textSize = getDimensionPixelSize(
                2,
                requireContext().resources.getDimensionPixelSize(R.dimen.text_size_56)
            )
            recycle()
        }
        // Started again in onResourceReady or in the first onLoadFailed, so the screen waits for a
        // photo result before animating in.
        postponeEnterTransition()
        // The shared-element transition is set only on Lollipop and later, while the plain enter
        // transition is set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElementEnterTransition =
                TransitionInflater.from(requireContext()).inflateTransition(R.transition.move_icon)
        }
        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.move_icon)
    }

    fun getMenuResId(): Int = R.menu.contact_detail_menu

    // Starts loading the next queued photo; returns false when none is left
    private fun loadNextPhoto(): Boolean = if (!pendingUris.isEmpty()) {
        currentUri = pendingUris.removeFirst()
        (presenter as GlideHolder).imageLoader
            .asBitmap()
            .load(currentUri.toString())
            .apply((RequestOptions().placeholder(textDrawable) as RequestOptions).error(textDrawable))
            .listener(this)
            .into(image)
        true
    } else false
    /**
     * Called after a success, so no further candidate photos are loaded.
     */
    private fun clearPendingUris() {
        pendingUris.clear()
    }

    companion object {
        /**
         * Stores every input in the arguments under the keys this fragment reads back. The
         * ArrayList casts require callers to pass ArrayList instances so that the lists can be
         * stored as Serializable.
         */
        fun newInstance(
            destinationId: String,
            archiveId: String,
            backupId: Long,
            title: String?,
            photoLink: List<URI>,
            repositoryObjectIds: List<Credentials>,
            transitionName: String?,
            showDeleted: Boolean
        ) = ContactDetailsFragment().apply {
            arguments = Bundle().apply {
                putString("di_id", destinationId)
                putString("archive_id", archiveId)
                putLong("slice_id", backupId)
                putString("rep_object_name", title)
                putSerializable("some_object", photoLink as ArrayList<URI>)
                putSerializable("rep_object_ids", repositoryObjectIds as ArrayList<Credentials>)
                putString("transition_name", transitionName)
                putBoolean("show_deleted", showDeleted)
            }
        }
    }
}
