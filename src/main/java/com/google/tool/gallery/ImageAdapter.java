/*
 * Supplies a list of bitmaps to a Gallery, building one fit-centered square ImageView per position
 * or reusing a recycled one, sized by the owning EmotionParser's size field. setItems replaces the
 * whole list and notifies the widget to refresh. getView casts each item to Bitmap and converts it
 * through DrawableHelper, so the list must hold only bitmaps.
 */
package com.google.tool.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.tool.codec.DrawableHelper;

import java.util.ArrayList;
import java.util.List;

class ImageAdapter extends BaseAdapter
{
  final EmotionParser owner;
  private List items = new ArrayList();
  
  public ImageAdapter(EmotionParser owner)
  {
    this.owner = owner;
  }
  
  public List getItems()
  {
    return this.items;
  }
  
  public void setItems(List items)
  {
    this.items = items;
    notifyDataSetChanged();
  }
  
  public int getCount()
  {
    return items.size();
  }
  
  public Object getItem(int position)
  {
    return items.get(position);
  }
  
  public long getItemId(int position)
  {
    // The position doubles as the row id, so ids shift whenever setItems replaces the list.
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View v = convertView;
    ImageView imageView;
    if (convertView == null) {
      imageView = new ImageView(owner.getContext());
      v = imageView;
      imageView.setAdjustViewBounds(true);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setLayoutParams(new Gallery.LayoutParams(owner.size, owner.size));
    } else {
      imageView = (ImageView)v;
    }
    Bitmap bitmap = (Bitmap)items.get(position);
    
    Drawable drawable = DrawableHelper.toDrawable(owner.getContext(), bitmap);
    
    imageView.setImageDrawable(drawable);
    return v;
  }
}
