/*
 * Subclasses the support library FileProvider and adds no behaviour of its own.
 */
package com.bralevo.installer.app;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
