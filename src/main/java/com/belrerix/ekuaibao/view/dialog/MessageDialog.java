/*
 * Alert-style dialog with an optional title row, message or list, custom view and up to three
 * buttons, assembled through a Builder. The Builder fills an AlertParams. createWithTheme then
 * constructs the dialog, which inflates dialog_alert and looks up every section. AlertParams.apply
 * turns sections on and fills them, calling createListView to pick an adapter when items, a cursor
 * or an adapter are given. Buttons report through DialogInterface listeners and dismiss the
 * dialog, and single-choice rows use this package's radio adapters and listeners.
 */
package com.belrerix.ekuaibao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belrerix.ekuaibao.R;

public class MessageDialog extends Dialog {
    private final LinearLayout topLayout;
    private final ImageView titleIcon;
    private final TextView titleText;
    private final LinearLayout middleLayout;
    private final TextView messageText;
    private final ListView listView;
    private final LinearLayout bottomLayout;
    /**
     * The buttons are public so callers can adjust them after creation; apply sets their text,
     * visibility and click handling.
     */
    public final Button leftButton;
    public final Button middleButton;
    public final Button rightButton;
    private final View dividerView;
    private final View leftLine;
    private final View middleLine;

    public MessageDialog(Context context) {
        this(context, R.style.AppTheme_Dialog_Alert);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);

