/*
 * Maps plain File paths under a local root directory onto document URIs of a Storage Access
 * Framework tree, so callers can check existence, create, delete, make directories and open output
 * streams through the ContentResolver. fileToUri does the mapping: it strips the root path and
 * URL-encodes the rest onto the root document URI. Each directory in a chain is a DirectoryEntry
 * linked to its parent, and entries are cached by directory path in directoryEntries. Most public
 * operations fill that cache with ensureCreateParentDirectoryEntities before they look up the
 * parent entry. A companion keeps one shared instance per tree URI and source path, and turns
 * external-storage document URIs back into Files.
 */
package com.ralrorel.mobile.provider.media

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.system.ErrnoException
import android.system.Os
import java.io.File
import java.io.FileNotFoundException
import java.io.OutputStream
import java.net.URLEncoder
import logging.core.Logger
import com.ralrorel.mobile.provider.media.VolumeResolver.getRoots

class DocumentTreeFiles(
    private val context: Context,
    private val contentResolver: ContentResolver,
    private val intentTreeUri: Uri,
    private val sourcePath: String
) {
    /**
     * Cache of directory entries keyed by directory path, seeded in init with the root. It ends
     * the recursion in getEntryForParentFile, so it must hold rootFile's path before any lookup.
     */
    private val directoryEntries = LinkedHashMap<String, DirectoryEntry>()
    private var rootFile: File = File(sourcePath)
    private var rootUri: Uri =
        DocumentsContract.buildDocumentUriUsingTree(intentTreeUri, DocumentsContract.getTreeDocumentId(intentTreeUri))

    init {
        // The root entry uses rootFile as its parentFile, so its key is rootFile.path.
        val rootDirectoryEntry = DirectoryEntry(null, rootUri, rootFile, "/", false)
        directoryEntries[rootDirectoryEntry.parentFile.path] = rootDirectoryEntry
    }

    /**
     * Walks upward from the file's parent and caches an entry for each directory, stopping once
     * the root has been stored. For rootFile /r and file /r/a/b/f.txt it stores /r/a/b, /r/a and
     * /r.
     */
    private fun ensureCreateParentDirectoryEntities(file: File) {
        Logger.debug("> ensureCreateParentDirectoryEntities=$file")
        var parentFile: File? = file.parentFile
        while (parentFile != null) {
            directoryEntries[parentFile.path] = getEntryForParentFile(parentFile.path)
            // in case we touched the root, we shouldn't go any further.
            parentFile = if (parentFile == rootFile) null else parentFile.parentFile
        }
    }

    /**
     * Returns the cached entry for a directory path, or builds one by recursing to its parent
     * until a cached path is reached. Entries built here are not stored; only
     * ensureCreateParentDirectoryEntities writes them into the cache. In a built entry,
     * parentDocUri is the directory's own document URI and parentFile is its parent.
     */
    private fun getEntryForParentFile(parentFilePath: String): DirectoryEntry {
        Logger.info("getEntryForParentFile=$parentFilePath")
        val existsEntry = directoryEntries[parentFilePath]
        if (existsEntry != null) {
            Logger.debug("return existsEntry=$existsEntry")
            return existsEntry
        }

        val name = File(parentFilePath).name
        Logger.verbose("name=$name")

        val parentFile = File(parentFilePath).parentFile
        Logger.verbose("parentFile=$parentFile")

        val parentDirectoryEntry = getEntryForParentFile(parentFile.path)
        Logger.verbose("parentDirectoryEntry=$parentDirectoryEntry")

        val docUri = fileToUri(File(parentFilePath))
        Logger.verbose("docUri=$docUri")

        Logger.trace("DirectoryEntry($parentDirectoryEntry, $docUri, $parentFile, $name, false)")
        val entry = DirectoryEntry(parentDirectoryEntry, docUri, parentFile, name, false)
        Logger.debug("return $entry")
        return entry
    }

    /**
     * The prefix test is on the path string. For rootFile /r, /r/a/b becomes /a/b, and a path
     * outside the root is returned unchanged.
     */
    private fun relativeToRoot(file: File): File {
        return if (file.path.startsWith(rootFile.path)) File(
            "/",
            file.path.substring(rootFile.path.length)
        )
        else file
    }

    @Throws(FileNotFoundException::class)
    fun delete(file: File): Boolean {
        // This method does not fill the cache first, so the parent chain is rebuilt through
        // recursion on each call.
        val parentFileEntry = getEntryForParentFile(file.parentFile.path)
        val parentDirectoryEntry =
            DirectoryEntry(parentFileEntry, fileToUri(file), file.parentFile, file.name, true)
        // Returns false without deleting when the query for the file's URI finds nothing.
        return if (parentDirectoryEntry.exists(contentResolver))
            parentDirectoryEntry.delete(contentResolver) else false
    }

    fun existsUri(uri: Uri, contentResolver: ContentResolver): Boolean {
        Logger.verbose("check exists for original uri=$uri")
        // A '+' in the URI string is rewritten as %20 before the query.
        val notEncoded = uri.toString().replace("+", "%20")
        val replacedUri = Uri.parse(notEncoded)
        Logger.verbose("check exists for replaced uri=$replacedUri")
        if (!DocumentsContract.isDocumentUri(context, replacedUri)) {
            Logger.error("is NOT DocumentUri uri=$replacedUri")
            return false
        }
        return try {
            // An empty projection is used because only the presence of a non-null cursor counts as
            // existence. Any exception from the provider yields false.
            val c = contentResolver.query(replacedUri, arrayOf(), null, null, null)
            if (c == null)
                Logger.verbose("exists false")
            else {
                c.close()
                Logger.verbose("exists true")
            }
            (c != null)
        } catch (e: Exception) {
            Logger.error("check exists Exception=$e")
            false
        }
    }

    fun existsFile(file: File): Boolean {
        val uri = fileToUri(file)
        return existsUri(uri, contentResolver)
    }

    fun fileToUri(file: File): Uri {
        Logger.info("fromFileToDoc file=$file")
        // For rootFile /r and file /r/a b/c.txt, the relative path is /a b/c.txt.
        var relativeFilePath: String = relativeToRoot(file).absolutePath
        Logger.verbose("fromFileToDoc relative path=$relativeFilePath")

        // drop leading slashes so the path is appended directly to the root document id
        while ((rootUri.toString().contains(":") || rootUri.toString().contains("%3A")) &&
            relativeFilePath.startsWith('/'))
            relativeFilePath = relativeFilePath.substring(1)

        Logger.verbose("fromFileToDoc relative path=$relativeFilePath")

        // URLEncoder turns spaces into '+', so they are rewritten as %20. The example becomes
        // a%20b%2Fc.txt, with the slash encoded as %2F. It is then appended to the root URI string
        // with no separator added.
        val encoded = URLEncoder.encode(relativeFilePath, "UTF-8").replace("+", "%20")

        val ret = Uri.parse("$rootUri$encoded")
        Logger.verbose("fromFileToDoc uri=$ret")
        return ret
    }

    fun getContext(): Context {
        return context
    }

    @Throws(FileNotFoundException::class)
    fun openOutputStream(file: File): Pair<Uri, OutputStream> {
        Logger.debug("getFileOutputStream=${file.path}")
        // Caches the ancestor entries so the parent lookup below hits the cache instead of
        // recursing.
        ensureCreateParentDirectoryEntities(file)
        Logger.debug("directoryEntries=$directoryEntries")
        val parentFileEntry = getEntryForParentFile(file.parentFile.path)
        val parentDirectoryEntry = DirectoryEntry(
            parentFileEntry,
            fileToUri(file),
            file.parentFile,
            file.name,
            true
        )
        Logger.debug("parentFileEntry=$parentDirectoryEntry")
        // The empty MIME type is passed through to createDocument. The returned URI, which may
        // differ from the computed one if the provider renames the file, is the one that gets
        // opened and returned.
        val fileEntryUri = parentDirectoryEntry.createFile(contentResolver, "")
        Logger.debug("fileEntryUri=$fileEntryUri")

        val stream = contentResolver.openOutputStream(fileEntryUri) ?: throw FileNotFoundException()
        return Pair(fileEntryUri, stream)
    }

    @Throws(FileNotFoundException::class)
    fun getAvailableBytes(file: File): Long {
        ensureCreateParentDirectoryEntities(file)
        val directoryEntity = getEntryForParentFile(file.parent)
        // Opens the parent directory's document read-only and stats its filesystem. Free bytes are
        // f_bavail times f_bsize, for example 1000 blocks of 4096 bytes gives 4096000. If no
        // descriptor is returned, the result is -1.
        return contentResolver.openFileDescriptor(directoryEntity.parentDocUri, "r")?.use { pfd ->
            Os.fstatvfs(pfd.fileDescriptor).let {
                it.f_bavail * it.f_bsize
            }
        } ?: -1L
    }

    fun mkdirs2(file: File): Boolean {
        Logger.debug("> mkdirs file=${file.path}")
        ensureCreateParentDirectoryEntities(file)
        val parentFileEntry = getEntryForParentFile(file.parentFile.path)
        val parentDirectoryEntry = DirectoryEntry(
            parentFileEntry, fileToUri(file), file.parentFile, file.name, true
        )

        // Returns true only if a directory was created. An existing target gives false.
        return parentDirectoryEntry.mkdirs3(contentResolver)
    }

    fun setLastModified(fileEntryUri: Uri, lastModified: Long) {
        // TODO add proper impl
        Logger.error("setLastModified is not implemented yet")
    }

    inner class DirectoryEntry(
        private var parent: DirectoryEntry?,
        parentDocUri: Uri,
        parentFile: File,
        private val name: String,
        private val isFile: Boolean
    ) {
        var parentDocUri: Uri = parentDocUri
            private set

        var parentFile: File = parentFile
            private set

        @Throws(FileNotFoundException::class)
        fun createFile(contentResolver: ContentResolver, mimeType: String): Uri {
            Logger.debug("createNewFile($this)")
            // Creates the document named name inside the directory that parentFile maps to. A null
            // result from the provider surfaces as a NullPointerException.
            return DocumentsContract.createDocument(
                contentResolver,
                fileToUri(parentFile),
                mimeType,
                name
            )!!
        }

        @Throws(FileNotFoundException::class)
        fun delete(contentResolver: ContentResolver): Boolean {
            // Rebuilds the full path from parentFile and name, rather than using parentDocUri, to
            // get the URI to delete.
            val uri = fileToUri(File(parentFile, name))
            return DocumentsContract.deleteDocument(contentResolver, uri)
        }

        fun exists(contentResolver: ContentResolver): Boolean {
            Logger.verbose("check exists for uri=$parentDocUri")
            if (!DocumentsContract.isDocumentUri(getContext(), parentDocUri)) {
                Logger.error("is NOT DocumentUri uri=$parentDocUri")
                return false
            }
            var cur: Cursor? = null
            return try {
                // Like existsUri, this counts a non-null cursor as existence, but it queries
                // parentDocUri as given, without rewriting '+'.
                cur = contentResolver.query(parentDocUri, arrayOf(), null, null, null)
                if (cur == null)
                    Logger.verbose("exists false")
                else {
                    cur.close()
                    Logger.verbose("exists true")
                }
                (cur != null)
            } catch (e: Exception) {
                cur?.close()
                Logger.error("check exists Exception=$e")
                false
            }
        }

        fun mkdir2(contentResolver: ContentResolver): Boolean {
            Logger.info("mkdir($this)")
            var tempDocUri: Uri? = null
            // Does nothing for file entries or for entries that already exist. Creation errors are
            // logged and swallowed, so the return value is the only signal of success.
            if (!isFile && !exists(contentResolver)) {
                try {
                    val docUri = fileToUri(parentFile)
                    val docName = name
                    Logger.verbose("mkdir docUri=$docUri, docName=$docName")
                    tempDocUri =
                        DocumentsContract.createDocument(
                            contentResolver,
                            docUri,
                            DocumentsContract.Document.MIME_TYPE_DIR,
                            docName
                        )
                    Logger.verbose("mkdir uri=$tempDocUri")
                } catch (e: Exception) {
                    Logger.error("mkdir Exception=$e")
                }
            }
            return tempDocUri != null
        }

        fun mkdirs3(contentResolver: ContentResolver): Boolean {
            Logger.verbose("mkdirs($this)")
            // A target that already exists returns false, matching mkdirs2's contract.
            return if (exists(contentResolver)) {
                false
            } else {
                if (mkdir2(contentResolver)) {
                    true
                } else {
                    // If the direct create fails, the code makes sure the parent exists, creating
                    // it recursively if needed, and then retries. A file entry only needs its
                    // parent directories. Without a parent entry the result is false.
                    val parentEntry = parent
                    parentEntry != null && (parentEntry.mkdirs3(contentResolver)
                            || parentEntry.exists(contentResolver)) && (isFile
                            || mkdir2(contentResolver))
                }
            }
        }

        override fun toString(): String {
            return "parentDoc=$parentDocUri\n" +
                    " parentFile=$parentFile\n" +
                    "name=$name"
        }
    }

    companion object {

        /**
         * The single shared instance handed out by getInstance.
         */
        private var instance: DocumentTreeFiles? = null

        /**
         * Retrieve the File for a given uri.  Supports only External Storage/Document Uris
         */
        fun getFileForDocumentUri(context: Context, uri: Uri): File? {
            if (!isExternalStorageDocument(uri)) {
                return null
            }
            val documentId = DocumentsContract.getDocumentId(uri)
            // Splits the document id on ':', dropping trailing empty parts. For example,
            // primary:Download/x gives primary and Download/x, while primary: gives only primary,
            // so the storage directory itself is resolved.
            val split = documentId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val storageId = split[0]

            // A non-primary volume is matched by comparing its root directory name with the
            // storage id. If no volume matches, the result is null.
            if (!"primary".equals(storageId, ignoreCase = true)) {
                val root =
                    getRoots(context).firstOrNull { !it.isPrimary && it.path!!.name == storageId }
                        ?: return null
                return root.path?.resolve(split.getOrElse(1) { "" })
            }

            return Environment.getExternalStorageDirectory().resolve(split.getOrElse(1) { "" })
        }

        fun getInstance(
            context: Context,
            contentResolver: ContentResolver,
            intentTreeUri: Uri,
            sourcePath: String
        ): DocumentTreeFiles {
            Logger.info("getInstance intentTreeUri=$intentTreeUri, sourcePath=$sourcePath")
            val oldInstance = instance
            // A new instance is built only when the tree URI or source path changes. Otherwise the
            // cached one is returned, and this call's context and resolver are not used.
            if (instance == null || oldInstance?.intentTreeUri != intentTreeUri
                || oldInstance.sourcePath != sourcePath
            ) {
                instance = DocumentTreeFiles(
                    context,
                    contentResolver,
                    intentTreeUri,
                    sourcePath
                )
            }
            return instance!!
        }

        /**
         * @param uri The Uri to check.
         * @return Whether the Uri authority is ExternalStorageProvider.
         */
        fun isExternalStorageDocument(uri: Uri): Boolean {
            return "com.android.externalstorage.documents" == uri.authority
        }
    }
}
