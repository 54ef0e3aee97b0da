/*
 * Wraps an inflated layout, holding an EditText and a clear button, inside a RelativeLayout.
 * Tapping the button empties the text, and a text watcher shows the button only while there is
 * text. Every constructor runs DrawView, and the public methods forward to the inner EditText or
 * to the inflated view.
 */
package com.lanvivan.lengtoocao.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvivan.lengtoocao.R;

public class ClearEditText extends RelativeLayout {

	private View view;
	public EditText mEditText;
	private Button autoClearButton;
	private Context mContext;

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		DrawView();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		DrawView();
	}

	public ClearEditText(Context context) {
		super(context);
		mContext = context;
		DrawView();
	}

	/**
	 * The layout is inflated with a null parent, so its root's own layout attributes are dropped,
	 * and addView at the end gives it default layout parameters.
	 */
	private void DrawView() {
		// 加载布局文件
		view = LayoutInflater.from(mContext).inflate(
				R.layout.my_edit_text_layout, null);
		mEditText = (EditText) view.findViewById(R.id.my_et);
		autoClearButton = (Button) view.findViewById(R.id.my_text_clear_bt);

		autoClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text fires afterTextChanged, which then hides this button.
				mEditText.setText("");// 监听清空按钮点击事件，清空文字
			}
		});
		// 监听文本输入框变化事件
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Runs only when the text changes, so the button's visibility before the first edit
			// comes from the layout file.
			@Override
			public void afterTextChanged(Editable s) {
				// 有文字时显示清空按钮，否则隐藏
				if (mEditText.getText().toString() == null
						|| mEditText.getText().toString().equals("")) {
					autoClearButton.setVisibility(View.INVISIBLE);
				} else {
					autoClearButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// 把之前的自定义view add进去
		addView(view);
	}

	public String getString() {
		return mEditText.getText().toString();
	}

	public void setText(String str) {
		mEditText.setText(str);
	}

	public void setHintText(String str) {
		mEditText.setHint(str);
	}

	/**
	 * Like setText(""), this fires the watcher and so hides the clear button.
	 */
	public void clear() {
		mEditText.getText().clear();
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}
	
	/**
	 * Takes a resource id and sets the background of the inflated child, not of this
	 * RelativeLayout.
	 */
	public void setBackground(int resid){
		view.setBackgroundResource(resid);
	}
}
