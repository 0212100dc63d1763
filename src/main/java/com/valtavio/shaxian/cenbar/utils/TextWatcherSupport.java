/*
 * Both change callbacks, before and during an edit, do nothing; subclasses must still implement
 * afterTextChanged, which is left abstract.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.text.TextWatcher;

/**
 * 只需实现afterTextChanged的TextWatcher
 */
public abstract class TextWatcherSupport implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
