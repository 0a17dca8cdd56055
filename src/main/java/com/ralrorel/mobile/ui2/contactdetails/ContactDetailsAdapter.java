/*
 * Shows a contact's details as RecyclerView rows of two lines, a caption above and a value below.
 * Each ContactDetailsItem carries one ContactDetailsType. The SortedList from createDiffer matches
 * rows by that type's equals, and bindItem picks the caption and value from the type's runtime
 * class. Account rows translate the raw account type through a resource map and may combine it
 * with the account name.
 */
package com.ralrorel.mobile.ui2.contactdetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ClickableViewHolder;
import com.ralrorel.mobile.ui2.ItemListAdapter;
import com.ralrorel.mobile.ui2.contacts.ContactUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ContactDetailsAdapter extends ItemListAdapter<HasMorePages, ContactDetailsItem, RecyclerView.ViewHolder> {

    /**
     * Holds the two text views of a row, looked up once at construction so binding does not repeat
     * findViewById.
     */
    public static final class ContactDetailsHolder extends ClickableViewHolder {
        private final TextView firstLineView;
        private final TextView secondLineView;

        public ContactDetailsHolder(View itemView, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);

            View view = (itemView.findViewById(R.id.first_line));
            this.firstLineView = (TextView) view;
            view = (itemView.findViewById(R.id.second_line));
            this.secondLineView = (TextView) view;
        }

        public final TextView getFirstLine() {
            return firstLineView;
        }

        public final TextView getSecondLine() {
            return secondLineView;
        }
    }

    public ContactDetailsAdapter(Context context, Function2<? super ClickType, ? super ContactDetailsItem, Unit> adapterCallback) {
        super(context, adapterCallback);
    }

    /**
     * Rows are matched and judged unchanged by equals on their details type, so an item whose
     * value changes is never treated as an update of the old row.
     */
    @Override
    protected SortedList<ContactDetailsItem> createDiffer(BaseClickableAdapter<ContactDetailsItem, RecyclerView.ViewHolder> adapter) {
        return new SortedList<>(ContactDetailsItem.class, new SortedListAdapterCallback<ContactDetailsItem>(this) {
            @Override
            public boolean areContentsTheSame(ContactDetailsItem oldItem, ContactDetailsItem newItem) {
                return Intrinsics.areEqual(oldItem.getDetailsType(), newItem.getDetailsType());
            }

            @Override
            public boolean areItemsTheSame(ContactDetailsItem item1, ContactDetailsItem item2) {
                return Intrinsics.areEqual(item1.getDetailsType(), item2.getDetailsType());
            }

            @Override
            public int compare(ContactDetailsItem o1, ContactDetailsItem o2) {
                return 0;
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, ContactDetailsItem item, int position) {
        // The cast holds because onCreateViewHolder creates only ContactDetailsHolder instances.
        ContactDetailsHolder holder = (ContactDetailsHolder) viewHolder;

        // Items whose details type matches none of the four branches leave both text views
        // unchanged.
        ContactDetailsType<?> detailsType = item.getDetailsType();
        if (detailsType instanceof NameDetailsType) {
            holder.getFirstLine().setText(getContext().getString(R.string.contact_details_field_name_caption));
            holder.getSecondLine().setText(((NameDetailsType) item.getDetailsType()).getName());
        }else if (detailsType instanceof PhoneDetailsType) {
            holder.getFirstLine().setText(getContext().getString(R.string.contact_details_field_phone_caption));
            holder.getSecondLine().setText(((PhoneDetailsType) item.getDetailsType()).getPhone());
        }else if (detailsType instanceof CreatedDetailsType) {
            holder.getFirstLine().setText(getContext().getString(R.string.contact_details_field_created_caption));
            holder.getSecondLine().setText(((CreatedDetailsType) item.getDetailsType()).getDate());
        }else if (detailsType instanceof AccountDetailsType) {
            holder.getFirstLine().setText(getContext().getString(R.string.contact_details_field_account_caption));
            // The raw account type is the key into ContactUtils.getAccountTypeResIds; when a
            // string resource is found, its text replaces the raw type as the display label,
            // otherwise the raw value is shown.
            String accountType = ((AccountDetailsType) item.getDetailsType()).getAccountInfo().getAccountType();
            if (accountType != null) {
                Integer accountTypeResId = ContactUtils.getAccountTypeResIds().get(accountType);
                if (accountTypeResId != null) {
                    String s = getContext().getString(accountTypeResId);
                    if (s != null) {
                        accountType = s;
                    }
                }
            } else {
                accountType = null;
            }
            // Three outcomes follow. A non-blank name with a non-blank label gives the
            // fragment_contact_list_account format filled with label and name. A non-blank name
            // with a blank or null label gives the name alone. A blank name, or the raw type
            // com.whatsapp, leaves the label alone, which may be null.
            String accountName = ((AccountDetailsType) item.getDetailsType()).getAccountInfo().getAccountName();
            // The com.whatsapp check reads the raw account type again, not the translated label
            // held in accountType.
            if (!(accountName == null || StringsKt.isBlank(accountName)) && !Intrinsics.areEqual(((AccountDetailsType) item.getDetailsType()).getAccountInfo().getAccountType(), "com.whatsapp")) {
                if (!(accountType == null || StringsKt.isBlank(accountType))) {
                    accountType = getContext().getString(R.string.fragment_contact_list_account, accountType, ((AccountDetailsType) item.getDetailsType()).getAccountInfo().getAccountName());
                } else {
                    accountType = ((AccountDetailsType) item.getDetailsType()).getAccountInfo().getAccountName();
                }
            }
            holder.getSecondLine().setText(accountType);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself; both
        // listeners are passed as null, unlike DesktopListAdapter, which wires getClickListener
        // and getLongClickListener.
        View view = getInflater().inflate(R.layout.contact_details_item, parent, false);
        return new ContactDetailsHolder(view, null, null);
    }
}
