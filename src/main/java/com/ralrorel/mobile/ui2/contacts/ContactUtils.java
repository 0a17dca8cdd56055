package com.ralrorel.mobile.ui2.contacts;

import com.ralrorel.acronistrueimage.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.p;
import kotlin.s.d0;

public final class ContactUtils {

    private static final List<String> DEFAULT_PHONE_ACCOUNTS
            = kotlin.s.l.g(new String[]{"com.android.contacts.default", "vnd.sec.contacts.phone"});
    private static final Map<String, Integer> ACCOUNT_TYPE_RES_IDS = collect();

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
        Iterable words = kotlin.f0.h_2.a0(str, new char[]{' '}, false, 0, 6, null);
        List<String> firstWords = new ArrayList<>();
        int index = 0;
        for (Object element : words) {
            String word = (String) element;
            if (word.length() > 0 && index < 2) {
                firstWords.add(word);
            }
            index++;
        }

        Collection<Character> letters = new ArrayList<>(kotlin.s.l.l(firstWords, 10));
        for (String word : firstWords) {
            letters.add(Character.toUpperCase(word.charAt(0)));
        }

        return kotlin.s.l.V(letters, "", null, null, 0, null, null, 62, null);
    }

    private static Map<String, Integer> collect() {
        Map<String, Integer> phoneAccounts
                = new LinkedHashMap<>(kotlin.c0.d_2.a(d0.c(kotlin.s.l.l(DEFAULT_PHONE_ACCOUNTS, 10)), 16));
        for (String account : DEFAULT_PHONE_ACCOUNTS) {
            phoneAccounts.put(account, R.string.fragment_contact_list_account_type_phone);
        }
        return d0.l(phoneAccounts,
                d0.i(p.a("com.google", R.string.fragment_contact_list_account_type_google),
                p.a("com.whatsapp", R.string.fragment_contact_list_account_type_whatsapp),
                p.a("org.telegram.messenger", R.string.fragment_contact_list_account_type_telegram),
                p.a("com.skype.raider", R.string.fragment_contact_list_account_type_skype),
                p.a("com.viber.voip", R.string.fragment_contact_list_account_type_viber),
                p.a("com.facebook.messenger", R.string.fragment_contact_list_account_type_facebook)));
    }

    public static final Map<String, Integer> getAccountTypeResIds() {
        return ACCOUNT_TYPE_RES_IDS;
    }
}
