/*
 * Abstract ContentProvider base that keeps a per-thread Boolean in a ThreadLocal field.
 */
package com.mivorio.dev733677.app870294;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
  private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
}
