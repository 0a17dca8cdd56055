/*
 * Adapts a contact entity to a downloadable remote resource whose content is the contact's image.
 * The image URI and size come from the entity's image attachment. Display, account and phone
 * fields are read once, when construction maps the metadata into a serialized contact. Group ids
 * are resolved into entity paths only when first requested. openStream downloads the image under
 * the password resolver's lock.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.desktop.Endpoint;
import com.ralrorel.mobile.serialization.calendar.ContactMapperKt;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.wrm.entity.Attachment;
import com.ralrorel.mobile.wrm.entity.ContactEntity;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ContactResource extends RemoteResource implements Endpoint, DownloadableItem {
    static final KProperty[] $$delegatedProperties;
    private final BrowsingService browsingApi;
    private final List<Object> groups;
    private final Lazy groupObjectIds$delegate;
    private final String displayName;
    private final Map<String, Object> metadata;
    private final SafeRunner passwordResolver;
    private final String serializedName;
    private final com.ralrorel.mobile.provider.contact.ContactResource serialized;
    private final String accountName;
    private final List<String> phones;
    private final long size;
    private final URI uri;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl groupObjectIdsRef = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ContactResource.class), "groupObjectIds",
                "getGroupObjectIds()Ljava/util/List;");
        Reflection.property1(groupObjectIdsRef);
        properties[0] = groupObjectIdsRef;
        $$delegatedProperties = properties;
    }

    public ContactResource(ContactEntity contactEntity, URI parentUrl, EntityPath parentObjectId, BrowsingService browsingApi, SafeRunner passwordResolver) {
        super(contactEntity, parentUrl, parentObjectId, ItemType.CONTACT);
        Intrinsics.checkParameterIsNotNull(contactEntity, "remoteResource");
        Intrinsics.checkParameterIsNotNull(parentUrl, "parentUrl");
        Intrinsics.checkParameterIsNotNull(parentObjectId, "parentObjectId");
        Intrinsics.checkParameterIsNotNull(browsingApi, "browsingApi");
        Intrinsics.checkParameterIsNotNull(passwordResolver, "passwordResolver");
        this.browsingApi = browsingApi;
        this.passwordResolver = passwordResolver;
        Attachment image = contactEntity.getImage();
        // Resolves the image's "body" link against the parent URL; the result is null when there
        // is no image or no body link, and openStream then returns null.
        this.uri = RemoteUriHelper.getContentUri(contactEntity, parentUrl, image != null ? image.getLinks() : null);
        this.displayName = contactEntity.getDisplayName();
        Map<String, Object> metadata = contactEntity.getMetadata();
        this.metadata = metadata != null ? metadata : MapsKt.emptyMap();
        Attachment image2 = contactEntity.getImage();
        Long imageSize;
        // Example: an image of size 2048 gives 2048, while a missing image or a null size gives 0.
        this.size = (image2 == null || (imageSize = image2.getSize()) == null) ? 0L : imageSize.longValue();
        this.groups = contactEntity.getGroups();
        // ContactGroupsLoader runs only on the first getGroupObjectIds call, and later calls reuse
        // its list.
        this.groupObjectIds$delegate = LazyKt.lazy(new ContactGroupsLoader(contactEntity, parentObjectId));
        // Maps the metadata, whether real or empty, into a serialized contact; accountName,
        // serializedName and phones are copied from it once here.
        this.serialized = ContactMapperKt.toContactResource(getMetadata(), kotlin.collections.CollectionsKt.emptyList());
        this.accountName = this.serialized.getAccountName();
        this.serializedName = this.serialized.getDisplayName();
        this.phones = this.serialized.getPhones();
    }

    public static final BrowsingService getBrowsingApi(ContactResource contactResource) {
        return contactResource.browsingApi;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return this.metadata;
    }

    public final List<Object> getGroups() {
        return this.groups;
    }

    /**
     * The first call triggers ContactGroupsLoader and later calls return the same list; the
     * property reference is fetched but not used.
     */
    public final List<EntityPath> getGroupObjectIds() {
        Lazy lazy = this.groupObjectIds$delegate;
        KProperty property = $$delegatedProperties[0];
        return (List) lazy.getValue();
    }

    @Override
    public List<String> getAddresses() {
        // Returns the phone list taken from the serialized contact.
        return this.phones;
    }

    @Override
    public URI getUri() {
        return this.uri;
    }

    @Override
    public String getHost() {
        // Returns the entity's display name.
        return this.displayName;
    }

    @Override
    public String getLabel() {
        // Returns the account name taken from the serialized contact.
        return this.accountName;
    }

    @Override
    public String getProtocol() {
        // Returns the display name taken from the serialized contact, not the entity's.
        return this.serializedName;
    }

    @Override
    public InputStream openStream() {
        URI uri = getUri();
        // Returns null without a network call when no image URI exists; otherwise the download
        // runs inside executeWithLock.
        return uri != null
                ? this.passwordResolver.executeWithLock(false, new ContactImageStreamLoader(uri, this))
                : null;
    }
}
