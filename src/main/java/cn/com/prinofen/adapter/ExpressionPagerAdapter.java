/*
 * Splits an array of expression file names into pages for a ViewPager. Each page is a GridView
 * filled by PrinofenExpressionGridViewAdapter, and each cell tap is mapped back to an index in the
 * array and passed to ExpressionClickListener. setExpressions appends to the page list, so it
 * builds the pages before the pager asks for them. Each page copies the delete-button flag when it
 * is instantiated. Mode 3 uses 10 items in 5 columns; other modes use 21 items in 7 columns.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.fetionyh.R;

import java.util.ArrayList;
import java.util.List;

/** ViewPager适配器(飞信表情) */
public final class ExpressionPagerAdapter extends PagerAdapter {

	/** page列表 */
	private final List<List<String>> pages = new ArrayList<List<String>>();
	/** 当前页表情列表 */
	private List<String> currentItems;
	/** Activity实例 */
	private final Activity activity;
	/** 默认每页个数 */
	private final int defaultItemsPerPage = 21;
	/** 小表情每页个数 */
	private final int smallItemsPerPage = 10;
	/** 默认列数 */
    private final int defaultColumns = 7;
    /** 小表情列数 */
    private final int smallColumns = 5;
	/** 删除按钮是否可见 */
	private boolean deleteButtonVisible;

	/** 每页个数 */
    private int itemsPerPage;
    
	/**表情点击事件监听器*/
	private ExpressionClickListener listener;
	
	/** 当前页面 */
	public int currentPage = 0;
	/** 表情大小模式，默认-1 */
	private int mode = -1;
	
	

	/**
	 * The mode fixes the page size for the adapter's lifetime: 10 cells for mode 3 and 21
	 * otherwise.
	 */
	public ExpressionPagerAdapter(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
		
		// 3 为小表情模式
		if (3 == mode) {
		    itemsPerPage = smallItemsPerPage;
		} else {
		    itemsPerPage = defaultItemsPerPage;
		}
		
		
	}

	/**
	 * 设置表情点击事件监听器
	 * 
	 * @param listener 表情点击事件监听器
	 */
	public void setListener(ExpressionClickListener listener) {
		this.listener = listener;
	}
	
	public ExpressionClickListener getListener(){
		return this.listener;
	}
	
	/**
	 * The click handlers compute indexes from this value, not from the page they belong to, so it
	 * must follow the page on screen.
	 */
	public void setCurrentPage(int newPage){
		this.currentPage = newPage;
	}
	
	public int getCurrentPage(){
		return this.currentPage;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(final View container, final int position) {
		View page = activity.getLayoutInflater().inflate(
				R.layout.item_viewpager_fetionexpression, null);

		GridView expressionGridView = (GridView) page
				.findViewById(R.id.expression_gridview_default);
		if(3 == mode){
		    expressionGridView.setNumColumns(smallColumns);
		}
		else{
		    expressionGridView.setNumColumns(defaultColumns);
		}
		
		PrinofenExpressionGridViewAdapter adapter = new PrinofenExpressionGridViewAdapter(
				activity, mode);
        currentItems = pages.get(position);
		adapter.setData(currentItems);
		adapter.setDeleteButtonVisiable(deleteButtonVisible);
		expressionGridView.setAdapter(adapter);
		
		expressionGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(
							AdapterView<?> parent, View view, int position, long id) {
					    // The last cell is the delete button only while the flag is set. In
					    // default mode that is position 20.
					    if (itemsPerPage - 1 == position && deleteButtonVisible) {
							listener.clickDeleteButton();
						} else if (expressions != null
								&& getCurrentPage()*(itemsPerPage - 1) + position < expressions.length) {
							// Default pages hold 20 expressions plus one slot, so index = page*20
							// + position; page 2, position 3 gives 43. The bound check above
							// ignores the blank padding cells.
							listener.clickPrinofenExpression(position + getCurrentPage()*(itemsPerPage - 1), mode);
						}
					}

				});
		((ViewPager) container).addView(page, 0);
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	/** 表情文件名集合 */
	private String[] expressions;

	/**
	 * 设置数据
	 * 
	 * @param expressions
	 *            表情文件名集合
	 */
	public void setExpressions(String[] expressions) {
		this.expressions = expressions;
		List<String> items = new ArrayList<String>();
		// Null or empty input still yields one page of itemsPerPage blanks, so the pager has
		// something to show.
		if (null == this.expressions || this.expressions.length <= 0) {
			for (int i = 0; i < itemsPerPage; i++) {
				items.add("");
			}
			pages.add(items);
		} else {
			for (int i = 0; i < this.expressions.length; i++) {
				items.add(this.expressions[i]);
				// 该项已满页最大数量,开辟新的一页
				if (3 != mode) {
				    // Default pages take 20 names plus a blank last slot. For example, 45 names
				    // give pages of 20, 20 and 5, with the last padded to 21. A count that is an
				    // exact multiple of 20, such as 40, ends with a page of 21 blanks.
				    if (items.size() == itemsPerPage - 1) {
                        items.add("");
                        pages.add(items);
                        items = new ArrayList<String>();
                    }
				}

				if (i == this.expressions.length - 1) {
					// In mode 3 nothing is split, so all names land on one page. It is padded only
					// when there are fewer than 10 names, since a negative size adds nothing.
					int size = itemsPerPage - items.size();
					for (int ii = 0; ii < size; ii++) {
						items.add("");
					}
					pages.add(items);
				}

			}
		}
	}

	/**
	 * 设置是否显示删除按钮
	 * 
	 * @param visible
	 *            是否显示删除按钮
	 */
	public void setDeleteButtonVisible(boolean visible) {
		// Only pages instantiated after this call see the new value.
		this.deleteButtonVisible = visible;
	}

	public interface ExpressionClickListener {

		/** 删除图标点击 */
		public void clickDeleteButton();

		/** 表情点击 */
		public void clickPrinofenExpression(int postion, int mode);
	}
}
