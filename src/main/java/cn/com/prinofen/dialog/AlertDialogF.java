/*
 * Builds an alert dialog with three sections: a title row at the top, a middle area holding a
 * message, a list or a custom view, and a bottom row of up to three buttons. Callers fill the
 * public AlertParams, either through Builder setters or by setting fields directly.
 * Builder.create() then constructs an AlertDialogF, which looks up its child views once in its
 * constructor. create() copies each non-null setting into those views and makes a section visible
 * when it has content. For lists it picks an adapter by mode: check boxes for multi-choice, radio
 * buttons for single choice, or plain rows, each backed by an array or a Cursor.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.fetionyh.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the section views in private fields so that Builder.create(), inside the same outer class,
 * can fill them directly.
 */
public class AlertDialogF extends Dialog {

	private final LinearLayout mLinearLayoutTop;
	private final LinearLayout mLinearLayoutMiddle;
	private final LinearLayout mLinearLayoutBottom;
	// title: icon(Drawable or androidId or not), text
	// middle: text or list or custom view
	// bottom: button
	private final ImageView mImageViewTitleIcon;// title: icon
	private final Button mButtonRight;
	private final Button mButtonLeft;
	private final Button mButtonMiddle;
	private final TextView mTextViewMiddle;// middle: message
	private final TextView mTextViewTitle;
	private final ListView mListViewMiddle;// middle: items
	// 或 mLinearLayoutMiddle的自定义View
	private final View mViewDevider;

	/**
	 * Applies the alert style, inflates dialog_alert and caches each child view once; the fields
	 * are final, so these lookups must all happen here.
	 */
	public AlertDialogF(final Context context) {

		super(context, R.style.prinofen_dialog_alert);

		AlertDialogF.this.setContentView(R.layout.dialog_alert);

		// Touch-outside cancelling only takes effect while the dialog is cancelable, and create()
		// later applies params.cancelable.
		AlertDialogF.this.setCanceledOnTouchOutside(true);

		mLinearLayoutTop = (LinearLayout) AlertDialogF.this.findViewById(R.id.linearlayout_top);
		mImageViewTitleIcon = (ImageView) AlertDialogF.this.findViewById(R.id.imageview_title_icon);
		mTextViewTitle = (TextView) AlertDialogF.this.findViewById(R.id.textview_title);
		mLinearLayoutMiddle = (LinearLayout) AlertDialogF.this.findViewById(R.id.linearlayout_middle);
		mTextViewMiddle = (TextView) AlertDialogF.this.findViewById(R.id.textview_middle);
		mListViewMiddle = (ListView) AlertDialogF.this.findViewById(R.id.listview_middle);
		mLinearLayoutBottom = (LinearLayout) AlertDialogF.this.findViewById(R.id.linearlayout_bottom);
		mButtonLeft = (Button) AlertDialogF.this.findViewById(R.id.button_left);
		mButtonMiddle = (Button) AlertDialogF.this.findViewById(R.id.button_middle);
		mButtonRight = (Button) AlertDialogF.this.findViewById(R.id.button_right);
		mViewDevider = AlertDialogF.this.findViewById(R.id.view_divider);
	}

	/**
	 * 当列表项数量不少于阈值时，将该对话框的高度设置为@dimen/alert_dialog_textview_height_max。
	 *
	 * @param threshold 该对话框高度可以改变的阈值
	 */
	public void setDialogHeight(final int threshold) {

		// Returns early until an adapter exists, which create() sets only when params carry items,
		// a cursor or an adapter.
		if (this.mListViewMiddle == null) {
			return;
		}

		if (this.mListViewMiddle.getAdapter() == null) {
			return;
		}

		// Example: with threshold 6 and 8 rows, 8 >= 6, so the window height becomes the max
		// dimension; with 5 rows the layout keeps its own height.
		if (this.mListViewMiddle.getAdapter().getCount() >= threshold) {
			final Window dialogWindow = this.getWindow();
			final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// getDimension return pixel unit values.
			final float height = getContext().getResources().getDimension(R.dimen.alert_dialog_textview_height_max);
			// Truncates the float pixel size to an int, and the attributes must be set back on the
			// window for the new height to apply.
			lp.height = (int) height;
			dialogWindow.setAttributes(lp);
		}
	}

