/*
 * Title-bar image button that, when tapped, starts a configured Intent, pops up a menu dialog
 * anchored to the title bar, or both. Builder creates the view and turns its ContextMenuData into
 * that dialog: one TextView per entry with a left icon, and dividers between entries. Each entry
 * maps a ContextItem to an action that runs after the dialog is dismissed. setTitleBar supplies
 * the anchor view used on every tap.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.fetionyh.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PrinofenConversationTitleRightContextView extends ImageView
		implements View.OnClickListener {

	private Context mContext;
	private OnViewClickListener mOnViewClickListener;
	private ContextMenu contextMenuControler;
	private View mTitleBarView;

	public void setTitleBar(View view) {
		mTitleBarView = view;
	}

	public interface OnViewClickListener {
	}

	public PrinofenConversationTitleRightContextView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PrinofenConversationTitleRightContextView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PrinofenConversationTitleRightContextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		contextMenuControler = new ContextMenu(context);
		setOnClickListener(this);
	}

	/**
	 * Menu entry key: text is a string resource id passed to setText, and iconResId is a drawable
	 * id.
	 */
	public static final class ContextItem {

		// 内容
		public int text;

		// 图标
		public int iconResId;
	}

	/**
	 * Collects an Intent into a ContextMenuData; build copies it into a new view's ContextMenu.
	 */
	public static final class Builder {

		private final Context context;

		private final ContextMenu.ContextMenuData menu;

		public Builder(Context context) {
			this.context = context;
			menu = new ContextMenu.ContextMenuData();
		}

		/**
		 * 设置点击后启动的Intent
		 */
		public final Builder setIntent(Intent menu) {
			this.menu.intent = menu;
			return this;
		}

		/**
		 * 创建一个ContextMenu
		 */
		public final PrinofenConversationTitleRightContextView build() {
			PrinofenConversationTitleRightContextView control = new PrinofenConversationTitleRightContextView(
					context);

			// Widgets are added to the new view's own ContextMenu, so each built view owns a
			// separate dialog.
			final ContextMenu contextMenu = control.contextMenuControler;
			if (menu.items != null && menu.items.size() > 0) {
				// LinkedHashMap iterates in insertion order, so entries appear in the order they
				// were added.
				LinkedHashMap items = menu.items;
				if (items != null && items.size() > 0) {
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
							(int) contextMenu.itemWidth,
							(int) contextMenu.itemHeight);
					itemParams.gravity = Gravity.CENTER_VERTICAL;
					// -1 is MATCH_PARENT, so each divider spans the full menu width.
					LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
							-1, (int) contextMenu.dividerHeight);
					for (final Map.Entry entry : (Set<Map.Entry>) items
							.entrySet()) {
						TextView itemView = (TextView) contextMenu.inflater
								.inflate(R.layout.prinofen_context_item, null);
						itemView.setText(((ContextItem) entry.getKey()).text);
						Drawable icon = contextMenu.context.getResources()
								.getDrawable(
										((ContextItem) entry.getKey()).iconResId);
						int width = icon.getIntrinsicWidth();
						int height = icon.getIntrinsicHeight();
						// setCompoundDrawables draws nothing without bounds, so the icon is sized
						// to its intrinsic width and height.
						icon.setBounds(new Rect(0, 0, width, height));
						itemView.setCompoundDrawables(icon, null, null, null);
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (contextMenu.dialog != null) {
									contextMenu.dialog.dismiss();
								}
								// Only values that are a View.OnClickListener run; any other value
								// just dismisses the menu.
								Object action = entry.getValue();
								if (action instanceof View.OnClickListener) {
									((View.OnClickListener) action).onClick(v);
								}
							}
						});
						itemView.setLayoutParams(itemParams);
						View divider = contextMenu.inflater.inflate(
								R.layout.prinofen_context_item_divider, null);
						divider.setLayoutParams(dividerParams);
						contextMenu.rootLayout.addView(itemView);
						contextMenu.rootLayout.addView(divider);
					}
					// 去掉最后一条分割线
					contextMenu.rootLayout.removeViewAt(contextMenu.rootLayout
							.getChildCount() - 1);
					// The dialog exists only when there are entries; -2 (WRAP_CONTENT) lets it
					// size to the items.
					contextMenu.dialog = new PopMenuDialog(contextMenu.context);
					contextMenu.dialog.setContentView(contextMenu.rootLayout,
							new ViewGroup.LayoutParams(-2, -2));
				}
			}
			if (menu.intent != null) {
				contextMenu.intent = menu.intent;
			}

			return control;
		}
	}

	@Override
	public void onClick(View v) {
		// The Intent and the dialog are independent: with both set, a tap starts the activity and
		// also shows the menu.
		if (contextMenuControler.intent != null) {
			mContext.startActivity(contextMenuControler.intent);			
			
			//统计点击次数
			ActionStatistics.record(413020003);
		}

		if (contextMenuControler.dialog != null) {
			contextMenuControler.dialog.setDialogLoaction(mTitleBarView);
			contextMenuControler.dialog.show();
			contextMenuControler.dialog.setCanceledOnTouchOutside(true);
		}

		if (mOnViewClickListener != null) {
			OnViewClickListener listener = mOnViewClickListener;
		}
	}
}
