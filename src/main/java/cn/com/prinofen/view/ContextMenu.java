/*
 * Reads the menu's item height, item width and divider height as pixel dimensions, gets a layout
 * inflater, and inflates a root vertical container sized to one item's width. The dialog and
 * intent fields are public and are meant to be assigned from outside. ContextMenuData pairs an
 * ordered map of menu items and their click listeners with an intent.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.fetionyh.R;

import java.util.LinkedHashMap;

public final class ContextMenu
{
  
  final Context context;

  public Intent intent;
  
  final LinearLayout rootLayout;
  
  public PopMenuDialog dialog;

  
  final float itemHeight;
  final float itemWidth;
  final float dividerHeight;
  

  final LayoutInflater inflater;

  

   public ContextMenu(Context context)
  {
    this.context = context;

    itemHeight = context.getResources().getDimension(R.dimen.prinofen_contextmenu_item_height);
    itemWidth = context.getResources().getDimension(R.dimen.prinofen_contextmenu_item_width);
    dividerHeight = context.getResources().getDimension(R.dimen.prinofen_contextmenu_item_divider_height);

    inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    // Inflated with no parent, so the layout params are set by hand below.
    rootLayout = (LinearLayout) inflater.inflate(R.layout.prinofen_context_root, null);
    // The float width is truncated to whole pixels; the height wraps whatever rows are added.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    rootLayout.setLayoutParams(layoutParams);
  }

  public static final class ContextMenuData {
    /**
     * Insertion order is kept, so the items keep the order in which they were put.
     */
    LinkedHashMap<PrinofenConversationTitleRightContextView.ContextItem, View.OnClickListener> items;
    
    Intent intent;
  }

  

  
  
}
