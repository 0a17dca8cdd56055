package com.ralrorel.mobile.ui2.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.ralrorel.mobile.desktop.Album;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.provider.contact.TableProvider;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** A backed-up message thread is shown under its recipients' contact names when contacts may be read. */
@RunWith(RobolectricTestRunner.class)
public class MessageThreadItemTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RxPermissions permissions;

    @Before
    public void setUp() {
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        contacts.addRow("/phone_lookup/+100", "_id", 7L, "display_name", "Alice", "photo_thumb_uri", null);
        permissions = new RxPermissions(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    private MessageThreadItem thread(String... addresses) {
        List<String> tags = Arrays.asList(addresses);
        Credentials id = new Credentials() {
        };
        Album album = (Album) Proxy.newProxyInstance(Album.class.getClassLoader(), new Class<?>[]{Album.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTags": return tags;
                        case "getCredentials": return id;
                        case "getCreatedTime": return 0L;
                        default: return null;
                    }
                });
        return new MessageThreadItem(album, permissions, app.getContentResolver());
    }

    @Test
    public void recipientsAreNamedByTheirContactsAndOneContactGivesTheThreadItsPicture() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        assertEquals("Alice, +200", thread("+100", "+200").getRecipients().getTitle());
        assertNull(thread("+100", "+200").getRecipients().getUri());
        assertEquals("content://com.android.contacts/contacts/7", thread("+100").getRecipients().getUri().toString());
    }

    @Test
    public void withoutTheContactsPermissionTheAddressesAreShown() {
        assertEquals("+100, +200", thread("+100", "+200").getRecipients().getTitle());
    }
}
