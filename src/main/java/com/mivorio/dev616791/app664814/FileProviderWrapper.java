package com.mivorio.dev616791.app664814;

import androidx.core.content.FileProvider;

/**
 * A trivial wrapper around {@link androidx.core.content.FileProvider}.
 */
public class FileProviderWrapper extends FileProvider {
}
