package com.mivorio.dev616791.app664814;

import android.support.v4.content.FileProvider;

/**
 * A trivial wrapper around {@link android.support.v4.content.FileProvider}.
 */
public class FileProviderWrapper extends FileProvider {
}
