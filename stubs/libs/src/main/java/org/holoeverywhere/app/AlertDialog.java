// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.app.AlertDialog (served only as an apklib that
// does not build here): like HoloEverywhere's, an alert built on its own Dialog (title or custom title,
// message, custom view, up to three buttons that dismiss it), with the Builder members the app calls;
// Builder.setAlertDialogClass makes the Builder create that subclass through its (Context, int) constructor.

package org.holoeverywhere.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The whole layout is built once in onCreate, so setMessage, setView, setCustomTitle and setButton
 * called after the dialog is first shown change nothing on screen, unlike the platform's
 * AlertDialog, which updates a message already shown.
 */
public class AlertDialog extends Dialog {

    /**
     * The theme constants HoloEverywhere's Builder took (THEME_HOLO_DARK = 2...) are below any
     * resource id; they give the default dialog theme.
     */
    private static final int FIRST_RESOURCE_ID = 0x01000000;

    private static final int[] BUTTON_ORDER = {BUTTON_NEGATIVE, BUTTON_NEUTRAL, BUTTON_POSITIVE};

    private View customTitle;
    private CharSequence message;
    private View view;
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final OnClickListener[] buttonListeners = new OnClickListener[3];

    protected AlertDialog(Context context, int theme) {
        super(context, theme < FIRST_RESOURCE_ID ? 0 : theme);
    }

    public void setCustomTitle(View customTitle) {
        this.customTitle = customTitle;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * A null text leaves that button out.
     */
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        int slot = slotOf(whichButton);
        buttonTexts[slot] = text;
        buttonListeners[slot] = listener;
    }

    private static int slotOf(int whichButton) {
        for (int i = 0; i < BUTTON_ORDER.length; i++) {
            if (BUTTON_ORDER[i] == whichButton) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown button " + whichButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (customTitle != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            content.addView(customTitle);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            content.addView(messageView);
        }
        if (view != null) {
            content.addView(view);
        }
        LinearLayout buttonBar = new LinearLayout(context);
        for (int i = 0; i < BUTTON_ORDER.length; i++) {
            if (buttonTexts[i] == null) {
                continue;
            }
            final int which = BUTTON_ORDER[i];
            final OnClickListener listener = buttonListeners[i];
            Button button = new Button(context);
            button.setText(buttonTexts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(AlertDialog.this, which);
                    }
                    dismiss();
                }
            });
            buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (buttonBar.getChildCount() > 0) {
            content.addView(buttonBar);
        }
        setContentView(content);
    }

    public static class Builder {

        private final Context context;
        private final int theme;
        private Class<? extends AlertDialog> alertDialogClass = AlertDialog.class;
        private CharSequence title;
        private View customTitle;
        private View view;
        private CharSequence[] items;
        private OnClickListener itemsListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder setAlertDialogClass(Class<? extends AlertDialog> alertDialogClass) {
            this.alertDialogClass = alertDialogClass;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCustomTitle(View customTitle) {
            this.customTitle = customTitle;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * The items are shown as a list; a tap calls the listener with the item's position and
         * dismisses the dialog.
         */
        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            this.items = items;
            this.itemsListener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog;
            try {
                java.lang.reflect.Constructor<? extends AlertDialog> constructor = alertDialogClass.getDeclaredConstructor(Context.class, int.class);
                constructor.setAccessible(true);
                dialog = constructor.newInstance(context, theme);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + alertDialogClass, e);
            }
            if (title != null) {
                dialog.setTitle(title);
            }
            dialog.setCustomTitle(customTitle);
            dialog.setView(view);
            if (items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new android.widget.ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (itemsListener != null) {
                            itemsListener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                // The list replaces any view given to setView, where the platform's AlertDialog
                // shows the list and a custom view together.
                dialog.setView(list);
            }
            return dialog;
        }
    }
}
