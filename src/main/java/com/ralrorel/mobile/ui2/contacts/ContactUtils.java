/*
 * Static helpers for contact rows: a section letter, up to two initials, and a map from account
 * protocol strings to label string resources.
 */
package com.ralrorel.mobile.ui2.contacts;

import com.ralrorel.acronistrueimage.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ContactUtils {

    private static final List<String> DEFAULT_PHONE_ACCOUNTS
            = kotlin.collections.CollectionsKt.listOf(new String[]{"com.android.contacts.default", "vnd.sec.contacts.phone"});
    /**
     * Declared after DEFAULT_PHONE_ACCOUNTS because static fields are initialized in textual
     * order, and collect reads that list.
     */
    private static final Map<String, Integer> ACCOUNT_TYPE_RES_IDS = collect();

    /**
     * Returns '#' for null, empty text or text starting with a non-letter, e.g. "4 Main" gives '#'
     * and "émile" gives 'É'.
     */
    public static final char firstLetter(String str) {
        if (str != null && str.length() > 0 && Character.isLetter(str.charAt(0))) {
            return Character.toUpperCase(str.charAt(0));
        }
        return '#';
    }

    /**
     * Upper-cased first letters of the first two space-separated words.
     */
    public static final String initials(String str) {
        // Only the first two parts of the split are considered, empty ones included, so "John
        // Smith" gives "JS" while " John Smith" gives only "J".
        Iterable words = kotlin.text.StringsKt.split(str, new char[]{' '}, false, 0);
        List<String> firstWords = new ArrayList<>();
        int index = 0;
        for (Object element : words) {
            String word = (String) element;
            if (word.length() > 0 && index < 2) {
                firstWords.add(word);
            }
            index++;
        }

        Collection<Character> letters = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(firstWords, 10));
        for (String word : firstWords) {
            letters.add(Character.toUpperCase(word.charAt(0)));
        }

        // An empty separator and a limit of -1 join all the collected letters with nothing between
        // them.
        return kotlin.collections.CollectionsKt.joinToString(letters, "", "", "", -1, "...", null);
    }

    /**
     * Both default phone account types map to the same phone label. Six messenger and account
     * packages are then added, and plus places their entries after the phone entries.
     */
    private static Map<String, Integer> collect() {
        Map<String, Integer> phoneAccounts
                = new LinkedHashMap<>(kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(DEFAULT_PHONE_ACCOUNTS, 10)), 16));
        for (String account : DEFAULT_PHONE_ACCOUNTS) {
            phoneAccounts.put(account, R.string.fragment_contact_list_account_type_phone);
        }
        return MapsKt.plus(phoneAccounts,
                MapsKt.mapOf(TuplesKt.to("com.google", R.string.fragment_contact_list_account_type_google),
                TuplesKt.to("com.whatsapp", R.string.fragment_contact_list_account_type_whatsapp),
                TuplesKt.to("org.telegram.messenger", R.string.fragment_contact_list_account_type_telegram),
                TuplesKt.to("com.skype.raider", R.string.fragment_contact_list_account_type_skype),
                TuplesKt.to("com.viber.voip", R.string.fragment_contact_list_account_type_viber),
                TuplesKt.to("com.facebook.messenger", R.string.fragment_contact_list_account_type_facebook)));
    }

    /**
     * ContactListAdapter queries this with a contact's protocol; a protocol that is not in the map
     * returns null.
     */
    public static final Map<String, Integer> getAccountTypeResIds() {
        return ACCOUNT_TYPE_RES_IDS;
    }
}
