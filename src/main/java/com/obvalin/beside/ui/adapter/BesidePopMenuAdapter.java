/*
 * Supplies the rows of a popup menu whose titles come from a string array resource, with one
 * PopMenuType per title carrying its array index. getView styles each row by position: row 0 gets
 * the hover background colour and the others the normal one. Rows 0 to 5 each get a fixed icon.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds.ColorRes;
import cn.com.prinofen.ResourceIds.Drawable2;
import cn.com.prinofen.ResourceIds.Id;
import cn.com.prinofen.ResourceIds.Layout2;
import cn.com.prinofen.ResourceIds.StringRes;

import com.obvalin.beside.model.PopMenuType;

import java.util.ArrayList;
import java.util.List;

public class BesidePopMenuAdapter extends BaseAdapter {

    /** TAG - log标签 */
    private final static String TAG = BesidePopMenuAdapter.class.getSimpleName();
    /** 存储菜单栏标题 */
    private List<PopMenuType> popMenuTypes;
    private Context mContext;

    /**
     * Constructor - 构造函数
     * 
     * @param context
     */
    public BesidePopMenuAdapter(Context context) {
        mContext = context;
        // Each array index becomes the type id, so menu order follows the array; the third title
        // gets id 2.
        String[] menuTitles = mContext.getResources().getStringArray(StringRes.popup_menu_title);
        popMenuTypes = new ArrayList<PopMenuType>();
        for (int i = 0; i < menuTitles.length; i++) {
            popMenuTypes.add(new PopMenuType(i, menuTitles[i]));
        }
    }

    @Override
    public int getCount() {
        // The count equals the number of titles in the array.
        return popMenuTypes == null ? 0 : popMenuTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked; a position past the end gives null.
        return position < popMenuTypes.size() ? popMenuTypes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the inflated layout is reused; child views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(Layout2.beside_item_popup_menu_mainpage, null);
        }

        TextView menuTextView = (TextView) convertView.findViewById(Id.item_popup_menu_function_text);
        // Bold is set on the TextView's paint, so it applies to whatever text the view draws.
        menuTextView.getPaint().setFakeBoldText(true); // 加粗
        ImageView imageView = (ImageView) convertView.findViewById(Id.item_popup_menu_function_icon);

        menuTextView.setText(popMenuTypes.get(position).mTypeName);
        // Positions above 5 set neither background nor icon, so a recycled row keeps the previous
        // row's styling.
        switch (position) {
            case 0:
                // Row 0 alone gets the hover colour as its standing background, so it stands out
                // from the other rows.
                convertView.setBackgroundColor(mContext.getResources().getColor(
                        ColorRes.popup_menu_background_color_hover_mainpage)); // 设置背景颜色
                imageView.setImageResource(Drawable2.beside_popmenu_boradcast_around_drawable);
                break;
            case 1:
                convertView.setBackgroundColor(mContext.getResources().getColor(
                        ColorRes.popup_menu_background_color_mainpage)); // 设置背景颜色
                imageView.setImageResource(Drawable2.beside_popmenu_marker_attention_drawable);
                break;
            case 2:
                convertView.setBackgroundColor(mContext.getResources().getColor(
                        ColorRes.popup_menu_background_color_mainpage)); // 设置背景颜色
                imageView.setImageResource(Drawable2.beside_popmenu_person_around_drawable);
                break;
            case 3:
                convertView.setBackgroundColor(mContext.getResources().getColor(
                        ColorRes.popup_menu_background_color_mainpage)); // 设置背景颜色
                imageView.setImageResource(Drawable2.beside_popmenu_explore_around_drawable);
                break;
            case 4:
                convertView.setBackgroundColor(mContext.getResources().getColor(
                        ColorRes.popup_menu_background_color_mainpage)); // 设置背景颜色
                imageView.setImageResource(Drawable2.beside_popmenu_group_around_drawable);
                break;
            case 5:
                convertView.setBackgroundColor(mContext.getResources().getColor(
                        ColorRes.popup_menu_background_color_mainpage)); // 设置背景颜色
                imageView.setImageResource(Drawable2.beside_popmenu_broadcast_mine_drawable);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * @category listview 背景改变值
     * @param position
     * @return OnTouchListener
     */
    private View.OnTouchListener menuBgSelector(final int position) {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(ColorRes.popup_menu_background_color_hover_mainpage);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(ColorRes.popup_menu_background_color_mainpage);
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
    }
}
