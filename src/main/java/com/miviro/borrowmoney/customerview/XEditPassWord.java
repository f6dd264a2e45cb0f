/*
 * An EditText that always masks its input with dots through PasswordTransformationMethod.
 */
package com.miviro.borrowmoney.customerview;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框：输入内容始终以圆点显示
 */
public class XEditPassWord extends EditText {

	public XEditPassWord(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
}
