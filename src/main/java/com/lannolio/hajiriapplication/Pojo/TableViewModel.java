/*
 * Keeps the Context given at construction in a private field with no accessor.
 */
package com.lannolio.hajiriapplication.Pojo;

import android.content.Context;

public class TableViewModel {
  private Context mContext;

  public TableViewModel(Context context) {
    this.mContext = context;
  }
}