        // setContentView must come first, because every findViewById below searches this layout.
        this.setContentView(R.layout.dialog_alert);
        topLayout = (LinearLayout) this.findViewById(R.id.linearlayout_top);
        titleIcon = (ImageView) this.findViewById(R.id.imageview_title_icon);
        titleText = (TextView) this.findViewById(R.id.textview_title);
        middleLayout = (LinearLayout) this.findViewById(R.id.linearlayout_middle);
        messageText = (TextView) this.findViewById(R.id.textview_middle);
        listView = (ListView) this.findViewById(R.id.listview_middle);
        bottomLayout = (LinearLayout) this.findViewById(R.id.linearlayout_bottom);
        leftButton = (Button) this.findViewById(R.id.button_left);
        middleButton = (Button) this.findViewById(R.id.button_middle);
        rightButton = (Button) this.findViewById(R.id.button_right);
        dividerView = this.findViewById(R.id.view_divider);
        leftLine = this.findViewById(R.id.button_left_line);
        middleLine = this.findViewById(R.id.button_middle_line);
    }

    /**
     * Mutable set of settings shared by Builder and the adapters. The adapters read inflater,
     * items, labelColumn and checkedItemPosition from it.
     */
    static class AlertParams {
        public final Context context;
        public final LayoutInflater inflater;

        public Drawable icon;
        public CharSequence title;
        public CharSequence message;
        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnKeyListener keyListener;
        public CharSequence[] items;
        public ListAdapter adapter;
        public DialogInterface.OnClickListener itemClickListener;
        public View customTitleView;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        public View customView;
        /**
         * In apply, a positive value is passed to setImageResource as the title icon. A value of 0
         * shows the title row with no image, and the default -1 skips this case.
         */
        public int checkedItem = -1;
        public boolean paddingSpecified = false;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public Cursor cursor;
        public String labelColumn;
        public boolean isSingleChoice;
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public String valueColumn;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public AdapterView.OnItemSelectedListener itemSelectedListener;
        /**
         * Row that the single-choice adapters start with checked; -1 leaves every row unchecked.
         */
        public int checkedItemPosition = -1;
        public ListPreparer listPreparer;

        public AlertParams(Context context) {
            cancelable = true;
            this.context = context;

            //Inflater
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Apply the custom parameters to the new alert dialog
         */
        public void apply(final MessageDialog dialog) {
            //Custom title view, or icon and title
            if (customTitleView != null) {
                // A custom title replaces every child of the top row, so title, icon and
                // checkedItem are ignored in this branch.
                dialog.topLayout.removeAllViews();
                dialog.topLayout.addView(customTitleView);
            } else if (title != null || icon != null || checkedItem >= 0) {
                //Title
                if (title != null) {
                    dialog.titleText.setText(title);
                    dialog.titleText.setVisibility(View.VISIBLE);
                }

                //Icon
                if (icon != null) {
                    dialog.titleIcon.setImageDrawable(icon);
                    dialog.titleIcon.setVisibility(View.VISIBLE);
                }
                if (checkedItem >= 0) {
                    if (checkedItem > 0) {
                        dialog.titleIcon.setImageResource(checkedItem);
                        dialog.titleIcon.setVisibility(View.VISIBLE);
                    }
                }

                // apply only ever sets VISIBLE, so a section with no data keeps whatever
                // visibility the layout declares.
                dialog.topLayout.setVisibility(View.VISIBLE);
            }

            //Message text
            if (message != null) {
                dialog.messageText.setText(message);
                dialog.messageText.setVisibility(View.VISIBLE);
            }

            //List items replace the message text
            if (items != null || cursor != null || adapter != null) {
                // When list data is present, the message text is hidden even if message was set,
                // and the list takes its place.
                dialog.messageText.setVisibility(View.GONE);
                createListView(dialog);
                dialog.listView.setVisibility(View.VISIBLE);
            }

            //Custom view
            if (customView != null) {
                // The custom view replaces all children of the middle layout. Padding is applied
                // only when the five-argument setView was used.
                dialog.middleLayout.removeAllViews();
                dialog.middleLayout.addView(customView);
                if (paddingSpecified) {
                    customView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            }

            //Buttons
            if (positiveButtonText != null || negativeButtonText != null
                    || neutralButtonText != null) {
                //Right/Positive button
                if (positiveButtonText != null) {
                    dialog.rightButton.setText(positiveButtonText);
                    dialog.rightButton.setVisibility(View.VISIBLE);
                    dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // The listener runs before dismiss, so it sees the dialog still
                            // showing. With a null listener the button just dismisses.
                            if (positiveButtonListener != null) {
                                positiveButtonListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            dialog.dismiss();
                        }

                    });
                }

                //Left/Negative button
                if (negativeButtonText != null) {
                    dialog.leftButton.setText(negativeButtonText);
                    dialog.leftButton.setVisibility(View.VISIBLE);
                    dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            if (negativeButtonListener != null) {
                                negativeButtonListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }

                            dialog.dismiss();
                        }

                    });
                }

                //Middle/Neutral button
                if (neutralButtonText != null) {
                    dialog.middleButton.setText(neutralButtonText);
                    dialog.middleButton.setVisibility(View.VISIBLE);
                    dialog.middleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Unlike the other two buttons, the neutral button dismisses first and
                            // then calls its listener.
                            dialog.dismiss();

                            if (neutralButtonListener != null) {
                                neutralButtonListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEUTRAL);
                            }
                        }

                    });
                }

                // 左边显示竖线，中间有间隔线
                if (negativeButtonText != null && (positiveButtonText != null || neutralButtonText != null)) {
                    // Example: negative plus positive shows the left line. Adding neutral also
                    // shows the middle line. Negative alone shows neither.
                    dialog.leftLine.setVisibility(View.VISIBLE);
                }
                if (neutralButtonText != null && positiveButtonText != null) {
                    dialog.middleLine.setVisibility(View.VISIBLE);
                }

                dialog.bottomLayout.setVisibility(View.VISIBLE);
            }
        }

        private void createListView(final MessageDialog dialog) {
            final ListView listView = dialog.listView;
            final ListAdapter adapter;

            // Multi-choice ignores a supplied adapter and builds its own, either from items and
            // checkedItems or from the cursor.
            if (isMultiChoice) {
                // Define a default adapter
                if (cursor == null) {
                    adapter = new BaseAdapter() {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // A fresh row is inflated on every call and convertView is ignored.
                            // checkedItems needs at least items.length entries, or the lookup
                            // below throws ArrayIndexOutOfBoundsException.
                            final View view = inflater.inflate(R.layout.dialog_alert_select_dialog_multichoice, parent, false);
                            final TextView labelText = (TextView) view.findViewById(R.id.textview_item);
                            final CheckBox itemCheckbox = (CheckBox) view.findViewById(R.id.checkbox_item);

                            labelText.setText(items[position]);

                            itemCheckbox.setChecked(checkedItems[position]);

                            return view;
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public Object getItem(int position) {
                            return items[position];
                        }

                        @Override
                        public int getCount() {
                            return items.length;
                        }
                    };
                } else {
                    adapter = new CursorAdapter(context, cursor, false) {
                        private final int labelColumnIndex;
                        private final int valueColumnIndex;

                        {
                            //Initialize
                            Cursor cursor = getCursor();

                            //Column indexes
                            labelColumnIndex = cursor.getColumnIndexOrThrow(labelColumn);
                            // getColumnIndexOrThrow throws IllegalArgumentException if labelColumn
                            // or valueColumn is not in the cursor.
                            valueColumnIndex = cursor.getColumnIndexOrThrow(valueColumn);
                        }

                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return inflater.inflate(R.layout.dialog_alert_select_dialog_multichoice, parent, false);
                        }

                        public void bindView(View view, Context context, Cursor cursor) {
                            final TextView labelText = (TextView) view.findViewById(R.id.textview_item);
                            final CheckBox itemCheckbox = (CheckBox) view.findViewById(R.id.checkbox_item);

                            labelText.setText(cursor.getString(labelColumnIndex));
                            // A row counts as checked only when its value column holds exactly 1;
                            // 0, 2 or any other integer shows unchecked.
                            itemCheckbox.setChecked(cursor.getInt(valueColumnIndex) == 1);
                        }
                    };
                }
            } else {
                // Choose the item layout
                int layoutId = R.layout.dialog_alert_select_dialog_item;
                if (isSingleChoice) {
                    // Single choice switches to the row layout with a radio button, which both
                    // choice adapters look up by radiobutton_item.
                    layoutId = R.layout.dialog_alert_select_dialog_singlechoice;
                }

                // Define a default adapter
                if (cursor == null) {
                    // Without a cursor, a caller's adapter takes precedence over items. With a
                    // cursor, a CursorChoiceAdapter is built and this.adapter is not used.
                    if (this.adapter != null) {
                        adapter = this.adapter;
                    } else {
                        if (isSingleChoice) {
                            adapter = new RadioChoiceAdapter(AlertParams.this, layoutId);
                        } else {
                            // items fills the textview_item view of each row and must be non-null
                            // on this path.
                            adapter = new ArrayAdapter<CharSequence>(context, layoutId, R.id.textview_item, items);
                        }
                    }
                } else {
                    adapter = new CursorChoiceAdapter(AlertParams.this, context, cursor, cancelable, layoutId);
                }
            }

            // Apply action to the list view
            if (listPreparer != null) {
                // Runs before setAdapter, so the preparer can configure the ListView before any
                // row is bound.
                listPreparer.prepare(listView);
            }
            listView.setAdapter(adapter);

            //click listeners
            if (itemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // In single choice, the tap checks the row's radio, which fires its change
                        // listeners to uncheck the earlier row, and the dialog stays open.
                        // Otherwise the dialog is dismissed before the callback runs.
                        if (isSingleChoice) {
                            final RadioButton itemRadio = (RadioButton) view.findViewById(R.id.radiobutton_item);
                            itemRadio.setChecked(true);
                        } else {
                            dialog.dismiss();
                        }

                        // position is the tapped row's adapter position, e.g. 2 for the third
                        // item.
                        itemClickListener.onClick(dialog, position);
                    }
                });
            } else if (multiChoiceListener != null) {
                // This listener is only installed when no itemClickListener is set, so the two
                // click modes never both apply.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
                        VdsAgent.onItemClick(this, listView, itemView, position, id);
                        final CheckBox itemCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox_item);
                        // When checkedItems is null, as a cursor-backed list may leave it, the box
                        // is not toggled and the listener receives the box's current state.
                        if (checkedItems != null) {
                            itemCheckbox.toggle();
                            checkedItems[position] = itemCheckbox.isChecked();
                        }
                        multiChoiceListener.onClick(dialog, position, itemCheckbox.isChecked());
                    }
                });
            }

            //item selected listener
            if (itemSelectedListener != null) {
                listView.setOnItemSelectedListener(itemSelectedListener);
            }
        }

        /**
         * Interface definition for a callback to be invoked before the
         * ListView will be bound to an adapter.
         */
        public interface ListPreparer {
            /**
             * Called before the ListView is bound to an adapter
             *
             * @param listView The ListView will be bound to an adapter
             */
            void prepare(ListView listView);
        }
    }

    public static class Builder {
        private final AlertParams params;

        public Builder(Context context) {
            params = new AlertParams(context);
        }

        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setView(View view) {
            params.customView = view;
            // Resets paddingSpecified so padding from an earlier five-argument call is not applied
            // to this view.
            params.paddingSpecified = false;
            return this;
        }

        public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
                               int viewSpacingRight, int viewSpacingBottom) {
            params.customView = view;
            params.paddingSpecified = true;
            params.paddingLeft = viewSpacingLeft;
            params.paddingTop = viewSpacingTop;
            params.paddingRight = viewSpacingRight;
            params.paddingBottom = viewSpacingBottom;
            return this;
        }

        public MessageDialog create() {
            // Passing 0 selects the one-argument constructor, which uses AppTheme_Dialog_Alert.
            return createWithTheme(0);
        }

        public MessageDialog createAlternate() {
            return createWithTheme(R.style.AppTheme_Dialog_Alert1);
        }

        public MessageDialog createNewStyle() {
            return createWithTheme(R.style.AppTheme_Dialog_Alert_New);
        }

        public MessageDialog createNewStyleAlt() {
            return createWithTheme(R.style.AppTheme_Dialog_Alert_New);
        }

        private MessageDialog createWithTheme(int themeResId) {
            //Create dialog with the given theme
            final MessageDialog dialog;
            // Any id above 0 is used as the theme; 0 or a negative value falls back to the
            // default.
            if (themeResId > 0) {
                dialog = new MessageDialog(params.context, themeResId);
            } else {
                dialog = new MessageDialog(params.context);
            }

            //Apply the custom parameters
            params.apply(dialog);

            //Properties
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.cancelListener);

            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            // These two calls come last and decide the outcome. Back presses and outside touches
            // do not cancel the dialog whatever params.cancelable held, so it closes through
            // dismiss calls such as the button handlers.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

        public MessageDialog show() {
            MessageDialog dialog = create();
            // Uses the default theme through create().
            dialog.show();

            return dialog;
        }
    }
}
