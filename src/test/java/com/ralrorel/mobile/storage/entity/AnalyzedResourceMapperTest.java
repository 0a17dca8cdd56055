package com.ralrorel.mobile.storage.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.DeletedResource;
import com.ralrorel.mobile.serialization.ItemKind;
import com.ralrorel.mobile.serialization.TextItem;
import com.ralrorel.mobile.serialization.UriItem;
import com.ralrorel.mobile.storage.PathUtils;
import com.ralrorel.mobile.sync.ChangeType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyzedResourceMapperTest {

  @Test
  public void anAddedResourceIsStoredWithItsEscapedParentPathAndItsItemsComeBack() {
    List<String> parentPath = Arrays.asList("Photos/2020", "a\\b", "c");
    Uri photo = Uri.parse("content://com.android.contacts/display_photo/7");
    AddedResource<Long> added = new AddedResource<>(42L, ResourceType.CONTACT, parentPath, 7L, "{\"name\":\"Ann\"}",
        Arrays.asList(new UriItem(ItemKind.CONTACT_PHOTO, photo, 1234L, true), new TextItem("BEGIN:VCARD")));

    ResourceChangeEntity entity = AnalyzedResourceMapper.toResourceEntity("dest-1", added);
    List<UnstructuredData> items = AnalyzedResourceMapper.toItems(added, 5L);

    assertEquals(ChangeType.ADDED_OR_CHANGED, entity.getState());
    assertEquals("dest-1", entity.getDestinationItemId());
    assertEquals("42", entity.getResourceId());
    assertEquals(ResourceType.CONTACT, entity.getType());
    assertEquals("Photos\\/2020/a\\\\b/c", entity.getItemId());
    assertEquals(parentPath, PathUtils.splitPath(entity.getItemId()));
    assertEquals(7L, (long) entity.getHash());
    assertEquals("{\"name\":\"Ann\"}", entity.getLocation());
    assertNull(entity.getServerItemId());
    assertFalse(entity.isSynced());

    assertEquals(2, items.size());
    assertEquals(5L, items.get(0).getParentId());
    UriItem uriItem = (UriItem) items.get(0).createSerializedData();
    assertEquals(photo, uriItem.getUri());
    assertEquals(ItemKind.CONTACT_PHOTO, uriItem.getType());
    assertEquals(1234L, uriItem.getSize());
    assertTrue(uriItem.isFlag());
    assertEquals("BEGIN:VCARD", ((TextItem) items.get(1).createSerializedData()).getText());
  }

  @Test
  public void aDeletedResourceKeepsOnlyItsServerItem() {
    DeletedResource<Long> deleted = new DeletedResource<>(42L, ResourceType.CONTACT, "server-9");

    ResourceChangeEntity entity = AnalyzedResourceMapper.toResourceEntity("dest-1", deleted);

    assertEquals(ChangeType.DELETED, entity.getState());
    assertEquals("42", entity.getResourceId());
    assertEquals("server-9", entity.getServerItemId());
    assertNull(entity.getHash());
    assertNull(entity.getLocation());
    assertNull(entity.getItemId());
    assertTrue(AnalyzedResourceMapper.toItems(deleted, 5L).isEmpty());
  }
}
