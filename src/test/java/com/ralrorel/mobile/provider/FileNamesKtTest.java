package com.ralrorel.mobile.provider;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Set;

import kotlin.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileNamesKtTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void takenNamesGetTheNextFreeNumberSuffix() {
        assertEquals("photo", FileNamesKt.uniqueName("photo", Set.of("other")));
        assertEquals("photo - 2", FileNamesKt.uniqueName("photo", Set.of("photo")));
        assertEquals("photo - 4", FileNamesKt.uniqueName("photo", Set.of("photo", "photo - 2", "photo - 3")));
        // a name that already has a suffix is counted on, not suffixed twice
        assertEquals("photo - 3", FileNamesKt.uniqueName("photo - 2", Set.of("photo - 2")));
    }

    @Test
    public void existingFilesGetASuffixBeforeTheirWholeExtension() throws Exception {
        assertEquals(new Pair<>("backup", ".tar.gz"), FileNamesKt.splitNameAndExtension(new File("backup.tar.gz")));
        assertEquals(new Pair<>("img.2021", ".jpg"), FileNamesKt.splitNameAndExtension(new File("img.2021.jpg")));
        assertEquals(new Pair<>("README", ""), FileNamesKt.splitNameAndExtension(new File("README")));

        File free = new File(tmp.getRoot(), "free.jpg");
        assertEquals(free, FileNamesKt.uniqueFile(free));

        File photo = tmp.newFile("img.jpg");
        tmp.newFile("img - 2.jpg");
        assertEquals(new File(tmp.getRoot(), "img - 3.jpg"), FileNamesKt.uniqueFile(photo));

        File archive = tmp.newFile("backup.tar.gz");
        assertEquals(new File(tmp.getRoot(), "backup - 2.tar.gz"), FileNamesKt.uniqueFile(archive));
    }
}
