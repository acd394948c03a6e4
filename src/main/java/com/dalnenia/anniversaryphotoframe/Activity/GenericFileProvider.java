/*
 * Extends the support library's FileProvider without adding or overriding any behavior.
 */
package com.dalnenia.anniversaryphotoframe.Activity;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
