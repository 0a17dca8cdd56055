/*
 * Shows contacts in a RecyclerView through a SortedList ordered by name with a locale collator,
 * and binds each row's name, subtitle, avatar and section letter. The subtitle shows phone
 * numbers, or else an account type label looked up through ContactUtils. Avatars fall back to
 * round initials bitmaps cached per initials string. Contacts with image URIs are loaded through
 * MultipleImageLoader, which reports the chosen URI back through ItemUriCallback.
 * ItemsChangedObserver is registered on the first setItems call; it records the first position of
 * each leading letter, and bindItem shows the letter label only at that position.
 */
package com.ralrorel.mobile.ui2.contacts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import androidx.core.view.ViewCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.Styleables;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ProgressItemViewHolder;
import com.ralrorel.mobile.ui2.SelectableListAdapter;
import com.ralrorel.mobile.ui2.files.ItemFilter;
import com.ralrorel.mobile.ui2.files.SelectableItem;
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost;
import com.ralrorel.mobile.ui2.util.AnimationUtils2Kt;

import java.net.URI;
import java.text.Collator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContactListAdapter extends SelectableListAdapter {
    /**
     * Makes sure itemsObserver is registered only once, however often setItems is called.
     */
    private boolean adapterRegistered;
    private final ThumbnailHost glideHolder;
    private final int iconSize;
    /**
     * Maps an upper-cased first letter, or '#', to the adapter position of the first contact that
     * has it.
     */
    private HashMap<Character, Integer> letterPositions;
    /**
     * Keyed by initials, so contacts with the same initials share one bitmap; clear empties it.
     */
    private final Map<String, Bitmap> avatarCache;
    private final ItemsChangedObserver itemsObserver;
    private final int textColor;
    private final int backgroundColor;
    private final int textSize;

    @Override
    public void setItems(List list) {
        // The observer is registered before super.setItems, so it already receives the inserts
        // that this first call produces.
        if (!adapterRegistered) {
            registerAdapterDataObserver(itemsObserver);
            adapterRegistered = true;
        }
        super.setItems(list);
    }

    @Override
    protected SortedList createDiffer(BaseClickableAdapter adapter) {
        return new SortedList<>(ContactsListItem.class, new SortedListAdapterCallback<ContactsListItem>(this) {
            private final Collator collator;

            {
                Collator instance = Collator.getInstance();
                // Strength 0 is Collator.PRIMARY, so case and accents are ignored and "anna"
                // compares equal to "Ánna".
                instance.setStrength(0);
                collator = instance;
            }

            @Override
            public boolean areContentsTheSame(ContactsListItem oldItem, ContactsListItem newItem) {
                // Contents count as the same whenever the id hashes match, so a contact that keeps
                // its hash is not rebound, even if its name changes.
                return oldItem.getIdHash() == newItem.getIdHash();
            }

            @Override
            public boolean areItemsTheSame(ContactsListItem item1, ContactsListItem item2) {
                return item1.getIdHash() == item2.getIdHash();
            }

            @Override
            public int compare(ContactsListItem o1, ContactsListItem o2) {
                // Names equal under the collator compare as 0, and SortedList then relies on
                // areItemsTheSame to tell such items apart.
                return this.collator.compare(o1.getName(), o2.getName());
            }
        });
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder h, SelectableItem item, int position) {
        bindItem(h, (ContactsListItem) item, position);
    }

    public void clear() {
        avatarCache.clear();
        clearItems();
    }

    @Override
    public void bindItemView(SelectableItem item, boolean selected, RecyclerView.ViewHolder h) {
        ContactViewHolder contactHolder = (ContactViewHolder)h;
        bindItemViews(item, selected, (ProgressItemViewHolder) h);
    }


    protected void bindItem(RecyclerView.ViewHolder h, ContactsListItem contactsListItem, int position) {
        ContactViewHolder contactHolder = (ContactViewHolder)h;
        contactHolder.getTitleView().setText(contactsListItem.getName());
        // This starts as the raw protocol string and is replaced by a localized label when
        // ContactUtils maps the protocol; an unmapped protocol is shown as it is.
        String accountTypeString = contactsListItem.getContact().getProtocol();
        if (accountTypeString != null) {
            Integer accountTypeResId = ContactUtils.getAccountTypeResIds().get(accountTypeString);
            if (accountTypeResId != null) {
                String accountTypeResIdResult = getContext().getString(accountTypeResId.intValue());
                if (accountTypeResIdResult != null) {
                    accountTypeString = accountTypeResIdResult;
                }
            }
        }
        // Phone numbers take priority: they are joined with ", " and no limit, e.g. two numbers
        // give "first, second".
        if (!contactsListItem.getPhones().isEmpty()) {
            TextView subtitleView = contactHolder.getSubtitleView();
            List<String> phones = contactsListItem.getPhones();
            StringBuilder builder = new StringBuilder();
            kotlin.collections.CollectionsKt.joinTo(phones, builder, ", ", "", "", -1, "...", null);
            subtitleView.setText(builder);
        } else {
            TextView it = contactHolder.getSubtitleView();
            String account = contactsListItem.getContact().getLabel();
            // The label is used only if it is non-blank and the protocol is not the one excluded
            // here. With a blank or null account type the label is shown alone; otherwise the
            // fragment_contact_list_account string formats the type and the label together.
            if (account != null && !kotlin.text.StringsKt.isBlank(account)
                    && !kotlin.jvm.internal.Intrinsics.areEqual(contactsListItem.getContact().getProtocol(), "com.whatsapp")) {
                if (accountTypeString == null || kotlin.text.StringsKt.isBlank(accountTypeString)) {
                    accountTypeString = contactsListItem.getContact().getLabel();
                } else {
                    Context context = contactHolder.itemView.getContext();
                    accountTypeString = context.getString(R.string.fragment_contact_list_account, accountTypeString, contactsListItem.getContact().getLabel());
                }
            }

            // This can be null when the contact has neither a protocol nor a usable label, and
            // TextView then shows empty text.
            it.setText(accountTypeString);
        }

        List<URI> uris = contactsListItem.getUris(false);
        String nameKey = contactsListItem.getName();
        String initialsLetters = ContactUtils.initials(nameKey != null ? nameKey : "");
        // The round initials bitmap is built once per initials string, using the theme colours and
        // text size read in the constructor and scaled to iconSize pixels.
        if (avatarCache.get(initialsLetters) == null) {
            Map<String, Bitmap> avatars = avatarCache;
            TextDrawable.IConfigBuilder config = TextDrawable.builder().beginConfig();
            config.textColor(textColor);
            config.fontSize(textSize);
            config.bold();
            TextDrawable letterDrawable = config.endConfig().buildRound(initialsLetters, backgroundColor);
            avatars.put(initialsLetters, AnimationUtils2Kt.toBitmap(letterDrawable, iconSize));
        }

        Bitmap defaultAvatar = avatarCache.get(initialsLetters);
        // With URIs, the initials bitmap becomes the default for MultipleImageLoader, which also
        // gets the selection mode and a callback that stores the chosen URI on the item; without
        // URIs the bitmap is set directly.
        if (!uris.isEmpty()) {
            new MultipleImageLoader(glideHolder.getImageLoader(), uris, contactHolder.getAvatarView(), defaultAvatar, isSelectionMode(), new ItemUriCallback(contactsListItem)).start();
        } else {
            contactHolder.getAvatarView().setImageBitmap(defaultAvatar);
        }

        // The letter is shown only on the row whose position equals the first position recorded
        // for it; other rows use INVISIBLE, which still reserves the label's space.
        char letter = ContactUtils.firstLetter(contactsListItem.getContact().getHost());
        Integer letterPosition = letterPositions.get(letter);
        if (letterPosition != null && letterPosition == position) {
            contactHolder.getLabelView().setText(String.valueOf(letter));
            contactHolder.getLabelView().setVisibility(View.VISIBLE);
        } else {
            contactHolder.getLabelView().setVisibility(View.INVISIBLE);
        }

        // The item keeps a reference to the view it is bound to, and that view gets a transition
        // name derived from the item's id hash.
        contactsListItem.setView(contactHolder.getAvatarView());
        View avatarView = contactsListItem.getView();
        ViewCompat.setTransitionName(avatarView, String.valueOf(contactsListItem.getIdHash()));
        // 153 out of 255 is 60% opacity, which dims avatars while selection mode is on.
        if (isSelectionMode()) {
            contactHolder.getAvatarView().setImageAlpha(153);
        } else {
            contactHolder.getAvatarView().setImageAlpha(255);
        }

        // The parent bind runs last, after every contact-specific view has been set.
        super.bindItem(h, contactsListItem, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.contact_item, parent, false);
        View.OnClickListener clickListener = getClickListener();
        View.OnLongClickListener longClickListener = getLongClickListener();
        return new ContactViewHolder(view, clickListener, longClickListener);
    }

    public ContactListAdapter(final Context context, ItemFilter selectedItemsHolder, Function2<? super ClickType, ? super ContactsListItem, Unit> itemCallback, ThumbnailHost glideHolder) {
        super(context, selectedItemsHolder, itemCallback);
        this.glideHolder = glideHolder;
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.list_item_icon_size_x2);
        letterPositions = new HashMap<>();
        avatarCache = new HashMap<>();
        itemsObserver = new ItemsChangedObserver();
        // Index 0 is read as the background colour, index 1 as the text colour and index 2 as the
        // text size, which falls back to text_size_header; both colours default to 0 when unset.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(Styleables.TextedAvatar);
        textColor = attributes.getColor(1, 0);
        backgroundColor = attributes.getColor(0, 0);
        textSize = attributes.getDimensionPixelSize(2, context.getResources().getDimensionPixelSize(R.dimen.text_size_header));
        attributes.recycle();
    }

    /**
     * Looks up its four child views once, when it is created, so binding does not search the
     * layout again.
     */
    public static final class ContactViewHolder extends ProgressItemViewHolder {
        private final TextView labelView;
        private final ImageView avatarView;
        private final TextView titleView;
        private final TextView subtitleView;

        public ContactViewHolder(View itemView, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);
            View view = itemView.findViewById(R.id.left_label);
            labelView = (TextView)view;
            view = itemView.findViewById(R.id.image);
            avatarView = (ImageView)view;
            view = itemView.findViewById(R.id.first_line);
            titleView = (TextView)view;
            view = itemView.findViewById(R.id.second_line);
            subtitleView = (TextView)view;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final ImageView getAvatarView() {
            return avatarView;
        }

        public final TextView getLabelView() {
            return labelView;
        }

        public final TextView getSubtitleView() {
            return subtitleView;
        }
    }


    /**
     * Recomputes the position of the first item for each leading letter.
     */
    public final class ItemsChangedObserver extends RecyclerView.AdapterDataObserver {
        /**
         * Only insert events rebuild the map, and each rebuild scans the whole list from position
         * 0, keeping the first position of each letter. E.g. hosts starting with a, A and b give
         * 'A' at position 0 and 'B' at position 2.
         */
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            letterPositions.clear();
            int count = getDiffer().size();

            for(int pos = 0; pos < count; ++pos) {
                char newChar = ContactUtils.firstLetter(((ContactsListItem)getDiffer().get(pos))
                        .getContact().getHost());
                if (!letterPositions.containsKey(newChar)) {
                    letterPositions.put(newChar, pos);
                }
            }

        }
    }

}