	/**
	 * Mutable holder for every setting that create() reads; its public fields also carry options
	 * that have no Builder method, such as icon, isMultiChoice, cursor, adapter and the neutral
	 * button.
	 */
	public static final class AlertParams {

		public final Context context;
		public final LayoutInflater inflater;

		// top - custom view
		public View customView;
		public boolean hasPadding = false;
		public int paddingLeft;
		public int paddingTop;
		public int paddingRight;
		public int paddingBottom;

		public AlertExtra extra;

		// top - title
		public int iconId = -1;
		public Drawable icon;
		public CharSequence title;

		// middle - message
		public CharSequence message;

		// middle - items
		public int checkedItem = -1;
		public CharSequence[] items;// items already has string resource simply
									// store method, here use CharSequence[]
		public ListAdapter adapter;
		public OnClickListener itemsListener;
		public boolean isSingleChoice;
		public boolean isMultiChoice;

		/**
		 * Holds the per-row check state for array-backed multi-choice lists; the adapter reads it
		 * and the click handler writes toggles back, so it needs at least as many entries as
		 * items.
		 */
		public boolean[] checkedItems;// used for CharSequence[]
		public Cursor cursor;
		/**
		 * This column and checkedColumn are resolved with getColumnIndexOrThrow, so a missing name
		 * throws when the adapter is built; a checkedColumn value of 1 marks a row checked.
		 */
		public String labelColumn;
		public String checkedColumn;

		public OnMultiChoiceClickListener multiChoiceListener;

		public AdapterView.OnItemSelectedListener itemSelectedListener;
		// middle - custom view, maybe FrameLayout
		public View middleView;

		// bottom - button
		public CharSequence positiveText;
		public OnClickListener positiveListener;

		public CharSequence negativeText;
		public OnClickListener negativeListener;

		public CharSequence neutralText;
		public OnClickListener neutralListener;

		public boolean cancelable;
		public OnCancelListener cancelListener;
		public OnKeyListener keyListener;

		/**
		 * Sets cancelable to true by default and obtains the inflater that the list adapters use
		 * for row layouts.
		 */
		public AlertParams(final Context c) {

			context = c;

			cancelable = true;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public interface AlertExtra {

		}
	}

	/**
	 * Each setter writes into params and returns this for chaining; every create() call builds a
	 * new dialog from the same params.
	 */
	public static final class Builder {

		public final AlertParams params;

		public Builder(final Context context) {

			this.params = new AlertParams(context);
		}

		/**
		 * Resolves the resource at once with getText, so the stored title is a CharSequence that
		 * keeps any styling.
		 */
		public final Builder setTitle(final int titleId) {

			this.params.title = this.params.context.getText(titleId);
			return this;
		}

		public final Builder setTitle(final CharSequence title) {

			this.params.title = title;
			return this;
		}

		public final Builder setMessage(final int messageId) {

			this.params.message = this.params.context.getText(messageId);
			return this;
		}

		public final Builder setMessage(final CharSequence message) {

			this.params.message = message;
			return this;
		}

		public final Builder setPositiveButton(final int textId, final OnClickListener listener) {

			this.params.positiveText = this.params.context.getText(textId);
			this.params.positiveListener = listener;
			return this;
		}

		public final Builder setPositiveButton(final CharSequence text, final OnClickListener listener) {

			this.params.positiveText = text;
			this.params.positiveListener = listener;
			return this;
		}

		public final Builder setNegativeButton(final int textId, final OnClickListener listener) {

			this.params.negativeText = this.params.context.getText(textId);
			this.params.negativeListener = listener;
			return this;
		}

		public final Builder setNegativeButton(final CharSequence text, final OnClickListener listener) {

			this.params.negativeText = text;
			this.params.negativeListener = listener;
			return this;
		}

		public final Builder setItems(final int itemsId, final OnClickListener listener) {

			// Loads a string-array resource; for plain items, a click dismisses the dialog and
			// then passes the row index to the listener.
			this.params.items = this.params.context.getResources().getTextArray(itemsId);
			this.params.itemsListener = listener;
			return this;
		}

		public final Builder setItems(final CharSequence[] items, final OnClickListener listener) {

			this.params.items = items;
			this.params.itemsListener = listener;
			return this;
		}

