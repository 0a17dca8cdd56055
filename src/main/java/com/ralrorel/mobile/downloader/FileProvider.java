package com.ralrorel.mobile.downloader;

/**
 * The app's content provider for sharing downloaded files (authority {@code <package>.fileprovider}).
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
