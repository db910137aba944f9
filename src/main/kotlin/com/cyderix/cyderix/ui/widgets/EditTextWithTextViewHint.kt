/*
 * Wraps a child EditText with id editTextMessageWithHint, looked up by findViewById on every call;
 * each method throws if that child is absent. Clicks, focus changes and text events are forwarded
 * to optional listeners, which are read at event time, so they may be set before or after
 * setupListeners. A left drawable shows only while the field is empty. Disabling removes the key
 * listener and keeps it in the view tag; enabling puts it back.
 */
package com.cyderix.cyderix.ui.widgets

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.cyderix.cyderix.R

class EditTextWithTextViewHint @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * The listener fields are nullable; while one is null, its events are dropped.
     */
    private var editTextClickListener: EditTextClickListener? = null
    private var focusChangedListener: FocusChangedListener? = null
    private var textChangedListener: TextChangedListener? = null
    /**
     * 0 means no drawable to setCompoundDrawablesWithIntrinsicBounds.
     */
    private var drawableLeftResourceId: Int = 0

    val text: String
        get() {
            val editText = findViewById<EditText>(R.id.editTextMessageWithHint)
            return editText.text.toString()
        }

    /**
     * Each call adds another TextWatcher, so calling it twice forwards every text event twice; the
     * click and focus listeners are replaced instead.
     */
    fun setupListeners() {
        val editText = findViewById<EditText>(R.id.editTextMessageWithHint)
        editText.setBackgroundResource(R.color.transparent)
        editText.setOnClickListener { view -> editTextClickListener?.editTextClicked(view) }
        editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> focusChangedListener?.editTextFocusChanged(hasFocus) }
        editText.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                textChangedListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Checks the field's current text to decide which drawable to show.
                val editText = findViewById<EditText>(R.id.editTextMessageWithHint)
                // Show the left drawable only while the field is empty
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(drawableLeftResourceId, 0, 0, 0)
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                // Forwarded after the drawable is updated.
                textChangedListener?.onTextChanged(s, start, count, after)
            }

            override fun afterTextChanged(s: Editable) {
                // Forwarded last, once the text change is complete.
                textChangedListener?.afterTextChanged(s)
            }
        })
    }

    fun setEditTextWithTextViewHintTextChangedListener(editTextWithTextViewHintTextChangedListener: TextChangedListener) {
        // Receives all three text callbacks forwarded by the watcher in setupListeners.
        this.textChangedListener = editTextWithTextViewHintTextChangedListener
    }

    fun setEditTextClickListener(editTextClickListener: EditTextClickListener) {
        this.editTextClickListener = editTextClickListener
    }

    fun setEditTextFocusChangedListener(editTextFocusChangedListener: FocusChangedListener) {
        this.focusChangedListener = editTextFocusChangedListener
    }


    /**
     * Empty input is ignored, so this cannot clear the field; clearText does that.
     */
    fun setText(text: String) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        val editText = findViewById<EditText>(R.id.editTextMessageWithHint)
        editText.setText(text)
        // Puts the cursor after the last character.
        editText.setSelection(text.length)
    }

    fun setHintText(hintText: String) {
        // Looked up as a TextView, since hint is a TextView property.
        val editText = findViewById<TextView>(R.id.editTextMessageWithHint)
        editText.hint = hintText
    }

    fun setEnabledEditText(enabled: Boolean) {
        val editText = findViewById<EditText>(R.id.editTextMessageWithHint)
        if (enabled) {
            enableEditText(editText)
        } else {
            disableEditText(editText)
        }
    }

    private fun disableEditText(edittext: EditText) {
        // Keep the key listener in the tag so it can be restored later
        if (edittext.keyListener != null) {
            edittext.tag = edittext.keyListener
        }
        // With no key listener the field takes no typing; the lower alpha dims it.
        edittext.keyListener = null
        edittext.alpha = 0.5f
    }

    private fun enableEditText(edittext: EditText) {
        if (edittext.tag != null) {
            // Throws ClassCastException if the tag holds something other than a KeyListener.
            edittext.keyListener = edittext.tag as KeyListener
        }
        // If nothing was kept in the tag, the key listener stays as it is and only alpha changes.
        edittext.alpha = 1.0f
    }

    fun clearText() {
        val editText = findViewById<EditText>(R.id.editTextMessageWithHint)
        // This fires onTextChanged, which shows the left drawable again.
        editText.setText("")
    }

    fun setFocusableInTouchModeForEditText(focusableInTouchMode: Boolean) {
        val editText = findViewById<EditText>(R.id.editTextMessageWithHint)
        editText.setFocusableInTouchMode(focusableInTouchMode)
    }

    fun focusEditText() {
        val editText = findViewById<EditText>(R.id.editTextMessageWithHint)
        editText.requestFocus()
    }

    fun setFocusableEditText(focusable: Boolean) {
        val editText = findViewById<EditText>(R.id.editTextMessageWithHint)
        editText.setFocusable(focusable)
    }

    fun setDrawableLeftResourceId(drawableLeftResourceId: Int) {
        val editText = findViewById<TextView>(R.id.editTextMessageWithHint)
        this.drawableLeftResourceId = drawableLeftResourceId
        // Applied at once even when text is present, until the next text change hides it.
        editText.setCompoundDrawablesWithIntrinsicBounds(drawableLeftResourceId, 0, 0, 0)
    }


    interface EditTextClickListener {
        fun editTextClicked(view: View)
    }

    interface FocusChangedListener {
        fun editTextFocusChanged(hasFocus: Boolean)
    }

    /**
     * Extends TextWatcher, so implementers get all three callbacks with the original arguments.
     */
    interface TextChangedListener: TextWatcher
}
