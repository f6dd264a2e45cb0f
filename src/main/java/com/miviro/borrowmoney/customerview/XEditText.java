package com.miviro.borrowmoney.customerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.miviro.borrowmoney.R;

/**
 * 输入框：默认按手机号 3-4-4 用空格分组（如 138 1234 5678），调用者取值时去掉空格；
 * setHasNoSeparator(true) 或 hasNoSeparator 属性关闭分组
 */
public class XEditText extends EditText {

	private boolean hasNoSeparator;
	/**
	 * Guards against re-entry, because s.replace fires this watcher again; without it the handler
	 * would run inside itself.
	 */
	private boolean formatting;

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XEditText);
		hasNoSeparator = ta.getBoolean(R.styleable.XEditText_hasNoSeparator, false);
		ta.recycle();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Turning hasNoSeparator on later leaves any spaces already in the text.
				if (hasNoSeparator || formatting) {
					return;
				}
				String grouped = group(s.toString());
				// Replacing only when the text differs avoids needless edits, and the second call
				// finds no change.
				if (!grouped.equals(s.toString())) {
					formatting = true;
					s.replace(0, s.length(), grouped);
					formatting = false;
				}
			}
		});
	}

	public void setHasNoSeparator(boolean hasNoSeparator) {
		this.hasNoSeparator = hasNoSeparator;
	}

	/** "13812345678" → "138 1234 5678" */
	private static String group(String text) {
		String plain = text.replace(" ", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < plain.length(); i++) {
			// Spaces go before the 4th and 8th characters only: "123456789012" becomes "123 4567
			// 89012".
			if (i == 3 || i == 7) {
				grouped.append(' ');
			}
			grouped.append(plain.charAt(i));
		}
		return grouped.toString();
	}
}