		/**
		 * Single choice keeps the dialog open on click: the row's radio button is checked first,
		 * then the listener receives the position.
		 */
		public final Builder setSingleChoiceItems(final CharSequence[] items, final int checkedItem,
				final OnClickListener listener) {

			this.params.items = items;
			this.params.itemsListener = listener;
			this.params.checkedItem = checkedItem;
			this.params.isSingleChoice = true;
			return this;
		}

		public final Builder setOnCancelListener(final OnCancelListener listener/* dialog.setOnCancelListener */) {

			this.params.cancelListener = listener;
			return this;
		}

		public final Builder setCancelable(final boolean cancelable) {

			this.params.cancelable = cancelable;
			return this;
		}

		/**
		 * Turns padding off, so create() leaves the view's own padding as it is.
		 */
		public final Builder setCustomView(final View view) {

			this.params.middleView = view;
			this.params.hasPadding = false;
			return this;
		}

		public final Dialog create() {

			final AlertParams params = this.params;
			final AlertDialogF dialog = new AlertDialogF(params.context);

			// A top custom view replaces the title row's contents, so the title, icon and divider
			// settings are ignored in that case.
			if (params.customView == null) {

				if (params.title != null || params.icon != null || params.iconId >= 0) {

					if (params.title != null) {

						dialog.mTextViewTitle.setText(params.title);
						dialog.mTextViewTitle.setVisibility(View.VISIBLE);
						// Shows the divider only when there is a title, not for an icon alone.
						dialog.mViewDevider.setVisibility(View.VISIBLE);
					}

					if (params.icon != null) {
						dialog.mImageViewTitleIcon.setImageDrawable(params.icon);
						dialog.mImageViewTitleIcon.setVisibility(View.VISIBLE);
					}

					if (params.iconId >= 0) {
						if (params.iconId > 0) {
							dialog.mImageViewTitleIcon.setImageResource(params.iconId);
							dialog.mImageViewTitleIcon.setVisibility(View.VISIBLE);
						}
					}

					dialog.mLinearLayoutTop.setVisibility(View.VISIBLE);
				}
			} else {
				dialog.mLinearLayoutTop.removeAllViews();
				dialog.mLinearLayoutTop.addView(params.customView);
			}

			if (params.message != null) {

				dialog.mTextViewMiddle.setText(params.message);
				dialog.mTextViewMiddle.setVisibility(View.VISIBLE);
			}

			// A list takes the message's place, so the message text is hidden again even though it
			// was just set.
			if (params.items != null || params.cursor != null || params.adapter != null) {

				dialog.mTextViewMiddle.setVisibility(View.GONE);

				final ListView listView = dialog.mListViewMiddle;

				final ListAdapter adapter;

				// Multi-choice uses check-box rows from an array or a cursor; otherwise, without a
				// cursor, a caller adapter takes precedence over items.
				if (params.isMultiChoice) {

					if (params.cursor == null) {
						// Inflates a fresh row on each call and sets the box from checkedItems, so
						// the displayed state always follows that array.
						adapter = new BaseAdapter() {

							@Override
							public Object getItem(final int position) {

								return params.items[position];
							}

							@Override
							public long getItemId(final int position) {

								return position;
							}

							@Override
							public int getCount() {

								return params.items.length;
							}

							@Override
							public View getView(final int position, final View convertView, final ViewGroup parent) {
								final View view;

								view = params.inflater.inflate(R.layout.dialog_alert_select_dialog_multichoice, parent,
										false);

								final TextView textView = (TextView) view.findViewById(R.id.textview_item);

								final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_item);

								textView.setText(params.items[position]);

								checkBox.setChecked(params.checkedItems[position]);

								return view;
							}
						};
					} else {
						// autoRequery is off; the initializer runs after the CursorAdapter
						// constructor has stored the cursor, so getCursor() is ready there to
						// resolve both column indexes once.
						adapter = new CursorAdapter(params.context, params.cursor, false) {

							private final int mLabelIndex;
							private final int mIsCheckedIndex;

							{

								final Cursor cursor = this.getCursor();

								this.mLabelIndex = cursor.getColumnIndexOrThrow(params.labelColumn);

								this.mIsCheckedIndex = cursor.getColumnIndexOrThrow(params.checkedColumn);
							}

							@Override
							public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
								final View view;

								view = params.inflater.inflate(R.layout.dialog_alert_select_dialog_multichoice, parent,
										false);

								return view;
							}

							@Override
							public void bindView(final View view, final Context context, final Cursor cursor) {

								final TextView textView = (TextView) view.findViewById(R.id.textview_item);

								final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_item);

								textView.setText(cursor.getString(this.mLabelIndex));
								// A value of exactly 1 checks the box; 0 or any other value leaves
								// it unchecked.
								checkBox.setChecked(cursor.getInt(this.mIsCheckedIndex) == 1);
							}
						};
					}
				} else {
					final int layoutId;

					if (params.isSingleChoice) {

						layoutId = R.layout.dialog_alert_select_dialog_singlechoice;
					} else {
						layoutId = R.layout.dialog_alert_select_dialog_item;
					}

					if (params.cursor == null) {
						if (params.adapter != null) {
							adapter = params.adapter;
						} else {
							if (params.isSingleChoice) {
								// Keeps one radio button checked across rows: mCheckStates holds
								// the checked position, temp holds the button checked last, and
								// temps collects buttons that getView bound as checked.
								adapter = new BaseAdapter() {

									CompoundButton temp;
									Set<CompoundButton> temps;
									// Starts with only checkedItem marked; a put at key -1 adds an
									// entry that no row reads.
									SparseBooleanArray mCheckStates = new SparseBooleanArray(params.items.length);
									{

										this.mCheckStates.put(params.checkedItem, true);
									}

									@Override
									public Object getItem(final int position) {

										return params.items[position];
									}

									@Override
									public long getItemId(final int position) {

										return position;
									}

									@Override
									public int getCount() {

										return params.items.length;
									}

									@Override
									public View getView(final int position, final View convertView, final ViewGroup parent) {
										final View view;

										view = params.inflater.inflate(layoutId, parent, false);

										final TextView textView = (TextView) view.findViewById(R.id.textview_item);

										final RadioButton radioButton = (RadioButton) view
												.findViewById(R.id.radiobutton_item);

										// The listener is registered before setChecked below, so
										// binding a checked row also runs it, which records that
										// row's button as temp.
										radioButton
												.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

													@Override
													public void
															onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

														// Example: row 2 starts checked, so binding leaves
														// temps={b2} and temp=b2. Tapping row 4 checks b4,
														// and because temps is non-empty, the else branch
														// unchecks b2 and drops temps; then temp=b4 and the
														// state becomes {4}.
														if (isChecked) {
															if (temp == null || temps == null || temps.size() <= 0) {

																if (temp != null) {

																	temp.setChecked(false);
																}
															} else {
																for (final CompoundButton radioBtn : temps) {

																	radioBtn.setChecked(false);
																}
																temps.clear();
																temps = null;
															}
															temp = buttonView;
															mCheckStates.clear();
															mCheckStates.put(position, true);
														}
													}
												});

										textView.setText(params.items[position]);

										final boolean checked = this.mCheckStates.get(position);

										if (checked) {
											if (temps == null) {
												temps = (Set<CompoundButton>) new HashSet<CompoundButton>();
											}

											temps.add(radioButton);
											temp = null;
										}
										radioButton.setChecked(checked);

										return view;
									}
								};
							} else {
								adapter = new ArrayAdapter<CharSequence>(params.context, layoutId,
										R.id.textview_item, params.items);
							}
						}
					} else {
						// Uses the same radio-button scheme bound through newView and bindView;
						// the row state is read from mCheckStates, which only the initializer
						// writes.
						adapter = new CursorAdapter(params.context, params.cursor, false) {

							CompoundButton temp;
							Set<CompoundButton> temps;
							// Sizes the state array from the cursor's row count at construction
							// time.
							SparseBooleanArray mCheckStates = new SparseBooleanArray(this.getCursor().getCount());
							int mLabelIndex;
							{
								this.mCheckStates.put(params.checkedItem, true);
								this.mLabelIndex = this.getCursor().getColumnIndexOrThrow(params.labelColumn);
							}

							@Override
							public void bindView(final View view, final Context context, final Cursor cursor) {

								final TextView textView = (TextView) view.findViewById(R.id.textview_item);

								final RadioButton radioButton = (RadioButton) view.findViewById(R.id.radiobutton_item);
								radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void
											onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

										if (isChecked) {
											if (temp == null || temps == null || temps.size() <= 0) {

												if (temp != null) {

													temp.setChecked(false);
												}
											} else {
												for (final CompoundButton radioBtn : temps) {

													radioBtn.setChecked(false);
												}
												temps.clear();
												temps = null;
											}
											temp = buttonView;
										}
									}
								});

								textView.setText(cursor.getString(this.mLabelIndex));

								// Uses the cursor's current position as the row index when looking
								// up the state.
								final boolean checked = this.mCheckStates.get(cursor.getPosition());
								if (checked) {
									if (temps == null) {
										temps = (Set<CompoundButton>) new HashSet<CompoundButton>();
									}

									temps.add(radioButton);
									temp = null;
								}
								radioButton.setChecked(checked);
							}

							@Override
							public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
								final View view;

								view = params.inflater.inflate(layoutId, parent, false);

								return view;
							}
						};
					}
				}

				// special - extra
				if (params.extra != null) {
					final AlertParams.AlertExtra extra = params.extra;
				}

				listView.setAdapter(adapter);

				// Installs only one click handler: itemsListener when it is set, otherwise
				// multiChoiceListener.
				if (params.itemsListener != null) {
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void
								onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

							if (params.isSingleChoice) {
								// Checking the row's radio button runs its change listener, which
								// unchecks the previous choice before the caller is told; the
								// dialog stays open.
								final RadioButton rdoTmep = (RadioButton) view.findViewById(R.id.radiobutton_item);
								rdoTmep.setChecked(true);
							} else {
								dialog.dismiss();
							}

							params.itemsListener.onClick(dialog, position);
						}
					});
				} else if (params.multiChoiceListener != null) {
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void
								onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

							// Toggles the box and writes it back only when checkedItems exists;
							// otherwise the listener receives the box's unchanged state.
							final CheckBox chkTemp = (CheckBox) view.findViewById(R.id.checkbox_item);
							if (params.checkedItems != null) {

								chkTemp.toggle();

								params.checkedItems[position] = chkTemp.isChecked();
							}

							params.multiChoiceListener.onClick(dialog, position, chkTemp.isChecked());
						}
					});
				}

				if (params.itemSelectedListener != null) {

					listView.setOnItemSelectedListener(params.itemSelectedListener);
				}

				dialog.mListViewMiddle.setVisibility(View.VISIBLE);
			}

			if (params.middleView != null) {

				// Clearing the middle layout also removes the message text and the list, so
				// middleView wins over both.
				dialog.mLinearLayoutMiddle.removeAllViews();
				dialog.mLinearLayoutMiddle.addView(params.middleView);

				// fringe padding
				if (params.hasPadding) {

					params.middleView.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight,
							params.paddingBottom);
				}

			}

			// Places the positive button on the right, the negative on the left and the neutral in
			// the middle; the bottom row appears if any of them has text.
			if (params.positiveText != null || params.negativeText != null || params.neutralText != null) {

				if (params.positiveText != null) {

					dialog.mButtonRight.setText(params.positiveText);
					dialog.mButtonRight.setVisibility(View.VISIBLE);

					dialog.mButtonRight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {

							if (params.positiveListener != null) {

								// Calls the listener before dismissing, so the caller can still
								// read the dialog's views.
								params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
							dialog.dismiss();
						}
					});
				}

				if (params.negativeText != null) {
					dialog.mButtonLeft.setText(params.negativeText);
					dialog.mButtonLeft.setVisibility(View.VISIBLE);

					dialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {

							if (params.negativeListener != null) {
								params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							}

							dialog.dismiss();
						}
					});
				}

				if (params.neutralText != null) {
					dialog.mButtonMiddle.setText(params.neutralText);
					dialog.mButtonMiddle.setVisibility(View.VISIBLE);

					dialog.mButtonMiddle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {

							// Dismisses before calling the listener, unlike the other two buttons.
							dialog.dismiss();
							if (params.neutralListener != null) {

								params.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
							}
						}

					});
				}

				dialog.mLinearLayoutBottom.setVisibility(View.VISIBLE);
			}

			// A null cancelListener clears any cancel listener; setCancelable(false) also disables
			// the touch-outside cancel set in the constructor.
			dialog.setCancelable(params.cancelable);
			dialog.setOnCancelListener(params.cancelListener);

			if (params.keyListener != null) {
				dialog.setOnKeyListener(params.keyListener);
			}

			return dialog;
		}

		/**
		 * Same as create() followed by Dialog.show(), returning the shown dialog.
		 */
		public final Dialog show() {

			final Dialog dialog = this.create();
			dialog.show();
			return dialog;
		}
	}
}
