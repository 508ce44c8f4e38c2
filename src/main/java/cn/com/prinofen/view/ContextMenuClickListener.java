/*
 * Click listener for one menu entry that closes the menu's dialog when clicked.
 */
package cn.com.prinofen.view;

import android.view.View;

import java.util.Map;

class ContextMenuClickListener implements View.OnClickListener
{
  private final ContextMenu menu;
  private final Map.Entry entry;

   ContextMenuClickListener(ContextMenu menu, Map.Entry entry)
  {
    this.menu = menu;
    this.entry = entry;
  }

  @Override
  public void onClick(View v)
  {
      entry.getValue();
      entry.getKey();
    // The menu's dialog must be assigned before any click, or this throws NullPointerException.
    menu.dialog.dismiss();
  }
}
